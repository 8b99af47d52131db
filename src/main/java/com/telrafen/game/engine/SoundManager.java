/*
 * Plays the game's audio through a sample factory and a streaming player. One-shot effects play at
 * once, at full or distance-scaled volume, while the building track and the steam, diesel and
 * electric loops are gathered per frame and applied later. Each gathering pass needs reset first;
 * the loop and building play calls then keep only the closest source, and update applies those
 * choices at most once per 200 time units. load must run before any other call, and every play
 * method does nothing while has_sound is false.
 */
package com.telrafen.game.engine;

import com.telrafen.system.Utils;
import com.telrafen.wham.SoundFactory;
import com.telrafen.wham.SoundSample;
import com.telrafen.wham.SoundSampleLoop;
import com.telrafen.wham.WhamPlayer;


public class SoundManager
{
	private SoundFactory factory;
	private WhamPlayer player;
	
	private SoundSampleLoop stream_steam;
	private SoundSampleLoop stream_diesel;
	private SoundSampleLoop stream_electric;
	
	private SoundSample stream_whistle, stream_whistle2, stream_whistle3;
	private SoundSample stream_stopsteam, stream_stopdiesel, stream_stopelectric;
	private SoundSample button, button2, error, msgclose, plant;
	private SoundSample money, rail, win, win2, msg, crash;
	
	
	/**
	 * Nearest building source reported since reset; update hands it to the player.
	 */
	private String building_track;
	private float building_volume;
	private float building_distance;
	
	/**
	 * Track the player was last started with, or null; update compares it with building_track to
	 * decide whether to restart.
	 */
	private String current_track;

	/**
	 * Nearest reported distance per engine type; 1000000000 after reset but 0 before the first
	 * reset, so no play call can lower it until reset has run.
	 */
	private float steam_distance;
	private float diesel_distance;
	private float electric_distance;
	
	private float steam_volume;
	private float diesel_volume;
	private float electric_volume;
	
	/**
	 * limit_t accumulates dtime between update passes; crash_t is the crash sound cooldown,
	 * counted down in update.
	 */
	private float limit_t;
	private float crash_t;
	
	private boolean has_sound = true;
	
	
	public void toggleSound ()
	{
		// Only flips the flag; anything already playing keeps going until stop is called.
		has_sound = !has_sound;
	}
	
	public boolean hasSound ()
	{
		return has_sound;
	}
	
	
	/**
	 * Samples are created whether sound is on or off, so switching sound on later finds them
	 * ready.
	 */
	public void load ()
	{
		factory = Utils.createSoundFactory ();
		player = new WhamPlayer ();
		
		stream_steam = factory.loadSampleLoop ("audio/steam");
		stream_diesel = factory.loadSampleLoop ("audio/diesel");
		stream_electric = factory.loadSampleLoop ("audio/electric");
		stream_whistle = factory.loadSample ("audio/whistle");
		stream_whistle2 = factory.loadSample ("audio/whistle2");
		stream_whistle3 = factory.loadSample ("audio/whistle3");
		stream_stopsteam = factory.loadSample ("audio/stopsteam");
		stream_stopdiesel = factory.loadSample ("audio/stopdiesel");
		stream_stopelectric = factory.loadSample ("audio/stopelectric");
		button = factory.loadSample ("audio/button");
		button2 = factory.loadSample ("audio/button2");
		rail = factory.loadSample ("audio/rail");
		error = factory.loadSample ("audio/error");
		msgclose = factory.loadSample ("audio/msgclose");
		plant = factory.loadSample ("audio/plant");
		money = factory.loadSample ("audio/money");
		win = factory.loadSample ("audio/win");
		win2 = factory.loadSample ("audio/win2");
		msg = factory.loadSample ("audio/msg");
		crash = factory.loadSample ("audio/crash");
	}
	
