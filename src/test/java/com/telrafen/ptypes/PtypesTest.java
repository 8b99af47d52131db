/*
 * Exercises the ptypes containers: the linked List with its shared cursor and its separate
 * iterators, the fixed-length ArrayObject, the weight-ordered BinaryHeap, and MapObject. One
 * element class, E, serves both List and BinaryHeap. The list tests reuse the five named
 * constants, whose weights are all 0; the heap tests build their own elements because they need
 * real weights.
 */
package com.telrafen.ptypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The containers every manager keeps its rails, trains, buildings and widgets in. */
public class PtypesTest {

    /**
     * weight is mutable, but every test sets it before the element is added, so the heap never
     * sees a weight change after insertion.
     */
    static class E implements Listable, BinaryHeapElement {
        final String name;
        float weight;

        E(String name, float weight) {
            this.name = name;
            this.weight = weight;
        }

        @Override
        public float getWeight() {
            return weight;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final E A = new E("a", 0), B = new E("b", 0), C = new E("c", 0), D = new E("d", 0), F = new E("f", 0);

    static List<E> list(E... es) {
        List<E> l = new List<>();
        for (E e : es) l.addLast(e);
        return l;
    }

    /** The list read through its shared cursor, from the start. */
    static String walk(List<E> l) {
        StringBuilder s = new StringBuilder();
        // The cursor is shared, so a walk must restart first. Otherwise an earlier walk or next
        // call would leave it mid-list or at the end.
        l.restart();
        while (l.hasNext()) s.append(l.next());
        return s.toString();
    }

    @Test
    public void listAddsAndRemovesAtEitherEndAndInTheMiddle() {
        List<E> l = list(B, C);
        l.addFirst(A);
        l.addLast(D);
        assertEquals("abcd", walk(l));
        assertSame(A, l.getFirst());
        assertSame(D, l.getLast());

        // Removing from the middle, then from each end, checks that first and last follow when an
        // end goes. The last removal must leave both null, and an addLast on the emptied list must
        // work again.
        l.remove(C);
        assertEquals("abd", walk(l));
        l.remove(A);
        assertEquals("bd", walk(l));
        assertSame(B, l.getFirst());
        l.remove(D);
        assertEquals("b", walk(l));
        assertSame(B, l.getLast());
        l.remove(F);
        assertEquals("an absent element changes nothing", 1, l.size());
        l.remove(B);
        assertTrue(l.isEmpty());
        assertNull(l.getFirst());
        assertNull(l.getLast());
        l.addLast(F);
        assertEquals("f", walk(l));
    }

    @Test
    public void getCountsFromTheNearerEnd() {
        List<E> l = list(A, B, C, D, F);
        String got = "";
        // get(i) returns each position in turn for five elements. For an index one past the end,
        // or for any index into an empty list, it gives null rather than throwing.
        for (int i = 0; i < 5; i++) got += l.get(i);
        assertEquals("abcdf", got);
        assertNull(l.get(5));
        assertNull(new List<E>().get(0));
    }

    @Test
    public void popFirstTakesInOrderAndLeavesTheListEmpty() {
        List<E> l = list(A, B);
        assertSame(A, l.popFirst());
        assertSame(B, l.getFirst());
        assertSame(B, l.popFirst());
        assertNull(l.popFirst());
        assertTrue(l.isEmpty());
        assertNull("the last element is dropped too", l.getLast());
    }

    @Test
    public void anIteratorRemovesWhileWalkingAndTheWalkGoesOn() {
        // Removes at the head (a), in the middle (c) and at the tail (f) during the walk. The list
        // must end as b, d with size 2 and D as the new last, so removing the tail must move the
        // last pointer.
        List<E> l = list(A, B, C, D, F);
        ListIterator<E> it = l.getIterator();
        String seen = "";
        while (it.hasNext()) {
            E e = it.next();
            seen += e;
            if (e == A || e == C || e == F) it.remove();
        }
        assertEquals("every element is still visited", "abcdf", seen);
        assertEquals("bd", walk(l));
        assertEquals(2, l.size());
        assertSame(D, l.getLast());

        it = l.getIterator();
        // Two next calls consume b and d, so the third is past the end and gives null. The remove
        // after it must leave the list untouched.
        it.next();
        it.next();
        assertNull("past the end", it.next());
        it.remove();
        assertEquals("a remove past the end removes nothing", "bd", walk(l));
    }

    @Test
    public void aSeparateIteratorLeavesTheSharedCursorWhereItWas() {
        List<E> l = list(A, B, C);
        // The cursor is left on B after reading A. A full walk with getIterator must not move it.
        l.restart();
        assertSame(A, l.next());
        ListIterator<E> inner = l.getIterator();
        while (inner.hasNext()) inner.next();
        assertSame(B, l.next());
        l.restart();
        assertSame("restart rewinds", A, l.next());

        // reset empties the list: after it, restart and next give D, not A. The cursor reset
        // leaves is not rewound by addLast, so only restart makes the new element reachable.
        l.reset();
        l.addLast(D);
        assertFalse("adding after a reset does not rewind the cursor", l.hasNext());
        l.restart();
        assertSame(D, l.next());
    }

    @Test
    public void arrayRemoveShiftsTheRestDownAndKeepsItsLength() {
        ArrayObject a = new ArrayObject(4);
        a.set(0, A);
        a.set(1, B);
        a.set(2, C);
        a.set(3, D);
        // remove(1) on [A, B, C, D] shifts C and D down and nulls the last slot, giving [A, C, D,
        // null]. remove(2) then gives [A, C, null, null], and length stays 4 throughout.
        a.remove(1);
        assertSame(A, a.get(0));
        assertSame(C, a.get(1));
        assertSame(D, a.get(2));
        assertNull(a.get(3));
        a.remove(2);
        assertSame(C, a.get(1));
        assertNull(a.get(2));
        assertEquals(4, a.length());
        a.reset();
        assertNull(a.get(0));
        assertNull(a.get(3));
    }

    @Test
    public void heapGivesTheLightestFirstAsTheRouterTakesThem() {
        BinaryHeap h = new BinaryHeap(16);
        // An empty heap gives null from first instead of throwing.
        assertNull(h.first());
        float[] w = { 7, 3, 9, 1, 5, 8, 2, 6, 4 };
        // Nine weights from 1 to 9 go in shuffled, and removing an element that was never added
        // must change nothing. Taking first and removing it until empty must then give them in
        // ascending order.
        for (int i = 0; i < w.length; i++) h.add(new E("" + i, w[i]));
        h.remove(new E("not in the heap", 0));
        String order = "";
        while (!h.isEmpty()) {
            E e = (E) h.first();
            order += (int) e.getWeight();
            h.remove(e);
        }
        assertEquals("123456789", order);
        assertNull(h.first());

        // The router drops an element from the middle when its distance falls: the last one moves
        // into its slot and must climb if it is lighter than its new parent.
        E gone = null;
        // If the heap is a 0-based array, these adds need no swaps and leave 1, 11, 4, 17, 15, 8,
        // 5, with 17 under 11. Removing 17 puts 5 in its slot below 11, so only sifting up keeps
        // the order, and draining must give 1 4 5 8 11 15.
        for (float x : new float[] { 1, 11, 4, 17, 15, 8, 5 }) {
            E e = new E("" + (int) x, x);
            h.add(e);
            if (x == 17) gone = e;
        }
        h.remove(gone);
        order = "";
        while (!h.isEmpty()) {
            E e = (E) h.first();
            order += (int) e.getWeight() + " ";
            h.remove(e);
        }
        assertEquals("1 4 5 8 11 15 ", order);
    }

    @Test
    public void mapGivesNullForAnAbsentOrNullKeyAndResetEmptiesIt() {
        MapObject m = new MapObject();
        m.put("coal", A);
        assertSame(A, m.get("coal"));
        assertNull(m.get("iron"));
        // A null key must give null rather than throw, and reset must drop the mapping put before
        // it.
        assertNull(m.get(null));
        m.reset();
        assertNull(m.get("coal"));
    }
}
