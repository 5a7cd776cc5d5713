/*
 * Converts between thermocouple millivolts and temperature with piecewise polynomials held in
 * static tables, one set per type for each direction. setTCGroup picks the tables for a type and
 * wraps them in two TCGroup objects: tcV2TData maps millivolts to temperature and tcT2VData maps
 * temperature to millivolts. Each TCGroup finds the segment whose break points hold the input and
 * evaluates that segment's polynomial through MatSupport.polyCalc. milliVoltsToTempIterative
 * refines the direct conversion by Newton's method on the temperature-to-millivolt curve, taking
 * the slope from linearizePrime. Inputs outside a group's break points yield 0.0 rather than an
 * error.
 */
package com.altavia.matpackjava;

public class TCLin {

	/**
	 * Type codes double as indexes into tcString and are the values setTCGroup switches on;
	 * getTCString accepts only 0 through TC_TYPE_T.
	 */
	public static final int TC_TYPE_J = 0;
	public static final int TC_TYPE_B = 1;
	public static final int TC_TYPE_E = 2;
	public static final int TC_TYPE_K = 3;
	public static final int TC_TYPE_N = 4;
	public static final int TC_TYPE_R = 5;
	public static final int TC_TYPE_S = 6;
	public static final int TC_TYPE_T = 7;

	/**
	 * Indexed by the type codes; the trailing empty entries are never reached through getTCString,
	 * whose bound stops at index 7.
	 */
	public static final String tcString[] = {"J","B","E","K","N","R","S","T","","","",};

	/**
	 * Each type has a T2V set (temperature in, millivolts out) and a V2T set (millivolts in,
	 * temperature out), each a Ranges, Orders and Coef triple. Ranges holds the segment break
	 * points and has one more entry than Orders. Since -0.0 compares equal to 0.0, a temperature
	 * of 0 falls in the first B segment.
	 */
	static double [] bT2VRanges = 
		{-0.0,
		630.615,
		1820.0}; 

	/**
	 * Number of coefficients used per segment, so segment 0 reads rows 0 to 6 and segment 1 reads
	 * rows 0 to 8 of bT2VCoef.
	 */
	static int [] bT2VOrders = 
		{7,9}; 

	/**
	 * Rows are powers and columns are segments; a segment with fewer terms than rows is padded
	 * with 0.0, which linearize never reads because it stops at that segment's order.
	 */
	static double[][] bT2VCoef = 
		{{0.0, -3.8938168621},
		{-0.00024650818346, 0.02857174747},
		{5.9040421171e-06, -8.4885104785e-05},
		{-1.3257931636e-09, 1.5785280164e-07},
		{1.5668291901e-12, -1.6835344864e-10},
		{ -1.6944529240e-15, 1.1109794013e-13},
		{6.2990347094e-19, -4.4515431033e-17},
		{0.0, 9.8975640821e-21},
		{0.0, -9.3791330289e-25}}; 

	static double [] eT2VRanges = 
		{-270.000,
		0.0, 
		1000.000}; 

	static int [] eT2VOrders = 
		{14,11}; 

	static double[][] eT2VCoef = 
		{{0.000000000000E+00,0.000000000000E+00 },
		{5.866550870800E-02,5.866550871000E-02 },
		{4.541097712400E-05,4.503227558200E-05 },
		{-7.799804868600E-07,2.890840721200E-08 },
		{-2.580016084300E-08,-3.305689665200E-10 },
		{-5.945258305700E-10,6.502440327000E-13 },
		{-9.321405866700E-12,-1.919749550400E-16 },
		{-1.028760553400E-13,-1.253660049700E-18 },
		{-8.037012362100E-16,2.148921756900E-21 },
		{-4.397949739100E-18,-1.438804178200E-24 },
		{-1.641477635500E-20,3.596089948100E-28 },
		{-3.967361951600E-23,0.000000000000E+00 },
		{-5.582732872100E-26,0.000000000000E+00 },
		{-3.465784201300E-29,0.000000000000E+00 }
	};

