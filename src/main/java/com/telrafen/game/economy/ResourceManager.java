/*
 * Creates one ResourceType for each of thirty goods, each with a translated name, an icon from the
 * image pool and a fixed rate, and keeps them as named fields. getResource maps a fixed key string
 * to its object. save and restore pass the same file through every type in one fixed order.
 * compute accumulates elapsed time and, once that time exceeds 60000, rolls every type's
 * delivery-rate history and starts counting again.
 */
package com.telrafen.game.economy;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.splash.Image;
import com.telrafen.splash.ImagePool;
import com.telrafen.splash.Language;
import com.telrafen.system.Utils;

/** Holds every resource type and updates their delivery rates. */

public class ResourceManager {
  
  /**
   * Each field holds the only instance this manager creates for its good. ConsumerSimple.sell and
   * ProducerSimple.buy compare types with ==, so callers must pass these same objects, such as
   * those returned by getResource.
   */
  private ResourceType coal;
  private ResourceType iron;
  private ResourceType gold;
  private ResourceType nickel;
  private ResourceType timber;
  private ResourceType lumber;
  private ResourceType paper;
  private ResourceType fish;
  private ResourceType canned;
  private ResourceType canned2;
  private ResourceType canned3;
  private ResourceType pork;
  private ResourceType passenger;
  private ResourceType mail;
  private ResourceType money;
  private ResourceType cattle;
  private ResourceType pig;
  private ResourceType water;
  private ResourceType sheep;
  private ResourceType grain;
  private ResourceType steel;
  private ResourceType oil;
  private ResourceType fuel;
  private ResourceType rubber;
  private ResourceType car;
  private ResourceType grape;
  private ResourceType wine;
  private ResourceType diamond;
  private ResourceType medicament;
  private ResourceType chemical;
  
  /**
   * Time summed from compute's dtime since the last rate update, in whatever unit dtime uses.
   */
  private float delivered_rate_t;

  public ResourceManager(Language lang, ImagePool pool) {
    
    // Each type gets the translation of its key as display name, an icon loaded by an image key,
    // and a fixed rate; the rates range from 310 for mail to 850 for diamond.
    coal = new ResourceType(lang.getTranslation("coal"),
        new Image(pool, "coal", false, false), 350);
    iron = new ResourceType(lang.getTranslation("iron"),
        new Image(pool, "iron", false, false), 350);
    gold = new ResourceType(lang.getTranslation("gold"),
        new Image(pool, "gold", false, false), 500);
    nickel = new ResourceType(lang.getTranslation("nickel"),
        new Image(pool, "nickel", false, false), 390);
    timber = new ResourceType(lang.getTranslation("timber"),
        new Image(pool, "timber", false, false), 350);
    lumber = new ResourceType(lang.getTranslation("lumber"),
        new Image(pool, "lumber", false, false), 550);
    paper = new ResourceType(lang.getTranslation("paper"),
        new Image(pool, "paper", false, false), 650);
    fish = new ResourceType(lang.getTranslation("fish"),
        new Image(pool, "fish", false, false), 320);
    canned = new ResourceType(lang.getTranslation("canned"),
        new Image(pool, "canned", false, false), 700);
    canned2 = new ResourceType(lang.getTranslation("canned2"),
        new Image(pool, "canned2", false, false), 700);
    // canned3 here and pork below both load the "canned2" image, so three goods share one icon
    // while keeping their own names and translations.
    canned3 = new ResourceType(lang.getTranslation("canned3"),
        new Image(pool, "canned2", false, false), 700);
    pork = new ResourceType(lang.getTranslation("pork"),
        new Image(pool, "canned2", false, false), 700);
    passenger = new ResourceType(lang.getTranslation("passenger"),
        new Image(pool, "passenger", false, false), 400);
    mail = new ResourceType(lang.getTranslation("mail"),
        new Image(pool, "mail", false, false), 310);
    // The image key here is "rmoney", while the translation key and the getResource key are both
    // "money".
    money = new ResourceType(lang.getTranslation("money"),
        new Image(pool, "rmoney", false, false), 800);
    
    cattle = new ResourceType(lang.getTranslation("cattle"),
        new Image(pool, "cattle", false, false), 350);
    pig = new ResourceType(lang.getTranslation("pig"),
        new Image(pool, "pig", false, false), 350);
    water = new ResourceType(lang.getTranslation("water"),
        new Image(pool, "water", false, false), 350);
    sheep = new ResourceType(lang.getTranslation("sheep"),
        new Image(pool, "sheep", false, false), 350);
    grain = new ResourceType(lang.getTranslation("grain"),
        new Image(pool, "grain", false, false), 350);
    steel = new ResourceType(lang.getTranslation("steel"),
        new Image(pool, "steel", false, false), 680);
    oil = new ResourceType(lang.getTranslation("oil"),
          new Image(pool, "oil", false, false), 410);
    fuel = new ResourceType(lang.getTranslation("fuel"),
        new Image(pool, "fuel", false, false), 450);
    rubber = new ResourceType(lang.getTranslation("rubber"),
        new Image(pool, "rubber", false, false), 410);
    car = new ResourceType(lang.getTranslation("car"),
        new Image(pool, "car", false, false), 750);
    grape = new ResourceType(lang.getTranslation("grape"),
          new Image(pool, "grape", false, false), 410);
    wine = new ResourceType(lang.getTranslation("wine"),
        new Image(pool, "wine", false, false), 500);
    diamond = new ResourceType(lang.getTranslation("diamond"),
        new Image(pool, "diamond", false, false), 850);
    medicament = new ResourceType(lang.getTranslation("medicament"),
          new Image(pool, "medicament", false, false), 650);
    chemical = new ResourceType(lang.getTranslation("chemical"),
        new Image(pool, "chemical", false, false), 410);

    // Starting at zero means the first rate update happens only after a full period of accumulated
    // time.
    delivered_rate_t = 0;
  }

