/*
 * Holds a placement mode and two ints. fromConfig derives them from a ViewConfig: overlay gives
 * mode 3, banner mode 2, hidden mode 0, and otherwise mode 1 with rows and cols.
 */
package app.core;

/**
 * Placement mode with two associated values.
 */
public final class PlacementSpec
{
  public int mode;
  public int first;
  public int second;

  public PlacementSpec(int mode, int first, int second, int coreServices)
  {
    // Only coreServices 2 swaps first and second, and every other value stores them as given.
    // Every factory here passes 2, so of(3, 5) stores first 5 and second 3.
    if (coreServices == 1)
    {
      this.mode = mode;
      this.first = first;
      this.second = second;
    }
    else if (coreServices == 2)
    {
      this.mode = mode;
      this.first = second;
      this.second = first;
    }
    else if (coreServices == 3)
    {
      this.mode = mode;
      this.first = first;
      this.second = second;
    }
    else if (coreServices == 4)
    {
      this.mode = mode;
      this.first = first;
      this.second = second;
    }
    else
    {
      this.mode = mode;
      this.first = first;
      this.second = second;
    }
  }

  public static PlacementSpec fromConfig(ViewConfig viewConfig)
  {
    // The flags are tested in order, so overlay wins over banner and banner wins over hidden.
    return viewConfig.overlay ?
        new PlacementSpec(3, 0, 0, 2) :
        viewConfig.banner ?
            new PlacementSpec(2, 0, 0, 2) :
            viewConfig.hidden ?
                empty() :
                of(viewConfig.rows, viewConfig.cols);
  }

  public static PlacementSpec empty()
  {
    return new PlacementSpec(0, 0, 0, 2);
  }

  public static PlacementSpec of(int rows, int cols)
  {
    return new PlacementSpec(1, rows, cols, 2);
  }

  public boolean isAbsolute()
  {
    // Only mode 3, which fromConfig sets for overlays, counts as absolute.
    return mode == 3;
  }

}
