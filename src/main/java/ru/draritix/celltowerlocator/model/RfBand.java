/*
 * Maps radio channel numbers (ARFCNs) for NR, LTE, UMTS, GSM and PCS-1900 to band records and
 * downlink frequencies. Five static tables are filled once when the class loads, and each holds
 * Band rows under an integer key. Each band lookup scans one table's values with
 * Band.containsDlArfcn and returns the first row whose inclusive downlink ARFCN range holds the
 * number. The frequency methods do the same scan, then interpolate linearly between that row's
 * lower and upper downlink frequencies. The duplex constants at the end give meaning to each row's
 * duplex field.
 */
package ru.draritix.celltowerlocator.model;

import java.util.HashMap;

public class RfBand {
    /**
     * NR rows, keyed by band number. Arguments follow the Band constructor order: band, nominal
     * figure, name, downlink ARFCN low and high, duplex code, downlink frequency low and high,
     * duplex gap. Frequencies are stored at 1000 times the MHz figure in each trailing note, e.g.
     * 2110000 for 2110. The double-brace form builds an anonymous HashMap subclass whose instance
     * initializer runs the put calls. Many rows share ARFCN numbers (bands 1, 65 and 66 all start
     * at 422000), so such a number resolves to whichever row HashMap iteration reaches first, not
     * the first one listed.
     */
    public static HashMap<Integer, Band> NrBands = new HashMap<Integer, Band>() {{
        /** FR1 Frequency Band **/
        put(1, new Band(1, 2100, "2100", 422000, 434000, 1, 2110000, 2170000, 190000)); //2110

        put(2, new Band(2, 1900, "1900 PCS", 386000, 398000, 1, 1930000, 1990000, 80000)); //1930

        put(3, new Band(3, 1800, "1800", 361000, 376000, 1, 1805000, 1880000, 95000)); //1805

        put(5, new Band(5, 850, "850", 173800, 178800, 1, 869000, 894000, 45000)); //869

        put(7, new Band(7, 2600, "2600", 524000, 538000, 1, 2620000, 2690000, 120000)); //2620

        put(8, new Band(8, 900, "900", 185000, 192000, 1, 925000, 960000, 45000)); //925

        put(12, new Band(12, 700, "700 a", 145800, 149200, 1, 729000, 746000, 30000)); //729

        put(14, new Band(14, 700, "700 PS", 151600, 153600, 1, 758000, 768000, -30000)); //758

        put(18, new Band(18, 800, "800 Lower", 172000, 175000, 1, 860000, 875000, 45000)); //860

        put(20, new Band(20, 700, "800", 158200, 164200, 1, 791000, 821000, -41000)); //791

        // Band 2's range 386000–398000 lies inside this one, so those numbers may be reported as
        // either band.
        put(25, new Band(25, 1900, "1900+", 386000, 399000, 1, 1930000, 1995000, 80000)); //1930

        put(28, new Band(28, 700, "700 APT", 151600, 160600, 1, 758000, 803000, 55000)); //758

        // Duplex code 3 is SDL in the constants below. Its gap is 0, as for every TDD row (code 2)
        // in this table.
        put(29, new Band(29, 700, "700 d", 143400, 145600, 3, 717000, 728000, 0)); //717

        put(30, new Band(30, 2300, "2300 WCS", 470000, 472000, 1, 2350000, 2360000, 45000)); //2350

        put(34, new Band(34, 2000, "TD 2000", 402000, 405000, 2, 2010000, 2025000, 0)); //2010

        put(38, new Band(38, 2600, "TD 2600", 514000, 524000, 2, 2570000, 2620000, 0)); //2570

        put(39, new Band(39, 1900, "TD 1900+", 376000, 384000, 2, 1880000, 1920000, 0)); //1880

        put(40, new Band(40, 2300, "TD 2300", 460000, 480000, 2, 2300000, 2400000, 0)); //2300

        // Band 90 below has the same start but ends at 538000, and band 7 also ends there. ARFCN
        // 538000 can therefore resolve to 7 or 90, never to 41.
        put(41, new Band(41, 2600, "TD 2600+", 499200, 537999, 2, 2496000, 2689995, 0)); //2496

        put(48, new Band(48, 3600, "TD 3600", 636667, 646666, 2, 3550005, 3699990, 0)); //3550

        put(51, new Band(51, 1500, "TD 1500-", 285400, 286400, 2, 1427000, 1432000, 0)); //1427

        put(65, new Band(65, 2100, "2100+", 422000, 440000, 1, 2110000, 2200000, 190000)); //2110

        put(66, new Band(66, 2100, "AWS-3", 422000, 440000, 1, 2110000, 2200000, 400000)); //2110

        put(70, new Band(70, 1900, "AWS-4", 399000, 404000, 1, 1995000, 2020000, 300000)); //1995

        put(71, new Band(71, 600, "600", 123400, 130400, 1, 617000, 652000, -46000)); //617

        put(74, new Band(74, 1500, "L-band", 295000, 303600, 1, 1475000, 1518000, 48000)); //1475

        put(75, new Band(75, 1500, "DL 1500+", 286400, 303400, 3, 1432000, 1517000, 0)); //1432

        put(76, new Band(76, 1500, "DL 1500-", 285400, 286400, 3, 1427000, 1432000, 0)); //1427

        put(77, new Band(77, 3700, "TD 3700", 620000, 680000, 2, 3300000, 4200000, 0)); //3300

        // This range lies inside band 77's range, and both give a step of 15 (900000/60000 and
        // 499995/33333). A shared number therefore yields the same frequency whichever row wins;
        // only the band label differs.
        put(78, new Band(78, 3500, "TD 3500", 620000, 653333, 2, 3300000, 3799995, 0)); //3300

        put(79, new Band(79, 4700, "TD 4700", 693334, 733333, 2, 4400010, 4999995, 0)); //4400

        put(90, new Band(90, 2600, "TD 2600+", 499200, 538000, 2, 2496000, 2690000, 0)); //2496

        put(91, new Band(91, 1500, "FD 1500-", 285400, 286400, 1, 1427000, 1432000, 595000));//1427

        put(92, new Band(92, 1500, "FD 1500+", 286400, 303400, 1, 1432000, 1517000, 600000));//1432

        put(93, new Band(93, 1500, "FD 1500-", 285400, 286400, 1, 1427000, 1432000, 547000)); //1427

        put(94, new Band(94, 1500, "FD 1500+", 286400, 303400, 1, 1432000, 1517000, 552000)); //1432

        /** FR2 Frequency Band **/
        put(257, new Band(257, 28, "28 GHz", 2054166, 2104165, 2, 26500020, 29499960, 0)); //26500

        // FR2 ARFCNs start above 2016666, far past the highest FR1 value of 733333, so they never
        // collide with FR1 rows. Their nominal figure is in GHz (28, 26, 39), not MHz.
        put(258, new Band(258, 26, "26 GHz", 2016667, 2070832, 2, 24250080, 27499980, 0)); //24250

        put(260, new Band(260, 39, "39 GHz", 2229166, 2279165, 2, 37000020, 39999960, 0)); //37000

        put(261, new Band(261, 28, "28 GHz US", 2070833, 2084999, 2, 27500040, 28350000, 0)); //27500


    }};

