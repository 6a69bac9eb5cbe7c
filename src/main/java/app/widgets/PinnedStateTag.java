package app.widgets;

/**
 * Tag of a view whose enabled state stays as it is when AppUtils.setChildrenEnabled switches its
 * siblings on or off.
 */
public class PinnedStateTag {
}
