package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.ptypes.Listable;

/**
 * A place that accepts one resource type, keeps a stock of it and reports a display color.
 */
public interface Consumer extends Listable {

  /**
   * Writes this consumer's state; restore must read the same values in the same order.
   */
  public abstract void save(MermaidFile file);

  public abstract void restore(MermaidResource file);

  /** A resource could be sold if this consumer need it.
   * @return true if the resource has been sold. */
  public abstract boolean sell(ResourceType res);

  /** Simulation. Called periodically. */
  public abstract void compute(float dtime);

  /** Get the resource type desired by this consumer. */
  public abstract ResourceType getResource();

  /** The number of resources in stock. */
  public abstract int getStock();

  /** A color depending on the stock level. */
  public abstract int getColor(int current_level);
  
  /** The level of the consumer. */
  public abstract int getLevel();

}
