/*
 * Stand-in for com.github.mikephil.charting.utils.Transformer (MPAndroidChart, not served by any registry):
 * maps x and y values to pixels of the view port, with zoom and pan; for horizontal bar charts x runs up the view and y to the right.
 */
package com.github.mikephil.charting.utils;

public class Transformer {

    private final ViewPortHandler viewPort;
    private final boolean horizontal;
    private float xMin, xMax = 1, yMin, yMax = 1;
    public float scale = 1f;
    public float panX, panY;

    public Transformer(ViewPortHandler viewPort, boolean horizontal) {
        this.viewPort = viewPort;
        this.horizontal = horizontal;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax == xMin ? xMin + 1 : xMax;
        this.yMin = yMin;
        this.yMax = yMax == yMin ? yMin + 1 : yMax;
    }

    /** Turns (x, y) value pairs into pixel pairs in place. */
    public void pointValuesToPixel(float[] pts) {
        float w = viewPort.contentRight() - viewPort.contentLeft(), h = viewPort.contentBottom() - viewPort.contentTop();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float fx = (pts[i] - xMin) / (xMax - xMin), fy = (pts[i + 1] - yMin) / (yMax - yMin);
            float px, py;
            if (horizontal) {
                px = viewPort.contentLeft() + fy * w;
                py = viewPort.contentBottom() - fx * h;
            } else {
                px = viewPort.contentLeft() + fx * w;
                py = viewPort.contentBottom() - fy * h;
            }
            float cx = viewPort.getContentRect().centerX(), cy = viewPort.getContentRect().centerY();
            pts[i] = cx + (px - cx) * scale + panX;
            pts[i + 1] = cy + (py - cy) * scale + panY;
        }
    }

    /** Size in pixels of a span of x values along the x direction. */
    public float xSpanToPixels(float span) {
        float length = horizontal ? viewPort.contentBottom() - viewPort.contentTop() : viewPort.contentRight() - viewPort.contentLeft();
        return span / (xMax - xMin) * length * scale;
    }

    /** The x value at a pixel position. */
    public float pixelToX(float px, float py) {
        float cx = viewPort.getContentRect().centerX(), cy = viewPort.getContentRect().centerY();
        px = cx + (px - panX - cx) / scale;
        py = cy + (py - panY - cy) / scale;
        float f = horizontal ? (viewPort.contentBottom() - py) / (viewPort.contentBottom() - viewPort.contentTop())
                : (px - viewPort.contentLeft()) / (viewPort.contentRight() - viewPort.contentLeft());
        return xMin + f * (xMax - xMin);
    }
}
