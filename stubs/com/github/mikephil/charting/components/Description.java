/*
 * Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart, not served by any registry):
 * the text drawn in the bottom right corner of a chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
