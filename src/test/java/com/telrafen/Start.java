/*
 * Brings a Host to its main menu and prints the language, screen type and sound state, then the
 * position and size of each main-menu widget, or "hidden". Its only assertion is that the menu
 * exists; the printout is the result.
 */
package com.telrafen;

import static org.junit.Assert.assertNotNull;

import com.telrafen.game.engine.Menu;
import com.telrafen.splash.Language;
import com.telrafen.splash.Splash;
import com.telrafen.splash.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start here: runs MermaidActivity in Robolectric to its main menu and prints what
 * the menu shows (mvn -B test -Dtest=Start -Dredirect=false).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Host host = Host.startMenu();
        Menu menu = host.menu();
        assertNotNull(menu);
        Splash main = (Splash) Host.field(menu, "splash_main");
        // The language is read from App's private field, because the menu only reaches it through
        // the app.
        Language language = (Language) Host.field(host.app(), "language");
        System.out.println("Main menu on a " + host.width + "x" + host.height + " screen, language "
            + language.getName() + ", screen " + host.app().getScreenTypeName() + ", sound "
            + (host.app().getSoundManager().hasSound() ? "on" : "off"));
        for (String name : new String[] { "play", "resume", "lang", "screen", "sound", "imgsound", "imgnosound", "phone", "tablet" }) {
            Widget w = main.get(name);
            // resume counts as shown only when resumelayout is shown too.
            boolean shown = w.isShown() && (!name.equals("resume") || main.get("resumelayout").isShown());
            // %-10s pads each name into a ten-character column, and %.0f rounds to whole pixels,
            // so 12.6 prints as 13.
            System.out.println(String.format("  %-10s %s", name, shown
                ? String.format("at (%.0f, %.0f) size %.0fx%.0f", w.getX(), w.getY(), w.getWidth(), w.getHeight())
                : "hidden"));
        }
    }
}