    /**
     * LTE rows, keyed by band number. Checked row by row, no two ARFCN ranges overlap, so an LTE
     * number matches at most one row and the result does not depend on iteration order. Gaps such
     * as 4950–5009 and 10360–35999 match none.
     */
    public static HashMap<Integer, Band> LteBands = new HashMap<Integer, Band>() {{
        /** FDD Frequency Band **/
        put(1, new Band(1, 2100, "2100", 0, 599, 1, 2110000, 2169900, 190000)); //2110

        put(2, new Band(2, 1900, "1900 PCS", 600, 1199, 1, 1930000, 1989900, 80000)); //1930

        put(3, new Band(3, 1800, "1800+", 1200, 1949, 1, 1805000, 1879900, 95000)); //1805

        put(4, new Band(4, 2100, "AWS-1", 1950, 2399, 1, 2110000, 2154900, 400000)); //2110

        put(5, new Band(5, 850, "850", 2400, 2649, 1, 869000, 893900, 45000)); //869

        put(6, new Band(6, 850, "UMTS only", 2650, 2749, 1, 875000, 884900, 45000)); //875

        put(7, new Band(7, 2600, "2600", 2750, 3449, 1, 2620000, 2689900, 120000)); //2620

        put(8, new Band(8, 900, "900 GSM", 3450, 3799, 1, 925000, 959900, 45000)); //925

        put(9, new Band(9, 1800, "1800", 3800, 4149, 1, 1844900, 1879800, 95000)); //1844.9

        put(10, new Band(10, 2100, "AWS-1+", 4150, 4749, 1, 2110000, 2169900, 400000)); //2110

        put(11, new Band(11, 1500, "1500 Lower", 4750, 4949, 1, 1475900, 1495800, 48000)); //1475.9

        put(12, new Band(12, 700, "700 a", 5010, 5179, 1, 729000, 745900, 30000)); //729

        put(13, new Band(13, 700, "700 c", 5180, 5279, 1, 746000, 755900, -31000)); //746

        put(14, new Band(14, 700, "700 PS", 5280, 5379, 1, 758000, 767900, -30000)); //758

        put(17, new Band(17, 700, "700 b", 5730, 5849, 1, 734000, 745900, 30000)); //734

        put(18, new Band(18, 800, "800 Lower", 5850, 5999, 1, 860000, 874900, 45000)); //860

        put(19, new Band(19, 800, "800 Upper", 6000, 6149, 1, 875000, 889900, 45000)); //875

        put(20, new Band(20, 800, "800 DD", 6150, 6449, 1, 791000, 820900, -41000)); //791

        put(21, new Band(21, 1500, "1500 Upper", 6450, 6599, 1, 1495900, 1510800, 48000)); //1495.9

        put(22, new Band(22, 3500, "3500", 6600, 7399, 1, 3510000, 3589900, 100000)); //3510

        put(23, new Band(23, 2100, "2000 S-band", 7500, 7699, 1, 2180000, 2199900, 180000)); //2180

        put(24, new Band(24, 1500, "1600 L-band", 7700, 8039, 1, 1525000, 1558900, -101500)); //1525

        put(25, new Band(25, 1900, "1900+", 8040, 8689, 1, 1930000, 1994900, 80000)); //1930

        put(26, new Band(26, 850, "850+", 8690, 9039, 1, 859000, 893900, 45000)); //859

        put(27, new Band(27, 800, "800 SMR", 9040, 9209, 1, 852000, 868900, 45000)); //852

        put(28, new Band(28, 700, "700 APT", 9210, 9659, 1, 758000, 802900, 55000)); //758

        put(29, new Band(29, 700, "700 d", 9660, 9769, 1, 717000, 727900, 0)); //717

        put(30, new Band(30, 2300, "2300 WCS", 9770, 9869, 1, 2350000, 2359900, 45000)); //2350

        put(31, new Band(31, 450, "450", 9870, 9919, 1, 462500, 467400, 10000)); //462.5

        put(32, new Band(32, 1500, "1500 L-band", 9920, 10359, 1, 1452000, 1495900, 0)); //1452

        /** TDD Frequency Band **/
        put(33, new Band(33, 1900, "TD 1900", 36000, 36199, 2, 1900000, 1919900, 0)); //1900

        put(34, new Band(34, 2000, "TD 2000", 36200, 36349, 2, 2010000, 2024900, 0)); //2010

        put(35, new Band(35, 1900, "TD PCS Lower", 36350, 36949, 2, 1850000, 1909900, 0)); //1850

        put(36, new Band(36, 1900, "TD PCS Upper", 36950, 37549, 2, 1930000, 1989900, 0)); //1930

        put(37, new Band(37, 1900, "TD PCS Center gap", 37550, 37749, 2, 1910000, 1929900, 0)); //1910

        put(38, new Band(38, 2600, "TD 2600", 37750, 38249, 2, 2570000, 2619900, 0)); //2570

        put(39, new Band(39, 1900, "TD 1900+", 38250, 38649, 2, 1880000, 1919900, 0)); //1880

        put(40, new Band(40, 2300, "TD 2300", 38650, 39649, 2, 2300000, 2399900, 0)); //2300

        put(41, new Band(41, 2500, "TD 2500", 39650, 41589, 2, 2496000, 2689900, 0)); //2496

        put(42, new Band(42, 3500, "TD 3500", 41590, 43589, 2, 3400000, 3599900, 0)); //3400

        put(43, new Band(43, 3700, "TD 3700", 43590, 45589, 2, 3600000, 3799900, 0)); //3600

        put(44, new Band(44, 700, "TD 700", 45590, 46589, 2, 703000, 802900, 0)); //703

        put(45, new Band(45, 1500, "TD 1500", 46590, 46789, 2, 1447000, 1466900, 0)); //1447

        put(46, new Band(46, 5100, "TD Unlicensed", 46790, 54539, 2, 5150000, 5924900, 0)); //5150

        put(47, new Band(47, 5800, "TD V2X", 54540, 55239, 2, 5855000, 5924900, 0)); //5855

        put(48, new Band(48, 3600, "TD 3600", 55240, 56739, 2, 3550000, 3699900, 0)); //3550

        put(49, new Band(49, 3600, "TD 3600r", 56740, 58239, 2, 3550000, 3699900, 0)); //3550

        put(50, new Band(50, 1500, "TD 1500+", 58240, 59089, 2, 1432000, 1516900, 0)); //1432

        put(51, new Band(51, 1500, "TD 1500-", 59090, 59139, 2, 1427000, 1431900, 0)); //1427

        put(52, new Band(52, 3300, "TD 3300", 59140, 60139, 2, 3300000, 3399900, 0)); //3300

        put(53, new Band(53, 2500, "TD 2500", 60140, 60254, 2, 2483500, 2494900, 0)); //2483.5

        /** Various Frequency Band **/
        put(66, new Band(66, 2100, "AWS-3", 66436, 67335, 1, 2110000, 2199900, 400000)); //2110

        put(67, new Band(67, 700, "700 EU", 67336, 67535, 1, 738000, 757900, 0)); //738

        put(68, new Band(68, 700, "700 ME", 67536, 67835, 1, 753000, 782900, 55000)); //753

        // Duplex code 0 is UNDEFINED in the constants below; UMTS band 32 uses it as well.
        put(69, new Band(69, 2500, "2500", 67836, 68335, 0, 2570000, 2619900, 0)); //2570
        //same frequency as band 38

        put(70, new Band(70, 2000, "AWS-4", 68336, 68585, 1, 1995000, 2019900, 300000)); //1995

        put(71, new Band(71, 600, "600", 68586, 68935, 1, 617000, 651900, -46000)); //617

        put(72, new Band(72, 450, "450 PMR/PAMR", 68936, 68985, 1, 461000, 465900, 10000)); //461

        put(73, new Band(73, 450, "450 APAC", 68986, 69035, 1, 460000, 464900, 10000)); //460

        put(74, new Band(74, 1500, "L-band", 69036, 69465, 1, 1475000, 1517900, 48000)); //1475

        put(75, new Band(75, 1500, "DL 1500+", 69466, 70315, 1, 1432000, 1516900, 0)); //1432

        put(76, new Band(76, 1500, "DL 1500-", 70316, 70365, 1, 1427000, 1431900, 0)); //1427

        put(85, new Band(85, 700, "700 a+", 70366, 70545, 1, 728000, 745900, 30000)); //728

        put(87, new Band(87, 410, "410", 70546, 70595, 1, 420000, 424900, 10000)); //420

        put(88, new Band(88, 410, "410+", 70596, 70645, 1, 422000, 426900, 10000)); //422

        // These rows sit far above the other ARFCNs. Their step works out to (5249900 - 5150000) /
        // (256143 - 255144) = 99900 / 999 = 100.
        put(252, new Band(252, 5100, "Unlicensed NII-1", 255144, 256143, 1, 5150000, 5249900, 0)); //5150

        put(255, new Band(255, 5700, "Unlicensed NII-3", 260894, 262143, 1, 5725000, 5849900, 0)); //5725

    }};

