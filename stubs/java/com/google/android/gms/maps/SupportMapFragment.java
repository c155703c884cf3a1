/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is a plain map area with zoom buttons; it hands its GoogleMap to each
 * callback once the view exists.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mCallbacks = new ArrayList<>();

    private class MapView extends RelativeLayout {
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(232, 229, 216) : Color.rgb(54, 72, 56));
            mMap.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float dx = event.getX() - mDownX;
            float dy = event.getY() - mDownY;
            // Only one finger is followed here. A second finger's down and up events fall outside
            // these cases, so there is no pinch zoom, rotation or tilt, all of which the public
            // map handles.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Past the touch slop a touch is a drag: the map follows the finger.
                    if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        mDragging = true;
                        mMap.startDrag();
                    }
                    if (mDragging) mMap.drag(dx, dy);
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        mMap.drag(dx, dy);
                        mMap.postCameraIdle();
                    } else {
                        boolean isLong = event.getEventTime() - event.getDownTime() > 500;
                        mMap.click(new Point((int) event.getX(), (int) event.getY()), isLong);
                    }
                    break;
            }
            return true;
        }
    }

    private Button zoomButton(Context context, String text, String tag, final float step) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target,
                        mMap.getCameraPosition().zoom + step));
            }
        });
        return button;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        MapView view = new MapView(context);
        LinearLayout zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", "GoogleMapZoomInButton", 1));
        zoomControls.addView(zoomButton(context, "-", "GoogleMapZoomOutButton", -1));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        // The zoom buttons show from the start. In the public map, zoom controls stay hidden until
        // they are turned on through UiSettings.
        view.addView(zoomControls, params);
        mMap = new GoogleMap(view, zoomControls);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : mCallbacks) {
            callback.onMapReady(mMap);
        }
        mCallbacks.clear();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            mCallbacks.add(callback);
        } else {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(mMap);
                }
            });
        }
    }
}
