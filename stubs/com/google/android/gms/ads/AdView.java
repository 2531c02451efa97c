// Stand-in for the ad service's AdView: a plain banner view, inflated from the layouts, that loads
// no ad and shows only its background.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
    }
}
