/*
 * Holds one numbered measurement report. It carries an id, a session id, a sequence number and a
 * system time. It also carries a location fix with its source flag and accuracy, a flat 60-value
 * int array of cell values, and two parallel sets of per-SIM radio fields suffixed 1 and 2. The
 * object can be flattened into an Android Parcel: writeToParcel writes every field in a fixed
 * order, and the protected Parcel constructor reads them back in exactly that order and width.
 * init resets a reused object to neutral values, while fillDummy marks the location and the chosen
 * SIM slots with sentinel values. The simId overloads reach slot 1 only for simId 1 and slot 2 for
 * anything else, whereas setVal takes a zero-based block index. Reports sort by sequence number,
 * and isCellsEqual tells whether two reports name the same serving cell on one slot.
 */
package ru.draritix.celltowerlocator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Since;

/**
 * Comparable is used raw, so compareTo receives Object and casts it. Passing anything that is not
 * a Report throws ClassCastException. Fields ending in 1 and 2 mirror each other one for one. A
 * new per-slot field needs its twin, plus matching entries in init, fillDummy, writeToParcel and
 * the Parcel constructor, or parcelled reports will come back shifted.
 */
public class Report implements Parcelable, Comparable {

    /**
     * Number of int values reserved per SIM block in mVals. The array holds two blocks, 60 values
     * in all. Through setVal's indexing, the first block occupies indices 0 to 29 and the second
     * 30 to 59.
     */
    private static int VSIZE = 30;

    /**
     * Identity and ordering fields. mReport is the only value compareTo looks at. All four are
     * zeroed by both init and fillDummy, and otherwise change only through their setters.
     */
    private long mId;
    private long mSessionId;
    private int mReport; // Sequential number
    private long mSysTime;
    private int mSlots;// number of slots in collection list at time of start collection
    /**
     * isLocationOk accepts only the values 1 and 2 here. A 0, or any other value, makes the fix
     * count as unusable whatever the accuracy.
     */
    private int mGps;// gps flag: 0 - none, 1 - gps, 2 - network
    /**
     * Checked against a separate threshold for each source in isLocationOk. Any negative value,
     * such as the -1 written by fillDummy, fails that check before the thresholds matter.
     */
    private int mAccur; // accuracy in meters
    /**
     * Coordinates, altitude, speed and bearing are stored exactly as set. init puts 0.0 in all
     * five and fillDummy puts -1.0, so a 0.0 here is not on its own evidence of a real fix.
     */
    private double mLat;
    private double mLong;
    private double mAltitude;
    private double mSpeed;
    private double mBearing;
    /**
     * Parcelled as a whole array with its length, so the reader rebuilds it at whatever length was
     * written. setVal relies on the 60-element layout that this initializer and init create.
     */
    private int [] mVals = new int[VSIZE * 2]; //cells info
    /**
     * Start of the slot 1 block. Every field from here to mCaChBws1 has a twin ending in 2 below.
     * The simId overloads reach this block only when simId is 1.
     */
    private int mSimState1;
    /**
     * Gson versioning marker. When a Gson instance is built with a version below 2.0, this field
     * is left out of JSON. With no version set it is always included. It has no effect on the
     * Parcel path, which always writes the field.
     */
    @Since(2.0)
    private int mServiceState1;
    private int mNrState1; //5g
    /**
     * Strings stay null on a freshly constructed Report until init or fillDummy runs. Parcel
     * writeString and readString carry a null through as null.
     */
    private String mNetOpName1;
    private String mNetOpCode1;
    private int mRoaming1;
    private int mNetType1;
    private int mCallState1;
    private int mDataState1;
    private int mDataAct1;
    private long mDataRx1;
    private long mDataTx1;
    /**
     * Per-technology counts. init and fillDummy both zero them, though fillDummy gives the nearby
     * mNrssi1 Integer.MAX_VALUE instead of 0.
     */
    private int mNgsm1;
    private int mNumts1;
    private int mNlte1;
    private int mNcdma1;
    private int mNnr1; // 5g
    private int mNrssi1;
    private int mNstrong1;
    /**
     * Set to -1 by both init and fillDummy. A report built by the no-arg constructor holds 0 here
     * until one of them runs.
     */
    private int mTech1;
    private int mMcc1;
    private int mMnc1;
    private int mMncMaster1;
    private int mLacTac1;
    private int mNodeId1;
    private int mCid1;
    private int mBsicPscPci1;
    private int mNrTac1;
    /**
     * The only long among the slot 1 identifiers. It is parcelled with writeLong and readLong, and
     * its fillDummy sentinel is Long.MAX_VALUE rather than Integer.MAX_VALUE.
     */
    private long mNrNci1;
    private int mNrPci1;
    private int mNrArfcn1;
    private int mRssi1;
    private int mRsrq1;
    private int mRssiEv1;
    private int mEcIoEv1;
    private int mRssnr1;
    // ss 5g reference signal received power, qdbm
    private int mSsRsrp1;
    // ss 5g RSRQ or ss-rsrq in units of qdb
    private int mSsRsrq1;
    // ss 5g sinr snr in units of dB
    private int mSsSinr1;
    //	channel state information (5g) reference signal received power, qdbm
    private int mCsiRsrp1;
    //	channel state information (5g) reference signal received quality, qdbm
    private int mCsiRsrq1;
    //	channel state information (5g) reference signal based SNR in units of dB
    private int mCsiSinr1;
    private int mSlev1;
    private int mTa1;
    /**
     * Band values are kept as strings. init sets them to "" and fillDummy sets them to "-1", so
     * the two reset paths leave different text behind.
     */
    private String mBand1;
    private String mNrBand1;
    private int mArfcn1;
    private String mNeighbors1;
    private int mBw1;
    /**
     * Starts as an empty array rather than null, so writeIntArray always has an array to write. A
     * null stored through a setter would be parcelled as null and come back null from
     * createIntArray.
     */
    private int[] mCaChBws1 = new int[0];

    /**
     * Start of the slot 2 block, field for field the same as slot 1. It is reached with any simId
     * other than 1.
     */
    private int mSimState2;
    /**
     * Same Gson versioning rule as mServiceState1: excluded from JSON only when Gson runs with a
     * version below 2.0.
     */
    @Since(2.0)
    private int mServiceState2;
    private int mNrState2;
    private String mNetOpName2;
    private String mNetOpCode2;
    private int mRoaming2;
    private int mNetType2;
    private int mCallState2;
    private int mDataState2;
    private int mDataAct2;
    private long mDataRx2;
    private long mDataTx2;
    private int mNgsm2;
    private int mNumts2;
    private int mNlte2;
    private int mNcdma2;
    private int mNnr2;
    private int mNrssi2;
    private int mNstrong2;
    private int mTech2;
    private int mMcc2;
    private int mMnc2;
    private int mMncMaster2;
    private int mLacTac2;
    private int mNodeId2;
    private int mCid2;
    private int mBsicPscPci2;
    private int mNrTac2;
    private long mNrNci2;
    private int mNrPci2;
    private int mNrArfcn2;
    private int mRssi2;
    private int mRsrq2;
    private int mRssiEv2;
    private int mEcIoEv2;
    private int mRssnr2;
    private int mSsRsrp2;
    private int mSsRsrq2;
    private int mSsSinr2;
    private int mCsiRsrp2;
    private int mCsiRsrq2;
    private int mCsiSinr2;
    private int mSlev2;
    private int mTa2;
    private String mBand2;
    private String mNrBand2;
    private int mArfcn2;
    private String mNeighbors2;
    private int mBw2;
    private int[] mCaChBws2 = new int[0];

    /**
     * Leaves every field at its Java or initializer default: numbers 0, strings null, mVals sixty
     * zeros and both bandwidth arrays empty. The -1 service state and tech values, and the empty
     * strings, appear only after init or fillDummy.
     */
    public Report() {
        super();
    }

