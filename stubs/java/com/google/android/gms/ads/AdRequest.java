/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here): a banner that shows a
 * plain placeholder and loads nothing from any network.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
