/*
 * Keeps a stock of one resource type, capped at 9. The stock grows by one on each matching sell
 * call, and when consumption is enabled it drops by one on every fifth compute call. A separate
 * delivered counter grows with each sale and is cleared by reset. save and restore write and read
 * stock then delivered, so the two must keep that order; the cycle counter is not persisted.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;

public class ConsumerSimple implements Consumer {
  
  private ResourceType resource;
  /**
   * Counts compute calls from 0 to 4 while consumption is on; on the fifth call it wraps to zero
   * and one unit is used.
   */
  private int cycle;
  private int delivered;
  private int level;

  private int stock;
  private boolean should_consume;

  public ConsumerSimple(ResourceType res, boolean consume, int lvl) {
    resource = res;
    stock = 0;
    cycle = 0;
    should_consume = consume;
    level = lvl;
  }

  @Override
  public void save(MermaidFile file) {
    file.writeInt(stock);
    file.writeInt(delivered);
  }

  @Override
  public void restore(MermaidResource file) {
    stock = file.readInt();
    delivered = file.readInt();
  }
  
  public void reset() {
    delivered = 0;
  }

  @Override
  public ResourceType getResource() {
    return resource;
  }

  @Override
  public boolean sell(ResourceType res) {
    // Types are compared by identity, so the argument must be the same ResourceType instance this
    // consumer was built with.
    if(resource == res) {
      stock++;
      delivered++;
      // A sale still counts as delivered when the stock is already full: at stock 9, a sale leaves
      // stock at 9 and raises delivered by one.
      if(stock > 9)
        stock = 9;
      return true;
    }
    return false;
  }

  public int getStock() {
    return stock;
  }

  @Override
  public int getColor(int current_level) {
    // The result depends only on stock: 0 when empty, 1 for 1 to 4 units, and 2 for 5 or more.
    if(stock == 0)
      return 0;
    if(stock < 5)
      return 1;
    return 2;
  }
  
  @Override
  public int getLevel() {
    return level;
  }
  
  public void setStock(int value) {
    stock = value;
  }

  public int getDelivered() {
    return delivered;
  }

  @Override
  public void compute(float dtime) {
    if(should_consume) {
      cycle++;
      // Stock falls by one every five calls whatever dtime is, and never goes below zero.
      if(cycle == 5) {
        cycle = 0;
        stock--;
        if(stock < 0)
          stock = 0;
      }
    }
  }

}
