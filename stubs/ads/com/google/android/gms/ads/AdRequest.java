// Stand-in for Google Mobile Ads 19.x AdRequest: an empty request (no targeting is used).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
