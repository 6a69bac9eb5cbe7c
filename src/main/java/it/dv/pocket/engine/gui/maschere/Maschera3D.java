/*
 * Shows a 3D view of the Verse passed in the launch bundle under "moneta", with buttons to open
 * its detail, photo and comparison screens, a wheel that moves the renderer's camera and a check
 * button that spins the surface. onCreate sets this activity as listener on every control, reads
 * the Verse, fills the info text and queues a setup task on the executor held in AppState. Holo
 * mode, leaving holo, reset and preferred zoom are also queued there as task objects, not run on
 * the UI thread. The spin animation lives in the surface's timer and timerTask fields, which
 * onClick creates or cancels and onDestroy cancels.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.SpinTask;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.Maschera3DDeferredTask;
import app.actions.Maschera3DSetupTask;
import app.actions.Maschera3DStartTask;
import app.tasks2.CallbackDispatcher;
import app.core.WireReader;
import app.model.Verse;
import app.core2.MigrationWorker;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;

public class Maschera3D extends BasicMenuActivity implements View.OnClickListener, Wheel.OnScrollListener {
	
	public static final int DEFAULT_FLAGS = 0;
	
	public Verse coin;
	
	public MyButton detailButton;
	public MyButton fotoButton;
	public MyButton resetButton;
	public MyButton closeButton;
	public MyButton holoButton;
	public MyButton compareButton;
	public MyButton zoomPreferredButton;
	public MyCheckButton animationCheckButton;
	public Wheel zoomWheel;
	public TextView infoText;
	public TouchSurfaceView surfaceView;
	public ActivityResultLauncher<Intent> resultLauncher;
	
	/**
	 * Stores the Verse under "moneta", the key onCreate reads back, and opens this activity
	 * through WireReader.startActivityWithZoom.
	 */
	public static void start( Activity activity, Verse moneta ) {
		Bundle zooms = new Bundle();
		zooms.putSerializable( "moneta", moneta );
		
		WireReader.startActivityWithZoom( Maschera3D.class, zooms, activity );
	}
	
	@Override
	public void onValueChanged( float value, int anchor ) {
		TouchSurfaceView surfaceView = this.surfaceView;
		// Camera distance grows linearly with the wheel value from the surface's base zoom: value
		// 2 with baseZoom 5 gives cameraZ 11. requestRender then asks the surface to redraw at the
		// new position. The anchor argument is not used.
		surfaceView.renderer.cameraZ = value * 3.0F + surfaceView.baseZoom;
		surfaceView.requestRender();
	}

	@Override
	public void onClick(View v) {
		// Each branch returns once handled, so a click from an id not listed does nothing; the
		// bundle is filled only by the detail branch.
		Bundle values = new Bundle();
		MigrationWorker runner = AppState.executor;
		
		if( v.getId() == R.id.btnDetail ) {
			values.putString( "nome_nazione", coin.project.title );
			values.putSerializable( "moneta", coin );
			WireReader.startActivityWithZoom( AppState.listActivityClass, values, this );
			return;
		} 
		else if( v.getId() == R.id.btnFoto ) {
			MascheraFoto.start( this, coin, false, null, null );
			return;
		}
		else if( v.getId() == R.id.btnCompare ) {
			MascheraCopyFrom.launchCopyFrom( this, resultLauncher, coin.project.sortKey, true );
			return;
		}
		else if( v.getId() == R.id.btnHolo ) {
			// Holo mode hides every control except the close button, and the btnClose branch
			// restores exactly the same set, so both lists must change together. StartTask with
			// argument 0 here differs from reset, which queues StartTask with 1.
			zoomPreferredButton.setVisibility( View.GONE );
			resetButton.setVisibility( View.GONE );
			detailButton.setVisibility( View.GONE );
			fotoButton.setVisibility( View.GONE );
			compareButton.setVisibility( View.GONE );
			holoButton.setVisibility( View.GONE );			
			infoText.setVisibility( View.GONE );
			zoomWheel.setVisibility( View.GONE );
			closeButton.setVisibility( View.VISIBLE );
			((ThreadPoolExecutor) runner.value).execute( new Maschera3DStartTask( this, 0 ) );
			return;
		}
		else if( v.getId() == R.id.btnClose ) {
			zoomPreferredButton.setVisibility( View.VISIBLE );
			resetButton.setVisibility( View.VISIBLE );
			detailButton.setVisibility( View.VISIBLE );
			fotoButton.setVisibility( View.VISIBLE );
			compareButton.setVisibility( View.VISIBLE );
			holoButton.setVisibility( View.VISIBLE );
			infoText.setVisibility( View.VISIBLE );
			zoomWheel.setVisibility( View.VISIBLE );
			closeButton.setVisibility( View.GONE );
			((ThreadPoolExecutor) runner.value).execute( new Maschera3DSetupTask( this, 1 ) );
			return;
		}
		else if( v.getId() == R.id.btnPreferredZoom ) {
			((ThreadPoolExecutor) runner.value).execute( new Maschera3DDeferredTask( this, 0 ) );
			return;
		}
		else if( v.getId() == R.id.btnReset ) {
			((ThreadPoolExecutor) runner.value).execute( new Maschera3DStartTask( this, 1 ) );
			return;
		}
		else if( v.getId() == R.id.chkAnimazione ) {
			MyCheckButton btn = (MyCheckButton)v;
			if( btn.checked ) {
				// Start the spinning animation, one step every 50 ms
				TouchSurfaceView surface = surfaceView;
				// A new Timer is made on each check and SpinTask runs at once, then every 50 ms.
				surface.timer = new Timer();
				surface.timerTask = new SpinTask( surface );
				surface.timer.schedule( surface.timerTask, 0L, 50L );
			}
			else {
				TouchSurfaceView surface = surfaceView;
				// This relies on the timer made by the earlier check; nulling both fields
				// afterwards lets onDestroy see that nothing is left to cancel.
				surface.timerTask.cancel();
				surface.timer.cancel();
				surface.timerTask = null;
				surface.timer = null;
			}
			return;
		}
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		setupActivity( savedInstanceState, R.string.help_3d, R.layout.maschera_3d, true );
		
		detailButton = ((MyButton)findViewById( R.id.btnDetail ));
		detailButton.setOnClickListener( this );
		
		fotoButton = ((MyButton)findViewById( R.id.btnFoto ));
		fotoButton.setOnClickListener( this );
		
		compareButton = ((MyButton)findViewById( R.id.btnCompare ));
		compareButton.setOnClickListener( this );
		
		holoButton = ((MyButton)findViewById( R.id.btnHolo ));
		holoButton.setOnClickListener( this );
		
		closeButton = ((MyButton)findViewById( R.id.btnClose ));
		closeButton.setOnClickListener( this );
		
		zoomPreferredButton = ((MyButton)findViewById( R.id.btnPreferredZoom ));
		zoomPreferredButton.setOnClickListener( this );
		
		resetButton = ((MyButton)findViewById( R.id.btnReset ));
		resetButton.setOnClickListener( this );
		
		animationCheckButton = ((MyCheckButton)findViewById( R.id.chkAnimazione ));
		animationCheckButton.setOnClickListener( this );
		
		zoomWheel = ((Wheel)findViewById( R.id.wheelZoom ));
		zoomWheel.setOnScrollListener( this );
		
		Bundle foundBundle = getIntent().getExtras();
		// Without extras, coin and infoText stay null and no setup task is queued.
		if( foundBundle != null ) {
			coin = ((Verse)foundBundle.getSerializable( "moneta" ));
			infoText = ((TextView)findViewById( R.id.infoCoin ));
			infoText.setText( new StringBuilder( coin.label ).append( "\n" ).append( coin.project.title ).append( " - " ).append( coin.chapterNumber ) );
			infoText.setGravity( AppUtils.getGravityStart() );
			MigrationWorker runner = AppState.executor;
			((ThreadPoolExecutor) runner.value).execute( new Maschera3DSetupTask( this, 0 ) );
		}
		// Registered during onCreate, as AndroidX requires before the activity starts; the compare
		// branch launches through it and CallbackDispatcher receives the result.
		resultLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher( this ) );
	}
	
	@Override
	public void onDestroy() {
		TouchSurfaceView surface = surfaceView;
		// The null checks cover a surface that was never set or never spun; cancelling here stops
		// SpinTask from running after the activity is destroyed.
		if( surface != null && surface.timer != null ) {
			if( surface.timerTask != null ) {
				surface.timerTask.cancel();
			}
			surface.timer.cancel();
			surface.timerTask = null;
			surface.timer = null;
		}
		super.onDestroy();
	}
}
