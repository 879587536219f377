package com.dallaria.tus.util;

import android.app.Activity;
import android.graphics.Typeface;

import java.lang.reflect.Method;

public class TypefaceUtil {
    /**
     * The app font in assets.
     */
    private static final String FONT = "fonts/DejaVuSans.ttf";

    /**
     * Makes the app font the default typeface, so every text without a typeface of its own uses
     * it. Typeface offers no public setter, so its hidden one is called; a failure keeps the
     * system font.
     */
    public static void overrideFont(Activity activity) {
        try {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), FONT);
            Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            setDefault.setAccessible(true);
            setDefault.invoke(null, typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
