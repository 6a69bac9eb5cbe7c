/*
 * A single broadcast receiver whose reaction is chosen by kind, which each constructor fixes by
 * the type of target it is given: 0 for e_2, 1 for g_2, 2 for f_2, 3 for ScreenStateMonitor and 4
 * for MainHandlerTask. onReceive casts target back to that type, so kind and target must always
 * agree. Kind 0 fans the intent out to registered receivers, kinds 1 and 3 track screen and unlock
 * events, kind 2 classifies the active network and reports a code to f_2, and kind 4 flushes the
 * task.
 */
package ads.network;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.internal.util.e_2;
import com.google.android.gms.ads.internal.util.g_2;
import com.google.android.gms.internal.ads.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.BuildInfo;
import app.core.CellStateListener;
import app.core.MainHandlerTask;
import app.core.ScreenStateMonitor;

public final class ActionReceiver extends BroadcastReceiver {
  /**
   * Selects the onReceive branch; any value other than 0 to 3 falls to the default branch, which
   * is how kind 4 is handled.
   */
  public final int kind;
  public final Object target;

  public ActionReceiver(MainHandlerTask task) {
    super();
    this.kind = 4;
    this.target = task;
  }

  public ActionReceiver(f_2 gmaParams) {
    super();
    this.kind = 2;
    this.target = gmaParams;
  }

  public ActionReceiver(e_2 receiverRegistry) {
    super();
    this.kind = 0;
    this.target = receiverRegistry;
  }

  public ActionReceiver(g_2 adsUtil) {
    super();
    this.kind = 1;
    this.target = adsUtil;
  }

  public ActionReceiver(ScreenStateMonitor monitor) {
    super();
    this.kind = 3;
    this.target = monitor;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    int kind = this.kind;
    int i = 0;
    switch (kind) {
      case 0:
        e_2 registry = (e_2) this.target;
        synchronized (registry) {
          // Matching receivers are gathered first and only then called, so the registry's map
          // isn't being iterated while their onReceive runs; the lock on the registry is held
          // through both steps.
          List<BroadcastReceiver> matchingReceivers = new ArrayList<>();
          for (Map.Entry<BroadcastReceiver, IntentFilter> entry : registry.b.entrySet()) {
            if (entry.getValue().hasAction(intent.getAction())) {
              matchingReceivers.add(entry.getKey());
            }
          }
          int matchingCount = matchingReceivers.size();
          while (i < matchingCount) {
            BroadcastReceiver receiver = matchingReceivers.get(i);
            receiver.onReceive(context, intent);
            i++;
          }
        }
        break;
      case 1:
        // USER_PRESENT sets c to true and SCREEN_OFF sets it to false; any other action leaves c
        // unchanged.
        if (!"android.intent.action.USER_PRESENT".equals(intent.getAction())) {
          if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            g_2 util = (g_2) this.target;
            util.c = false;
          }
        } else {
          ((g_2) this.target).c = true;
        }
        break;
      case 2:
        int connectionType;
        ConnectivityManager connectivityManager = (ConnectivityManager)
            context.getSystemService("connectivity");
        if (connectivityManager != null) {
          NetworkInfo networkInfo = null;
          // A SecurityException from reading the active network yields code 0, the same code as a
          // missing ConnectivityManager.
          boolean accessDenied = false;
          try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
          } catch (SecurityException e) {
            accessDenied = true;
          }
          if (accessDenied) {
            connectionType = 0;
          } else if (networkInfo == null || !networkInfo.isConnected()) {
            connectionType = 1;
          } else {
            int networkType = networkInfo.getType();
            // Types 0, 4 and 5 are ConnectivityManager mobile types and are classified further by
            // subtype; for example an LTE subtype (13) gives 5 and GPRS or EDGE (1, 2) give 3,
            // while unlisted subtypes such as 16 or 19 give 6.
            if (networkType == 0 || networkType == 4 || networkType == 5) {
              switch (networkInfo.getSubtype()) {
                case 1:
                case 2:
                  connectionType = 3;
                  break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                case 15:
                case 17:
                  connectionType = 4;
                  break;
                case 13:
                  connectionType = 5;
                  break;
                case 18:
                  connectionType = 2;
                  break;
                case 20:
                  // Subtype 20 gives 9 only on API 29 or later and 0 before that.
                  connectionType = BuildInfo.sdkInt >= 29 ? 9 : 0;
                  break;
                default:
                  connectionType = 6;
                  break;
              }
            } else if (networkType == 1) {
              connectionType = 2;
            } else if (networkType == 6) {
              connectionType = 5;
            } else if (networkType == 9) {
              connectionType = 7;
            } else {
              connectionType = 8;
            }
          }
        } else {
          connectionType = 0;
        }
        // Only code 5 on API 29 or later takes the telephony path; every other code goes straight
        // to the f_2.g call below.
        if (connectionType == 5) {
          int sdkInt = BuildInfo.sdkInt;
          if (sdkInt >= 29) {
            TelephonyManager telephonyManager = null;
            boolean serviceAvailable = true;
            try {
              telephonyManager = (TelephonyManager) context.getSystemService("phone");
            } catch (RuntimeException e) {
              serviceAvailable = false;
            }
            if (serviceAvailable) {
              Objects.requireNonNull(telephonyManager);
              try {
                CellStateListener listener = new CellStateListener((f_2) this.target);
                // The listen flag is 1 before API 31 and 1048576 from 31 on; the listener is
                // registered and then at once unregistered with 0.
                if (sdkInt < 31) {
                  telephonyManager.listen(listener, 1);
                } else {
                  telephonyManager.listen(listener, 1048576);
                }
                telephonyManager.listen(listener, 0);
                // Returning here skips f_2.g; a RuntimeException from listen instead falls through
                // to report the code directly.
                return;
              } catch (RuntimeException e) {
                // Fall back to reporting the connection type directly.
              }
            }
          }
        }
        f_2.g((f_2) this.target, connectionType);
        break;
      case 3:
        // A null intent is ignored.
        if (intent != null) {
          if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            ScreenStateMonitor.setScreenOff((ScreenStateMonitor) this.target, true);
          } else {
            if (!"android.intent.action.USER_PRESENT".equals(intent.getAction())) {
              // SCREEN_ON clears the screen-off state only when a KeyguardManager exists and is
              // not restricting input; otherwise nothing changes, while USER_PRESENT clears it
              // unconditionally.
              if (!"android.intent.action.SCREEN_ON".equals(intent.getAction())) return;
              KeyguardManager keyguardManager =
                  (KeyguardManager) context.getSystemService("keyguard");
              if (keyguardManager == null || keyguardManager.inKeyguardRestrictedInputMode()) return;
            }
            ScreenStateMonitor.setScreenOff((ScreenStateMonitor) this.target, false);
          }
        }
        break;
      default:
        // Kind 4, and any unknown kind, flushes the MainHandlerTask.
        MainHandlerTask task = (MainHandlerTask) this.target;
        Handler handler = MainHandlerTask.handler;
        task.flush();
        break;
    }
  }
}
