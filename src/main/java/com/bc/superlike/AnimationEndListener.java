/*
 * Declares a callback that receives the AnimationFrame whose animation has ended.
 */
package com.bc.superlike;

public interface AnimationEndListener {
    void onAnimationEnd(AnimationFrame frame);
}
