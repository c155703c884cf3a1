/*
 * Holds one recording session's data as a mutable bean: an id and name, start and stop times, an
 * active flag, per-SIM device and operator identity strings, report id bounds, per-technology
 * report counters, a latitude/longitude bounding box and per-technology counter sets. Most values
 * live in a pair of fields suffixed 1 and 2, one per SIM slot, and each field has its own plain
 * getter and setter. Read-side helpers that take an int slot choose between the two fields of a
 * pair, so one call site can serve both slots. All writes go through the suffixed setters. No
 * method validates or derives anything, and the object has no locking.
 */
package ru.draritix.celltowerlocator.model;

/**
 * No constructor is declared, so a new instance starts with Java defaults: 0 for ids, times,
 * counters and mActive (which equals INACTIVE), 0.0 for the bounding box, and null for every
 * string field.
 */
public class Session{

  /**
   * Read and written only through getId/setId; nothing here assigns it, so it stays 0 until a
   * caller sets it.
   */
  private long mId;
  private String mSessionName;
  /**
   * Stored as a raw long; no unit or clock is imposed here, and nothing checks that it precedes
   * mStopTime.
   */
  private long mStartTime; //Session start time
  private long mStopTime; //Session finish time
  /**
   * Compared against the INACTIVE/ACTIVE constants declared below; nothing here restricts it to
   * those two values.
   */
  private int mActive; //Active session flag
  /**
   * From here on most fields come in pairs ending in 1 and 2; the getX(int slot) helpers return
   * the slot-1 field only for slot 1 and the slot-2 field for every other argument.
   */
  private String mImei1; //Phone #1 IMEI
  private String mImei2; //Phone #2 IMEI, for dual sim
  private String mDevSw1; //Software version #1
  private String mDevSw2; //Software version #2, for dual sim
  private String mSimOpName1; //Sim card #1 operator name
  private String mSimOpName2; //Sim card #2 operator name, for dual sim
  private String mSimOpCode1; //Sim card #1 operator code
  private String mSimOpCode2; //Sim card #2 operator code, for dual sim
  private String mSimSerial1; //Sim card #1 serial number
  private String mSimSerial2; //Sim card #2 serial number, for dual sim
  private String mImsi1; //Sim card #1 IMSI
  private String mImsi2; //Sim card #2 IMSI, for dual sim
  /**
   * Stored independently of the per-slot fields: the slot helpers never read it, so a value of 1
   * does not stop slot-2 fields from being returned.
   */
  private int mSlots; //Slot count
  private String mAndroidVer; //Android version
  private String mDevName; //Device name
  /**
   * Kept as plain longs; no method relates the two ids to each other or to the report counters.
   */
  private long mStartRepId; //Start report id
  private long mStopRepId; //Stop report id
  /**
   * Counters are only stored and returned, never incremented here, so totals must be computed by
   * whoever calls the setters.
   */
  private int mLteRepNum1; //Lte report count for sim #1
  private int mLteRepNum2; //Lte report count for sim #2, for dual sim
  private int mUmtsRepNum1; //Umts report count for sim #1
  private int mUmtsRepNum2; //Umts report count for sim #2, for dual sim
  private int mGsmRepNum1; //Gsm report count for sim #1
  private int mGsmRepNum2; //Gsm report count for sim #2, for dual sim
  private int mCdmaRepNum1; //Cdma report count for sim #1
  private int mCdmaRepNum2; //Cdma report count for sim #2, for dual sim
  private int mUnknRepNum1; //Unknown report count for sim #1
  private int mUnknRepNum2; //Unknown report count for sim #2, for dual sim
  /**
   * The four bounds default to 0.0, so a session whose box was never set reports a zero-size box
   * at latitude 0, longitude 0 rather than an empty one.
   */
  private double mLatMin; //Lowest latitude
  private double mLatMax; //Highest latitude
  private double mLongMin; //Lowest longitude
  private double mLongMax; //Highest longitude
  /**
   * Ten counters for UMTS on slot 1: the suffix runs 110, 105, down to 70 in steps of 5, followed
   * by a last counter suffixed 0. The same ten-suffix layout repeats for GSM and CDMA on both
   * slots, so a change to one block must be mirrored in the other five blocks and in their
   * getters, setters and slot helpers.
   */
  private int mUmts1Rssi110;
  private int mUmts1Rssi105;
  private int mUmts1Rssi100;
  private int mUmts1Rssi95;
  private int mUmts1Rssi90;
  private int mUmts1Rssi85;
  private int mUmts1Rssi80;
  private int mUmts1Rssi75;
  private int mUmts1Rssi70;
  private int mUmts1Rssi0;
  /**
   * LTE counters use a different suffix ladder: 120 down to 80 in steps of 5, then 0, again ten
   * per slot.
   */
  private int mLte1Rsrp120;
  private int mLte1Rsrp115;
  private int mLte1Rsrp110;
  private int mLte1Rsrp105;
  private int mLte1Rsrp100;
  private int mLte1Rsrp95;
  private int mLte1Rsrp90;
  private int mLte1Rsrp85;
  private int mLte1Rsrp80;
  private int mLte1Rsrp0;
  private int mGsm1Rssi110;
  private int mGsm1Rssi105;
  private int mGsm1Rssi100;
  private int mGsm1Rssi95;
  private int mGsm1Rssi90;
  private int mGsm1Rssi85;
  private int mGsm1Rssi80;
  private int mGsm1Rssi75;
  private int mGsm1Rssi70;
  private int mGsm1Rssi0;
  /**
   * Slot-2 counterpart of the UMTS block above; the slot-taking UMTS getters reach it for any
   * argument other than 1.
   */
  private int mUmts2Rssi110;
  private int mUmts2Rssi105;
  private int mUmts2Rssi100;
  private int mUmts2Rssi95;
  private int mUmts2Rssi90;
  private int mUmts2Rssi85;
  private int mUmts2Rssi80;
  private int mUmts2Rssi75;
  private int mUmts2Rssi70;
  private int mUmts2Rssi0;
  /**
   * Slot-2 LTE block with the same 120-to-80-then-0 suffixes as slot 1.
   */
  private int mLte2Rsrp120;
  private int mLte2Rsrp115;
  private int mLte2Rsrp110;
  private int mLte2Rsrp105;
  private int mLte2Rsrp100;
  private int mLte2Rsrp95;
  private int mLte2Rsrp90;
  private int mLte2Rsrp85;
  private int mLte2Rsrp80;
  private int mLte2Rsrp0;
  private int mGsm2Rssi110;
  private int mGsm2Rssi105;
  private int mGsm2Rssi100;
  private int mGsm2Rssi95;
  private int mGsm2Rssi90;
  private int mGsm2Rssi85;
  private int mGsm2Rssi80;
  private int mGsm2Rssi75;
  private int mGsm2Rssi70;
  private int mGsm2Rssi0;
  /**
   * Declared last, but the CDMA blocks follow the same ten-suffix layout as GSM and UMTS.
   */
  private int mCdma1Rssi110;
  private int mCdma1Rssi105;
  private int mCdma1Rssi100;
  private int mCdma1Rssi95;
  private int mCdma1Rssi90;
  private int mCdma1Rssi85;
  private int mCdma1Rssi80;
  private int mCdma1Rssi75;
  private int mCdma1Rssi70;
  private int mCdma1Rssi0;
  private int mCdma2Rssi110;
  private int mCdma2Rssi105;
  private int mCdma2Rssi100;
  private int mCdma2Rssi95;
  private int mCdma2Rssi90;
  private int mCdma2Rssi85;
  private int mCdma2Rssi80;
  private int mCdma2Rssi75;
  private int mCdma2Rssi70;
  private int mCdma2Rssi0;

