/*
 * Plays a running game through a Host: mission writes the save, starts the menu and opens a card,
 * and the other methods read the game's private fields through Host.field. World points are turned
 * into screen points with the camera of the last drawn frame, so look, which moves the camera and
 * draws, comes before tapWorld and dragWorld. Higher steps are built from lower ones: buildLine,
 * newTrain, configuredTrain and runningTrain each tap mode buttons in order and draw frames
 * between them. run moves game time forward by resetting the game's lasttime before each frame.
 */
package com.telrafen.game.engine;

import static org.junit.Assert.assertTrue;

import com.telrafen.Host;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Button;
import com.telrafen.splash.Splash;
import com.telrafen.system.Utils;

import java.io.IOException;

/** A player in a running game: starts missions from the map picker, taps, drags, lets time pass. */
public class Play {

    public final Host host;

    public Play(Host host) {
        this.host = host;
    }

    /** Starts the app at the given level and opens mission card k from the map picker. */
    public static Play mission(int level, int k) throws IOException {
        // The save holds 1000 hats and the given level. Card k has a button only when k is at most
        // level.
        MenuTest.writeFile("player.save", 1000, level);
        Host host = Host.startMenu();
        Play play = new Play(host);
        play.openMission(k);
        return play;
    }

    public void openMission(int k) {
        Menu menu = host.menu();
        // Opens the picker and draws one frame to build the cards, then reveals the card, taps it
        // and draws three frames to load the game.
        host.tap((Splash) Host.field(menu, "splash_main"), "play");
        host.frame();
        Button card = (Button) ((List<?>) Host.field(menu, "missions_buttons")).get(k);
        MenuTest.reveal(host, card);
        host.tap(card);
        host.frames(3);
        assertTrue("the game is loaded", host.game() != null && Host.field(host.game(), "view_map") != null);
    }

    public Game game() {
        return host.game();
    }

    public ViewMap view() {
        return game().getViewMap();
    }

    public Object mode() {
        return Host.field(view(), "mode");
    }

    public Splash splash(Object mode) {
        // Shop and train-config modes keep their screen in "splash_item", and every other mode
        // keeps it in "splash".
        return (Splash) Host.field(mode, mode instanceof ModeShop || mode instanceof ModeTrainConfig ? "splash_item" : "splash");
    }

    /** Taps a button of the current mode's screen. */
    public void tap(String button) {
        host.tap(splash(mode()), button);
    }

    /** Closes the open message. */
    public void closeMessage() {
        assertTrue("a message is open", mode() instanceof ModeMessage);
        // Tapping "tapexit" closes the message, and one frame lets the next mode take over.
        tap("tapexit");
        host.frame();
    }

    /** Screen position of a point of the world, as the last frame's camera sees it. */
    public float[] screen(Vector world) {
        Vector res = new Vector();
        // The world point gets w = 1 before projection; only the screen x and y are returned.
        view().getCamera().worldToScreen(res, new Vector(world.x(), world.y(), world.z(), 1));
        return new float[] { res.x(), res.y() };
    }

    /** Points the camera at (x, z) and draws a frame so picking sees it. */
    public void look(float x, float z) {
        // Two frames follow lookAt, because screen() uses the camera of the last drawn frame.
        view().lookAt(x, z);
        host.frames(2);
    }

    public void tapWorld(Vector world) {
        float[] p = screen(world);
        host.tap(p[0], p[1]);
    }

    public void dragWorld(Vector from, Vector to) {
        float[] a = screen(from);
        float[] b = screen(to);
        host.drag(a[0], a[1], b[0], b[1], 6);
    }

    /** Lets game time pass in steps of step_ms, as frames at that rate would. */
    public void run(int ms, int step_ms) {
        // run(1000, 100) draws 10 frames. Before each frame the game's lasttime is set to step_ms
        // before the current microTime(), so each frame sees a gap of step_ms. The loop stops
        // early if the game is gone, for example after a win returns to the menu.
        for (int t = 0; t < ms; t += step_ms) {
            Game g = game();
            if (g == null) return;
            Host.setField(g, "lasttime", Utils.microTime() - step_ms);
            host.frame();
        }
    }

    public Building building(String name) {
        return game().getMapManager().getBuilding(name);
    }

