/*
 * AppCompatImageView that adds only the two-argument constructor used for layout inflation.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
