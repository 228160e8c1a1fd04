/*
 * Registers these showNext and showPrevious for every ViewAnimator; each moves the displayed index
 * by exactly one.
 */
package com.obleto.jingxiang;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Flips as the framework does: Robolectric's own shadow divides by the number of children, so an
 * empty ViewFlipper that flips (as the mall home's does) would stop the host.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewAnimator {

    @RealObject
    private ViewAnimator real;

    @Implementation
    protected void showNext() {
        // Going past the last child or below the first is wrapped round by setDisplayedChild
        // itself, with no division by the child count.
        real.setDisplayedChild(real.getDisplayedChild() + 1);
    }

    @Implementation
    protected void showPrevious() {
        real.setDisplayedChild(real.getDisplayedChild() - 1);
    }
}
