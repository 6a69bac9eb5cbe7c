/*
 * Draws spoke labels as country flags, looked up by label text and cached per label, when
 * showFlags is on; labels without a flag fall back to text.
 */
package chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.RadarChart;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * Radar chart whose spoke labels, with showFlags on, are the flags of the countries they name
 * (labels without a flag stay text).
 */
public class FlagRadarChart extends RadarChart {

	public boolean showFlags;
	private final Map<String, Bitmap> flags = new HashMap<>();

	public FlagRadarChart(Activity activity) {
		super(activity);
	}

	public void setShowFlags(boolean showFlags) {
		this.showFlags = showFlags;
		invalidate();
	}

	@Override
	protected void drawSpokeLabel(Canvas canvas, String label, float x, float y) {
		Bitmap flag = null;
		if (showFlags && label != null && !label.isEmpty()) {
			// The containsKey check also caches a null result, so a label without a flag is looked
			// up only once.
			if (!flags.containsKey(label)) flags.put(label, AppUtils.getFlagBitmap(label));
			flag = flags.get(label);
		}
		if (flag == null) {
			super.drawSpokeLabel(canvas, label, x, y);
			return;
		}
		// Text size 12 gives h = 24; a 30×20 flag then gets w = 36, centred on (x, y). Math.max
		// prevents division by zero for a zero-height bitmap.
		float h = mSpokeLabelPaint.getTextSize() * 2, w = h * flag.getWidth() / Math.max(1, flag.getHeight());
		canvas.drawBitmap(flag, null, new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), null);
	}
}
