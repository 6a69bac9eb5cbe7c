/*
 * Click handler for the dialog's Learn More button; whichever button index arrives, it opens a
 * fixed support-page URI through g_2.s using the dialog task's context.
 */
package ads.network;

import android.content.DialogInterface;
import android.net.Uri;

import com.google.android.gms.ads.internal.util.g_2;

import v4.Globals;

public final class LearnMoreListener implements DialogInterface.OnClickListener {
  public final ErrorDialogTask dialog;

  public LearnMoreListener(ErrorDialogTask dialogTask) {
    this.dialog = dialogTask;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    g_2 util = Globals.instance.util;
    g_2.s(
        dialog.context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
  }
}
