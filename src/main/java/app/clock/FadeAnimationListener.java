/*
 * Animation listener that shows the activity's overlay image while a fade runs and hides it when
 * the fade ends, so the snapshot covers the clock only during the crossfade.
 */
package app.clock;

import android.view.View;
import android.view.animation.Animation;

public class FadeAnimationListener implements Animation.AnimationListener {

    public final ClockActivity activity;

    public FadeAnimationListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.fadeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.fadeView.setVisibility(View.INVISIBLE);
    }

}
