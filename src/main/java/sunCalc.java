// library for calculation of sun position, sun times and clear sky energy
// solar geometry from the NOAA solar calculator equations (Meeus)


public class sunCalc{
    double DEG_IN_RADIAN = 57.29577951308232;

    /**
     * JM[m-1] holds the days before month m, e.g. 0 for month 1 and 31 for month 2. Index 13 must
     * exceed every day index HOYtoDate receives, or its month search runs off the array.
     */
    int[] JM = new int[14]; // array for month mapping

    /**
     * Copies into the fixed 14-slot array rather than keeping J. A longer J throws; a shorter one
     * leaves the later slots unchanged.
     */
    void setJM(int[] J){
        for (int i=0; i<J.length ; i++){ JM[i] = J[i];
        }
    }

    //------------------HOUR OF YEAR -----------------------------
    // time conversions

    // convert hour of year (hoy, 0-8759) to mapped month, day, hour and minute
    public double[] HOYtoDate(double hoy) {
        int doy = (int)Math.floor(hoy / 24);
        int mm = 1;
        // A day equal to a month's start moves on. Day 40: JM[1] = 31 ≤ 40 and JM[2] = 59 > 40, so
        // the month is 2.
        while ( doy >= JM[mm]) { mm++; }                       // get mapped month, matching table
        // The day is 1-based (40 - 31 + 1 = 10). Minutes are truncated, so 23.5 gives minute 30
        // and 23.999 gives 59.
        double[] result = {mm, doy-JM[mm-1]+1, (int)hoy - doy*24, (int) ((hoy - Math.floor(hoy))*60)};
        return result;
    }

    // convert month and day to day of year
    public int dateToDOY(int month, int day) {
        // 1-based: month 2, day 1 gives 31 + 1 = 32. Month must be at least 1.
        return JM[month-1] + day;
    }

    // convert year, month, day and local clock time into julian date (UT)
    double calcJD(double year, double month, double day, double hours, double timezone, double dlstime) {
        // Months 1 and 2 count as 13 and 14 of the year before. So month 13 passed in gives month
        // 1 of the next year.
        if( month <= 2) {
            year = year - 1;
            month = month + 12;
        }
        double A = Math.floor(year/100);
        double B = 2 - A + Math.floor(A/4);
        // The -1524.5 lands on 0h UT of the date. The day is added linearly, so day 29 of a 28-day
        // month equals day 1 of the next.
        double JD = Math.floor(365.25*(year + 4716)) + Math.floor(30.6001*(month+1)) + day + B - 1524.5;
        // 15:30 with zone 1 and dls 1 is 13.5 h UT, adding 0.5625 day.
        return JD + (hours - timezone - dlstime)/24.0;
    }

    //--------------------SUN STUFF --------------------------
    // Solar position equations

    // returns {declination in degrees, equation of time in minutes} at julian date jd
    double[] calcSunDecEot(double jd) {
        double T = (jd - 2451545.0)/36525.0;
        double L0 = (280.46646 + T*(36000.76983 + 0.0003032*T)) / DEG_IN_RADIAN;   // mean longitude
        double M  = (357.52911 + T*(35999.05029 - 0.0001537*T)) / DEG_IN_RADIAN;   // mean anomaly
        double e  = 0.016708634 - T*(0.000042037 + 0.0000001267*T);                // orbit eccentricity
        double C  = Math.sin(M)*(1.914602 - T*(0.004817 + 0.000014*T))
                + Math.sin(2*M)*(0.019993 - 0.000101*T) + Math.sin(3*M)*0.000289;  // equation of center
        double omega  = (125.04 - 1934.136*T) / DEG_IN_RADIAN;
        double lambda = L0 + (C - 0.00569 - 0.00478*Math.sin(omega)) / DEG_IN_RADIAN; // apparent longitude
        double epsilon = (23 + (26 + (21.448 - T*(46.815 + T*(0.00059 - T*0.001813)))/60)/60
                + 0.00256*Math.cos(omega)) / DEG_IN_RADIAN;                      // corrected obliquity
        double dec = Math.asin(Math.sin(epsilon)*Math.sin(lambda)) * DEG_IN_RADIAN;
        double y = Math.pow(Math.tan(epsilon/2), 2);
        double eot = y*Math.sin(2*L0) - 2*e*Math.sin(M) + 4*e*y*Math.sin(M)*Math.cos(2*L0)
                - 0.5*y*y*Math.sin(4*L0) - 1.25*e*e*Math.sin(2*M);
        // eot is in radians: times DEG_IN_RADIAN gives degrees, times 4 gives minutes (1° of
        // rotation per 4 minutes).
        double[] res = {dec, 4*eot*DEG_IN_RADIAN};
        return res;
    }

