/*
 * A photo screen that shows the image of a Verse (coin) or, when there is none, of a Bookmark
 * (coinSet), and offers an editor for it. start packs the arguments into a bundle. onCreate reads
 * them back, loads the image with a Glide request sized to the display into photoView, and shows
 * or enables the toolbar buttons by that data. onTouch drags and pinch-zooms photoView by
 * rebuilding imageMatrix from savedMatrix, with the gesture state kept in oruntano. The edit
 * button swaps photoView for cropView and its toolbars; rotate, swap and colour buttons change
 * cropView, and save asks for confirmation, whose yes goes to DialogButtonListener.
 * onConfigurationChanged reloads the image and resets the matrices.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;

import app.actions.DialogButtonListener;
import app.actions.DismissClickListener2;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;
import app.geometry2.HalfSwapTarget;
import app.geometry2.ImageUtils;
import app.geometry2.VerticalSwapTarget;
import app.model.Bookmark;
import app.model.Verse;
import app.core.WireReader;
import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.pdf.photoview.MyPhotoView;

import java.util.Calendar;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraFoto extends BasicMenuActivity
		implements View.OnTouchListener, View.OnClickListener {

	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
	}

	/**
	 * Current transform of photoView, written to the view after every touch event.
	 */
	public Matrix imageMatrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds imageMatrix from it, so
	 * translations and scales do not pile up event after event.
	 */
	public Matrix savedMatrix = new Matrix();
	// serve per capire quale funzione dei tocchi dell'utente scattare
	public int oruntano = 0x00;
	private final static int FERMO = 0x00;
	private final static int TRASCINA = 0x01;
	private final static int ZOOMA = 0x02;
	// serve per ricordare le coordinate dei tocchi dell'utente a seconda delle funzioni
	public final PointF startPoint = new PointF();
	public final PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger went down, used as the base of the zoom ratio.
	 */
	public float oldDist = 1f;

	public MyPhotoView photoView;
	public CropImageView cropView;
	public View defaultToolbar, editToolbar, editToolbar2;
	public ActivityResultLauncher<Intent> resultLauncher;
	public Bookmark coinSet;
	public Verse coin;
	/**
	 * Null when no photo id was passed, since onCreate maps the missing value 0 to null.
	 */
	public Long photoId;

	public boolean forWanted;

	public static void start(Activity activity, Verse v,
	        boolean forWanted, Long photoId, Bookmark book) {
		Bundle b = new Bundle();
		if (v != null) {
			b.putSerializable("moneta", v); //$NON-NLS-1$
		}
		if (book != null) {
			// The Bookmark sent in the bundle has its thumbnail cleared, so whether one existed
			// travels as "hasThumbnail", which onCreate uses to enable editing.
			b.putBoolean("hasThumbnail", book.thumbnail != null); //$NON-NLS-1$
			book = book.copy();
			book.thumbnail = null;
			b.putSerializable("coinSet", book); //$NON-NLS-1$
		}
		b.putBoolean("forWanted", forWanted); //$NON-NLS-1$
		// Left out when null; onCreate then reads the default 0 back.
		if (photoId != null) {
			b.putLong("idFotoExtra", photoId); //$NON-NLS-1$
		}
		WireReader.startActivityWithZoom(MascheraFoto.class, b, activity);
	}

	/**
	 * Determine the space between the first two fingers.
	 */
	public final float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1; example: (0,0) and (3,4) give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.performClick();
		ImageView view = (ImageView) v;
		// The MATRIX scale type is needed for setImageMatrix to move and scale the drawable.
		view.setScaleType(ImageView.ScaleType.MATRIX);

		// Masking removes the pointer index bits, so a second finger's down or up matches the
		// POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// primo tocco dell'utente
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			oruntano = TRASCINA;
			break;
		// altri tocchi successivi al primo
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Only a spacing over 5 pixels starts a zoom; below it the state stays TRASCINA, so
			// the ratio never uses a near-zero oldDist.
			if (oldDist > 5f) {
				savedMatrix.set(imageMatrix);
				// The midpoint between the two fingers is the fixed pivot for the whole zoom.
				midPoint.set((event.getX(0) + event.getX(1)) / 2.0f,
						(event.getY(0) + event.getY(1)) / 2.0f);
				oruntano = ZOOMA;
			}
			break;
		// spostamento del dito (successivo a un tocco)
		case MotionEvent.ACTION_MOVE:
			// Example: start at (100,100), finger now at (130,90): the snapshot is moved by
			// (30,-10).
			if (oruntano == TRASCINA) {
				imageMatrix.set(savedMatrix);
				// create the transformation in the matrix of points
				imageMatrix.postTranslate(event.getX() - startPoint.x,
						event.getY() - startPoint.y);
			} else if (oruntano == ZOOMA) {
				float newDist = spacing(event);
				if (newDist > 5f) {
					imageMatrix.set(savedMatrix);
					// Example: oldDist 200, newDist 300 gives scale 1.5 about midPoint; moves with
					// spacing of 5 pixels or less are ignored.
					float scale = newDist / oldDist;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		// Any finger lifting ends the gesture; after lifting one of two fingers nothing moves
		// until a new ACTION_DOWN.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			oruntano = FERMO;
			break;
		}

		// Perform the transformation
		view.setImageMatrix(imageMatrix);
		// Returning true consumes the event, so the rest of the gesture keeps coming here.
		return true;
	}

	@Override
	public void onClick(View view) {
		Bundle b = new Bundle();
		// With a coin and a photoId the screen just closes; with a coin alone it opens the coin's
		// list screen (MascheraWantedList when forWanted); without a coin it opens the set.
		if (view.getId() == R.id.btnDetail) {
			if (coin != null) {
				if (photoId != null) {
					finish();
				} else {
					b.putString("nome_nazione", coin.project.title); //$NON-NLS-1$
					b.putSerializable("moneta", coin); //$NON-NLS-1$
					WireReader.startActivityWithZoom(forWanted ? MascheraWantedList.class : AppState.listActivityClass, b, this);
				}
			} else {
				MascheraSet.open(this, null, coinSet, null);
			}
		} else if (view.getId() == R.id.btn3D) {
			Maschera3D.start(this, coin);
		} else if (view.getId() == R.id.btnCompare) {
			// Needs coin non-null; onCreate hides this button when coin is null or forWanted.
			MascheraCopyFrom.launchCopyFrom(this, resultLauncher, coin.project.sortKey, true);
		} else if (view.getId() == R.id.btnEditImage) {
			// Editing hides the viewer and shows cropView with both edit toolbars; discard
			// reverses exactly these five visibility changes.
			photoView.setVisibility(View.GONE);
			defaultToolbar.setVisibility(View.GONE);
			cropView.setVisibility(View.VISIBLE);
			editToolbar.setVisibility(View.VISIBLE);
			editToolbar2.setVisibility(View.VISIBLE);
			RequestBuilder<Bitmap> request;
			if (coin != null) {
				// With a photoId, the id goes in place of coin.parentId and the current time in
				// milliseconds in place of coin.linkId.
				request = ImageUtils.buildImageRequest(this, forWanted,
						photoId == null ? coin.parentId : photoId,
						photoId == null ? coin.linkId
								: Calendar.getInstance().getTimeInMillis(),
								null);
			} else {
				request = ImageUtils.buildSignedRequest(this, coinSet.id, null);
			}
			// When the bitmap arrives it is placed in cropView and the crop ratio is set to its
			// width and height; clearing the load does nothing.
			request.into(new CustomTarget() {
				@Override public void onResourceReady(Object bitmap, Transition transition) {
					cropView.setImageBitmap((Bitmap) bitmap);
					cropView.setCustomRatio(((Bitmap) bitmap).getWidth(), ((Bitmap) bitmap).getHeight());
				}

				@Override public void onLoadCleared(Drawable error) { }
			});
		} else if (view.getId() == R.id.btnDiscard) {
			// Edits made in cropView are not copied to photoView here.
			photoView.setVisibility(View.VISIBLE);
			defaultToolbar.setVisibility(View.VISIBLE);
			cropView.setVisibility(View.GONE);
			editToolbar.setVisibility(View.GONE);
			editToolbar2.setVisibility(View.GONE);
		} else if (view.getId() == R.id.btnRotateLeft) {
			// Rotation steps of 90 and 1 are passed to rotateImage, negative for left.
			ImageUtils.rotateImage(this, cropView, -90);
		} else if (view.getId() == R.id.btnRotateRight) {
			ImageUtils.rotateImage(this, cropView, 90);
		} else if (view.getId() == R.id.btnRotateSmallLeft) {
			ImageUtils.rotateImage(this, cropView, -1);
		} else if (view.getId() == R.id.btnRotateSmallRight) {
			ImageUtils.rotateImage(this, cropView, 1);
		} else if (view.getId() == R.id.btnSwitchImage) {
			// A failure in either Glide swap is only logged, leaving cropView unchanged by the
			// click.
			try {
				Glide.with(this).asBitmap()
						.load(cropView.getImageBitmap())
						.into(new HalfSwapTarget(cropView));
			} catch (Throwable e) {
				AppUtils.logError("Error in GlideUtils.switchBackFrontImg", e);
			}
		} else if (view.getId() == R.id.btnVerHorImage) {
			try {
				Glide.with(this).asBitmap()
						.load(cropView.getImageBitmap())
						.into(new VerticalSwapTarget(cropView));
			} catch (Throwable e) {
				AppUtils.logError("Error in GlideUtils.switchVerHor", e);
			}
		} else if (view.getId() == R.id.btnBrightUp) {
			// Brightness buttons change the third argument by 0.1, hue the first by 1, saturation
			// the second by 0.1.
			ImageUtils.applyHsvFilter(this, cropView, 0, 0, .1f);
		} else if (view.getId() == R.id.btnBrightDw) {
			ImageUtils.applyHsvFilter(this, cropView, 0, 0, -.1f);
		} else if (view.getId() == R.id.btnHueUp) {
			ImageUtils.applyHsvFilter(this, cropView, 1f, 0, 0);
		} else if (view.getId() == R.id.btnHueDw) {
			ImageUtils.applyHsvFilter(this, cropView, -1f, 0, 0);
		} else if (view.getId() == R.id.btnSatUp) {
			ImageUtils.applyHsvFilter(this, cropView, 0, 0.1f, 0);
		} else if (view.getId() == R.id.btnSatDw) {
			ImageUtils.applyHsvFilter(this, cropView, 0, -0.1f, 0);
		} else if (view.getId() == R.id.btnSalva) {
			// The dialog cannot be cancelled by back or outside taps; yes goes to
			// DialogButtonListener with this activity, no just dismisses.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.confirm_coin_editing)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DialogButtonListener(this))
					.setNegativeButton(getString(R.string.no),
							DismissClickListener2.instance)
					.create();
			dialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			Point size = AppUtils.getDisplaySize(this);
			RequestBuilder<Bitmap> request;
			MyPhotoView view;
			if (coin != null) {
				// Same request as onCreate, but only the height override is given, as size.x.
				request = ImageUtils.buildImageRequest(this, forWanted,
						photoId == null ? coin.parentId : photoId,
						photoId == null ? coin.linkId
								: Calendar.getInstance().getTimeInMillis(),
						AppUtils.placeholderDrawable)
						.apply(new RequestOptions().override(-1, size.x));
				view = photoView;
			} else {
				request = ImageUtils.buildSignedRequest(this,
						coinSet.id, AppUtils.placeholderDrawable)
						.apply(new RequestOptions().override(-1, size.x));
				view = photoView;
			}
			request.into(view);
			// Fresh matrices drop any pan or zoom from before the change and reset photoView to
			// identity.
			imageMatrix = new Matrix();
			savedMatrix = new Matrix();
			photoView.setImageMatrix(imageMatrix);
		} catch (Exception e) {
			AppUtils.logError("Error in MascheraFoto.onConfigurationChanged", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_picture, R.layout.maschera_foto, true);

		photoView = findViewById(R.id.foto);
		cropView = findViewById(R.id.editFoto);
		defaultToolbar = findViewById(R.id.defaultToolbar);
		editToolbar = findViewById(R.id.editToolbar);
		editToolbar2 = findViewById(R.id.editToolbar2);
		try {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				forWanted = b.getBoolean("forWanted"); //$NON-NLS-1$
				coin = (Verse) b.getSerializable("moneta"); //$NON-NLS-1$
				coinSet = (Bookmark) b.getSerializable("coinSet"); //$NON-NLS-1$
				// getLong returns 0 when the key is absent, and 0 is turned into null so later
				// checks test photoId == null.
				photoId = b.getLong("idFotoExtra"); //$NON-NLS-1$
				if (photoId == 0) {
					photoId = null;
				}
				Point size = AppUtils.getDisplaySize(this);
				RequestBuilder<Bitmap> request;
				MyPhotoView view;
				// Example: chapterNumber 3 adds " - 3" to the label; 0 or less adds nothing.
				if (coin != null) {
					((TextView) findViewById(R.id.infoCoin)).setText(getString(
							R.string.info_item_appunti_grafici, coin.label, coin.project.title,
							coin.chapterNumber > 0 ? " - " + coin.chapterNumber : "")); //$NON-NLS-1$ //$NON-NLS-2$
					request = ImageUtils.buildImageRequest(this, forWanted,
							photoId == null ? coin.parentId : photoId,
							photoId == null ? coin.linkId
									: Calendar.getInstance().getTimeInMillis(),
							AppUtils.placeholderDrawable)
							.apply(new RequestOptions()
									.override(size.x, size.y));
					view = photoView;
				} else {
					((TextView) findViewById(R.id.infoCoin)).setText(coinSet.name);
					request = ImageUtils.buildSignedRequest(this,
							coinSet.id, AppUtils.placeholderDrawable)
							.apply(new RequestOptions()
									.override(size.x, size.y));
					view = photoView;
				}
				request.into(view);
			}
		} catch (Exception e) {
			// Any load failure is logged, and the buttons below are still wired.
			AppUtils.logError("Error in MascheraFoto.onCreate", e);
		}
		photoView.setOnTouchListener(this);

		ImageButton btn = findViewById(R.id.btnDetail);
		btn.setOnClickListener(this);
		// The icon shows the set tool without a coin, otherwise the wanted or insert tool by
		// forWanted.
		btn.setImageResource(coin == null ? R.drawable.ics_tool_set : forWanted ?
				R.drawable.ics_tool_wanted : R.drawable.ics_tool_insert);

		btn = findViewById(R.id.btn3D);
		btn.setOnClickListener(this);
		// 3D is offered only for a coin that is not forWanted and was opened without a photoId.
		btn.setVisibility(coin == null || forWanted
				|| photoId != null ? View.GONE : View.VISIBLE);

		btn = findViewById(R.id.btnCompare);
		btn.setOnClickListener(this);
		btn.setVisibility(coin == null || forWanted ? View.GONE : View.VISIBLE);

		btn = findViewById(R.id.btnEditImage);
		btn.setOnClickListener(this);
		// Example: not read-only, a coin with parentId 7 enables editing; a coinSet whose
		// thumbnail was cleared by start still enables it through "hasThumbnail".
		boolean enabled = !AppConfig.isReadOnly() &&
				((coin != null && ((coin.parentId != null && coin.parentId > 0)
				|| photoId != null)) || ((coinSet != null) && (coinSet.thumbnail != null
				|| getIntent().getBooleanExtra("hasThumbnail", false)))); //$NON-NLS-1$
		AppUtils.setImageButtonEnabled(btn, enabled);
		findViewById(R.id.btnDiscard).setOnClickListener(this);
		findViewById(R.id.btnRotateLeft).setOnClickListener(this);
		findViewById(R.id.btnRotateRight).setOnClickListener(this);
		findViewById(R.id.btnRotateSmallLeft).setOnClickListener(this);
		findViewById(R.id.btnRotateSmallRight).setOnClickListener(this);
		findViewById(R.id.btnSwitchImage).setOnClickListener(this);
		// Both swap buttons show only when AppState.pageCount is 2.
		findViewById(R.id.btnSwitchImage).setVisibility(
				AppState.pageCount == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnVerHorImage).setOnClickListener(this);
		findViewById(R.id.btnVerHorImage).setVisibility(
				AppState.pageCount == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnSalva).setOnClickListener(this);
		findViewById(R.id.btnBrightUp).setOnClickListener(this);
		findViewById(R.id.btnBrightDw).setOnClickListener(this);
        findViewById(R.id.btnHueUp).setOnClickListener(this);
        findViewById(R.id.btnHueDw).setOnClickListener(this);
        findViewById(R.id.btnSatUp).setOnClickListener(this);
		findViewById(R.id.btnSatDw).setOnClickListener(this);

		// Results of the compare screen opened by btnCompare are handled by ResultHandler.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
	}
}
