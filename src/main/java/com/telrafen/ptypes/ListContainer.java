package com.telrafen.ptypes;

/**
 * Node of a doubly linked List; a null next or previous marks the last or first node.
 */
public class ListContainer {
    
    /** The next container in the list. */
    private ListContainer next;
    
    /** The previous container in the list. */
    private ListContainer previous;
    
    /** The element stored in this container. */
    private Listable obj;
    
    /**
     * Constructor.
     * @param o the element to store.
     */
    protected ListContainer(Listable o) {
        obj = o;
    }

    /**
     * Gets the stored element.
     */
    protected Listable get() {
        return obj;
    }

    
    protected void setPrevious(ListContainer cont) {

        previous = cont;
    
    }

    
    protected void setNext(ListContainer cont) {
        
        next = cont;
    
    }

    protected ListContainer getPrevious() {

        return previous;
    
    }

    
    protected ListContainer getNext() {
        
        return next;
    
    }

}