    /**
     * Stores into the flat mVals array at sim * VSIZE + position. Here sim is zero-based (0 for
     * the first block, 1 for the second), unlike the simId accessors, which test for 1. For
     * example, sim 1 and position 4 write index 34. Sim 0 with position 30 lands at index 30,
     * inside the second block, with no error. Any computed index of 60 or more, or below 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setVal(int sim, int position, int val) {
        mVals[sim * VSIZE + position] = val;
    }

    /**
     * Returns 0 because the parcel carries only primitives, strings and int arrays, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor reads back in the same
     * order and with the same widths. Adding, dropping or retyping one write without the matching
     * read shifts every value after it. The sequence is: header and location fields, then mVals,
     * then the whole slot 1 block, then the whole slot 2 block.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mSessionId);
        dest.writeInt(mReport);
        dest.writeLong(mSysTime);
        dest.writeInt(mSlots);
        dest.writeInt(mGps);
        dest.writeInt(mAccur);
        dest.writeDouble(mLat);
        dest.writeDouble(mLong);
        dest.writeDouble(mAltitude);
        dest.writeDouble(mSpeed);
        dest.writeDouble(mBearing);
        // writeIntArray stores the length before the values, which lets createIntArray on the
        // reading side size the new array.
        dest.writeIntArray(mVals);

        // Slot 1 block begins. mServiceState1 is written unconditionally, since the @Since marker
        // only steers Gson.
        dest.writeInt(mSimState1);
        dest.writeInt(mServiceState1);
        dest.writeInt(mNrState1);
        dest.writeString(mNetOpName1);
        dest.writeString(mNetOpCode1);
        dest.writeInt(mRoaming1);
        dest.writeInt(mNetType1);
        dest.writeInt(mCallState1);
        dest.writeInt(mDataState1);
        dest.writeInt(mDataAct1);
        dest.writeLong(mDataRx1);
        dest.writeLong(mDataTx1);
        dest.writeInt(mNgsm1);
        dest.writeInt(mNumts1);
        dest.writeInt(mNlte1);
        dest.writeInt(mNcdma1);
        dest.writeInt(mNnr1);
        dest.writeInt(mNrssi1);
        dest.writeInt(mNstrong1 );
        dest.writeInt(mTech1);
        dest.writeInt(mMcc1);
        dest.writeInt(mMnc1);
        dest.writeInt(mMncMaster1);
        dest.writeInt(mLacTac1);
        dest.writeInt(mNodeId1);
        dest.writeInt(mCid1);
        dest.writeInt(mBsicPscPci1);
        dest.writeInt(mNrTac1);
        // A long write in the middle of int writes. The reader must use readLong at the same
        // position, or every later field is misread.
        dest.writeLong(mNrNci1);
        dest.writeInt(mNrPci1);
        dest.writeInt(mNrArfcn1);
        dest.writeInt(mRssi1);
        dest.writeInt(mRsrq1);
        dest.writeInt(mRssiEv1);
        dest.writeInt(mEcIoEv1);
        dest.writeInt(mRssnr1);
        dest.writeInt(mSsRsrp1);
        dest.writeInt(mSsRsrq1);
        dest.writeInt(mSsSinr1);
        dest.writeInt(mCsiRsrp1);
        dest.writeInt(mCsiRsrq1);
        dest.writeInt(mCsiSinr1);
        dest.writeInt(mSlev1);
        dest.writeInt(mTa1);
        dest.writeString(mBand1);
        dest.writeString(mNrBand1);
        dest.writeInt(mArfcn1);
        dest.writeString(mNeighbors1);
        dest.writeInt(mBw1);
        // Last field of the slot 1 block. The slot 2 block that follows repeats the same sequence
        // field for field.
        dest.writeIntArray(mCaChBws1);

        // Slot 2 block, in the same order and with the same types as slot 1 above.
        dest.writeInt(mSimState2);
        dest.writeInt(mServiceState2);
        dest.writeInt(mNrState2);
        dest.writeString(mNetOpName2);
        dest.writeString(mNetOpCode2);
        dest.writeInt(mRoaming2);
        dest.writeInt(mNetType2);
        dest.writeInt(mCallState2);
        dest.writeInt(mDataState2);
        dest.writeInt(mDataAct2);
        dest.writeLong(mDataRx2);
        dest.writeLong(mDataTx2);
        dest.writeInt(mNgsm2);
        dest.writeInt(mNumts2);
        dest.writeInt(mNlte2);
        dest.writeInt(mNcdma2);
        dest.writeInt(mNnr2);
        dest.writeInt(mNrssi2);
        dest.writeInt(mNstrong2 );
        dest.writeInt(mTech2);
        dest.writeInt(mMcc2);
        dest.writeInt(mMnc2);
        dest.writeInt(mMncMaster2);
        dest.writeInt(mLacTac2);
        dest.writeInt(mNodeId2);
        dest.writeInt(mCid2);
        dest.writeInt(mBsicPscPci2);
        dest.writeInt(mNrTac2);
        dest.writeLong(mNrNci2);
        dest.writeInt(mNrPci2);
        dest.writeInt(mNrArfcn2);
        dest.writeInt(mRssi2);
        dest.writeInt(mRsrq2);
        dest.writeInt(mRssiEv2);
        dest.writeInt(mEcIoEv2);
        dest.writeInt(mRssnr2);
        dest.writeInt(mSsRsrp2);
        dest.writeInt(mSsRsrq2);
        dest.writeInt(mSsSinr2);
        dest.writeInt(mCsiRsrp2);
        dest.writeInt(mCsiRsrq2);
        dest.writeInt(mCsiSinr2);
        dest.writeInt(mSlev2);
        dest.writeInt(mTa2);
        dest.writeString(mBand2);
        dest.writeString(mNrBand2);
        dest.writeInt(mArfcn2);
        dest.writeString(mNeighbors2);
        dest.writeInt(mBw2);
        dest.writeIntArray(mCaChBws2);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild objects. createFromParcel delegates
     * to the protected Parcel constructor, and newArray supplies typed arrays when Parcel reads
     * arrays of reports.
     */
    public static final Parcelable.Creator<Report> CREATOR
            = new Parcelable.Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. It does not call init. mVals and
     * both bandwidth arrays take whatever length was written, and come back null if null was
     * written.
     */
    protected Report(Parcel in) {
        mId = in.readLong();
        mSessionId = in.readLong();
        mReport = in.readInt();
        mSysTime = in.readLong();
        mSlots =  in.readInt();
        mGps =  in.readInt();
        mAccur =  in.readInt();
        mLat = in.readDouble();
        mLong = in.readDouble();
        mAltitude = in.readDouble();
        mSpeed = in.readDouble();
        mBearing = in.readDouble();
        // Replaces the array made by the field initializer rather than filling it. A parcel that
        // carried a different length therefore changes the size setVal works against.
        mVals = in.createIntArray();

        // Slot 1 reads start here and must stay aligned, one for one, with the slot 1 writes.
        mSimState1 = in.readInt();
        mServiceState1 = in.readInt();
        mNrState1 = in.readInt();
        mNetOpName1 = in.readString();
        mNetOpCode1 = in.readString();
        mRoaming1 = in.readInt();
        mNetType1 = in.readInt();
        mCallState1 = in.readInt();
        mDataState1 = in.readInt();
        mDataAct1 = in.readInt();
        mDataRx1 = in.readLong();
        mDataTx1 = in.readLong();
        mNgsm1 = in.readInt();
        mNumts1 = in.readInt();
        mNlte1 = in.readInt();
        mNcdma1 = in.readInt();
        mNnr1 = in.readInt();
        mNrssi1 = in.readInt();
        mNstrong1 = in.readInt();
        mTech1 = in.readInt();
        mMcc1 = in.readInt();
        mMnc1 = in.readInt();
        mMncMaster1 = in.readInt();
        mLacTac1 = in.readInt();
        mNodeId1 = in.readInt();
        mCid1 = in.readInt();
        mBsicPscPci1 = in.readInt();
        mNrTac1 = in.readInt();
        mNrNci1 = in.readLong();
        mNrPci1 = in.readInt();
        mNrArfcn1 = in.readInt();
        mRssi1 = in.readInt();
        mRsrq1 = in.readInt();
        mRssiEv1 = in.readInt();
        mEcIoEv1 = in.readInt();
        mRssnr1 = in.readInt();
        mSsRsrp1 = in.readInt();
        mSsRsrq1 = in.readInt();
        mSsSinr1 = in.readInt();
        mCsiRsrp1 = in.readInt();
        mCsiRsrq1 = in.readInt();
        mCsiSinr1 = in.readInt();
        mSlev1 = in.readInt();
        mTa1 = in.readInt();
        mBand1 = in.readString();
        mNrBand1 = in.readString();
        mArfcn1 = in.readInt();
        mNeighbors1 = in.readString();
        mBw1 = in.readInt();
        // createIntArray allocates a new array from the written length, so an empty bandwidth
        // array comes back empty.
        mCaChBws1 = in.createIntArray();

        // Slot 2 reads mirror the slot 1 reads and the slot 2 writes.
        mSimState2 = in.readInt();
        mServiceState2 = in.readInt();
        mNrState2 = in.readInt();
        mNetOpName2 = in.readString();
        mNetOpCode2 = in.readString();
        mRoaming2 = in.readInt();
        mNetType2 = in.readInt();
        mCallState2 = in.readInt();
        mDataState2 = in.readInt();
        mDataAct2 = in.readInt();
        mDataRx2 = in.readLong();
        mDataTx2 = in.readLong();
        mNgsm2 = in.readInt();
        mNumts2 = in.readInt();
        mNlte2 = in.readInt();
        mNcdma2 = in.readInt();
        mNnr2 = in.readInt();
        mNrssi2 = in.readInt();
        mNstrong2 = in.readInt();
        mTech2 = in.readInt();
        mMcc2 = in.readInt();
        mMnc2 = in.readInt();
        mMncMaster2 = in.readInt();
        mLacTac2 = in.readInt();
        mNodeId2 = in.readInt();
        mCid2 = in.readInt();
        mBsicPscPci2 = in.readInt();
        mNrTac2 = in.readInt();
        mNrNci2 = in.readLong();
        mNrPci2 = in.readInt();
        mNrArfcn2 = in.readInt();
        mRssi2 = in.readInt();
        mRsrq2 = in.readInt();
        mRssiEv2 = in.readInt();
        mEcIoEv2 = in.readInt();
        mRssnr2 = in.readInt();
        mSsRsrp2 = in.readInt();
        mSsRsrq2 = in.readInt();
        mSsSinr2 = in.readInt();
        mCsiRsrp2 = in.readInt();
        mCsiRsrq2 = in.readInt();
        mCsiSinr2 = in.readInt();
        mSlev2 = in.readInt();
        mTa2 = in.readInt();
        mBand2 = in.readString();
        mNrBand2 = in.readString();
        mArfcn2 = in.readInt();
        mNeighbors2 = in.readString();
        mBw2 = in.readInt();
        // Final read, matching the final write. Anything appended to writeToParcel must be read
        // after this line.
        mCaChBws2 = in.createIntArray();
    }

