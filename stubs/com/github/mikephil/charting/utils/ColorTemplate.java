/*
 * Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart, not served by any registry):
 * ready-made colour palettes for data sets (own choice of colours).
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    private ColorTemplate() {
    }

    public static final int[] LIBERTY_COLORS = {Color.rgb(205, 228, 230), Color.rgb(150, 200, 210), Color.rgb(120, 170, 190), Color.rgb(100, 140, 170), Color.rgb(60, 100, 140)};
    public static final int[] JOYFUL_COLORS = {Color.rgb(220, 60, 120), Color.rgb(250, 150, 20), Color.rgb(250, 215, 40), Color.rgb(100, 200, 80), Color.rgb(50, 150, 230)};
    public static final int[] PASTEL_COLORS = {Color.rgb(70, 60, 180), Color.rgb(160, 90, 170), Color.rgb(110, 170, 140), Color.rgb(230, 200, 130), Color.rgb(190, 130, 110)};
    public static final int[] COLORFUL_COLORS = {Color.rgb(190, 40, 50), Color.rgb(240, 160, 0), Color.rgb(250, 230, 70), Color.rgb(100, 160, 50), Color.rgb(40, 110, 190)};
    public static final int[] VORDIPLOM_COLORS = {Color.rgb(190, 255, 140), Color.rgb(255, 245, 140), Color.rgb(255, 210, 140), Color.rgb(140, 235, 255), Color.rgb(255, 140, 155)};
    public static final int[] MATERIAL_COLORS = {Color.rgb(40, 180, 100), Color.rgb(240, 195, 15), Color.rgb(230, 75, 60), Color.rgb(50, 150, 220)};
}
