package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen of the device: ready is true while the screen is on and false after it went
 * off, until it is switched on again.
 */
public class ReadyReceiver extends BroadcastReceiver {
    public boolean ready = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ready = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ready = true;
        }
    }
}
