package com.altavia.matpackjava;

/**
	<p>
	Class RegStats handles statistics (such as standard deviation,
	averages, etc.) used in regression analysis problems.  The class
	encapsulates statistical quantities that fit together
	logically as one concept.  The regression statistics include:
	<ul>

		<li>sumressq:    squared sum of residuals</li>
		<li>see:         standard error of estimate</li>
		<li>ovfst:       overall f statistic</li>
		<li>rsq:         coefficient of determination</li>
		<li>f:           f test</li>
		<li>r:           coefficient of correlation</li>
	</ul>
<p>
*/


public class RegStats {
	double see=0.0;
	double rsq=0.0;
	double r=0.0;
	double ovfst=0.0;
	double sumressq=0.0;
	/**
	 * Nonzero marks a division by zero during the statistics calculation.
	 */
	int sigflag=0;           //Error flag -- divide by zero.


public RegStats()
{
}

         /** Copies the values of all of the stats in regression statistic class.
        @param source Source regression statistics class
        */
	public void copy(RegStats source)
	{
	// A null source leaves the current values unchanged.
	if(source != null)
	{
		see = source.see;
		rsq = source.rsq;
		r = source.r;
		ovfst = source.ovfst;
		sumressq = source.sumressq;
		sigflag = source.sigflag;
	}
	}

		/** Resets the values in the regression classes to zero.
        */
        public void reset()
        {
                see=0.0;
                rsq=0.0;
		r=0.0;
		ovfst=0.0;
		sumressq=0.0;
		sigflag=0;
        }


// This function finds the correlation between two arrays of x1 and x2
// Data pairs x1 and x2 - returns correlation coefficient
//, including protection against round-off errors.

 static public double corr(DMatBase mat1, int rcflag1, int rc1, DMatBase mat2, int rcflag2, int rc2, int num)
 {
  double r,dp,temp;
  double sumx1,sumx2,sumx2sq,sumx1sq,x1,x2;
  int j;
  dp = 0.0;
  sumx1 = sumx2 = 0.0;
  sumx2sq = sumx1sq = 0.0;

  // rcflag nonzero walks down column rc; zero walks along row rc. The first num entries are read
  // from each matrix.
  for (j=0;j<num;j++) {
    if(rcflag1 != 0)
     {x1 = mat1.getElement(j,rc1);}
    else
     {x1 = mat1.getElement(rc1,j);}
    if(rcflag2 != 0)
      {x2 = mat2.getElement(j,rc2);}
     else
      {x2 = mat2.getElement(rc2,j);}
    sumx1 += x1;
    sumx1sq += x1*x1;
    sumx2 += x2;
    sumx2sq += x2*x2;
    dp += x1*x2;
  }
  // Uses single-pass sums, with n times the variance of each series expressed as sumsq -
  // sum*sum/n.
  temp = (sumx1sq-sumx1*sumx1/num) *       /* Calculate the squared denominator */
	(sumx2sq-sumx2*sumx2/num);
  r = dp-sumx1*sumx2/num;               /* and the numerator */
  // Round-off can make the product slightly negative, so the absolute value is taken. An exactly
  // zero variance returns 0 rather than dividing by zero.
  if (temp < 0.0) temp = -temp;
  else if (temp == 0.0) return 0.0;
  r /= Math.sqrt(temp);
  return r;
}



//******************************************************************

public static double f_test(int df1,int df2, double x)

{
        int i,j,k,l,nn;
	double y,z,dd,p,ww,zk;

 // k is 1 for odd df1 and 2 for even df1; l does the same for df2. The series below differ by
 // parity.
 // The distribution function is 0 at and below 0.
 if (x <= 0.0) return 0.0;
 k = 2*(df1/2) - df1 + 2;
 l = 2*(df2/2) - df2 + 2;
 ww = x*df1/df2;
 z = 1.0/(1.0 + ww);

 if (k == 1) {
    if (l == 1) {
         p = Math.sqrt(ww);
	 // 1/pi, used for the Cauchy-type case when both degrees of freedom are odd.
	 y = 0.318309886184;
         dd= y*z/p;
         p = 2.0*y*Math.atan(p);
    } else {
         p = Math.sqrt(ww*z);
         dd = 0.5*p*z/ww;
    }
 } else if (l == 1) {
    p = Math.sqrt(z);
    dd = 0.5*p*z;
    p = 1.0 - p;
 } else {
    dd = z*z;
    p = ww*z;
 }
 y = 2.0*ww/z;

 if (k == 1) {
    for (j=l + 2;j<=df2;j=j + 2) {
       dd = (1.0 + k/(double)(j-2))*dd*z;
       p = p + dd*y/(j-1);
    }
 } else {
   nn = (df2 - 1)/2;
   zk = Math.pow(z,nn);
   dd = dd*zk*df2/l;
   p = p*zk + ww*z*(zk - 1.0)/(z - 1.0);
 }
 y = ww*z;
 z = 2.0/z;
 l = df2 - 2;
 for (i=(k+2);i<=df1;i=i+2) {
    j = i + l;
    dd = y*dd*j/(i-2);
    p = p - z*dd/j;
 }
 // The series can drift slightly outside [0,1] from round-off, so the probability is clamped.
 if (p > 1.0) p = 1.0;
	else if (p < 0.0) p = 0.0;

/* returns 0 - 1 for acceptable statistics */

 return p;
}


//******************************************************************

public static double t_test(int df, double x)

{

 // A t value with df degrees of freedom maps to F(1, df) at x squared. The two-tailed result is
 // then folded into one side.
 double p = f_test(1,df,x*x);
/*        P(absolute Student t >= x) = P(variance ratio >= x*x) */
 p = p + (1.0-p)/2.0;

/*        returns 0.5 - 1.0 for acceptable statistics */

 return p;
}

	/** Returns Standard Error of Estimate
    */
	public double getSee()
	{
		return see;
	}

	/** Sets Standard Error of Estimate
        @param value Standard Error of Estimate
        */
	public void setSee(double value)
	{
		see=value;
	}
	/** Returns coefficient of determination
    */
	public double getRsq()
	{
		return rsq;
	}

	/** Sets coefficient of determination
        @param value coefficient of determination
        */
	public void setRsq(double value)
	{
		rsq=value;
	}
	/** Returns Coefficient of Correlation
    */
	public double getR()
	{
		return r;
	}

	/** Sets Coefficient of Correlation
        @param value Coefficient of Correlation
        */
	public void setR(double value)
	{
		r=value;
	}
	/** Returns Overall f statistic
    */
	public double getOvfst()
	{
		return ovfst;
	}

	/** Sets Overall f statistic
        @param value Overall f statistic
        */
	public void setOvfst(double value)
	{
		ovfst=value;
	}
	/** Returns Squared sum of residuals
    */
	public double getSumressq()
	{
		return sumressq;
	}

	/** Sets Squared sum of residuals
        @param value Squared sum of residuals
        */
	public void setSumressq(double value)
	{
		sumressq=value;
	}
	/** Returns Error flag -- divide by zero
    */
	public int getSigflag()
	{
		return sigflag;
	}

	/** Sets Error flag -- divide by zero
        @param value Error flag -- divide by zero
        */
	public void setSigflag(int value)
	{
		sigflag=value;
	}
}