  /**
   * These are the values meant for mActive. setActive accepts any other int, so a check of
   * getActive() against ACTIVE treats every value other than 1 as not active.
   */
  public static final int INACTIVE = 0;
  public static final int ACTIVE = 1;

  public long getId() {
    return mId;
  }

  /**
   * Overwrites the id unconditionally; the parameter shadows the field, which is why the this.
   * qualifier is required.
   */
  public void setId(long mId) {
    this.mId = mId;
  }

  public String getSessionName() {
    return mSessionName;
  }

  public void setSessionName(String mSessionName) {
    this.mSessionName = mSessionName;
  }

  public long getStartTime() {
    return mStartTime;
  }

  public void setStartTime(long mStartTime) {
    this.mStartTime = mStartTime;
  }

  public long getStopTime() {
    return mStopTime;
  }

  /**
   * No check against the start time; a stop time of 0 cannot be told apart from one that was never
   * set.
   */
  public void setStopTime(long mStopTime) {
    this.mStopTime = mStopTime;
  }

  public int getActive() {
    return mActive;
  }

  public void setActive(int mActive) {
    this.mActive = mActive;
  }

  public String getImei1() {
    return mImei1;
  }

  /**
   * Returns mImei1 only for slot 1; any other value, including 0, 3 or a negative number, yields
   * mImei2. Example: getImei(0) returns the slot-2 IMEI, or null if setImei2 was never called.
   */
  public String getImei(int slot) {
    if (slot == 1) return mImei1;
    else return mImei2;
  }

  public void setImei1(String mImei1) {
    this.mImei1 = mImei1;
  }

  public String getDevSw1() {
    return mDevSw1;
  }

  /**
   * Same 1-versus-everything-else choice as getImei: getDevSw(2) and getDevSw(7) both return
   * mDevSw2.
   */
  public String getDevSw(int slot) {
    if (slot == 1) return mDevSw1;
    else return mDevSw2;
  }

  public void setDevSw1(String mDevSw1) {
    this.mDevSw1 = mDevSw1;
  }

  public String getSimOpName1() {
    return mSimOpName1;
  }

  /**
   * Returns the stored operator name for the slot, or null when the matching setter was never
   * called.
   */
  public String getSimOpName(int slot) {
    if (slot == 1) return mSimOpName1;
    else return mSimOpName2;
  }

  public void setSimOpName1(String mSimOpName1) {
    this.mSimOpName1 = mSimOpName1;
  }

  public String getSimOpCode1() {
    return mSimOpCode1;
  }

  /**
   * Returns whichever operator code string was stored for the slot, possibly null; nothing here
   * parses or checks it.
   */
  public String getSimOpCode(int slot) {
    if (slot == 1) return mSimOpCode1;
    else return mSimOpCode2;
  }

  public void setSimOpCode1(String mSimOpCode1) {
    this.mSimOpCode1 = mSimOpCode1;
  }

  public String getSimSerial1() {
    return mSimSerial1;
  }

  /**
   * Slot 1 gives mSimSerial1; every other argument falls through to mSimSerial2.
   */
  public String getSimSerial(int slot) {
    if (slot == 1) return mSimSerial1;
    else return mSimSerial2;
  }

  public void setSimSerial1(String mSimSerial1) {
    this.mSimSerial1 = mSimSerial1;
  }

  public String getImsi1() {
    return mImsi1;
  }

  /**
   * Same selection rule as the other identity helpers; getImsi(1) and getImsi1() always return the
   * same field.
   */
  public String getImsi(int slot) {
    if (slot == 1) return mImsi1;
    else return mImsi2;
  }

  public void setImsi1(String mImsi1) {
    this.mImsi1 = mImsi1;
  }

