/*
 * Owns one pool for each visual effect and sends the emit, compute and draw calls to it, so the
 * rest of the game reaches all effects through one object. compute advances all six pools on every
 * call, whatever is drawn.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Camera;
import com.telrafen.mermaid.Vector;

public class FXManager {

    private FXSteamSmoke steam_smoke;
    private FXDieselSmoke diesel_smoke;
    private FXSmokeBuilding building_smoke;
    private FXSmokeCrash crash_smoke;
    private FXFireCrash crash_fire;
    private FXExplosionCrash crash_explosion;

    public FXManager(Game game) {
        steam_smoke = new FXSteamSmoke(game);
        diesel_smoke = new FXDieselSmoke(game);
        building_smoke = new FXSmokeBuilding(game);
        crash_smoke = new FXSmokeCrash(game);
        crash_fire = new FXFireCrash(game);
        crash_explosion = new FXExplosionCrash(game);
    }

    public void emitSteamSmoke(Vector pos) {
        steam_smoke.emit(pos);
    }

    public void emitDieselSmoke(Vector pos) {
        diesel_smoke.emit(pos);
    }

    public void emitBuildingSmoke(Vector pos) {
        building_smoke.emit(pos);
    }

    public void emitCrashSmoke(Vector pos) {
        crash_smoke.emit(pos);
    }

    public void emitCrashFire(Vector pos) {
        crash_fire.emit(pos);
    }

    public void emitCrashExplosion(Vector pos) {
        crash_explosion.emit(pos);
    }

    public void compute(float dtime) {
        steam_smoke.compute(dtime);
        diesel_smoke.compute(dtime);
        building_smoke.compute(dtime);
        crash_smoke.compute(dtime);
        crash_fire.compute(dtime);
        crash_explosion.compute(dtime);
    }

    /**
     * When draw_trains is false, only the building smoke is drawn; the other five pools are
     * skipped, but compute still ages them.
     */
    public void draw(Camera camera, boolean draw_trains) {
        if (draw_trains) {
            steam_smoke.draw(camera);
            diesel_smoke.draw(camera);
            crash_smoke.draw(camera);
            crash_fire.draw(camera);
            crash_explosion.draw(camera);
        }
        building_smoke.draw(camera);
    }

}
