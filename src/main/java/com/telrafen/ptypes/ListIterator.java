package com.telrafen.ptypes;

public class ListIterator<T extends Listable> {

    /**
     * After initEnd only the last element is left to return, since next always follows getNext.
     */
    private ListContainer next;            /** The next container of the iterator. */
    private int           next_index;      /** The next container index. */
    private ListContainer last_returned;   /** The last container transfered to user. */
    
    private List<T>       list;            /** The list to iterate. */
    
    protected ListIterator(List<T> l) {
                
        list = l;
        
        initStart();
    
    }
    
    public void restart() {
        
        initStart();
        
    }
    
    public void initStart() {

        next = list.getFirstContainer();
        next_index = 0;
    
    }
    
    public void initEnd() {
        
        next = list.getLastContainer();
        next_index = list.size() - 1;
        
    }
    
    
    public boolean hasNext() {

        return (next != null);
    
    }

    
    public int nextIndex() {

        return next_index;
        
    }

    
    @SuppressWarnings("unchecked")
    public T next() {
        
        if(next == null) {
            // Past the end it returns null and clears last_returned, so a following remove does
            // nothing.
            last_returned = null;
            return null;
        }
        
        last_returned = next;
        next = next.getNext();
        next_index++;
        
        return (T) last_returned.get();
    
    }

    /**
     * Removes the element last returned by next. next already points beyond it, so iteration
     * carries on. With no such element it does nothing.
     */
    public void remove() {

        if (last_returned == null) return;
        list.removeContainer(last_returned);
        last_returned = null;
        next_index--;
    
    }
   
}
