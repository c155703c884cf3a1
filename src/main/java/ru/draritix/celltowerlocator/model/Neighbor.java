/*
 * Mutable holder for one neighbouring cell's values: tech, CidPscPci, Rssi, Rsrq, Arfcn, band name
 * and Bw. Each setter only stores its argument, with no check or conversion, so any range rules
 * are left to the code that fills it.
 */
package ru.draritix.celltowerlocator.model;

/**
 * A neighbouring cell seen beside the serving one.
 */
public class Neighbor {
    private int mTech;
    private int mCidPscPci;
    private int mRssi;
    private int mRsrq;
    private int mArfcn;
    private String mBand;
    private int mBw;

    public void setTech(int tech) {
        mTech = tech;
    }

    public void setCidPscPci(int cidPscPci) {
        mCidPscPci = cidPscPci;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public void setRsrq(int rsrq) {
        mRsrq = rsrq;
    }

    public void setArfcn(int arfcn) {
        mArfcn = arfcn;
    }

    public void setBand(String band) {
        mBand = band;
    }

    public void setBw(int bw) {
        mBw = bw;
    }
}