  /**
   * Single-valued, unlike the slot pairs, so there is no slot-taking variant of this getter or of
   * getDevName.
   */
  public String getAndroidVer() {
    return mAndroidVer;
  }

  public void setAndroidVer(String mAndroidVer) {
    this.mAndroidVer = mAndroidVer;
  }

  public String getDevName() {
    return mDevName;
  }

  public void setDevName(String mDevName) {
    this.mDevName = mDevName;
  }

  public long getStartRepId() {
    return mStartRepId;
  }

  public void setStartRepId(long mStartRepId) {
    this.mStartRepId = mStartRepId;
  }

  public long getStopRepId() {
    return mStopRepId;
  }

  public void setStopRepId(long mStopRepId) {
    this.mStopRepId = mStopRepId;
  }

  public int getLteRepNum1() {
    return mLteRepNum1;
  }

  /**
   * Slot selector for LTE report counts: slot 1 gives mLteRepNum1 and every other argument gives
   * mLteRepNum2; an unset counter reads 0.
   */
  public int getLteRepNum(int slot) {
    if (slot == 1) return mLteRepNum1;
    else return mLteRepNum2;
  }

  public void setLteRepNum1(int mLteRepNum1) {
    this.mLteRepNum1 = mLteRepNum1;
  }

  public int getUmtsRepNum1() {
    return mUmtsRepNum1;
  }

  public int getUmtsRepNum(int slot) {
    if (slot == 1) return mUmtsRepNum1;
    else return mUmtsRepNum2;
  }

  public void setUmtsRepNum1(int mUmtsRepNum1) {
    this.mUmtsRepNum1 = mUmtsRepNum1;
  }

  public int getGsmRepNum1() {
    return mGsmRepNum1;
  }

  /**
   * GSM count selector with the same rule; getGsmRepNum(2) and getGsmRepNum2() return the same
   * field.
   */
  public int getGsmRepNum(int slot) {
    if (slot == 1) return mGsmRepNum1;
    else return mGsmRepNum2;
  }

  public void setGsmRepNum1(int mGsmRepNum1) {
    this.mGsmRepNum1 = mGsmRepNum1;
  }

  public int getUnknRepNum1() {
    return mUnknRepNum1;
  }

  /**
   * Summing the LTE, UMTS, GSM, CDMA and unknown counts for one slot gives that slot's total only
   * if callers keep the five counters consistent, since nothing here enforces it.
   */
  public int getUnknRepNum(int slot) {
    if (slot == 1) return mUnknRepNum1;
    else return mUnknRepNum2;
  }

  public void setUnknRepNum1(int mUnknRepNum1) {
    this.mUnknRepNum1 = mUnknRepNum1;
  }

  /**
   * Each bound has its own setter and nothing keeps min at or below max, so a caller building the
   * box must update all four values together. Example: after setLatMin(55.7) alone, getLatMax()
   * still returns its earlier value, 0.0 on a fresh instance, which leaves min above max.
   */
  public double getLatMin() {
    return mLatMin;
  }

  public void setLatMin(double mLatMin) {
    this.mLatMin = mLatMin;
  }

  public double getLatMax() {
    return mLatMax;
  }

  public void setLatMax(double mLatMax) {
    this.mLatMax = mLatMax;
  }

  public double getLongMin() {
    return mLongMin;
  }

  public void setLongMin(double mLongMin) {
    this.mLongMin = mLongMin;
  }

  public double getLongMax() {
    return mLongMax;
  }

  public void setLongMax(double mLongMax) {
    this.mLongMax = mLongMax;
  }

  public int getGsm1Rssi110() {
    return mGsm1Rssi110;
  }

  /**
   * Per-slot selector for the GSM counter suffixed 110. The nine sibling selectors below follow
   * the same rule: slot 1 reads the slot-1 field and any other value reads the slot-2 field.
   * Example: getGsmRssi110(1) returns mGsm1Rssi110, while getGsmRssi110(2) and getGsmRssi110(0)
   * both return mGsm2Rssi110.
   */
  public int getGsmRssi110(int slot) {
    if (slot == 1) return mGsm1Rssi110;
    else return mGsm2Rssi110;
  }

  /**
   * The setters interleaved here write only slot-1 GSM fields; the slot-2 GSM fields are written
   * by the setGsm2Rssi setters declared after the slot-2 getters.
   */
  public void setGsm1Rssi110(int mGsm1Rssi110) {
    this.mGsm1Rssi110 = mGsm1Rssi110;
  }

  public int getGsm1Rssi105() {
    return mGsm1Rssi105;
  }

  public int getGsmRssi105(int slot) {
    if (slot == 1) return mGsm1Rssi105;
    else return mGsm2Rssi105;
  }

  public void setGsm1Rssi105(int mGsm1Rssi105) {
    this.mGsm1Rssi105 = mGsm1Rssi105;
  }

  public int getGsm1Rssi100() {
    return mGsm1Rssi100;
  }

  public int getGsmRssi100(int slot) {
    if (slot == 1) return mGsm1Rssi100;
    else return mGsm2Rssi100;
  }

  public void setGsm1Rssi100(int mGsm1Rssi100) {
    this.mGsm1Rssi100 = mGsm1Rssi100;
  }

  public int getGsm1Rssi95() {
    return mGsm1Rssi95;
  }

  public int getGsmRssi95(int slot) {
    if (slot == 1) return mGsm1Rssi95;
    else return mGsm2Rssi95;
  }

  public void setGsm1Rssi95(int mGsm1Rssi95) {
    this.mGsm1Rssi95 = mGsm1Rssi95;
  }

  public int getGsm1Rssi90() {
    return mGsm1Rssi90;
  }

