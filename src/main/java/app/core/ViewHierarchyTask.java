/*
 * Turns a JSON snapshot into a string in doInBackground, then pushes that string to matching
 * tracked views in the shared registry. After that it notifies the bridge.
 */
package app.core;

import java.util.HashSet;

import org.json.JSONObject;

import ads.network.MultiModeTask;

public final class ViewHierarchyTask extends HierarchyTask
{
  public final void publishViewHierarchy(String view)
  {
    // If there is no registry instance, no view is updated.
    ViewRegistry registry = ViewRegistry.instance;
    if (registry != null)
    {
      for (TrackedView trackedView : registry.getViews())
      {
        if (trackedIds.contains(trackedView.id))
        {
          ViewState state = trackedView.state;
          // A view gets the string only if its id is tracked, its lastSeen is no later than this
          // task's timestamp and its status is not yet 3. Setting status 3 first means a later
          // task with the same snapshot skips that view.
          if (timestamp >= state.lastSeen && state.status != 3)
          {
            state.status = 3;
            ScriptInvoker.invoke(state.getView(), "setNativeViewHierarchy", view);
          }
        }
      }
    }
  }

  public ViewHierarchyTask(MultiModeTask bridge, HashSet<String> trackedIds, JSONObject json, long timestamp)
  {
    super(bridge, trackedIds, json, timestamp);
  }

  @Override
  public final Object doInBackground(Object[] params)
  {
    return json.toString();
  }

  @Override
  public final void onPostExecute(Object result)
  {
    // doInBackground always returns the JSON string, so this cast holds.
    String string = (String) result;
    publishViewHierarchy(string);
    super.onPostExecute(string);
  }

  @Override
  public final void onPostExecute(String snapshot)
  {
    publishViewHierarchy(snapshot);
    // The bridge is notified only when it is not null.
    com.google.android.gms.internal.ads.z3_2 component = bridge;
    if (component != null)
    {
      component.o = null;
      component.o();
    }
  }
}