    public double calcSunDeclination(double year, double month, double day, double hours, double minutes, double seconds, double timezone, double dlstime) {
        return calcSunDecEot(calcJD(year, month, day, hours + minutes/60 + seconds/3600, timezone, dlstime))[0];
    }

    // returns {azimuth in degrees from north clockwise, elevation in degrees}
    public double[] calcSunPosition(double lat, double lon, double year, double month, double day, double hours, double minutes, double seconds, double timezone, double dlstime, boolean refractionOn) {
        double hh = hours + minutes/60 + seconds/3600;
        double[] decEot = calcSunDecEot(calcJD(year, month, day, hh, timezone, dlstime));
        double dec = decEot[0] / DEG_IN_RADIAN;
        double phi = lat / DEG_IN_RADIAN;
        // true solar time in minutes, hour angle (0 at noon, + afternoon)
        double tst = (hh - timezone - dlstime)*60 + decEot[1] + 4*lon;
        double ha = (tst/4 - 180) / DEG_IN_RADIAN;
        double elev = Math.asin(Math.sin(phi)*Math.sin(dec) + Math.cos(phi)*Math.cos(dec)*Math.cos(ha)) * DEG_IN_RADIAN;
        // atan2 measures from south; adding 180 gives north-clockwise 0..360, and % 360 folds 360
        // to 0.
        double az = Math.atan2(Math.sin(ha), Math.cos(ha)*Math.sin(phi) - Math.tan(dec)*Math.cos(phi)) * DEG_IN_RADIAN + 180;
        if (refractionOn) {
            elev += calcRefraction(elev);
        }
        double[] res = {az % 360, elev};
        return res;
    }

    // atmospheric refraction correction in degrees for a true elevation
    double calcRefraction(double elev) {
        double te = Math.tan(elev / DEG_IN_RADIAN);
        double corr = 0;
        if (elev > 85) {            corr = 0;
        } else if (elev > 5) {      corr = 58.1/te - 0.07/Math.pow(te, 3) + 0.000086/Math.pow(te, 5);
        } else if (elev > -0.575) { corr = 1735 + elev*(-518.2 + elev*(103.4 + elev*(-12.79 + elev*0.711)));
        } else {                    corr = -20.774/te;
        }
        return corr/3600;
    }

    //--------------------SUN TIMES --------------------------
    // times as local clock fraction of the day, NaN when the sun never reaches the angle

    // time in UT minutes from 0h UT of the date when the sun crosses the zenith angle (rising -1, noon 0, setting +1)
    double calcSunEventUTC(double lat, double lon, double jd0, double zenith, int sign) {
        // First guess, noon in UT minutes from longitude alone: 720 - 4·2.35 ≈ 710.6.
        double t = 720 - 4*lon;
        for (int i=0; i<3; i++) {                               // refine at the time found
            double[] decEot = calcSunDecEot(jd0 + t/1440);
            double dec = decEot[0] / DEG_IN_RADIAN;
            double phi = lat / DEG_IN_RADIAN;
            // An acos argument outside -1..1 means the sun never reaches that zenith that day. The
            // NaN then runs through t to the caller.
            double ha = (sign == 0) ? 0 : Math.acos(Math.cos(zenith / DEG_IN_RADIAN)/(Math.cos(phi)*Math.cos(dec)) - Math.tan(phi)*Math.tan(dec));
            t = 720 - 4*(lon - sign*ha*DEG_IN_RADIAN) - decEot[1];
        }
        // Not wrapped: an event on the UT day before or after gives a value below 0 or above 1440.
        return t;
    }

    double calcSunEvent(double lat, double lon, double year, double month, double day, double timezone, double dlstime, double zenith, int sign) {
        double jd0 = calcJD(year, month, day, 0, 0, 0);
        // About 712 UT minutes + 120 = 832, and 832/1440 ≈ 0.578 reads 13:52. The result may fall
        // outside 0..1.
        return (calcSunEventUTC(lat, lon, jd0, zenith, sign) + (timezone + dlstime)*60) / 1440;
    }

    public double calcSunrise(double lat, double lon, double year, double month, double day, double timezone, double dlstime) {
        // 90.833° is the standard sunrise zenith, allowing for refraction and the sun's radius.
        return calcSunEvent(lat, lon, year, month, day, timezone, dlstime, 90.833, -1);
    }

    public double calcSolarNoon(double lat, double lon, double year, double month, double day, double timezone, double dlstime) {
        return calcSunEvent(lat, lon, year, month, day, timezone, dlstime, 90, 0);
    }

    public double calcSunset(double lat, double lon, double year, double month, double day, double timezone, double dlstime) {
        return calcSunEvent(lat, lon, year, month, day, timezone, dlstime, 90.833, 1);
    }

