/*
 * Crops and rotates an image and writes the result as a JPEG file. The caller places the encoded
 * image in the static pendingImage and passes aspectX, aspectY and fixedAspect as extras. Glide
 * decodes the bytes into a bitmap for the CropImageView. Save writes the cropped bitmap to a file
 * named from AppUtils.lastKey and returns RESULT_OK; discard, home or an error end the screen
 * without that result.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.isseiaoki.simplecropview.CropImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.io.FileOutputStream;

import app.ui.actions.ActionItem;

import app.util.AppUtils;

import app.geometry2.ImageUtils;

public class MascheraCropImage extends Activity implements View.OnClickListener {

	/**
	 * Static hand-off of the image bytes, read in onCreate; when it is null no image is loaded,
	 * but the buttons are still wired.
	 */
	public static byte[] pendingImage;

	public CropImageView cropView;

	/**
	 * Ratio passed to setCustomRatio once the bitmap is ready; an extra that is missing or not
	 * stored as an Integer gives 0.
	 */
	public int aspectX,aspectY;
	/**
	 * Written and read by the instance state methods; they start at 10 and are not set from the
	 * extras.
	 */
	public int savedAspectX=10;
	public int savedAspectY=10;
	public boolean fixedAspect=true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.crop_image_activity);

		ActionBar actionBar=(ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getTitle().toString());
		// The home action sets RESULT_CANCELED with an empty Intent before finishing.
		actionBar.setHomeAction(new ActionItem() {
			public int getTitleRes() {return R.string.home;}
			public int getIconRes() {return R.drawable.ics_tool_home;}
			public void performAction(View view) {
				setResult(RESULT_CANCELED,new Intent());
				AppUtils.isDebugMode=true;
				finish();
			}
		});

		cropView=(CropImageView) findViewById(R.id.CropImageView);

		// get the course of the extras incoming
		Bundle extras=this.getIntent().getExtras();
		// Without extras the screen finishes at once, before any button listener is attached.
		if(extras!=null) {
			aspectX=extras.containsKey("aspectX") && extras.get("aspectX") instanceof Integer ? extras.getInt("aspectX") : 0;
			aspectY=extras.containsKey("aspectY") && extras.get("aspectY") instanceof Integer ? extras.getInt("aspectY") : 0;
			fixedAspect=extras.getBoolean("fixedAspect",true);

			if(pendingImage!=null) {
				// Loading is asynchronous, so the ratio and crop mode are applied in
				// onResourceReady after the bitmap is set; a failed load closes the screen.
				Glide.with(this).asBitmap().load(pendingImage).into(new CustomTarget() {
						public void onResourceReady(Object resource,Transition transition) {

							Bitmap bm=(Bitmap) resource;
							cropView.setImageBitmap(bm);
							cropView.setCustomRatio(aspectX,aspectY);

							// FREE is chosen only when fixedAspect is false, and the extra
							// defaults to true.
							if(!fixedAspect) cropView.setCropMode(CropImageView.CropMode.FREE);
						}
						public void onLoadFailed(Drawable errorDrawable) {finish();}
						public void onLoadCleared(Drawable placeholderDrawable) {}
					});
			}

			findViewById(R.id.discard).setOnClickListener(this);
			findViewById(R.id.save).setOnClickListener(this);
			findViewById(R.id.rotateLeft).setOnClickListener(this);
			findViewById(R.id.rotateRight).setOnClickListener(this);
			findViewById(R.id.rotateSmallLeft).setOnClickListener(this);
			findViewById(R.id.rotateSmallRight).setOnClickListener(this);
		} else finish();
	}

	public void onClick(View view) {

		if(view.getId()==R.id.discard) {

			setResult(RESULT_CANCELED);
			finish();
		} else if(view.getId()==R.id.save) {

			try {
				Bitmap croppedImage=cropView.getCroppedBitmap();
				// The output path is AppUtils.lastKey followed by ".jpg", and the quality argument
				// of 100 is the top of JPEG's 0 to 100 range.
				java.io.OutputStream out=new FileOutputStream(AppUtils.lastKey+".jpg");
				try {
					croppedImage.compress(Bitmap.CompressFormat.JPEG,100,out);
				} finally {
					out.close();
				}

				setResult(RESULT_OK,new Intent());
				finish();
			} catch(Throwable tr) {
				AppUtils.logError("Error in saving at MascheraCropImage",tr);
				finish();
			}
		} else {
			// The rotation buttons pass steps of -90, 90, -1 and 1 to ImageUtils.rotateImage.
			if(view.getId()==R.id.rotateLeft) {
				ImageUtils.rotateImage(this,cropView,-90);
			} else if(view.getId()==R.id.rotateRight) {
				ImageUtils.rotateImage(this,cropView,90);
			} else if(view.getId()==R.id.rotateSmallLeft) {
				ImageUtils.rotateImage(this,cropView,-1);
			} else if(view.getId()==R.id.rotateSmallRight) {
				ImageUtils.rotateImage(this,cropView,1);
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the three keys that onSaveInstanceState writes.
		savedAspectX=savedInstanceState.getInt("aspectX");
		savedAspectY=savedInstanceState.getInt("aspectY");
		fixedAspect=savedInstanceState.getBoolean("fixedAspect");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("aspectX",savedAspectX);
		outState.putInt("aspectY",savedAspectY);
		outState.putBoolean("fixedAspect",fixedAspect);
	}
}