	static double [] jT2VRanges = 
		{ -210.000,
		760.000, 
		1200.000}; 

	static int [] jT2VOrders = 
		{9,6}; 

	static double[][] jT2VCoef = 
		{{0.000000000000E+00,2.964562568100E+02 },
		{5.038118781500E-02,-1.497612778600E+00 },
		{3.047583693000E-05,3.178710392400E-03 },
		{-8.568106572000E-08,-3.184768670100E-06 },
		{1.322819529500E-10,1.572081900400E-09 },
		{-1.705295833700E-13,-3.069136905600E-13 },
		{2.094809069700E-16,0.000000000000E+00 },
		{-1.253839533600E-19,0.000000000000E+00 },
		{1.563172569700E-23,0.000000000000E+00 }
	};

	static double [] kT2VRanges = 
		{ -270.000,
		0.0, 
		1372.000 }; 

	static int [] kT2VOrders = 
		{ 11,10 }; 

	// terms of the exponential correction added to the K type T2V curve above 0 degrees
	static double [] kT2VExp =
		{ 0.118597600000e+00,
		-0.118343200000e-03,
		0.126968600000e+03 };

	static double[][] kT2VCoef = 
		{{0.000000000000E+00,-1.760041368600E-02 },
		{3.945012802500E-02,3.892120497500E-02 },
		{2.362237359800E-05,1.855877003200E-05 },
		{-3.285890678400E-07,-9.945759287400E-08 },
		{-4.990482877700E-09,3.184094571900E-10 },
		{-6.750905917300E-11,-5.607284488900E-13 },
		{-5.741032742800E-13,5.607505905900E-16 },
		{-3.108887289400E-15,-3.202072000300E-19 },
		{-1.045160936500E-17,9.715114715200E-23 },
		{-1.988926687800E-20,-1.210472127500E-26 },
		{-1.632269748600E-23,0.000000000000E+00 }
	};

	static double [] nT2VRanges = 
		{-270.000,
		0.0, 
		1300.000}; 

	static int [] nT2VOrders = 
		{9,11}; 

	static double[][] nT2VCoef = 
		{{0.000000000000E+00,0.000000000000E+00 },
		{2.615910596200E-02,2.592939460100E-02 },
		{1.095748422800E-05,1.571014188000E-05 },
		{-9.384111155400E-08,4.382562723700E-08 },
		{-4.641203975900E-11,-2.526116979400E-10 },
		{-2.630335771600E-12,6.431181933900E-13 },
		{-2.265343800300E-14,-1.006347151900E-15 },
		{-7.608930079100E-17,9.974533899200E-19 },
		{-9.341966783500E-20,-6.086324560700E-22 },
		{0.000000000000E+00,2.084922933900E-25 },
		{0.000000000000E+00,-3.068219615100E-29 }
	};

	/**
	 * Four break points give three segments, matching the three entries of rT2VOrders and the
	 * three columns of rT2VCoef.
	 */
	static double [] rT2VRanges = 
		{-50.0,
		1064.180, 
		1664.500,
		1768.100}; 

	static int [] rT2VOrders = 
		{10,6,5}; 

	static double[][] rT2VCoef = 
		{{0.0,2.951579253160E+00,1.522321182090E+02 },
		{5.289617297650E-03,-2.520612513320E-03,-2.688198885450E-01 },
		{1.391665897820E-05,1.595645018650E-05,1.712802804710E-04 },
		{-2.388556930170E-08,-7.640859475760E-09,-3.458957064530E-08 },
		{3.569160010630E-11,2.053052910240E-12,-9.346339710460E-15 },
		{-4.623476662980E-14,-2.933596681730E-16,0.000000000000E+00 },
		{5.007774410340E-17,0.000000000000E+00,0.000000000000E+00 },
		{-3.731058861910E-20,0.000000000000E+00,0.000000000000E+00 },
		{1.577164823670E-23,0.000000000000E+00,0.000000000000E+00 },
		{-2.810386252510E-27,0.000000000000E+00,0.000000000000E+00 }
	};

