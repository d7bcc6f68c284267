/*
 * Frame step for a TimedAnimation. Each run moves the timer's current value toward its target by
 * the elapsed fraction of the duration, calls update, and reposts itself on the timer's handler
 * after 1 ms. Once the duration has passed, it clears the handler and calls finish. A null handler
 * stops the loop.
 */
package app.pattern.lock.anim;

import android.os.Handler;

import com.lornelio.browser.pattern.view.SuperBrowserLockView;

public class AnimationTickTask implements Runnable {
    public final SuperBrowserLockView.TimedAnimation timer;

    public AnimationTickTask(SuperBrowserLockView.TimedAnimation timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        final Handler handler = SuperBrowserLockView.TimedAnimation.getHandler(timer);
        if (handler == null) return;

        final long curTime = System.currentTimeMillis();
        long millisPassed = curTime - SuperBrowserLockView.TimedAnimation.getStartTime(timer);
        if (millisPassed > SuperBrowserLockView.TimedAnimation.getDuration(timer)) {
            // Clearing the handler makes any run still queued return at the null check above.
            SuperBrowserLockView.TimedAnimation.setHandler(timer, null);
            timer.finish();
            return;
        }

        // The fraction is applied to the remaining distance from the current value. With current
        // 0, target 100 and 50 of 200 ms passed, the value becomes 25, and the next tick measures
        // from 25. A zero duration with no time passed gives fraction 1.
        float fraction = SuperBrowserLockView.TimedAnimation.getDuration(timer) > 0
                ? (float) millisPassed / (float) SuperBrowserLockView.TimedAnimation.getDuration(timer) : 1;
        float delta = SuperBrowserLockView.TimedAnimation.getTargetValue(timer)
                - SuperBrowserLockView.TimedAnimation.getCurrentValue(timer);
        float desired_x = SuperBrowserLockView.TimedAnimation.getCurrentValue(timer) + delta * fraction;
        SuperBrowserLockView.TimedAnimation.setCurrentValue(timer, desired_x);

        timer.update();
        handler.postDelayed(this, 1);
    }
}
