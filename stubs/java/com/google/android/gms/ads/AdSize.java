/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here): a banner that shows a
 * plain placeholder and loads nothing from any network.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