	static double [] sT2VRanges = 
		{ -50.0,
		1064.180, 
		1664.500,
		1768.100}; 

	static int [] sT2VOrders = 
		{9,5,5}; 

	static double[][] sT2VCoef = 
		{{0.0,  1.329004440850E+00,  1.466282326360E+02 },
		{5.403133086310E-03,  3.345093113440E-03, -2.584305167520E-01 },
		{1.259342897400E-05,  6.548051928180E-06,  1.636935746410E-04 },
		{-2.324779686890E-08, -1.648562592090E-09, -3.304390469870E-08 },
		{3.220288230360E-11,  1.299896051740E-14, -9.432236906120E-15 },
		{-3.314651963890E-14, 0.000000000000E+00,  0.000000000000E+00 },
		{2.557442517860E-17,  0.000000000000E+00,  0.000000000000E+00 },
		{-1.250688713930E-20, 0.000000000000E+00,  0.000000000000E+00 },
		{2.714431761450E-24,  0.000000000000E+00,  0.000000000000E+00 }
	};

	static double [] tT2VRanges = 
		{ -270.000,
		0.0, 
		400.000}; 

	static int [] tT2VOrders = 
		{15,9}; 

	static double[][] tT2VCoef = 
		{{0.000000000000E+00,0.000000000000E+00 },
		{3.874810636400E-02,3.874810636400E-02 },
		{4.419443434700E-05,3.329222788000E-05 },
		{1.184432310500E-07,2.061824340400E-07 },
		{2.003297355400E-08,-2.188225684600E-09 },
		{9.013801955900E-10,1.099688092800E-11 },
		{2.265115659300E-11,-3.081575877200E-14 },
		{3.607115420500E-13,4.547913529000E-17 },
		{3.849393988300E-15,-2.751290167300E-20 },
		{2.821352192500E-17,0.000000000000E+00 },
		{1.425159477900E-19,0.000000000000E+00 },
		{4.876866228600E-22,0.000000000000E+00 },
		{1.079553927000E-24,0.000000000000E+00 },
		{1.394502706200E-27,0.000000000000E+00 },
		{7.979515392700E-31,0.000000000000E+00 }
	};

	static double [] jV2TRanges = 
		{ -8.095, 
		0.000, 
		42.919,
		69.553 }; 

	static int [] jV2TOrders = 
		{9,8,6}; 

	static double[][] jV2TCoef =
		{{0.000000E+00,0.000000E+00,-3.11358187E+03},
		{1.9528268E+01,1.978425E+01,3.00543684E+02},
		{-1.2286185E+00,-2.001204E-01,-9.9477323E+00},
		{-1.0752178E+00,1.036969E-02,1.7027663E-01},
		{-5.9086933E-01,-2.549687E-04,-1.43033468E-03},
		{-1.7256713E-01,3.585153E-06,4.73886084E-06},
		{-2.8131513E-02,-5.344285E-08,0.000000000E+00},
		{-2.396337E-03,5.09989E-10,0.000000000E+00},
		{-8.3823321E-05,0.000000E+00,0.000000000E+00}};

	/**
	 * The B millivolt range starts above zero, so getMinMilliVolts for type B is 0.291 and smaller
	 * inputs convert to 0.0.
	 */
	static double [] bV2TRanges = 
		{0.29100, 
		2.43100, 
		13.820}; 

	static int [] bV2TOrders = 
		{9,9}; 

	static double[][] bV2TCoef =
		{{9.8423321E+01,2.1315071E+02},
		{6.99715E+02,2.8510504E+02},
		{-8.4765304E+02,-5.2742887E+01},
		{1.0052644E+03,9.9160804E+00},
		{-8.3345952E+02,-1.2965303E+00},
		{4.5508542E+02,1.119587E-01},
		{-1.5523037E+02,-6.0625199E-03},
		{2.988675E+01,1.8661696E-04},
		{-2.474286E+00,-2.4878585E-06}};

