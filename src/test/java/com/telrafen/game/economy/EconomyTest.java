/*
 * Tests the economy classes on their own, without a running game: producers, consumers and
 * transformers are built directly and stepped with compute, and a ResourceManager is built from a
 * bare Language and an ImagePool with null. The assertions fix the stock rules. Producers refill
 * one unit per step up to a maximum of 3 to 9, consumers with the flag set cap at 9 and use one
 * unit every fifth step, and transformers make one output per step from one of each input.
 * Delivered rates average two one-minute windows.
 */
package com.telrafen.game.economy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrafen.splash.ImagePool;
import com.telrafen.splash.Language;

import org.junit.Test;

/** What buildings make, take in and turn into other goods, one economy step at a time. */
public class EconomyTest {

    final ResourceType coal = new ResourceType("coal", null, 350);
    final ResourceType iron = new ResourceType("iron", null, 350);
    final ResourceType steel = new ResourceType("steel", null, 680);

    @Test
    public void aProducerSellsItsStockAndRefillsOneAStepUpToItsMax() {
        ProducerSimple p = new ProducerSimple(coal, 1);
        int max = p.getStock();
        assertTrue("starts full, between 3 and 9", max >= 3 && max <= 9);
        assertFalse("only its own goods", p.buy(iron));
        for (int i = 0; i < max; i++) assertTrue(p.buy(coal));
        assertFalse("nothing left to sell", p.buy(coal));
        assertEquals(0, p.getStock());
        // One compute brings back one unit even after a long 10000 ms step. Twenty 16 ms steps are
        // more than enough to refill a maximum of at most 9.
        p.compute(10000);
        assertEquals(1, p.getStock());
        for (int i = 0; i < 20; i++) p.compute(16);
        assertEquals(max, p.getStock());
        // 12 is above any possible maximum, and the expected 9 shows setStock caps at 9 whatever
        // this producer's own maximum.
        p.setStock(12);
        assertEquals(9, p.getStock());
    }

    @Test
    public void aConsumerTakesItsGoodsUpToNineAndUsesOneEveryFifthStep() {
        ConsumerSimple c = new ConsumerSimple(coal, true, 1);
        assertFalse(c.sell(iron));
        assertEquals("unhappy when empty", 0, c.getColor(0));
        // All eleven sales succeed although stock stops at 9: the two extra are counted as
        // delivered but not stored.
        for (int i = 0; i < 11; i++) assertTrue(c.sell(coal));
        assertEquals(9, c.getStock());
        assertEquals("every sale counts", 11, c.getDelivered());
        assertEquals("happy from 5", 2, c.getColor(0));
        // Four long steps leave 9, and the fifth, short step takes a unit, so use is counted in
        // steps, not milliseconds.
        for (int i = 0; i < 4; i++) c.compute(10000);
        assertEquals(9, c.getStock());
        c.compute(16);
        assertEquals(8, c.getStock());
        c.setStock(4);
        assertEquals("neutral below 5", 1, c.getColor(0));
        c.setStock(0);
        for (int i = 0; i < 5; i++) c.compute(16);
        assertEquals("never below 0", 0, c.getStock());

        // With false as the second argument, the single unit survives ten steps.
        ConsumerSimple keeps = new ConsumerSimple(coal, false, 1);
        keeps.sell(coal);
        for (int i = 0; i < 10; i++) keeps.compute(16);
        assertEquals(1, keeps.getStock());
    }

    @Test
    public void transformersTurnOneOfEachInputIntoOneOutputAStep() {
        TransformerSimple mill = new TransformerSimple(iron, steel, 1);
        assertEquals("starts empty", 0, mill.getStock());
        mill.compute(16);
        assertEquals(0, mill.getStock());
        mill.getConsumer().sell(iron);
        mill.getConsumer().sell(iron);
        // Two iron in and one step later, one iron has become one steel and the other is still
        // waiting in the consumer.
        mill.compute(16);
        assertEquals(1, mill.getStock());
        assertEquals(1, mill.getConsumer().getStock());
        assertFalse(mill.buy(iron));
        assertTrue(mill.buy(steel));
        assertEquals(0, mill.getStock());

        TransformerDouble works = new TransformerDouble(coal, iron, steel, 1);
        assertEquals(0, works.getStock());
        works.getConsumer1().sell(coal);
        works.getConsumer1().sell(coal);
        works.compute(16);
        assertEquals("needs both inputs", 0, works.getStock());
        works.getConsumer2().sell(iron);
        // Once both inputs are present, one coal and the only iron end up as a single steel.
        works.compute(16);
        works.compute(16);
        assertEquals(1, works.getStock());
        assertEquals(1, works.getConsumer1().getStock());
        assertEquals(0, works.getConsumer2().getStock());
        assertTrue(works.buy(steel));
    }

    @Test
    public void deliveredRateIsTheMeanOfTheLastTwoMinutes() {
        ResourceManager m = new ResourceManager(new Language(), new ImagePool(null));
        ResourceType s = m.getResource("steel");
        for (int i = 0; i < 7; i++) s.deliver();
        assertEquals("the running count before a full minute", 7, s.getDeliveredRate());
        // 59999 ms keeps the first minute open; 2 ms more crosses the 60000 ms mark, and the rate
        // becomes that minute's count of 7.
        m.compute(59999);
        assertEquals(7, s.getDeliveredRate());
        m.compute(2);
        assertEquals("the last minute", 7, s.getDeliveredRate());
        for (int i = 0; i < 4; i++) s.deliver();
        // The rate is (last minute + the minute before) / 2 in integer division: (7 + 4) / 2 = 5,
        // then (4 + 0) / 2 = 2, while getDelivered keeps the total of 11.
        m.compute(60001);
        assertEquals("(7 + 4) / 2", 5, s.getDeliveredRate());
        m.compute(60001);
        assertEquals("(4 + 0) / 2", 2, s.getDeliveredRate());
        assertEquals("the total is kept", 11, s.getDelivered());
    }
}
