/*
 * Message handler that wraps the base class's handling and dispatch in error reporting:
 * handleMessage reports an Exception through j1_2 under the tag "AdMobHandler.handleMessage" and
 * swallows it, while dispatch may report any Throwable through ErrorReporter and then rethrows it.
 */
package ads.network;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.internal.util.g_2;
import com.google.android.gms.internal.ads.j1_2;
import com.google.android.gms.internal.ads.u1_2;

import app.core.BaseMessageHandler;
import app.core.ErrorFlags;
import crash.ErrorReporter;
import v4.Globals;

public final class AdMessageHandler extends BaseMessageHandler {

  public AdMessageHandler(Looper looper) {
    super(looper);
  }

  @Override
  public final void handleMessage(Message message) {
    try {
      super.handleMessage(message);
    } catch (Exception e) {
      u1_2 state = Globals.instance.handlerState;
      Context context = state.e;
      j1_2.c(context, state.f).a(e, "AdMobHandler.handleMessage");
    }
  }

  @Override
  public final void dispatch(Message message) {
    try {
      super.dispatch(message);
    } catch (Throwable error) {
      g_2 util = Globals.instance.util;
      u1_2 state = Globals.instance.handlerState;
      Context context = state.e;
      // Reporting needs a context and the ErrorFlags switch; an IllegalStateException while
      // reading the switch counts as off.
      if (context != null) {
        boolean reportingEnabled;
        try {
          reportingEnabled = (Boolean) ErrorFlags.enabled.get();
        } catch (IllegalStateException e) {
          reportingEnabled = false;
        }
        if (reportingEnabled) {
          ErrorReporter.report(context, error);
        }
      }
      // Rethrown whether or not it was reported, so callers still see the failure.
      throw error;
    }
  }
}