	static double [] eV2TRanges = 
		{ -8.825, 
		0.000, 
		76.373}; 

	static int [] eV2TOrders = 
		{9,10}; 

	static double[][] eV2TCoef =
		{{0.000000E+00,0.000000E+00},
		{1.6977288E+01,1.7057035E+01},
		{-4.351497E-01,-2.3301759E-01},
		{-1.5859697E-01,6.5435585E-03},
		{-9.2502871E-02,-7.3562749E-05},
		{-2.6084314E-02,-1.7896001E-06},
		{-4.1360199E-03,8.4036165E-08},
		{-3.403403E-04,-1.3735879E-09},
		{-1.156489E-05,1.0629823E-11},
		{0.000000000E+00,-3.2447087E-14}};

	static double [] nV2TRanges = 
		{-3.99, 
		0.0, 
		20.613,
		47.513 }; 

	static int [] nV2TOrders = 
		{10,8,6}; 

	static double[][] nV2TCoef = 
		{{0.000000E+00,0.000000E+00,1.972485000E+01},
		{3.8436847E+01,3.86896E+01,3.300943000E+01},
		{1.1010485E+00,-1.08267E+00,-3.915159000E-01},
		{5.2229312E+00,4.70205E-02,9.855391000E-03},
		{7.2060525E+00,-2.12169E-06,-1.274371000E-04},
		{5.8488586E+00,-1.17272E-04,7.767022000E-07},
		{2.7754916E+00,5.3928E-06,0.000000000E+00},
		{7.7075166E-01,-7.98156E-08,0.000000000E+00},
		{1.1582665E-01,0.000000000E+00,0.000000000E+00},
		{7.3138868E-03,0.000000000E+00,0.000000000E+00}};

	static double [] kV2TRanges = 
		{-5.891, 
		0.000, 
		20.644,
		54.886}; 

	static int [] kV2TOrders = 
		{9,10,7}; 

	static double[][] kV2TCoef =
		{{0.000000E+00,0.000000E+00,-1.318058000E+02},
		{2.5173462E+01,2.508355E+01,4.830222000E+01},
		{-1.1662878E+00,7.860106E-02,-1.646031000E+00},
		{-1.0833638E+00,-2.503131E-01,5.464731000E-02},
		{-8.977354E-01,8.31527E-02,-9.650715000E-04},
		{-3.7342377E-01,-1.228034E-02,8.802193000E-06},
		{-8.6632643E-02,9.804036E-04,-3.110810000E-08},
		{-1.0450598E-02,-4.41303E-05,0.000000000E+00},
		{-5.1920577E-04,1.057734E-06,0.000000000E+00},
		{0.000000000E+00,-1.052755E-08,0.000000000E+00}};

	/**
	 * Five break points give four millivolt segments for R, one more than its temperature tables.
	 */
	static double [] rV2TRanges =
		{-0.226, 
		1.923, 
		11.361,
		19.739,
		21.103}; 

	static int [] rV2TOrders = 
		{11,10,6,5}; 

	static double[][] rV2TCoef =
		{{0.0,1.334584505E+01,-8.199599416E+01,3.406177836E+04},
		{1.889138000E+02,1.472644573E+02,1.553962042E+02,-7.023729171E+03},
		{-9.383529000E+01,-1.844024844E+01,-8.342197663E+00,5.582903813E+02},
		{1.306861900E+02,4.031129726E+00,4.279433549E-01,-1.952394635E+01},
		{-2.270358000E+02,-6.249428360E-01,-1.191577910E-02,2.560740231E-01},
		{3.514565900E+02,6.468412046E-02,1.492290091E-04,0.000000000E+00},
		{-3.895390000E+02,-4.458750426E-03,0.000000000E+00,0.000000000E+00},
		{2.823947100E+02,1.994710149E-04,0.000000000E+00,0.000000000E+00},
		{-1.260728100E+02,-5.313401790E-06,0.000000000E+00,0.000000000E+00},
		{3.135361100E+01,6.481976217E-08,0.000000000E+00,0.000000000E+00},
		{-3.318776900E+00,0.000000000E+00,0.000000000E+00,0.000000000E+00}};

