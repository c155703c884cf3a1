/*
 * Holds a cell-site filter made of a technology bitmask and per-field values where
 * Integer.MAX_VALUE means any. matchFilter decides by the technology bits alone; the other fields
 * are stored and exposed through getters and setters.
 */
package ru.draritix.celltowerlocator.utils;

import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.CellDataProcessor;

public class SiteFilter {
    /**
     * Bit flags combined with OR; for example, 5 selects GSM and LTE.
     */
    public static final int TECH_GSM = 1;
    public static final int TECH_W_CDMA = 2;
    public static final int TECH_LTE = 4;

    /*
     * если значение диапазона/фильтра равно {@link java.lang.Integer.MAX_VALUE},
     * любое значение СС соответствует этому фильтру
     */
    private int mTechCombination = Integer.MAX_VALUE;
    private int mArfcn = Integer.MAX_VALUE;
    private int mLac = Integer.MAX_VALUE;
    private int mTac = Integer.MAX_VALUE;
    private int mRncId = Integer.MAX_VALUE;
    private String mBand = "";

    public SiteFilter(int techCombination, int arfcn, int lac, int tac, int rncId, String band) {
        setTechCombination(techCombination);
        setArfcn(arfcn);
        setLac(lac);
        setTac(tac);
        setRncId(rncId);
        setBand(band);
    }

    public int getTechCombination() {
        return mTechCombination;
    }

    public void setTechCombination(int techCombination) {
        mTechCombination = techCombination;
    }

    public int getArfcn() {
        return mArfcn;
    }

    public void setArfcn(int arfcn) {
        mArfcn = arfcn;
    }

    public int getLac() {
        return mLac;
    }

    public void setLac(int lac) {
        mLac = lac;
    }

    public int getTac() {
        return mTac;
    }

    public void setTac(int tac) {
        mTac = tac;
    }

    public int getRncId() {
        return mRncId;
    }

    public void setRncId(int rncId) {
        mRncId = rncId;
    }

    public String getBand() {
        return mBand;
    }

    public void setBand(String band) {
        mBand = band;
    }

    /**
     * Returns false for a null record or for a technology code outside the four handled, while a
     * wildcard mask accepts any non-null record. With mask 5, a GSM record gives 5 & 1 = 1, a
     * match, and a WCDMA record gives 5 & 2 = 0, no match.
     */
    public boolean matchFilter(BtsRecord btsRecord) {
        boolean result = false;
        if (btsRecord != null) {
            if (mTechCombination == Integer.MAX_VALUE)
                result = true;
            else {
                // коды технологии записи сопоставляются с битами фильтра
                switch (btsRecord.getTech()) {
                    case CellDataProcessor.GSM:
                        result = (mTechCombination & TECH_GSM) > 0;
                        break;
                    case CellDataProcessor.WCDMA:
                    // CDMA shares the WCDMA bit.
                    case CellDataProcessor.CDMA:
                        result = (mTechCombination & TECH_W_CDMA) > 0;
                        break;
                    case CellDataProcessor.LTE:
                        result = (mTechCombination & TECH_LTE) > 0;
                        break;
                }
            }
        }
        return result;
    }
}
