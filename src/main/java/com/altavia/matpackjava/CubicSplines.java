package com.altavia.matpackjava;

/**
 * Natural cubic spline through (x, y) knots; x is expected in ascending order since segment search
 * and widths assume it.
 */
public class CubicSplines
{
    /*
     * Cubic Splines is a class for interpolating values using spline curves.
     * Cubic splines are a collection of piecewise cubic splines with
     * continuous 1st and 2nd derivatives at data points.
     */
	DDMat xValues=new DDMat();
	DDMat yValues=new DDMat();
	DDMat cubicCoefs=new DDMat();

	/** CubicSplines default contructor.
     */
	public CubicSplines(){};

	/** CubicSplines contructor.
     *            Calculates the spline coefficients based on the supplied input arguments.
     * @param     x                       Input vector of independant variable value.
     * @param     y                       Input vector of dependent variable value.
     */
	public CubicSplines( DDMat x, DDMat y)
	{
		init(x,y);
	};

	/** CubicSplines objects can be reused by reinitializing with new data values.
     * @see #CubicSplines(DDMat,DDMat)
     * @param     x             Input vector of independant variable value.
     * @param     y             Input vector of dependent variable value.
     */
	public void init( DDMat x, DDMat y)
	{
		// Clones keep later caller edits to x or y from desynchronizing the stored knots and the
		// coefficients.
		xValues = (DDMat)x.clone();
		yValues = (DDMat)y.clone();
		calcSplineCoefficients(x, y, cubicCoefs);
	};

	/** Interpolate a point using spline curve.
     * @param   xPt                         x value of point to be interpolated
	 * @return    yPt                       y value of the interpolated point
     */
	public double  InterpolatePoint(double xPt)
	{
		double  yPt = 0.0;

		yPt = calcSpline(xValues, cubicCoefs, xPt);
		return yPt;
	};

