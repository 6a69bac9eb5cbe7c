/*
 * On each broadcast, resets both cached debug-logging flags to false under the shared lock and
 * logs a warning, then asks the repository to re-read the setting from the context.
 */
package ads.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.RequestLogger;

public final class AdDebugReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (RequestLogger.lock) {
            RequestLogger.debugEnabled = false;
            RequestLogger.debugChecked = false;
            AdsLog.logWarning("Ad debug logging enablement is out of date.");
        }
        CurrencyRepository.updateDebugLogging(context);
    }
}
