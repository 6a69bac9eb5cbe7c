/*
 * An EcoGallery subclass that only forwards the XML inflation constructor, giving layouts a
 * distinct content-gallery type.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;

import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

public class GalleryForContent extends EcoGallery {
	
	public GalleryForContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

}