	/**
	 * Solves the tridiagonal system for rows 1..n in place: column 0 is the diagonal, 1 the upper,
	 * 2 the right-hand side, 3 the lower. Row 0 of mat and vec is never touched.
	 */
	static void tridiag(DDMat mat, int n,DDMat vec)
{
	int i;
	int i1;
	double pivot, ci, bi, mult;

	for(i = 1; i < n; i++)
		{
		i1 = i + 1;
		pivot = mat.getElement(i,0);
		ci = mat.getElement(i,1);
		bi = mat.getElement(i,2);
		// No pivoting, so a zero diagonal on row i divides by zero; it relies on the
		// 2(h[i-1]+h[i]) diagonal staying nonzero for increasing knots.
		mult = mat.getElement(i1,3) / pivot;
		// A negligible multiplier skips elimination and leaves the row as is.
		if(Math.abs(mult) > MatBase.small_number)
			{
			mat.setElement(i1,3, mult);
			mat.setElement(i1,0, mat.getElement(i1,0) - mult * ci);
			mat.setElement(i1,2, mat.getElement(i1,2) - mult * bi);
			}
		else
			mat.setElement(i1,3, 0.0);
		}

	// Back substitution starts from the last unknown and walks upward.
	vec.setElement(n, mat.getElement(n,2) / mat.getElement(n,0));
	for(i = n - 1; i >= 1; i--)
    {
	vec.setElement(i,
				(mat.getElement(i,2) - mat.getElement(i,1) * vec.getElement(i+1)) / mat.getElement(i,0));
	}

    };

/*
 This function computes third-order polynomial coefficients for splines.
 xst - vector of independent variable values- knot locations
 yst - vector of dependant variable values- known data
 coef - n by 4 matrix of coefficients, where n is that number of spline segments
*/
public static int  calcSplineCoefficients( DDMat xst, DDMat yst, DDMat coef)
{
int 	ret=0;

	int ind;
	double hh, ff, cc, bb, fi, dx, nextf ;
	// n is the number of segments; at least two knots are needed, and three for any interior
	// equation.
	int n = xst.getLength()-1;

    DDMat h=new DDMat(n);
 	// One more than the segments: bvec[n] is the zero curvature at the last knot, which the first
 	// segment's slope reads when there are only two knots.
 	DDMat bvec=new DDMat(n+1);
	DDMat eqn = new DDMat(n,4);

	if (eqn.isOK()==false || bvec.isOK()==false || eqn.isOK()==false)
		{
		ret = eqn.getError();
		return ret;
		}

	for(ind = 0; ind < n; ind++)
		h.setElement(ind, xst.getElement(ind+1)-xst.getElement(ind));

	hh = h.getElement(0);
	ff = yst.getElement(0);
	nextf = yst.getElement(1);
	// Row ind holds the continuity equation at interior knot ind; with n segments there are n-1
	// such rows.
	for(ind = 1; ind < n; ind++)
    {
	fi = nextf;
	nextf = yst.getElement(ind+1);
	dx = h.getElement(ind);
	// Right-hand side is 3 times the change in slope, e.g. slopes 2 then 5 give 9.
	eqn.setElement(ind,2, 3.0 * ((nextf - fi) / dx - (fi - ff) / hh));
	eqn.setElement(ind,0,( 2.0 * (hh + dx)));
	eqn.setElement(ind,3, hh);
	eqn.setElement(ind, 1, dx);
	hh = dx;
	ff = fi;
    }

	// Interior second-derivative terms land in bvec[1..n-1]; bvec[0] stays zero, so the ends have
	// zero curvature.
	tridiag(eqn,n - 1, bvec);

	coef.setSize(n, 4);

	bb = 0.0;
	hh = h.getElement(0);

	coef.setElement(0,2, bb);
	coef.setElement(0,0,  yst.getElement(0));
	// First-segment slope from the secant minus the curvature pull, since that segment's quadratic
	// term is zero.
	cc = (yst.getElement(1) - coef.getElement(0,0)) / hh -(bvec.getElement(1) * hh) / 3.0;
	coef.setElement(0,1, cc);

	for(ind = 1; ind < n; ind++)
    {
	coef.setElement(ind,2, bvec.getElement(ind));
	coef.setElement(ind,0, yst.getElement(ind));
	// Slope at the next knot follows from integrating the quadratic term across the previous
	// segment.
	cc = hh * (coef.getElement(ind,2) + bb) + cc;
	coef.setElement(ind,1,cc);
	// The cubic term of the previous segment makes its curvature reach this knot's value.
	coef.setElement(ind-1,3,  (coef.getElement(ind,2) - bb) / (3.0 * hh));
	bb = coef.getElement(ind,2);
	hh = h.getElement(ind);
    }

	// The last segment's cubic term brings curvature to zero at the final knot.
	coef.setElement(n-1,3,(- bb / (3.0 * hh)));
	return ret;
};

/*
 This function calculates the value of a cubic spline with coefficients given at the node value in xv.
 xv - is a vector of independent variable values (knot locations)
 coef - n by 4 matrix of coefficients, where n is that number of spline segments
*/
public static double calcSpline(DMatBase xv, DMatBase coef, double x )
{
    // Guards against xv and coef disagreeing in length; the search below still reads xv at i+1.
    int n = Math.min(xv.getLength(),coef.numRows);
  	double[] coefvect=new double[4];
	int i = 0;
	double yest=0.0;

// Finds x value node x(i) <= x < x(i+1)
	if(x < xv.getElement(0)) // off low end of interval
        i = 0;
	else if(x >= xv.getElement(xv.getLength()- 1))
		i = coef.numRows-1; // off high end
	else
		{
		for(i = 0; i < n ; i++) // in the interval
			if((x >= xv.getElement(i)) &&
			(x < xv.getElement(i+1)))
			break;
		}

	if( (i >= 0) && (i < coef.numRows) )
		{
		// Coefficients are in powers of the offset from the segment's left knot, not of x itself.
		double dif = x - xv.getElement(i);
		coefvect=coef.getRow(i);
		yest = MatSupport.polyCalc(dif, coefvect,3);

		}
    return yest;
}

	public DDMat getXValues(){return xValues;};
	public DDMat getYValues(){return yValues;};

	public DDMat getCubicCoefs(){return cubicCoefs;};

}