    /**
     * UMTS rows. Keys above 100 are table keys only: the Band inside keeps the base band number
     * (key 102 holds band 2). getBand() on a lookup result therefore gives the base number, not
     * the key.
     */
    public static HashMap<Integer, Band> UmtsBands = new HashMap<Integer, Band>() {{
        put(1, new Band(1, 2100, "2100", 10562, 10838, 1, 2112400, 2167600, 190000)); //2112.4

        put(2, new Band(2, 1900, "1900 PCS", 9662, 9938, 1, 1932400, 1987600, 80000)); //1932.4

        put(3, new Band(3, 1800, "1800 DCS", 1162, 1513, 1, 1807400, 1877600, 95000)); //1807.4

        put(4, new Band(4, 2100, "AWS-1", 1537, 1738, 1, 2112400, 2152600, 400000)); //2112.4

        put(5, new Band(5, 850, "850", 4357, 4458, 1, 871400, 891600, 45000)); //871.4

        put(7, new Band(7, 2600, "2600", 2237, 2563, 1, 2622400, 2687600, 120000)); //2622.4

        put(8, new Band(8, 900, "900 GSM", 2937, 3088, 1, 927400, 957600, 45000)); //927.4

        put(9, new Band(9, 1800, "1800 Japan", 9237, 9387, 1, 1847400, 1877400, 95000)); //1847.4

        put(10, new Band(10, 2100, "AWS-1+", 3112, 3388, 1, 2112400, 2167600, 400000)); //2112.4

        put(11, new Band(11, 1500, "1500 Lower", 3712, 3787, 1, 1478400, 1493400, 48000)); //1478.4

        put(12, new Band(12, 700, "700 a", 3842, 3903, 1, 731400, 743600, 30000)); //731.4

        put(13, new Band(13, 700, "700 c", 4017, 4043, 1, 748400, 753600, -31000)); //748.4

        put(14, new Band(14, 700, "700 PS", 4117, 4143, 1, 760400, 765600, -30000)); //760.4

        put(19, new Band(19, 800, "800 Japan", 712, 763, 1, 877400, 887600, 45000)); //877.4

        put(20, new Band(20, 800, "800 DD", 4512, 4638, 1, 793400, 818600, -41000)); //793.4

        put(21, new Band(21, 1500, "1500 Upper", 862, 912, 1, 1498400, 1508400, 48000)); //1498.4

        put(22, new Band(22, 3500, "3500", 4662, 5038, 1, 3512400, 3587600, 100000)); //3512.4

        put(25, new Band(25, 1900, "1900+", 5112, 5413, 1, 1932400, 1992600, 80000)); //1932.4

        put(26, new Band(26, 850, "850+", 5762, 5913, 1, 861400, 891600, 45000)); //861.4

        put(32, new Band(32, 1500, "1500 L-band", 6617, 6813, 0, 1454400, 1493600, 0)); //1454.4

        put(34, new Band(34, 2000, "TD 2000", 10050, 10125, 2, 2010000, 2025000, 0)); //2010

        put(38, new Band(38, 2600, "TD 2600", 12850, 13100, 2, 2570000, 2620000, 0)); //2570

        put(40, new Band(40, 2300, "TD 2300", 11500, 12000, 2, 2300000, 2400000, 0)); //2300

        put(102, new Band(2, 1900, "1900A", 412, 687, 1, 1932500, 1987500, 80000)); //1932.5

        // Its gap of 390000 differs from the 400000 stored under key 4; both are kept as given.
        put(104, new Band(4, 2100, "2100A", 1887, 2087, 1, 2112500, 2152500, 390000)); //2112.5

        put(105, new Band(5, 850, "850A", 1007, 1087, 1, 871500, 887500, 45000)); //871.5

        put(107, new Band(7, 2600, "2600A", 2587, 2912, 1, 2622500, 2687500, 120000)); //2622.5

        put(110, new Band(10, 2100, "2100A", 3412, 3687, 1, 2112500, 2167500, 390000)); //2112.5

        put(112, new Band(12, 700, "700A", 3932, 3992, 1, 731500, 743500, 30000)); //731.5

        put(113, new Band(13, 700, "700A", 4067, 4092, 1, 748500, 753500, -31000)); //748.5

        put(114, new Band(14, 700, "700A", 4167, 4192, 1, 760500, 765500, -30000)); //760.5

        put(119, new Band(19, 800, "800A", 787, 837, 1, 877500, 887500, 45000)); //877.5

        put(125, new Band(25, 1900, "1900A", 6292, 6592, 1, 1932500, 1992500, 80000)); //1932.5

        put(126, new Band(26, 850, "850A", 5937, 6087, 1, 861500, 891500, 45000)); //861.5

        put(132, new Band(32, 1500, "1500A", 6837, 7012, 0, 1454500, 1489500, 0)); //1454.5

    }};

