// library for calculation of moon position and phase


public class moonCalc{
    double DEG_IN_RADIAN = 57.29577951308232;
    double HRS_IN_RADIAN = 3.819718634205488;

    double  raSun = 0.0;    // right asc of sun in hours
    double  decSun = 0.0;	// declination of sun in degree
    double  raMoon = 0.0;    // right asc of moon in hours
    double  decMoon = 1.0;	// declination of moon in degree
    /**
     * JM must hold the day of year on which each month starts, ascending, with a final entry above
     * any day used; the month loops read JM[m] until it exceeds the day and run off the array
     * otherwise.
     */
    int[] JM = new int[14]; // array for month mapping

    void setJM(int[] J){
        // Copies J into JM; a J longer than 14 entries throws.
        for (int i=0; i<J.length ; i++){ JM[i] = J[i];
        }
    }

    public double[] calcMoonPosition(double lat, double lon, double year, double month, double day, double hours, double minutes, double seconds, double timezone, double dlstime, boolean refractionOn) {

        double longit = lon2longit(lon);
        double hoy = (JM[(int)month-1] + day - 1)*24 + hours + minutes/60 + seconds/3600; // hour of year
        double jd = hoy2julian((int) year, hoy, timezone, dlstime);
        
        lpsun(jd);    // get right asc + decl for sun in hours and degrees in raSun and decSun
        // Result is discarded; only raSun and decSun are needed.
        altit(decSun, lst(jd, longit)-raSun, lat);
        
        lpmoon(jd, lat, lst(jd, longit));    // get right asc + decl for moon in hours and degrees in raMoon and decMoon
        double hMoon = altit (decMoon, lst(jd, longit)-raMoon, lat);

        // azimuth is not calculated
        double azMoon = 0;
        
        // shine is roughly the moon phase (0 new moon, 1 full moon)
        double shine= 0;

        // RA separation folded to 0..12 hours, then scaled to 0..1. Example: sun 2h, moon 20h
        // gives 18, folded to 6, shine 0.5.
        if (raSun>=raMoon){shine = raSun-raMoon;} else {shine = raMoon-raSun;}
        if (shine>12) {shine = 12 - (shine-12);}
        shine /= 12.0;

        double phase = raMoon-raSun;
        // Phase is the moon's RA lead over the sun, 0..24 hours, which tells waxing from waning.
        if (phase<0){ phase += 24;} 
        
         double[] res = {azMoon, hMoon,shine,phase};
         return res;
    }

    void testIt() {

            double lat = 77.5;                         // latitude
            double lon = -67;                       // longitude away from greenwich, - is east
            int year = 2016;
            int zone = -4;
            int dls = 0;
            double dr= 0;
            double lastdr = 2;
            double longit = lon2longit(lon);

            System.out.println("Moon    year:m:d:hh  Sun/Moon height  Sun/Moon angle  moon phase");
            System.out.println("----------------------------------------------------------------");

            // iterate through test day/nights
            for (double hoy=0; hoy < 1000; hoy++){

                    double jd = hoy2julian(year, hoy, zone, dls);
                    lpsun(jd);                                             // get right asc + decl for sun in hours and degrees in raSun and decSun
                    double hSun = altit (decSun, lst(jd, longit)-raSun, lat);                // get sun altitude in degrees
                	lpmoon(jd, lat, lst(jd, longit));                               // get right asc + decl for moon in hours and degrees in raMoon and decMoon
                    double hMoon = altit (decMoon, lst(jd, longit)-raMoon, lat);// get moon altitude in degrees

                	if (raSun>=raMoon){dr = raSun-raMoon;} else {dr = raMoon-raSun;}
                	if (dr>12) {dr = 12 - (dr-12);}
                	dr /= 12.0;

                	// print row (from precalculated data)
                	String txt = "";
                	for (int i=0; i<5; i++){ 
                        // Stars show only while the moon is above the horizon. A dr of 0 still
                        // gives one star.
                        if ((hMoon>0) && (i <= dr*5)) {txt += "*";} else {txt += " ";}
                    }
                	
                	String moon = "";
                	// lastdr of 2 marks the first row, which has no previous value to compare.
                	if (lastdr==2) {                    moon = " ";
                    } else if (dr<0.1) {                moon = "-";
                    } else if (dr>0.9) {                moon = "O";
                    } else if (dr>lastdr) {             moon = ")";
                    } else {                            moon = "(";
                    }

                    double[] res = hoy2date(hoy);
                    String tx = "";
                	if (res[2]<10.0) { tx = " ";}

                	System.out.print(moon + " ");
                	System.out.print(txt + " "+year+":"+(int)res[0]+":"+(int)res[1]+":"+tx+(int)res[2]);
                	System.out.print("  h: "+String.format("%.2f", hSun) + "/" + String.format("%.2f", hMoon));
                	System.out.print("  r: "+String.format("%.1f", raSun) + "/" + String.format("%.1f", raMoon));
                	System.out.println("  p: "+String.format("%.2f", dr));

                    lastdr = dr;
            }

            System.out.println("----------------------------------------------------------------");
            System.out.println("- new moon, ) first quarter, O fullmoon, ( last quarter");
            System.out.println("... done");
	}

