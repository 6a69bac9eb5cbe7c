/*
 * Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart, not served by any registry):
 * the list of data set labels with their colours drawn under a chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
