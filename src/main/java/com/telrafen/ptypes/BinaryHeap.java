package com.telrafen.ptypes;

/**
 * Min-heap ordered by getWeight, stored in a fixed-size ArrayObject; the lightest element sits at
 * index 0.
 */
public class BinaryHeap {
    
    private int         array_size; /** The number of elements in tree. */
    private ArrayObject array;      /** The array used for storage. */

    public BinaryHeap(int size) {
        
        array = new ArrayObject(size);
        reset();
        
    }

    public void reset() {
        
        array.reset();
        array_size = 0;
        
    }

    /**
     * Capacity is the constructor size; nothing here grows the storage.
     */
    public void add(BinaryHeapElement object) {

        // Adds object to the array end.
        array.set(array_size, object);
        
        // Restores heap order.
        siftUp(array_size++);

    }


    private void siftUp(int childIndex) {
        
        int childi = childIndex;
        
        BinaryHeapElement target = (BinaryHeapElement) array.get(childi);

        int parenti;
        
        while (childi > 0) {
            
            // The parent of index i is (i-1)/2, e.g. children 3 and 4 both have parent 1.
            parenti = (childi - 1) / 2;
            
            BinaryHeapElement cand = (BinaryHeapElement) array.get(parenti);
            
            // Equal weights stop the climb, so a new element stays below an earlier parent of the
            // same weight.
            if (cand.getWeight() <= target.getWeight()) {
                break;
            }
            array.set(childi, cand);
            childi = parenti;
        }
        array.set(childi, target);
        
    }
    
    
    /**
     * Returns null when empty, since unused slots are kept null.
     */
    public BinaryHeapElement first() {
        
        return (BinaryHeapElement) array.get(0);
          
    }
  
    
    public boolean isEmpty() {
        
        return (array_size == 0);
 
    }
   
        
    /**
     * Matches by identity, not equals, with a linear scan over the current elements.
     */
    public void remove(BinaryHeapElement object) {
        
        for (int i = 0; i < array_size; i++) {
            if (object == array.get(i)) {
                removeAt(i);
                break;
            }
        }
        
    }
    

    private void removeAt(int index) {

        array_size--;
        
        // Get rid of the last element. Scales down the heap.
        array.set(index, array.get(array_size));
        
        siftDown(index);
        // The moved element may also be lighter than its new parent.
        if (index < array_size) siftUp(index);
        
        array.set(array_size, null);

    }


    private void siftDown(int rootIndex) {

        int parentIndex = rootIndex;

        BinaryHeapElement target = (BinaryHeapElement) array.get(parentIndex);
        
        // Loop while not out of heap.
        while (2 * parentIndex + 1 < array_size) {
            
            // Get child child: first child.
            int childIndex = 2 * parentIndex + 1;
            
            // Child is first child. Is a second child and is better ?
            if ((childIndex + 1 < array_size) &&
                (((BinaryHeapElement) array.get(childIndex + 1)).getWeight() < ((BinaryHeapElement) array.get(childIndex)).getWeight())) {
                // Yes. Child is second child.
                childIndex++;
            }

            // Target is better than child. Exit.
            if (target.getWeight() <= ((BinaryHeapElement) array.get(childIndex)).getWeight()) {
                break;
            }
            
            // Move child up.
            array.set(parentIndex, array.get(childIndex));
            parentIndex = childIndex;
        }
        array.set(parentIndex, target);        
    }

}
