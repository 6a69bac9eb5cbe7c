/*
 * Common base for the seek bar animator and its position listener type.
 */
package seekbar;

public abstract class SeekBarAnimatorBase {

    public interface SeekPositionListener {
    }
}