	static double [] sV2TRanges = 
		{-0.235, 
		1.874, 
		10.332,
		17.536,
		18.693}; 

	static int [] sV2TOrders =
		{10,10,6,5}; 

	static double[][] sV2TCoef =
		{{0.0,1.291507177E+01,-8.087801117E+01,5.333875126E+04},
		{1.849494600E+02,1.466298863E+02,1.621573104E+02,-1.235892298E+04},
		{-8.005040620E+01,-1.534713402E+01,-8.536869453E+00,1.092657613E+03},
		{1.022374300E+02,3.145945973E+00,4.719686976E-01,-4.265693686E+01},
		{-1.522485920E+02,-4.163257839E-01,-1.441693666E-02,6.247205420E-01},
		{1.888213430E+02,3.187963771E-02,2.081618890E-04,0.000000000E+00},
		{-1.590859410E+02,-1.291637500E-03,0.000000000E+00,0.000000000E+00},
		{8.230278800E+01,2.183475087E-05,0.000000000E+00,0.000000000E+00},
		{-2.341819440E+01,-1.447379511E-07,0.000000000E+00,0.000000000E+00},
		{2.797862600E+00,8.211272125E-09,0.000000000E+00,0.000000000E+00}};

	static double [] tV2TRanges = 
		{-5.603, 
		0.000, 
		20.872}; 

	static int [] tV2TOrders = 
		{8,7}; 

	static double[][] tV2TCoef =
		{{0.000000E+00,0.000000E+00},
		{2.5949192E+01,2.5928E+01},
		{-2.1316967E-01,-7.602961E-01},
		{7.9018692E-01,4.637791E-02},
		{4.2527777E-01,-2.165394E-03},
		{1.3304473E-01,6.048144E-05},
		{2.0241446E-02,-7.293422E-07},
		{1.2668171E-03,0.000000000E+00}};

	/**
	 * An inner class rather than a static one, so linearize and linearizePrime can compare
	 * themselves with the outer tcT2VData when adding the K exponential term.
	 */
	class TCGroup {

		int tcType = 0;   // holds the thermocouple type defined by class
		// can be one of following (see above):
		// TC_TYPE_J,
		// TC_TYPE_B,
		// TC_TYPE_E,
		// TC_TYPE_K,
		// TC_TYPE_N,
		// TC_TYPE_R,
		// TC_TYPE_S,
		// TC_TYPE_T

		// coefficients[power][range segment]
		public double[][] coefficients = null;
		/**
		 * eqnOrders[k] is how many coefficient rows segment k uses and must not exceed the row
		 * count of coefficients.
		 */
		public int[] eqnOrders = null;
		/**
		 * Ascending segment limits; this array must have exactly one more entry than eqnOrders,
		 * and its first and last values are what the getMin and getMax methods report.
		 */
		public double[] breakPoints = null;

		public TCGroup(int tct,double[][] x,double bpoints[],int[]orders) {

			tcType = tct;
			// clone copies only the outer array, so the row arrays remain the static tables shared
			// by every TCGroup built from them.
			coefficients = x.clone();
			breakPoints = bpoints.clone();
			eqnOrders = orders.clone();

		}

