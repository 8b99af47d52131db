/*
 * Starts each of missions 1 to 24 through Play, as a player with every card unlocked, and checks
 * the opening goals message and that each named building has a station with a rail. Two missions
 * are then played to a win. Woodstock is won by running trains. China is won by selling,
 * delivering and crediting directly, after which the reward screen and the player's new level and
 * hats are checked. Each game is reached through the menu, so the menu, the save file and the game
 * all take part.
 */
package com.telrafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telrafen.Host;
import com.telrafen.game.economy.ResourceType;
import com.telrafen.splash.Label;
import com.telrafen.splash.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Missions 1 to 24, each started from the map picker as a player who reached it. */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    /** Map card index, the scenario's goal-key prefix, and the buildings it names. */
    static final Object[][] MISSIONS = {
        { 1, "abilene", "abilene" },
        { 2, "seaside", "seaside" },
        { 3, "woodstock", "woodstock" },
        { 4, "johannesburg", "johannesburg" },
        { 5, "geneva", "geneva" },
        { 7, "barcelona", "barcelona port port2" },
        { 8, "japan", "tokyo yoko chiba keihin" },
        { 9, "oslo", "oslo port" },
        { 10, "helsinki", "helsinki turku kotka" },
        { 11, "florence", "florence bologna modena" },
        { 12, "kenya", "mombasa nairobi port" },
        { 13, "brazil", "rio saopaulo curitiba port" },
        { 14, "canada", "montreal quebec sherbrooke portland" },
        { 15, "india", "pune mumbai nashik surat plant port1 port2" },
        { 16, "germany", "berlin magdeburg hannover hamburg schwerin" },
        { 17, "uk", "london canterbury portsmouth bristol worcester nottingham norwich" },
        { 18, "russia", "norilsk" },
        { 19, "australia", "alice longreach charleville" },
        { 20, "goldrush", "sf sc cc st" },
        { 21, "arabia", "riyadh dammam kuwait" },
        { 22, "texas", "houston dallas austin sanantonio" },
        { 23, "france", "paris lyon lille nantes bordeau port" },
        { 24, "china", "shanghai changzhou nanjing yangzhou taizhou suzhou port plant" },
    };

    @Test
    public void everyMissionStartsWithItsGoalsAndItsBuildingsAtTheirStations() throws Exception {
        // Level 26 unlocks every card, so each card index is a valid index into the picker's
        // buttons.
        for (Object[] m : MISSIONS) {
            int card = (Integer) m[0];
            Play p = Play.mission(26, card);
            Game game = p.game();
            String name = (String) m[1];
            // The launcher's level must equal the card index; the name serves only as the failure
            // message.
            assertEquals(name, ((ScenarioLauncher) Host.field(game, "scenario_launcher")).getLevel(), card);

            // A mission opens in message mode with its default panel shown, which lists the goals.
            assertTrue(name + " opens on its goals", p.mode() instanceof ModeMessage);
            assertTrue(((Layout) Host.field(p.mode(), "defaultpanel")).isShown());
            // Goals are counted by looking up the keys name+"g1", name+"g2" and so on, until a
            // lookup returns "?UNDEF?". For example, if "abileneg1" and "abileneg2" exist but
            // "abileneg3" does not, goals is 2.
            int goals = 0;
            while (!"?UNDEF?".equals(game.getTranslation(name + "g" + (goals + 1)))) goals++;
            assertTrue(goals > 0);
            // The message screen has five rows, g1lbl to g5lbl: rows up to the goal count are
            // shown with text of some width, and the rest are hidden.
            for (int g = 1; g <= 5; g++) {
                Label row = (Label) p.splash(p.mode()).get("g" + g + "lbl");
                assertEquals(name + " goal " + g, g <= goals, row.isShown());
                if (g <= goals) assertTrue(row.getTextWidth() > 0);
            }

            // The building names are separated by spaces. Each must exist on the map and have a
            // station that points back to it and has a rail.
            for (String building : ((String) m[2]).split(" ")) {
                Building b = p.building(building);
                assertNotNull(name + ": " + building, b);
                Station s = p.station(b);
                assertNotNull(name + ": " + building + " has a station", s);
                assertSame(b, s.getBuilding());
                assertTrue(s.getRail() != null);
            }
            p.host.frames(3);
            // The controller is paused, stopped and destroyed before the next mission opens in a
            // new Host.
            p.host.controller.pause().stop().destroy();
        }
    }

    @Test
    public void woodstockIsWonByLumberFromTheSawmillFedByTheLumberMill() throws Exception {
        // Level 3 with card 3 is woodstock.
        Play p = Play.mission(3, 3);
        p.eye();
        Building woodstock = p.building("woodstock");
        // The mill and sawmill are found by type, because the scenario names only the town.
        Building mill = p.buildingOfType("lumbermill"), sawmill = p.buildingOfType("sawmill");
        p.buildLine(mill, sawmill);
        p.buildLine(sawmill, woodstock);
        // Two timber cars run from mill to sawmill, and eye() closes any message that opened
        // before the second train is bought.
        p.runningTrain(mill, sawmill, "timber", 2);
        p.eye();
        p.runningTrain(sawmill, woodstock, "lumber", 2);
        ResourceType lumber = p.game().getResourceManager().getResource("lumber");
        // Allows up to 600 runs of one game second each, in 100 ms frames, and closes every
        // message that is not the win.
        for (int i = 0; i < 600 && !GameTest.won(p); i++) {
            p.run(1000, 100);
            if (p.mode() instanceof ModeMessage && !GameTest.won(p)) p.closeMessage();
        }
        assertTrue("timber went to the sawmill", p.game().getResourceManager().getResource("timber").getDelivered() > 0);
        assertTrue(lumber.getDelivered() >= 10);
        assertTrue(GameTest.won(p));
        // Exiting the win message returns to the menu: level goes from 3 to 4 and hats from the
        // 1000 that Play.mission saved to 1100.
        p.tap("tapexit");
        p.host.frames(3);
        Player player = (Player) Host.field(p.host.app(), "player");
        assertEquals(4, player.getLevel());
        assertEquals(1100, player.getHats());
        assertTrue((Boolean) Host.field(p.host.menu(), "show_maps"));
    }

    @Test
    public void winningChinaTakesThePlayerPastTheLastRewardAndShowsTheGoldReward() throws Exception {
        // Level 24 with card 24 is china.
        Play p = Play.mission(24, 24);
        p.eye();
        Game game = p.game();
        ResourceType passenger = game.getResourceManager().getResource("passenger"), mail = game.getResourceManager().getResource("mail");
        // Each city is sold five passengers and then five mail, with 600 ms of frames after each
        // batch, and must reach level 3.
        for (String city : "shanghai changzhou nanjing yangzhou taizhou suzhou".split(" ")) {
            for (int i = 0; i < 5; i++) p.building(city).sell(passenger);
            p.run(600, 100);
            for (int i = 0; i < 5; i++) p.building(city).sell(mail);
            p.run(600, 100);
            assertEquals(city + " grew with its deliveries", 3, p.building(city).getLevel());
        }
        ResourceType chemical = game.getResourceManager().getResource("chemical");
        // Chemicals, money and train income are credited directly instead of earned, and buying a
        // train needs the money set just before.
        for (int i = 0; i < 25; i++) chemical.deliver();
        game.setMoney(200000);
        p.tap("train");
        ((Train) p.trains().getFirst()).addIncome(20000);
        // At most five one-second runs are allowed for the win to appear.
        for (int i = 0; i < 5 && !GameTest.won(p); i++) {
            p.run(1000, 100);
            if (p.mode() instanceof ModeMessage && !GameTest.won(p)) p.closeMessage();
        }
        assertTrue(GameTest.won(p));

        p.tap("tapexit");
        p.host.frames(4);
        Player player = (Player) Host.field(p.host.app(), "player");
        // Level 26 lies past the last reward entry. The hats expected are 1000 + 1000 + 50000 =
        // 52000, the first 1000 being the hats Play.mission saved.
        assertEquals("past the gold reward entry", 26, player.getLevel());
        Menu menu = p.host.menu();
        assertTrue((Boolean) Host.field(menu, "show_reward"));
        Layout reward = (Layout) MenuTest.screen(menu, "splash_reward").get("reward");
        assertSame(Host.field(menu, "win"), ((com.telrafen.ptypes.List<?>) Host.field(reward, "children")).getFirst());
        assertEquals(1000 + 1000 + 50000, player.getHats());
    }
}
