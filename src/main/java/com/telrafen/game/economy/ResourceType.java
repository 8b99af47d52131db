/*
 * Describes one good: its name, its icon and a fixed rate, plus delivery counters that deliver
 * increments and that save and restore persist. Each deliver call adds to a lifetime total and to
 * the current period's count. updateDeliveredRate shifts the current count into a two-slot
 * history, and getDeliveredRate reports from the newest complete data available.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.splash.Image;

/** A kind of resource, with its icon, rate and delivery statistics. */

public class ResourceType {
  
  String res_name;
  private Image icon;
  private int delivered;
  private int res_rate;
  private int delivered_rate;
  private int last_delivered_rate;
  private int last_delivered_rate2;
  
  protected ResourceType(String name, Image image, int rate) {
    res_name = name;
    icon = image;
    delivered = 0;
    res_rate = rate;
    delivered_rate = 0;
    // -1 marks an empty history slot, which getDeliveredRate checks to decide how many periods it
    // can use.
    last_delivered_rate = -1;
    last_delivered_rate2 = -1;
  }

  public void save(MermaidFile file) {
    file.writeInt(delivered);
    file.writeInt(delivered_rate);
    file.writeInt(last_delivered_rate);
    file.writeInt(last_delivered_rate2);
  }

  public void restore(MermaidResource file) {
    delivered = file.readInt();
    delivered_rate = file.readInt();
    last_delivered_rate = file.readInt();
    last_delivered_rate2 = file.readInt();
  }
  
  public String getName() {
    return res_name;
  }

  public int getRate() {
    return res_rate;
  }
  
  public Image getIcon() {
    return icon;
  }
  
  public void deliver() {
    delivered++;
    delivered_rate++;
  }

  public int getDelivered() {
    return delivered;
  }

  /**
   * Before any update it returns the running count, after one update the last full period, and
   * after two or more the integer average of the last two periods; for example, periods of 7 and 4
   * give 5.
   */
  public int getDeliveredRate() {
    if(last_delivered_rate == -1)
      return delivered_rate;
    else if (last_delivered_rate2 == -1)
      return last_delivered_rate;
    return (last_delivered_rate + last_delivered_rate2) / 2;
  }
  
  public void updateDeliveredRate() {
    // The older slot must take its value before the newer slot is overwritten, or both slots would
    // end up holding the same period.
    last_delivered_rate2 = last_delivered_rate;
    last_delivered_rate = delivered_rate;
    delivered_rate = 0;
  }

}
