package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.p_2;

/**
 * It has only the XML-inflation constructor.
 */
public class MyImageView extends p_2 {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
