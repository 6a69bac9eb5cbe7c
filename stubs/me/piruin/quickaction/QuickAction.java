/*
 * Stand-in for me.piruin.quickaction.QuickAction (QuickAction library, not served by any registry):
 * a popup that lists its action items under (or over) an anchor view and reports the picked one.
 */
package me.piruin.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(track);
        window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xF0303030));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
        TextView row = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setTextColor(0xFFFFFFFF);
        row.setText(item.title);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (item.icon != -1) {
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            row.setCompoundDrawablePadding(pad);
        }
        row.setOnClickListener(v -> {
            window.dismiss();
            if (listener != null) listener.onItemClick(item);
        });
        track.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the items below the anchor, or above it when there is more room above. */
    public void show(View anchor) {
        Rect frame = new Rect();
        anchor.getGlobalVisibleRect(frame);
        int screenHeight = anchor.getRootView().getHeight();
        if (frame.top > screenHeight - frame.bottom) {
            track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.showAsDropDown(anchor, 0, -anchor.getHeight() - Math.min(track.getMeasuredHeight(), frame.top));
        } else {
            window.showAsDropDown(anchor);
        }
    }
}
