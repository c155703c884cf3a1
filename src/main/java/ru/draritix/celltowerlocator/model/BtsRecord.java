/*
 * Holds one row of the base-station table: network identifiers, cell and site coordinates,
 * azimuth, names and data source, plus a row id and time. It is passed between components as a
 * Parcelable, and the parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. Unset numeric fields keep their absent-value markers, and these pass through a
 * parcel unchanged.
 */
package ru.draritix.celltowerlocator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the bts table. Integer.MAX_VALUE and Double.MAX_VALUE mark an absent value.
 */
public class BtsRecord implements Parcelable {
    private long mId;
    private long mTime;
    /**
     * Defaults to the absent marker, like every int field below; the long id and time start at 0.
     */
    private int mTech = Integer.MAX_VALUE;
    private int mMcc = Integer.MAX_VALUE;
    private int mMnc = Integer.MAX_VALUE;
    private int mMncMaster = Integer.MAX_VALUE;
    private int mLacTac = Integer.MAX_VALUE;
    private int mNodeId = Integer.MAX_VALUE;
    private int mCid = Integer.MAX_VALUE;
    private int mPscPci = Integer.MAX_VALUE;
    /**
     * String fields have no marker and start as null; Parcel writes and reads a null string back
     * as null.
     */
    private String mBand;
    private int mArfcn = Integer.MAX_VALUE;
    private String mSiteName;
    /**
     * Double fields use Double.MAX_VALUE as the marker, so a check for an unset coordinate must
     * compare against it, not against 0.
     */
    private double mCellLat = Double.MAX_VALUE;
    private double mCellLong = Double.MAX_VALUE;
    private String mCellName;
    private double mAzimuth = Double.MAX_VALUE;
    private double mSiteLat = Double.MAX_VALUE;
    private double mSiteLong = Double.MAX_VALUE;
    private int mDataSource = Integer.MAX_VALUE;

    /**
     * Leaves every numeric field at its marker and every string null until the setters fill them
     * in.
     */
    public BtsRecord() {
    }

    /**
     * Reads in the same order as writeToParcel; adding, removing or reordering a field must change
     * both, or every later value shifts into the wrong field.
     */
    protected BtsRecord(Parcel in) {
        mId = in.readLong();
        mTime = in.readLong();
        mTech = in.readInt();
        mMcc = in.readInt();
        mMnc = in.readInt();
        mMncMaster = in.readInt();
        mLacTac = in.readInt();
        mNodeId = in.readInt();
        mCid = in.readInt();
        mPscPci = in.readInt();
        mBand = in.readString();
        mArfcn = in.readInt();
        mSiteName = in.readString();
        mCellLat = in.readDouble();
        mCellLong = in.readDouble();
        mCellName = in.readString();
        mAzimuth = in.readDouble();
        mSiteLat = in.readDouble();
        mSiteLong = in.readDouble();
        mDataSource = in.readInt();
    }

    /**
     * Lets Android rebuild records, and arrays of them, from a parcel, as Parcelable requires.
     */
    public static final Creator<BtsRecord> CREATOR = new Creator<BtsRecord>() {
        @Override
        public BtsRecord createFromParcel(Parcel in) {
            return new BtsRecord(in);
        }

        @Override
        public BtsRecord[] newArray(int size) {
            return new BtsRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The id and time are written first as longs, then the other fields follow in declaration
        // order; the parcel constructor mirrors this.
        parcel.writeLong(mId);
        parcel.writeLong(mTime);
        parcel.writeInt(mTech);
        parcel.writeInt(mMcc);
        parcel.writeInt(mMnc);
        parcel.writeInt(mMncMaster);
        parcel.writeInt(mLacTac);
        parcel.writeInt(mNodeId);
        parcel.writeInt(mCid);
        parcel.writeInt(mPscPci);
        parcel.writeString(mBand);
        parcel.writeInt(mArfcn);
        parcel.writeString(mSiteName);
        parcel.writeDouble(mCellLat);
        parcel.writeDouble(mCellLong);
        parcel.writeString(mCellName);
        parcel.writeDouble(mAzimuth);
        parcel.writeDouble(mSiteLat);
        parcel.writeDouble(mSiteLong);
        parcel.writeInt(mDataSource);
    }

    /**
     * Sets the row id; with no getter here, the id is read back only through the parcel.
     */
    public void setId(long id) {
        mId = id;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public int getTech() {
        return mTech;
    }

    public void setTech(int tech) {
        mTech = tech;
    }

    public int getMcc() {
        return mMcc;
    }

    public void setMcc(int mcc) {
        mMcc = mcc;
    }

    public int getMnc() {
        return mMnc;
    }

    public void setMnc(int mnc) {
        mMnc = mnc;
    }

    public int getMncMaster() {
        return mMncMaster;
    }

    public void setMncMaster(int mncMaster) {
        mMncMaster = mncMaster;
    }

    public int getLacTac() {
        return mLacTac;
    }

    public void setLacTac(int lacTac) {
        mLacTac = lacTac;
    }

    public int getNodeId() {
        return mNodeId;
    }

    public void setNodeId(int nodeId) {
        mNodeId = nodeId;
    }

    public int getCid() {
        return mCid;
    }

    public void setCid(int cid) {
        mCid = cid;
    }

    public int getPscPci() {
        return mPscPci;
    }

    public void setPscPci(int pscPci) {
        mPscPci = pscPci;
    }

    public String getBand() {
        return mBand;
    }

    public void setBand(String band) {
        mBand = band;
    }

    public int getArfcn() {
        return mArfcn;
    }

    public void setArfcn(int arfcn) {
        mArfcn = arfcn;
    }

    public String getSiteName() {
        return mSiteName;
    }

    public void setSiteName(String siteName) {
        mSiteName = siteName;
    }

    public double getCellLat() {
        return mCellLat;
    }

    public void setCellLat(double cellLat) {
        mCellLat = cellLat;
    }

    public double getCellLong() {
        return mCellLong;
    }

    public void setCellLong(double cellLong) {
        mCellLong = cellLong;
    }

    public String getCellName() {
        return mCellName;
    }

    public void setCellName(String cellName) {
        mCellName = cellName;
    }

    public double getAzimuth() {
        return mAzimuth;
    }

    public void setAzimuth(double azimuth) {
        mAzimuth = azimuth;
    }

    public double getSiteLat() {
        return mSiteLat;
    }

    /**
     * The site coordinates are kept apart from the cell coordinates above; each pair defaults to
     * the Double marker.
     */
    public void setSiteLat(double siteLat) {
        mSiteLat = siteLat;
    }

    public double getSiteLong() {
        return mSiteLong;
    }

    public void setSiteLong(double siteLong) {
        mSiteLong = siteLong;
    }

    /**
     * Returns Integer.MAX_VALUE until setDataSource is called.
     */
    public int getDataSource() {
        return mDataSource;
    }

    public void setDataSource(int dataSource) {
        mDataSource = dataSource;
    }
}
