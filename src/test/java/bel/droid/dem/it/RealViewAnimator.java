package bel.droid.dem.it;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator run its own code: Robolectric's shadow keeps the shown child apart from the
 * field that ImageSwitcher reads for its next view (robolectric/robolectric#3319), so every
 * poster would land in the same, hidden child.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