    /**
     * GSM rows. Keys run 1 to 6, and each row's band field equals its key. Keys 4 and 5 are both
     * labelled 900 but cover ARFCNs 0–124 and 955–1023.
     */
    public static HashMap<Integer, Band> GsmBands = new HashMap<Integer, Band>() {{
        put(1, new Band(1, 450, "450", 259, 293, 1, 460600, 467400, 10000)); //460.6

        put(2, new Band(2, 480, "480", 306, 340, 1, 489000, 495800, 10000)); //489

        put(3, new Band(3, 850, "850", 128, 251, 1, 869200, 893800, 45000)); //869.2

        put(4, new Band(4, 900, "900", 0, 124, 1, 935000, 959800, 45000)); //935

        // Step here is (934800 - 921200) / (1023 - 955) = 13600 / 68 = 200, so ARFCN 1000 gives
        // 921200 + 45 * 200 = 930200.
        put(5, new Band(5, 900, "900", 955, 1023, 1, 921200, 934800, 45000)); //921.2, same to "4"

        put(6, new Band(6, 1800, "1800", 512, 885, 1, 1805200, 1879800, 95000));//1805.2

    }};

    /**
     * Kept apart from GsmBands because its range 512–810 overlaps GSM key 6 (512–885).
     * getGsmBandFromArfcn(600) returns the 1800 row, while getPcs1900BandFromArfcn(600) returns
     * this one.
     */
    public static HashMap<Integer, Band> Pcs1900Bands = new HashMap<Integer, Band>() {{
        put(7, new Band(7, 1900, "1900", 512, 810, 1, 1930200, 1989800, 80000));
    }};