  /**
   * Writes each type's four counters in a fixed order. restore reads in exactly this order, so
   * adding, removing or reordering a type here must be mirrored there, and doing so changes the
   * layout that files written earlier follow.
   */
  public void save(MermaidFile file) {
    coal.save(file);
    iron.save(file);
    gold.save(file);
    nickel.save(file);
    timber.save(file);
    lumber.save(file);
    paper.save(file);
    fish.save(file);
    canned.save(file);
    canned2.save(file);
    canned3.save(file);
    pork.save(file);
    passenger.save(file);
    mail.save(file);
    money.save(file);
    cattle.save(file);
    pig.save(file);
    water.save(file);
    sheep.save(file);
    grain.save(file);
    steel.save(file);
    oil.save(file);
    fuel.save(file);
    rubber.save(file);
    car.save(file);
    grape.save(file);
    wine.save(file);
    diamond.save(file);
    medicament.save(file);
    chemical.save(file);
  }

  /**
   * Must read the types in the same order save wrote them. Each type's restore consumes four ints,
   * so a single mismatch shifts every later value onto the wrong counter.
   */
  public void restore(MermaidResource file) {
    coal.restore(file);
    iron.restore(file);
    gold.restore(file);
    nickel.restore(file);
    timber.restore(file);
    lumber.restore(file);
    paper.restore(file);
    fish.restore(file);
    canned.restore(file);
    canned2.restore(file);
    canned3.restore(file);
    pork.restore(file);
    passenger.restore(file);
    mail.restore(file);
    money.restore(file);
    cattle.restore(file);
    pig.restore(file);
    water.restore(file);
    sheep.restore(file);
    grain.restore(file);
    steel.restore(file);
    oil.restore(file);
    fuel.restore(file);
    rubber.restore(file);
    car.restore(file);
    grape.restore(file);
    wine.restore(file);
    diamond.restore(file);
    medicament.restore(file);
    chemical.restore(file);
  }
  
  /**
   * Looks up by the fixed internal key, not the translated display name. Keys are tested in order,
   * and a key not in this list yields null, so callers must handle a null result.
   */
  public ResourceType getResource(String name) {
    return Utils.strEquals(name, "coal") ? coal
        : Utils.strEquals(name, "iron") ? iron 
        : Utils.strEquals(name, "gold") ? gold
        : Utils.strEquals(name, "nickel") ? nickel
        : Utils.strEquals(name, "timber") ? timber
        : Utils.strEquals(name, "lumber") ? lumber
        : Utils.strEquals(name, "paper") ? paper
        : Utils.strEquals(name, "fish") ? fish
        : Utils.strEquals(name, "canned") ? canned
        : Utils.strEquals(name, "canned2") ? canned2
        : Utils.strEquals(name, "canned3") ? canned3
        : Utils.strEquals(name, "pork") ? pork
        : Utils.strEquals(name, "passenger") ? passenger
        : Utils.strEquals(name, "mail") ? mail
        : Utils.strEquals(name, "money") ? money
        : Utils.strEquals(name, "cattle") ? cattle
        : Utils.strEquals(name, "pig") ? pig
        : Utils.strEquals(name, "water") ? water
        : Utils.strEquals(name, "sheep") ? sheep
        : Utils.strEquals(name, "grain") ? grain
        : Utils.strEquals(name, "steel") ? steel
        : Utils.strEquals(name, "oil") ? oil
        : Utils.strEquals(name, "fuel") ? fuel
        : Utils.strEquals(name, "rubber") ? rubber
        : Utils.strEquals(name, "car") ? car
        : Utils.strEquals(name, "grape") ? grape
        : Utils.strEquals(name, "wine") ? wine
        : Utils.strEquals(name, "diamond") ? diamond
        : Utils.strEquals(name, "medicament") ? medicament
        : Utils.strEquals(name, "chemical") ? chemical : null;
  }
  
  /**
   * dtime is added on every call. Once the total exceeds 60000, every type moves its current count
   * into its history, so getDeliveredRate then reports per-period values.
   */
  public void compute(float dtime) {
    delivered_rate_t += dtime;
    if(delivered_rate_t > 60000) {
      coal.updateDeliveredRate();
      iron.updateDeliveredRate();
      gold.updateDeliveredRate();
      nickel.updateDeliveredRate();
      timber.updateDeliveredRate();
      lumber.updateDeliveredRate();
      paper.updateDeliveredRate();
      fish.updateDeliveredRate();
      canned.updateDeliveredRate();
      canned2.updateDeliveredRate();
      canned3.updateDeliveredRate();
      pork.updateDeliveredRate();
      passenger.updateDeliveredRate();
      mail.updateDeliveredRate();
      money.updateDeliveredRate();
      cattle.updateDeliveredRate();
      pig.updateDeliveredRate();
      water.updateDeliveredRate();
      sheep.updateDeliveredRate();
      grain.updateDeliveredRate();
      steel.updateDeliveredRate();
      oil.updateDeliveredRate();
      fuel.updateDeliveredRate();
      rubber.updateDeliveredRate();
      car.updateDeliveredRate();
      grape.updateDeliveredRate();
      wine.updateDeliveredRate();
      diamond.updateDeliveredRate();
      medicament.updateDeliveredRate();
      chemical.updateDeliveredRate();
      // The timer is set to zero rather than reduced by 60000, so time beyond the threshold is
      // dropped; for example, a total of 60016 starts the next period at 0, not at 16.
      delivered_rate_t = 0;
    }
  }
}
