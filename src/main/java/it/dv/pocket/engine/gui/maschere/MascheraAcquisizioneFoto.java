/*
 * Lets the user get a picture from the camera, device files, an in-app browser or a download
 * screen, previews it and returns it to the caller as the activity result. start passes any
 * existing picture through the static pendingImage field rather than the intent, and onCreate
 * decodes it. In dual-sided mode (not extra mode and AppState.pageCount of 2), the picture is
 * split into left and right halves in two image views, and saving joins the two bitmaps side by
 * side again. Screens opened from here go through frontLauncher, with savedState recording which
 * request was made and ResultHandler taking the result; crops go through cropLauncher to
 * ResultRouter. Saving returns either a JPEG under "CONTENT_IMG_FOR_SET" with the extra ID for a
 * SET or BOOK record, or encoded bytes under "foto" otherwise.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.tasks2.ResultRouter;
import app.core.WireReader;
import app.images.BitmapLoader;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;

public class MascheraAcquisizioneFoto
extends BasicMenuActivity 
implements View.OnClickListener {
	
	public ImageView frontImage;
	public ImageView backImage;
	public ActivityResultLauncher<Intent> frontLauncher;
	public ActivityResultLauncher<Intent> cropLauncher;
	/**
	 * Bitmaps behind the two image views; showImage sets them together with the views, and the
	 * switch button swaps them.
	 */
	public Bitmap frontBitmap = null;
	public Bitmap backBitmap = null;
	/**
	 * Starts true in onCreate and turns false only for SET or BOOK, which sends saving to salva1
	 * instead of salva2.
	 */
	public boolean isNewRecord;
	public Long extraId;
	public String countryCode;
	/**
	 * Which side a browse or web pick is for: 1 front, 2 back, 3 the find button.
	 */
	public int pickSource = 3;
	public boolean extraMode;
	public boolean dualSided;
	/**
	 * Origin passed to cropImage, kept so the crop result can be routed back to it.
	 */
	public int cropSource;
	
	/**
	 * Static hand-off from start to onCreate; start overwrites it on every call, even with null,
	 * so a launch without a buffer shows no picture.
	 */
	public static byte[] pendingImage;
	
	/**
	 * Shows the acquisition mask.
	 * 
	 * @param forExtra An optional flag used to mark what kind of picture is going to be acquired;
	 * with "SET" or "BOOK" the given extraId is kept and returned with the picture.
	 * @param extraId A numerical ID to use to refer to obtained picture.
	 * @param acquiredPicBuffer The byte buffer to be used in order to show the acquired/loaded picture. 
	 * Can be null, in which case no picture is shown. 
	 */
	public static void start( BasicMenuActivity context, ActivityResultLauncher<Intent> resultLauncher,
			String siglaNazione, byte[] acquiredPicBuffer, String forExtra, Long extraId ) {
		
		// Keys are written only for non-null arguments, so onCreate gets null for a missing
		// country or extra type.
		Bundle extras = new Bundle();
		if( siglaNazione != null ) {
			extras.putString( "siglaNazione", siglaNazione );
		}
		
		pendingImage = acquiredPicBuffer;
		
		if( forExtra != null ) {
			extras.putString( "forExtra", forExtra );
		}
		if( extraId != null ) {
			extras.putLong( "EXTRA_ID", extraId );
		}	
		
		// Opens this activity for a result with request code 101, delivered to the caller's
		// resultLauncher.
		WireReader.startActivityForResultWithZoom( MascheraAcquisizioneFoto.class, extras, context, resultLauncher, 101 );
	}
	
	/**
	 * Passes the image to MascheraCropImage through its static pendingImage, asking for a free
	 * aspect with 10:5 as the starting ratio. If launching fails, errorStrId is formatted with the
	 * exception message and shown as a tooltip for 5 seconds.
	 */
	public final void cropImage( byte[] image, int source, int errorStrId ) {
		try {
			MascheraCropImage.pendingImage = image;
			Intent intent = new Intent( this, MascheraCropImage.class );
			intent.putExtra( "fixedAspect", false );
			intent.putExtra( "aspectX", 10 );
			intent.putExtra( "aspectY", 5 );
			
			this.cropSource = source;
			cropLauncher.launch( intent, null );
		}
		catch( Throwable ex ) {
			AppUtils.logError( "Error during CropIntent opening", ex );
			String msg = getString( errorStrId, ex.getMessage() );
			TooltipUtility.showTooltip( this, msg, 5000L );
		}
	}

	@Override
	public void onClick(View view) {
		
		// Cancel button
		if( view.getId() == R.id.btnAnnulla ) {
			finish();
		}
		
		// Save button
		else if( view.getId() == R.id.btnSalva ) {
			if( isNewRecord ) {
				salva2();
			}
			else {
				salva1();
			}
		}
		
		// Switch image button
		else if( view.getId() == R.id.btnSwitchImage ) {
			// A plain swap of bitmaps and views; either side may be null.
			Bitmap tmp = frontBitmap;
			frontBitmap = backBitmap;
			frontImage.setImageBitmap( frontBitmap );
			backBitmap = tmp;
			backImage.setImageBitmap( backBitmap );
		}
		
		// Take a photo by the camera
		else if( view.getId() == R.id.btnCameraFronte || view.getId() == R.id.btnCameraRetro ) {
			
			try {
				// When the permission check returns false, nothing is launched from here.
				if( AppUtils.checkCameraPermission( this ) ) {
					Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
					Uri myUri;
					// From API 23 the output file is shared through a FileProvider whose authority
					// is the current name plus ".provider"; older systems take a plain file Uri.
					// Either way the camera writes to lastKey plus ".jpg".
					if( Build.VERSION.SDK_INT >= 23 ) {
						String thisPackageName = AppState.currentName + ".provider";
						File tmpFile = new File( AppUtils.lastKey + ".jpg" );
						myUri = FileProvider.getUriForFile( this, thisPackageName, tmpFile ); 
					}
					else {	// Old versions
						myUri = Uri.fromFile( new File( AppUtils.lastKey + ".jpg" ) );
					}					
					intent.putExtra( MediaStore.EXTRA_OUTPUT, myUri );

					// 601 marks the front camera and 602 the back, so the result handler knows
					// which side to fill; browse uses 305 and web 307.
					savedState = view.getId() == R.id.btnCameraFronte? 601 : 602; 
					frontLauncher.launch( intent, null );
				}
			}
			catch( Throwable th ) {
				AppUtils.logError( "Error in MascheraAcquisizioneFoto.btnCameraFronte/Retro", th );
				TooltipUtility.showTooltip( this, getText( R.string.camera_not_available ), 10000L );
			}
		}
		
		// Pick an image from the device
		else if( view.getId() == R.id.btnBrowseFronte || view.getId() == R.id.btnBrowseRetro || view.getId() == R.id.btnFind ) {
			// Front browse gives 1, back browse 2, and the find button 3.
			pickSource = view.getId() == R.id.btnBrowseFronte? 1 : (view.getId() == R.id.btnBrowseRetro? 2 : 3);
			Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
			intent.addCategory( Intent.CATEGORY_OPENABLE );
			// The picker is limited to JPEG content that can be opened as a stream.
			intent.setType( "image/jpeg" );
			savedState = 305;
			frontLauncher.launch( intent, null );
		}
		
		// Open the web browser, for downloading a picture
		else if( view.getId() == R.id.btnWebFronte || view.getId() == R.id.btnWebRetro ) {
			pickSource = view.getId() == R.id.btnWebFronte? 1 : 2; 
			Intent intent = new Intent( this, MascheraFotoByWebview.class );
			intent.putExtra( "siglaNazione", countryCode );
			savedState = 307;
			frontLauncher.launch( intent, null );
		}
		
		// Download a picture
		else if( view.getId() == R.id.btnAcquire ) {
			// Opens the download screen for the country found by the code read in onCreate; the
			// result comes back through frontLauncher.
			MascheraDownload.launch( this, frontLauncher, R.string.help_download_picture,
					GridUtils.findRoomByName( countryCode, AppState.app.countries ) );
		}
	}
	
	/**
	 * Scales the front bitmap to at most 512 px wide, keeping its aspect ratio, and returns it as
	 * JPEG with the stored extra ID. A null bitmap, or any other failure, is caught and shown as a
	 * tooltip, and the screen stays open.
	 */
	private void salva1() {		
		try {
			Bitmap bmp = frontBitmap;
			int width = bmp.getWidth();
			int height = bmp.getHeight();			
			int maxWidth = 512;
			if( width > maxWidth ) {
				// Integer maths truncates: 1024x768 becomes 512x384, 1000x333 becomes 512x170;
				// narrower pictures keep their size.
				int newHeight = height * maxWidth / width;
				width = maxWidth;
				height = newHeight;
			}
			
			Bitmap thumbnail = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			Canvas thumbnailCanvas = new Canvas( thumbnail );
			thumbnailCanvas.drawBitmap( frontBitmap, new Rect( 0, 0, bmp.getWidth(), bmp.getHeight() ),
					new Rect( 0, 0, width, height ), null );
			
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			
			int quality;
			// A missing JPEG_QUALITY setting is thrown on purpose so it shares the fallback of 30
			// with a value that is not a number.
			try {
				String qualityStr = AppConfig.getSetting( "JPEG_QUALITY" );
				if( qualityStr != null ) {
					quality = Integer.parseInt( qualityStr );
				}
				else {
					throw new Exception();
				}
			} catch ( Exception e1 ) {
				quality = 30;
			}
			thumbnail.compress( format, quality, output );
			
			Intent intent = new Intent();
			intent.putExtra( "CONTENT_IMG_FOR_SET", output.toByteArray() );
			intent.putExtra( "EXTRA_ID", extraId );
			setResult( Activity.RESULT_OK, intent );
			finish();
		}
		catch( Throwable th ) {
			AppUtils.logError( "Error in MascheraAcquisizioneFoto.salva1", th );
			TooltipUtility.showTooltip( this, getString( R.string.cannot_save_picture ) + ": " + th.toString(), 5000L );
		}
	}
	
	private void salva2() {
		// Both checks show the same message, worded for set photos in extra mode and for acquired
		// pictures otherwise; the screen stays open.
		if( frontBitmap == null ) {
			int strId = extraMode? R.string.alert_empty_set_photo : R.string.alert_empty_acquired_picture;
			TooltipUtility.showTooltip( this, getText( strId ), 5000L );
			return;
		}
		if( dualSided && backBitmap == null ) {
			int strId = extraMode? R.string.alert_empty_set_photo : R.string.alert_empty_acquired_picture;
			TooltipUtility.showTooltip( this, getText( strId ), 5000L );
			return;
		}
		try {
			// Both halves share the larger width and height, so each bitmap is stretched into an
			// equal cell. Front 800x600 with back 600x700 gives 800x700, scaled to 512x448
			// (700*512/800), a 1024x448 thumbnail with the back starting at x=512.
			int width = dualSided? Math.max( frontBitmap.getWidth(), backBitmap.getWidth() ) : frontBitmap.getWidth();
			int height = dualSided? Math.max( frontBitmap.getHeight(), backBitmap.getHeight() ) : frontBitmap.getHeight();
			int maxWidth = 512;
			if( width > maxWidth ) {
				int newHeight = height * maxWidth / width;
				width = maxWidth;
				height = newHeight;
			}
			
			int distance = dualSided? width : 0;
			Bitmap thumbnail = Bitmap.createBitmap( (dualSided? 2 : 1) * width, height, Bitmap.Config.ARGB_8888 );
			Canvas thumbnailCanvas = new Canvas( thumbnail );
			thumbnailCanvas.drawBitmap( frontBitmap, new Rect( 0, 0, frontBitmap.getWidth(), frontBitmap.getHeight() ),
				new Rect( 0, 0, width, height ), null );
			if( dualSided ) {
				thumbnailCanvas.drawBitmap( backBitmap, new Rect( 0, 0, backBitmap.getWidth(), backBitmap.getHeight() ),
						new Rect( distance, 0, distance + width, height ), null );
			}

			Intent intent = new Intent();
			intent.putExtra( "foto", BitmapLoader.toBytes( thumbnail ) );
			setResult( Activity.RESULT_OK, intent );
			finish();
		}
		catch( Throwable th ) {
			AppUtils.logError( "Error in MascheraAcquisizioneFoto.salva2", th );
			TooltipUtility.showTooltip( this, getString( R.string.cannot_save_picture ) + ": " + th.toString(), 5000L );
		}
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Only the front and shared buttons are wired here; the back-side ones are wired below in
		// dual-sided mode only.
		setupActivity( savedInstanceState, R.string.help_acquire_picture, R.layout.maschera_acquisizione_foto, true );
		
		// Setup buttons
		findViewById( R.id.btnSalva ).setOnClickListener( this );
		findViewById( R.id.btnAnnulla ).setOnClickListener( this );
		findViewById( R.id.btnCameraFronte ).setOnClickListener( this );
		findViewById( R.id.btnBrowseFronte ).setOnClickListener( this );
		findViewById( R.id.btnWebFronte ).setOnClickListener( this );
		findViewById( R.id.btnAcquire ).setOnClickListener( this );
		
		// Setup image views
		frontImage = (ImageView)findViewById( R.id.imgFotoFronte );
		backImage = (ImageView)findViewById( R.id.imgFotoRetro );
		
		Bundle extras = getIntent().getExtras();
		// A missing bundle counts as no extra type, so extraMode is false.
		String forExtra = extras == null? null : extras.getString( "forExtra" );
		extraMode = forExtra != null;
		
		// In "Extra" mode the download button is hidden
		if( extraMode ) {
			findViewById( R.id.btnAcquire ).setVisibility( View.GONE );
		}
		
		// With two pages there are images to be shown both on the left side and the right side
		dualSided = !extraMode && AppState.pageCount == 2;
		isNewRecord = true;
		
		Bitmap imgMsres = null;
		if( pendingImage != null ) {
			imgMsres = BitmapLoader.decode( pendingImage );
		}
		
		// If we are in "DualSided" mode, we cut the original image,
		// and then we show different halves of it in the two ImageViews
		if( dualSided ) {
			findViewById( R.id.btnSwitchImage ).setOnClickListener( this );
			findViewById( R.id.btnCameraRetro ).setOnClickListener( this );
			findViewById( R.id.btnBrowseRetro ).setOnClickListener( this );
			findViewById( R.id.btnWebRetro ).setOnClickListener( this );
			findViewById( R.id.btnFind ).setOnClickListener( this );
			((MyButton)findViewById( R.id.btnCameraFronte )).setImageResource( AppState.app.getCameraHeadIcon() );
			((MyButton)findViewById( R.id.btnBrowseFronte )).setImageResource( AppState.app.getFolderHeadIcon() );
			((MyButton)findViewById( R.id.btnWebFronte )).setImageResource( AppState.app.getWebHeadIcon() );
			((MyButton)findViewById( R.id.btnCameraRetro )).setImageResource( AppState.app.getCameraCrossIcon() );
			((MyButton)findViewById( R.id.btnBrowseRetro )).setImageResource( AppState.app.getFolderCrossIcon() );
			((MyButton)findViewById( R.id.btnWebRetro )).setImageResource( AppState.app.getWebCrossIcon() );
			if( imgMsres != null ) {
				// Each half is width/2 wide: for width 801 the halves cover columns 0-399 and
				// 400-799, and column 800 is left out.
				showImage( frontImage, Bitmap.createBitmap( imgMsres, 0, 0, imgMsres.getWidth() / 2, imgMsres.getHeight() ), true );
				showImage( backImage, Bitmap.createBitmap( imgMsres, imgMsres.getWidth() / 2, 0, imgMsres.getWidth() / 2, imgMsres.getHeight() ), false );
			}
		}
		else {
			findViewById( R.id.btnSwitchImage ).setVisibility( View.GONE );
			findViewById( R.id.btnCameraRetro ).setVisibility( View.GONE );
			findViewById( R.id.btnBrowseRetro ).setVisibility( View.GONE );
			findViewById( R.id.btnWebRetro ).setVisibility( View.GONE );
			findViewById( R.id.btnFind ).setVisibility( View.GONE );
			findViewById( R.id.spaceRetro1 ).setVisibility( View.GONE );
			findViewById( R.id.spaceRetro2 ).setVisibility( View.GONE );
			findViewById( R.id.spaceRetro3 ).setVisibility( View.GONE );
			backImage.setVisibility( View.GONE );
			((MyButton)findViewById( R.id.btnCameraFronte )).setImageResource( R.drawable.ics_tool_photocamera );
			((MyButton)findViewById( R.id.btnBrowseFronte )).setImageResource( R.drawable.ics_tool_folder_img );
			((MyButton)findViewById( R.id.btnWebFronte )).setImageResource( R.drawable.ics_tool_web );
			if( imgMsres != null ) {						
				showImage( frontImage, imgMsres, true );
			}
			
			// In Set or Book mode keep the given id and open with the keyboard hidden
			if( extraMode && extras != null ) {
				try {
					// Only SET and BOOK keep the passed ID and switch saving to salva1;
					// Bundle.getLong gives 0 when the key is absent. The keyboard is kept hidden
					// by focusing the image and setting the window's soft input mode.
					if( "SET".equals( forExtra ) || "BOOK".equals( forExtra ) ) {
						extraId = extras.getLong( "EXTRA_ID" );
						isNewRecord = false;
						
						frontImage.requestFocus();
						Window wnd = getWindow();
						wnd.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
					}
				} catch( Throwable ex ) {
					ex.printStackTrace();
				}
			}			
		}
		
		if( extras != null ) {
			countryCode = extras.getString( "siglaNazione" );
		}
		// Both launchers are registered in onCreate, as AndroidX requires, before any click can
		// launch through them.
		frontLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
			new ResultHandler( this ) );
		cropLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
				new ResultRouter( this ) );
	}	
	
	/**
	 * Clears the view, stores the bitmap in the field for its side so saving and switching see it,
	 * then shows it.
	 */
	public final void showImage( ImageView image, Bitmap imgMsres, boolean front ) {
		image.setImageBitmap( null );
		if( front ) {
			frontBitmap = imgMsres;
		}
		else {
			backBitmap = imgMsres;
		}
		image.setImageBitmap( imgMsres );
	}
}
