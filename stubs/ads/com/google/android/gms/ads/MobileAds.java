// Stand-in for Google Mobile Ads 19.x MobileAds: the stand-in ads need no SDK start-up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
