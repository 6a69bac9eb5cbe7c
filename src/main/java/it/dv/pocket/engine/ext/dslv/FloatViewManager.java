package it.dv.pocket.engine.ext.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * <p>
 * DragSortListView float View manager.
 * <p>
 * Uses an ImageView to represent a View during a drag-sort operation.
 */
public class FloatViewManager implements DragSortListView.FloatViewHandler {

    /**
     * The List View to manage
     */
    public final ListView listView;

    /**
     * Background color to use for floating View. Defaults to
     * black.
     */
    public int backgroundColor = Color.BLACK;

    /**
     * The ImageView used to show the floating View.
     */
    public ImageView floatImage;
    public Bitmap floatBitmap;
    
    /**
     * Only the list is stored here. floatImage and floatBitmap start null, and backgroundColor
     * starts black.
     */
    public FloatViewManager(ListView lv) {
        listView = lv;
    }


}
