/*
 * Pins down how Player unlocks missions and hands out its two one-shot rewards, and how Timer
 * counts toward its period. Each test builds a fresh object, so no state is shared between the
 * tests.
 */
package com.telrafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which missions a win unlocks, when the reward screens open, and the economy's clock. */
public class PlayerRulesTest {

    @Test
    public void winningUnlocksTheNextMissionAndReplaysNeverGoBack() {
        Player p = new Player();
        // winLevel(n) raises getLevel to n + 1 only when that is higher: 0 gives 1, 3 gives 4, and
        // replays of 0 or 2 leave 4.
        p.winLevel(0);
        assertEquals(1, p.getLevel());
        p.winLevel(0);
        assertEquals("a replay unlocks nothing", 1, p.getLevel());
        p.winLevel(3);
        assertEquals(4, p.getLevel());
        p.winLevel(2);
        assertEquals(4, p.getLevel());
        assertFalse(p.validateReward1());
    }

    @Test
    public void levels6And25AreRewardsThatOpenOnceAndAreSkipped() {
        Player p = new Player();
        // Winning 5 gives 7, not 6, so the level 6 reward is stepped over; winning 24 likewise
        // gives 26. Each validateReward answers true once, and only for its own level.
        p.winLevel(5);
        assertEquals(7, p.getLevel());
        assertFalse(p.validateReward2());
        assertTrue(p.validateReward1());
        assertFalse("only once", p.validateReward1());
        p.winLevel(5);
        assertFalse("a replay does not give it again", p.validateReward1());

        p.winLevel(24);
        assertEquals(26, p.getLevel());
        assertFalse(p.validateReward1());
        assertTrue(p.validateReward2());
        assertFalse(p.validateReward2());
    }

    @Test
    public void timerFiresOncePastItsPeriodAndStaysFiredUntilReset() {
        Timer t = new Timer();
        assertTrue("fires at once before its first reset", t.isTriggered(0));
        // After reset(10000), 6000 and 4000 ms add up to exactly the period and still give false;
        // the next 1 ms passes it. The trigger then holds, even for a 0 ms step, until reset
        // restarts the count, so 16 ms gives false again.
        t.reset(10000);
        assertFalse(t.isTriggered(6000));
        assertFalse("exactly the period is not past it", t.isTriggered(4000));
        assertTrue(t.isTriggered(1));
        assertTrue(t.isTriggered(0));
        t.reset(10000);
        assertFalse(t.isTriggered(16));
    }
}
