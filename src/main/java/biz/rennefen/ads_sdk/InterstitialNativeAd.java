/*
 * Implements the native interstitial on top of BaseAd by supplying its hooks. After the ad data
 * arrives, an icon is downloaded, then that bitmap goes to the image cache call whose result
 * becomes the background, and the ad counts as ready only when both bitmaps exist. showAd passes
 * the ad data and both bitmaps to a full-screen activity through intent extras. The activity
 * reports click, close and error through broadcasts whose action strings match the three action
 * key hooks, and a static flag read by isShowing marks whether it is on screen.
 */
package biz.rennefen.ads_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class InterstitialNativeAd extends BaseAd {
    private static String logTag = "InterstitialNativeAd";

    private Bitmap iconBitmap;
    private Bitmap backgroundBitmap;

    public InterstitialNativeAd(Context context) {
        super(context);
    }

    /**
     * Second step of the load chain: stores the icon, then feeds the same bitmap to the image
     * cache call; an error there fails the whole ad through onAdFailed instead of showing it
     * without a background.
     */
    private void onIconLoaded(Bitmap bitmap) {
        LogUtil.d(logTag, "onBitmapLoaded()");

        iconBitmap = bitmap;
        RennefenSDK.getInstance().submitImageCache(null, bitmap, new AdCallback<BitmapResult>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e(logTag, errorMessage);
                onAdFailed(errorCode);
            }

            @Override
            public void onSuccess(BitmapResult result) {
                onBackgroundLoaded(result.bitmap);
            }
        });
    }

    /**
     * Last step: with autoShow on, the ad is shown as soon as the background arrives; otherwise
     * the caller must call show.
     */
    private void onBackgroundLoaded(Bitmap bitmap) {
        LogUtil.d(logTag, "onBitmapBlurred()");
        backgroundBitmap = bitmap;

        if (isAutoShow()) {
            show();
        }
    }

    @Override
    protected void clearAdditionalData() {
        iconBitmap = null;
        backgroundBitmap = null;
    }

    /**
     * Adds a single type=fullscreen entry, hence the capacity of 1, to the parameters the request
     * URL gets.
     */
    @Override
    protected Map<String, String> getAdditionalUrlParams() {
        Map<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("type", "fullscreen");
        return paramsMap;
    }

    @Override
    protected String getOnClickActionKey() {
        return "biz.rennefen.ads_sdkaction.FULL_SCREEN_CLICKED";
    }

    @Override
    protected String getOnCloseActionKey() {
        return "biz.rennefen.ads_sdkaction.FULL_SCREEN_CLOSED";
    }

    @Override
    protected String getOnErrorOccurredActionKey() {
        return "biz.rennefen.ads_sdkaction.FULL_SCREEN_ERROR_OCCURRED";
    }

    /**
     * Both bitmaps are required, because the activity finishes with ERROR_INTERNAL when either is
     * missing.
     */
    @Override
    protected boolean isAdditionalDataLoaded() {
        return iconBitmap != null && backgroundBitmap != null;
    }

    @Override
    protected boolean isShowing() {
        return InterstitialNativeAdActivity.isShowing;
    }

    /**
     * First step after the ad data loads; a failed icon download ends the load through onAdFailed
     * and no background is fetched.
     */
    @Override
    protected void onNativeAdLoaded(NativeAd nativeAd) {
        RennefenSDK.getInstance().submitImageDownload(null, nativeAd.getIconUrl(), new AdCallback<BitmapResult>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e(logTag, errorMessage);
                onAdFailed(errorCode);
            }

            @Override
            public void onSuccess(BitmapResult result) {
                onIconLoaded(result.bitmap);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may be a non-activity context; the keys
     * NATIVE_AD, ICON and BACKGROUND must match the ones the activity reads.
     */
    @Override
    protected void showAd() {
        Intent intent = new Intent(mContext, InterstitialNativeAdActivity.class);
        intent.putExtra("NATIVE_AD", mNativeAd);
        intent.putExtra("ICON", iconBitmap);
        intent.putExtra("BACKGROUND", backgroundBitmap);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Static, so it holds no reference to the loader that launched it; all its data comes from the
     * intent or, after recreation, from the saved state.
     */
    public static class InterstitialNativeAdActivity extends Activity {
        /**
         * Shared by every instance; set once the data checks pass and cleared only when a
         * finishing instance is destroyed.
         */
        static boolean isShowing;

        private NativeAd nativeAd;
        private Bitmap iconBitmap;
        private Bitmap backgroundBitmap;

        private ImageButton closeButton;

        private long closeCountdownStart;
        private boolean closeButtonVisible;
        private final Runnable closeButtonTask = new CloseButtonTask();

        /**
         * Keeps the close button delay across recreations. On first launch the start time is
         * recorded and the full delay is posted. After a rotation the restored start time is used:
         * with a 5 second delay and 3,200 ms already passed, 5,000 - 3,200 = 1,800 ms remain,
         * while with 6,000 ms passed the button appears at once.
         */
        private void scheduleCloseButton() {
            long alreadyPassed = System.currentTimeMillis() - closeCountdownStart;
            int closeCountdown = (int) (AdConfigManager.getInstance().getConfig().getCloseButtonDelaySeconds() * 1000L);

            if (closeCountdownStart == 0) {
                // first launch
                closeCountdownStart = System.currentTimeMillis();
            } else {
                // activity launch after rotation
                if (alreadyPassed >= closeCountdown) {
                    showCloseButton();
                    return;
                } else {
                    // left time to close button to appear
                    closeCountdown = (int) (closeCountdown - alreadyPassed);
                }
            }

            RennefenSDK.mainHandler.postDelayed(closeButtonTask, closeCountdown);
        }

        private void sendErrorBroadcast(int error) {
            Intent intent = new Intent("biz.rennefen.ads_sdkaction.FULL_SCREEN_ERROR_OCCURRED");
            intent.putExtra("ERROR_CODE", error);
            sendBroadcast(intent);
        }

        private void showCloseButton() {
            closeButton.setVisibility(View.VISIBLE);
            closeButtonVisible = true;
        }

        private void sendClickBroadcast() {
            sendBroadcast(new Intent("biz.rennefen.ads_sdkaction.FULL_SCREEN_CLICKED"));
        }

        private void sendCloseBroadcast() {
            sendBroadcast(new Intent("biz.rennefen.ads_sdkaction.FULL_SCREEN_CLOSED"));
        }

        @Override
        public void onBackPressed() {
            // user is allowed to close the ad only after close button is shown
            if (!closeButtonVisible) {
                return;
            }

            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen's usual bounds; it is
            // set only on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            setContentView(R.layout.activity_fullscreen);

            // A fresh launch reads the intent; a recreation reads the bundle written by
            // onSaveInstanceState, which also restores the countdown start.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                nativeAd = intent.getParcelableExtra("NATIVE_AD");
                iconBitmap = intent.getParcelableExtra("ICON");
                backgroundBitmap = intent.getParcelableExtra("BACKGROUND");
            } else {
                nativeAd = savedInstanceState.getParcelable("NATIVE_AD");
                iconBitmap = savedInstanceState.getParcelable("ICON");
                backgroundBitmap = savedInstanceState.getParcelable("BACKGROUND");
                closeCountdownStart = savedInstanceState.getLong("SHOW_CLOSE_BUTTON_COUNTDOWN_START_TIMESTAMP");
            }

            // If any piece is missing, the activity ends with ERROR_INTERNAL before anything is
            // shown.
            if (nativeAd == null || iconBitmap == null || backgroundBitmap == null) {
                sendErrorBroadcast(AdListener.ERROR_INTERNAL);
                finish();
                return;
            }

            isShowing = true;
            // Runs on each creation that passes the check above, recreations included, since no
            // saved flag guards it.
            nativeAd.sendImpression();
            // find UI elements
            closeButton = findViewById(R.id.b_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageView backgroundImage = findViewById(R.id.iv_background);
            backgroundImage.setImageBitmap(backgroundBitmap);
            ImageView iconImage = findViewById(R.id.iv_icon);
            iconImage.setImageBitmap(iconBitmap);
            TextView titleText = findViewById(R.id.tv_title);
            titleText.setText(nativeAd.getTitle());
            RatingBar ratingBar = findViewById(R.id.rating_bar);
            ratingBar.setRating(nativeAd.getRating());
            TextView ratingText = findViewById(R.id.tv_ratings);
            // Groups digits by the device locale; for example, 12345 votes show as 12,345 in an
            // English locale.
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
            String votesString = numberFormat.format(nativeAd.getVotes());
            ratingText.setText(votesString);
            TextView descriptionText = findViewById(R.id.tv_description);
            descriptionText.setText(nativeAd.getDescription());
            Button marketButton = findViewById(R.id.b_market);
            // Order matters: the ad's own click handling runs, then the click broadcast, then
            // finish, whose onDestroy sends the close broadcast, so listeners see a click followed
            // by a close.
            marketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.onClick(v);
                    sendClickBroadcast();
                    finish();
                }
            });
            scheduleCloseButton();

            View logo = findViewById(R.id.rennefen_logo);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RennefenSDK.openUrlInBrowser(InterstitialNativeAdActivity.this, "https://adnetwork.example");
                }
            });
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Removing the pending task first keeps it from touching the button of a destroyed
            // activity.
            RennefenSDK.mainHandler.removeCallbacks(closeButtonTask);
            // A recreation, such as a rotation, keeps the ad on screen: only a finish closes it.
            if (isFinishing()) {
                isShowing = false;
                sendCloseBroadcast();
            }
        }

        /**
         * Bitmaps and ad data go into the bundle so a recreated activity can skip the intent; the
         * countdown start lets scheduleCloseButton subtract the time already passed.
         */
        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("NATIVE_AD", nativeAd);
            outState.putParcelable("ICON", iconBitmap);
            outState.putParcelable("BACKGROUND", backgroundBitmap);
            outState.putLong("SHOW_CLOSE_BUTTON_COUNTDOWN_START_TIMESTAMP", closeCountdownStart);
        }

        private final class CloseButtonTask implements Runnable {
            @Override
            public void run() {
                InterstitialNativeAdActivity.this.showCloseButton();
            }
        }
    }
}