	/**
	 * Requires load to have run, since it calls the player and samples directly.
	 */
	public void stop ()
	{
		player.stop ();
		stream_steam.stop ();
		stream_diesel.stop ();
		stream_electric.stop ();
	
		stream_whistle.stop ();
		stream_whistle2.stop ();
		stream_whistle3.stop ();
		stream_stopsteam.stop ();
		stream_stopdiesel.stop ();
		stream_stopelectric.stop ();
	}
	
	
	public void unload ()
	{
		factory.unload ();
	}
	
	
	/** 
	 * Compute the volume given to the player at a specified distance. 
	 */
	public float getVolume (float distance_to_ear, float height)
	{
		// Distances within 400 are treated as 401, so the falloff term below starts just above 0.
		if (distance_to_ear <= 400) {
			distance_to_ear = 401;
		}
		
		// Height sets the base volume: height 20 gives 1, and height 40 gives 1 - 1200/3200 =
		// 0.625.
		float volume = 1 - (((height * height) - 400) / 3200);
		
		if (volume < 0.01f) {
			volume = 0.01f;
		}
		
		// Attenuation grows with distance and grows more slowly for quieter bases: height 40 at
		// distance 500 gives 0.625 / (100 / 142.5 + 1) ≈ 0.367, while height 20 at distance 500
		// gives 1 / (100/30 + 1) ≈ 0.23.
		volume /= ((distance_to_ear - 400) / (300 * ((1 - volume) + 0.1f)) + 1); 
		
		if (volume > 1) {
			volume = 1;
		}
		
		// Results under 0.01 become 0, and the distance play methods test for > 0 to skip playing.
		if (volume < 0.01f) {
			volume = 0;
		}
		
		return volume;
	}
	
	
	
	public void playButton ()
	{
		if (has_sound) {
			button.play (1, 1);
		}
	}
	
	public void playButton2 ()
	{
		if (has_sound) {
			button2.play (1, 1);
		}
	}
	
	public void playRail ()
	{
		if (has_sound) {
			rail.play (1, 1);
		}
	}
	
	public void playError ()
	{
		if (has_sound) {
			error.play (1, 1);
		}
	}
	
	public void playMsgClose ()
	{
		if (has_sound) {
			msgclose.play (1, 1);
		}
	}
	
	public void playPlant ()
	{
		if (has_sound) {
			plant.play (1, 1);
		}
	}
	
	public void playMoney ()
	{
		if (has_sound) {
			money.play (1, 1);
		}
	}
	
