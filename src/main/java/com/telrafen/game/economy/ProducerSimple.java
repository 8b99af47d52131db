/*
 * Keeps a stock of one resource type, with a capacity chosen at random at construction. The stock
 * refills by one on each compute call up to that capacity and drops by one on each successful buy
 * of the matching type. The capacity and the stock are saved and restored in that order.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.system.Utils;

public class ProducerSimple implements Producer {

  private ResourceType resource;
  private int max_stock;
  private int level;
  
  private int stock;
  
  public ProducerSimple(ResourceType res, int lvl) {
    super();
    resource = res;
    // For example, if Utils.random() returns 0.5, this gives (1.5 * 3.5) = 5.25, truncated to 5,
    // plus 3, so a capacity of 8; the clamp below keeps it at most 9.
    max_stock = (int) ((1f + Utils.random()) * 3.5f) + 3;
    if(max_stock > 9)
      max_stock = 9;
    stock = max_stock;
    level = lvl;
  }

  @Override
  public void save(MermaidFile file) {
    file.writeInt(max_stock);
    file.writeInt(stock);
  }

  @Override
  public void restore(MermaidResource file) {
    max_stock = file.readInt();
    stock = file.readInt();
  }

  @Override
  public int getStock() {
    return stock;
  }
  
  @Override
  public int getLevel() {
    return level;
  }
  
  /**
   * Caps the stock at 9 but not at max_stock, so it can set a value above the capacity; the next
   * compute then lowers it to max_stock.
   */
  public void setStock(int value) {
    stock = value;
    if(stock > 9)
      stock = 9;
  }

  @Override
  public void compute(float dtime) {
    stock++;
    if(stock > max_stock)
      stock = max_stock;
  }

  @Override
  public ResourceType getResource() {
    return resource;
  }

  @Override
  public boolean buy(ResourceType res) {
    // Identity comparison: only the exact ResourceType instance matches. A matching buy fails on
    // an empty stock and leaves it at zero.
    if(res == resource) {
      if(stock > 0) {
        stock--;
        return true;
      }
    }
    return false;
  }
  
}
