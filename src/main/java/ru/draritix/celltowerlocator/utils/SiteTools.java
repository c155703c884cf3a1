/*
 * Draws cell-tower sites and measurement lines onto an Android map canvas, converting each
 * record's latitude and longitude to screen pixels through the map Projection. One shared instance
 * decodes the site, sector and omni drawables once. drawCells picks a representation per zoom
 * level: nothing, a dot, a shrunken rotated bitmap or the full-size one. It then draws GSM,
 * WCDMA/CDMA and LTE records in three passes, skipping duplicates, and adds site names when zoomed
 * in. drawLineToSite joins a report point to a site and labels the line with distance and bearing.
 * It reads the scaled bitmaps and the isBitmapScaled flag left by the most recent drawCells call,
 * so drawCells should run first.
 */
package ru.draritix.celltowerlocator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import ru.draritix.celltowerlocator.R;
import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.CellDataProcessor;
import ru.draritix.celltowerlocator.model.Report;

public class SiteTools {
    /**
     * Zoom thresholds used by drawCell: below SMALL nothing is drawn, from SMALL up to MIDDLE a
     * dot, from MIDDLE up to BIG a scaled-down bitmap, and from BIG on the full-size bitmap. BIG
     * minus MIDDLE, 4.5, is the zoom span over which zoomShift grows from 0.
     */
    public static final float BIG = 16f;
    public static final float MIDDLE = 11.5f;
    public static final float SMALL = 8f;
    public static final float NAME_OFFSET = 2f;
    /**
     * Paint alpha for omni bitmaps, 64 out of 255, so they are drawn at about a quarter opacity.
     */
    public static final int ALPHA = 64;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Single shared instance created lazily by getInstance and kept for the process lifetime.
     */
    private static SiteTools ourInstance;

    private SiteFilter mSiteFilter;
    private Context mAppContext;

    /**
     * Duplicate keys of the form "tech:azimuth:lat:long"; the set is emptied before each per-tech
     * pass in drawCells, so a sector is drawn once per pass.
     */
    private HashSet<String> mSectorHashSet = new HashSet<String>();
    /**
     * Site names already labelled during the current drawCells call, so a name shared by several
     * records is drawn only once.
     */
    private HashSet<String> mSiteNameHashSet = new HashSet<String>();
    private HashSet<String> mSiteHashSet = new HashSet<String>();

    private Bitmap mSectorBitmapGsm;
    private Bitmap mSectorBitmapWcdma;
    private Bitmap mSectorBitmapLte;

    private Bitmap mOmniBitmapGsm;
    private Bitmap mOmniBitmapWcdma;
    private Bitmap mOmniBitmapLte;

    private Bitmap mSiteBitmapGsm;
    private Bitmap mSiteBitmapWcdma;
    private Bitmap mSiteBitmapLte;
    private Bitmap mSiteBitmapUnknown;

    /**
     * Shrunken copies of the source bitmaps, rebuilt by prepareScaledBitmaps whenever drawCells
     * runs in the MIDDLE..BIG zoom band, and null until the first such call.
     */
    private Bitmap mSectorBitmapGsmScaled;
    private Bitmap mSectorBitmapWcdmaScaled;
    private Bitmap mSectorBitmapLteScaled;

    private Bitmap mOmniBitmapGsmScaled;
    private Bitmap mOmniBitmapWcdmaScaled;
    private Bitmap mOmniBitmapLteScaled;

    private Bitmap mSiteBitmapGsmScaled;
    private Bitmap mSiteBitmapWcdmaScaled;
    private Bitmap mSiteBitmapLteScaled;
    private Bitmap mSiteBitmapUnknownScaled;

    /**
     * True only if the last drawCells call was in the MIDDLE..BIG band. drawSiteName and
     * drawLineToSite read it to choose between scaled and full-size bitmap sizes.
     */
    private boolean isBitmapScaled;