    /**
     * get NR band from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return band, or an empty band if none matches
     */
    public static Band getNrBandFromArfcn (int arfcn) {
        // Scans values() in HashMap order, which is not insertion order, checking each of the 40
        // rows until one's inclusive range holds arfcn.
        for (Band band : NrBands.values()) {
            if (band.containsDlArfcn(arfcn)) return band;
        }
        // A miss yields a new Band whose numbers are all 0, rather than null. No table has a row
        // with band number 0, so getBand() == 0 distinguishes a miss from a hit.
        return new Band(0, 0, "" ,0, 0, 0, 0, 0, 0);
    }

    /**
     * get LTE band from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return band, or an empty band if none matches
     */
    public static Band getLteBandFromArfcn (int arfcn) {
        // Because LTE ranges do not overlap, any hit here is the only possible one.
        for (Band band : LteBands.values()) {
            if (band.containsDlArfcn(arfcn)) return band;
        }
        return new Band(0, 0, "" ,0, 0, 0, 0, 0, 0);
    }

    /**
     * get UMTS/HSPA band from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return band, or an empty band if none matches
     */
    public static Band getUmtsBandFromArfcn (int arfcn) {
        // ARFCN 500 falls in key 102's range 412–687, so the returned Band reports band 2.
        for (Band band : UmtsBands.values()) {
            if (band.containsDlArfcn(arfcn)) return band;
        }
        return new Band(0, 0, "" ,0, 0, 0, 0, 0, 0);
    }