    /** The first building of a type that no scenario names. */
    public Building buildingOfType(String type) {
        // The type object is looked up by name and matched by identity. Returns null if no
        // building has that type.
        Object wanted = ((com.telrafen.ptypes.MapObject) Host.field(game().getBuildingManager(), "buildings_types")).get(type);
        List<?> all = (List<?>) Host.field(game().getBuildingManager(), "buildings");
        for (int i = 0; i < all.size(); i++) {
            if (Host.field(all.get(i), "building_type") == wanted) return (Building) all.get(i);
        }
        return null;
    }

    public Station station(Building b) {
        return (Station) Host.field(b, "station");
    }

    /** The end switch of a station's first track that lies toward the given point. */
    public RailSwitch stationSwitch(Building b, Vector toward) {
        Rail r = station(b).getRail();
        // Picks the end of the rail, rs_start or rs_end, that lies closer to the given point in
        // the x-z plane; on a tie it picks rs_end.
        RailSwitch s = (RailSwitch) Host.field(r, "rs_start");
        RailSwitch e = (RailSwitch) Host.field(r, "rs_end");
        return dist(s.getPos(), toward) < dist(e.getPos(), toward) ? s : e;
    }

    public static float dist(Vector a, Vector b) {
        // The height y is ignored, so distances are measured on the ground plane.
        float dx = a.x() - b.x(), dz = a.z() - b.z();
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    /** Closes the messages that open by themselves until the map's eye mode shows. */
    public void eye() {
        while (mode() instanceof ModeMessage) closeMessage();
        assertTrue(mode() instanceof ModeEye);
    }

    /** In build mode, drags a line from a's station switch to b's, then leaves build mode. */
    public void buildLine(Building a, Building b) {
        tap("rail");
        // The switches are chosen to face each other, and the camera centres on their midpoint so
        // both ends are on screen during the drag.
        RailSwitch from = stationSwitch(a, b.getPos()), to = stationSwitch(b, a.getPos());
        look((from.getPos().x() + to.getPos().x()) / 2, (from.getPos().z() + to.getPos().z()) / 2);
        dragWorld(from.getPos(), to.getPos());
        tap("exit");
        host.frame();
        eye();
    }

    /** Buys a train and plants its first two flags on a's and b's station tracks. */
    public Train newTrain(Building a, Building b) {
        tap("train");
        host.frame();
        // The bought train is taken as the last in the manager's list. Then the first two flags go
        // on a's and b's station tracks.
        Train t = (Train) trains().getLast();
        plant(a);
        plant(b);
        host.frame();
        return t;
    }

    /** A new train between a and b, its route confirmed: the car screen is open. */
    public Train configuredTrain(Building a, Building b) {
        Train t = newTrain(a, b);
        // "yes" confirms the route and opens the car screen, which runningTrain reads.
        tap("yes");
        return t;
    }

    public void plant(Building b) {
        Rail r = station(b).getRail();
        // The camera centres on the rail first, so its centre lies on screen when tapped.
        look(r.getCenter().x(), r.getCenter().z());
        tapWorld(r.getCenter());
    }

    /** A new train between a and b with one car bought, started. */
    public Train runningTrain(Building a, Building b) {
        return runningTrain(a, b, null);
    }

    /** A new train between a and b with one car for the resource (the last car offered if null), started. */
    public Train runningTrain(Building a, Building b, String resource) {
        return runningTrain(a, b, resource, 1);
    }

    /** As above with that many cars. */
    public Train runningTrain(Building a, Building b, String resource, int cars) {
        Train t = configuredTrain(a, b);
        host.frame();
        // carbuys and cartypes are read as parallel lists. The car defaults to the last buy
        // button, and for a named resource the last non-engine type carrying it decides the index.
        // For example, if type 2 carries timber, button 2 is tapped cars times.
        List<?> buys = (List<?>) Host.field(mode(), "carbuys"), types = (List<?>) Host.field(mode(), "cartypes");
        int car = buys.size() - 1;
        for (int i = 0; resource != null && i < types.size(); i++) {
            TrainCarType type = (TrainCarType) types.get(i);
            if (!type.isEngine() && type.getResource() == game().getResourceManager().getResource(resource)) car = i;
        }
        MenuTest.reveal(host, (Button) buys.get(car));
        for (int i = 0; i < cars; i++) host.tap((Button) buys.get(car));
        // Leaves the car screen, then starts the train, with one frame after each tap.
        tap("exit");
        host.frame();
        tap("button_startrain");
        host.frame();
        return t;
    }

    public List<?> trains() {
        return (List<?>) Host.field(game().getTrainManager(), "trains");
    }

    public int railCount() {
        return game().getRailManager().getRailList().size();
    }
}
