/*
 * Holds the player's hat count and level, saved in player.save as two ints, hats first, then
 * level. Call restore before the values are read; a missing or invalid save is replaced by a new
 * one with 1000 hats. winLevel raises the level and arms one-shot reward flags, which the validate
 * methods consume.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.MermaidFile;
import com.telrafen.splash.Label;
import com.telrafen.system.Utils;

public class Player {
	private boolean trigger_reward1;
	private boolean trigger_reward2;
	
	private int hats = 0;
	private int level = 0;
	
	public void save(){
		MermaidFile wfile = new MermaidFile();
		wfile.openForWrite("player.save");
		wfile.writeInt(hats);
		wfile.writeInt(level);
		wfile.close();
	}

	public void restore(){
		MermaidFile file = new MermaidFile();
		file.openForRead("player.save");
		if(!file.isValid()){
			MermaidFile wfile = new MermaidFile();
			wfile.openForWrite("player.save");
			// Only hats is set to the default; level keeps its current value, 0 on a new object.
			hats = 1000;
			wfile.writeInt(hats);
			wfile.writeInt(level);
			wfile.close();
		} else {
			// The read order must match save: hats first, then level.
			hats = file.readInt();
			level = file.readInt();
			file.close();
		}
	}
	
	public void changeHats(int value){
		hats += value;
	}
	
	public void setHatLabel(Label label){
		String m;
		// Up to 999999 the exact number is shown. Larger values are divided by a million and
		// formatted with %.2fM, so 2500000 is passed as 2.5.
		if(hats <= 999999)
			m = Utils.int2str(hats);
		else
			m = Utils.float2str(hats/1000000f,"%.2fM");
		
		label.setText(m);
		label.setColor(1, 0);
	}
	
	public int getHats(){
		return hats;
	}
	
	public int getLevel(){
		return level;
	}
	
	public void winLevel(int winlevel){
		// The level only rises. Winning 3 at level 5 changes nothing; winning 5 at level 5 gives
		// 6, which arms reward 1 and becomes 7. So winLevel never leaves the level at 6 or 25.
		if(winlevel >= level){
			level = winlevel+1;
		}
		if(level == 6){
			trigger_reward1 = true;
			level = 7;
		}
		if(level == 25){
			trigger_reward2 = true;
			level = 26;
		}
	}
	
	public boolean validateReward1(){
		// Returns true once per trigger and clears the flag, so repeated polling reports it only
		// once.
		boolean triggered = false;
		if(trigger_reward1){
			trigger_reward1 = false;
			triggered = true;
		}
		return triggered;
	}
	
	public boolean validateReward2(){
		boolean triggered = false;
		if(trigger_reward2){
			trigger_reward2 = false;
			triggered = true;
		}
		return triggered;
	}
}