	public void playMoneyWithDistance (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			// Stricter than the other distance sounds: money plays only when the volume exceeds
			// 0.1.
			if (gvolume > 0.1f) {
				money.play (gvolume, gvolume);
			}
		}
	}
	
	
	public void playWin ()
	{
		if (has_sound) {
			win.play (1, 1);
		}
	}
	
	public void playWin2 ()
	{
		if (has_sound) {
			win2.play (1, 1);
		}
	}
	
	public void playMsg ()
	{
		if (has_sound) {
			msg.play (1, 1);
		}
	}
	
	public void playCrash ()
	{
		if (has_sound) {
			// The cooldown is renewed on every call, even when nothing plays, so a run of crashes
			// less than 2000 units apart plays the sample once.
			if (crash_t <= 0) {
				crash.play (1, 1);
			}
			
			crash_t = 2000;
		}
	}

		
	
	/** Set the volume for steam. */
	public void playSteam (float distance_to_ear, float height, float volume)
	{
		if (has_sound) {
			// Only a source nearer than any reported since reset replaces the stored volume, which
			// is the attenuated volume times the caller's volume.
			if (distance_to_ear < steam_distance) {
				steam_volume = getVolume (distance_to_ear, height) * volume;
				steam_distance = distance_to_ear;
			}
		}
	}

	/** Set the volume for diesel. */
	public void playDiesel (float distance_to_ear, float height, float volume)
	{
		if (has_sound) {
			if (distance_to_ear < diesel_distance) {
				diesel_volume = getVolume (distance_to_ear, height) * volume;
				diesel_distance = distance_to_ear;
			}
		}
	}


	/** Set the volume for electric. */
	public void playElectric (float distance_to_ear, float height, float volume)
	{
		if (has_sound) {
			if (distance_to_ear < electric_distance) {
				electric_volume = getVolume (distance_to_ear, height) * volume;
				electric_distance = distance_to_ear;
			}
		}
	}

	/** Play a one-shot whistle sound. */
	public void playWhistle (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			if (gvolume > 0) {
				stream_whistle.play (gvolume, gvolume);
			}
		}
	}	
	
	/** Play the second one-shot whistle sound. */
	public void playWhistle2 (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			if (gvolume > 0) {
				stream_whistle2.play (gvolume, gvolume);
			}
		}
	}
	
	/** Play the third one-shot whistle sound. */
	public void playWhistle3 (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			if (gvolume > 0) {
				stream_whistle3.play (gvolume, gvolume);
			}
		}
	}
	
	
	
	public void playStopSteam (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			if (gvolume > 0) {
				stream_stopsteam.play (gvolume, gvolume);
			}
		}
	}
	
	public void playStopDiesel (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			if (gvolume > 0) {
				stream_stopdiesel.play (gvolume, gvolume);
			}
		}
	}
	
	public void playStopElectric (float distance_to_ear, float height)
	{
		if (has_sound) {
			float gvolume = getVolume (distance_to_ear, height);
			
			if (gvolume > 0) {
				stream_stopelectric.play (gvolume, gvolume);
			}
		}
	}

	

	
	/** Set the track and volume for the nearest building sound. */
	public void playBuilding (String track, float distance_to_ear, float height)
	{
		if (has_sound) {
			// Same nearest-wins rule as the engine loops; building sounds are also scaled to three
			// quarters.
			if (distance_to_ear < building_distance) {
				building_distance = distance_to_ear;
				building_track = track;
				building_volume = getVolume (distance_to_ear, height) * 0.75f;
			}
		}
	}
	
	
	public void reset ()
	{
		// Skipped while sound is off; update ignores these values in that state.
		if (has_sound) {
			building_track = null;
			building_volume = 0;
			// 1000000000 is above the 100000 cutoff in update, so an engine type with no play call
			// this pass gets stopped.
			building_distance = 1000000000;
			
			steam_distance = 1000000000;
			diesel_distance = 1000000000;
			electric_distance = 1000000000;
		}
	}
	
	
	public void update (float dtime)
	{
		// The body runs only after at least 200 time units have built up. The crash cooldown
		// counts all of them down, then limit_t is zeroed.
		limit_t += dtime;
		
		if (limit_t < 200) {
			return;
		}
		
		// Subtracts the whole accumulated time, which is at least 200 units per pass.
		if (crash_t > 0) {
			crash_t -= limit_t;
		}
		
		limit_t = 0;
		
		// Building sound
		if (has_sound) {
			
			// With no building reported, the player is stopped on every pass, not only when the
			// state changes.
			if (building_track == null) {
				current_track = null;
				player.stop ();
			} else {
				// This is a reference comparison: the looping track restarts only when a different
				// String object is passed, even if its text is equal.
				if (current_track != building_track) {
					player.stop ();
					player.play (building_track, building_volume, building_volume, true);
					current_track = building_track;
				}
			}

			// The volume is refreshed on every pass, so it follows whichever building is currently
			// nearest.
			if (current_track != null) {
				player.setVolume (building_volume, building_volume);
			}

			
			// Steam loop	
			if (steam_distance > 100000) {
				if (stream_steam.isPlaying ()) {
					stream_steam.stop ();
				}
			} else {
				if (steam_volume > 0) {
					if (!stream_steam.isPlaying ()) {
						stream_steam.play (steam_volume, steam_volume);
					}
				} else {
					if (stream_steam.isPlaying ()) {
						stream_steam.stop ();
					}
				}
			}
			
			// Playing loops are set to the current nearest volume on every pass.
			if (stream_steam.isPlaying ()) {
				stream_steam.setVolume (steam_volume, steam_volume);
			}
			

			// Diesel loop
			if (diesel_distance > 100000) {
				if (stream_diesel.isPlaying ()) {
					stream_diesel.stop ();
				}
			} else {
				if (diesel_volume > 0) {
					if (!stream_diesel.isPlaying ()) {
						stream_diesel.play (diesel_volume, diesel_volume);
					}
				} else {
					if (stream_diesel.isPlaying ()) {
						stream_diesel.stop ();
					}
				}
			}
			
			if (stream_diesel.isPlaying ()) {
				stream_diesel.setVolume (diesel_volume, diesel_volume);
			}
			
			
			// Electric loop
			if (electric_distance > 100000) {
				if (stream_electric.isPlaying ()) {
					stream_electric.stop ();
				}
			} else {
				if (electric_volume > 0) {
					if (!stream_electric.isPlaying ()) {
						stream_electric.play (electric_volume, electric_volume);
					}
				} else {
					if (stream_electric.isPlaying ()) {
						stream_electric.stop ();
					}
				}
			}
			
			if (stream_electric.isPlaying ()) {
				stream_electric.setVolume (electric_volume, electric_volume);
			}
		}
	}
}
