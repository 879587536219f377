/*
 * Resolves named color resources for an activity and blends the timer's two colors in HSV space,
 * so a timer display can shift gradually between them as a proportion changes.
 */
package com.dallaria.tus.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.dallaria.tus.R;

public class Colors {

    private static int colorStartTimer(Activity activity) { return ContextCompat.getColor(activity, R.color.blue_900); }
    private static int colorEndTimer(Activity activity) { return ContextCompat.getColor(activity, R.color.red_900); }
    /**
     * Linear blend where proportion 0 gives a and 1 gives b; for example, a 0, b 240 and
     * proportion 0.5 give 120.
     */
    private static float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    /**
     * Returns a color interpolated in HSV space from the timer end color to the timer start color
     */
    public static int interpolateColor(Activity activity, float proportion) {
        float[] hsvStart = new float[3];
        float[] hsvEnd = new float[3];
        float[] hsv = new float[3];
        int start = colorStartTimer(activity);
        int end = colorEndTimer(activity);
        // The end color goes into hsvStart and the start color into hsvEnd, so proportion 0
        // returns the end color and 1 returns the start color.
        Color.colorToHSV(end, hsvStart);
        Color.colorToHSV(start, hsvEnd);
        // Hue, saturation and value are each blended independently with the same proportion.
        for (int i = 0; i < 3; i++) {
            hsv[i] = interpolate(hsvStart[i], hsvEnd[i], proportion);
        }
        return Color.HSVToColor(hsv);
    }

    public static int orange700(Activity activity) {
        return ContextCompat.getColor(activity, R.color.orange_700);
    }

    public static int red500(Activity activity) {
        return ContextCompat.getColor(activity, R.color.red_500);
    }

    public static int white(Activity activity) {
        return ContextCompat.getColor(activity, R.color.white);
    }

    public static int green500(Activity activity) {
        return ContextCompat.getColor(activity, R.color.green_500);
    }

    public static int grey300(Activity activity) {
        return ContextCompat.getColor(activity, R.color.grey_300);
    }

    public static int playButton(Activity activity) {
        return ContextCompat.getColor(activity, R.color.fbutton_color_midnight_blue);
    }

}
