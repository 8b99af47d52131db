/*
 * Drives the app's main menu, map picker and reward screens through a Host, tapping and dragging
 * as a player would and then checking the menu's private fields and widget visibility. Each test
 * starts from files it writes into the app's files directory with writeFile, such as "saveid" and
 * "player.save", and then starts the menu so those files are read. The helpers screen, shown and
 * reveal are shared with MissionsTest and Play. After a rebuild (language, screen type, pause and
 * resume), tests fetch host.menu() again rather than keep an earlier Menu.
 */
package com.telrafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telrafen.Host;
import com.telrafen.ptypes.List;
import com.telrafen.splash.Button;
import com.telrafen.splash.Image;
import com.telrafen.splash.Language;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Splash;
import com.telrafen.splash.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu, the map picker and the reward screens, driven as a player would. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Reads the menu's Splash held in the named field, for example "splash_main", "splash_maps" or
     * "splash_reward".
     */
    static Splash screen(Menu menu, String name) {
        return (Splash) Host.field(menu, name);
    }

    /**
     * Looks the widget up by name in that splash and reports only its isShown state, not whether
     * it lies on screen.
     */
    static boolean shown(Menu menu, String splash, String widget) {
        return screen(menu, splash).get(widget).isShown();
    }

    /** Writes an app file as the program writes it: little-endian ints and length-prefixed strings. */
    public static void writeFile(String name, Object... values) throws IOException {
        // Only the first position() bytes of the 1024-byte buffer reach the file. For example,
        // (1234, 3) writes 8 bytes, and "mFirst Track" writes a length of 12 followed by its 12
        // UTF-8 bytes, 16 bytes in all.
        ByteBuffer bb = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        for (Object v : values) {
            // Any value that is not an Integer is cast to String, so any other type throws
            // ClassCastException.
            if (v instanceof Integer) {
                bb.putInt((Integer) v);
            } else {
                byte[] b = ((String) v).getBytes(StandardCharsets.UTF_8);
                bb.putInt(b.length).put(b);
            }
        }
        // FileOutputStream replaces any earlier file of that name, so each call sets the whole
        // content the next started menu will read.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
            out.write(bb.array(), 0, bb.position());
        }
    }

    @Test
    public void startShowsTheLoadingScreenThenTheMainMenu() {
        // An 800 by 480 host: the first frame builds only the loading screen, and the loader has
        // not yet finished loading.
        Host host = new Host(800, 480);
        host.frame();
        Loader loader = (Loader) Host.field(host.app(), "loader");
        assertNotNull("the loading screen is built on the first frame", Host.field(loader, "splash_loading"));
        assertFalse((Boolean) Host.field(loader, "loadable_loaded"));
        // Two more frames let the loader finish, after which its loadable is the very Menu the
        // host reports.
        host.frames(2);

        Menu menu = host.menu();
        assertSame(menu, Host.field(loader, "loadable"));
        assertFalse((Boolean) Host.field(menu, "show_maps"));
        assertFalse((Boolean) Host.field(menu, "show_reward"));
        // Each visible main-menu button registers one touch listener, so the count shows that
        // resume added none while there is no save.
        List<?> listeners = (List<?>) Host.field(host.app().getTouchDispatcher(), "listeners");
        assertEquals("play, lang, screen, sound and no resume without a save", 4, listeners.size());
        assertFalse(shown(menu, "splash_main", "resumelayout"));
        for (String b : new String[] { "play", "lang", "screen", "sound" }) {
            Widget w = screen(menu, "splash_main").get(b);
            // Each button must have a width and fit inside the 800-pixel screen.
            assertTrue(b + " is laid out on screen", w.getWidth() > 0 && w.getX() >= 0 && w.getX() + w.getWidth() <= 800);
        }
    }

    @Test
    public void resumeIsOfferedOnlyWhenTheSaveMatchesAMission() throws IOException {
        // A save id that names no mission must not offer resume.
        writeFile("saveid", "No Such Mission");
        Menu menu = Host.startMenu().menu();
        assertFalse(shown(menu, "splash_main", "resumelayout"));

        writeFile("saveid", "mFirst Track");
        // A fresh start is needed so the menu reads the rewritten saveid; resume then adds a fifth
        // listener and a restore launcher named after the save.
        Host host = Host.startMenu();
        menu = host.menu();
        assertTrue(shown(menu, "splash_main", "resumelayout"));
        List<?> listeners = (List<?>) Host.field(host.app().getTouchDispatcher(), "listeners");
        assertEquals(5, listeners.size());
        assertEquals("mFirst Track", ((ScenarioLauncher) Host.field(menu, "restore_launcher")).getName());
    }

    @Test
    public void languageButtonSwitchesEnglishAndFrench() {
        Host host = Host.startMenu();
        Language language = (Language) Host.field(host.app(), "language");
        assertEquals("EN", language.getName());
        // The English text is captured first, so the later check proves the lookup changed and not
        // just the language name.
        String play = language.getTranslation("mFirst Track");

        host.tap(screen(host.menu(), "splash_main"), "lang");
        // Three frames let the menu rebuild in the new language before it is read again.
        host.frames(3);
        assertEquals("FR", language.getName());
        assertFalse(play.equals(language.getTranslation("mFirst Track")));
        assertFalse(shown(host.menu(), "splash_main", "resumelayout"));

        host.tap(screen(host.menu(), "splash_main"), "lang");
        host.frames(3);
        assertEquals("EN", language.getName());
    }

    @Test
    public void screenButtonSwitchesBetweenPhoneAndTabletLayouts() {
        Host host = Host.startMenu();
        assertEquals(0, host.app().getScreenType());
        Menu sd = host.menu();
        assertTrue(shown(sd, "splash_main", "phone"));
        assertFalse(shown(sd, "splash_main", "tablet"));

        // Switching the screen type rebuilds the menu, so host.menu() afterwards returns a
        // different Menu from sd, and sd is stale.
        host.tap(screen(sd, "splash_main"), "screen");
        host.frames(3);
        Menu hd = host.menu();
        assertNotSame(sd, hd);
        assertEquals("HD", host.app().getScreenTypeName());
        assertTrue(shown(hd, "splash_main", "tablet"));
        assertFalse(shown(hd, "splash_main", "phone"));

        // A second tap goes back from HD to type 0 and the phone layout.
        host.tap(screen(hd, "splash_main"), "screen");
        host.frames(3);
        assertEquals(0, host.app().getScreenType());
        assertTrue(shown(host.menu(), "splash_main", "phone"));
    }

    @Test
    public void soundButtonTurnsSoundOffAndOn() {
        Host host = Host.startMenu();
        Menu menu = host.menu();
        assertTrue(host.app().getSoundManager().hasSound());
        assertTrue(shown(menu, "splash_main", "imgsound"));

        // The sound toggle acts on the tap itself, with no frame needed, and swaps the imgsound
        // and imgnosound images.
        host.tap(screen(menu, "splash_main"), "sound");
        assertFalse(host.app().getSoundManager().hasSound());
        assertFalse(shown(menu, "splash_main", "imgsound"));
        assertTrue(shown(menu, "splash_main", "imgnosound"));

        // Leaving the app releases the sounds; coming back with sound off loads them again, ready
        // for when it is switched back on.
        Object released = Host.field(host.app().getSoundManager(), "factory");
        host.pauseAndResume();
        menu = host.menu();
        // After pause and resume the sound manager holds a new factory object, and the menu is
        // fetched again before its button is tapped.
        assertNotSame(released, Host.field(host.app().getSoundManager(), "factory"));
        host.tap(screen(menu, "splash_main"), "sound");
        assertTrue(host.app().getSoundManager().hasSound());
        assertTrue(shown(menu, "splash_main", "imgsound"));
        assertFalse(shown(menu, "splash_main", "imgnosound"));
    }

    @Test
    public void mapPickerListsEveryEntryAndUnlocksUpToTheLevel() throws IOException {
        // The saved player has 1234 hats and level 3.
        writeFile("player.save", 1234, 3);
        Host host = Host.startMenu();
        Menu menu = host.menu();
        host.tap(screen(menu, "splash_main"), "play");
        assertTrue((Boolean) Host.field(menu, "show_maps"));
        host.frame();

        // The slider holds one card for every entry, but only entries 0 to level get a button, so
        // level 3 gives 4 buttons and cards 4 to 25 show the lock.
        List<?> cards = (List<?>) Host.field(Host.field(menu, "maps_slider"), "children");
        assertEquals("24 missions and 2 rewards", 26, cards.size());
        assertEquals("entries up to level 3 are playable", 4, ((List<?>) Host.field(menu, "missions_buttons")).size());
        for (int i = 0; i < 26; i++) {
            Splash card = (Splash) cards.get(i);
            assertEquals("card " + i + " lock", i > 3, card.get("locked").isShown());
            assertEquals(i <= 3, card.get("playlayout").isShown());
            // The first child of a card's "image" widget is an Image, and its texture must already
            // be loaded.
            Image image = (Image) ((List<?>) Host.field(card.get("image"), "children")).getFirst();
            assertNotNull("card " + i + " image", Host.field(image, "texture"));
        }
        assertEquals(1234, ((Player) Host.field(host.app(), "player")).getHats());

        host.tap(screen(menu, "splash_maps"), "exit");
        assertFalse((Boolean) Host.field(menu, "show_maps"));

        // A new player's picker opens on the first card, even after it was slid away.
        writeFile("player.save", 1234, 0);
        host = Host.startMenu();
        menu = host.menu();
        host.tap(screen(menu, "splash_main"), "play");
        host.frame();
        Widget first = (Widget) ((List<?>) Host.field(Host.field(menu, "maps_slider"), "children")).getFirst();
        // The drag runs along the card's vertical middle, so it starts on the strip; moving 500
        // pixels left in 4 steps must move the first card by more than 100.
        float x = first.getX(), y = first.getY() + first.getHeight() / 2;
        host.drag(600, y, 100, y, 4);
        assertTrue(first.getX() < x - 100);
        host.tap(screen(menu, "splash_maps"), "exit");
        host.frame();
        host.tap(screen(menu, "splash_main"), "play");
        host.frame();
        // Reopening the picker after exit puts the first card back at its starting x, within half
        // a pixel.
        assertEquals(x, first.getX(), 0.5f);
    }

    @Test
    public void rewardEntryOpensItsScreenAndExitReturnsToTheMaps() throws IOException {
        // Level 26 unlocks every entry, including both rewards; the player holds 10 hats.
        writeFile("player.save", 10, 26);
        Host host = Host.startMenu();
        Menu menu = host.menu();
        host.tap(screen(menu, "splash_main"), "play");
        host.frame();

        List<?> buttons = (List<?>) Host.field(menu, "missions_buttons");
        // Button 6 is taken as the bronze reward entry; reveal first, because the card may lie off
        // screen to the right.
        Button bronze = (Button) buttons.get(6);
        reveal(host, bronze);
        host.tap(bronze);
        assertTrue((Boolean) Host.field(menu, "show_reward"));
        Layout reward = (Layout) screen(menu, "splash_reward").get("reward");
        assertSame(Host.field(menu, "cert"), ((List<?>) Host.field(reward, "children")).getFirst());
        // The reward counter aims at 5000, while the player's hat count stays at 10, so opening
        // the screen credits nothing.
        assertEquals(5000f, (Float) Host.field(Host.field(menu, "counter"), "target"), 0f);
        assertEquals(10, ((Player) Host.field(host.app(), "player")).getHats());

        host.frame();
        host.tap(screen(menu, "splash_reward"), "rwdexit");
        assertTrue((Boolean) Host.field(menu, "show_maps"));
        assertFalse((Boolean) Host.field(menu, "show_reward"));
    }

    /** Slides the map strip until the card's button is on screen. */
    static void reveal(Host host, Button button) {
        // Makes at most 20 drags, each aimed to bring the button's centre to mid-screen and capped
        // at 60% of the width. With a width of 800, a button at x 1000 and a width of 200, dx is
        // 400 - 1100 = -700, clamped to -480. The drag then runs from x 640 to x 160 along the
        // button's middle.
        for (int i = 0; i < 20 && (button.getX() < 0 || button.getX() + button.getWidth() > host.width); i++) {
            float dx = host.width / 2f - (button.getX() + button.getWidth() / 2);
            dx = Math.max(-host.width * 0.6f, Math.min(host.width * 0.6f, dx));
            float y = button.getY() + button.getHeight() / 2;
            host.drag(host.width / 2f - dx / 2, y, host.width / 2f + dx / 2, y, 3);
        }
    }
}
