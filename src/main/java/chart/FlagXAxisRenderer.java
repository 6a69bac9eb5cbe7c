package chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * X axis labels of the charts: with showFlags on, each label whose text names a country is drawn
 * as that country's flag (twice the label text high) instead of the text; labels without a flag
 * stay text.
 */
public class FlagXAxisRenderer extends XAxisRenderer {

	public final boolean showFlags;
	private final Map<String, Bitmap> flags = new HashMap<>();

	public FlagXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, boolean showFlags) {
		super(viewPortHandler, xAxis, trans);
		this.showFlags = showFlags;
	}

	/** The flag for a label, or null to draw the text. */
	public Bitmap flagFor(String label) {
		if (!showFlags || label == null || label.isEmpty()) return null;
		if (!flags.containsKey(label)) flags.put(label, AppUtils.getFlagBitmap(label));
		return flags.get(label);
	}

	/** Height of a drawn flag. */
	public float flagHeight() {
		return mXAxis.getTextSize() * 2;
	}

	public float flagWidth(Bitmap flag) {
		return flagHeight() * flag.getWidth() / Math.max(1, flag.getHeight());
	}

	@Override
	protected float labelExtent(String label) {
		Bitmap flag = flagFor(label);
		if (flag == null) return super.labelExtent(label);
		return mTrans.isHorizontal() ? flagWidth(flag) : flagHeight();
	}

	@Override
	protected void drawLabel(Canvas c, String label, float x, float y, Paint.Align align, float angleDegrees) {
		Bitmap flag = flagFor(label);
		if (flag == null) {
			super.drawLabel(c, label, x, y, align, angleDegrees);
			return;
		}
		c.drawBitmap(flag, null, flagBounds(flag, x, y, align), null);
	}

	/** Where a flag goes for the label anchor (x, y): hanging below it, or ending or starting at it. */
	public RectF flagBounds(Bitmap flag, float x, float y, Paint.Align align) {
		float w = flagWidth(flag), h = flagHeight();
		switch (align) {
			case RIGHT: return new RectF(x - w, y - h / 2, x, y + h / 2);
			case LEFT: return new RectF(x, y - h / 2, x + w, y + h / 2);
			default: return new RectF(x - w / 2, y, x + w / 2, y + h);
		}
	}
}
