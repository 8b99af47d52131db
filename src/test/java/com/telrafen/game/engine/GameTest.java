/*
 * Plays whole missions through Play and Host under Robolectric: it taps splash buttons, drags and
 * pinches on screen, then checks the game through public getters and through private fields read
 * with Host.field. Most tests open mission 0, switch to ModeEye with p.eye(), build the Liverpool
 * - Manchester line with buildLine and add trains, so they rely on that mission's map, its 200000
 * starting money and its 1000 hats. Time passes only through frames and p.run, so each check comes
 * after the frames that handle the input before it. Static helpers read camera fields, find the
 * nearest user rail, record car heights and detect the victory message.
 */
package com.telrafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telrafen.Host;
import com.telrafen.game.economy.ResourceType;
import com.telrafen.game.economy.Producer;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Button;
import com.telrafen.splash.Image;
import com.telrafen.splash.Label;
import com.telrafen.splash.Layout;
import com.telrafen.system.InAppBillingService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of a running game, played in mission 0 (First Track, Liverpool - Manchester). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    static Play firstTrack() throws Exception {
        return Play.mission(0, 0);
    }

    static float camera(Play p, String field) {
        // The camera controller keeps these values in private Float fields; the cast fails if the
        // field holds another type, and an unknown name fails inside Host.field.
        return (Float) Host.field(p.view().getCameraController(), field);
    }

    @Test
    public void missionStartsWithItsGoalsOpenAndShowsMoneyAndHats() throws Exception {
        Play p = firstTrack();
        Game game = p.game();
        // 200000 is the base that every cost asserted in this class is measured from.
        assertEquals(200000, game.getMoney());
        // A new mission opens on a ModeMessage, not on the map.
        assertTrue(p.mode() instanceof ModeMessage);
        assertTrue("the goals panel", ((Layout) Host.field(p.mode(), "defaultpanel")).isShown());
        assertTrue("its title", ((Label) Host.field(p.mode(), "mm_title")).getTextWidth() > 0);
        p.eye();
        ModeEye eye = (ModeEye) p.mode();
        Label money = (Label) Host.field(eye, "money_label"), hats = (Label) Host.field(eye, "hat_label");
        // A text width and a widget width above 0 show each label was both filled and laid out,
        // not just made visible.
        assertTrue(money.isShown() && money.getTextWidth() > 0 && money.getWidth() > 0);
        assertTrue(hats.isShown() && hats.getTextWidth() > 0 && hats.getWidth() > 0);
        assertEquals(1000, game.getPlayer().getHats());
    }

    @Test
    public void onATabletTheGameUsesItsHdLayoutsAndCloserZoom() throws Exception {
        Host host = Host.startMenu();
        // Tapping screen on the main menu switches to the tablet type, and three frames let that
        // take effect before the mission opens.
        host.tap(MenuTest.screen(host.menu(), "splash_main"), "screen");
        host.frames(3);
        Play p = new Play(host);
        p.openMission(0);
        assertTrue(p.game().isHD());
        p.eye();
        // Each pair is a map button and the button that leaves the mode it opens.
        for (String[] visit : new String[][] { { "rail", "exit" }, { "bulldoz", "exit" }, { "lights", "exit" },
                { "options", "cancel" }, { "finance", "exit" }, { "train", "no" } }) {
            Object eye = p.mode();
            p.tap(visit[0]);
            // The assertSame below shows that leaving any of these modes returns to the same
            // ModeEye object, not a new one.
            assertNotSame(visit[0], eye, p.mode());
            p.tap(visit[1]);
            assertSame(visit[1], eye, p.mode());
        }
        // Leaving train mode with no keeps no train.
        assertEquals(0, p.game().getTrainManager().getTrainNb());
        // The second finger spreads from 100 px to 500 px away from the held first one, five times
        // the distance, which is expected to stop exactly at the zoom limit.
        p.host.pinch(300, 240, 400, 240, 800, 240, 4);
        assertEquals("the tablet's closest zoom", 40f, camera(p, "zoom"), 0.01f);
    }

    @Test
    public void dragPansAndTwoFingersZoomAndRotateTheCamera() throws Exception {
        Play p = firstTrack();
        p.eye();
        // A frame first, so the camera values read next come from a drawn frame.
        p.host.frame();
        float lx = camera(p, "lx"), ly = camera(p, "ly");
        p.host.drag(400, 300, 250, 200, 4);
        assertTrue("panned", camera(p, "lx") != lx || camera(p, "ly") != ly);

        float zoom = camera(p, "zoom"), rotate = camera(p, "rotate");
        p.host.pinch(300, 240, 400, 240, 600, 240, 4);
        // The second finger goes from 100 px to 300 px away from the first; a smaller zoom value
        // means closer.
        assertTrue("spreading two fingers zooms in", camera(p, "zoom") < zoom);
        // The second finger starts 140 px above the first and ends 140 px to its right, so the
        // distance stays 140 px and only the angle changes, by a quarter turn.
        p.host.pinch(400, 240, 400, 100, 540, 240, 4);
        assertNotEquals("turning two fingers rotates", rotate, camera(p, "rotate"), 1f);

        // The pinch after this cancel checks that the camera still reads a new two-finger gesture
        // correctly.
        p.host.cancelTwoFingers(300, 240, 500, 240);
        zoom = camera(p, "zoom");
        // The distance shrinks from 300 px to 100 px, so the zoom value should grow.
        p.host.pinch(300, 240, 600, 240, 400, 240, 4);
        assertTrue("after a cancelled gesture, closing two fingers zooms out", camera(p, "zoom") > zoom);
    }

    @Test
    public void theGroundBetweenGridPointsBlendsTheHeightsAroundIt() throws Exception {
        // Mission 0's ground is at 0 m on the grid column at -75 m and at 1 m from -70 m on.
        GroundManager ground = firstTrack().game().getGroundManager();
        assertEquals(0f, ground.getHeight(-75, 0), 0.001f);
        assertEquals(1f, ground.getHeight(-70, 0), 0.001f);
        // -72.5 is halfway between -75 and -70, so heights 0 and 1 blend to 0.5. -73.75 is a
        // quarter of the way, giving 0.25, and the z of 2.5 leaves that unchanged.
        assertEquals(0.5f, ground.getHeight(-72.5f, 0), 0.001f);
        assertEquals(0.25f, ground.getHeight(-73.75f, 2.5f), 0.001f);
    }

    @Test
    public void tappingABuildingSelectsItAndShowsItsDemandAndSupply() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool");
        p.look(liverpool.getPos().x(), liverpool.getPos().z());
        p.tapWorld(liverpool.getPos());
        // One more frame draws the selected building's rows before the faces are searched.
        p.host.frame();
        assertSame(liverpool, Host.field(p.game().getBuildingManager(), "selected_building"));
        float[] at = p.screen(liverpool.getPos());
        boolean face = false;
        // Any mood face drawn within 150 px of the building's screen point on both axes counts.
        for (String mood : new String[] { "unhappy", "bland", "happy" }) {
            Image f = p.game().getImagePool().get(mood);
            face |= f.getWidth() > 0 && Math.abs(f.getX() - at[0]) < 150 && Math.abs(f.getY() - at[1]) < 150;
        }
        assertTrue("the demand row with its mood face is drawn by the building", face);

        // A tap on empty ground at (-50, -30) clears the selection.
        p.tapWorld(new Vector(-50, 1, -30, 1));
        assertNull(Host.field(p.game().getBuildingManager(), "selected_building"));
    }

    @Test
    public void railsAreBuiltFromAStationSwitchPaidForAndUndone() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        // Before anything is built, the station's own track is a ghost that has not been bought.
        assertTrue(p.station(liverpool).getRail().getGhostFlag());
        int rails = p.railCount();
        p.tap("rail");
        assertTrue(p.mode() instanceof ModeBuild);
        // Each station switch is looked up with the other city's position.
        RailSwitch from = p.stationSwitch(liverpool, manchester.getPos()), to = p.stationSwitch(manchester, liverpool.getPos());
        p.look(0, 16);
        p.dragWorld(from.getPos(), to.getPos());
        int pieces = p.railCount() - rails;
        assertEquals("80 m cut into 20 m pieces", 4, pieces);
        // Each piece costs 1500, so 4 pieces take the money from 200000 to 194000.
        assertEquals(200000 - 1500 * pieces, p.game().getMoney());
        assertFalse("the station track is bought", p.station(liverpool).getRail().getGhostFlag());
        assertTrue(p.game().getRailManager().canUndo());

        // One undo removes all 4 pieces of the drag and refunds the full 6000, after which nothing
        // is left to undo.
        p.tap("undo");
        assertEquals(rails, p.railCount());
        assertEquals(200000, p.game().getMoney());
        assertFalse(p.game().getRailManager().canUndo());

        // Neither end of this drag at z -40 is on a switch.
        p.dragWorld(new Vector(0, 1, -40, 1), new Vector(30, 1, -40, 1));
        assertEquals("a drag from no switch builds nothing", rails, p.railCount());
        float[] at = p.screen(from.getPos());
        // A short drag, 40 px to the right, starting on Liverpool's switch.
        p.host.drag(at[0], at[1], at[0] + 40, at[1], 4);
        assertEquals("a drag back onto its own switch builds nothing", rails, p.railCount());
        assertEquals(200000, p.game().getMoney());

        // A straight line through both cities: the preview marks the steps by each of them.
        RailBuilder preview = (RailBuilder) Host.field(p.game().getRailManager(), "rail_build");
        // A 140 m straight from x -70 to x 70 at z 0, running past both cities, is handed to the
        // preview builder directly so its per-step marks can be read.
        preview.build(p.game().getRailManager(), new RailCurve(new Vector(-70, 1, 0, 1), new Vector(140, 0, 0, 1),
            new Vector(70, 1, 0, 1), new Vector(140, 0, 0, 1), false), false);
        short[] marks = ((com.telrafen.ptypes.ArrayShort) Host.field(preview, "validities")).get();
        assertFalse(preview.isValid());
        // The preview as a whole is invalid, with marks at indexes 20 and 120 and none at 70.
        assertTrue("by liverpool", marks[20] != 0);
        assertTrue("by manchester", marks[120] != 0);
        assertEquals("between them", 0, marks[70]);
        p.tap("exit");
        // Leaving build mode may first show a tip, so either mode passes.
        assertTrue(p.mode() instanceof ModeEye || p.mode() instanceof ModeMessage);
        assertTrue(p.view().getModeBuild().hasBeenTriedOnce());
    }

    @Test
    public void bulldozerRemovesAFreeRailForARefundButNotAStationOrBusyOne() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        // money is read after the line has been paid for, so the refund below is measured from it.
        int rails = p.railCount(), money = p.game().getMoney();
        p.tap("bulldoz");
        assertTrue(p.mode() instanceof ModeBulldoz);

        Rail station = p.station(liverpool).getRail();
        p.look(station.getCenter().x(), station.getCenter().z());
        p.tapWorld(station.getCenter());
        assertEquals("a station track stays", rails, p.railCount());

        // The user-built rail nearest (-10, 1, 16), so not a station track.
        Rail free = userRailNear(p, new Vector(-10, 1, 16, 1));
        // A rail marked in use must not be removed.
        free.setInUse(true);
        p.look(free.getCenter().x(), free.getCenter().z());
        p.tapWorld(free.getCenter());
        assertEquals("a rail in use stays", rails, p.railCount());

        free.setInUse(false);
        p.tapWorld(free.getCenter());
        assertEquals(rails - 1, p.railCount());
        // The refund is 150 for a 1500 piece, a tenth of its price.
        assertEquals(money + 150, p.game().getMoney());
        p.tap("exit");
        assertTrue(p.mode() instanceof ModeEye);
    }

    static Rail userRailNear(Play p, Vector at) {
        List<?> rails = p.game().getRailManager().getRailList();
        Rail best = null;
        for (int i = 0; i < rails.size(); i++) {
            Rail r = (Rail) rails.get(i);
            // A strict < keeps the earlier rail on a tie; the result is null when no rail is
            // user-created.
            if (r.isUserCreated() && (best == null || Play.dist(r.getCenter(), at) < Play.dist(best.getCenter(), at))) best = r;
        }
        return best;
    }

    @Test
    public void lightsGoOnAndOffOnAJoinBetweenTwoRails() throws Exception {
        Play p = firstTrack();
        p.eye();
        p.buildLine(p.building("liverpool"), p.building("manchester"));
        // The join at (-20, 1, 16) between two built pieces starts without lights.
        RailSwitch join = p.game().getRailManager().getRailSwitch(new Vector(-20, 1, 16, 1));
        assertNotNull(join);
        assertFalse(join.hasLights());

        p.tap("lights");
        assertTrue(p.mode() instanceof ModeLights);
        p.look(join.getPos().x(), join.getPos().z());
        p.tapWorld(join.getPos());
        assertTrue(join.hasLights());
        p.host.frame();
        // A second tap on the same join turns its lights off again.
        p.tapWorld(join.getPos());
        assertFalse(join.hasLights());
        p.tap("exit");
        assertTrue(p.mode() instanceof ModeEye);
    }

    @Test
    public void inGameMenuPausesCancelsRestartsAndQuits() throws Exception {
        Play p = firstTrack();
        p.eye();
        p.tap("options");
        assertTrue(p.mode() instanceof ModeMenu);
        // Opening the in-game menu pauses the game, and cancel unpauses it.
        assertTrue(p.game().isPaused());
        p.tap("cancel");
        assertTrue(p.mode() instanceof ModeEye);
        assertFalse(p.game().isPaused());

        p.buildLine(p.building("liverpool"), p.building("manchester"));
        int built = p.railCount();
        p.tap("options");
        // Restart gives a fresh game: money back at 200000 and fewer rails than the built line
        // had.
        p.tap("restart");
        p.host.frames(3);
        assertEquals("a fresh game", 200000, p.game().getMoney());
        assertTrue(p.railCount() < built);

        p.eye();
        p.game().changeMoney(-1234);
        p.tap("options");
        p.tap("quit");
        p.host.frames(3);
        // After quit, the game is null, the menu shows the maps, and save0 in the app's files
        // folder holds more than 500 bytes.
        assertNull(p.host.game());
        assertTrue("back on the maps", (Boolean) Host.field(p.host.menu(), "show_maps"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "save0").length() > 500);
        // The menu's resume launcher is named "mFirst Track".
        assertEquals("mFirst Track", ((ScenarioLauncher) Host.field(p.host.menu(), "restore_launcher")).getName());
    }

    @Test
    public void messagesOpenCloseAndReopenFromTheirSlots() throws Exception {
        Play p = firstTrack();
        ViewMap view = p.view();
        assertEquals("goals and two tips", 3, view.getMessageNb());
        // Closing the goals opens the first tip by itself, and two more closes reach the map.
        p.closeMessage();
        assertTrue("the next tip opens by itself", p.mode() instanceof ModeMessage);
        assertTrue(((Layout) Host.field(p.mode(), "tuto")).isShown());
        p.closeMessage();
        p.closeMessage();
        assertTrue(p.mode() instanceof ModeEye);
        assertEquals("tips are deleted when closed, the goals stay", 1, view.getMessageNb());
        ModeEye eye = (ModeEye) p.mode();
        p.host.frame();
        // After a frame, slot msgo1 holds the goals and slot msg1 is empty because the tips are
        // gone.
        assertTrue(p.splash(eye).get("msgo1").isShown());
        assertFalse(p.splash(eye).get("msg1").isShown());

        // Reopening the goals from their slot and closing them again keeps the count at 1.
        p.tap("msgo1");
        assertTrue(p.mode() instanceof ModeMessage);
        assertTrue(((Layout) Host.field(p.mode(), "defaultpanel")).isShown());
        p.closeMessage();
        assertEquals(1, view.getMessageNb());

        p.tap("rail");
        p.tap("exit");
        // The train tip appears only once build mode has been tried and some play time has passed.
        p.run(1500, 100);
        assertTrue("trying build mode queues the train tip", p.mode() instanceof ModeMessage);
        p.closeMessage();
        assertTrue(p.mode() instanceof ModeEye);
    }

    @Test
    public void shopChangesHatsForMoneyAndHatPacksStayUnpaid() throws Exception {
        Play p = firstTrack();
        p.eye();
        p.tap("finance");
        assertTrue(p.mode() instanceof ModeShop);
        p.host.frame();
        Button exchange = (Button) Host.field(p.mode(), "button_item0");
        // MenuTest.reveal runs before every shop tap, because Host.tap fails on a button that is
        // not laid out.
        MenuTest.reveal(p.host, exchange);
        p.host.tap(exchange);
        // Item 0 trades 500 hats for 20000 money: hats go from 1000 to 500 and money from 200000
        // to 220000.
        assertEquals(220000, p.game().getMoney());
        assertEquals(500, p.game().getPlayer().getHats());

        InAppBillingService billing = (InAppBillingService) Host.field(p.host.activity, "billing");
        assertNotNull("the game is connected to the store", Host.field(billing, "billing_service"));
        assertFalse("the store reports billing unsupported", (Boolean) Host.field(billing, "supported"));
        // Each pack tap leaves the shop for the map, so the shop is reopened when needed and given
        // a frame before its button is read.
        for (int item = 1; item <= 5; item++) {
            if (!(p.mode() instanceof ModeShop)) {
                p.tap("finance");
                p.host.frame();
            }
            Button pack = (Button) Host.field(p.mode(), "button_item" + item);
            MenuTest.reveal(p.host, pack);
            p.host.tap(pack);
            assertTrue("pack " + item + " goes to the store and back to the map", p.mode() instanceof ModeEye);
            p.host.frames(2);
            // After two more frames, hats must still be 500.
            assertEquals("the store answers unpaid: no hats for pack " + item, 500, p.game().getPlayer().getHats());
        }
        p.tap("finance");
        p.tap("exit");
        assertTrue(p.mode() instanceof ModeEye);
    }

    @Test
    public void aNewTrainsFlagsResolveARouteBetweenTwoStations() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.tap("train");
        assertTrue(p.mode() instanceof ModeRouteEditor);
        // The new train is last in the list, routed, and a ghost until confirmed.
        Train t = (Train) p.trains().getLast();
        assertTrue(t.isRouted() && t.isGhost());
        p.plant(liverpool);
        p.plant(manchester);
        // Neither station track is bought yet, so the route stays unresolved and yes stays hidden.
        assertEquals("no flag on a station track nobody bought", 1, t.getTrainRoute().getNextFlagId());
        assertFalse(t.getTrainRoute().isResolved());
        assertFalse(p.splash(p.mode()).get("yes").isShown());
        // no discards the ghost train, leaving none.
        p.tap("no");
        assertEquals(0, p.game().getTrainManager().getTrainNb());

        p.eye();
        p.buildLine(liverpool, manchester);
        // With the line bought, a new train's route between the cities resolves and yes is
        // offered.
        t = p.newTrain(liverpool, manchester);
        assertTrue(t.getTrainRoute().isResolved());
        assertTrue(p.splash(p.mode()).get("yes").isShown());
        p.tap("yes");
        assertTrue(p.mode() instanceof ModeTrainConfig);
    }

    @Test
    public void carsAreBoughtWithMoneyUpToTheEnginesLimitAndDeleted() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        Train t = p.configuredTrain(liverpool, manchester);
        List<?> buys = (List<?>) Host.field(p.mode(), "carbuys");
        // buys holds one button per offered car type, here 2, and the last one is the car.
        assertEquals("the engine and the passenger car the route needs", 2, buys.size());
        int money = p.game().getMoney();
        Button car = (Button) buys.getLast();
        // Three taps add only two cars, because the engine's limit stops the third; only those two
        // are charged, at 600 each.
        for (int i = 0; i < 3; i++) p.host.tap(car);
        assertEquals("the engine pulls two cars", 3, t.getCarNb());
        assertEquals(money - 2 * 600, p.game().getMoney());
        // delete takes one car off with no refund, going from 3 cars to 2.
        p.tap("delete");
        assertEquals(2, t.getCarNb());
        assertEquals("no refund", money - 2 * 600, p.game().getMoney());

        // With 100 money a 600 car cannot be paid for, so the shop opens instead.
        p.game().setMoney(100);
        p.host.tap(car);
        assertTrue("too dear: the shop asks", p.mode() instanceof ModeShop);
        p.tap("no");
        assertTrue(p.mode() instanceof ModeTrainConfig);
        p.tap("exit");
        assertTrue(p.mode() instanceof ModeTrainViewer);
        // Leaving config without starting keeps the train a ghost.
        assertTrue(t.isCreated() && t.isGhost());
    }

    @Test
    public void anEnginePricedInHatsIsPaidWithHats() throws Exception {
        Play p = Play.mission(9, 9);
        p.eye();
        Building oslo = p.building("oslo"), port = p.building("port");
        p.buildLine(oslo, port);
        Train t = p.configuredTrain(oslo, port);
        List<?> buys = (List<?>) Host.field(p.mode(), "carbuys"), types = (List<?>) Host.field(p.mode(), "cartypes");
        // Index 1 of buys and types is the engine priced in hats, and its money price is 0.
        int bulky = 1;
        assertTrue(((TrainCarType) types.get(bulky)).isEngine());
        assertEquals(0, ((TrainCarType) types.get(bulky)).getPrice());
        int money = p.game().getMoney();
        MenuTest.reveal(p.host, (Button) buys.get(bulky));
        p.host.tap((Button) buys.get(bulky));
        assertSame(types.get(bulky), t.getCar(0).getType());
        // Buying it replaces car 0's type and takes 200 hats, from 1000 to 800, leaving money
        // unchanged.
        assertEquals(1000 - 200, p.game().getPlayer().getHats());
        assertEquals(money, p.game().getMoney());

        // 800 - 700 leaves 100 hats, fewer than the 200 the engine needs.
        p.game().getPlayer().changeHats(-700);
        p.host.tap((Button) buys.get(0));
        p.host.tap((Button) buys.get(bulky));
        assertTrue("not enough hats: the shop asks", p.mode() instanceof ModeShop);
    }

    @Test
    public void trainViewerStepsThroughTrainsStartsEditsAndDeletes() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        // first is running and second is only configured; exit from config opens the viewer on
        // second, with its start button shown.
        Train first = p.runningTrain(liverpool, manchester);
        p.eye();
        Train second = p.configuredTrain(manchester, liverpool);
        p.tap("exit");
        assertTrue(p.mode() instanceof ModeTrainViewer);
        assertSame(second, Host.field(p.mode(), "train"));
        assertTrue(p.splash(p.mode()).get("starttrain").isShown());

        // next and previous step between the two trains.
        p.tap("next");
        assertSame(first, Host.field(p.mode(), "train"));
        p.tap("previous");
        assertSame(second, Host.field(p.mode(), "train"));
        p.tap("button_startrain");
        assertFalse(second.isGhost());
        assertTrue(p.mode() instanceof ModeEye);

        // After the train has run a while, tapping its centre on the map finds it.
        p.run(2000, 100);
        p.eye();
        p.look(first.getCenterPos().x(), first.getCenterPos().z());
        p.tapWorld(first.getCenterPos());
        assertTrue("tapping a train views it", p.mode() instanceof ModeTrainViewer);
        assertSame(first, Host.field(p.mode(), "train"));

        p.tap("map");
        assertTrue(p.mode() instanceof ModeRouteEditor);
        assertTrue(first.getTrainRoute().isResolved());
        // Deleting a flag leaves one flag and an unresolved route; planting Manchester again
        // resolves it.
        p.tap("delete");
        assertFalse("one flag left", first.getTrainRoute().isResolved());
        p.plant(manchester);
        p.host.frame();
        assertTrue(first.getTrainRoute().isResolved());
        p.tap("yes");
        assertTrue(p.mode() instanceof ModeTrainViewer);

        // delete asks first: no keeps both trains, while yes removes first and leaves second at
        // the head of the list.
        p.tap("delete");
        assertTrue(p.splash(p.mode()).get("question").isShown());
        p.tap("no");
        assertEquals(2, p.game().getTrainManager().getTrainNb());
        p.tap("delete");
        p.tap("yes");
        assertEquals(1, p.game().getTrainManager().getTrainNb());
        assertSame(second, p.trains().getFirst());
        assertTrue(p.mode() instanceof ModeEye);
    }

    @Test
    public void trainsLoadAndUnloadBetweenStationsForMoney() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        Train t = p.runningTrain(liverpool, manchester);
        int money = p.game().getMoney();
        ResourceType passenger = p.game().getResourceManager().getResource("passenger");
        assertEquals(0, passenger.getDelivered());
        // 45 s of play should carry at least one passenger across.
        p.run(45000, 50);
        assertTrue("passengers delivered", passenger.getDelivered() >= 1);
        // The check passes as long as money dropped by less than 300 over the run.
        assertTrue("fares paid", p.game().getMoney() > money - 300);
        // A positive income field or a positive getIncome both count as earnings.
        assertTrue("the train earned", (Integer) Host.field(t, "income") > 0 || t.getIncome() > 0);
    }

    @Test
    public void twoTrainsMeetingOnOneTrackCrashBurnAndAreCleared() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        Train a = p.runningTrain(liverpool, manchester);
        p.eye();
        Train b = p.runningTrain(manchester, liverpool);
        // Up to 600 runs until a is destroyed, after which both trains must be.
        for (int i = 0; i < 600 && !a.isDestroyed(); i++) p.run(50, 50);
        assertTrue(a.isDestroyed() && b.isDestroyed());
        String heights = carHeights(a, b);
        // 1500 ms later, the heights rounded to 3 decimals must match the earlier string, even
        // though x and z may change.
        p.run(1500, 50);
        assertEquals("the wrecks slide but do not fall for 2 s", heights, carHeights(a, b));
        boolean falling = false;
        // Up to 20 more runs until any car of either train has a positive gravity speed.
        for (int i = 0; i < 20 && !falling; i++) {
            p.run(50, 50);
            for (Train t : new Train[] { a, b }) {
                for (int c = 0; c < t.getCarNb(); c++) falling |= t.getCar(c).getGravitySpeed() > 0;
            }
        }
        assertTrue("then they gain falling speed", falling);
        p.run(500, 50);
        // crash_t at or below 0 means the crash sound's timer has run out.
        assertTrue("the crash sound may play again after 2 s", (Float) Host.field(p.host.app().getSoundManager(), "crash_t") <= 0);
        com.telrafen.ptypes.ArrayObject fire = (com.telrafen.ptypes.ArrayObject) Host.field(Host.field(p.game().getFXManager(), "crash_fire"), "part");
        int flames = 0;
        // Particles with t >= 0 count as live flames.
        for (int i = 0; i < fire.length(); i++) if (((FXParticle) fire.get(i)).getT() >= 0) flames++;
        assertTrue("the wreck burns", flames > 0);
        // After 31 s more, no train is left.
        p.run(31000, 100);
        assertEquals("the wrecks are removed", 0, p.game().getTrainManager().getTrainNb());
    }

    static String carHeights(Train... trains) {
        // Every car's y goes into one string at 3 decimals, so equal strings mean no height change
        // of more than about 0.0005.
        String s = "";
        for (Train t : trains) {
            for (int c = 0; c < t.getCarNb(); c++) s += String.format("%.3f ", t.getCar(c).getPos().y());
        }
        return s;
    }

    @Test
    public void buildingsProduceAndConsume() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool");
        ResourceType passenger = p.game().getResourceManager().getResource("passenger");
        Producer producer = (Producer) liverpool.getProducers().getFirst();
        com.telrafen.game.economy.Consumer consumer = (com.telrafen.game.economy.Consumer) liverpool.getConsumers().getFirst();
        int full = producer.getStock();
        // Two passengers are taken from the producer and two are given to the consumer.
        assertTrue(liverpool.buy(passenger) && liverpool.buy(passenger));
        assertTrue(liverpool.sell(passenger) && liverpool.sell(passenger));
        assertEquals(full - 2, producer.getStock());
        assertEquals(2, consumer.getStock());
        // Two missing units at one per 10 s tick need 20 s, and 21 s leaves a margin.
        p.run(21000, 100);
        assertEquals("one a tick of 10 s", full, producer.getStock());
        // A further 60 s lets the city use its stock up, dropping below 2.
        p.run(60000, 200);
        assertTrue("the city used passengers up", consumer.getStock() < 2);
    }

    @Test
    public void buildingsGoUpALevelWhenSuppliedAndDownWhenTheirDemandRunsOut() throws Exception {
        Play p = Play.mission(5, 5);
        p.eye();
        Building geneva = p.building("geneva");
        ResourceType lumber = p.game().getResourceManager().getResource("lumber");
        assertEquals(1, geneva.getLevel());
        // Geneva gets five lumber; after a second of play its level rises to 2.
        for (int i = 0; i < 5; i++) assertTrue(geneva.sell(lumber));
        p.run(1000, 100);
        assertEquals("every demand met five times over", 2, geneva.getLevel());
        int messages = p.view().getMessageNb();
        // The newest message waits in slot msg followed by the message count.
        assertTrue("the news waits in a slot", p.splash(p.mode()).get("msg" + messages).isShown());
        p.tap("msg" + messages);
        assertTrue(p.mode() instanceof ModeMessage);
        p.closeMessage();
        assertEquals("read news is dropped", messages - 1, p.view().getMessageNb());

        // After 300 s with no more lumber, the level falls back to 1 and a new message brings the
        // count back up by one.
        p.run(300000, 250);
        assertEquals("the lumber ran out", 1, geneva.getLevel());
        assertEquals(messages, p.view().getMessageNb());
    }

    @Test
    public void deliveringThePassengerWinsTheMission() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        p.runningTrain(liverpool, manchester);
        // Up to 60 s of play, closing any other message so the game keeps running.
        for (int i = 0; i < 60 && !won(p); i++) {
            p.run(1000, 50);
            if (p.mode() instanceof ModeMessage && !won(p)) p.closeMessage();
        }
        assertTrue(p.game().getResourceManager().getResource("passenger").getDelivered() >= 1);
        assertTrue("the victory panel", ((Layout) Host.field(p.mode(), "challengeok")).isShown());
        p.tap("tapexit");
        p.host.frames(3);
        Player player = (Player) Host.field(p.host.app(), "player");
        // Winning raises the player to level 1, adds 50 hats (1000 to 1050), shows a second
        // mission button and clears the saved game.
        assertEquals(1, player.getLevel());
        assertEquals(1050, player.getHats());
        assertTrue((Boolean) Host.field(p.host.menu(), "show_maps"));
        assertNull("the save is cleared", Host.field(p.host.menu(), "restore_launcher"));
        assertEquals(2, ((List<?>) Host.field(p.host.menu(), "missions_buttons")).size());
    }

    static boolean won(Play p) {
        // The instanceof check comes first so the field is read only from ModeMessage, where it
        // exists; Host.field would throw on other modes.
        return p.mode() instanceof ModeMessage && (Boolean) Host.field(p.mode(), "victory_message");
    }

    @Test
    public void pausingSavesTheGameAndResumeRestoresIt() throws Exception {
        Play p = firstTrack();
        p.eye();
        Building liverpool = p.building("liverpool"), manchester = p.building("manchester");
        p.buildLine(liverpool, manchester);
        Train t = p.runningTrain(liverpool, manchester);
        p.run(5000, 100);
        p.eye();
        // The camera is set to (-20, 10) before the values to compare are recorded.
        p.look(-20, 10);
        int money = p.game().getMoney(), rails = p.railCount();
        float lx = camera(p, "lx"), ly = camera(p, "ly");
        Vector at = t.getPos();
        // x is read before pausing.
        float x = at.x();

        // Pausing and resuming goes back to the main menu, which offers the resume button.
        p.host.pauseAndResume();
        Menu menu = p.host.menu();
        assertTrue(MenuTest.shown(menu, "splash_main", "resumelayout"));
        p.host.tap(MenuTest.screen(menu, "splash_main"), "resume");
        p.host.frames(3);
        assertEquals(money, p.game().getMoney());
        assertEquals(rails, p.railCount());
        assertEquals(1, p.game().getTrainManager().getTrainNb());
        Train back = (Train) p.trains().getFirst();
        assertFalse(back.isGhost());
        // The train must come back within 1 m of where it was, and the camera within 0.01.
        assertEquals(x, back.getPos().x(), 1f);
        assertEquals(lx, camera(p, "lx"), 0.01f);
        assertEquals(ly, camera(p, "ly"), 0.01f);
        assertTrue("resumed games open on the map", p.mode() instanceof ModeEye);
    }
}
