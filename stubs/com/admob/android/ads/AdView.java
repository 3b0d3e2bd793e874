/*
 * Stand-in for the ad network's banner view, so that the app builds and runs without the ad SDK.
 * It is a plain View inflated from the layout, takes the banner's place and shows no ads. It
 * unlocks nothing: a tap only reaches the click listener that the app sets.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
