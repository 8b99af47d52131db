/*
 * Acts as a Producer whose output comes from two internal input stocks. Each compute call turns
 * one unit of each input into one unit of output, but only when both inputs hold at least one. The
 * inputs are exposed through getConsumer1 and getConsumer2, are created with consumption off and
 * level -1, and stock, resource and buy queries go to the internal producer. save and restore
 * handle the three parts in a fixed order.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;

public class TransformerDouble implements Producer {

  private ConsumerSimple consumer1;
  private ConsumerSimple consumer2;
  private ProducerSimple producer;
  private int level;

  public TransformerDouble(ResourceType consumed_res, ResourceType consumed_res2, ResourceType produced_res, int lvl) {
    consumer1 = new ConsumerSimple(consumed_res, false, -1);
    consumer2 = new ConsumerSimple(consumed_res2, false, -1);
    // The producer still draws a random capacity, but its stock is emptied below. This class never
    // calls producer.compute, so output grows only through conversions.
    producer = new ProducerSimple(produced_res, -1);
    
    consumer1.setStock(0);
    consumer2.setStock(0);
    producer.setStock(0);
    
    level = lvl;
  }

  @Override
  public void save(MermaidFile file) {
    consumer1.save(file);
    consumer2.save(file);
    producer.save(file);
  }

  @Override
  public void restore(MermaidResource file) {
    consumer1.restore(file);
    consumer2.restore(file);
    producer.restore(file);
  }
  
  @Override
  public int getLevel() {
    return level;
  }

  public ConsumerSimple getConsumer1() {
    return consumer1;
  }

  public ConsumerSimple getConsumer2() {
    return consumer2;
  }

  @Override
  public void compute(float dtime) {
    if(consumer1.getStock() > 0 && consumer2.getStock() > 0) {
      // setStock on the inputs leaves their delivered counters unchanged, so conversions do not
      // count as sales.
      consumer1.setStock(consumer1.getStock() - 1);
      consumer2.setStock(consumer2.getStock() - 1);
      // The producer's setStock caps output at 9; with output at 9 a conversion still spends one
      // unit of each input and the output stays at 9.
      producer.setStock(producer.getStock() + 1);
    }
  }

  @Override
  public int getStock() {
    return producer.getStock();
  }

  @Override
  public ResourceType getResource() {
    return producer.getResource();
  }

  @Override
  public boolean buy(ResourceType res) {
    return producer.buy(res);
  }

}
