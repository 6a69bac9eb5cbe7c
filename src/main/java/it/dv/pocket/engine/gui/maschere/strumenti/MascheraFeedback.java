/*
 * Collects a feedback message and an optional email address, checks them and sends them in the
 * background. The send path validates the fields first. An empty email triggers a confirmation
 * dialog whose Yes button is handled by ClickHandler, and sendFeedback runs only when both fields
 * pass. sendFeedback shows a progress dialog and runs a DispatchRunnable for this activity on the
 * shared AppState executor.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import app.tasks2.DispatchRunnable;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.ClickHandler;

public class MascheraFeedback extends BasicMenuActivity implements View.OnClickListener
{
	public static final Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	public EditText messageField;
	public EditText emailField;
	public ProgressDialog progressDialog;

	/*
	 * INVIO MESSAGGIO FEEDBACK
	 */
	public final void sendFeedback()
	{
		//Avvia il task
		progressDialog.setMessage(getString(R.string.sending_message));
		// The dialog shows no percentage, because sending reports no progress.
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		((ThreadPoolExecutor)AppState.executor.value).execute(new DispatchRunnable(this));
	}

	/*
	 * GESTIONE MENU
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnClose)
		{
			finish();
		}
		else if (v.getId() == R.id.btnSend)
		{
			// Zero means "no message"; each failed check stores a string resource, and one tooltip
			// shows it at the end.
			int message = 0;
			if (AppUtils.getTextViewTrimmed(messageField).length() == 0)
			{
				message = R.string.alert_feedback_empty;
			}
			else if (AppUtils.getTextViewTrimmed(emailField).length() > 0
					&& !emailPattern.matcher(AppUtils.getTextViewTrimmed(emailField)).matches())
			{
				message = R.string.invalid_email;
			}
			else if (AppUtils.getTextViewTrimmed(emailField).length() == 0)
			{
				// An empty email needs confirmation; Yes goes to ClickHandler and No only
				// dismisses, and the return skips the tooltip.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_empty_email).setCancelable(false).setPositiveButton(getString(R.string.yes),
						new ClickHandler(this)).setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
				builder.create().show();
				return;
			}
			else
			{
				sendFeedback();
			}
			if (message != 0)
			{
				TooltipUtility.showTooltip(this, getText(message), 5000L);
			}
		}
	}

	/*
	 * AVVIO ACTIVITY
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_feedback, R.layout.maschera_feedback, true);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		emailField = (EditText)findViewById(R.id.txtEmail);
		messageField = (EditText)findViewById(R.id.txtFeedback);
		// Created once here and reused by each sendFeedback call.
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs only while AppState.app.wantedList holds fewer than 5 entries; posting to the
		// action bar runs the task on the UI thread after the view is attached.
		if (AppState.app.wantedList.size() < 5)
		{
			ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
			actionbar.post(new UiTaskRunnable(this, actionbar));
		}
	}
}