  public int getGsmRssi90(int slot) {
    if (slot == 1) return mGsm1Rssi90;
    else return mGsm2Rssi90;
  }

  public void setGsm1Rssi90(int mGsm1Rssi90) {
    this.mGsm1Rssi90 = mGsm1Rssi90;
  }

  public int getGsm1Rssi85() {
    return mGsm1Rssi85;
  }

  public int getGsmRssi85(int slot) {
    if (slot == 1) return mGsm1Rssi85;
    else return mGsm2Rssi85;
  }

  public void setGsm1Rssi85(int mGsm1Rssi85) {
    this.mGsm1Rssi85 = mGsm1Rssi85;
  }

  public int getGsm1Rssi80() {
    return mGsm1Rssi80;
  }

  public int getGsmRssi80(int slot) {
    if (slot == 1) return mGsm1Rssi80;
    else return mGsm2Rssi80;
  }

  public void setGsm1Rssi80(int mGsm1Rssi80) {
    this.mGsm1Rssi80 = mGsm1Rssi80;
  }

  public int getGsm1Rssi75() {
    return mGsm1Rssi75;
  }

  public int getGsmRssi75(int slot) {
    if (slot == 1) return mGsm1Rssi75;
    else return mGsm2Rssi75;
  }

  public void setGsm1Rssi75(int mGsm1Rssi75) {
    this.mGsm1Rssi75 = mGsm1Rssi75;
  }

  public int getGsm1Rssi70() {
    return mGsm1Rssi70;
  }

  public int getGsmRssi70(int slot) {
    if (slot == 1) return mGsm1Rssi70;
    else return mGsm2Rssi70;
  }

  public void setGsm1Rssi70(int mGsm1Rssi70) {
    this.mGsm1Rssi70 = mGsm1Rssi70;
  }

  public int getGsm1Rssi0() {
    return mGsm1Rssi0;
  }

  /**
   * Last of the GSM selectors; the counter suffixed 0 follows the same 1-or-else rule as the
   * numbered ones.
   */
  public int getGsmRssi0(int slot) {
    if (slot == 1) return mGsm1Rssi0;
    else return mGsm2Rssi0;
  }
   public void setGsm1Rssi0(int mGsm1Rssi0) {
    this.mGsm1Rssi0 = mGsm1Rssi0;
  }

  public int getUmts1Rssi110() {
    return mUmts1Rssi110;
  }

  /**
   * The UMTS selectors mirror the GSM ones field for field, and slot 1 is the only argument that
   * reaches a slot-1 field.
   */
  public int getUmtsRssi110(int slot) {
    if (slot == 1) return mUmts1Rssi110;
    else return mUmts2Rssi110;
  }

  public void setUmts1Rssi110(int mUmts1Rssi110) {
    this.mUmts1Rssi110 = mUmts1Rssi110;
  }

  public int getUmts1Rssi105() {
    return mUmts1Rssi105;
  }

  public int getUmtsRssi105(int slot) {
    if (slot == 1) return mUmts1Rssi105;
    else return mUmts2Rssi105;
  }

  public void setUmts1Rssi105(int mUmts1Rssi105) {
    this.mUmts1Rssi105 = mUmts1Rssi105;
  }

  public int getUmts1Rssi100() {
    return mUmts1Rssi100;
  }

  public int getUmtsRssi100(int slot) {
    if (slot == 1) return mUmts1Rssi100;
    else return mUmts2Rssi100;
  }

  public void setUmts1Rssi100(int mUmts1Rssi100) {
    this.mUmts1Rssi100 = mUmts1Rssi100;
  }

  public int getUmts1Rssi95() {
    return mUmts1Rssi95;
  }

  public int getUmtsRssi95(int slot) {
    if (slot == 1) return mUmts1Rssi95;
    else return mUmts2Rssi95;
  }

  public void setUmts1Rssi95(int mUmts1Rssi95) {
    this.mUmts1Rssi95 = mUmts1Rssi95;
  }

  public int getUmts1Rssi90() {
    return mUmts1Rssi90;
  }

  public int getUmtsRssi90(int slot) {
    if (slot == 1) return mUmts1Rssi90;
    else return mUmts2Rssi90;
  }

  public void setUmts1Rssi90(int mUmts1Rssi90) {
    this.mUmts1Rssi90 = mUmts1Rssi90;
  }

  public int getUmts1Rssi85() {
    return mUmts1Rssi85;
  }

  public int getUmtsRssi85(int slot) {
    if (slot == 1) return mUmts1Rssi85;
    else return mUmts2Rssi85;
  }

  public void setUmts1Rssi85(int mUmts1Rssi85) {
    this.mUmts1Rssi85 = mUmts1Rssi85;
  }

  public int getUmts1Rssi80() {
    return mUmts1Rssi80;
  }

  public int getUmtsRssi80(int slot) {
    if (slot == 1) return mUmts1Rssi80;
    else return mUmts2Rssi80;
  }

  public void setUmts1Rssi80(int mUmts1Rssi80) {
    this.mUmts1Rssi80 = mUmts1Rssi80;
  }

  public int getUmts1Rssi75() {
    return mUmts1Rssi75;
  }

  public int getUmtsRssi75(int slot) {
    if (slot == 1) return mUmts1Rssi75;
    else return mUmts2Rssi75;
  }

  public void setUmts1Rssi75(int mUmts1Rssi75) {
    this.mUmts1Rssi75 = mUmts1Rssi75;
  }

  public int getUmts1Rssi70() {
    return mUmts1Rssi70;
  }

  public int getUmtsRssi70(int slot) {
    if (slot == 1) return mUmts1Rssi70;
    else return mUmts2Rssi70;
  }

