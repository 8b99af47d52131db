/*
 * A source of one resource type that reports its stock and level, answers buy requests for a type,
 * updates in compute, and saves and restores its own state.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.ptypes.Listable;

public interface Producer extends Listable {

  public abstract void save(MermaidFile file);

  public abstract void restore(MermaidResource file);

  /** Simulation. Called peridically. */
  public abstract void compute(float dtime);

  public abstract ResourceType getResource();

  public abstract int getStock();

  public abstract boolean buy(ResourceType res);
  
  public abstract int getLevel();

}