    /**
     * Decodes all ten drawables once from the given context's resources; the unscaled bitmaps are
     * then kept for the life of the instance.
     */
    private SiteTools(Context context) {
        // Private constructor to prevent instantiation
        this.mAppContext = context;
        mSectorBitmapGsm = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.sector_pure_gsm);
        mSectorBitmapWcdma = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.sector_pure_wcdma);
        mSectorBitmapLte = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.sector_pure_lte);
        mOmniBitmapGsm = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.omni_pure_gsm);
        mOmniBitmapWcdma = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.omni_pure_wcdma);
        mOmniBitmapLte = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.omni_pure_lte);
        mSiteBitmapGsm = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.cell_pure_gsm);
        mSiteBitmapWcdma = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.cell_pure_wcdma);
        mSiteBitmapLte = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.cell_pure_lte);
        mSiteBitmapUnknown = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.cell_pure_unknown);
    }

    /**
     * Only the context passed on the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static SiteTools getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SiteTools(context);
        }
        return ourInstance;
    }

    /**
     * Divides each side by 2^zoomShift and truncates to int. For example, a 120 px side at shift
     * 1.5 becomes 120 / 2.83 = 42.4, which is 42 px. Sides must stay at least 1 px, since
     * createScaledBitmap rejects zero sizes. Every call replaces all seven scaled fields.
     */
    private void prepareScaledBitmaps(float zoomShift) {
        mSectorBitmapGsmScaled = Bitmap.createScaledBitmap(mSectorBitmapGsm,
                (int) (mSectorBitmapGsm.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSectorBitmapGsm.getHeight() / Math.pow(2, zoomShift)),
                true);
        mSectorBitmapWcdmaScaled = Bitmap.createScaledBitmap(mSectorBitmapWcdma,
                (int) (mSectorBitmapWcdma.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSectorBitmapWcdma.getHeight() / Math.pow(2, zoomShift)),
                true);
        mSectorBitmapLteScaled = Bitmap.createScaledBitmap(mSectorBitmapLte,
                (int) (mSectorBitmapLte.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSectorBitmapLte.getHeight() / Math.pow(2, zoomShift)),
                true);
        mOmniBitmapGsmScaled = Bitmap.createScaledBitmap(mOmniBitmapGsm,
                (int) (mOmniBitmapGsm.getWidth() / Math.pow(2, zoomShift)),
                (int) (mOmniBitmapGsm.getHeight() / Math.pow(2, zoomShift)),
                true);
        mOmniBitmapWcdmaScaled = Bitmap.createScaledBitmap(mOmniBitmapWcdma,
                (int) (mOmniBitmapWcdma.getWidth() / Math.pow(2, zoomShift)),
                (int) (mOmniBitmapWcdma.getHeight() / Math.pow(2, zoomShift)),
                true);
        mOmniBitmapLteScaled = Bitmap.createScaledBitmap(mOmniBitmapLte,
                (int) (mOmniBitmapLte.getWidth() / Math.pow(2, zoomShift)),
                (int) (mOmniBitmapLte.getHeight() / Math.pow(2, zoomShift)),
                true);
        mSiteBitmapGsmScaled = Bitmap.createScaledBitmap(mSiteBitmapGsm,
                (int) (mSiteBitmapGsm.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSiteBitmapGsm.getHeight() / Math.pow(2, zoomShift)),
                true);
        mSiteBitmapWcdmaScaled = Bitmap.createScaledBitmap(mSiteBitmapWcdma,
                (int) (mSiteBitmapWcdma.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSiteBitmapWcdma.getHeight() / Math.pow(2, zoomShift)),
                true);
        mSiteBitmapLteScaled = Bitmap.createScaledBitmap(mSiteBitmapLte,
                (int) (mSiteBitmapLte.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSiteBitmapLte.getHeight() / Math.pow(2, zoomShift)),
                true);
        mSiteBitmapUnknownScaled = Bitmap.createScaledBitmap(mSiteBitmapUnknown,
                (int) (mSiteBitmapUnknown.getWidth() / Math.pow(2, zoomShift)),
                (int) (mSiteBitmapUnknown.getHeight() / Math.pow(2, zoomShift)),
                true);
    }

    /**
     * Builds a new square bitmap each call, which the caller owns and recycles. The side equals
     * the chosen sector bitmap's height. With a valid azimuth the sector image is rotated into
     * place; otherwise the faded omni image is drawn.
     */
    private Bitmap getSectorBitmap(int rat, double azimuth, boolean isScaled) {
        Bitmap sectorBitmap = null;
        Bitmap omniBitmap = null;
        // tech codes: 1 uses GSM bitmaps, 2 and 4 use WCDMA bitmaps, 3 uses LTE bitmaps
        if (isScaled) {
            switch (rat) {
                case CellDataProcessor.GSM:
                    sectorBitmap = mSectorBitmapGsmScaled;
                    omniBitmap = mOmniBitmapGsmScaled;
                    break;
                case CellDataProcessor.LTE:
                    sectorBitmap = mSectorBitmapLteScaled;
                    omniBitmap = mOmniBitmapLteScaled;
                    break;
                case CellDataProcessor.WCDMA:
                case CellDataProcessor.CDMA:
                    sectorBitmap = mSectorBitmapWcdmaScaled;
                    omniBitmap = mOmniBitmapWcdmaScaled;
                    break;
            }
        } else {
            switch (rat) {
                case CellDataProcessor.GSM:
                    sectorBitmap = mSectorBitmapGsm;
                    omniBitmap = mOmniBitmapGsm;
                    break;
                case CellDataProcessor.LTE:
                    sectorBitmap = mSectorBitmapLte;
                    omniBitmap = mOmniBitmapLte;
                    break;
                case CellDataProcessor.WCDMA:
                case CellDataProcessor.CDMA:
                    sectorBitmap = mSectorBitmapWcdma;
                    omniBitmap = mOmniBitmapWcdma;
                    break;
            }
        }
        // The square is as wide as the sector bitmap is tall, so the sector stays inside the
        // square after rotation about the centre.
        int srcBitmapHeight = sectorBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(srcBitmapHeight,
                srcBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // Only azimuths in [0, 360) count as directional. Canvas.rotate turns clockwise for
        // positive degrees about the square's centre. The sector is then drawn centred
        // horizontally at the top: height 100 and width 40 give x = (100 - 40) / 2 = 30, using
        // integer division.
        if ((azimuth >= 0) && (azimuth < 360)) {
            canvas.rotate((float) azimuth, (float) (srcBitmapHeight / 2),
                    (float) (srcBitmapHeight / 2));
            canvas.drawBitmap(sectorBitmap,
                    (float) ((srcBitmapHeight - sectorBitmap.getWidth()) / 2),
                    0, paint);
        } else {
            // Out-of-range azimuths mark an omni site; its bitmap is drawn unrotated at the origin
            // at ALPHA opacity.
            paint.setAlpha(ALPHA);
            canvas.drawBitmap(omniBitmap, 0, 0, paint);
        }
        return bitmap;
    }

    /**
     * Returns at once on a null or empty list. Records whose latitude or longitude equals
     * Double.MAX_VALUE are skipped in every pass. Because the passes run in the order GSM,
     * WCDMA/CDMA, LTE, LTE sectors paint over WCDMA, which paint over GSM. isDrawn collects
     * whether any drawCell call painted something, which gates the name labels.
     */
    public synchronized void drawCells(Context context, ArrayList<BtsRecord> btsRecords, Projection projection,
                                       Canvas canvas, float zoom, SiteFilter siteFilter) {
        if ((btsRecords == null) || (btsRecords.size() <= 0)) {
            return;
        }
        float zoomRangeInverse = BIG;
        float zoomRange = BIG - MIDDLE;
        // The shift grows linearly as zoom drops below BIG and is scaled by 1.5. At zoom 13.75:
        // (16 - 13.75) / 4.5 = 0.5, times 1.5 = 0.75, so bitmaps shrink by 2^0.75, about 1.68. At
        // zoom 11.5 the shift is 1.5, a factor of about 2.83. At zoom 16 or above the shift is 0.
        float zoomShift = ((zoomRangeInverse - zoom < 0) ? 0 : ((zoomRangeInverse - zoom) / zoomRange)) * 1.5f;

        StringBuilder sb = new StringBuilder();
        mSiteNameHashSet.clear();
        mSiteHashSet.clear();
        mSectorHashSet.clear();

        // Default label size of 10 dp, used at BIG and above; in the middle band it shrinks with
        // the bitmaps.
        int textSize = dpToPx(10);
        Paint cellPaint = new Paint();
        cellPaint.setColor(AppThemeUtils.getThemeColor(context, R.attr.colorAccent));
        cellPaint.setAntiAlias(true);
        Rect rect = new Rect();

        isBitmapScaled = false;
        // Scaled bitmaps are prepared only in the band where drawCell uses them, and the flag
        // records that for later readers.
        if ((zoom >= MIDDLE) && (zoom < BIG)) {
            textSize = dpToPx(10 / Math.pow(2, zoomShift));
            prepareScaledBitmaps(zoomShift);
            isBitmapScaled = true;
        }
        cellPaint.setTextSize(textSize);
        boolean isDrawn = false;

        // GSM pass. The key includes azimuth and position, so two GSM records sharing a site and
        // azimuth are drawn once, while different azimuths at one site each get a sector.
        for (BtsRecord btsRecord : btsRecords) {
            if ((btsRecord == null) || (btsRecord.getSiteLat() == Double.MAX_VALUE) ||
                    (btsRecord.getSiteLong() == Double.MAX_VALUE)) {
                continue;
            }
            LatLng cellLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());
            if (btsRecord.getTech() == CellDataProcessor.GSM) {
                sb.setLength(0);
                sb.append(btsRecord.getTech());
                sb.append(":");
                sb.append(btsRecord.getAzimuth());
                sb.append(":");
                sb.append(btsRecord.getSiteLat());
                sb.append(":");
                sb.append(btsRecord.getSiteLong());
                if (!mSectorHashSet.contains(sb.toString())) {
                    isDrawn |= drawCell(projection, canvas, cellLatLng, btsRecord, zoom, cellPaint, siteFilter);
                    mSectorHashSet.add(sb.toString());
                }
            }
        }

        mSectorHashSet.clear();
        // Same duplicate rule for WCDMA and CDMA together. Their keys still differ by tech code,
        // so one of each can be drawn at the same site and azimuth.
        for (BtsRecord btsRecord : btsRecords) {
            if ((btsRecord == null) || ((btsRecord.getTech() != CellDataProcessor.WCDMA) && (btsRecord.getTech() != CellDataProcessor.CDMA)) ||
                    (btsRecord.getSiteLat() == Double.MAX_VALUE) ||
                    (btsRecord.getSiteLong() == Double.MAX_VALUE)) {
                continue;
            }
            sb.setLength(0);
            sb.append(btsRecord.getTech());
            sb.append(":");
            sb.append(btsRecord.getAzimuth());
            sb.append(":");
            sb.append(btsRecord.getSiteLat());
            sb.append(":");
            sb.append(btsRecord.getSiteLong());

            if (!mSectorHashSet.contains(sb.toString())) {
                LatLng cellLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());
                isDrawn |= drawCell(projection, canvas, cellLatLng, btsRecord, zoom, cellPaint, siteFilter);
                mSectorHashSet.add(sb.toString());
            }
        }

        mSectorHashSet.clear();
        // LTE pass, drawn last so its sectors end up on top of the others.
        for (BtsRecord btsRecord : btsRecords) {
            if ((btsRecord != null) && (btsRecord.getTech() == CellDataProcessor.LTE) &&
                    (btsRecord.getSiteLat() != Double.MAX_VALUE) &&
                    (btsRecord.getSiteLong() != Double.MAX_VALUE)) {
                sb.setLength(0);
                sb.append(btsRecord.getTech());
                sb.append(":");
                sb.append(btsRecord.getAzimuth());
                sb.append(":");
                sb.append(btsRecord.getSiteLat());
                sb.append(":");
                sb.append(btsRecord.getSiteLong());

                if (!mSectorHashSet.contains(sb.toString())) {
                    LatLng cellLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());
                    isDrawn |= drawCell(projection, canvas, cellLatLng, btsRecord, zoom, cellPaint, siteFilter);
                    mSectorHashSet.add(sb.toString());
                }
            }
        }

        String siteName;
        for (BtsRecord btsRecord : btsRecords) {
            // Names appear only at zoom 13.5 or above, and only when a drawCell call of the three
            // passes drew something.
            if ((btsRecord == null) || (btsRecord.getSiteLat() == Double.MAX_VALUE) ||
                    (btsRecord.getSiteLong() == Double.MAX_VALUE) ||
                    (zoom < MIDDLE + 2) || !isDrawn) {
                continue;
            }
            LatLng cellLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());

            // A name is labelled only for the first record carrying it. Whether the extra centre
            // label appears therefore depends on that first record's azimuth.
            siteName = btsRecord.getSiteName();
            if ((siteName != null) && !mSiteNameHashSet.contains(siteName)) {
                mSiteNameHashSet.add(siteName);
                double azimuth = btsRecord.getAzimuth();
                drawSiteName(projection, canvas, cellLatLng, 0, cellPaint, rect, siteName);
                // For an omni record, a second label from the string resource is drawn textSize
                // pixels higher, just above the site name.
                if ((azimuth < 0) || (azimuth >= 360)) {
                    drawSiteName(projection, canvas, cellLatLng, -textSize, cellPaint, rect,
                            context.getString(R.string.serving_area_center));
                }
            }
        }
    }

    /**
     * Centres the text horizontally on the site's screen point. The text sits below the point by
     * half the GSM omni bitmap height plus the text height, plus yOffset. Empty names are skipped.
     */
    private void drawSiteName(Projection projection, Canvas canvas, LatLng cellLatLng, int yOffset,
                              Paint cellPaint, Rect rect, String siteName) {
        if (siteName.length() > 0) {
            cellPaint.getTextBounds(siteName, 0, siteName.length(), rect);

            int x = -rect.width() / 2;
            // Uses the scaled GSM omni height when the last drawCells scaled bitmaps, so labels
            // follow the smaller icons in the middle zoom band.
            int y = (isBitmapScaled) ? (mOmniBitmapGsmScaled.getHeight() / 2 + rect.height() + yOffset) :
                    (mOmniBitmapGsm.getHeight() / 2 + rect.height() + yOffset);
            canvas.drawText(siteName,
                    projection.toScreenLocation(cellLatLng).x + x,
                    projection.toScreenLocation(cellLatLng).y + y, cellPaint);
        }
    }

    /**
     * Returns true only if something was painted. Below SMALL, or when the filter rejects the
     * record, it returns false. The three zoom bands do not overlap, so at most one shape is drawn
     * per call.
     */
    private boolean drawCell(Projection projection, Canvas canvas, LatLng cellLatLng, BtsRecord btsRecord,
                             float zoom, Paint cellPaint, SiteFilter siteFilter) {
        boolean isDrawn = false;

        Bitmap bitmapSector;
        int width;
        int height;
        boolean isFiltered = true;

        if (zoom >= SMALL) {
            // A null filter lets every record through, because isFiltered starts true.
            if (siteFilter != null) {
                isFiltered = siteFilter.matchFilter(btsRecord);
            }
            // The dot has a radius of 2 dp and uses the accent-coloured paint passed in by
            // drawCells.
            if ((zoom < MIDDLE) && isFiltered) {
                canvas.drawCircle(projection.toScreenLocation(cellLatLng).x,
                        projection.toScreenLocation(cellLatLng).y,
                        dpToPx(2), cellPaint);
                isDrawn = true;
            }
            if ((zoom >= MIDDLE) && (zoom < BIG) && isFiltered) {
                bitmapSector = getSectorBitmap(btsRecord.getTech(), btsRecord.getAzimuth(), true);
                width = bitmapSector.getWidth() / 2;
                height = bitmapSector.getHeight() / 2;
                canvas.drawBitmap(bitmapSector, projection.toScreenLocation(cellLatLng).x - width,
                        projection.toScreenLocation(cellLatLng).y - height, null);
                // The bitmap from getSectorBitmap is a fresh allocation per call, so it is
                // recycled once drawn onto the map canvas.
                bitmapSector.recycle();
                isDrawn = true;
            }
            if ((zoom >= BIG) && isFiltered) {
                bitmapSector = getSectorBitmap(btsRecord.getTech(), btsRecord.getAzimuth(), false);
                width = bitmapSector.getWidth() / 2;
                height = bitmapSector.getHeight() / 2;
                canvas.drawBitmap(bitmapSector, projection.toScreenLocation(cellLatLng).x - width,
                        projection.toScreenLocation(cellLatLng).y - height, null);
                bitmapSector.recycle();
                isDrawn = true;
            }
        }
        return isDrawn;
    }

    /**
     * Takes the tech from report.getTech(listIndex) rather than from btsRecord; that tech picks
     * the sector size for the beam offset. A tech matching none of the four cases leaves the
     * offset at 0, so the line ends at the site centre.
     */
    public synchronized void drawLineToSite(Context context, float zoom, int listIndex,
                                            Projection projection, Canvas canvas,
                                            BtsRecord btsRecord, Report report) {
        LatLng cellLatLng = new LatLng(btsRecord.getSiteLat(), btsRecord.getSiteLong());
        LatLng pointLatLng = new LatLng(report.getLat(), report.getLong());

        Location cellLocation = new Location("CellLocation");
        cellLocation.setLatitude(cellLatLng.latitude);
        cellLocation.setLongitude(cellLatLng.longitude);

        Location pointLocation = new Location("PointLocation");
        pointLocation.setLatitude(pointLatLng.latitude);
        pointLocation.setLongitude(pointLatLng.longitude);
        int tech = report.getTech(listIndex);

        Paint cellPaint = new Paint();
        cellPaint.setColor(AppThemeUtils.getThemeColor(context, R.attr.colorAccent));
        cellPaint.setStyle(Paint.Style.STROKE);
        cellPaint.setAntiAlias(true);

        float strokeWidth = dpToPx(1);
        cellPaint.setStrokeWidth(strokeWidth);

        double rasdAngle;
        int beamSectorProjectionX = 0;
        int beamSectorProjectionY = 0;
        double azimuth = btsRecord.getAzimuth();
        // Omni site: the line points along the bearing from the site to the report point,
        // converted from degrees to radians, and is dashed 5 dp on, 3 dp off.
        if ((azimuth < 0) || (azimuth >= 360)) {
            rasdAngle = cellLocation.bearingTo(pointLocation) / 180.0f * Math.PI;
            cellPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(5), dpToPx(3)}, 0));
        } else {
            // Sector site: the angle is the azimuth plus 15 degrees, in radians. For example,
            // azimuth 75 gives 90 degrees, so sin is 1 and cos is 0.
            rasdAngle = (azimuth + 15) / 180 * Math.PI;
        }

        // offset of the line end along the sector beam, depending on the sector bitmap used for the tech
        if (zoom >= MIDDLE) {
            if (isBitmapScaled) {
                switch (tech) {
                    case CellDataProcessor.GSM:
                        // Integer arithmetic truncates at each step: a height of 100 gives 50 *
                        // 450 = 22500, and 22500 / 800 = 28 px. X is r·sin and Y is -r·cos,
                        // because screen y grows downward, so angle 0 moves the end point straight
                        // up.
                        beamSectorProjectionX = (int) (mSectorBitmapGsmScaled.getHeight() / 2 * 450 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapGsmScaled.getHeight() / 2 * 450 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                    case CellDataProcessor.LTE:
                        beamSectorProjectionX = (int) (mSectorBitmapLteScaled.getHeight() / 2 * 200 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapLteScaled.getHeight() / 2 * 200 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                    case CellDataProcessor.WCDMA:
                        beamSectorProjectionX = (int) (mSectorBitmapWcdmaScaled.getHeight() / 2 * 350 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapWcdmaScaled.getHeight() / 2 * 350 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                    case CellDataProcessor.CDMA:
                        beamSectorProjectionX = (int) (mSectorBitmapWcdmaScaled.getHeight() / 2 * 350 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapWcdmaScaled.getHeight() / 2 * 350 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                }
            } else {
                switch (tech) {
                    case CellDataProcessor.GSM:
                        beamSectorProjectionX = (int) (mSectorBitmapGsm.getHeight() / 2 * 450 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapGsm.getHeight() / 2 * 450 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                    case CellDataProcessor.LTE:
                        beamSectorProjectionX = (int) (mSectorBitmapLte.getHeight() / 2 * 200 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapLte.getHeight() / 2 * 200 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                    case CellDataProcessor.WCDMA:
                        beamSectorProjectionX = (int) (mSectorBitmapWcdma.getHeight() / 2 * 350 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapWcdma.getHeight() / 2 * 350 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                    case CellDataProcessor.CDMA:
                        beamSectorProjectionX = (int) (mSectorBitmapWcdma.getHeight() / 2 * 350 / 800 * Math.sin(rasdAngle));
                        beamSectorProjectionY = -mSectorBitmapWcdma.getHeight() / 2 * 350 / 800;
                        beamSectorProjectionY = (int) (beamSectorProjectionY * Math.cos(rasdAngle));
                        break;
                }
            }
        }

        // The line runs from the report point to the site centre shifted by the beam offset. Both
        // ends are projected with the current map Projection.
        int x1 = projection.toScreenLocation(cellLatLng).x + beamSectorProjectionX;
        int y1 = projection.toScreenLocation(cellLatLng).y + beamSectorProjectionY;
        int x2 = projection.toScreenLocation(pointLatLng).x;
        int y2 = projection.toScreenLocation(pointLatLng).y;
        canvas.drawLine(x2, y2, x1, y1, cellPaint);

        if (zoom >= MIDDLE) {
            // Location.bearingTo returns degrees in (-180, 180], so negatives are moved into [0,
            // 360). For example, -90 becomes 270. The label reads as the rounded metres, the
            // meters string, a space and the bearing with a degree sign.
            float distanceTo = pointLocation.distanceTo(cellLocation);
            float bearingTo = pointLocation.bearingTo(cellLocation);
            if (bearingTo < 0) {
                bearingTo = 360 + bearingTo;
            }
            String distance = String.format(Locale.US, "%.0f", distanceTo) +
                    context.getString(R.string.report_details_meters) + " " +
                    String.format(Locale.US, "%.0f", bearingTo) + "\u00b0";
            float zoomRangeInverse = BIG;
            float zoomRange = BIG - MIDDLE;
            // Uses the same zoom curve as drawCells but scaled by 0.5, so label text shrinks less
            // than the icons. At zoom 11.5 the shift is 0.5 and text is 10 / 1.41, about 7.07 dp.
            float zoomShift = (zoomRangeInverse - zoom < 0) ? 0 :
                    ((zoomRangeInverse - zoom) / zoomRange) * 0.5f;
            if ((zoom >= MIDDLE) && (zoom < BIG)) {
                cellPaint.setTextSize(dpToPx(10 / Math.pow(2, zoomShift)));
            } else {
                cellPaint.setTextSize(dpToPx(10));
            }
            cellPaint.setStyle(Paint.Style.FILL);
            Rect rect = new Rect();
            if (distance.length() > 0) {
                cellPaint.getTextBounds(distance, 0, distance.length(), rect);
                int dx = -rect.width() / 2;
                int dy = rect.height() / 2;

                // Background box centred on the line's midpoint: 2 dp wider than the text on each
                // side and twice the text height tall, since it spans ±2·dy with dy half the text
                // height.
                int left = (x2 + x1) / 2 + dx - dpToPx(2);
                int top = (y2 + y1) / 2 - 2 * dy;
                int right = (x2 + x1) / 2 - dx + dpToPx(2);
                int bottom = (y2 + y1) / 2 + 2 * dy;

                int radius = dpToPx(2);

                // Translucent white background (alpha 0xB0, 176 of 255) so the label stays
                // readable over map tiles. The accent colour is restored before the text is drawn.
                cellPaint.setColor(0xB0FFFFFF);
                RectF rectBg = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(rectBg, radius, radius, cellPaint);

                cellPaint.setColor(AppThemeUtils.getThemeColor(context, R.attr.colorAccent));
                canvas.drawText(distance, (x2 + x1) / 2 + dx, (y2 + y1) / 2 + dy, cellPaint);
            }
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds half up for positive values. For
     * example, 7.07 dp at density 2 gives 14.14 + 0.5, truncated to 14.
     */
    private int dpToPx(double dp) {
        return (int) (dp * mAppContext.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * The getters return the unscaled source bitmaps held by the shared instance, the same objects
     * used for drawing.
     */
    public Bitmap getSectorBitmapGsm() {
        return mSectorBitmapGsm;
    }

    public Bitmap getSectorBitmapWcdma() {
        return mSectorBitmapWcdma;
    }

    public Bitmap getSectorBitmapLte() {
        return mSectorBitmapLte;
    }

    public Bitmap getOmniBitmapGsm() {
        return mOmniBitmapGsm;
    }

    public Bitmap getOmniBitmapWcdma() {
        return mOmniBitmapWcdma;
    }

    public Bitmap getOmniBitmapLte() {
        return mOmniBitmapLte;
    }

    public Bitmap getSiteBitmapGsm() {
        return mSiteBitmapGsm;
    }

    public Bitmap getSiteBitmapWcdma() {
        return mSiteBitmapWcdma;
    }

    public Bitmap getSiteBitmapLte() {
        return mSiteBitmapLte;
    }

    public Bitmap getSiteBitmapUnknown() {
        return mSiteBitmapUnknown;
    }

    /**
     * Returns the stored filter field; drawCells uses only the filter passed as its argument.
     */
    public SiteFilter getSiteFilter() {
        return mSiteFilter;
    }
}
