/*
 * Shows the launch screen, fills the first label with the app name and installed version name,
 * centres the second label, then runs DispatchRunnable on the shared executor.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;

import app.tasks2.DispatchRunnable;

/**
 * Splash Screen
 */
public class SplashScreen extends Activity {
	public static final int initialValue = 0;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.activity_splash);

		TextView text = findViewById(R.id.lbl1);
		// If the package lookup fails, the trace is printed and the label keeps its layout text.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			
			text.setText(
				  this.getString(R.string.param_param_param,
					  this.getString(R.string.app_name), " ", info.versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		text = (TextView) findViewById(R.id.lbl2);
		// Sets both text alignment and horizontal gravity to centre the second label.
		text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
		text.setGravity(Gravity.CENTER_HORIZONTAL);

		((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable(this));
	}
}
