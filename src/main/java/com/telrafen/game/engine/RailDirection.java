/*
 * One travel direction over a Rail, used as a graph node. It holds outgoing neighbor directions, a
 * back link to the direction it was reached from, and a priority that a binary heap reads as its
 * weight. restart, hasNext and next step through neighbors using the list's own cursor, which
 * propagateZone also restarts.
 */
package com.telrafen.game.engine;

import com.telrafen.ptypes.BinaryHeapElement;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.Listable;

public class RailDirection implements BinaryHeapElement, Listable {

private RailDirection previous; // previous direction on the path
private Rail rail;
private boolean is_direct; // from start to end or from end to start

private List neighbors;

private RailSwitch exit_switch; // to handle lights

// weight in the binary heap

private float priority;

public RailDirection(Rail r, boolean direct, RailSwitch exit) {

rail = r;
is_direct = direct;

neighbors = new List();

previous = null;

exit_switch = exit;
}

/**
 * Spreads value to each neighbor's rail, stopping at an exit switch that has lights. exit_switch
 * is dereferenced here and in getContention, so it must not be null.
 */
public void propagateZone(int value) {

if (exit_switch.hasLights()) return; // stop to propagate because there is light

neighbors.restart();
while (neighbors.hasNext()) {

((RailDirection) neighbors.next()).getRail().propagateZone(value);
}
}

public boolean getContention(RailDirection next) {

return exit_switch.getContention(this, next);
}

public boolean isBridge() {

return rail.isBridge();
}

public void setPriority(float value) {

priority = value;
}

public boolean isDisconnected() {

return neighbors.isEmpty();
}

@Override
public float getWeight() {

return priority;
}

public RailDirection getPrevious() {

return previous;
}

public void setPrevious(RailDirection r) {

previous = r;
}

public Rail getRail() {

return rail;
}

public boolean isDirect() {

return is_direct;
}

public void addNeighbor(RailDirection neighbor) {

neighbors.addLast(neighbor);
}

public void removeNeighbor(RailDirection neighbor) {

neighbors.remove(neighbor);
}

// for iterations

public void restart() {

neighbors.restart();
}

public boolean hasNext() {

return neighbors.hasNext();
}

public RailDirection next() {

return (RailDirection) neighbors.next();
}
}
