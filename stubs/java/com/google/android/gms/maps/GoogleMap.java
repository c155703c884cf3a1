/*
 * Stand-in for Google Maps (play-services-maps hands out a map only through the Google Play
 * services app, which this host lacks). Written from the app's calls: no tiles are drawn.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, map type, style and ground overlays of one map view, and calls the camera
 * listeners as the camera moves.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final View mView;
    private final UiSettings mUiSettings;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<GroundOverlay> mGroundOverlays = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = MIN_ZOOM;
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mMapStyle;
    private boolean mBuildingsEnabled;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private Projection mDragStart;

    GoogleMap(View view, View zoomControls) {
        mView = view;
        mUiSettings = new UiSettings(zoomControls);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The flag is stored but never read, so it changes nothing drawn, while the real map shows or
     * hides 3D buildings.
     */
    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
        mView.invalidate();
    }

    /**
     * True when the style is a JSON array, as map styles are.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        // Any JSON array passes here, while the real map also returns false for unknown feature
        // types, element types or styler keys.
        try {
            if (style != null) new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        mMapStyle = style;
        mView.invalidate();
        return true;
    }

    /**
     * This is fixed at 2 whatever the view's size, and moveCamera clamps the zoom to 2..21. On the
     * real map the minimum can vary with device and map size, and the maximum with location.
     */
    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public Projection getProjection() {
        return new Projection(mTarget, mZoom, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            float density = mView.getResources().getDisplayMetrics().density;
            double spanX = Projection.worldX(update.bounds.northeast.longitude) - Projection.worldX(update.bounds.southwest.longitude);
            if (spanX < 0) spanX += 1.0;
            double spanY = Projection.worldY(update.bounds.southwest.latitude) - Projection.worldY(update.bounds.northeast.latitude);
            double fitX = (update.width - 2.0 * update.padding) / (256.0 * density * spanX);
            double fitY = (update.height - 2.0 * update.padding) / (256.0 * density * spanY);
            mZoom = (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2));
            mTarget = update.bounds.getCenter();
        } else {
            mZoom = update.zoom;
            mTarget = update.target;
        }
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom));
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        mView.invalidate();
        postCameraIdle();
    }

    /**
     * A drag on the map view begins: the camera starts moving by the user's gesture.
     */
    void startDrag() {
        mDragStart = getProjection();
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
    }

    /**
     * The finger has moved by (dx, dy) pixels since the drag began; the map moves with it.
     */
    void drag(float dx, float dy) {
        mTarget = mDragStart.fromScreenLocation(new Point(Math.round(mView.getWidth() / 2f - dx),
                Math.round(mView.getHeight() / 2f - dy)));
        mView.invalidate();
    }

    /**
     * The camera comes to rest: the idle listener is told once the current event is done.
     */
    void postCameraIdle() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
            }
        });
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        mGroundOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    /**
     * Only ground overlays are removed, the only shapes this stub keeps; the real clear also
     * removes markers, polylines, polygons, circles and tile overlays.
     */
    public void clear() {
        mGroundOverlays.clear();
        mView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    /**
     * A tap on the map view at the point.
     */
    void click(Point point, boolean isLong) {
        LatLng latLng = getProjection().fromScreenLocation(point);
        if (isLong && mOnMapLongClickListener != null) mOnMapLongClickListener.onMapLongClick(latLng);
        if (!isLong && mOnMapClickListener != null) mOnMapClickListener.onMapClick(latLng);
    }

    /**
     * Draws each ground overlay's image over its bounds.
     */
    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (GroundOverlay overlay : mGroundOverlays) {
            Point southwest = projection.toScreenLocation(overlay.getBounds().southwest);
            Point northeast = projection.toScreenLocation(overlay.getBounds().northeast);
            canvas.drawBitmap(overlay.getBitmap(), null, new Rect(southwest.x, northeast.y, northeast.x, southwest.y), null);
        }
    }
}