	// longitude (degrees from greenwhich) to timezone
	double lon2longit(double lon){
            // Degrees to hours with the sign flipped, e.g. -67 gives 4.47.
            double longit = -lon * 12.0/180.0;
            return longit;
	}

        //------------------HOUR OF YEAR -----------------------------
        // HOUR OF YEAR STUFF
        // time conversions

        // convert hour of year (hoy) to julian date
	double hoy2julian( int year, double hoy, double zone, double dls){

		int doy = (int)Math.floor( hoy / 24);
		int m = 1;
		while ( doy >= JM[m]) { 
            m++; 
        }                       // get mapped month, matching table
		double month = m;
		// Never lets the day drop below 1.
		double day = Math.max( 1, doy-JM[m-1]+1);
		// Turns the local hour of day into UT by subtracting zone and daylight offset, e.g. zone
		// -4 at 10:00 gives 14. A result below 0 or above 24 just shifts the date through calcJD.
		double timenow = hoy - doy*24.0 - zone - dls;
		double jd = calcJD( year, month, day)+ timenow/24.0;   // convert to jd
		return jd;
	}

    // convert year,month,day into julian date
	double calcJD( double year, double month, double day) {

		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counting year.
		if( month <= 2) {
			year = year - 1;
			month = month + 12;
		}

		double A = Math.floor(year/100);
		double B = 2 - A + Math.floor(A/4);
		// Example: 2000-01-01 gives A=19, B=-13, 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5,
		// which is 0h UT.
		double JD = Math.floor(365.25*(year + 4716)) + Math.floor(30.6001*(month+1)) + day + B - 1524.5;

		return JD;
	}

    // convert hour of year (hoy, 0-8759) to mapped month and day
	public double[] hoy2date(double hoy ) {
			
		int doy = (int)Math.floor(hoy / 24);
		// Whole hour of the day; minutes are truncated, not rounded.
		int hh = (int)hoy - doy*24;
		int min = (int) ((hoy - Math.floor(hoy))*60);
			  
		int mm = 1;
		while ( doy >= JM[mm]) { mm++; }                       // get mapped month, matching table
		int dd = doy-JM[mm-1]+1;
		   
		double[] result = new double[4];
		result[0] = mm;
		result[1] = dd;
		result[2] = hh;
		result[3] = min;
		return result;
	}
	
	// convert julian date to time_t  (Unix time)
	double julian2time_t(double jd)   { return (jd - 2440587.5) * 86400; }
	
	// convert time_t (Unix time) to julian date
	double time_t2julian( double t)   { return t / 86400 + 2440587.5; }

    //--------------------SUN STUFF --------------------------
    // Solar position equations
    
    // angle of x,y over the full 360deg circle, in radian
    private double atan_circ(double x, double y)
    {
        double theta;

        if (x == 0.0) {
            if (y > 0.0){ theta = Math.PI / 2;        // 90deg
            } else if (y < 0.0) { theta = 1.5 * Math.PI;    // 270deg
            } else { theta = 0.0; }                   // y=0, x=0->0deg
                        
        } else {
            theta = Math.atan(y / x);
        }
                    
        // Puts the angle into the correct quadrant, so the result is always within 0 to 2*PI.
        if (x < 0.0) {
            theta += Math.PI;
        }
        if (theta < 0.0) {
            theta += 2 * Math.PI;
        }
        return theta;
    }

    
	// returns altitude in degrees
	double altit(double dec, double ha, double lat){
		dec = dec / DEG_IN_RADIAN;
		ha  = ha / HRS_IN_RADIAN;
		lat = lat / DEG_IN_RADIAN;
		// Takes dec and lat in degrees and ha in hours. Returns -90..90 degrees.
		double h = DEG_IN_RADIAN * Math.asin(Math.cos(dec)*Math.cos(ha)*Math.cos(lat)+Math.sin(dec)*Math.sin(lat));
		return h;
	}

    //----------------- TIME ---------------
	
	// Local Sidereal Time
	// returns hour of day (fraction)
	static double lst(double jd, double longit) {
		// A Julian day starts at noon, so this splits jd into the preceding 0h UT and the UT
		// fraction of the day. The (long) cast truncates toward zero, so it holds only for
		// positive jd.
		long jdin = (long)jd;
		double jdint = jdin;
		double jdfrac = jd - jdint;
		double jdmid, ut;
		if (jdfrac < 0.5) {
			jdmid = jdint - 0.5;
			ut = jdfrac + 0.5;
		} else {
			jdmid = jdint + 0.5;
			ut = jdfrac - 0.5;
		}
		double t,sid_g;
		t = (jdmid-2451545) / 36525;
		sid_g = 24110.54841 + 8640184.812866 * t + 0.093104 * t * t - 0.0000062 * t * t * t;
		sid_g /= 86400;
		long sid_int = (long) sid_g;
		sid_g = sid_g - sid_int;
		// Adds the sidereal advance since 0h UT and the observer's longitude, both in days, before
		// keeping the fraction.
		sid_g = sid_g + 1.0027379093 * ut - longit / 24;
		sid_int = (long) sid_g;
		sid_g = (sid_g - sid_int) * 24;
		// A west-of-Greenwich longit can leave a negative fraction; one +24 brings it into 0..24.
		if (sid_g < 0) {
			sid_g = sid_g + 24;
		}
		return sid_g;
	}
	
