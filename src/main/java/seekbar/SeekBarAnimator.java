/*
 * Builds a float animator between two positions and passes each animated value to the seek bar
 * reached through the listener; this class only wires the animator and never starts it.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar$a;

@TargetApi(11)
public class SeekBarAnimator extends SeekBarAnimatorBase {
    public ValueAnimator animator;

    public SeekBarAnimator(float from, float to, SeekPositionListener listener) {
        this.animator = ValueAnimator.ofFloat(new float[]{from, to});
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The next cast throws ClassCastException on the first update unless the listener
                // is a DiscreteSeekBar$a.
                float value = (Float) animation.getAnimatedValue();
                // forward the animated value to the owning seek bar
                ((DiscreteSeekBar$a) listener).this$0.setAnimationPosition(value);
            }
        });
    }
}
