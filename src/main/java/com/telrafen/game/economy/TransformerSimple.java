/*
 * A Producer that converts one unit of its input stock into one unit of output on each compute
 * call while the input holds any. Its input consumer is exposed through getConsumer, and stock,
 * resource and buy queries go to the internal producer. The consumer is created with consumption
 * on, but this class never calls the consumer's compute. save and restore handle consumer then
 * producer.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;

public class TransformerSimple implements Producer {

  private ConsumerSimple consumer;
  private ProducerSimple producer;
  private int level;
  
  public TransformerSimple(ResourceType consumed_res, ResourceType produced_res, int lvl) {
    // Level -1 for the inner parts; the transformer reports its own level through getLevel.
    consumer = new ConsumerSimple(consumed_res, true, -1);
    producer = new ProducerSimple(produced_res, -1);
    
    consumer.setStock(0);
    producer.setStock(0);
    level = lvl;
  }

  @Override
  public void save(MermaidFile file) {
    consumer.save(file);
    producer.save(file);
  }

  @Override
  public void restore(MermaidResource file) {
    consumer.restore(file);
    producer.restore(file);
  }
  
  @Override
  public int getLevel() {
    return level;
  }

  public ConsumerSimple getConsumer() {
    return consumer;
  }

  @Override
  public void compute(float dtime) {
    if(consumer.getStock() > 0) {
      consumer.setStock(consumer.getStock() - 1);
      // Output is capped at 9 by setStock, so at full output a conversion still removes one input
      // unit without raising the output.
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