  public void setUmts1Rssi70(int mUmts1Rssi70) {
    this.mUmts1Rssi70 = mUmts1Rssi70;
  }

  public int getUmts1Rssi0() {
    return mUmts1Rssi0;
  }

  /**
   * Closes the UMTS selector set with the counter suffixed 0.
   */
  public int getUmtsRssi0(int slot) {
    if (slot == 1) return mUmts1Rssi0;
    else return mUmts2Rssi0;
  }

  public void setUmts1Rssi0(int mUmts1Rssi0) {
    this.mUmts1Rssi0 = mUmts1Rssi0;
  }

  public int getLte1Rsrp120() {
    return mLte1Rsrp120;
  }

  /**
   * LTE selectors start at suffix 120 rather than 110 but use the same slot rule, for example
   * getLteRsrp120(2) returns mLte2Rsrp120.
   */
  public int getLteRsrp120(int slot) {
    if (slot == 1) return mLte1Rsrp120;
    else return mLte2Rsrp120;
  }

  public void setLte1Rsrp120(int mLte1Rsrp120) {
    this.mLte1Rsrp120 = mLte1Rsrp120;
  }

  public int getLte1Rsrp115() {
    return mLte1Rsrp115;
  }

  public int getLteRsrp115(int slot) {
    if (slot == 1) return mLte1Rsrp115;
    else return mLte2Rsrp115;
  }

  public void setLte1Rsrp115(int mLte1Rsrp115) {
    this.mLte1Rsrp115 = mLte1Rsrp115;
  }

  public int getLte1Rsrp110() {
    return mLte1Rsrp110;
  }

  public int getLteRsrp110(int slot) {
    if (slot == 1) return mLte1Rsrp110;
    else return mLte2Rsrp110;
  }

  public void setLte1Rsrp110(int mLte1Rsrp110) {
    this.mLte1Rsrp110 = mLte1Rsrp110;
  }

  public int getLte1Rsrp105() {
    return mLte1Rsrp105;
  }

  public int getLteRsrp105(int slot) {
    if (slot == 1) return mLte1Rsrp105;
    else return mLte2Rsrp105;
  }

  public void setLte1Rsrp105(int mLte1Rsrp105) {
    this.mLte1Rsrp105 = mLte1Rsrp105;
  }

  public int getLte1Rsrp100() {
    return mLte1Rsrp100;
  }

  public int getLteRsrp100(int slot) {
    if (slot == 1) return mLte1Rsrp100;
    else return mLte2Rsrp100;
  }

  public void setLte1Rsrp100(int mLte1Rsrp100) {
    this.mLte1Rsrp100 = mLte1Rsrp100;
  }

  public int getLte1Rsrp95() {
    return mLte1Rsrp95;
  }

  public int getLteRsrp95(int slot) {
    if (slot == 1) return mLte1Rsrp95;
    else return mLte2Rsrp95;
  }

  public void setLte1Rsrp95(int mLte1Rsrp95) {
    this.mLte1Rsrp95 = mLte1Rsrp95;
  }

  public int getLte1Rsrp90() {
    return mLte1Rsrp90;
  }

  public int getLteRsrp90(int slot) {
    if (slot == 1) return mLte1Rsrp90;
    else return mLte2Rsrp90;
  }

  public void setLte1Rsrp90(int mLte1Rsrp90) {
    this.mLte1Rsrp90 = mLte1Rsrp90;
  }

  public int getLte1Rsrp85() {
    return mLte1Rsrp85;
  }

  public int getLteRsrp85(int slot) {
    if (slot == 1) return mLte1Rsrp85;
    else return mLte2Rsrp85;
  }

  public void setLte1Rsrp85(int mLte1Rsrp85) {
    this.mLte1Rsrp85 = mLte1Rsrp85;
  }

  public int getLte1Rsrp80() {
    return mLte1Rsrp80;
  }

  public int getLteRsrp80(int slot) {
    if (slot == 1) return mLte1Rsrp80;
    else return mLte2Rsrp80;
  }

  public void setLte1Rsrp80(int mLte1Rsrp80) {
    this.mLte1Rsrp80 = mLte1Rsrp80;
  }

  public int getLte1Rsrp0() {
    return mLte1Rsrp0;
  }

  /**
   * Final LTE selector; together with the ones above there are ten LTE slot helpers, one for each
   * of the ten LTE fields per slot.
   */
  public int getLteRsrp0(int slot) {
    if (slot == 1) return mLte1Rsrp0;
    else return mLte2Rsrp0;
  }

  public void setLte1Rsrp0(int mLte1Rsrp0) {
    this.mLte1Rsrp0 = mLte1Rsrp0;
  }

  /**
   * Returns the count exactly as given to setSlots; it is not derived from which slot-2 fields are
   * non-null.
   */
  public int getSlots() {
    return mSlots;
  }

  public void setSlots(int mSlots) {
    this.mSlots = mSlots;
  }

  /**
   * Slot-2 identity accessors; these setters are the only way to write slot-2 strings, because no
   * setter takes a slot argument.
   */
  public String getImei2() {
    return mImei2;
  }

  public void setImei2(String mImei2) {
    this.mImei2 = mImei2;
  }

  public String getDevSw2() {
    return mDevSw2;
  }

  public void setDevSw2(String mDevSw2) {
    this.mDevSw2 = mDevSw2;
  }

  public String getSimOpName2() {
    return mSimOpName2;
  }

  public void setSimOpName2(String mSimOpName2) {
    this.mSimOpName2 = mSimOpName2;
  }

  public String getSimOpCode2() {
    return mSimOpCode2;
  }

  public void setSimOpCode2(String mSimOpCode2) {
    this.mSimOpCode2 = mSimOpCode2;
  }

