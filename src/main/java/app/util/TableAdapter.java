/*
 * Grid adapter that turns each String[] row into a new TableCell button wired to a shared click
 * listener. The paints, the highlight filter and the cell offsets are static and shared by every
 * cell. The constructor rewrites the text sizes, typeface and offsets from its context, so the
 * most recently built adapter decides how all cells draw. Each cell draws its centred label and
 * its shortened corner sub label in onDraw, on top of the button background.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatButton;

import it.dv.pocket.engine.R;

import java.util.List;

public class TableAdapter extends BaseAdapter {

    public final List<String[]> rows;
    public final Context context;
    public final View.OnClickListener clickListener;
    /**
     * Pixels from 7dp, set by the constructor; it stays 0 until an adapter has been built.
     */
    public static int cellOffsetX;
    public static int cellOffsetY;
    public static final AbsListView.LayoutParams cellLayoutParams =
            new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    /**
     * Multiplying by white keeps every channel, and the added 0xAA0000 pushes highlighted
     * backgrounds toward red.
     */
    public static final LightingColorFilter highlightFilter =
            new LightingColorFilter(0xFFFFFFFF, 0xFFAA0000);
    public static final Paint textPaint = new Paint();
    public static final Paint smallPaint;

    static {
        textPaint.setColor(AppUtils.getColorRes(R.color.app_textcolor));
        textPaint.setAntiAlias(true);

        // The copy takes textPaint's colour and anti-aliasing, then overrides colour and typeface.
        // Later typeface changes to textPaint do not reach it.
        smallPaint = new Paint(textPaint);
        smallPaint.setColor(Color.WHITE);
        smallPaint.setTypeface(Typeface.MONOSPACE);
    }

    public TableAdapter(Context context, List<String[]> data, View.OnClickListener listener) {

        this.context = context;
        clickListener = listener;
        rows = data;

        // These calls mutate the static paints, which affects cells of every TableAdapter.
        textPaint.setTypeface(AppUtils.customTypeface);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.number_text_size));

        smallPaint.setTextSize(
                context.getResources().getDimension(R.dimen.smallest_textsize));

        cellOffsetX = (int) AppUtils.dpToFloat(context, 7F);
        cellOffsetY = (int) AppUtils.dpToFloat(context, 8F);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Every call builds a new cell; convertView is never reused.
        return new TableCell(context, clickListener, rows.get(i));
    }

    /**
     * Cell showing a centered label and an optional short sub label.
     * A label starting with '#' marks a highlighted cell.
     */
    public static class TableCell extends AppCompatButton {

        public String label;
        public String subLabel;
        public boolean highlighted;
        public int textHeight;

        public TableCell(Context context, View.OnClickListener listener, String[] params) {
            super(context, null);

            setLayoutParams(cellLayoutParams);

            String contentLabel;
            if (params != null) {
                label = params[0];
                // Sub labels longer than 8 characters are cut to their first 7, trimmed. If the
                // 7th character is a space, the 8th is appended; otherwise '.' is appended. For
                // example, "Kingdom of Spain" becomes "Kingdom."; an 8-character "Republic" is
                // kept whole.
                if ((subLabel = params[1]) != null && subLabel.length() > 8) {
                    subLabel = subLabel.substring(0, 7).trim() + (subLabel.charAt(6) == ' ' ? subLabel.charAt(7) : '.');
                }
                setOnClickListener(listener);
                // A lone "#" is not highlighted and is shown as is. The tag keeps the raw label,
                // including any leading '#'.
                highlighted = label.startsWith("#") && label.length() > 1;
                setTag(label);
                if (highlighted) {
                    label = label.substring(1);
                    getBackground().setColorFilter(highlightFilter);
                }

                Rect bounds = new Rect();
                String str = label;
                // Height is measured on the first character only, so label must be non-empty here.
                textPaint.getTextBounds(str, 0, 1, bounds);
                textHeight = Math.abs(bounds.top - bounds.bottom);
                contentLabel = label;
            } else {
                setEnabled(false);
                contentLabel = "-";
            }
            setContentDescription(contentLabel);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (canvas != null) {
                super.onDraw(canvas);
                if (label != null) {
                    // The label is centred horizontally. Its baseline is half the height plus a
                    // third of textHeight plus 3 px; for example, height 60 and textHeight 30 give
                    // 30 + 10 + 3 = 43.
                    canvas.drawText(label,
                            (getWidth() - textPaint.measureText(label)) / 2,
                            (getHeight() >> 1) + (int) (textHeight / 3F) + 3,
                            textPaint);
                    if (subLabel != null) {
                        // The sub label sits cellOffsetX from the left and cellOffsetY above the
                        // bottom edge.
                        canvas.drawText(subLabel,
                                cellOffsetX,
                                getHeight() - cellOffsetY,
                                smallPaint);
                    }
                }
            }
        }
    }
}
