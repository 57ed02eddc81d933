// Stand-in for Vungle 6.x VungleNativeAd (in-feed/MREC ad): its view is a small "Ad" label.
package com.vungle.warren;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VungleNativeAd {
    private final Context context;

    VungleNativeAd(Context context) {
        this.context = context;
    }

    public View renderNativeView() {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
