/*
 * Loads the real font1 from the resource pack under Robolectric. It checks Label colour codes and
 * measuring, where draw places glyphs, how Text breaks lines, and how Language looks up strings.
 * Private fields (glyphes, size, words, px, py, matrix) are read by name through Host.field, so
 * renaming any of them breaks these tests. Each test gets a new SplashContext laid out on 800 ×
 * 600.
 */
package com.telrafen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrafen.Host;
import com.telrafen.mermaid.Matrix;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.mermaid.TexturePool;
import com.telrafen.mermaid.Vector;
import com.telrafen.ptypes.ArrayObject;
import com.telrafen.ptypes.List;
import com.telrafen.system.AndroidResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Labels, texts and translations as read from the resource pack. */
@RunWith(RobolectricTestRunner.class)
public class SplashTextTest {

    SplashContext ctx;

    @Before
    public void loadFont() {
        AndroidResources.setAssetManager(RuntimeEnvironment.getApplication().getAssets());
        MermaidResourceManager.init();
        ctx = new SplashContext(new TexturePool());
        ctx.loadFont("ui/font1.font", "ui/font1");
        ctx.layout(0, 0, 800, 600);
    }

    static String colours(Label l) {
        ArrayObject g = (ArrayObject) Host.field(l, "glyphes");
        String s = "";
        // The loop stops at size rather than at the array's length, so slots past the current text
        // are ignored.
        for (int i = 0; i < (Integer) Host.field(l, "size"); i++) s += ((GlyphAttribute) g.get(i)).getFgColor();
        return s;
    }

    float width(String text) {
        Label l = new Label(ctx, text, "h50", "left", "2", null);
        l.layout(ctx, 0, 0, 800, 100);
        return l.getTextWidth();
    }

    @Test
    public void labelColourCodesRecolourTheGlyphsAfterThemAndTakeNoRoom() {
        // [3 and [1 are codes, not glyphs, so four glyphs remain. a takes the label's colour 2, b
        // and c take 3, and d takes 1, which gives "2331".
        Label l = new Label(ctx, "a[3bc[1d", "h50", null, "2", null);
        assertEquals("2331", colours(l));
        l.setText("xy");
        assertEquals("new text starts from the label's colour", "22", colours(l));
        l.setColor(5, 0);
        assertEquals("55", colours(l));

        assertEquals(width("abcd"), width("a[3bc[1d"), 0.01f);
        assertTrue(width("abcd") > width("abc"));
        assertEquals("a character the font lacks is drawn as the currency sign", width("\u00a4"), width("\u4e2d"), 0.01f);
    }

    /** Where the last draw put the glyph of this character. */
    float drawnAt(String c) {
        // Element 12 of the matrix data is read as the x position: the translation of a
        // column-major 4 × 4 matrix, where Pack also writes map positions.
        return ((Matrix) Host.field(ctx.getFont().getGlyph(c), "matrix")).getData()[12];
    }

    @Test
    public void glyphsAreDrawnWhereTheLayoutMeasuredThem() {
        ctx.setColor(0, new Vector(1, 1, 1, 1));
        Label l = new Label(ctx, "", "h37", "left", "0", null);
        l.layout(ctx, 0, 0, 800, 100);
        assertEquals("an empty label lays out with no width", 0, l.getTextWidth(), 0f);

        l.setText("abc");
        l.layout(ctx, 0, 0, 800, 100);
        l.draw(ctx, 16);
        float a = ctx.getFont().getGlyph("a").getWidth(37), b = ctx.getFont().getGlyph("b").getWidth(37);
        // The widths of a and b at size 37 are summed as floats. c must sit at that exact sum from
        // x 0, to within 0.01, which fails if each advance is rounded to whole pixels.
        assertEquals("c follows a and b, fractions of a pixel included", a + b, drawnAt("c"), 0.01f);
    }

    @Test
    public void textBreaksLinesAtCodeRAndWrapsWordsThatOverflow() {
        // [r forces a break after a, giving three words. a sits at (0, 0), cd starts line two at
        // (0, 10), one line being the size-10 height, and ef follows cd and one space.
        Text t = new Text(ctx, "a[r cd ef", "h10", "0", null);
        t.layout(ctx, 0, 0, 1000, 100);
        List<?> words = (List<?>) Host.field(t, "words");
        assertEquals(3, words.size());
        float cd = ((TextWord) words.get(1)).getWidth(), space = ctx.getFont().getGlyph(" ").getWidth(10);
        assertEquals("[r ends the line", "0,0 0,10 " + (int) (cd + space) + ",10", at(words));

        // The new width leaves no room for ef after cd and a space, so ef wraps to a third line at
        // y 20.
        t.layout(ctx, 0, 0, cd + space + 1, 100);
        assertEquals("a word that does not fit goes to the next line", "0,0 0,10 0,20", at(words));
    }

    static String at(List<?> words) {
        String s = "";
        for (int i = 0; i < words.size(); i++) {
            Object w = words.get(i);
            // Positions are cast to int, so the expected strings compare whole pixels.
            s += (i > 0 ? " " : "") + (int) (float) (Float) Host.field(w, "px") + "," + (int) (float) (Float) Host.field(w, "py");
        }
        return s;
    }

    @Test
    public void languagesLoadTheirStringsAndAnUnknownCodeKeepsTheLoadedOnes() {
        Language lang = new Language();
        // An unknown code, XX, keeps the French strings loaded before it, and EN then replaces
        // them. A missing key gives "?UNDEF?" and a null key gives one space.
        lang.loadLanguage("FR");
        assertEquals("Charbon", lang.getTranslation("coal"));
        lang.loadLanguage("XX");
        assertEquals("Charbon", lang.getTranslation("coal"));
        lang.loadLanguage("EN");
        assertEquals("Coal", lang.getTranslation("coal"));
        assertEquals("?UNDEF?", lang.getTranslation("nosuchkey"));
        assertEquals(" ", lang.getTranslation(null));
    }
}
