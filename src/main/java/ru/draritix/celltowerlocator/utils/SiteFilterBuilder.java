/*
 * Collects filter values through chainable setters and turns them into a SiteFilter with
 * createSiteFilter; any value never set keeps the wildcard default (Integer.MAX_VALUE, or an empty
 * band).
 */
package ru.draritix.celltowerlocator.utils;

public class SiteFilterBuilder {
    private int mTechCombination = Integer.MAX_VALUE;
    private int mArfcn = Integer.MAX_VALUE;
    private int mLac = Integer.MAX_VALUE;
    private int mTac = Integer.MAX_VALUE;
    private int mRncId = Integer.MAX_VALUE;
    private String mBand = "";

    public SiteFilterBuilder() {
    }

    public SiteFilterBuilder setTechCombination(int techCombination) {
        mTechCombination = techCombination;
        return this;
    }

    public SiteFilterBuilder setArfcn(int arfcn) {
        mArfcn = arfcn;
        return this;
    }

    public SiteFilterBuilder setLac(int lac) {
        mLac = lac;
        return this;
    }

    public SiteFilterBuilder setTac(int tac) {
        mTac = tac;
        return this;
    }

    public SiteFilterBuilder setRncId(int rncId) {
        mRncId = rncId;
        return this;
    }

    public SiteFilterBuilder setBand(String band) {
        mBand = band;
        return this;
    }

    /**
     * Each call creates a new SiteFilter from the current values, so one builder can produce
     * several filters.
     */
    public SiteFilter createSiteFilter() {
        return new SiteFilter(mTechCombination, mArfcn, mLac, mTac, mRncId, mBand);
    }
}
