package com.altavia.matpackjava;

import java.io.File;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.apache.tools.ant.launch.Locator;

/*
	The class MatSupport holds static support methods for the MatrixPackage.
*/

public class MatSupport 
{
    // These numeric formats are used with the numToString() method.
    static final public int NF_DECIMAL = 0;
    static final public int NF_CURRENCY = 1;
    static final public int NF_CURRENCYBUSINESS = 2;
    static final public int NF_BUSINESS = 3;
    static final public int NF_SCIENTIFIC = 4;
    static final public int NF_EXPONENT = 5;
    static final public int NF_ENGINEERING = 6;
    static final public int NF_PERCENT = 7;
    static final public int NF_PERCENT_NOPERCENTSIGN = 8;
    static final public int NF_SIGMA = 9;
	static int   licenseDaysLeft = 90;
	static int   millisecondOffset = 900;
	
	static boolean demoVersion = false;
	static boolean trialVersion = false;
	static boolean forceTrialTest = false;
	static boolean trialVersionExpired = false;
	/**
	 * Runs lCheck while the class is being initialized. It must stay after the flags above,
	 * because static fields are initialized in textual order.
	 */
	static boolean licence = lCheck();

    public static final double MIN_LOG_VALUE = 1e-300;
    public static final double MAX_LOG_VALUE = 1e300;

    // The static class variable matSupportClass caches the MatSupport class
    // for the static method lCheck.
    static Class matSupportClass;
	
    static public boolean fileExists(String filename)
    {
    boolean result = false;
    File dllfile = new File(filename);
	result = dllfile.exists();
    return result;
    }
	
    static public void setCalendarMsecs(GregorianCalendar date, long msecs)
    {
     java.util.Date simpledate = new java.util.Date(msecs);
     date.setTime(simpledate);
    }

    static public GregorianCalendar newCalendar(long msecs)
    {
    	GregorianCalendar result = new GregorianCalendar();
    	MatSupport.setCalendarMsecs(result,msecs);
    	return result;
    }

    static public long getCalendarSecs(GregorianCalendar date)
    {
     long result = date.getTimeInMillis();
     // Integer division truncates toward zero, so times before the epoch round toward it.
     return (result/1000);
    }

    static public GregorianCalendar newCalendar(GregorianCalendar source)
    {
        GregorianCalendar result = new GregorianCalendar();
    	// Copies the instant only. Time zone and other calendar settings come from the new default
    	// calendar.
    	result.setTime(source.getTime());
    	return result;
    }
    
    /**
  	 * <code>calendarCompare()</code> Compare method.<br>
     @param arg1 calendar time 1
     @param arg2 calendar time 2
     @return <code>true</code> if first calendar time is less than second calendar time
  	 */
    static public boolean calendarCompare(GregorianCalendar arg1, GregorianCalendar arg2)
    {
     long arg1ms,arg2ms;
     boolean beforeit;
     boolean result=false;
     arg1ms = getCalendarMsecs(arg1);
     arg2ms = getCalendarMsecs(arg2);
     beforeit = arg1ms < arg2ms;
     if (beforeit)
       result = true;
     return result;
    }

     static public long getCalendarMsecs(GregorianCalendar date)
    {
     long result = date.getTimeInMillis();
     return result;
    }



