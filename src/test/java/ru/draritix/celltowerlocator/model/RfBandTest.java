/*
 * Checks RfBand's lookups from a channel number to its band and downlink frequency for LTE, UMTS,
 * GSM, PCS 1900 and NR, and what they give for a channel outside every band.
 */
package ru.draritix.celltowerlocator.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RfBandTest {

    @Test
    public void channelsGiveTheirBandAndDownlinkFrequency() {
        assertEquals(3, RfBand.getLteBandFromArfcn(1300).getBand());
        assertEquals(1800, RfBand.getLteBandFromArfcn(1300).getFreqBand());
        assertEquals(1815000, RfBand.getLteDlFreqFromArfcn(1300));
        assertEquals(2140000, RfBand.getUmtsDlFreqFromArfcn(10700));
        assertEquals(2100, RfBand.getUmtsBandFromArfcn(10700).getFreqBand());
        assertEquals(947400, RfBand.getGsmDlFreqFromArfcn(62));
        assertEquals(900, RfBand.getGsmBandFromArfcn(1000).getFreqBand());
        // Channel 512 is asked of two lookups: GSM puts it at 1805200 and PCS 1900 at 1930200, so
        // each band needs its own method.
        assertEquals(1805200, RfBand.getGsmDlFreqFromArfcn(512));
        assertEquals(1930200, RfBand.getPcs1900DlFreqFromArfcn(512));
        assertEquals(2140000, RfBand.getNrDlFreqFromArfcn(428000));
        // Channels 6450 and 6599 are 149 steps apart and their results 14900 apart, which is 100
        // per channel.
        assertEquals(1495900, RfBand.getLteDlFreqFromArfcn(6450));
        assertEquals(1510800, RfBand.getLteDlFreqFromArfcn(6599));
    }

    @Test
    public void aChannelOutsideEveryBandGivesNoBandAndNoFrequency() {
        assertEquals(0, RfBand.getLteBandFromArfcn(-5).getBand());
        assertEquals(-1, RfBand.getLteDlFreqFromArfcn(-5));
        assertEquals(-1, RfBand.getGsmDlFreqFromArfcn(2000));
        assertEquals(-1, RfBand.getPcs1900DlFreqFromArfcn(100));
    }
}
