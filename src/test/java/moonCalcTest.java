// moonCalc as a library: position, shine and phase, and its printed test table

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

public class moonCalcTest {

    moonCalc m = new moonCalc();

    @Before public void nonLeapYear() {
        // JM[13] = 400 bounds the month search for any hour of the year.
        m.setJM(new int[]{0,31,59,90,120,151,181,212,243,273,304,334,365,400});
    }

    @Test public void fullAndNewMoon() {
        // total lunar eclipse 2026-03-03 11:38 UT: the moon opposite the sun (at 34° above Paris)
        double[] full = m.calcMoonPosition(48.85, 2.35, 2026, 3, 3, 12, 38, 0, 1, 0, true);
        // 12:38 with zone 1 is 11:38 UT. Index 2 reads 1 at full moon and 0 at new moon.
        assertEquals(-35, full[1], 4);
        assertEquals(1, full[2], 0.01);
        assertEquals(12, full[3], 0.1);
        // new moon 2026-03-19 01:23 UT, with the sun at -38°
        double[] moon = m.calcMoonPosition(48.85, 2.35, 2026, 3, 19, 2, 23, 0, 1, 0, true);
        assertEquals(-38, moon[1], 4);
        assertEquals(0, moon[2], 0.01);
        // Index 3 reads 12 at full moon; at new moon it may sit just past 0 or just under 24.
        assertTrue(moon[3] < 1 || moon[3] > 23);
    }

    @Test public void testItPrintsTheMoonTable() {
        PrintStream out = System.out;
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        System.setOut(new PrintStream(table));
        try {
            m.testIt();
        } finally {
            // Restored in finally, so a throwing testIt does not keep capturing later output.
            System.setOut(out);
        }
        String[] lines = table.toString().split("\n");
        assertTrue(lines[0].startsWith("Moon    year:m:d:hh"));
        assertEquals(1000 + 5, lines.length);
        assertTrue(lines[2].contains("2016:1:1: 0  h: "));
        assertTrue(lines[2+31*24].contains("2016:2:1: 0  h: "));
        // trim drops a trailing \r left by splitting on \n alone.
        assertEquals("... done", lines[lines.length-1].trim());
    }
}