  public String getSimSerial2() {
    return mSimSerial2;
  }

  public void setSimSerial2(String mSimSerial2) {
    this.mSimSerial2 = mSimSerial2;
  }

  public String getImsi2() {
    return mImsi2;
  }

  public void setImsi2(String mImsi2) {
    this.mImsi2 = mImsi2;
  }

  /**
   * Slot-2 report counters; getLteRepNum(2) and getLteRepNum2() return the same field.
   */
  public int getLteRepNum2() {
    return mLteRepNum2;
  }

  public void setLteRepNum2(int mLteRepNum2) {
    this.mLteRepNum2 = mLteRepNum2;
  }

  public int getUmtsRepNum2() {
    return mUmtsRepNum2;
  }

  public void setUmtsRepNum2(int mUmtsRepNum2) {
    this.mUmtsRepNum2 = mUmtsRepNum2;
  }

  public int getGsmRepNum2() {
    return mGsmRepNum2;
  }

  public void setGsmRepNum2(int mGsmRepNum2) {
    this.mGsmRepNum2 = mGsmRepNum2;
  }

  public int getUnknRepNum2() {
    return mUnknRepNum2;
  }

  public void setUnknRepNum2(int mUnknRepNum2) {
    this.mUnknRepNum2 = mUnknRepNum2;
  }

  /**
   * Slot-2 GSM counters; each getter here returns the same field as the matching getGsmRssi(int)
   * helper called with any slot other than 1.
   */
  public int getGsm2Rssi110() {
    return mGsm2Rssi110;
  }

  public void setGsm2Rssi110(int mGsm2Rssi110) {
    this.mGsm2Rssi110 = mGsm2Rssi110;
  }

  public int getGsm2Rssi105() {
    return mGsm2Rssi105;
  }

  public void setGsm2Rssi105(int mGsm2Rssi105) {
    this.mGsm2Rssi105 = mGsm2Rssi105;
  }

  public int getGsm2Rssi100() {
    return mGsm2Rssi100;
  }

  public void setGsm2Rssi100(int mGsm2Rssi100) {
    this.mGsm2Rssi100 = mGsm2Rssi100;
  }

  public int getGsm2Rssi95() {
    return mGsm2Rssi95;
  }

  public void setGsm2Rssi95(int mGsm2Rssi95) {
    this.mGsm2Rssi95 = mGsm2Rssi95;
  }

  public int getGsm2Rssi90() {
    return mGsm2Rssi90;
  }

  public void setGsm2Rssi90(int mGsm2Rssi90) {
    this.mGsm2Rssi90 = mGsm2Rssi90;
  }

  public int getGsm2Rssi85() {
    return mGsm2Rssi85;
  }

  public void setGsm2Rssi85(int mGsm2Rssi85) {
    this.mGsm2Rssi85 = mGsm2Rssi85;
  }

  public int getGsm2Rssi80() {
    return mGsm2Rssi80;
  }

  public void setGsm2Rssi80(int mGsm2Rssi80) {
    this.mGsm2Rssi80 = mGsm2Rssi80;
  }

  public int getGsm2Rssi75() {
    return mGsm2Rssi75;
  }

  public void setGsm2Rssi75(int mGsm2Rssi75) {
    this.mGsm2Rssi75 = mGsm2Rssi75;
  }

  public int getGsm2Rssi70() {
    return mGsm2Rssi70;
  }

  public void setGsm2Rssi70(int mGsm2Rssi70) {
    this.mGsm2Rssi70 = mGsm2Rssi70;
  }

  public int getGsm2Rssi0() {
    return mGsm2Rssi0;
  }

  public void setGsm2Rssi0(int mGsm2Rssi0) {
    this.mGsm2Rssi0 = mGsm2Rssi0;
  }

  /**
   * Slot-2 UMTS counters, also reachable through the getUmtsRssi(int) helpers.
   */
  public int getUmts2Rssi110() {
    return mUmts2Rssi110;
  }

  public void setUmts2Rssi110(int mUmts2Rssi110) {
    this.mUmts2Rssi110 = mUmts2Rssi110;
  }

  public int getUmts2Rssi105() {
    return mUmts2Rssi105;
  }

  public void setUmts2Rssi105(int mUmts2Rssi105) {
    this.mUmts2Rssi105 = mUmts2Rssi105;
  }

  public int getUmts2Rssi100() {
    return mUmts2Rssi100;
  }

  public void setUmts2Rssi100(int mUmts2Rssi100) {
    this.mUmts2Rssi100 = mUmts2Rssi100;
  }

  public int getUmts2Rssi95() {
    return mUmts2Rssi95;
  }

  public void setUmts2Rssi95(int mUmts2Rssi95) {
    this.mUmts2Rssi95 = mUmts2Rssi95;
  }

  public int getUmts2Rssi90() {
    return mUmts2Rssi90;
  }

  public void setUmts2Rssi90(int mUmts2Rssi90) {
    this.mUmts2Rssi90 = mUmts2Rssi90;
  }

  public int getUmts2Rssi85() {
    return mUmts2Rssi85;
  }

  public void setUmts2Rssi85(int mUmts2Rssi85) {
    this.mUmts2Rssi85 = mUmts2Rssi85;
  }

  public int getUmts2Rssi80() {
    return mUmts2Rssi80;
  }

  public void setUmts2Rssi80(int mUmts2Rssi80) {
    this.mUmts2Rssi80 = mUmts2Rssi80;
  }

  public int getUmts2Rssi75() {
    return mUmts2Rssi75;
  }

  public void setUmts2Rssi75(int mUmts2Rssi75) {
    this.mUmts2Rssi75 = mUmts2Rssi75;
  }

  public int getUmts2Rssi70() {
    return mUmts2Rssi70;
  }

