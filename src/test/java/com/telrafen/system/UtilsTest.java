/*
 * Checks Utils against the JVM's default locale. Each test changes that locale, and the @After
 * method restores it, so later tests in the same JVM do not run in French or German.
 */
package com.telrafen.system;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** The device's language choice and the numbers written on labels, whatever the locale. */
public class UtilsTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void anyFrenchLocaleStartsInFrenchAndEveryOtherInEnglish() {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", Utils.detectLanguage());
        Locale.setDefault(Locale.CANADA_FRENCH);
        assertEquals("FR", Utils.detectLanguage());
        Locale.setDefault(Locale.GERMANY);
        assertEquals("EN", Utils.detectLanguage());
    }

    @Test
    public void millionsAreWrittenWithAPointUnderAFrenchLocale() {
        Locale.setDefault(Locale.FRANCE);
        // A French locale writes decimals with a comma, yet float2str must still give 1.25M and
        // 2.5 with a point.
        assertEquals("1.25M", Utils.float2str(1250000 / 1000000f, "%.2fM"));
        assertEquals("2.5", Utils.float2str(2.5f, "%.1f"));
    }
}
