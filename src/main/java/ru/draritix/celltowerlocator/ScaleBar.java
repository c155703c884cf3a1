/*
 * Draws a map scale bar. On each draw it asks the GoogleMap projection how many metres one inch of
 * screen covers along the top edge, rounds that down to 1, 2 or 5 times a power of ten, and draws
 * a proportionally shorter line with its label. Nothing is drawn until setMap has been called.
 */
package ru.draritix.celltowerlocator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

/**
 * The map's scale: a bar of a round distance, at most one inch long, measured by the projection.
 */
public class ScaleBar extends View {

    /**
     * Mantissas tried by roundDistance, in ascending order so that the last one that still fits
     * wins.
     */
    private static final float[] STEPS = {1, 2, 5};

    private final float mXdpi;
    private final float mXOffset;
    private final float mYOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap mMap;

    public ScaleBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mXdpi = context.getResources().getDisplayMetrics().xdpi;
        mXOffset = 10 * density;
        mYOffset = 10 * density;
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public float getXdpi() {
        return mXdpi;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public void setMap(GoogleMap map) {
        mMap = map;
    }

    /**
     * The longest 1, 2 or 5 times a power of ten that fits into the given length, in metres.
     */
    static float roundDistance(float maxMeters) {
        // Example: 347 m gives floor(log10) 2 and power 100; 100 and 200 fit but 500 does not, so
        // 200 is returned.
        float power = (float) Math.pow(10, Math.floor(Math.log10(maxMeters)));
        float result = power;
        for (float step : STEPS) {
            if (step * power <= maxMeters) result = step * power;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMap == null) return;
        Projection projection = mMap.getProjection();
        LatLng left = projection.fromScreenLocation(new Point(0, 0));
        // xdpi pixels is one physical inch horizontally, so the two points span an inch of screen.
        LatLng right = projection.fromScreenLocation(new Point((int) mXdpi, 0));
        float[] results = new float[1];
        Location.distanceBetween(left.latitude, left.longitude, right.latitude, right.longitude, results);
        // Also rejects NaN, and keeps the division below away from zero.
        if (!(results[0] > 0)) return;
        float meters = roundDistance(results[0]);
        // Shortens the inch by the rounded ratio: with xdpi 400 and 347 m per inch, 200 m gives
        // about 230 px.
        float length = mXdpi * meters / results[0];
        float y = mYOffset + mPaint.getTextSize();
        canvas.drawLine(mXOffset, y, mXOffset + length, y, mPaint);
        // Kilometre labels are cut to whole numbers: 2000 m shows "2 km".
        String text = meters >= 1000 ? (int) (meters / 1000) + " km" : (int) meters + " m";
        canvas.drawText(text, mXOffset, y - mYOffset / 2, mPaint);
    }
}
