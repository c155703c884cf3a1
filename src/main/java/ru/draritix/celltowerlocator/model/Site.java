/*
 * Holds one site's name, location and list of sectors, and lets a whole site be passed between
 * Android components as a Parcel.
 */
package ru.draritix.celltowerlocator.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Site implements Parcelable {

    private String mSiteName;
    private Location mSiteLocation = new Location("SiteLocation");
    /**
     * Null until setSectors or unparcelling supplies a list; getSectors hands back this same list
     * object, so changes a caller makes to it show up in the site.
     */
    private ArrayList<Sector> mSectors;

    public Site(Location siteLocation) {
        mSiteLocation = siteLocation;
    }

    /**
     * Reads name, location and sectors in the order writeToParcel writes them; changing one order
     * without the other misaligns every field read after the change.
     */
    protected Site(Parcel in) {
        mSiteName = in.readString();
        mSiteLocation = in.readParcelable(Location.class.getClassLoader());
        mSectors = in.createTypedArrayList(Sector.CREATOR);
    }

    public static final Creator<Site> CREATOR = new Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel in) {
            return new Site(in);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSiteName);
        dest.writeParcelable(mSiteLocation, flags);
        dest.writeTypedList(mSectors);
    }

    public Location getSiteLocation() {
        return mSiteLocation;
    }

    public void setSiteLocation(Location siteLocation) {
        mSiteLocation = siteLocation;
    }

    public ArrayList<Sector> getSectors() {
        return mSectors;
    }

    public void setSectors(ArrayList<Sector> sectors) {
        mSectors = sectors;
    }
}
