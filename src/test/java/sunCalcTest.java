// solar rules the window rests on, against an independent ephemeris (about a minute, 0.1°)

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class sunCalcTest {

    sunCalc s = new sunCalc();
    static final double MINUTE = 1.0/1440;

    @Before public void nonLeapYear() {
        // JM[13] = 400 bounds HOYtoDate's month search.
        s.setJM(new int[]{0,31,59,90,120,151,181,212,243,273,304,334,365,400});
    }

    /**
     * Clock time as a fraction of a day, the unit sunCalc's times use: hm(13, 52) ≈ 0.578.
     */
    static double hm(int h, int m) { return (h + m/60.0)/24; }

    @Test public void hourOfYearAndDayOfYear() {
        assertArrayEquals(new double[]{2, 10, 0, 0}, s.HOYtoDate(960), 0);
        // An hour exactly at a month's start belongs to the new month.
        assertArrayEquals(new double[]{2, 1, 0, 0}, s.HOYtoDate(31*24), 0);
        assertArrayEquals(new double[]{12, 31, 23, 30}, s.HOYtoDate(364*24 + 23.5), 0);
        assertEquals(32, s.dateToDOY(2, 1));
    }

    @Test public void positionAndDeclination() {
        // 15:30 with zone 1 and daylight 1 is 13:30 UT.
        double[] paris = s.calcSunPosition(48.85, 2.35, 2026, 6, 21, 15, 30, 0, 1, 1, true);
        assertEquals(225.9, paris[0], 0.1);
        assertEquals(58.15, paris[1], 0.05);
        assertEquals(23.44, s.calcSunDeclination(2026, 6, 21, 15, 30, 0, 1, 1), 0.01);
        double[] sydney = s.calcSunPosition(-33.87, 151.21, 2026, 1, 15, 9, 0, 0, 10, 0, true);
        assertEquals(84.85, sydney[0], 0.1);
        assertEquals(47.59, sydney[1], 0.05);
        double[] newYork = s.calcSunPosition(40.71, -74.01, 2026, 3, 1, 10, 0, 0, -5, 0, true);
        assertEquals(140.81, newYork[0], 0.1);
        assertEquals(33.57, newYork[1], 0.05);
        assertEquals(-7.43, s.calcSunDeclination(2026, 3, 1, 10, 0, 0, -5, 0), 0.01);
        // refraction lifts the sun, most at the horizon
        double[] low = s.calcSunPosition(48.85, 2.35, 2026, 6, 21, 5, 47, 0, 1, 1, false);
        double[] lowSeen = s.calcSunPosition(48.85, 2.35, 2026, 6, 21, 5, 47, 0, 1, 1, true);
        assertEquals(0.45, lowSeen[1] - low[1], 0.15);
        // month 13 is the next January, a day past the month's end the next month
        assertArrayEquals(s.calcSunPosition(45, 0, 2027, 1, 1, 12, 0, 0, 1, 0, true), s.calcSunPosition(45, 0, 2026, 13, 1, 12, 0, 0, 1, 0, true), 1e-9);
        assertArrayEquals(s.calcSunPosition(45, 0, 2026, 3, 1, 12, 0, 0, 1, 0, true), s.calcSunPosition(45, 0, 2026, 2, 29, 12, 0, 0, 1, 0, true), 1e-9);
    }

    @Test public void timesOfTheDay() {
        double lat = 48.85, lon = 2.35;
        assertEquals(hm(5, 4), s.calcDawn(lat, lon, 2026, 6, 21, 1, 1, 6), MINUTE);
        assertEquals(hm(4, 4), s.calcDawn(lat, lon, 2026, 6, 21, 1, 1, 12), MINUTE);
        // At 18° depression the acos argument leaves -1..1, giving NaN.
        assertTrue(Double.isNaN(s.calcDawn(lat, lon, 2026, 6, 21, 1, 1, 18)));
        assertEquals(hm(5, 47), s.calcSunrise(lat, lon, 2026, 6, 21, 1, 1), MINUTE);
        assertEquals(hm(13, 52), s.calcSolarNoon(lat, lon, 2026, 6, 21, 1, 1), MINUTE);
        assertEquals(hm(21, 58), s.calcSunset(lat, lon, 2026, 6, 21, 1, 1), MINUTE);
        assertEquals(hm(22, 40), s.calcDusk(lat, lon, 2026, 6, 21, 1, 1, 6), MINUTE);
        assertEquals(hm(23, 41), s.calcDusk(lat, lon, 2026, 6, 21, 1, 1, 12), MINUTE);
        assertEquals(hm(3, 19), s.calcDawn(-33.87, 151.21, 2026, 1, 15, 10, 0, 18), MINUTE);
        assertEquals(hm(4, 59), s.calcSunrise(-33.87, 151.21, 2026, 1, 15, 10, 0), MINUTE);
        assertEquals(hm(19, 9), s.calcSunset(-33.87, 151.21, 2026, 1, 15, 10, 0), MINUTE);
        assertEquals(hm(6, 30), s.calcSunrise(40.71, -74.01, 2026, 3, 1, -5, 0), MINUTE);
        assertEquals(hm(12, 8), s.calcSolarNoon(40.71, -74.01, 2026, 3, 1, -5, 0), MINUTE);
        assertEquals(hm(17, 47), s.calcSunset(40.71, -74.01, 2026, 3, 1, -5, 0), MINUTE);
        // polar night: no sunrise, but noon and civil twilight
        assertTrue(Double.isNaN(s.calcSunrise(69.65, 18.96, 2026, 12, 21, 1, 0)));
        assertEquals(hm(11, 42), s.calcSolarNoon(69.65, 18.96, 2026, 12, 21, 1, 0), MINUTE);
        assertEquals(hm(9, 31), s.calcDawn(69.65, 18.96, 2026, 12, 21, 1, 0, 6), MINUTE);
        assertEquals(hm(13, 53), s.calcDusk(69.65, 18.96, 2026, 12, 21, 1, 0, 6), MINUTE);
    }

    @Test public void horizonAngleIsInterpolatedAcrossNorth() {
        // Entries at -90 and 360 let azimuths on both sides of north interpolate.
        double[][] horizon = {{-90, 0, 90, 180, 270, 360}, {5, 10, 40, 20, 5, 10}};
        assertEquals(25, s.getHorizonAngle(45, horizon), 1e-9);
        assertEquals(30, s.getHorizonAngle(135, horizon), 1e-9);
        // 315 is midway between 270 (5°) and 360 (10°).
        assertEquals(7.5, s.getHorizonAngle(315, horizon), 1e-9);
        assertEquals(10, s.getHorizonAngle(0, horizon), 1e-9);
    }

    // clear sky flux at Paris, 2026-06-21 at 13:52 (noon, sun at 64.7°) unless said
    double flux(double paz, double inc, double albedo, double[][] horizon) {
        return s.getTransposition(48.85, 2.35, 0, paz, inc, albedo, 2026, 6, 21, 13, 52, 0, 1, 1, horizon);
    }

    @Test public void clearSkyFluxOnASurface() {
        double flat = flux(180, 0, 0.15, null);
        assertEquals(flat, s.getTransposition(48.85, 2.35, 0, 180, 0, 0.15, 2026, 6, 21, 13, 52, 0, 1, 1), 0);
        assertTrue("W/m² " + flat, flat > 800 && flat < 1000);
        // the flat surface sees the whole sky, whatever its azimuth or the ground
        assertEquals(flat, flux(0, 0, 0.85, null), 1e-9);
        // a vertical surface facing away from the sun gets sky and ground only: beam normal Bn, sky 0.1 Bn
        double el = Math.toRadians(s.calcSunPosition(48.85, 2.35, 2026, 6, 21, 13, 52, 0, 1, 1, true)[1]);
        // Flat flux is Bn·sin(el) + 0.1·Bn, solved here for Bn.
        double bn = flat / (Math.sin(el) + 0.1);
        // Facing north at noon the incidence cosine is negative, so there is no beam. That leaves
        // 0.05·Bn of sky and albedo·Gh/2 of ground.
        assertEquals(0.05*bn + 0.15*flat/2, flux(0, 90, 0.15, null), 1e-6);
        // The sun is not exactly at azimuth 180, hence the looser tolerance.
        assertEquals(0.05*bn + 0.15*flat/2 + bn*Math.cos(el), flux(180, 90, 0.15, null), 0.1);
        // snow reflects more onto a tilted surface
        assertEquals(0.7*flat/2, flux(180, 90, 0.85, null) - flux(180, 90, 0.15, null), 1e-6);
        // a horizon above the sun drops the beam, one below keeps it
        double[][] high = {{-90, 90, 270, 450}, {70, 70, 70, 70}};
        double[][] low = {{-90, 90, 270, 450}, {60, 60, 60, 60}};
        assertEquals(0.1*bn, flux(180, 0, 0.15, high), 1e-6);
        assertEquals(flat, flux(180, 0, 0.15, low), 1e-9);
        // altitude thins the air; night gives nothing
        assertTrue(s.getTransposition(48.85, 2.35, 2000, 180, 0, 0.15, 2026, 6, 21, 13, 52, 0, 1, 1) > flat);
        assertEquals(0, s.getTransposition(48.85, 2.35, 0, 180, 0, 0.15, 2026, 6, 21, 1, 0, 0, 1, 1), 0);
    }

    @Test public void energyOfTheDayIsTheSumOverItsHours() {
        double sum = 0;
        for (int h=0; h<24; h++) {
            // 5-minute midpoints of 1/12 h each, checked against the method's 6-minute ones within
            // 0.5%.
            for (int m=0; m<60; m+=5) sum += s.getTransposition(48.85, 2.35, 0, 180, 30, 0.15, 2026, 6, 21, h, m + 2.5, 0, 1, 1) / 12;
        }
        assertEquals(sum, s.getTranspositionDoy(48.85, 2.35, 0, 180, 30, 0.15, 2026, 6, 21, 1, 1), sum*0.005);
        // An 80° horizon hides the beam all day, leaving sky and ground light.
        double[][] wall = {{-90, 90, 270, 450}, {80, 80, 80, 80}};
        assertTrue(s.getTranspositionDoy(48.85, 2.35, 0, 180, 30, 0.15, 2026, 6, 21, 1, 1, wall) < sum/2);
    }
}