    /**
     * get GSM band from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return band, or an empty band if none matches
     */
    public static Band getGsmBandFromArfcn (int arfcn) {
        // ARFCN 600 matches only key 6 (512–885) in this table; the PCS-1900 reading of the same
        // number needs the separate lookup.
        for (Band band : GsmBands.values()) {
            if (band.containsDlArfcn(arfcn)) return band;
        }
        return new Band(0, 0, "" ,0, 0, 0, 0, 0, 0);
    }

    /**
     * get GSM 1900 band from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return band, or an empty band if none matches
     */
    public static Band getPcs1900BandFromArfcn (int arfcn) {
        // Single-row table, so the scan is just a check against 512–810.
        for (Band band : Pcs1900Bands.values()) {
            if (band.containsDlArfcn(arfcn)) return band;
        }
        return new Band(0, 0, "" ,0, 0, 0, 0, 0, 0);
    }

    /**
     * get NR DL center freq from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return DL center freq, or -1 if no band matches
     */
    public static int getNrDlFreqFromArfcn (int arfcn) {
        for (Band band : NrBands.values()) {
            if (band.containsDlArfcn(arfcn)) {
                // The parenthesized division runs first, giving an integer step of frequency span
                // over ARFCN span; any remainder is dropped. Band 78 gives 499995 / 33333 = 15, so
                // ARFCN 630000 yields 3300000 + (630000 - 620000) * 15 = 3450000.
                return band.dl_freq_lower_bound + (arfcn - band.dl_arfcn_lower_bound) *
                        ((band.dl_freq_upper_bound - band.dl_freq_lower_bound)/(band.dl_arfcn_upper_bound - band.dl_arfcn_lower_bound));
            }
        }
        // A miss gives -1 here, whereas the band lookups return a zero-filled Band.
        return -1;
    }