		public double linearize(double v) {
			double result = 0.0;
			double[] coef = null;
			int index = -1;
			for(int i=0;i<breakPoints.length-1;i++)  // one less index than break points
			{
				// Both ends are inclusive, so a value on an inner break point goes to the lower
				// segment; for example, J temperature 760 uses segment 0, not segment 1.
				if(v >= breakPoints[i] && v <= breakPoints[i+1])
				{
					index = i;
					break;
				}
			}
			// index stays -1 when v lies outside every segment, and the method then returns 0.0.
			if(index >= 0)
			{
				int order = eqnOrders[index];
				coef = new double[order];
				for(int j=0;j<order;j++)
				{
					// coef[j] is the term of power j for this segment; for K temperature 500,
					// index is 1 and order is 10, so rows 0 to 9 of column 1 are taken.
					coef[j] = coefficients[j][index];
				}
				// Passes order-1, the highest power present in coef.
				result = MatSupport.polyCalc(v,coef,order-1);
				// special case for K Type thermocouple T2V; the millivolt to temperature group has
				// no exponential term
				if(tcType == TC_TYPE_K && index == 1 && this == tcT2VData)
				{        		
					// Adds a*exp(b*(v-c)^2), with a, b and c taken from kT2VExp in that order.
					result += kT2VExp[0]*Math.exp(kT2VExp[1]*(v-kT2VExp[2])*(v-kT2VExp[2]));
				}

			}
			return result;
		}

		/**
		 * Derivative of linearize with respect to v, with the same segment search and the same 0.0
		 * result outside the break points.
		 */
		public double linearizePrime(double v) {
			double result = 0.0;
			double[] coef = null;
			int index = -1;
			for(int i=0;i<breakPoints.length-1;i++)  // one less index than break points
			{
				if(v >= breakPoints[i] && v <= breakPoints[i+1])
				{
					index = i;
					break;
				}
			}
			if(index >= 0)
			{
				// Differentiating drops the constant term, so one fewer coefficient is needed.
				int order = eqnOrders[index] - 1;
				coef = new double[order];
				for(int j=1;j<=order;j++)
				{
					// Power rule: the term coefficient j times v^j becomes j times coefficient j
					// at power j-1, and the constant row 0 is skipped.
					coef[j-1] = coefficients[j][index]*j;
				}
				result = MatSupport.polyCalc(v,coef,order-1);
				// special case for K Type thermocouple T2V; the millivolt to temperature group has
				// no exponential term
				if(tcType == TC_TYPE_K && index == 1 && this == tcT2VData)
				{
					// Chain rule on the exponential term gives a*2b(v-c)*exp(b*(v-c)^2).
					result += kT2VExp[0]*2*kT2VExp[1]*(v-kT2VExp[2])*Math.exp(kT2VExp[1]*(v-kT2VExp[2])*(v-kT2VExp[2]));
				}
			}
			return result;
		}

	}

	/**
	 * Type last passed to setTCGroup; it is kept even when the value matches no case and the J
	 * tables are used.
	 */
	int tcType = TC_TYPE_J;  // default to J type


	/**
	 * Rebuilt by every setTCGroup call; milliVoltsToTemp and the millivolt limits read it.
	 */
	TCGroup tcV2TData = null;
	/**
	 * Temperature-to-millivolt group, read by tempToMilliVolts, the temperature limits and the
	 * Newton search.
	 */
	TCGroup tcT2VData = null;



	/**
	 * Builds the J type groups.
	 */
	public TCLin() {

		setTCGroup(tcType);

	}

	public TCLin(int tct) {

		setTCGroup(tct);

	}


