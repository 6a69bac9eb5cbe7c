/*
 * Stand-in for com.github.mikephil.charting.data.ScatterDataSet (MPAndroidChart, not served by any registry):
 * points drawn with a shape renderer at a given size.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.SquareShapeRenderer;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {

    private IShapeRenderer shapeRenderer = new SquareShapeRenderer();
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setShapeRenderer(IShapeRenderer renderer) {
        shapeRenderer = renderer;
    }

    /** The renderer of the points; null draws no shapes. */
    public IShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }

    public float getScatterShapeSize() {
        return shapeSize;
    }
}