    /**
     * get LTE DL center freq from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return DL center freq, or -1 if no band matches
     */
    public static int getLteDlFreqFromArfcn (int arfcn) {
        for (Band band : LteBands.values()) {
            if (band.containsDlArfcn(arfcn)) {
                // Band 1 gives a step of 59900 / 599 = 100, so EARFCN 300 yields 2110000 + 300 *
                // 100 = 2140000.
                return band.dl_freq_lower_bound + (arfcn - band.dl_arfcn_lower_bound) *
                        ((band.dl_freq_upper_bound - band.dl_freq_lower_bound)/(band.dl_arfcn_upper_bound - band.dl_arfcn_lower_bound));
            }
        }
        return -1;
    }

    /**
     * get UMTS DL center freq from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return DL center freq, or -1 if no band matches
     */
    public static int getUmtsDlFreqFromArfcn (int arfcn) {
        for (Band band : UmtsBands.values()) {
            if (band.containsDlArfcn(arfcn)) {
                // Band 1 gives a step of 55200 / 276 = 200, so UARFCN 10700 yields 2112400 + 138 *
                // 200 = 2140000.
                return band.dl_freq_lower_bound + (arfcn - band.dl_arfcn_lower_bound) *
                        ((band.dl_freq_upper_bound - band.dl_freq_lower_bound)/(band.dl_arfcn_upper_bound - band.dl_arfcn_lower_bound));
            }
        }
        return -1;
    }

    /**
     * get GSM DL center freq from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return DL center freq, or -1 if no band matches
     */
    public static int getGsmDlFreqFromArfcn (int arfcn) {
        for (Band band : GsmBands.values()) {
            if (band.containsDlArfcn(arfcn)) {
                // ARFCN 600 hits key 6: step 74600 / 373 = 200, giving 1805200 + 88 * 200 =
                // 1822800.
                return band.dl_freq_lower_bound + (arfcn - band.dl_arfcn_lower_bound) *
                        ((band.dl_freq_upper_bound - band.dl_freq_lower_bound)/(band.dl_arfcn_upper_bound - band.dl_arfcn_lower_bound));
            }
        }
        return -1;
    }