	/**
	 * Replaces both groups with new ones for the given type; the two switches have the same cases,
	 * so the two groups always agree in type.
	 */
	public void setTCGroup(int tct) {

		tcType = tct;   // set members based on thermocouple type

		switch(tct)
		{
		case TC_TYPE_J:
			tcV2TData = new TCGroup(tct,jV2TCoef,jV2TRanges,jV2TOrders);
			break;
		case TC_TYPE_B:
			tcV2TData = new TCGroup(tct,bV2TCoef,bV2TRanges,bV2TOrders);
			break;
		case TC_TYPE_E:
			tcV2TData = new TCGroup(tct,eV2TCoef,eV2TRanges,eV2TOrders);
			break;

		case TC_TYPE_K:
			tcV2TData = new TCGroup(tct,kV2TCoef,kV2TRanges,kV2TOrders);
			break;

		case TC_TYPE_N:
			tcV2TData = new TCGroup(tct,nV2TCoef,nV2TRanges,nV2TOrders);
			break;

		case TC_TYPE_R:
			tcV2TData = new TCGroup(tct,rV2TCoef,rV2TRanges,rV2TOrders);
			break;
		case TC_TYPE_S:
			tcV2TData = new TCGroup(tct,sV2TCoef,sV2TRanges,sV2TOrders);
			break;

		case TC_TYPE_T:
			tcV2TData = new TCGroup(tct,tV2TCoef,tV2TRanges,tV2TOrders);
			break;


		// Unknown codes fall back to the J tables, but tcType keeps the unknown value, so
		// getTcType returns it and getTCString gives an empty string for it.
		default:
			tcV2TData = new TCGroup(tct,jV2TCoef,jV2TRanges,jV2TOrders);
			break;

		}


		switch(tct)
		{
		case TC_TYPE_J:
			tcT2VData = new TCGroup(tct,jT2VCoef,jT2VRanges,jT2VOrders);
			break;
		case TC_TYPE_B:
			tcT2VData = new TCGroup(tct,bT2VCoef,bT2VRanges,bT2VOrders);
			break;
		case TC_TYPE_E:
			tcT2VData = new TCGroup(tct,eT2VCoef,eT2VRanges,eT2VOrders);
			break;

		case TC_TYPE_K:
			tcT2VData = new TCGroup(tct,kT2VCoef,kT2VRanges,kT2VOrders);
			break;

		case TC_TYPE_N:
			tcT2VData = new TCGroup(tct,nT2VCoef,nT2VRanges,nT2VOrders);
			break;

		case TC_TYPE_R:
			tcT2VData = new TCGroup(tct,rT2VCoef,rT2VRanges,rT2VOrders);
			break;
		case TC_TYPE_S:
			tcT2VData = new TCGroup(tct,sT2VCoef,sT2VRanges,sT2VOrders);
			break;

		case TC_TYPE_T:
			tcT2VData = new TCGroup(tct,tT2VCoef,tT2VRanges,tT2VOrders);
			break;


		default:
			tcT2VData = new TCGroup(tct,jT2VCoef,jT2VRanges,jT2VOrders);
			break;

		}

	}



	/**
	 * Direct polynomial conversion; returns 0.0 when mv lies outside getMinMilliVolts to
	 * getMaxMilliVolts.
	 */
	public  double milliVoltsToTemp(double mv)
	{
		double result = 0.0;

		result = tcV2TData.linearize(mv);

		return result;

	}


	/**
	 * Returns 0.0 for temperatures outside getMinTemp to getMaxTemp.
	 */
	public  double tempToMilliVolts(double temp)
	{
		double result = 0.0;


		result =  tcT2VData.linearize(temp);

		return result;

	}

	public double getMinMilliVolts()
	{

		// First break point of the millivolt group, for example -8.095 for type J.
		return tcV2TData.breakPoints[0];

	}

	public double getMaxMilliVolts()
	{

		// Last break point of the millivolt group, for example 69.553 for type J.
		return tcV2TData.breakPoints[tcV2TData.breakPoints.length-1];

	}

	public double getMinTemp()
	{

		// For example, -210 for type J.
		return tcT2VData.breakPoints[0];

	}

	public double getMaxTemp()
	{

		// For example, 1200 for type J.
		return tcT2VData.breakPoints[tcT2VData.breakPoints.length-1];

	}


	/**
	 * Has the same effect as setTCGroup, which repeats this assignment.
	 */
	public void setTcType(int value) {
		tcType = value;
		setTCGroup(tcType);

	}

	public int getTcType() {
		return tcType;
	}

	// difference between the millivolts at temperature t and the target v
	double afunction(double t,double v)
	{
		double result = 0.0;

		// Its zero in t is the temperature that produces v, which is the root newtonRoots2 looks
		// for; outside the temperature range linearize yields 0.0, so this returns -v.
		result = tcT2VData.linearize(t) - v;

		return result;
	}


