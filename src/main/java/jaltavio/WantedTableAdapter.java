/*
 * Sets up the wanted list table by passing its activity, sort column and a fixed sequence of
 * column type ids to the base adapter.
 */
package jaltavio;

import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import adapter.BaseWantedListAdapter;

public class WantedTableAdapter extends BaseWantedListAdapter {

  /**
   * Constructor
   *
   * @param activity   the activity for the grid
   */
  public WantedTableAdapter(final MascheraWantedList activity, final int sortColumn) {
    super(activity, sortColumn, new int[] {
      12, 0, 1,
      3, 16, 17,
      15, 14, 18, 4,
      31, 32, 2, 13,
      20, 23, 29, 43});
  }

}
