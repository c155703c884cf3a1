/*
 * Asks for phone-state and location permissions and shows the state of each as a pair of images,
 * one visible at a time. The user either requests the permissions through the system dialog or
 * opens the app's settings page. Both paths return through checkPermissions, and setAnimatedViews
 * then starts animations on any pair whose shown image no longer matches its state. When
 * mAnimationIn ends after such a switch, the state is checked again, the alphas are set directly,
 * and the activity finishes with RESULT_OK once both groups are granted. Leaving any other way
 * keeps RESULT_CANCELED.
 */
package ru.draritix.celltowerlocator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionsActivity extends AppCompatActivity {


    private final static String TAG = "PermissionsActivity";

    /**
     * Kept so the click listeners below can pass the activity to requestPermissions, where this
     * would name the listener.
     */
    private AppCompatActivity mActivity;
    private Context mAppContext;

    /**
     * Pairs 11/12 show phone state and 31/32 show location. 11 and 31 are visible while the
     * permission is missing, and 12 and 32 once it is granted.
     */
    private ImageView mImageView11;
    private ImageView mImageView12;
    private ImageView mImageView31;
    private ImageView mImageView32;

    private Animation mAnimationIn;
    private Animation mAnimationOut;

    private Button mButtonSystem;
    private Button mButtonManual;

    /**
     * Request codes that tell a return from the settings page apart from a return from the system
     * dialog.
     */
    private final static int SETTINGS_PERMISSION_REQUEST_CODE = 1;
    private final static int SYSTEM_PERMISSIONS_REQUEST_CODE = 2;

    /**
     * Indexes into the two-element arrays returned by checkPermissions.
     */
    private final static int GRANTED_TELEPHONY = 0;
    private final static int GRANTED_LOCATION = 1;

    /**
     * Set by setAnimatedViews and cleared by the mAnimationIn listener, so the listener acts only
     * on an animation end that follows a permission check.
     */
    private boolean isDone;

    private final static String SAVED_PERMISSIONS = "Permissions";

    boolean isNotPause = false;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the permission state at save time. onCreate uses it instead of a fresh check when
        // the activity is recreated.
        outState.putBooleanArray(SAVED_PERMISSIONS, checkPermissions());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNotPause = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, null); // Indicates that default action was canceled. - BACK
        setContentView(R.layout.activity_permissions);

        mAppContext = getApplicationContext();
        mActivity = this;

        mImageView11 = findViewById(R.id.activity_permissions_imageView11);
        mImageView12 = findViewById(R.id.activity_permissions_imageView12);

        mImageView31 = findViewById(R.id.activity_permissions_imageView31);
        mImageView32 = findViewById(R.id.activity_permissions_imageView32);

        mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        boolean[] permissionsGranted;

        if (savedInstanceState != null) {
            permissionsGranted = savedInstanceState.getBooleanArray(SAVED_PERMISSIONS);
        } else {
            permissionsGranted = checkPermissions();
        }

        // The first display sets the alphas directly, with no fade. With nothing left to grant
        // there is no fade to wait for, so the screen closes with RESULT_OK at once.
        setChildsToFront(permissionsGranted);
        if (permissionsGranted[GRANTED_TELEPHONY] && permissionsGranted[GRANTED_LOCATION]) {
            setResult(RESULT_OK, null);
            finish();
        }


        // Clearing isDone before anything else keeps a later end event from repeating the check
        // until setAnimatedViews sets the flag again.
        mAnimationIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                if (isDone) {
                    isDone = false;
                    // Permissions are read again rather than reused. setChildsToFront then sets
                    // the final alphas now that the animations have ended.
                    boolean[] permissionsGranted = checkPermissions();
                    setChildsToFront(permissionsGranted);
                    if (permissionsGranted[GRANTED_TELEPHONY] && permissionsGranted[GRANTED_LOCATION]) {
                        setResult(RESULT_OK, null);
                        finish();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationStart(Animation paramAnimation) {
            }
        });

        mButtonSystem = findViewById(R.id.button);
        // Requests all three permissions in one dialog whenever either group is missing. When both
        // groups are granted the click does nothing.
        mButtonSystem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean[] permissions = checkPermissions();

                if (App.isAndroidQ) {
                    if (!permissions[GRANTED_TELEPHONY] || !permissions[GRANTED_LOCATION]) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                SYSTEM_PERMISSIONS_REQUEST_CODE);
                    }
                } else {
                    if (!permissions[GRANTED_TELEPHONY] || !permissions[GRANTED_LOCATION]) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                SYSTEM_PERMISSIONS_REQUEST_CODE);
                    }
                }
            }
        });

        mButtonManual = findViewById(R.id.button2);
        mButtonManual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open the specific App Info page:
                try {
                    // Opens this app's details page in system settings. On return,
                    // onActivityResult checks the permissions again, since they may have been
                    // changed on that page.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, SETTINGS_PERMISSION_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Acts on a pair only when its old image is still at full alpha. For example, a newly granted
     * phone state with mImageView11 at 1.0 starts mAnimationOut on 11 and mAnimationIn on 12. Both
     * alphas are then set to 1.0, so the running animations decide what is seen until the end
     * listener sets the final alphas.
     */
    private void setAnimatedViews(boolean[] flag) {
        if (flag[GRANTED_TELEPHONY]) {
            if (mImageView11.getAlpha() == 1.0f) {
                mImageView11.startAnimation(mAnimationOut);
                mImageView12.startAnimation(mAnimationIn);
                mImageView11.setAlpha(1.0f);
                mImageView12.setAlpha(1.0f);
            }
        } else {
            if (mImageView12.getAlpha() == 1.0f) {
                mImageView12.startAnimation(mAnimationOut);
                mImageView11.startAnimation(mAnimationIn);
                mImageView11.setAlpha(1.0f);
                mImageView12.setAlpha(1.0f);
            }
        }

        if (flag[GRANTED_LOCATION]) {
            if (mImageView31.getAlpha() == 1.0f) {
                mImageView31.startAnimation(mAnimationOut);
                mImageView32.startAnimation(mAnimationIn);
                mImageView31.setAlpha(1.0f);
                mImageView32.setAlpha(1.0f);
            }
        } else {
            if (mImageView32.getAlpha() == 1.0f) {
                mImageView32.startAnimation(mAnimationOut);
                mImageView31.startAnimation(mAnimationIn);
                mImageView31.setAlpha(1.0f);
                mImageView32.setAlpha(1.0f);
            }
        }
        // Arms the mAnimationIn listener for its next end event.
        isDone = true;
    }

    /**
     * Shows the matching image of each pair at once, with no animation, and invalidates all four
     * images so they redraw.
     */
    private void setChildsToFront(boolean[] flag) {

        if (flag[GRANTED_TELEPHONY]) {
            mImageView11.setAlpha(0.0f);
            mImageView12.setAlpha(1.0f);
        } else {
            mImageView11.setAlpha(1.0f);
            mImageView12.setAlpha(0.0f);
        }

        if (flag[GRANTED_LOCATION]) {
            mImageView31.setAlpha(0.0f);
            mImageView32.setAlpha(1.0f);
        } else {
            mImageView31.setAlpha(1.0f);
            mImageView32.setAlpha(0.0f);
        }

        mImageView11.invalidate();
        mImageView12.invalidate();

        mImageView31.invalidate();
        mImageView32.invalidate();
    }


    /**
     * Returns {phone state, location}. Location counts as granted only when both fine and coarse
     * location are granted, and a new array starts all false, so anything not granted stays false.
     */
    private boolean[] checkPermissions() {
        boolean[] permissionsStates = new boolean[2];
        if (App.isAndroidQ) {
            if (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                permissionsStates[GRANTED_LOCATION] = true;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                permissionsStates[GRANTED_LOCATION] = true;
            }
        }
        if (ActivityCompat.checkSelfPermission(mAppContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            permissionsStates[GRANTED_TELEPHONY] = true;
        }
        return permissionsStates;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is ignored. The state is read again with checkPermissions, so both return
        // paths use the same test.
        switch (requestCode) {
            case SYSTEM_PERMISSIONS_REQUEST_CODE: {
                setAnimatedViews(checkPermissions());
                break;
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the return from the settings page is handled, and other request codes are ignored.
        switch (requestCode) {

            case SETTINGS_PERMISSION_REQUEST_CODE: {
                setAnimatedViews(checkPermissions());
                break;
            }

        }
    }

}