	// slope of the temperature to millivolts curve at temperature t
	double afunctionprime(double t)
	{
		double result = 0.0;

		// Also the derivative of afunction in t, since v is constant there.
		result = tcT2VData.linearizePrime(t);

		return result;
	}

	public  double milliVoltsToTempIterative(double mv,double tolerance)  // iterative method opposed to direct linearize
	{
		double result = 0.0;
		double initialGuess;
		// One-element arrays let newtonRoots2 hand back the residual and an error code.
		double vAtRoot[] = {0.0};
		int error[] = new int[1];

		initialGuess = milliVoltsToTemp(mv);

		// Starts from the direct result and allows 10 Newton steps; the residual and error code
		// are discarded, and the result is 0.0 when the search stops without converging. For J
		// with mv 0, the direct result is 0.0, so the first pass sets error 1 and 0.0 comes back.
		result = newtonRoots2(initialGuess,mv,tolerance,10,vAtRoot,error);

		return result;
	}


	// Newton's method root search of afunction starting at x1
	double newtonRoots2(double x1,double offset, double tolerance, int maxIterations,
			double valueAtRoot[], int error[]) {


		// Serves both as the floor for the tolerance and as the threshold for treating X or the
		// slope as zero.
		double nearzero = 1.0e-10;
		double result = 0.0;
		double FPX;
		double X;
		double FX;
		boolean done = false;
		int i = 0;
		double tol;
		double lastX;

		error[0] = 0;
		X = x1;

		// FX at the start point feeds the first step; later values come from the new X inside the
		// loop.
		FX = afunction(X,offset);

		tolerance = Math.abs(tolerance);  // Get absolute value of the tolerance
		if (tolerance < nearzero) {
			tolerance = nearzero;
		}

		/* Iterate */
		do {
			// Error 1 ends the loop when X is within 1e-10 of zero, which also stops a search that
			// starts at exactly 0.0.
			if (Math.abs(X) < nearzero) {
				error[0] = 1; /* X is too close to zero */
			}
			else {
				/* Calculate first derivative of function at current
       X value. If the derivative has a zero slope, then the function
       has a critical point (a local maximum or minimum) at
       value X. Since Newton's method uses the derivative to find
       a new trial X, we check here for that condition. */

				FPX = afunctionprime(X);
				// Error 2 also arises when X leaves the temperature range, because linearizePrime
				// then returns 0.0.
				if (Math.abs(FPX) < nearzero) {
					error[0] = 2; /* FPX expression was divided by zero */
				}
				else  /* Get a new X value, and see if we are done */ {
					lastX = X;
					// Newton step: move X to where the tangent at X crosses zero.
					X = lastX - FX / FPX;

					FX = afunction(X,offset);   // get the value of the function whoes root is being searched for at the new X value

					/* test that new trial X is within specified tolerance of root */

					tol = Math.abs(X - lastX);      // is the X (temperature) value delta is acceptable

					// Convergence is judged on the step size in X, not on FX; result is assigned
					// only here, so any other exit returns 0.0.
					if (tol <= tolerance) {
						done = true;
						result =  X;
						valueAtRoot[0] =  afunction(X,offset);
					}
					// Only completed steps are counted; error exits leave i unchanged, and the
					// loop condition then ends the loop.
					i++;    // count this iteration
				}       /* If not done, iterate */
			}
		} while (!done && i != maxIterations && error[0] == 0);
		// Running out of steps sets error 3; result is still 0.0 unless the last step converged.
		if (i == maxIterations) {
			error[0] = 3; /* number iterations exceeded */
		}
		return result;
	}


	public static String getTCString(int tctype)
	{
		String result = "";



		// Codes outside 0 to TC_TYPE_T return an empty string.
		if(tctype >= 0 && tctype <= TC_TYPE_T)
		{

			result = tcString[tctype];
		}

		return result;
	}


}
