// Stand-in for the AdMob SDK's banner (no ad service here): a placeholder that shows "Ad" once a
// request is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /**
     * Only shows text; the SDK fetches and renders a banner.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
