/*
 * Static helpers that wrap Android and java.lang calls for the game code: device and locale
 * checks, a sound backend factory, float maths, string building and conversion, and a timer.
 */
package com.telrafen.system;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.Matrix;

import com.telrafen.wham.AndroidSoundFactory;
import com.telrafen.wham.SoundFactory;

import java.util.Locale;

public class Utils {

    public static void notif(String message) {
        Debug.d("DEBUG", "" + message);
    }

    /**
     * True for LARGE and XLARGE screen layouts, because the size constants increase with size.
     */
    public static boolean isTablet() {
        Context context = AndroidResources.getContext();
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String detectLanguage() {
        // Any language code starting with "fr" gives "FR"; every other locale falls back to "EN".
        if (Locale.getDefault().getLanguage().startsWith("fr")) return "FR";
        return "EN";
    }

    public static SoundFactory createSoundFactory() {
        return new AndroidSoundFactory();
    }

    public static float random() {
        // Math.random is in [0, 1), so the result is in [-1, 1); for example 0.75 maps to 0.5.
        return (float) Math.random() * 2.0f - 1.0f;
    }

    public static float tan(float angle) {
        return (float) Math.tan(angle);
    }

    public static float abs(float val) {
        return Math.abs(val);
    }

    public static float sqrt(float val) {
        return (float) Math.sqrt(val);
    }

    public static float length(float x, float y, float z) {
        return Matrix.length(x, y, z);
    }

    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    public static String strcat(String s1, String s2) {
        return s1 + s2;
    }

    public static String strcat(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    public static String strcat(String s1, String s2, String s3, String s4) {
        return s1 + s2 + s3 + s4;
    }

    public static String int2str(int i) {
        return "" + i;
    }

    public static String float2str(float f, String format) {
        // Locale.ENGLISH keeps the decimal point as a dot whatever the device locale, so "%.2f"
        // with 3.14159 gives "3.14".
        return String.format(Locale.ENGLISH, format, f);
    }

    public static String ord2str(int v) {
        // The int is cast to a 16-bit char, so 65 gives "A" and higher bits are dropped.
        char c = (char) v;
        return String.valueOf(c);
    }

    /**
     * Throws StringIndexOutOfBoundsException when i is outside the string.
     */
    public static String charAt(String str, int i) {
        return String.valueOf(str.charAt(i));
    }

    public static boolean strEquals(String op1, String op2) {
        return op1.equals(op2);
    }

    public static boolean strStartsWith(String op1, String op2) {
        return op1.startsWith(op2);
    }

    public static float floor(float val) {
        return (float) Math.floor(val);
    }

    public static float ceil(float val) {
        return (float) Math.ceil(val);
    }

    public static float min(float val1, float val2) {
        // If either value is NaN the comparison is false and val2 is returned: min(NaN, 1) is 1,
        // but min(1, NaN) is NaN.
        return val1 < val2 ? val1 : val2;
    }

    public static float max(float val1, float val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static String substring(String str, int start) {
        return str.substring(start);
    }

    /**
     * Any exception, including the one for a null string, yields default_value, so "abc" gives the
     * default rather than an error.
     */
    public static float toFloat(String val, float default_value) {
        float f;
        try {
            f = Float.parseFloat(val);
        } catch (Exception e) {
            f = default_value;
        }
        return f;
    }

    public static double microTime() {
        // Dividing nanoseconds by one million gives milliseconds with a fraction; nanoTime has an
        // arbitrary origin, so only differences between two calls carry meaning.
        return System.nanoTime() / 1000000.0;
    }

}