    // Moon position equations

    void lpmoon(double jd, double lat, double sid) {
        double lambda, beta, distance, rad_lat,rad_lst, pie, l,m,n,x,y,z,alpha,delta, T,topo_dist;
        
        // calculate moon position:
        	
        T = (jd-2451545) / 36525;
        lambda = 218.32+481267.883*T+(6.29*Math.sin((134.9+477198.85*T)/DEG_IN_RADIAN)) -(1.27*Math.sin((259.2-413335.38*T)/DEG_IN_RADIAN))
            +(0.66*Math.sin((235.7+890534.23*T)/DEG_IN_RADIAN))+(0.21*Math.sin((269.9+954397.7*T)/DEG_IN_RADIAN)) -(0.19*Math.sin((357.5+35999.05*T)/DEG_IN_RADIAN))
            -(0.11*Math.sin((186.6+966404.05*T)/DEG_IN_RADIAN)) ;
        lambda = lambda /  DEG_IN_RADIAN;
        beta = 5.13*Math.sin((93.3+483202.03*T)/DEG_IN_RADIAN) + 0.28*Math.sin((228.2+960400.87*T)/DEG_IN_RADIAN) -0.28*Math.sin((318.3+6003.18*T)/DEG_IN_RADIAN)
            -0.17*Math.sin((217.6-407332.2*T) /DEG_IN_RADIAN); 
            
        beta = beta / DEG_IN_RADIAN;
        pie = 0.9508 + 0.0518*Math.cos((134.9+477198.85*T)/DEG_IN_RADIAN) + 0.0095*Math.cos((259.2-413335.38*T)/DEG_IN_RADIAN) +
            0.0078*Math.cos((235.7+890534.23*T)/DEG_IN_RADIAN) + 0.0028*Math.cos((269.9+954397.7*T)/DEG_IN_RADIAN);
        pie = pie / DEG_IN_RADIAN;
        distance = 1/Math.sin(pie);
            
        l = Math.cos(beta) * Math.cos(lambda) ;
        // 0.9175 and 0.3978 are cos and sin of the obliquity, turning ecliptic into equatorial
        // coordinates.
        m = 0.9175 * Math.cos(beta) * Math.sin(lambda) -0.3978  * Math.sin(beta);
        n = 0.3978  * Math.cos(beta) * Math.sin(lambda) + 0.9175  * Math.sin(beta);
        x = l * distance;
        y = m * distance;
        z = n * distance;

        // observer's location 
        rad_lat = lat / DEG_IN_RADIAN;
        rad_lst = sid / HRS_IN_RADIAN;
        // Subtracts the observer's position on a unit Earth to get the moon as seen from the
        // surface (topocentric). Distance is in Earth radii from the parallax.
        x -= Math.cos(rad_lat)*Math.cos(rad_lst);
        y -= Math.cos(rad_lat)*Math.sin(rad_lst);
        z -= Math.sin(rad_lat);
               
        topo_dist = Math.sqrt(x*x + y*y + z*z);
        l = x / topo_dist;
        m = y / topo_dist;
        n = z / topo_dist;
        alpha = atan_circ(l,m);
        delta = Math.asin(n);

        raMoon = alpha * HRS_IN_RADIAN;

        decMoon = delta * DEG_IN_RADIAN;
   } 

    void lpsun(double jd){
    	double L, g, lambda, epsilon,n,X,Y,Z;
        	
    	// calculate sun position:
    	n = jd - 2451545 ;
    	// n is days since J2000.0; L is the mean longitude and g the mean anomaly, in degrees.
    	L = 280.46 + 0.9856474*n;
    	g = 357.528 + 0.9856003*n;
    	g = g / DEG_IN_RADIAN;
    	lambda = L + 1.915*Math.sin(g) + 0.020*Math.sin(2*g);
    	lambda = lambda / DEG_IN_RADIAN;
    	epsilon =  23.439 - 0.0000004*n;
    	epsilon = epsilon / DEG_IN_RADIAN;
           
    	X = Math.cos(lambda);
    	Y = Math.cos(epsilon) * Math.sin(lambda);
    	Z = Math.sin(epsilon) * Math.sin(lambda);
    	raSun = atan_circ(X, Y) * HRS_IN_RADIAN;
    	decSun = Math.asin(Z) * DEG_IN_RADIAN;
    }

}
