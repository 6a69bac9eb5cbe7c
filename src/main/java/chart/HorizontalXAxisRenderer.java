package chart;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis labels of the horizontal bar chart, where the x axis runs up the side of the chart: with
 * showFlags on, the flags stand beside the bars, no wider than the space of one bar.
 */
public class HorizontalXAxisRenderer extends FlagXAxisRenderer {

	public HorizontalXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, boolean showFlags) {
		super(viewPortHandler, xAxis, trans, showFlags);
	}

	/** One bar's slot is the most a flag may take up the axis, so flags of neighbours don't overlap. */
	@Override
	public float flagHeight() {
		return Math.min(super.flagHeight(), Math.max(1f, mTrans.xSpanToPixels(1f) * 0.9f));
	}

	@Override
	public RectF flagBounds(Bitmap flag, float x, float y, Paint.Align align) {
		return super.flagBounds(flag, x, y, align == Paint.Align.CENTER ? Paint.Align.RIGHT : align);
	}
}
