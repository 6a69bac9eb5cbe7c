/*
 * Attaches and detaches one global-layout listener, using attached so repeated attach or detach
 * calls do nothing. attach adds the listener to the activity's decor-view observer, when one can
 * be reached, and through LayoutObserver to the view; detach removes it from the decor-view
 * observer only.
 */
package ads.network;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import app.core.LayoutObserver;
import v4.Globals;

public final class LayoutListenerHelper {
  public boolean attached;
  public final View view;
  public final ViewTreeObserver.OnGlobalLayoutListener listener;
  public boolean dismissed;
  public Activity activity;
  public boolean enabled;

  public LayoutListenerHelper(Activity activity, View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
    this.activity = activity;
    this.view = view;
    this.listener = listener;
  }

  /**
   * attached is set even when the activity is null or has no decor-view observer, because the view
   * registration still happens.
   */
  public final void attach() {
    if (!attached) {
      ViewTreeObserver.OnGlobalLayoutListener globalListener = this.listener;
      if (activity != null) {
        ViewTreeObserver activityTree = getViewTreeObserver(activity);
        if (activityTree != null) {
          activityTree.addOnGlobalLayoutListener(globalListener);
        }
      }
      LayoutObserver observer = Globals.instance.layoutObserver;
      LayoutObserver.addGlobalLayoutListener(view, this.listener);
      attached = true;
    }
  }

  /**
   * Returns null when the activity has no window or the window has no decor view.
   */
  public static ViewTreeObserver getViewTreeObserver(Activity activity) {
    Window window = activity.getWindow();
    if (window != null) {
      View decorView = window.getDecorView();
      return decorView != null ? decorView.getViewTreeObserver() : null;
    } else {
      return null;
    }
  }

  public final void detach() {
    Activity activity = this.activity;
    // With no activity, detach returns early and attached stays true.
    if (activity == null) return;
    if (attached) {
      ViewTreeObserver.OnGlobalLayoutListener globalListener = this.listener;
      ViewTreeObserver activityTree = getViewTreeObserver(activity);
      if (activityTree != null) {
        CMapLoader cmapLoader = Globals.instance.mapLoader;
        activityTree.removeOnGlobalLayoutListener(globalListener);
      }
      attached = false;
    }
  }
}
