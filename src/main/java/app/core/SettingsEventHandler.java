/*
 * Handles a map of string values for one of two listener kinds, fixed by which constructor ran.
 * The OptOutListener constructor sets kind 0, and the GestureListener constructor sets kind 1.
 */
package app.core;

import android.text.TextUtils;

import ads.network.OptOutListener;

import java.util.Map;

/**
 * Handles opt-out and gesture events given as maps.
 */
public final class SettingsEventHandler
    implements MapHandler
{
  public final int kind;
  public final Object target;

  public SettingsEventHandler(GestureListener target)
  {
    this.kind = 1;
    this.target = target;
  }

  @Override
  public void handle(Map map)
  {
    // Any kind other than 0 takes the gesture path.
    switch (kind)
    {
      // Only the text true, in any letter case, gives true. Any other value, or a missing key,
      // gives false.
      case 0:
        ((OptOutListener) this.target).onOptOut(Boolean.parseBoolean((String) map.get("content_url_opted_out")));
        return;
      default:
        // A value stored under gesture that is not a String throws ClassCastException here.
        String gesture = (String) map.get("gesture");
        // A missing or empty gesture sends no callback. An unrecognized name still calls
        // onGesture, with NONE.
        if (!TextUtils.isEmpty(gesture))
        {
          com.google.android.gms.internal.ads.r3_2 type;
          switch (gesture)
          {
            case "flick":
              type = com.google.android.gms.internal.ads.r3_2.FLICK;
              break;
            case "shake":
              type = com.google.android.gms.internal.ads.r3_2.SHAKE;
              break;
            default:
              type = com.google.android.gms.internal.ads.r3_2.NONE;
          }
          ((GestureListener) this.target).onGesture(type, true);
        }
    }
  }

  public SettingsEventHandler(OptOutListener target)
  {
    this.kind = 0;
    this.target = target;
  }
}