    /**
     * Works out the trial status and days left from the modification time of the file this class
     * was loaded from. It returns false only after showing the expiry dialog and exiting.
     */
    static boolean lCheck()
    {
    boolean result = true;
    long creationdatemsecs = 0;
    Class c = matSupportClass;

     if(c == null)
      try {
          c = Class.forName("com.altavia.matpackjava.MatSupport");
          } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
         matSupportClass = c;

     // With no locatable class source there is no file time to read, so the trial check is skipped
     // and the days-left value is set to the unlimited marker.
     File dllfile = Locator.getClassSource(c);
     if(dllfile == null)
     {
       trialVersion = false;
       licenseDaysLeft = 100000;
       return false;
     }
     String DLLFileString = dllfile.toString();
	 if(trialVersion && fileExists(DLLFileString))
	 {
      if(forceTrialTest)
      {
          licenseDaysLeft = -20;
          result = false;
      }
      else
      {
         creationdatemsecs = dllfile.lastModified();
         GregorianCalendar creationdate = newCalendar(creationdatemsecs);
          //-----------------------------------
          // Use the millisecond offset value of the file's modification time to
          // determine the expiration period.
         long msecs = creationdate.get(Calendar.MILLISECOND);
         // Millisecond values at or below the offset mark a file with no trial limit, so the
         // license is treated as unlimited.
         if(msecs > millisecondOffset)
         {
            trialVersion = true;

            // The millisecond field of the file time carries the trial length: a value of 930 with
            // the offset of 900 gives 30 days added to the file date.
            int trialperiod = creationdate.get(Calendar.MILLISECOND) - millisecondOffset; // number of additional days added to trial period

            long timespan;

			GregorianCalendar expirationDate =  newCalendar(creationdate);
            // Add in the length of the trial period to the original shipping date to obtain the expiration date.
            expirationDate.add(Calendar.DAY_OF_YEAR,trialperiod);
            GregorianCalendar currentDate = new GregorianCalendar();
			// Compare the current date with the expiration date: is the current date
			// before the expiration date?
			if(MatSupport.calendarCompare(currentDate,expirationDate))
			{
			timespan = MatSupport.getCalendarSecs(expirationDate) - MatSupport.getCalendarSecs(currentDate);
			// Whole days remaining, truncated toward zero: 36 hours left gives 1.
			licenseDaysLeft = (int)(timespan/(24L*60L*60L));
            result = true;
			}
			else
			{
			timespan = MatSupport.getCalendarSecs(currentDate) - MatSupport.getCalendarSecs(expirationDate);
			// Days past expiry are stored as a negative count, so callers can tell expired from
			// remaining by the sign alone.
			licenseDaysLeft = (int)(-timespan/(24L*60L*60L));
            result = false;
			}
      	}
         else
         {
           trialVersion = false;
           licenseDaysLeft = 100000;
           result = true;
         }
	 	}
     }
	
    // A failed check shows a modal error and ends the process. Because this runs from a static
    // field initializer, it happens when the class first loads.
    if(result == false)
    {
        String s;
        s = "Your trial license has expired. Please contact Example Vendor, Inc., at www.vendor.example, in order to purchase a commercial version of the software";
    // create a modal message box telling the user the trial license has expired, and
    // that they should contact the vendor to obtain a purchased version.  When the
    // user closes the message box, exit the application.
          JOptionPane.showMessageDialog(null,s,
                                     "License Error",JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
    return result;
    }

    static public boolean nearZero(double testval)
    {
     boolean result = false;
     if(Math.abs(testval) < DMatBase.approximatelyZero)
     {
         testval = 0;
         result = true;
     }
     return result;
    }

    // Pass in a 2-D matrix of double data.  Returns the number of columns in each row.
    // This method assumes that all rows contain the same number of entries, which
    // should be the case in all matrices allowed by the MatrixPackage data types.
    static public int getNumColumns(double y[][])
     {
      int columns = 0;
      // Only the first row is measured; ragged arrays are not detected. An empty array reports 0
      // columns.
      int rows = y.length;
    // see if there are any data elements
      if(rows > 0)
      columns = y[0].length;
    return columns;
    }

    // Pass in a 2-D matrix of complex data.  Returns the number of columns in each row.
    // This method assumes that all rows contain the same number of entries, which
    // should be the case in all matrices allowed by the MatrixPackage data types.
    static public int getNumColumns(DComplex y[][])
     {
      int columns = 0;
      int rows = y.length;
    // see if there are any data elements
      if(rows > 0)
      columns = y[0].length;
    return columns;
    }

     
/**
 * Both bounds are inclusive.
 */
static public boolean checkRange(int minvalue, int maxvalue, int testvalue)
  {
  boolean result = false;
  if(testvalue >= minvalue && testvalue <= maxvalue)
  result = true;
  return result;  
  }

// Sum of squares of vector elements.
  static public double sSQ(double v[])
  {
   int i;
   double ssq = 0;
   for(i=0;i<v.length;i++)
   {
   ssq += v[i]*v[i];
   }
   return(ssq);
  }

// Sum of squares of vector elements.
  static public DComplex sSQ(DComplex v[])
  {
   int i;
   DComplex ssq = DComplex.getZero();
   for(i=0;i<v.length;i++)
   {
   // Squares each element without conjugating it, so the result is complex and not the squared
   // modulus.
   ssq = DComplex.add(ssq,DComplex.multiply(v[i],v[i]));
   }
   return(ssq);
  }


// Sum of squares of matrix elements.
  static public double sSQ(double x[][])
  {
   int i,j;
   double ssq = 0;
    for(i=0;i<x.length;i++)
    {
      for(j=0;j<getNumColumns(x);j++)
      {
        ssq += x[i][j] * x[i][j];
      }
    }
    return(ssq);
  }

// Sum of squares of matrix elements.
  static public DComplex sSQ(DComplex x[][])
  {
   int i,j;
   DComplex ssq = DComplex.getZero();
    for(i=0;i<x.length;i++)
    {
      for(j=0;j<getNumColumns(x);j++)
      {
        ssq = DComplex.add(ssq,DComplex.multiply(x[i][j],x[i][j]));
      }
    }
    return(ssq);
  }


  static public double log10Ex(double r)
  {
   double result = 1;
   // A zero or negative argument returns 0 instead of NaN or -Infinity.
   if(r <= 0)
	   r = 1;
   else if (r < MIN_LOG_VALUE)
	   r = MIN_LOG_VALUE;
   else if (r > MAX_LOG_VALUE)
	   r = MAX_LOG_VALUE;

   // Base-10 log, exact for powers of ten. Non-positive input is mapped to 1 and so returns 0.
   result = Math.log10(r);
   return result;
  }

  /**
   * This method computes the # of decimal places needed to accurately represent the passed-in value.
   * The "decs" parameter is the number of decimal places one needs to resolve in addition to
   * those needed to display the number.
   */

	static public int adjustDecs(double r, int decs)
	{
	int nlog = 0;
	// Zero has no logarithm, so it gets a fixed single decimal place instead.
	if(r != 0)
	{
		double rlog;
		rlog = MatSupport.log10Ex(Math.abs(r));
		// Floor, not truncation, so 0.05 (log -1.3) gives -2 and not -1.
		nlog = (int) Math.floor(rlog);
		decs = decs + nlog;
	}
	else
		decs = 1;
	return decs;
	}

/**
 * The method numToString() converts a number to a string.  This method takes as input the number, the format for the string,
 * the precision (number of decimal places) and the minimum width of the generated string.
 * The allowed numeric format types are:
 * <dl>
 * <dt><code>NF_DECIMAL</code></dt><dd>Decimal notation, e.g. 1037.18018.</dd>
 * <dt><code>NF_CURRENCY</code></dt><dd>Currency notation, e.g. $1037.18.</dd> 
 * <dt><code>NF_CURRENCYBUSINESS</code></dt><dd>Currency notation for business: for numbers of at least 9.99E11 display 1E12 as $1.0T, for numbers of at least 9.99E8 display 1E9 as $1.0B, for numbers of at least 999000 display 1E6 as $1.0M, and for numbers of at least 1000 display 1000 as $1.0K.  Otherwise, use currency format.</dd> 
 * <dt><code>NF_BUSINESS</code></dt><dd>Business notation: as <code>NF_CURRENCYBUSINESS</code>, but with decimal format.</dd> 
 * <dt><code>NF_SCIENTIFIC</code></dt><dd>Scientific notation, e.g. 1.6999E3.</dd>
 * <dt><code>NF_EXPONENT</code></dt><dd>Exponential notation, e.g. 1.6999E3.</dd>
 * <dt><code>NF_ENGINEERING</code></dt><dd>Decimal notation, switching to exponential notation for very large or very small values.</dd>
 * <dt><code>NF_PERCENT</code></dt><dd>Percent notation, e.g. 101.90%.</dd>
 * <dt><code>NF_PERCENT_NOPERCENTSIGN</code></dt><dd>Percent notation but no percent sign, e.g. 101.90.</dd>
 * <dt><code>NF_SIGMA</code></dt><dd>Sigma notation, e.g. 3.14&sigma;.</dd>
 * </dl>
@param num number
@param format format type from following list <code>NF_DECIMAL</code>, <code>NF_CURRENCY</code>, <code>NF_CURRENCYBUSINESS</code>, <code>NF_BUSINESS</code>, <code>NF_SCIENTIFIC</code>, <code>NF_EXPONENT</code>, <code>NF_ENGINEERING</code>, <code>NF_PERCENT</code>, <code>NF_SIGMA</code>, <code>NF_PERCENT_NOPERCENTSIGN</code>.
@param decs decimal places to right of decimal point
@param minwidth minimum width of the string; not applied
@return formatted number in string format
 */

  public static String numToString(double num, int format, int decs, int minwidth)
  {
   String numStrPostfix       = "KMBT";
   String sym="";
   String s;
   StringBuffer formatString = new StringBuffer();
   int index=0;
   DecimalFormat nf;
   StringBuffer sb;
   java.text.FieldPosition fp;
   double r;
   int finaldecs = decs;
   r = num;
   switch(format)
   {
     case NF_CURRENCY:
      formatString.append("\u00A40.0");
      break;
     case NF_PERCENT:
      num = num * 100.0;
      formatString.append("0.0");
      sym="%";
      break;
     case NF_PERCENT_NOPERCENTSIGN:
      num = num * 100.0;
      formatString.append("0.0");
      break;
     case NF_SCIENTIFIC:
     case NF_EXPONENT:
         // Determine the best number of decimal places to use for the exponent value
         // of the number. For example, if the number is 1.45E-06, you would like to
         // generate the string as 1.45E-06.
      finaldecs = adjustDecs(num,decs);
      formatString.append("0.0E0");
      break;
 	// Exponent notation applies from 999,000 upward or between 0 and 9.99e-07. Zero stays decimal
 	// because the lower test requires r > 0.
 	case NF_ENGINEERING:
		 	r = Math.abs(num);
		 	// If the magnitude of the number is at least 999,000, or is positive and
		 	// below 9.99e-07, then display using exponent notation.
		 	if(r >= 999000.0   ||  (r > 0 && r < 9.99e-07))
		 	{
			      finaldecs = Math.abs(decs);
			      formatString.append("0.0E0");
		 	}
		 	else
		 	{
		      formatString.append("0.0");
		 	}
		 	break;
     // Unknown format codes also land here, so they print as plain decimal with no suffix.
     case NF_DECIMAL:
     default:
      formatString.append("0.0");
      break;
     // Falls through into NF_BUSINESS on purpose. The length check there keeps this currency
     // pattern from being replaced by the plain one.
     case NF_CURRENCYBUSINESS:
      formatString.append("\u00A40.0");
     case NF_BUSINESS:
       if(formatString.length() == 0)formatString.append("0.0");
      r = Math.abs(num);
	  // Thresholds sit just below each power of 1000, so that values which would round up, such as
	  // 999,500, are shown as 1.0M rather than 999.5K. Values of 1e15 or more match no branch
	  // below and stay unscaled.
	  if(r >= (999.0*1e9) && r < 1e15)
          {
           num = num / 1e12;
           index = 3;
           sym = numStrPostfix.substring(index,index+1);
	   // The extra 12 decimals are later offset by nlog in callers' precision conventions.
	   // Changing them alters the fraction digits of every scaled business value.
	   finaldecs = finaldecs + 12;
          }
      else if(r < 1e15)
        if(r >= (999.0*1e6))
          {
           num = num / 1e9;
           index = 2;
           sym = numStrPostfix.substring(index,index+1);
	   finaldecs = finaldecs + 9;
        }
      else
        if(r >= (999.0*1e3))
          {
           num = num / 1e6;
           index = 1;
           sym = numStrPostfix.substring(index,index+1);
	   finaldecs = finaldecs + 6;
        }
      else
         if(r >= 1000.0)
          {
           num = num / 1e3;
           index = 0;
           sym = numStrPostfix.substring(index,index+1);
	   finaldecs = finaldecs + 3;
         }
       else
       {
     index = 0;
           sym = "";
       }
     break;

     case NF_SIGMA:
     sym=String.valueOf('\u03C3');
     formatString.append("0.0");
     break;
	}
   // Negative precision from adjustDecs or the scaling steps is clamped, because DecimalFormat
   // needs a non-negative digit count.
   if(finaldecs < 0) finaldecs = 0;
   nf = new DecimalFormat(formatString.toString());
   // Setting min and max fraction digits to the same value fixes the decimal count, so trailing
   // zeros are kept: 2.5 with 3 decimals gives 2.500.
   nf.setMinimumFractionDigits(finaldecs);
   nf.setMaximumFractionDigits(finaldecs);

   sb = new StringBuffer();
   fp = new FieldPosition(1);
   sb = nf.format(num,sb,fp);
   s = new String(sb);
   s = s + sym;
   return s;
  }

static public String replaceCharAt(String s, int pos, char c)
{
  // pos must lie in 0..length-1, or substring throws.
  return s.substring(0,pos) + c + s.substring(pos+1);
}

// remove all occurances of the specified character from the string
static public String removeChar(String s, char c)
{
String r = "";
  for(int i=0;i<s.length();i++)
  if(s.charAt(i) != c) r = r + s.charAt(i);
return r;
}


static public String removeCharAt(String s, int pos)
{
return s.substring(0,pos) + s.substring(pos+1);
}

static public String removeWhiteSpace(String s)
{
String result = removeChar(s,' ');
return result;
}

/*
	Method stringLookup gets a string value, and returns the location of
	that string in the table stringlist (-1 is returned if the string isn't
	found).  The strings in stringlist are assumed to be
	lowercase.
*/

public static int stringLookup(String s, String stringlist[])
{
 int result = -1;

 // Only the key is lowercased; entries in the list are compared as stored, so a mixed-case entry
 // never matches.
 s = s.toLowerCase();
 for (int i = 0; i < stringlist.length; i++)
 {
   if(s.compareTo(stringlist[i]) == 0)
   {
    result = i;
    break;
   }
 }
 return result;
}

public static double sign(double x, double y)
{
 double result=x;
    // Takes the magnitude of x and the sign of y. A zero y counts as positive, so sign(-3, 0) is
    // 3.
    if(y >= 0.0)
       result=Math.abs(x);
    else
       result= -Math.abs(x);
 return result;
}

public static double hypotenuse(double a,double b) 
{
    double amod,bmod;
    double c=0.0,ratio=0.0;

    amod = Math.abs(a);
    bmod = Math.abs(b);
    // A zero side returns the other magnitude directly, which also avoids dividing by zero below.
    if(amod == 0.0)
    {
    c=bmod;
    }
    else
       if(bmod == 0.0)
       {
        c=amod;
       }
       else
       {
         // Dividing by the larger magnitude keeps the ratio at most 1, so squaring cannot overflow
         // even when a*a would. For example, 3e200 and 4e200 give 5e200.
         if(amod >= bmod)
         {
            ratio = bmod/amod;
            c = amod * Math.sqrt(1.0+ratio*ratio);
         }
        else
        {
         ratio= amod/bmod;
         c =bmod * Math.sqrt(1.0+ratio*ratio);
        }
       }
    return(c);
}


// calculate a polynomial (use coefficients and order)
public static double polyCalc(double x, double coef[],int order)
{
    double y;
    int i;
    // Horner evaluation, which needs order+1 coefficients with coef[0] as the constant term. With
    // coef {1,2,3}, order 2 and x 2, the result is 1 + 2*2 + 3*4 = 17.
    y=coef[order];
    for(i=(order-1);i>=0;i--)
 	  y=y*x+coef[i];
	return y;
}


// copy the source matrix to the destination

public static void copy(double dest[][], double src[][])
{
 int i,j;
 // Copies only the overlap of the two shapes, so a size mismatch leaves the extra destination
 // cells untouched instead of throwing.
 int m=Math.min(src.length,dest.length);
 int n=Math.min(MatSupport.getNumColumns(src),MatSupport.getNumColumns(dest));
 for(i=0;i<m;i++)
 for(j=0;j<n;j++)
 dest[i][j] = src[i][j];
}

// copy the source vector to the destination
public static void copy(double dest[], double src[])
{
 int i;
 // Copies only the overlapping prefix, so a shorter source leaves the tail of dest unchanged.
 int n=Math.min(src.length,dest.length);
 for(i=0;i<n;i++)
  dest[i] = src[i];
}

public static double bessel(double x)
{
double z,numerator,denominator;

  // Returns 1.0 at zero. The rational approximation is evaluated in x squared, so the result is
  // even in x.
  if(x == 0) return 1.0;
   z = x*x;
   numerator = (z*(z*(z*(z*(z*(z*(z*(z*(z*(z*(z*(z*(z*(z*2.10580722890567e-23
        +3.80715242345326e-20)+4.794402575483e-17)+4.35125971262668e-14)
        +3.0093112711296e-11)+1.60224679395361e-08)+6.54858370096785e-06)
        +0.00202591084143397) +0.463076284721)+75.4337328948189)
        +8307.92541809429)+571661.130563785)+2.16415572361227e+07)
        +3.56644482244025e+08) +1.44048298227235e+09);
  denominator = z*(z*(z-3076.46912682801)+3.47626332405882e+06)
   -1.44048298227235e+09;
  return(-numerator/denominator);
}

public static String deleteParens(String s)
{
    String result = s.toString();
    result = removeChar(result,'(');
    result = removeChar(result,')');
    result = removeChar(result,' ');
    return result;
}

}