  public void setUmts2Rssi70(int mUmts2Rssi70) {
    this.mUmts2Rssi70 = mUmts2Rssi70;
  }

  public int getUmts2Rssi0() {
    return mUmts2Rssi0;
  }

  public void setUmts2Rssi0(int mUmts2Rssi0) {
    this.mUmts2Rssi0 = mUmts2Rssi0;
  }

  /**
   * Slot-2 LTE counters, also reachable through getLteRsrp(int) with any slot but 1.
   */
  public int getLte2Rsrp120() {
    return mLte2Rsrp120;
  }

  public void setLte2Rsrp120(int mLte2Rsrp120) {
    this.mLte2Rsrp120 = mLte2Rsrp120;
  }

  public int getLte2Rsrp115() {
    return mLte2Rsrp115;
  }

  public void setLte2Rsrp115(int mLte2Rsrp115) {
    this.mLte2Rsrp115 = mLte2Rsrp115;
  }

  public int getLte2Rsrp110() {
    return mLte2Rsrp110;
  }

  public void setLte2Rsrp110(int mLte2Rsrp110) {
    this.mLte2Rsrp110 = mLte2Rsrp110;
  }

  public int getLte2Rsrp105() {
    return mLte2Rsrp105;
  }

  public void setLte2Rsrp105(int mLte2Rsrp105) {
    this.mLte2Rsrp105 = mLte2Rsrp105;
  }

  public int getLte2Rsrp100() {
    return mLte2Rsrp100;
  }

  public void setLte2Rsrp100(int mLte2Rsrp100) {
    this.mLte2Rsrp100 = mLte2Rsrp100;
  }

  public int getLte2Rsrp95() {
    return mLte2Rsrp95;
  }

  public void setLte2Rsrp95(int mLte2Rsrp95) {
    this.mLte2Rsrp95 = mLte2Rsrp95;
  }

  public int getLte2Rsrp90() {
    return mLte2Rsrp90;
  }

  public void setLte2Rsrp90(int mLte2Rsrp90) {
    this.mLte2Rsrp90 = mLte2Rsrp90;
  }

  public int getLte2Rsrp85() {
    return mLte2Rsrp85;
  }

  public void setLte2Rsrp85(int mLte2Rsrp85) {
    this.mLte2Rsrp85 = mLte2Rsrp85;
  }

  public int getLte2Rsrp80() {
    return mLte2Rsrp80;
  }

  public void setLte2Rsrp80(int mLte2Rsrp80) {
    this.mLte2Rsrp80 = mLte2Rsrp80;
  }

  public int getLte2Rsrp0() {
    return mLte2Rsrp0;
  }

  public void setLte2Rsrp0(int mLte2Rsrp0) {
    this.mLte2Rsrp0 = mLte2Rsrp0;
  }

  /**
   * The CDMA report counts and counters are declared last but keep the same order: slot-1 getter,
   * slot selector, slot-1 setter, and the slot-2 accessors further down.
   */
  public int getCdmaRepNum1() {
    return mCdmaRepNum1;
  }
  
  /**
   * Slot 1 reads mCdmaRepNum1; anything else reads mCdmaRepNum2.
   */
  public int getCdmaRepNum(int slot) {
    if (slot == 1) return mCdmaRepNum1;
    else return mCdmaRepNum2;
  }

  public void setCdmaRepNum1(int mCdmaRepNum1) {
    this.mCdmaRepNum1 = mCdmaRepNum1;
  }

  public int getCdma1Rssi110() {
    return mCdma1Rssi110;
  }

  /**
   * The CDMA selectors follow the GSM and UMTS layout, with suffixes 110 down to 70 and then 0.
   */
  public int getCdmaRssi110(int slot) {
    if (slot == 1) return mCdma1Rssi110;
    else return mCdma2Rssi110;
  }

  public void setCdma1Rssi110(int mCdma1Rssi110) {
    this.mCdma1Rssi110 = mCdma1Rssi110;
  }

  public int getCdma1Rssi105() {
    return mCdma1Rssi105;
  }

  public int getCdmaRssi105(int slot) {
    if (slot == 1) return mCdma1Rssi105;
    else return mCdma2Rssi105;
  }

  public void setCdma1Rssi105(int mCdma1Rssi105) {
    this.mCdma1Rssi105 = mCdma1Rssi105;
  }

  public int getCdma1Rssi100() {
    return mCdma1Rssi100;
  }

  public int getCdmaRssi100(int slot) {
    if (slot == 1) return mCdma1Rssi100;
    else return mCdma2Rssi100;
  }

  public void setCdma1Rssi100(int mCdma1Rssi100) {
    this.mCdma1Rssi100 = mCdma1Rssi100;
  }

  public int getCdma1Rssi95() {
    return mCdma1Rssi95;
  }

  public int getCdmaRssi95(int slot) {
    if (slot == 1) return mCdma1Rssi95;
    else return mCdma2Rssi95;
  }

  public void setCdma1Rssi95(int mCdma1Rssi95) {
    this.mCdma1Rssi95 = mCdma1Rssi95;
  }

  public int getCdma1Rssi90() {
    return mCdma1Rssi90;
  }

  public int getCdmaRssi90(int slot) {
    if (slot == 1) return mCdma1Rssi90;
    else return mCdma2Rssi90;
  }

  public void setCdma1Rssi90(int mCdma1Rssi90) {
    this.mCdma1Rssi90 = mCdma1Rssi90;
  }

  public int getCdma1Rssi85() {
    return mCdma1Rssi85;
  }

  public int getCdmaRssi85(int slot) {
    if (slot == 1) return mCdma1Rssi85;
    else return mCdma2Rssi85;
  }

