/*
 * Models a placed building in the game's economy. Its producers and consumers are grouped by the
 * level at which they become active, and getProducers and getConsumers pick the group for the
 * current level. These groups drive trading (buy, sell), route matching (getTracker) and
 * save/restore. On a timer, compute raises or lowers the level according to consumer stock and
 * posts a map message. buildMessage later turns that message into "blossom" or "recess" text.
 * Rendering, picking and sound use the world position and bounding sphere derived from the model
 * matrix.
 */
package com.telrafen.game.engine;

import com.telrafen.game.economy.Consumer;
import com.telrafen.game.economy.Producer;
import com.telrafen.game.economy.ResourceType;
import com.telrafen.mermaid.BVSphere;
import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.LightDirectional;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.Mermaid;
import com.telrafen.mermaid.MermaidFile;
import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;
import com.telrafen.ptypes.Listable;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class Building implements MapObj, MessageHandler, Listable {

	private Game game;
	
	private Vector building_pos;

	private String name;
	
	private float anim1_t;
	private float anim2_t;
	
	private float fx_t;
	
	private int uid;
	
	private BuildingType building_type;

	/**
	 * Each list holds the consumers active at that level. Lower-level entries are repeated in
	 * every higher list, so the index matches the building level.
	 */
	private List consumers1;
	private List consumers2;
	private List consumers3;
	private List producers1;
	private List producers2;
	private List producers3;
	
	private BVSphere bv;
	
	private Matrix model_matrix;
	
	private Station station;
	
	private int level;
	private int max_level;
	
	private boolean enable;
	/**
	 * Set only when a consumer of level 2 or 3 is added; while it stays false, compute never
	 * changes the level.
	 */
	private boolean can_level_up;

	private Timer compute_timer;
	
	public Building (Game game, Matrix model_matrix) {
		
		this.game = game;
		
		this.model_matrix = new Matrix();
		this.model_matrix.copy(model_matrix);
		
		this.building_pos = new Vector();
		// The origin with w=1 is transformed by the model matrix, which yields the matrix's
		// translation as the building's world position. A sphere of radius 8 around it serves for
		// picking and frustum tests.
		Vector c = new Vector(0.0f, 0.0f, 0.0f, 1.0f);
		this.model_matrix.multiplyMV(building_pos, c);
		
		bv = new BVSphere();
		bv.set(building_pos, 8.0f);
		
		consumers1 = new List();
		consumers2 = new List();
		consumers3 = new List();
		producers1 = new List();
		producers2 = new List();
		producers3 = new List();
		
		level = 1;
		max_level = 1;
		enable = true;
		can_level_up = false;
		uid = game.createUID();
		
		compute_timer = new Timer();
	}
	
	/**
	 * Writes the level, then the enable flag as 1 or 0, then each current consumer and producer in
	 * list order. restore reads in exactly this order.
	 */
	public void save(MermaidFile mfile) {
		
		mfile.writeInt(level);
		
		if (enable) {
			mfile.writeInt(1);
		} else {
			mfile.writeInt(0);
		}
		
		List l = getConsumers();
		l.restart();
		while (l.hasNext()) {
			Consumer c = (Consumer) l.next();
			c.save(mfile);
		}
		
		l = getProducers();
		l.restart();
		while (l.hasNext()) {
			Producer p = (Producer) l.next();
			p.save(mfile);
		}
	}
	
	public void restore(MermaidResource mfile) {
		
		// The level must be read before the lists are iterated. It selects which consumer and
		// producer lists are restored, and these must be the same lists that were saved at that
		// level.
		level = mfile.readInt();
		
		int val = mfile.readInt();
		
		if (val == 1) {
			enable = true;
		} else {
			enable = false;
		}
		
		List l = getConsumers();
		l.restart();
		while (l.hasNext()) {
			Consumer c = (Consumer) l.next();
			c.restore(mfile);
		}
		
		l = getProducers();
		l.restart();
		while (l.hasNext()) {
			Producer p = (Producer) l.next();
			p.restore(mfile);
		}
	}
	
	public int getUID() {
		return uid;
	}

	public void setDefaults() {
		building_type.setDefault(this);
	}
	
	public void setEnable(boolean e) {
		this.enable = e;
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	@Override
	public void load(MapObject obj, boolean tutorial) {
		
		String type = (String) obj.get("type");
		building_type = game.getBuildingManager().getBuildingType(type, tutorial);
		station = null;
		building_type.setDefault(this);
	}

	@Override
	public void postLoad() {
	}

	public void setLevel(int lvl) {
		this.level = lvl;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setMaxLevel(int lvl) {
		max_level = lvl;
	}
	
	public int getMaxLevel() {
		return max_level;
	}
	
	public boolean useResource(ResourceType type) {
		
		List l = getProducers();
		l.restart();
		while (l.hasNext()) {
			Producer prod = (Producer) l.next();
			if (prod.getResource() == type) {
				return true;
			}
		}
		
		l = getConsumers();
		l.restart();
		while (l.hasNext()) {
			Consumer cons = (Consumer) l.next();
			if (cons.getResource() == type) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A producer of level 1 or lower joins all three lists, level 2 joins lists 2 and 3, and level
	 * 3 joins only list 3. Any higher level is added to none.
	 */
	public void addProducer(Producer producer) {
		
		if (producer.getLevel() <= 1) {
			producers1.addLast(producer);
			producers2.addLast(producer);
			producers3.addLast(producer);
		} else if (producer.getLevel() == 2) {
			producers2.addLast(producer);
			producers3.addLast(producer);
		} else if (producer.getLevel() == 3) {
			producers3.addLast(producer);
		}
	}
	
	public void addConsumer(Consumer consumer) {
		
		if (consumer.getLevel() <= 1) {
			consumers1.addLast(consumer);
			consumers2.addLast(consumer);
			consumers3.addLast(consumer);
		} else if (consumer.getLevel() == 2) {
			can_level_up = true;
			consumers2.addLast(consumer);
			consumers3.addLast(consumer);
			// max_level only grows, so the highest consumer level added becomes the ceiling for
			// compute.
			if (max_level < 2) {max_level = 2;}
		} else if (consumer.getLevel() == 3) {
			can_level_up = true;
			consumers3.addLast(consumer);
			if (max_level < 3) {max_level = 3;}
		}
	}

	public List getProducers() {
		// Any level other than 1 or 2 maps to the level-3 list.
		return (level == 1 ? producers1 : (level == 2 ? producers2 : producers3));
	}
	
	public List getConsumers() {
		return (level == 1 ? consumers1 : (level == 2 ? consumers2 : consumers3));
	}
	
	/**
	 * Stops at the first producer that accepts the resource. A disabled building never buys.
	 */
	public boolean buy(ResourceType res_type) {

		boolean did_buy = false;
		
		if (enable) {
			List l = getProducers();
			l.restart();
			while (l.hasNext()) {
				Producer p = (Producer) l.next();
				if (p.buy(res_type)) {
					did_buy = true;
					break;
				}
			}
		}
		
		return did_buy;
	}
		
	public boolean sell(ResourceType res_type) {
		
		boolean did_sell = false;
		
		if (enable) {
			List l = getConsumers();
			l.restart();
			while (l.hasNext()) {
				Consumer c = (Consumer) l.next();
				if (c.sell(res_type)) {
					return true;
				}
			}
		}
		
		return did_sell;
	}
		
	/**
	 * Returns the first of the target's current producers whose resource matches any of this
	 * building's current consumers, or null if none match.
	 */
	public Producer getTracker(Building target_building) {
		
		List bpl = target_building.getProducers();
		bpl.restart();
		while (bpl.hasNext()) {
			Producer bp = (Producer) bpl.next();
			
			List l = getConsumers();
			l.restart();
			while (l.hasNext()) {
				Consumer c = (Consumer) l.next();
				if (c.getResource() == bp.getResource()) {
					return bp;
				}
			}
		}
		
		return null;		
	}

	/**
	 * Like getTracker but skips the first match. The freeze flag carries across producers, so the
	 * second matching pair overall decides the result. For example, with target producers [wood,
	 * coal] and our consumers [wood, coal], wood matches first and is skipped, and coal is
	 * returned.
	 */
	public Producer getSecondaryTracker(Building target_building) {
				
		boolean freeze = false;
		
		List bpl = target_building.getProducers();
		bpl.restart();
		while (bpl.hasNext()) {
			Producer bp = (Producer) bpl.next();
			
			List l = getConsumers();
			l.restart();
			while (l.hasNext()) {
				Consumer c = (Consumer) l.next();
				if (c.getResource() == bp.getResource()) {
					if (freeze == false) {
						freeze = true;
						continue;
					} else {
						return bp;				
					}
				}
			}
		}
		
		return null;		
	}
	
	public Vector getPos() {
		return building_pos;
	}
	
	public int getStationTrackNb() {
		return building_type.getStationTrackNb();
	}
	
	public Rail getRail() {
		
		if (station != null) {
			return station.getRail();
		}
		
		return null;
	}
	
	public void setStation(Station s) {
		station = s;
	}
	
	public void setName(String n) {
		name = n;
	}
		
	public String getName() {
		return name;
	}
	
	public boolean pick(Vector origin) {
		return bv.contains(origin);
	}

	public boolean pick(Vector org, Vector dir) {
		// A finite intersection distance means the ray hits the sphere.
		return bv.rayIntersection(org, dir) < Mermaid.getInfinity();
	}
	
	/**
	 * Each time the timer triggers, a level drop is checked first. At level 2 or 3, if every
	 * consumer of the level below has zero stock (an empty list counts as all zero), the level
	 * falls by one, message 1 is posted and the method returns. Otherwise the level rises when
	 * every current consumer holds at least 5 and level is below max_level; the rise posts message
	 * 0. Example: at level 2 with consumers1 stocks [0, 0], the level becomes 1. With stocks [3],
	 * the building instead rises to 3 if consumers2 stocks are [5, 7] and max_level is 3.
	 */
	public void compute(float dtime) {
		
		if (can_level_up && compute_timer.isTriggered(dtime)) {
			compute_timer.reset(500.0f);
			
			List levelDownList = null;
			
			if (level == 2) {
				levelDownList = consumers1;
			} else if (level == 3) {
				levelDownList = consumers2;
			}
			
			if (levelDownList != null) {
				 boolean go_down = true;
				 levelDownList.restart();
				 while (levelDownList.hasNext()) {
					 Consumer c = (Consumer) levelDownList.next();
					 if (c.getStock() != 0) {
						 go_down = false;
						 break;
					 }
				 }
				 
				 if (go_down) {
					 if (level > 1) {
						 level --;
						 
						 if (level == 1) {
							 game.getViewMap().addMessage(new Message(this, 1, true, false, false));
						 }
						
						 if (level == 2) {
							 game.getViewMap().addMessage(new Message(this, 1, true, false, false));
							 return;
						 }
					 }
					 
					 return;
				 }
			}

			boolean go_up = true;
			List consumers = getConsumers();
			consumers.restart();
			while (consumers.hasNext()) {
				 Consumer c = (Consumer) consumers.next();
				 if (c.getStock() < 5) {
					 go_up = false;
					 break;
				 }
			}
			
			if (go_up && level < max_level) {
				level ++;
				
				if (level == 2) {
					game.getViewMap().addMessage(new Message(this, 0, true, false, false));
				}
				
				if (level == 3) {
					game.getViewMap().addMessage(new Message(this, 0, true, false, false));
					return;
				}
			}	
		}
	}
	
	public void draw(Camera cam, LightDirectional light, float dtime) {
		
		Vector pos = cam.getLookAt();
		float dist = Vector.distance2(building_pos, pos);
		
		// Sound, animation and drawing all happen only when the sphere is inside the view frustum.
		if (bv.isInFrustrum(cam.getFrustrum())) {
			
			game.getSoundManager().playBuilding(building_type.getSound(), dist, cam.getPosition().y());
			
			// Animation and effect timers advance only while enabled. A disabled building is still
			// drawn, frozen at its last animation times.
			if (enable) {
				anim1_t = building_type.computeAnimation1(anim1_t, dtime);
				anim2_t = building_type.computeAnimation2(anim2_t, dtime);
				
				fx_t = building_type.drawFx(fx_t, model_matrix, dtime);
			}
			
			building_type.draw(cam, light, model_matrix, level, anim1_t, anim2_t);	
		}
	}
	
	public void drawShadowMap(LightDirectional light) {
		building_type.drawShadowMap(light, model_matrix, level, anim1_t, anim2_t);
	}
	
	public void drawInfo(float dtime) {
		game.getInfoOverlay().drawBuildingInfo(this, dtime, enable);
	}

	@Override
	public void buildMessage(int user_val, ModeMessage mm) {
		// user_val 0 is posted by compute on a level rise and any other value on a drop. Each
		// selects the matching translated suffix after the building name.
		if (user_val == 0) {
			mm.setInfo(Utils.strcat(getName(), game.getTranslation("blossom")));
		} else {
			mm.setInfo(Utils.strcat(getName(), game.getTranslation("recess")));
		}
	}
	
	@Override
	public float getMessageX(int user_val) {
		return building_pos.x();
	}
	
	@Override
	public float getMessageZ(int user_val) {
		return building_pos.z();
	}

	public boolean canDeleteMessage(int user_val) {
		return true;
	}
	
	public void deleteMessage(int user_val) {
	}
	
	public boolean shouldRefresh(int user_val) {
		return false;
	}
}