    /**
     * Accepts the fix when the flag is 1 and mAccur is at most accurMaxGps, or the flag is 2 and
     * mAccur is at most accurMaxNet. In both cases mAccur must also be at least 0. The int
     * accuracy is widened to float for the comparison. Example: flag 1, accuracy 12, limits 20 and
     * 500 gives true. Flag 2 with accuracy 600 gives false. Flag 0, or accuracy -1 as set by
     * fillDummy, gives false whatever the limits.
     */
    public boolean isLocationOk(float accurMaxGps, float accurMaxNet){
        return (((mGps == 1 && mAccur <= accurMaxGps)
                || (mGps == 2 && mAccur <= accurMaxNet)) && mAccur >= 0);
    }

    /**
     * Resets every field in place so one Report can be reused. Numbers go to 0, strings to ""
     * rather than null, mVals to a fresh 60-zero array and both bandwidth arrays to empty arrays.
     * Service state and tech become -1 on both slots. Unlike fillDummy, it covers both slots
     * unconditionally and zeroes the location instead of marking it with -1.
     */
    public void init(){
        mId = 0L;
        mSessionId = 0L;
        mReport = 0;
        mSysTime = 0L;
        mSlots = 0;
        mGps = 0;
        mAccur = 0;
        mLat = 0.0;
        mLong = 0.0;
        mAltitude = 0.0;
        mSpeed = 0.0;
        mBearing = 0.0;
        // A new array rather than a cleared one. This also restores the 60-element size that
        // setVal expects if a parcel read left a different length.
        mVals = new int[VSIZE * 2]; //cells info
        mSimState1 = 0;
        // Together with mTech1 below, the only slot 1 field init sets to -1 rather than to 0 or an
        // empty string.
        mServiceState1 = -1;
        mNrState1 = 0;
        mNetOpName1 = "";
        mNetOpCode1 = "";
        mRoaming1 = 0;
        mNetType1 = 0;

        mCallState1 = 0;
        mDataState1 = 0;
        mDataAct1 = 0;
        mDataRx1 = 0L;
        mDataTx1 = 0L;
        mNgsm1 = 0;
        mNumts1 = 0;
        mNlte1 = 0;
        mNcdma1 = 0;
        mNnr1 = 0;

        mNrssi1 = 0;
        mNstrong1 = 0;
        mTech1 = -1;
        mMcc1 = 0;
        mMnc1 = 0;
        mMncMaster1 = 0;
        mLacTac1 = 0;
        mNodeId1 = 0;
        mCid1 = 0;
        mBsicPscPci1 = 0;
        mNrTac1 = 0;
        mNrNci1 = 0L;
        mNrPci1 = 0;
        mNrArfcn1 = 0;
        mRssi1 = 0;
        mRsrq1 = 0;
        mRssiEv1 = 0;
        mEcIoEv1 = 0;
        mRssnr1 = 0;
        mSsRsrp1 = 0;
        mSsRsrq1 = 0;
        mSsSinr1 = 0;
        mCsiRsrp1 = 0;
        mCsiRsrq1 = 0;
        mCsiSinr1 = 0;
        mSlev1 = 0;
        mTa1 = 0;
        mBand1 = "";
        mNrBand1 = "";
        mArfcn1 = 0;
        mNeighbors1 = "";
        mBw1 = 0;
        // Empty array, not null, so the following writeToParcel still writes a zero-length array.
        mCaChBws1 = new int[0];

        // Slot 2 reset, identical to slot 1, including -1 for mServiceState2 and mTech2.
        mSimState2 = 0;
        mServiceState2 = -1;
        mNrState2 = 0;
        mNetOpName2 = "";
        mNetOpCode2 = "";
        mRoaming2 = 0;
        mNetType2 = 0;

        mCallState2 = 0;
        mDataState2 = 0;
        mDataAct2 = 0;
        mDataRx2 = 0L;
        mDataTx2 = 0L;
        mNgsm2 = 0;
        mNumts2 = 0;
        mNlte2 = 0;
        mNcdma2 = 0;
        mNnr2 = 0;

        mNrssi2 = 0;
        mNstrong2 = 0;
        mTech2 = -1;
        mMcc2 = 0;
        mMnc2 = 0;
        mMncMaster2 = 0;
        mLacTac2 = 0;
        mNodeId2 = 0;
        mCid2 = 0;
        mBsicPscPci2 = 0;
        mNrTac2 = 0;
        mNrNci2 = 0L;
        mNrPci2 = 0;
        mNrArfcn2 = 0;
        mRssi2 = 0;
        mRsrq2 = 0;
        mRssiEv2 = 0;
        mEcIoEv2 = 0;
        mRssnr2 = 0;
        mSsRsrp2 = 0;
        mSsRsrq2 = 0;
        mSsSinr2 = 0;
        mCsiRsrp2 = 0;
        mCsiRsrq2 = 0;
        mCsiSinr2 = 0;
        mSlev2 = 0;
        mTa2 = 0;
        mBand2 = "";
        mNrBand2 = "";
        mArfcn2 = 0;
        mNeighbors2 = "";
        mBw2 = 0;
        mCaChBws2 = new int[0];
    }

