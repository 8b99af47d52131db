package com.telrafen.ptypes;

/**
 * Doubly linked list with one built-in cursor, used through hasNext, next and restart.
 */
@SuppressWarnings("unchecked")
public class List<T extends Listable> {
    
    private ListContainer    first;     /** First element in the list. */
    private ListContainer    last;      /** Last element in the list. */
    private int              size;      /** Number of elements in the list. */
    
    private ListIterator<T>  iterator;  /** Iterator. */
    
    public List() {
        
        iterator = new ListIterator<T>(this);
        
        // The iterator must exist before this, since reset moves it to the start.
        reset();
        
    }
    
    public void reset() {
        
        first = null;
        last = null;
        size = 0;
        
        // Adds do not move the shared cursor. After reset it stays at null until restart, even if
        // elements are added.
        iterator.initStart();
        
    }
    
    /**
     * Gets the current size of this List.
     * @return current list size.
     */
    public int size() {
        
        return size;
        
    }
    
    /**
     * Is this list really empty ?
     * @return true if empty.
     */
    public boolean isEmpty() {

        return (size == 0);
        
    }
    
    /**
     * Adds an element to the beginning of the list.
     * @param elt The element to add.
     */
    public void addFirst(T elt) {
        
        ListContainer cont = new ListContainer(elt);
        
        if(size == 0) {
            first = cont;
            last = cont;
        } else {
            cont.setNext(first);
            first.setPrevious(cont);
            first = cont;
        }
        
        size++;

    }
    
    /**
     * Adds an element to the end of the list.
     * @param elt The element to add.
     */
    public void addLast(T elt) {
        
        ListContainer cont = new ListContainer(elt);
        
        if(size == 0) {
            first = cont;
            last = cont;
        } else {
            cont.setPrevious(last);
            last.setNext(cont);
            last = cont;
        }
        
        size++;

    }
    
    /**
     * Removes a container from the list. Used by iterator.
     */
    protected void removeContainer(ListContainer cont) {
        
        if(cont == null) return;
        
        // size is decremented first, so 0 here means cont was the only element.
        size--;
        
        if(size == 0) {
            first = null;
            last = null;
        } else if (cont == first) {
            first = cont.getNext();
            // Only the neighbours are relinked; the removed container keeps its own links.
            cont.getNext().setPrevious(null);
        } else if (cont == last) {
            last = cont.getPrevious();
            cont.getPrevious().setNext(null);
        } else {
            cont.getNext().setPrevious(cont.getPrevious());
            cont.getPrevious().setNext(cont.getNext());
        }
        
        
    }
    
    /**
     * Removes a given element from the list.
     * <p>
     * <b>Attention:</b> if the list contains several elements, only
     * the first one will be removed.
     * @param elt The element to remove.
     */
    public void remove(Listable elt) {
        
        // Matches by identity, not equals.
        ListContainer cont = first;
        
        while(cont != null) {
            
            if(elt == cont.get()) {
                removeContainer(cont);
                break;
            }

            cont = cont.getNext();
        }
        
    }
    
    public T getFirst() {
        
        return (first == null) ? null : (T) first.get();
             
    }
    
    /**
     * Used by iterator.
     */
    protected ListContainer getFirstContainer() {
        return first;
    }
    
    /**
     * Used by iterator.
     */
    protected ListContainer getLastContainer() {
        return last;
    }
    
    public T getLast() {

        return (last == null) ? null : (T) last.get();
        
    }

    
    /**
     * Well, not well optimized.
     * Walks from the nearest end of the list.
     */
    public T get(int n) {

        // Indexes in the upper half walk back from last, e.g. with size 10, n 7 steps back twice.
        if (n >= size / 2) {
            if (n < size) {
                ListContainer e = last;
                while(++n < size) {
                    e = e.getPrevious();
                    if(e == null) return null;
                }
                return (T) e.get();
            }
        } else {
            ListContainer e = first;
            while(n-- > 0) {
                e = e.getNext();
                if(e == null) return null;
            }
            return ((e == null) ? null : (T) e.get());
        }

        // Reached when n is at or past size.
        return null;
    }
    
    /**
     * Pops the first element in list and return it.
     */
    public T popFirst() {
        
        T elt;
        
        if (size == 0) {
            elt = null;
        } else {
            size--;
            elt = (T) first.get();
            if(first.getNext() != null) {
                first.getNext().setPrevious(null);
            } else {
                // Popping the only element also clears last, so the list ends fully empty.
                last = null;
            }
            first = first.getNext();
        }

        return elt;
    }
    
    
    public ListIterator<T> getIterator() {
    	
    	// Each call gives an independent cursor; the list's own cursor is unaffected.
    	ListIterator<T> it = new ListIterator<T>(this);
    	it.initStart();
    	
        return it;
    	
    }
    
    public boolean hasNext() {
        
        return iterator.hasNext();
        
    }


    public T next() {

        return iterator.next();
    
    }

    public void restart() {
        
        iterator.initStart();
        
    }
}
