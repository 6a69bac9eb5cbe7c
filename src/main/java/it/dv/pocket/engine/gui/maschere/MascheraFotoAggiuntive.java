/*
 * Shows the additional pictures of one Verse (passed as the "moneta" extra) in a horizontal
 * gallery and lets the user add, delete, view and reorder them or switch the cell size. The
 * selection lives in two places, the activity's selectedIndex and the adapter's selected field,
 * and every selection change updates both and then calls updateButtons so each button's enabled
 * state matches it. Adding a picture goes through pickLauncher, whose results are handled by
 * ResultHandler. Deleting first asks for confirmation through DialogButtonListener.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.ecogallery.EcoGalleryAdapterView;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;

import app.util.AppConfig;
import app.util.AppUtils;

import app.actions.DialogButtonListener;

import app.model.Picture;
import app.model.Verse;

import app.tasks2.UiTaskRunnable;

import app.images.BitmapLoader;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraFotoAggiuntive extends BasicMenuActivity implements View.OnClickListener, EcoGalleryAdapterView.NavigationListener
{
	/**
	 * Used as NO_VALUE - 1, that is -1, the index that means no picture is selected.
	 */
	public static final int NO_VALUE = 0;
	public MyButton deleteButton;
	public MyButton photoButton;
	public MyButton addButton;
	public Verse coin;
	/**
	 * Starts at -1 (nothing selected) and is set only by onItemSelected and the move buttons,
	 * which also set photoAdapter.selected to the same value.
	 */
	public int selectedIndex = -1;
	public PhotoAdapter photoAdapter;
	public MyButton leftButton;
	public MyButton rightButton;
	public ActivityResultLauncher<Intent> pickLauncher;

	/**
	 * Backs the gallery with the photo list itself, so reordering the list and calling
	 * notifyDataSetChanged is enough to redraw; the item id is simply the position.
	 */
	public class PhotoAdapter extends BaseAdapter
	{
		public final List<Picture> photos;
		/**
		 * Points to either AppUtils.smallCellParams or AppUtils.largeCellParams; the layout toggle
		 * tells which one is active by comparing references.
		 */
		public LinearLayout.LayoutParams layoutParams;
		public int selected = -1;

		public PhotoAdapter(List<Picture> photos)
		{
			this.photos = photos;
			this.layoutParams = AppUtils.smallCellParams;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			// Reuses the recycled cell when the gallery supplies one and inflates
			// comp_moneta_gallery only otherwise.
			LinearLayout itemView = (LinearLayout) (convertView != null ? convertView
					: ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comp_moneta_gallery, parent, false));
			ImageView imageView = itemView.findViewById(R.id.image);
			byte[] imageBytes = photos.get(pos).data;
			// A picture with no bytes is drawn with the shared AppUtils.sourceBitmap instead of
			// being decoded.
			Bitmap aa = imageBytes != null ? BitmapLoader.decode(imageBytes) : AppUtils.sourceBitmap;
			aa = Bitmap.createScaledBitmap(aa, this.layoutParams.width, this.layoutParams.height, true);
			imageView.setImageBitmap(aa);
			// The bitmap was already scaled to the cell size, so this width comes out at about the
			// cell width: for a 120x90 cell it is 90 * 120 / 90 = 120, with integer division able
			// to drop a pixel.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(this.layoutParams.height * aa.getWidth() / aa.getHeight(), this.layoutParams.height));
			// The selected cell gets an 8-pixel inset on a yellow background, so a yellow frame
			// shows around it; every other cell is reset to no padding and a transparent
			// background because cells are recycled.
			if (pos == this.selected)
			{
				imageView.setPadding(8, 8, 8, 8); // 8 pixels on all sides
				itemView.setBackgroundColor(AppUtils.getColorRes(R.color.yellow));
			}
			else
			{
				imageView.setPadding(0, 0, 0, 0);
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return itemView;
		}

		@Override
		public int getCount()
		{
			return photos.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return photos.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}
	}

	@Override
	public void onItemSelected(EcoGalleryAdapterView<?> galleryView, int position)
	{
		// Copies the position into both selection holders before redrawing, so the highlight and
		// the button states agree.
		this.photoAdapter.selected = position;
		this.photoAdapter.notifyDataSetChanged();
		this.selectedIndex = position;
		updateButtons();
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btnClose)
		{
			finish();
		}
		else if (view.getId() == R.id.btnAdd)
		{
			MascheraAcquisizioneFoto.start(this, this.pickLauncher, this.coin.project.sortKey, null, "EXTRA", null);
		}
		else if (view.getId() == R.id.btnSx || view.getId() == R.id.btnDx)
		{
			// swap the selected picture with its neighbour and keep it selected
			boolean left = view.getId() == R.id.btnSx;
			// Needs a neighbour on the chosen side; updateButtons enables Left only when
			// selectedIndex > 0 and Right only when it is below the last index, otherwise get
			// would throw. Example: with photos [A, B, C] and B selected, Right gives [A, C, B]
			// and the selection moves to index 2.
			Picture photo = this.photoAdapter.photos.get(this.selectedIndex);
			int offset = left ? -1 : 1;
			Picture photo2 = this.photoAdapter.photos.get(this.selectedIndex + offset);
			this.photoAdapter.photos.set(this.selectedIndex, photo2);
			this.photoAdapter.photos.set(this.selectedIndex + (left ? -1 : 1), photo);
			this.photoAdapter.notifyDataSetChanged();
			this.selectedIndex += left ? -1 : 1;
			this.photoAdapter.selected = this.selectedIndex;
			this.photoAdapter.notifyDataSetChanged();
			updateButtons();
		}
		else if (view.getId() == R.id.btnDelete)
		{
			// Nothing is removed here; the deletion runs only if the user confirms, through the
			// DialogButtonListener built on this activity.
			DialogInterface.OnClickListener openListener = new DialogButtonListener(this);
			new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_set).setPositiveButton(R.string.yes, openListener)
					.setNegativeButton(R.string.no, null).show();
		}
		else if (view.getId() == R.id.btnFoto)
		{
			// Opens the selected picture, identified by its offset field rather than its list
			// position.
			MascheraFoto.start(this, this.coin, false, this.photoAdapter.photos.get(this.selectedIndex).offset, null);
		}
		else if (view.getId() == R.id.chkLayout)
		{
			// Switches between the small and large cell sizes; every visible cell is rebuilt with
			// the new size.
			this.photoAdapter.layoutParams = this.photoAdapter.layoutParams == AppUtils.smallCellParams ? AppUtils.largeCellParams : AppUtils.smallCellParams;
			this.photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_additional_pictures, R.layout.maschera_foto_aggiuntive, true);
		findViewById(R.id.btnClose).setOnClickListener(this);
		this.addButton = findViewById(R.id.btnAdd);
		this.addButton.setOnClickListener(this);
		this.deleteButton = findViewById(R.id.btnDelete);
		this.deleteButton.setOnClickListener(this);
		this.photoButton = findViewById(R.id.btnFoto);
		this.photoButton.setOnClickListener(this);
		this.leftButton = findViewById(R.id.btnSx);
		this.leftButton.setOnClickListener(this);
		this.rightButton = findViewById(R.id.btnDx);
		this.rightButton.setOnClickListener(this);
		findViewById(R.id.chkLayout).setOnClickListener(this);
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			// When the activity is started without extras, coin stays null and the gallery gets no
			// listener or loading task.
			this.coin = (Verse) b.getSerializable("moneta");
			GalleryForContent gallery = findViewById(R.id.galleryShow);
			gallery.setOnItemClickListener(this);
			((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(this, gallery));
		}
		// Registered on every onCreate so the add flow can launch the capture screen and receive
		// its result through ResultHandler.
		this.pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
	}

	public final void updateButtons()
	{
		// Delete and Add are also disabled in read-only mode, while opening the picture only needs
		// a selection.
		AppUtils.setImageButtonEnabled(this.deleteButton, this.selectedIndex > NO_VALUE - 1 && !AppConfig.isReadOnly());
		AppUtils.setImageButtonEnabled(this.addButton, !AppConfig.isReadOnly());
		AppUtils.setImageButtonEnabled(this.photoButton, this.selectedIndex > NO_VALUE - 1);
		AppUtils.setImageButtonEnabled(this.leftButton, this.selectedIndex > 0);
		// Example: with 3 photos, index 2 disables Right because 2 < 2 fails, and index 0 disables
		// Left.
		AppUtils.setImageButtonEnabled(this.rightButton,
				this.selectedIndex > NO_VALUE - 1 && this.selectedIndex < this.photoAdapter.photos.size() - 1);
	}
}