    /**
     * Marks the report as holding no real data. The location fields become -1, so isLocationOk
     * returns false because mAccur is negative. Each SIM slot whose bit is set in simMask gets
     * sentinels: Integer.MAX_VALUE or Long.MAX_VALUE for measurements and identifiers, -1 for
     * state codes, the string "-1" for text, and an empty bandwidth array. mVals, and the fields
     * of any slot whose bit is clear, keep their earlier values.
     */
    public void fillDummy (int simMask){
        mId = 0L;
        mSessionId = 0L;
        mReport = 0;
        mSysTime = 0L;
        mSlots = 0;
        mGps = 0;
        // A negative accuracy is what makes isLocationOk fail regardless of the thresholds passed
        // in.
        mAccur = -1;
        mLat = -1.0;
        mLong = -1.0;
        mAltitude = -1.0;
        mSpeed = -1.0;
        mBearing = -1.0;

        // Masking with MASK_SLOT0 and comparing with > 0 isolates bit 0. Any other bits set in
        // simMask do not affect this branch.
        if ((simMask & CellDataProcessor.MASK_SLOT0) > 0){
            // SIM state, NR state and the byte counters stay 0 instead of taking a sentinel, while
            // the call, data and roaming codes below become -1.
            mSimState1 = 0;
            mServiceState1 = -1;
            mNrState1 = 0;
            // Text fields receive the string form of -1, not the empty string that init uses.
            mNetOpName1 = Integer.toString(-1);
            mNetOpCode1 = Integer.toString(-1);
            mRoaming1 = -1;
            mNetType1 = -1;

            mCallState1 = -1;
            mDataState1 = -1;
            mDataAct1 = -1;
            mDataRx1 = 0L;
            mDataTx1 = 0L;

            // The technology counts and mNstrong1 are zeroed, but mNrssi1 takes Integer.MAX_VALUE
            // like the signal fields.
            mNgsm1 = 0;
            mNumts1 = 0;
            mNlte1 = 0;
            mNcdma1 = 0;
            mNnr1 = 0;
            mNrssi1 = Integer.MAX_VALUE;
            mNstrong1 = 0;

            mTech1 = -1;
            // The identifiers isCellsEqual compares all become Integer.MAX_VALUE. Two reports
            // dummied on the same slot therefore count as the same cell.
            mMcc1 = Integer.MAX_VALUE;
            mMnc1 = Integer.MAX_VALUE;
            mMncMaster1 = Integer.MAX_VALUE;
            mLacTac1 = Integer.MAX_VALUE;
            mNodeId1 = Integer.MAX_VALUE;
            mCid1 = Integer.MAX_VALUE;
            mBsicPscPci1 = Integer.MAX_VALUE;

            mNrTac1 = Integer.MAX_VALUE;
            // Long sentinel to match the long field; the other slot 1 identifiers use the int
            // maximum.
            mNrNci1 = Long.MAX_VALUE;
            mNrPci1 = Integer.MAX_VALUE;
            mNrArfcn1 = Integer.MAX_VALUE;

            mRssi1 = Integer.MAX_VALUE;
            mRsrq1 = Integer.MAX_VALUE;
            mRssiEv1 = Integer.MAX_VALUE;
            mEcIoEv1 = Integer.MAX_VALUE;
            mRssnr1 = Integer.MAX_VALUE;
            // ss 5g reference signal received power, qdbm
            mSsRsrp1 = Integer.MAX_VALUE;
            // ss 5g RSRQ or ss-rsrq in units of dB
            mSsRsrq1 = Integer.MAX_VALUE;
            // ss 5g sinr snr in units of dB
            mSsSinr1 = Integer.MAX_VALUE;
            //	channel state information (5g) reference signal received power, qdbm
            mCsiRsrp1 = Integer.MAX_VALUE;
            //	channel state information (5g) reference signal received quality, qdbm
            mCsiRsrq1 = Integer.MAX_VALUE;
            //	channel state information (5g) reference signal based SNR in units of dB
            mCsiSinr1 = Integer.MAX_VALUE;
            mSlev1 = Integer.MAX_VALUE;
            mTa1 = Integer.MAX_VALUE;
            // String sentinels for the bands, matching the operator name and code above.
            mBand1 = Integer.toString(-1);
            mNrBand1 = Integer.toString(-1);
            mArfcn1 = Integer.MAX_VALUE;
            mNeighbors1 = Integer.toString(-1);
            mBw1 = Integer.MAX_VALUE;
            // Empty array, not null, so writeToParcel still writes an array for this slot.
            mCaChBws1 = new int[0];
        }
        // Tested independently of the slot 0 check. A mask containing both masks dummies both
        // slots, and slot 2 receives the same sentinels as slot 1.
        if ((simMask & CellDataProcessor.MASK_SLOT1) > 0){
            mSimState2 = 0;
            mServiceState2 = -1;
            mNrState2 = 0;
            mNetOpName2 = Integer.toString(-1);
            mNetOpCode2 = Integer.toString(-1);
            mRoaming2 = -1;
            mNetType2 = -1;

            mCallState2 = -1;
            mDataState2 = -1;
            mDataAct2 = -1;
            mDataRx2 = 0L;
            mDataTx2 = 0L;

            mNgsm2 = 0;
            mNumts2 = 0;
            mNlte2 = 0;
            mNcdma2 = 0;
            mNnr2 = 0;
            // Same exception as slot 1: the counts are 0, but mNrssi2 takes Integer.MAX_VALUE.
            mNrssi2 = Integer.MAX_VALUE;
            mNstrong2 = 0;

            mTech2 = -1;
            mMcc2 = Integer.MAX_VALUE;
            mMnc2 = Integer.MAX_VALUE;
            mMncMaster2 = Integer.MAX_VALUE;
            mLacTac2 = Integer.MAX_VALUE;
            mNodeId2 = Integer.MAX_VALUE;
            mCid2 = Integer.MAX_VALUE;
            mBsicPscPci2 = Integer.MAX_VALUE;

            mNrTac2 = Integer.MAX_VALUE;
            // Long sentinel for the long slot 2 identifier.
            mNrNci2 = Long.MAX_VALUE;
            mNrPci2 = Integer.MAX_VALUE;
            mNrArfcn2 = Integer.MAX_VALUE;

            mRssi2 = Integer.MAX_VALUE;
            mRsrq2 = Integer.MAX_VALUE;
            mRssiEv2 = Integer.MAX_VALUE;
            mEcIoEv2 = Integer.MAX_VALUE;
            mRssnr2 = Integer.MAX_VALUE;
            // ss 5g reference signal received power, qdbm
            mSsRsrp2 = Integer.MAX_VALUE;
            // ss 5g RSRQ or ss-rsrq in units of dB
            mSsRsrq2 = Integer.MAX_VALUE;
            // ss 5g sinr snr in units of dB
            mSsSinr2 = Integer.MAX_VALUE;
            //	channel state information (5g) reference signal received power, qdbm
            mCsiRsrp2 = Integer.MAX_VALUE;
            //	channel state information (5g) reference signal received quality, qdbm
            mCsiRsrq2 = Integer.MAX_VALUE;
            //	channel state information (5g) reference signal based SNR in units of dB
            mCsiSinr2 = Integer.MAX_VALUE;

            mSlev2 = Integer.MAX_VALUE;
            mTa2 = Integer.MAX_VALUE;
            mBand2 = Integer.toString(-1);
            mNrBand2 = Integer.toString(-1);
            mArfcn2 = Integer.MAX_VALUE;
            mNeighbors2 = Integer.toString(-1);
            mBw2 = Integer.MAX_VALUE;
            // Leaves slot 2 with an empty, non-null bandwidth array, the same as the slot 1
            // branch.
            mCaChBws2 = new int[0];
        }
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public void setSessionId(long sessionId) {
        this.mSessionId = sessionId;
    }

    public int getReport() {
        return mReport;
    }

    public void setReport(int report) {
        this.mReport = report;
    }

    public long getSysTime() {
        return mSysTime;
    }

    public void setSysTime(long sysTime) {
        this.mSysTime = sysTime;
    }

    public int getSimState1() {
        return mSimState1;
    }

    /**
     * simId 1 selects slot 1; every other value, including 0, 2 and negatives, selects slot 2.
     * Every simId getter and setter in this class follows the same rule. Example: getSimState(0)
     * returns mSimState2, even though setVal treats 0 as the first block.
     */
    public int getSimState(int simId) {
        if (simId == 1)
            return mSimState1;
        else
            return mSimState2;
    }

    public void setSimState1(int mSimState1) {
        this.mSimState1 = mSimState1;
    }

    /**
     * Writes mSimState2 for any simId other than 1, following the same rule as the getter.
     */
    public void setSimState(int simId, int mSimState1) {
        if (simId == 1)
            this.mSimState1 = mSimState1;
        else
            this.mSimState2 = mSimState1;
    }

    public int getServiceState1() {
        return mServiceState1;
    }

    public int getServiceState(int simId) {
        if (simId == 1)
            return mServiceState1;
        else
            return mServiceState2;
    }

    public void setServiceState1(int mServiceState) {
        this.mServiceState1 = mServiceState;
    }

    /**
     * Same routing as the other simId setters. A value stored here survives init only until init
     * sets it back to -1.
     */
    public void setServiceState(int simId, int mServiceState) {
        if (simId == 1)
            this.mServiceState1 = mServiceState;
        else
            this.mServiceState2 = mServiceState;
    }


    public int getNrState1() {
        return mNrState1;
    }

    public int getNrState(int simId) {
        if (simId == 1)
            return mNrState1;
        else
            return mNrState2;
    }

    public void setNrState1(int mNrState1) {
        this.mNrState1 = mNrState1;
    }

    public void setNrState(int simId, int mNrState1) {
        if (simId == 1)
            this.mNrState1 = mNrState1;
        else
            this.mNrState2 = mNrState1;
    }


    public String getNetOpName1() {
        return mNetOpName1;
    }

    public String getNetOpName(int simId) {
        if (simId == 1)
            return mNetOpName1;
        else
            return mNetOpName2;
    }

    public void setNetOpName1(String mNetOpName1) {
        this.mNetOpName1 = mNetOpName1;
    }

    public void setNetOpName(int simId, String mNetOpName1) {
        if (simId == 1)
            this.mNetOpName1 = mNetOpName1;
        else
            this.mNetOpName2 = mNetOpName1;
    }

    public String getNetOpCode1() {
        return mNetOpCode1;
    }

    public String getNetOpCode(int simId) {
        if (simId == 1)
            return mNetOpCode1;
        else
            return mNetOpCode2;
    }

    public void setNetOpCode1(String mNetOpCode1) {
        this.mNetOpCode1 = mNetOpCode1;
    }

    public void setNetOpCode(int simId, String mNetOpCode1) {
        if (simId == 1)
            this.mNetOpCode1 = mNetOpCode1;
        else
            this.mNetOpCode2 = mNetOpCode1;
    }

    public int getRoaming1() {
        return mRoaming1;
    }

    public int getRoaming(int simId) {
        if (simId == 1)
            return mRoaming1;
        else
            return mRoaming2;
    }

    public void setRoaming1(int mRoaming1) {
        this.mRoaming1 = mRoaming1;
    }

    public void setRoaming(int simId, int mRoaming1) {
        if (simId == 1)
            this.mRoaming1 = mRoaming1;
        else
            this.mRoaming2 = mRoaming1;
    }

    public int getNetType1() {
        return mNetType1;
    }

    public int getNetType(int simId) {
        if (simId == 1)
            return mNetType1;
        else
            return mNetType2;
    }

    public void setNetType1(int mNetType1) {
        this.mNetType1 = mNetType1;
    }

    public void setNetType(int simId, int mNetType1) {
        if (simId == 1)
            this.mNetType1 = mNetType1;
        else
            this.mNetType2 = mNetType1;
    }

    public int getCallState1() {
        return mCallState1;
    }

    public int getCallState(int simId) {
        if (simId == 1)
            return mCallState1;
        else
            return mCallState2;
    }

    public void setCallState1(int mCallState1) {
        this.mCallState1 = mCallState1;
    }

    public void setCallState(int simId, int mCallState1) {
        if (simId == 1)
            this.mCallState1 = mCallState1;
        else
            this.mCallState2 = mCallState1;
    }

    public int getDataState1() {
        return mDataState1;
    }

    public int getDataState(int simId) {
        if (simId == 1)
            return mDataState1;
        else
            return mDataState2;
    }

    public void setDataState1(int mDataState1) {
        this.mDataState1 = mDataState1;
    }

    public void setDataState(int simId, int mDataState1) {
        if (simId == 1)
            this.mDataState1 = mDataState1;
        else
            this.mDataState2 = mDataState1;
    }

    public int getDataAct1() {
        return mDataAct1;
    }

    public int getDataAct(int simId) {
        if (simId == 1)
            return mDataAct1;
        else
            return mDataAct2;
    }

    public void setDataAct1(int mDataAct1) {
        this.mDataAct1 = mDataAct1;
    }

    public void setDataAct(int simId, int mDataAct1) {
        if (simId == 1)
            this.mDataAct1 = mDataAct1;
        else
            this.mDataAct2 = mDataAct1;
    }

    public long getDataRx1() {
        return mDataRx1;
    }

    /**
     * Long counter. Both init and fillDummy set it to 0L, so a reset or dummied report reads 0
     * here on either slot.
     */
    public long getDataRx(int simId) {
        if (simId == 1)
            return mDataRx1;
        else
            return mDataRx2;
    }

    public void setDataRx1(long mDataRx1) {
        this.mDataRx1 = mDataRx1;
    }

    public void setDataRx(int simId, long mDataRx1) {
        if (simId == 1)
            this.mDataRx1 = mDataRx1;
        else
            this.mDataRx2 = mDataRx1;
    }

    public long getDataTx1() {
        return mDataTx1;
    }

    public long getDataTx(int simId) {
        if (simId == 1)
            return mDataTx1;
        else
            return mDataTx2;
    }

    public void setDataTx1(long mDataTx1) {
        this.mDataTx1 = mDataTx1;
    }

    public void setDataTx(int simId, long mDataTx1) {
        if (simId == 1)
            this.mDataTx1 = mDataTx1;
        else
            this.mDataTx2 = mDataTx1;
    }

    public int getNgsm1() {
        return mNgsm1;
    }

    public int getNgsm(int simId) {
        if (simId == 1)
            return mNgsm1;
        else
            return mNgsm2;
    }

    public void setNgsm1(int mNgsm1) {
        this.mNgsm1 = mNgsm1;
    }

    public void setNgsm(int simId, int mNgsm1) {
        if (simId == 1)
            this.mNgsm1 = mNgsm1;
        else
            this.mNgsm2 = mNgsm1;
    }

    public int getNumts1() {
        return mNumts1;
    }

    public int getNumts(int simId) {
        if (simId == 1)
            return mNumts1;
        else
            return mNumts2;
    }

    public void setNumts1(int mNumts1) {
        this.mNumts1 = mNumts1;
    }

    public void setNumts(int simId, int mNumts1) {
        if (simId == 1)
            this.mNumts1 = mNumts1;
        else
            this.mNumts2 = mNumts1;
    }

    public int getNlte1() {
        return mNlte1;
    }

    public int getNlte(int simId) {
        if (simId == 1)
            return mNlte1;
        else
            return mNlte2;
    }

    public void setNlte1(int mNlte1) {
        this.mNlte1 = mNlte1;
    }

    public void setNlte(int simId, int mNlte1) {
        if (simId == 1)
            this.mNlte1 = mNlte1;
        else
            this.mNlte2 = mNlte1;
    }

    public int getNrssi1() {
        return mNrssi1;
    }

    public int getNrssi(int simId) {
        if (simId == 1)
            return mNrssi1;
        else
            return mNrssi2;
    }

    public void setNrssi1(int mNrssi1) {
        this.mNrssi1 = mNrssi1;
    }

    public void setNrssi(int simId, int mNrssi1) {
        if (simId == 1)
            this.mNrssi1 = mNrssi1;
        else
            this.mNrssi2 = mNrssi1;
    }
    public int getTech1() {
        return mTech1;
    }

    /**
     * Reads -1 after init or fillDummy, and 0 on a newly constructed report that neither has
     * touched.
     */
    public int getTech(int simId) {
        if (simId == 1)
            return mTech1;
        else
            return mTech2;
    }

    public void setTech1(int mTech1) {
        this.mTech1 = mTech1;
    }

    public void setTech(int simId, int mTech1) {
        if (simId == 1)
            this.mTech1 = mTech1;
        else
            this.mTech2 = mTech1;
    }

    public int getMcc1() {
        return mMcc1;
    }

    /**
     * One of the five values isCellsEqual compares. A slot marked by fillDummy returns
     * Integer.MAX_VALUE here.
     */
    public int getMcc(int simId) {
        if (simId == 1)
            return mMcc1;
        else
            return mMcc2;
    }

    public void setMcc1(int mMcc1) {
        this.mMcc1 = mMcc1;
    }


    /**
     * Stores into slot 2 for any simId other than 1. A value placed in the wrong slot also changes
     * which reports isCellsEqual treats as matching.
     */
    public void setMcc(int simId, int mMcc1) {
        if (simId == 1)
            this.mMcc1 = mMcc1;
        else
            this.mMcc2 = mMcc1;
    }

    public int getMnc1() {
        return mMnc1;
    }

    public int getMnc(int simId) {
        if (simId == 1)
            return mMnc1;
        else
            return mMnc2;
    }

    public void setMnc1(int mMnc1) {
        this.mMnc1 = mMnc1;
    }

    public void setMnc(int simId, int mMnc1) {
        if (simId == 1)
            this.mMnc1 = mMnc1;
        else
            this.mMnc2 = mMnc1;
    }

    public int getMncMaster1() {
        return mMncMaster1;
    }

    /**
     * Not part of the isCellsEqual comparison, so two reports that differ only here still count as
     * the same cell.
     */
    public int getMncMaster(int simId) {
        if (simId == 1)
            return mMncMaster1;
        else
            return mMncMaster2;
    }

    public void setMncMaster1(int mMncMaster1) {
        this.mMncMaster1 = mMncMaster1;
    }

    public void setMncMaster(int simId, int mMncMaster1) {
        if (simId == 1)
            this.mMncMaster1 = mMncMaster1;
        else
            this.mMncMaster2 = mMncMaster1;
    }

    public int getLacTac1() {
        return mLacTac1;
    }

    public int getLacTac(int simId) {
        if (simId == 1)
            return mLacTac1;
        else
            return mLacTac2;
    }

    public void setLacTac1(int mLacTac1) {
        this.mLacTac1 = mLacTac1;
    }

    public void setLacTac(int simId, int mLacTac1) {
        if (simId == 1)
            this.mLacTac1 = mLacTac1;
        else
            this.mLacTac2 = mLacTac1;
    }

    public int getNodeId1() {
        return mNodeId1;
    }

    public int getNodeId(int simId) {
        if (simId == 1)
            return mNodeId1;
        else
            return mNodeId2;
    }

    public void setNodeId1(int mNodeId1) {
        this.mNodeId1 = mNodeId1;
    }


    public void setNodeId(int simId, int mNodeId1) {
        if (simId == 1)
            this.mNodeId1 = mNodeId1;
        else
            this.mNodeId2 = mNodeId1;
    }

    public int getCid1() {
        return mCid1;
    }

    public int getCid(int simId) {
        if (simId == 1)
            return mCid1;
        else
            return mCid2;
    }

    public void setCid1(int mCid1) {
        this.mCid1 = mCid1;
    }


    public void setCid(int simId, int mCid1) {
        if (simId == 1)
            this.mCid1 = mCid1;
        else
            this.mCid2 = mCid1;
    }

    public int getBsicPscPci1() {
        return mBsicPscPci1;
    }

    public int getBsicPscPci(int simId) {
        if (simId == 1)
            return mBsicPscPci1;
        else
            return mBsicPscPci2;
    }

    public void setBsicPscPci1(int mBsicPscPci1) {
        this.mBsicPscPci1 = mBsicPscPci1;
    }


    public void setBsicPscPci(int simId, int mBsicPscPci1) {
        if (simId == 1)
            this.mBsicPscPci1 = mBsicPscPci1;
        else
            this.mBsicPscPci2 = mBsicPscPci1;
    }

    public int getRssi1() {
        return mRssi1;
    }

    public int getRssi(int simId) {
        if (simId == 1)
            return mRssi1;
        else
            return mRssi2;
    }

    public void setRssi1(int mRssi1) {
        this.mRssi1 = mRssi1;
    }


    public void setRssi(int simId, int mRssi1) {
        if (simId == 1)
            this.mRssi1 = mRssi1;
        else
            this.mRssi2 = mRssi1;
    }

    public int getRsrq1() {
        return mRsrq1;
    }

    public int getRsrq(int simId) {
        if (simId == 1)
            return mRsrq1;
        else
            return mRsrq2;
    }

    public void setRsrq1(int mRsrq1) {
        this.mRsrq1 = mRsrq1;
    }


    public void setRsrq(int simId, int mRsrq1) {
        if (simId == 1)
            this.mRsrq1 = mRsrq1;
        else
            this.mRsrq2 = mRsrq1;
    }

    public int getRssnr1() {
        return mRssnr1;
    }

    public int getRssnr(int simId) {
        if (simId == 1)
            return mRssnr1;
        else
            return mRssnr2;
    }

    public void setRssnr1(int mRssnr1) {
        this.mRssnr1 = mRssnr1;
    }


    public void setRssnr(int simId, int mRssnr1) {
        if (simId == 1)
            this.mRssnr1 = mRssnr1;
        else
            this.mRssnr2 = mRssnr1;
    }

    public int getSlev1() {
        return mSlev1;
    }

    public int getSlev(int simId) {
        if (simId == 1)
            return mSlev1;
        else
            return mSlev2;
    }

    public void setSlev1(int mSlev1) {
        this.mSlev1 = mSlev1;
    }


    public void setSlev(int simId, int mSlev1) {
        if (simId == 1)
            this.mSlev1 = mSlev1;
        else
            this.mSlev2 = mSlev1;
    }

    /**
     * Source flag that isLocationOk checks. Only 1 and 2 can pass it.
     */
    public int getGps() {
        return mGps;
    }

    public void setGps(int gps) {
        this.mGps = gps;
    }

    /**
     * Values below 0, including the -1 from fillDummy, make isLocationOk return false.
     */
    public int getAccur() {
        return mAccur;
    }

    public void setAccur(int accur) {
        this.mAccur = accur;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLong() {
        return mLong;
    }

    public void setLong(double lon) {
        this.mLong = lon;
    }

    public String getBand1() {
        return mBand1;
    }

    public String getBand(int simId) {
        if (simId == 1)
            return mBand1;
        else
            return mBand2;
    }

    public void setBand1(String mBand1) {
        this.mBand1 = mBand1;
    }

    public void setBand(int simId, String mBand1) {
        if (simId == 1)
            this.mBand1 = mBand1;
        else
            this.mBand2 = mBand1;
    }

    public String getNrBand1() {
        return mNrBand1;
    }

    public String getNrBand(int simId) {
        if (simId == 1)
            return mNrBand1;
        else
            return mNrBand2;
    }

    public void setNrBand1(String mNrBand1) {
        this.mNrBand1 = mNrBand1;
    }

    public void setNrBand(int simId, String mNrBand1) {
        if (simId == 1)
            this.mNrBand1 = mNrBand1;
        else
            this.mNrBand2 = mNrBand1;
    }

    public int getArfcn1() {
        return mArfcn1;
    }

    public int getArfcn(int simId) {
        if (simId == 1)
            return mArfcn1;
        else
            return mArfcn2;
    }

    public void setArfcn1(int mArfcn1) {
        this.mArfcn1 = mArfcn1;
    }

    public void setArfcn(int simId, int mArfcn1) {
        if (simId == 1)
            this.mArfcn1 = mArfcn1;
        else
            this.mArfcn2 = mArfcn1;
    }

    /**
     * Reset to 0 by both init and fillDummy. Not parcelled apart from the header sequence it
     * belongs to, and not used by any check in this class.
     */
    public int getSlots() {
        return mSlots;
    }

    public void setSlots(int slots) {
        this.mSlots = slots;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setAltitude(double altitude) {
        this.mAltitude = altitude;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        this.mSpeed = speed;
    }

    public double getBearing() {
        return mBearing;
    }

    public void setBearing(double bearing) {
        this.mBearing = bearing;
    }

    public int getSimState2() {
        return mSimState2;
    }

    public void setSimState2(int simState2) {
        this.mSimState2 = simState2;
    }

    public int getServiceState2() {
        return mServiceState2;
    }

    public void setServiceState2(int serviceState2) {
        this.mServiceState2 = serviceState2;
    }

    public int getNrState2() {
        return mNrState2;
    }

    public void setNrState2(int nrState2) {
        this.mNrState2 = nrState2;
    }

    public String getNetOpName2() {
        return mNetOpName2;
    }

    public void setNetOpName2(String netOpName2) {
        this.mNetOpName2 = netOpName2;
    }

    public String getNetOpCode2() {
        return mNetOpCode2;
    }

    public void setNetOpCode2(String netOpCode2) {
        this.mNetOpCode2 = netOpCode2;
    }

    public int getRoaming2() {
        return mRoaming2;
    }

    public void setRoaming2(int roaming2) {
        this.mRoaming2 = roaming2;
    }

    public int getNetType2() {
        return mNetType2;
    }

    public void setNetType2(int netType2) {
        this.mNetType2 = netType2;
    }

    public int getCallState2() {
        return mCallState2;
    }

    public void setCallState2(int callState2) {
        this.mCallState2 = callState2;
    }

    public int getDataState2() {
        return mDataState2;
    }

    public void setDataState2(int dataState2) {
        this.mDataState2 = dataState2;
    }

    public int getDataAct2() {
        return mDataAct2;
    }

    public void setDataAct2(int dataAct2) {
        this.mDataAct2 = dataAct2;
    }

    public long getDataRx2() {
        return mDataRx2;
    }

    public void setDataRx2(long dataRx2) {
        this.mDataRx2 = dataRx2;
    }

    public long getDataTx2() {
        return mDataTx2;
    }

    public void setDataTx2(long dataTx2) {
        this.mDataTx2 = dataTx2;
    }

    public int getNgsm2() {
        return mNgsm2;
    }

    public void setNgsm2(int ngsm2) {
        this.mNgsm2 = ngsm2;
    }

    public int getNumts2() {
        return mNumts2;
    }

    public void setNumts2(int numts2) {
        this.mNumts2 = numts2;
    }

    public int getNlte2() {
        return mNlte2;
    }

    public void setNlte2(int nlte2) {
        this.mNlte2 = nlte2;
    }

    public int getNrssi2() {
        return mNrssi2;
    }

    public void setNrssi2(int nrssi2) {
        this.mNrssi2 = nrssi2;
    }

    public int getTech2() {
        return mTech2;
    }

    public void setTech2(int tech2) {
        this.mTech2 = tech2;
    }

    public int getMcc2() {
        return mMcc2;
    }

    public void setMcc2(int mcc2) {
        this.mMcc2 = mcc2;
    }

    public int getMnc2() {
        return mMnc2;
    }

    public void setMnc2(int mnc2) {
        this.mMnc2 = mnc2;
    }

    public int getMncMaster2() {
        return mMncMaster2;
    }

    public void setMncMaster2(int mncMaster2) {
        this.mMncMaster2 = mncMaster2;
    }

    public int getLacTac2() {
        return mLacTac2;
    }

    public void setLacTac2(int lacTac2) {
        this.mLacTac2 = lacTac2;
    }

    public int getNodeId2() {
        return mNodeId2;
    }

    public void setNodeId2(int nodeId2) {
        this.mNodeId2 = nodeId2;
    }

    public int getCid2() {
        return mCid2;
    }

    public void setCid2(int cid2) {
        this.mCid2 = cid2;
    }

    public int getBsicPscPci2() {
        return mBsicPscPci2;
    }

    public void setBsicPscPci2(int bsicPscPci2) {
        this.mBsicPscPci2 = bsicPscPci2;
    }

    public int getRssi2() {
        return mRssi2;
    }

    public void setRssi2(int rssi2) {
        this.mRssi2 = rssi2;
    }

    public int getRsrq2() {
        return mRsrq2;
    }

    public void setRsrq2(int rsrq2) {
        this.mRsrq2 = rsrq2;
    }

    public int getRssnr2() {
        return mRssnr2;
    }

    public void setRssnr2(int rssnr2) {
        this.mRssnr2 = rssnr2;
    }

    public int getSlev2() {
        return mSlev2;
    }

    public void setSlev2(int slev2) {
        this.mSlev2 = slev2;
    }

    public String getBand2() {
        return mBand2;
    }

    public void setBand2(String band2) {
        this.mBand2 = band2;
    }

    public String getNrBand2() {
        return mNrBand2;
    }

    public void setNrBand2(String nrBand2) {
        this.mNrBand2 = nrBand2;
    }

    public int getArfcn2() {
        return mArfcn2;
    }

    public void setArfcn2(int arfcn2) {
        this.mArfcn2 = arfcn2;
    }

    public int getTa1() {
        return mTa1;
    }

    public int getTa(int simId) {
        if (simId == 1)
            return mTa1;
        else
            return mTa2;
    }

    public void setTa1(int mTa1) {
        this.mTa1 = mTa1;
    }


    public void setTa(int simId, int mTa1) {
        if (simId == 1)
            this.mTa1 = mTa1;
        else
            this.mTa2 = mTa1;
    }


    public String getNeighbors1() {
        return mNeighbors1;
    }

    public void setNeighbors1(String neighbors) {
        this.mNeighbors1 = neighbors;
    }

    /**
     * Stores into slot 2 for any simId other than 1. A null is accepted and is parcelled as null.
     */
    public void setNeighbors(int simId, String neighbors) {
        if (simId == 1)
            this.mNeighbors1 = neighbors;
        else
            this.mNeighbors2 = neighbors;
    }

    public int getBw1() {
        return mBw1;
    }

    public int getBw(int simId) {
        if (simId == 1)
            return mBw1;
        else
            return mBw2;
    }

    public void setBw1(int mBw1) {
        this.mBw1 = mBw1;
    }

    public void setBw(int simId, int mBw1) {
        if (simId == 1)
            this.mBw1 = mBw1;
        else
            this.mBw2 = mBw1;
    }

    /**
     * Returns the array this report holds, not a copy, so writing into the returned array changes
     * the report.
     */
    public int[] getCaChBws1() {
        return mCaChBws1;
    }

    /**
     * Same simId rule as the other getters. The returned reference is the live array for that
     * slot.
     */
    public int[] getCaChBws(int simId) {
        if (simId == 1)
            return mCaChBws1;
        else
            return mCaChBws2;
    }

    /**
     * Keeps the caller's array reference. Later changes the caller makes to it show up in this
     * report and in the next writeToParcel.
     */
    public void setCaChBws1(int[] caChBws1) {
        this.mCaChBws1 = caChBws1;
    }

    public void setCaChBws(int simId, int[] caChBws1) {
        if (simId == 1)
            this.mCaChBws1 = caChBws1;
        else
            this.mCaChBws2 = caChBws1;
    }

    public int getTa2() {
        return mTa2;
    }

    public void setTa2(int ta2) {
        this.mTa2 = ta2;
    }

    public String getNeighbors2() {
        return mNeighbors2;
    }

    public void setNeighbors2(String neighbors2) {
        this.mNeighbors2 = neighbors2;
    }

    public int getBw2() {
        return mBw2;
    }

    public void setBw2(int bw2) {
        this.mBw2 = bw2;
    }

    /**
     * Live reference to the slot 2 array, as with the slot 1 getter.
     */
    public int[] getCaChBws2() {
        return mCaChBws2;
    }

    /**
     * Stores the caller's reference without copying. A null here is parcelled as null instead of
     * an empty array.
     */
    public void setCaChBws2(int[] caChBws2) {
        this.mCaChBws2 = caChBws2;
    }

    public int getNcdma1() {
        return mNcdma1;
    }

    public int getNcdma(int simId) {
        if (simId == 1)
            return mNcdma1;
        else
            return mNcdma2;
    }

    public void setNcdma1(int mNcdma1) {
        this.mNcdma1 = mNcdma1;
    }

    public void setNcdma(int simId, int mNcdma1) {
        if (simId == 1)
            this.mNcdma1 = mNcdma1;
        else
            this.mNcdma2 = mNcdma1;
    }

    public int getNnr1() {
        return mNnr1;
    }

    public int getNnr(int simId) {
        if (simId == 1)
            return mNnr1;
        else
            return mNnr2;
    }

    public void setNnr1(int mNnr1) {
        this.mNnr1 = mNnr1;
    }

    public void setNnr(int simId, int mNnr1) {
        if (simId == 1)
            this.mNnr1 = mNnr1;
        else
            this.mNnr2 = mNnr1;
    }

    public int getRssiEv1() {
        return mRssiEv1;
    }

    public int getRssiEv(int simId) {
        if (simId == 1)
            return mRssiEv1;
        else
            return mRssiEv2;
    }

    public void setRssiEv1(int mRssiEv1) {
        this.mRssiEv1 = mRssiEv1;
    }
    /**
     * Like the other simId setters, any simId other than 1 writes slot 2.
     */
    public void setRssiEv(int simId, int mRssiEv1) {
        if (simId == 1)
            this.mRssiEv1 = mRssiEv1;
        else
            this.mRssiEv2 = mRssiEv1;
    }

    public int getEcIoEv1() {
        return mEcIoEv1;
    }

    public int getEcIoEv(int simId) {
        if (simId == 1)
            return mEcIoEv1;
        else
            return mEcIoEv2;
    }

    public void setEcIoEv1(int mEcIoEv1) {
        this.mEcIoEv1 = mEcIoEv1;
    }
    public void setEcIoEv(int simId, int mEcIoEv1) {
        if (simId == 1)
            this.mEcIoEv1 = mEcIoEv1;
        else
            this.mEcIoEv2 = mEcIoEv1;
    }

    public int getNcdma2() {
        return mNcdma2;
    }

    public void setNcdma2(int ncdma2) {
        this.mNcdma2 = ncdma2;
    }

    public int getNnr2() {
        return mNnr2;
    }

    public void setNnr2(int nnr2) {
        this.mNnr2 = nnr2;
    }

    public int getRssiEv2() {
        return mRssiEv2;
    }

    public void setRssiEv2(int rssiEv2) {
        this.mRssiEv2 = rssiEv2;
    }

    public int getEcIoEv2() {
        return mEcIoEv2;
    }

    public void setEcIoEv2(int ecIoEv2) {
        this.mEcIoEv2 = ecIoEv2;
    }

    public int getNstrong1() {
        return mNstrong1;
    }

    public void setNstrong1(int mNstrong1) {
        this.mNstrong1 = mNstrong1;
    }

    public int getNstrong(int simId) {
        if (simId == 1)
            return mNstrong1;
        else
            return mNstrong2;
    }

    public void setNstrong(int simId, int mNstrong1) {
        if (simId == 1)
            this.mNstrong1 = mNstrong1;
        else
            this.mNstrong2 = mNstrong1;
    }

    public int getNrTac1() {
        return mNrTac1;
    }

    public void setNrTac1(int mNrTac1) {
        this.mNrTac1 = mNrTac1;
    }

    public int getNrTac(int simId) {
        if (simId == 1)
            return mNrTac1;
        else
            return mNrTac2;
    }

    public void setNrTac(int simId, int mNrTac1) {
        if (simId == 1)
            this.mNrTac1 = mNrTac1;
        else
            this.mNrTac2 = mNrTac1;
    }

    public long getNrNci1() {
        return mNrNci1;
    }

    public void setNrNci1(long mNrNci1) {
        this.mNrNci1 = mNrNci1;
    }


    /**
     * Long-valued accessor. Slot 2 is chosen for any simId other than 1, and a dummied slot
     * returns Long.MAX_VALUE.
     */
    public long getNrNci(int simId) {
        if (simId == 1)
            return mNrNci1;
        else
            return mNrNci2;
    }

    /**
     * Writes the long identifier of the chosen slot, which writeToParcel emits with writeLong.
     */
    public void setNrNci(int simId, long mNrNci1) {
        if (simId == 1)
            this.mNrNci1 = mNrNci1;
        else
            this.mNrNci2 = mNrNci1;
    }

    public int getNrPci1() {
        return mNrPci1;
    }

    public void setNrPci1(int mNrPci1) {
        this.mNrPci1 = mNrPci1;
    }


    public int getNrPci(int simId) {
        if (simId == 1)
            return mNrPci1;
        else
            return mNrPci2;
    }


    public void setNrPci(int simId, int mNrPci1) {
        if (simId == 1)
            this.mNrPci1 = mNrPci1;
        else
            this.mNrPci2 = mNrPci1;
    }

    public int getNrArfcn1() {
        return mNrArfcn1;
    }

    public void setNrArfcn1(int mNrArfcn1) {
        this.mNrArfcn1 = mNrArfcn1;
    }

    public int getNrArfcn(int simId) {
        if (simId == 1)
            return mNrArfcn1;
        else
            return mNrArfcn2;
    }

    public void setNrArfcn(int simId, int mNrArfcn1) {
        if (simId == 1)
            this.mNrArfcn1 = mNrArfcn1;
        else
            this.mNrArfcn2 = mNrArfcn1;
    }

    public int getSsRsrp1() {
        return mSsRsrp1;
    }

    public void setSsRsrp1(int mSsRsrp1) {
        this.mSsRsrp1 = mSsRsrp1;
    }

    /**
     * Same simId routing as every other pair. A dummied slot reads Integer.MAX_VALUE and a reset
     * one reads 0.
     */
    public int getSsRsrp(int simId) {
        if (simId == 1)
            return mSsRsrp1;
        else
            return mSsRsrp2;
    }

    public void setSsRsrp(int simId, int mSsRsrp1) {
        if (simId == 1)
            this.mSsRsrp1 = mSsRsrp1;
        else
            this.mSsRsrp2 = mSsRsrp1;
    }

    public int getSsRsrq1() {
        return mSsRsrq1;
    }

    public void setSsRsrq1(int mSsRsrq1) {
        this.mSsRsrq1 = mSsRsrq1;
    }

    public int getSsRsrq(int simId) {
        if (simId == 1)
            return mSsRsrq1;
        else
            return mSsRsrq2;
    }

    public void setSsRsrq(int simId, int mSsRsrq1) {
        if (simId == 1)
            this.mSsRsrq1 = mSsRsrq1;
        else
            this.mSsRsrq2 = mSsRsrq1;
    }

    public int getSsSinr1() {
        return mSsSinr1;
    }

    public void setSsSinr1(int mSsSinr1) {
        this.mSsSinr1 = mSsSinr1;
    }

    public int getSsSinr(int simId) {
        if (simId == 1)
            return mSsSinr1;
        else
            return mSsSinr2;
    }

    public void setSsSinr(int simId, int mSsSinr1) {
        if (simId == 1)
            this.mSsSinr1 = mSsSinr1;
        else
            this.mSsSinr2 = mSsSinr1;
    }

    public int getCsiRsrp1() {
        return mCsiRsrp1;
    }

    public void setCsiRsrp1(int mCsiRsrp1) {
        this.mCsiRsrp1 = mCsiRsrp1;
    }

    public int getCsiRsrp(int simId) {
        if (simId == 1)
            return mCsiRsrp1;
        else
            return mCsiRsrp2;
    }

    public void setCsiRsrp(int simId, int mCsiRsrp1) {
        if (simId == 1)
            this.mCsiRsrp1 = mCsiRsrp1;
        else
            this.mCsiRsrp2 = mCsiRsrp1;
    }

    public int getCsiRsrq1() {
        return mCsiRsrq1;
    }

    public void setCsiRsrq1(int mCsiRsrq1) {
        this.mCsiRsrq1 = mCsiRsrq1;
    }

    public int getCsiRsrq(int simId) {
        if (simId == 1)
            return mCsiRsrq1;
        else
            return mCsiRsrq2;
    }

    public void setCsiRsrq(int simId, int mCsiRsrq1) {
        if (simId == 1)
            this.mCsiRsrq1 = mCsiRsrq1;
        else
            this.mCsiRsrq2 = mCsiRsrq1;
    }

    public int getCsiSinr1() {
        return mCsiSinr1;
    }

    public void setCsiSinr1(int mCsiSinr1) {
        this.mCsiSinr1 = mCsiSinr1;
    }

    public int getCsiSinr(int simId) {
        if (simId == 1)
            return mCsiSinr1;
        else
            return mCsiSinr2;
    }

    public void setCsiSinr(int simId, int mCsiSinr1) {
        if (simId == 1)
            this.mCsiSinr1 = mCsiSinr1;
        else
            this.mCsiSinr2 = mCsiSinr1;
    }

    public int getNstrong2() {
        return mNstrong2;
    }

    public void setNstrong2(int nstrong2) {
        this.mNstrong2 = nstrong2;
    }

    public int getNrTac2() {
        return mNrTac2;
    }

    public void setNrTac2(int nrTac2) {
        this.mNrTac2 = nrTac2;
    }

    public long getNrNci2() {
        return mNrNci2;
    }

    public void setNrNci2(long nrNci2) {
        this.mNrNci2 = nrNci2;
    }

    public int getNrPci2() {
        return mNrPci2;
    }

    public void setNrPci2(int nrPci2) {
        this.mNrPci2 = nrPci2;
    }

    public int getNrArfcn2() {
        return mNrArfcn2;
    }

    public void setNrArfcn2(int nrArfcn2) {
        this.mNrArfcn2 = nrArfcn2;
    }

    public int getSsRsrp2() {
        return mSsRsrp2;
    }

    public void setSsRsrp2(int ssRsrp2) {
        this.mSsRsrp2 = ssRsrp2;
    }

    public int getSsRsrq2() {
        return mSsRsrq2;
    }

    public void setSsRsrq2(int ssRsrq2) {
        this.mSsRsrq2 = ssRsrq2;
    }

    public int getSsSinr2() {
        return mSsSinr2;
    }

    public void setSsSinr2(int ssSinr2) {
        this.mSsSinr2 = ssSinr2;
    }

    public int getCsiRsrp2() {
        return mCsiRsrp2;
    }

    public void setCsiRsrp2(int csiRsrp2) {
        this.mCsiRsrp2 = csiRsrp2;
    }

    public int getCsiRsrq2() {
        return mCsiRsrq2;
    }

    public void setCsiRsrq2(int csiRsrq2) {
        this.mCsiRsrq2 = csiRsrq2;
    }

    public int getCsiSinr2() {
        return mCsiSinr2;
    }

    public void setCsiSinr2(int csiSinr2) {
        this.mCsiSinr2 = csiSinr2;
    }

    /**
     * Orders reports by ascending mReport, with the sign of the difference deciding. Example:
     * report 7 against report 3 gives 4, so 7 sorts after 3. Equal numbers give 0 even when every
     * other field differs. The cast throws ClassCastException for non-Report arguments, and a null
     * argument throws NullPointerException.
     */
    @Override
    public int compareTo(Object secondObj) {
        return  (this.mReport - ((Report)secondObj).mReport);
    }

    /**
     * True only when getMcc, getMnc, getLacTac, getNodeId and getCid all return equal values for
     * the chosen slot. Bands, channels, the NR identifiers and all signal values are ignored.
     * simId follows the getters' rule, so 1 compares slot 1 of both reports and any other value
     * compares slot 2. Example: two reports with the same five values but different mRssi1 are
     * equal for simId 1.
     */
    public boolean isCellsEqual(Report sec, int simId) {
        return (this.getMcc(simId)        == sec.getMcc(simId) &&
                this.getMnc(simId)        == sec.getMnc(simId) &&
                this.getLacTac(simId)     == sec.getLacTac(simId) &&
                this.getNodeId(simId)     == sec.getNodeId(simId) &&
                this.getCid(simId)        == sec.getCid(simId)
        );
    }

}
