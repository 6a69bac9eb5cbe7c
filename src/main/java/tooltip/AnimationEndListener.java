/*
 * Animation listener that passes only the end event on, to onEnd; start and repeat are ignored,
 * and with onEnd null the end does nothing.
 */
package tooltip;

import android.view.animation.Animation;

import app.functions.Callback1;
import app.results.VoidResult;

public final class AnimationEndListener implements Animation.AnimationListener {
    public Callback1<? super Animation, VoidResult> onEnd;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Callback1<? super Animation, VoidResult> b = this.onEnd;
        if (b != null) {
            b.call(animation);
        }
    }
}
