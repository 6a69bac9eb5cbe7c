package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.Book;

import it.dv.pocket.engine.R;

import java.util.List;

/**
 * Gallery of Book icons. A selectedIndex of -1 means nothing is highlighted.
 */
public class ImageGalleryAdapter extends BaseAdapter {
	
	public final Context context;
    public final LinearLayout.LayoutParams itemLayoutParams;
    public final List<Book> items;
    public int selectedIndex = -1;

	public ImageGalleryAdapter(Context context, List<Book> items, LinearLayout.LayoutParams itemLayoutParams) {
		this.context = context;

		// Store the given LayoutParams used to display the items.
		this.itemLayoutParams = itemLayoutParams;
				this.items = items;
	}
	

	
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * get the item from the items list at the given position.
	 * position The position of the item within the adapter's data set of the item whose object we want.
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * get the row id associated with the specified position in the list.
	 * position The position of the item within the adapter's data set whose row id we want.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * get a View that displays the data at the specified position in the data set.
	 * position The position of the item within the adapter's data set of the item whose view we want.
	 * convertView The old view to reuse, if possible.
	 * parent The parent that this view will eventually be attached to
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a LinearLayout; anything else is inflated
		// afresh.
		LinearLayout itemLayout = convertView instanceof LinearLayout ? (LinearLayout) convertView : 
			(LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comp_moneta_gallery, parent, false);
		
		// Get the ImageView used to display the item from the layout.
		ImageView imageView = (ImageView) itemLayout.findViewById(R.id.image);

		// Update the ImageView with the item image and layout params.
		byte[] iconByte = items.get(position).icon;
        
        Bitmap newBitmap;
        
        if (iconByte == null) {
        	// Books without an icon show the right half of the shared source bitmap.
        	newBitmap = AppUtils.getRightHalf(AppUtils.sourceBitmap);
        } else {
        	newBitmap = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
        }
        
		imageView.setImageBitmap(newBitmap);
		// The width is scaled to keep the aspect ratio at the fixed height. For example, height
		// 100 with a 300x200 bitmap gives width 150, truncated by integer division. A null bitmap
		// falls back to the given params.
		imageView.setLayoutParams(newBitmap == null ? itemLayoutParams : 
			new LinearLayout.LayoutParams(itemLayoutParams.height * newBitmap.getWidth() / newBitmap.getHeight(), itemLayoutParams.height));
		
		// Set this background of the image view if the position is currently selected.
		if (position == selectedIndex) {
			imageView.setPadding(8, 8, 8, 8);
			itemLayout.setBackgroundColor(AppUtils.getColorRes(R.color.yellow));
		} else {
			// Padding is reset because views are recycled and may carry the selected padding.
			imageView.setPadding(0, 0, 0, 0);
			itemLayout.setBackgroundResource(0);
		}
		
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		return itemLayout;
	}
}
