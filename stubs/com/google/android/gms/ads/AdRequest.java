// Stand-in for the ad service's AdRequest: only its builder, which the app calls before each load.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
