/*
 * Runnable that builds and shows an alert dialog with the stored message, titled "Error" or "Info"
 * according to isError.
 */
package ads.network;

import android.app.AlertDialog;
import android.content.Context;

public final class ErrorDialogTask implements Runnable {
  public final Context context;
  public final String message;
  public final boolean isError;
  public final boolean showNeutral;

  public ErrorDialogTask(Context context, String message, boolean isError, boolean showNeutral) {
    this.context = context;
    this.message = message;
    this.isError = isError;
    this.showNeutral = showNeutral;
  }

  @Override
  public final void run() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(message);
    builder.setTitle(isError ? "Error" : "Info");
    // showNeutral gives a single Dismiss button; otherwise a Learn More button, handled by a
    // LearnMoreListener holding this task, sits beside Dismiss.
    if (showNeutral) {
      builder.setNeutralButton("Dismiss", null);
    } else {
      LearnMoreListener listener = new LearnMoreListener(this);
      builder.setPositiveButton("Learn More", listener);
      builder.setNegativeButton("Dismiss", null);
    }
    builder.create().show();
  }
}
