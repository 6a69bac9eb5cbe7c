/*
 * Image view whose picture is an OverlayDrawable built from the style resource defStyleRes; the
 * view is created with no attribute set and defStyleAttr as its default style, and the styled
 * array it reads is recycled before the constructor returns.
 */
package tooltip;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.appcompat.widget.AppCompatImageView;

import it.sephiroth.android.library.xtooltip.R;

public final class TooltipOverlay extends AppCompatImageView {
    public TooltipOverlay(Context context, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr);
        setImageDrawable(new OverlayDrawable(context, defStyleRes));
        TypedArray array = context.getTheme().obtainStyledAttributes(defStyleRes, R.styleable.TooltipOverlay);
        array.getDimensionPixelSize(R.styleable.TooltipOverlay_android_layout_margin, 0);
        array.recycle();
    }
}