  public void setCdma1Rssi85(int mCdma1Rssi85) {
    this.mCdma1Rssi85 = mCdma1Rssi85;
  }

  public int getCdma1Rssi80() {
    return mCdma1Rssi80;
  }

  public int getCdmaRssi80(int slot) {
    if (slot == 1) return mCdma1Rssi80;
    else return mCdma2Rssi80;
  }

  public void setCdma1Rssi80(int mCdma1Rssi80) {
    this.mCdma1Rssi80 = mCdma1Rssi80;
  }

  public int getCdma1Rssi75() {
    return mCdma1Rssi75;
  }

  public int getCdmaRssi75(int slot) {
    if (slot == 1) return mCdma1Rssi75;
    else return mCdma2Rssi75;
  }

  public void setCdma1Rssi75(int mCdma1Rssi75) {
    this.mCdma1Rssi75 = mCdma1Rssi75;
  }

  public int getCdma1Rssi70() {
    return mCdma1Rssi70;
  }

  public int getCdmaRssi70(int slot) {
    if (slot == 1) return mCdma1Rssi70;
    else return mCdma2Rssi70;
  }

  public void setCdma1Rssi70(int mCdma1Rssi70) {
    this.mCdma1Rssi70 = mCdma1Rssi70;
  }

  public int getCdma1Rssi0() {
    return mCdma1Rssi0;
  }

  /**
   * Last CDMA selector, using the same 1-or-else rule as every slot helper in the class.
   */
  public int getCdmaRssi0(int slot) {
    if (slot == 1) return mCdma1Rssi0;
    else return mCdma2Rssi0;
  }
  

  public void setCdma1Rssi0(int mCdma1Rssi0) {
    this.mCdma1Rssi0 = mCdma1Rssi0;
  }

  /**
   * Slot-2 CDMA accessors complete the pairing; until these setters are called, the slot-2 CDMA
   * fields stay 0.
   */
  public int getCdmaRepNum2() {
    return mCdmaRepNum2;
  }

  public void setCdmaRepNum2(int mCdmaRepNum2) {
    this.mCdmaRepNum2 = mCdmaRepNum2;
  }

  public int getCdma2Rssi110() {
    return mCdma2Rssi110;
  }

  public void setCdma2Rssi110(int mCdma2Rssi110) {
    this.mCdma2Rssi110 = mCdma2Rssi110;
  }

  public int getCdma2Rssi105() {
    return mCdma2Rssi105;
  }

  public void setCdma2Rssi105(int mCdma2Rssi105) {
    this.mCdma2Rssi105 = mCdma2Rssi105;
  }

  public int getCdma2Rssi100() {
    return mCdma2Rssi100;
  }

  public void setCdma2Rssi100(int mCdma2Rssi100) {
    this.mCdma2Rssi100 = mCdma2Rssi100;
  }

  public int getCdma2Rssi95() {
    return mCdma2Rssi95;
  }

  public void setCdma2Rssi95(int mCdma2Rssi95) {
    this.mCdma2Rssi95 = mCdma2Rssi95;
  }

  public int getCdma2Rssi90() {
    return mCdma2Rssi90;
  }

  public void setCdma2Rssi90(int mCdma2Rssi90) {
    this.mCdma2Rssi90 = mCdma2Rssi90;
  }

  public int getCdma2Rssi85() {
    return mCdma2Rssi85;
  }

  public void setCdma2Rssi85(int mCdma2Rssi85) {
    this.mCdma2Rssi85 = mCdma2Rssi85;
  }

  public int getCdma2Rssi80() {
    return mCdma2Rssi80;
  }

  public void setCdma2Rssi80(int mCdma2Rssi80) {
    this.mCdma2Rssi80 = mCdma2Rssi80;
  }

  public int getCdma2Rssi75() {
    return mCdma2Rssi75;
  }

  public void setCdma2Rssi75(int mCdma2Rssi75) {
    this.mCdma2Rssi75 = mCdma2Rssi75;
  }

  public int getCdma2Rssi70() {
    return mCdma2Rssi70;
  }

  public void setCdma2Rssi70(int mCdma2Rssi70) {
    this.mCdma2Rssi70 = mCdma2Rssi70;
  }

  public int getCdma2Rssi0() {
    return mCdma2Rssi0;
  }

  public void setCdma2Rssi0(int mCdma2Rssi0) {
    this.mCdma2Rssi0 = mCdma2Rssi0;
  }
  
  /**
   * Builds a semicolon-separated summary prefixed with "Session: ". It contains the id, name,
   * start, stop, active flag, the six slot-1 identity strings, the slot-1 LTE, UMTS, GSM and
   * unknown report counts, and then the four bounds. Slot-2 fields, CDMA counts, the signal
   * counters, slot count, Android version, device name and report ids do not appear.
   */
  @Override
  public String toString() {
    // String concatenation prints null strings as the word null and doubles in Double.toString
    // form; for example, a fresh instance yields "Session: 0; null; 0; 0; 0; null; ..." ending in
    // "0.0; 0.0; 0.0; 0.0".
    String result = "Session: " + mId + "; " +
      mSessionName + "; " +
      mStartTime + "; " +
      mStopTime + "; " +
      mActive + "; " +
      mImei1 + "; " +
      mDevSw1 + "; " +
      mSimOpName1 + "; " +
      mSimOpCode1 + "; " +
      mSimSerial1 + "; " +
      mImsi1 + "; " +
      mLteRepNum1 + "; " +
      mUmtsRepNum1 + "; " +
      mGsmRepNum1 + "; " +
      mUnknRepNum1 + "; " +
      mLatMin + "; " +
      mLatMax + "; " +
      mLongMin + "; " +
      mLongMax;
    return result;
  }
}
