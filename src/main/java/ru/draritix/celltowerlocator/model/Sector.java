/*
 * Holds a list of BtsRecord entries with an azimuth, and can be written to and rebuilt from an
 * Android Parcel.
 */
package ru.draritix.celltowerlocator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Sector implements Parcelable {

    private ArrayList<BtsRecord> mBtsRecords;
    private double azimuth;


    public Sector() {
    }

    /**
     * Reads the list first, then the double, matching the order writeToParcel writes them.
     * Changing one order without the other misreads the parcel.
     */
    protected Sector(Parcel in) {
        mBtsRecords = in.createTypedArrayList(BtsRecord.CREATOR);
        azimuth = in.readDouble();
    }

    public static final Creator<Sector> CREATOR = new Creator<Sector>() {
        @Override
        public Sector createFromParcel(Parcel in) {
            return new Sector(in);
        }

        @Override
        public Sector[] newArray(int size) {
            return new Sector[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(mBtsRecords);
        parcel.writeDouble(azimuth);
    }

    public ArrayList<BtsRecord> getBtsRecords() {
        return mBtsRecords;
    }

    public void setBtsRecords(ArrayList<BtsRecord> btsRecords) {
        mBtsRecords = btsRecords;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }
}