    public double calcDawn(double lat, double lon, double year, double month, double day, double timezone, double dlstime, double solarDepression) {
        // Degrees below the horizon, no refraction added: 6, 12 and 18 give civil, nautical and
        // astronomical twilight.
        return calcSunEvent(lat, lon, year, month, day, timezone, dlstime, 90 + solarDepression, -1);
    }

    public double calcDusk(double lat, double lon, double year, double month, double day, double timezone, double dlstime, double solarDepression) {
        return calcSunEvent(lat, lon, year, month, day, timezone, dlstime, 90 + solarDepression, 1);
    }

    //--------------------HORIZON --------------------------

    // horizon angle at an azimuth, interpolated in the table {azimuths ascending, angles}
    public double getHorizonAngle(double azimuth, double[][] horizonData) {
        // Uses the first column at or above the azimuth; below the first entry it extrapolates.
        // Fewer than two columns, or an azimuth past the last, gives 0.
        for (int i=1; i<horizonData[0].length; i++) {
            if (azimuth <= horizonData[0][i]) {
                double f = (azimuth - horizonData[0][i-1]) / (horizonData[0][i] - horizonData[0][i-1]);
                return horizonData[1][i-1] + f*(horizonData[1][i] - horizonData[1][i-1]);
            }
        }
        return 0;
    }

    //--------------------ENERGY --------------------------
    // clear sky irradiance on a surface (W/m2): beam + isotropic sky diffuse + ground reflection

    public double getTransposition(double lat, double lon, double alt, double paz, double inc, double albedo, double year, double month, double day, double hour, double min, double sec, double zone, double dls) {
        return getTransposition(lat, lon, alt, paz, inc, albedo, year, month, day, hour, min, sec, zone, dls, null);
    }

    // with horizonData, the beam is dropped when the sun is behind the horizon
    public double getTransposition(double lat, double lon, double alt, double paz, double inc, double albedo, double year, double month, double day, double hour, double min, double sec, double zone, double dls, double[][] horizonData) {
        double[] sunPos = calcSunPosition(lat, lon, year, month, day, hour, min, sec, zone, dls, true);
        // At or below the refracted horizon the result is 0, diffuse and ground light included.
        if (sunPos[1] <= 0) {
            return 0;
        }
        double el = sunPos[1] / DEG_IN_RADIAN;
        double incR = inc / DEG_IN_RADIAN;
        double a = alt / 1000;
        double am = 1 / (Math.sin(el) + 0.50572*Math.pow(6.07995 + sunPos[1], -1.6364));      // air mass (Kasten-Young)
        // Sea level with am = 1 gives 1367·0.7 ≈ 957 W/m²; at 1000 m, 1367·(0.86·0.7 + 0.14) ≈
        // 1014.
        double Bn = 1367 * ((1 - 0.14*a)*Math.pow(0.7, Math.pow(am, 0.678)) + 0.14*a);     // beam normal
        double Dh = 0.1 * Bn;                                                              // sky diffuse
        double Gh = Bn*Math.sin(el) + Dh;                                                  // global horizontal
        // Negative when the sun is behind the surface, which max() turns into no beam. At inc 0 it
        // reduces to sin(el), so paz has no effect.
        double cosTheta = Math.cos(el)*Math.sin(incR)*Math.cos((sunPos[0] - paz) / DEG_IN_RADIAN) + Math.sin(el)*Math.cos(incR);
        double beam = Bn * Math.max(0, cosTheta);
        // Only the beam is dropped, and the test uses the refracted elevation.
        if ((horizonData != null) && (sunPos[1] < getHorizonAngle(sunPos[0], horizonData))) {
            beam = 0;
        }
        // A flat surface sees all sky and no ground; a vertical one sees half of each.
        return beam + Dh*(1 + Math.cos(incR))/2 + albedo*Gh*(1 - Math.cos(incR))/2;
    }

    // energy of the day in Wh/m2
    public double getTranspositionDoy(double lat, double lon, double alt, double paz, double inc, double albedo, double year, double month, double day, double zone, double dls) {
        return getTranspositionDoy(lat, lon, alt, paz, inc, albedo, year, month, day, zone, dls, null);
    }

    public double getTranspositionDoy(double lat, double lon, double alt, double paz, double inc, double albedo, double year, double month, double day, double zone, double dls, double[][] horizonData) {
        // 240 midpoint samples of 0.1 h (0.05 to 23.95); W/m² times hours sums to Wh/m².
        double hStep = 0.1;
        double sum = 0;
        for (double h=hStep/2; h<24; h+=hStep) {
            sum += getTransposition(lat, lon, alt, paz, inc, albedo, year, month, day, h, 0, 0, zone, dls, horizonData) * hStep;
        }
        return sum;
    }
};
