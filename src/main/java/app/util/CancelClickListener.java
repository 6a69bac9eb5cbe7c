/*
 * Cancels the dialog it is attached to, since both switch branches do the same thing. CANCEL and
 * CANCEL_CONFIG are shared instances reused across dialogs.
 */
package app.util;

import android.content.DialogInterface;


public final class CancelClickListener implements DialogInterface.OnClickListener {
	
	public static final CancelClickListener CANCEL = new CancelClickListener(0);
	public static final CancelClickListener CANCEL_CONFIG = new CancelClickListener(1);
	

	public final int kind;
	
	public CancelClickListener(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		switch (this.kind) {
			case 0:
				dialog.cancel();
				break;

			default:
				dialog.cancel();
		}
	}

}