    /**
     * get GSM 1900 DL center freq from entered ARFCN
     * @param arfcn downlink ARFCN
     * @return DL center freq, or -1 if no band matches
     */
    public static int getPcs1900DlFreqFromArfcn (int arfcn) {
        for (Band band : Pcs1900Bands.values()) {
            if (band.containsDlArfcn(arfcn)) {
                // The same ARFCN 600 here gives step 59600 / 298 = 200 and 1930200 + 88 * 200 =
                // 1947800, unlike the GSM lookup.
                return band.dl_freq_lower_bound + (arfcn - band.dl_arfcn_lower_bound) *
                        ((band.dl_freq_upper_bound - band.dl_freq_lower_bound)/(band.dl_arfcn_upper_bound - band.dl_arfcn_lower_bound));
            }
        }
        return -1;
    }

    /**
     * One table row. Its fields are set only by the package-private constructor and read through
     * getters; RfBand's static methods read the private fields directly, which Java allows for a
     * nested class.
     */
    public static class Band {
        private int band;
        /**
         * Nominal figure used as a label, in MHz for most rows but in GHz for the FR2 rows.
         */
        private int freqBand;
        private String bandName;
        /**
         * Both ARFCN bounds are inclusive, as containsDlArfcn tests them with >= and <=.
         */
        private int dl_arfcn_lower_bound;
        private int dl_arfcn_upper_bound;
        /**
         * Holds one of the duplex constants at the end of RfBand; the tables use codes 0 to 3.
         */
        private int duplex;
        /**
         * Stored at 1000 times MHz. With the ARFCN bounds, this value sets the interpolation step.
         */
        private int dl_freq_lower_bound;
        private int dl_freq_upper_bound;
        /**
         * Signed, and negative for some rows (e.g. -30000 for band 14); 0 for every TDD and SDL
         * row. In this class it is read only by its getter.
         */
        private int duplexGap;

        Band(int band,
             int freqBand,
             String bandName,
             int dl_arfcn_lower_bound,
             int dl_arfcn_upper_bound,
             int duplex,
             int dl_freq_lower_bound,
             int dl_freq_upper_bound,
             int duplexGap) {
            this.band = band;
            this.freqBand = freqBand;
            this.bandName = bandName;
            this.dl_arfcn_lower_bound = dl_arfcn_lower_bound;
            this.dl_arfcn_upper_bound = dl_arfcn_upper_bound;
            this.duplex = duplex;
            this.dl_freq_lower_bound = dl_freq_lower_bound;
            this.dl_freq_upper_bound = dl_freq_upper_bound;
            this.duplexGap = duplexGap;
        }

        /**
         * The double parameter lets int callers widen implicitly. Bounds are inclusive, so LTE 599
         * falls in band 1 and 600 in band 2.
         */
        public boolean containsDlArfcn(double arfcn) {
            return arfcn >= dl_arfcn_lower_bound && arfcn <= dl_arfcn_upper_bound;
        }

        public int getBand() {
            return band;
        }

        public int getFreqBand() {
            return freqBand;
        }

        public String getBandName() {
            return bandName;
        }

        public int getDl_arfcn_lower_bound() {
            return dl_arfcn_lower_bound;
        }

        public int getDl_arfcn_upper_bound() {
            return dl_arfcn_upper_bound;
        }

        public int getDuplex() {
            return duplex;
        }

        public int getDl_freq_lower_bound() {
            return dl_freq_lower_bound;
        }

        public int getDl_freq_upper_bound() {
            return dl_freq_upper_bound;
        }

        public int getDuplexGap() {
            return duplexGap;
        }
    }

    //duplex type
    public static final int UNDEFINED = 0;
    /**
     * Values for Band.duplex. SUL (4) is used by no table row.
     */
    public static final int FDD = 1;
    public static final int TDD = 2;
    public static final int SDL = 3;
    public static final int SUL = 4;
}
