/*
 * Lists Verse items as MyLabel rows showing the label and chapter number. The row whose rowId
 * equals selectedId gets a yellow background. Each bind tags the label with its Verse and starts
 * an asynchronous Glide request for a square icon. Both callbacks compare the tag with the Verse
 * they were created for, so a result arriving after the label was recycled for another row is
 * dropped. Dropdown rows are built the same way.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import app.model.Verse;
import app.geometry2.ImageUtils;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter<Verse> {

    public final List<Verse> items;
    /**
     * -1 means no selection.
     */
    public final long selectedId;
    public final Activity activity;
    /**
     * Whole pixels from txtview_height, read once and used as both width and height of each
     * requested image.
     */
    public final int iconSize;

    public ItemListAdapter(Activity a, List<Verse> keys, long id) {

        super(a, R.layout.text_small_item_layout, keys);
        activity = a;
        items = keys;
        selectedId = id;
        iconSize = a.getResources().getDimensionPixelSize(R.dimen.txtview_height);
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup viewgroup) {

        MyLabel c = (MyLabel) convertView;

        if (c == null) {
            c = new MyLabel(activity);
            c.setCompoundDrawablePadding(10);
            c.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
        }

        final Verse key = items.get(position);
        // The tag marks which Verse the label currently shows; the callbacks compare it by
        // reference.
        c.setTag(key);

        c.setText(AppUtils.fromHtmlText(
                "<span style='text-align:" + (AppUtils.isLeftToRight() ? "ltr" : "rtl") + "'>" +
                        "<small><font color='#4a2207'>" +
                        key.label +
                        "</font><br>" +
                        "<font color='#793a10'>" +
                        key.chapterNumber +
                        "</font></small>" +
                        "</span>"));

        // A selectedId of -1 selects nothing, even for a Verse whose rowId is -1.
        c.setBackground(AppUtils.getDrawableRes(selectedId != -1 && selectedId == key.rowId ?
                R.drawable.back_yellow :
                R.drawable.pixel));

        // the icon is loaded asynchronously and set as start drawable when ready
        final MyLabel target = c;
        // The request is keyed by parentId and linkId, shows the placeholder while loading, and is
        // forced to iconSize by iconSize.
        ImageUtils.buildImageRequest(
                activity,
                false,
                key.parentId,
                key.linkId,
                AppUtils.placeholderDrawable).
                apply(new RequestOptions().
                        override(iconSize, iconSize)).
                into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object obj, Transition transition) {
                        Bitmap bitmap = (Bitmap) obj;
                        // A recycled label now tagged with another Verse keeps that row's icon
                        // instead of this late result.
                        if (target.getTag() != key) {
                            return;
                        }
                        AppUtils.setStartDrawable(target, new BitmapDrawable(activity.getResources(), bitmap));
                    }

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                        // The drawable given on clear is applied only while the label still shows
                        // this Verse.
                        if (target.getTag() == key) {
                            AppUtils.setStartDrawable(target, errorDrawable);
                        }
                    }
                });

        return c;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
