package app.actions;

import android.content.DialogInterface;

/**
 * A generic implementation of {@link android.content.DialogInterface.OnClickListener} that cancels dialog.
 */
public final class CancelDialogListener
implements DialogInterface.OnClickListener {

	/** A shared instance. */
	public static final CancelDialogListener INSTANCE;
	static {
		// The listener holds no state, so one shared instance serves every dialog.
		INSTANCE = new CancelDialogListener();
	}

	@Override
	public final void onClick(final DialogInterface dialogo, final int id) {
		// Cancels the dialog whichever button was pressed.
		dialogo.cancel();
	}
}
