package com.altavia.matpackjava;

/**
 * <code>DComplex.java</code> contains the <code>DComplex</code> class, which is
 * used to <br>
 * represent complex numbers in matrices. <code>DComplex</code> includes methods to
 * support <br>
 * complex mathematics. The underlying complex number uses double precision data elements.
 * 
 * @see DMatBase
 * 
 */

public class DComplex {
    
    /**
     * Real part of the complex number
     */
    
    public double r;
    /**
     * Imaginary part of the complex number.
     */
    
    public double i;
    
    /**
     * FALSE if paren flag is off, TRUE if on which is the default. It controls
     * whether or not the number is enclosed in parentheses in
     * {@link DComplex#toString toString}.
     */
    
    static boolean parenFlag = true;
    
    
    
    /**
     * Creates a complex number: r = 0.0, i = 0.0.
     * 
     */
    public DComplex() {
        // Both parts start at zero. getZero, DComplexArray and normalize all depend on this
        // default.
        this.r = 0.0;
        this.i = 0.0;
    }
    
    
    
    /**
     * Creates a complex number: r = re, i = im.
     * 
     */
    public DComplex(double re, double im) {
        this.r = re;
        this.i = im;
    }
    
    
    /**
     * Creates a complex number:- r = re and i = 0.
     * 
     */
    public DComplex(double re) {
        this.r = re;
        this.i = 0.0;
    }
    
    /**
     * Creates a complex number, same parameters as <code>c</code>.
     * 
     */
    public DComplex(DComplex c) {
        // Both parts are doubles, so they are copied by value. Later changes to c never reach this
        // object.
        this.r = c.r;
        this.i = c.i;
    }
    
    /**
     * @param re
     *            real portion of the complex number
     * @param im
     *            imaginary portion of the complex number
     * @return a new complex number having real part: <code>re</code>, and
     *         imaginary part <code>im</code>
     */
    public static DComplex fromCartesian(double re, double im) {
        DComplex a = new DComplex(re, im);
        return a;
        
    }
    
    /**
     * The angle is in radians, as Math.cos and Math.sin require. A magnitude of 2 at angle
     * Math.PI/2 gives about (1.2e-16, 2.0), not exactly (0, 2), because the cosine of the rounded
     * angle is not exactly zero. A negative magnitude gives the point opposite the angle.
     */
    public static DComplex fromPolar(double mag, double angle) {
        DComplex c = new DComplex(mag * Math.cos(angle), mag * Math.sin(angle));
        return c;
    }
    
    
    /**
     * 
     * @param n The number of elements in the array. Every element is initialized to zero.
     */
    public static DComplex[] DComplexArray(int n) {
        // A new object array holds nulls. This loop gives every slot its own zero object, so
        // changing one element never changes another. An n of 0 gives an empty array.
        DComplex[] c = new DComplex[n];
        for (int i = 0; i < n; i++)
        	c[i] = new DComplex();
        return c;
    }
    
    
    /**
     * 
     * @param m number of rows in the matrix
     * @param n number of columns in the matrix
     */
    public static DComplex[][] DComplexArray(int m, int n) {
        // Every cell gets its own zero object, as in the one-dimensional form. An m or n of 0
        // gives an empty array and creates no elements.
        DComplex[][] c = new DComplex[m][n];
        for (int i = 0; i < m; i++)
        	for (int j = 0; j < n; j++)
				c[i][j] = new DComplex();
        return c;
    }
    
    
    /**
     * Returns a copy of this complex number.
     * @return a new DComplex object that matches the original.
     */
    public Object clone()
    {
        // This builds a new object from the two parts instead of calling Object.clone, so the
        // class does not need to implement Cloneable.
        return new DComplex(this);
    }
    

    /**
     * Set the complex number in this object to the specified value.
     * 
     * @param re
     *            real part of the complex number
     * @param im
     *            imaginary part of the complex number
     * 
     * 
     */
    public void init(double re, double im) {
        this.r = re;
        this.i = im;
    }
    



    
    /** 
     * Set the real part and set the imaginary part of the complex number to zero
     * 
     * @param re
     *            real part of the complex number
     * 
     * 
     */
    public void init(double re) {
        this.r = re;
        this.i = 0.0;
    }
    
    
    /**
     * 
     * @param c
     *            references the value to initialize the current complex value
     *            with.
     * 
     */
    public void init(DComplex c) {
        this.r = c.r;
        this.i = c.i;
    }
    
    
    /**
     * @return the magnitude or length of the complex number, in polar
     *         coordinates
     * 
     * 
     */
    public double getMagnitude() {
        // The parts are squared directly. A part larger than about 1.3e154 makes the sum overflow
        // to Infinity, whereas abs scales first and stays finite. For example, (3, 4) gives 5.
        return Math.sqrt(r * r + i * i);	// Magnitude of a complex number
    }
    
    /**
     * 
     * @return the angle or direction of the complex number, in polar
     *         coordinates, angle between magnitude vector and the X axis
     * 
     */
    public double getPolarAngle() {
        // atan2 takes the imaginary part first. The result lies in [-pi, pi]: (-1, 0) gives pi,
        // (0, -1) gives -pi/2, and (0, 0) gives 0.
        return Math.atan2(i, r); // angle between magnitude vector and the X
        // axis
    }
    
    /**
     * 
     * @param a
     * @return the angle or direction of the complex number, a, in polar
     *         coordinates
     * 
     */
    public static double getPolarAngle(DComplex a) {
        return a.getPolarAngle();
    }
    
    /**
     * 
     * @return conjugate of the complex number
     * 
     */
    public DComplex conj() {
        return DComplex.fromCartesian(r, -i);
    }
    
    /**
     * 
     * @param a complex number to calculate the conjugate.
     * @return the conjugate of this complex number <code>a</code>.
     * 
     */
    public static DComplex conj(DComplex a) {
        return a.conj();
    }
    
    /** 
     * divide the complex number by it's magnitude.
     * 
     * @return complex number normalized to a unity vector.
     * 
     */
    public DComplex normalize() {
        double mag = getMagnitude();
        DComplex result = new DComplex();
        
        // A zero number stays zero instead of being divided by zero into NaN parts. For example,
        // (3, 4) becomes (0.6, 0.8).
        if (mag != 0.0) {
            result.r = r / mag;
            result.i = i / mag;
        }
        
        return result;
    }
    
    
    /**
     * 
     * @param a complex number to normalize.
     * @return the complex number, a, normalized to a unity vector.
     * 
     *  
     */
    public static DComplex normalize(DComplex a) {
        return a.normalize();
    }
    
    
    
    /**
     * 
     * @return <code>true</code> if <code>a</code> does <b>NOT</b> have the
     *         same value as <code>b</code>, <code>false</code>
     *         otherwise.
     * 
     */
    public static boolean notEquals(DComplex a, DComplex b) {
        // This is an exact comparison with no tolerance. A NaN part makes the result true even
        // when a and b are the same object.
        if (a.r == b.r && a.i == b.i)
            return false;
        else
            return true;
    }
    
    public boolean equals(Object obj) {
    	boolean result;
    	
    	if (obj instanceof DComplex)
    	{
    		DComplex c = (DComplex) obj;
    		result = (this == c) || !notEquals(this, c);
    	}
    	else 
    		result = false;	
    	return result;
    }
    
    // Equal values give equal hashes; adding 0.0 makes -0.0 hash as 0.0, which equals treats alike.
    public int hashCode() {
    	return 31 * Double.hashCode(r + 0.0) + Double.hashCode(i + 0.0);
    }
    
    
    /**
     * Only magnitudes are compared, so (3, 4) and (-5, 0) give 0. A null argument counts as
     * smaller than this number.
     */
    public int compareTo(Object obj)
    {
    	int result = 0;
    	
        if (obj == null) result = 1;
        else if (obj instanceof DComplex)
        {
            double a = this.getMagnitude();
	        double b = ((DComplex) obj).getMagnitude();
            if (a < b) result = -1;
            else if (a == b) result = 0;
            else result = 1;
        }
        else if (obj instanceof Double)
        {
		    // The Double is compared with this number's magnitude exactly as given, not with its
		    // absolute value. Every complex number therefore compares greater than -1.0.
		    double a = this.getMagnitude();
		    double b = ((Double) obj).doubleValue();

        	if (a < b) result = -1;
        	else if (a == b) result = 0;
        	else result = 1;
        }
        return result;
        	
    }
    
    

    /**
     * @return the negative of the complex number, <code>a</code>
     * 
     * 
     */
    public static DComplex negate(DComplex a) {
        DComplex result = new DComplex(-a.r, -a.i);
        return result;
    }
    
    
    
    /**
     * Adds a complex number <code>a</code> to a real number <code>d</code>
     * 
     * @param a
     *            complex number to be added to
     * @param d
     *            real vale to add to the complex number
     * @return the result of the addition
     * 
     * 
     */
    public static DComplex add(DComplex a, double d) {
        DComplex result = new DComplex(a.r + d, a.i);
        return result;
    }
    
    /**
     * Adds a real number <code>d</code> to a complex number <code>a</code>
     * 
     * @param d
     *            real vale to add to the complex number
     * @param a
     *            complex number to be added to
     * @return the result of the addition
     * 
     * 
     */
    public static DComplex add(double d, DComplex a) {
        DComplex result = new DComplex(a.r + d, a.i);
        return result;
    }
    
    
    /**
     * Adds a complex number <code>a</code> to another complex number
     * <code>b</code>, both have real parts and imaginary parts
     * 
     * @param a
     *            complex number to be added to
     * @param b
     *            complex number to add to the complex number
     * @return the result of the addition {a + b}
     * 
     * 
     */
    public static DComplex add(DComplex a, DComplex b) {
        DComplex result = new DComplex(a.r + b.r, a.i + b.i);
        return result;
    }
    
    
    /**
     * Subtract a scalar from a complex number. <br>
     * Subtracts a real number <code>d</code> from a complex number
     * <code>a</code>
     * 
     * @param a
     *            complex number to be subtracted from
     * @param d
     *            real vale to subtract from the complex number
     * @return the result of the subtraction
     * 
     * 
     */
    public static DComplex subtract(DComplex a, double d) {
        DComplex result = new DComplex(a.r - d, a.i);
        return result;
    }
    
    /**
     * Subtracts a complex number <code>a</code> from a scalar, <code>d</code>
     * 
     * <b>Does NOT set the imaginary part of <code> result </code> to zero!</b>
     * 
     * @param d
     *            real vale to subtract the complex number from
     * @param a
     *            complex number to be subtracted
     * @return the result of the subtraction
     * 
     * 
     */
    public static DComplex subtract(double d, DComplex a) {
        // Subtracting from 0.0 keeps a zero imaginary part as +0.0, where -a.i would give -0.0.
        DComplex result = new DComplex(d - a.r, 0.0 - a.i);
        return result;
    }
    
    
    /**
     * Subtracts a complex number <code>b</code> from another complex number
     * <code>a</code>, both have real parts and imaginary parts
     * 
     * @param a
     *            complex number to be subtracted from
     * @param b
     *            complex number to be subtracted
     * @return the result of the subtraction {a - b}
     * 
     * 
     */
    public static DComplex subtract(DComplex a, DComplex b) {
        
        DComplex result = new DComplex(a.r - b.r, a.i - b.i);
        return result;
    }
    
    /**
     * Multiplies a complex number <code>a</code> by a real number <code>d</code>
     * @param a complex number to be multiplied
     * @param d real number to multiply the complex number
     * 
     * @return the result of the multiplication
     * 
     * 
     */
    public static DComplex multiply(DComplex a, double d) {
       
 
        DComplex result = new DComplex(a.r * d, a.i * d);
        
        return result;
    }

    
    /**
     * Multiplies a complex number <code>a</code> by a real number <code>d</code>
     * @param a complex number to be multiplied
     * @param d real number to multiply the complex number
     * 
     * @return the result of the multiplication

     * 
     * 
     */
    public static DComplex multiply(double d, DComplex a) {
       
     
        DComplex result = new DComplex(a.r * d, a.i * d);
        
        return result;
    }
    
    
    
    /**
     * Multiplies a complex number, <code>a</code> by another complex number,
     * <code>b</code>
     * 
     * @param a
     *            complex number to be multiplied
     * @param b
     *            complex number to multiply the complex number
     * @return the result of the multiplication (a * b)
     * 
     * 
     */
    public static DComplex multiply(DComplex a, DComplex b) {
        double ar = a.r;
        double ai = a.i;
        double br = b.r;
        double bi = b.i;
        // (ar + ai i)(br + bi i) = (ar*br - ai*bi) + (ar*bi + ai*br)i. For example, (1, 2) * (3,
        // 4) = (-5, 10).
        DComplex result = new DComplex(ar * br - ai * bi, ar * bi + ai * br);
        return result;
    }

    
    
    
    /**
     * Divides a complex number <code>a</code> by a real number <code>d</code>
     * 
     * @param a
     *            complex number to be divided
     * @param d
     *            real number to divide the complex number
     * @return the result of the division
     * 
     */
    
    public static DComplex divide(DComplex a, double d) {
        double ar = 0.0;
        double ai = 0.0;
        
        // A zero divisor returns (0, 0) instead of infinite or NaN parts.
        if (d != 0.0) {
            ar = a.r / d;
            ai = a.i / d;
        }
        
        DComplex result = new DComplex(ar, ai);
        
        return result;
    }
    
    /**
     * Divides a real number <code>a</code> by a complex number
     * <code>d</code>
     * 
     * @param a
     *            real number to be divided.
     * @param d
     *            complex number to divide the real number.
     * @return the result of the division.
     * 
     */
    
    public static DComplex divide(double a, DComplex d) {
        // The real dividend is promoted to a complex number with a zero imaginary part so that the
        // scaled cDiv applies. A zero divisor gives (0, 0).
        DComplex ac = new DComplex(a, 0);
        DComplex result = DComplex.divide(ac, d);
        return result;
    }
    
    /**
     * Divides a complex number <code>a</code> by a another complex number
     * <code>b</code>
     * 
     * @param a
     *            complex number to be divided
     * @param b
     *            complex number to divide the complex number
     * @return the result of the division
     * 
     */
    public static DComplex divide(DComplex a, DComplex b) {
        
        DComplex result = DComplex.cDiv(a, b);
        return result;
    }
    
    /**
     * This is the same division taking loose parts: (xr + xi i) / (yr + yi i).
     */
    public static DComplex cDiv(double xr,
            double xi,
            double yr,
            double yi) {
        DComplex x = new DComplex(xr, xi);
        DComplex y = new DComplex(yr, yi);
        DComplex result = cDiv(x, y);
        
        return result;
    }
    
    /**
     * Complex division x / y, scaled by the larger part of y to avoid overflow.
     * Returns zero if y is zero.
     */
    public static DComplex cDiv(DComplex x, DComplex y) {
        double h = 0.0;
        
        DComplex z = new DComplex();
        
        // The scaling below works on a copy, so the caller's divisor is never altered.
        DComplex yy = new DComplex(y);
        // This is an exact zero test. Divisors that are tiny but nonzero still go through the
        // division.
        if (!DComplex.isEqual(yy, DComplex.getZero())) {
            // Dividing by the larger part of y keeps h within [-1, 1]. This avoids forming |y|^2
            // directly, which can overflow or underflow.
            if (Math.abs(yy.r) > Math.abs(yy.i)) {
                h = yy.i / yy.r;
                yy.r = h * yy.i + yy.r;
                z.r = (x.r + h * x.i) / yy.r;
                z.i = (x.i - h * x.r) / yy.r;
            } else {
                // For example, (1, 2) / (3, 4): h = 0.75, the scaled denominator is 0.75*3 + 4 =
                // 6.25, r = (0.75 + 2)/6.25 = 0.44 and i = (1.5 - 1)/6.25 = 0.08.
                h = yy.r / yy.i;
                yy.i = h * yy.r + yy.i;
                z.r = (x.r * h + x.i) / yy.i;
                z.i = (x.i * h - x.r) / yy.i;
            }
        }
        return z;
    }

    public static DComplex parse(String s)
	{
		// Accepted forms, once the parentheses are removed, are "a+bi", "a-bi", "a" and "bi". For
		// example, "(3.0+2.0i)" gives (3.0, 2.0). A part that Double.parseDouble rejects throws
		// NumberFormatException out of this method.
		DComplex result = new DComplex(0.0, 0.0);
		int breakpoint = -1;
		String cstring = s.toString();
		
		// Delete parentheses before parsing
		cstring = MatSupport.deleteParens(cstring);
		
		// The split is the last sign that neither leads the string nor belongs to an exponent, so
		// in "-1-2i" and "1.0E-5-2.0i" the leading and exponent signs stay with the real part.
		for (int k = cstring.length() - 1; k > 0 && breakpoint == -1; k--)
			if ((cstring.charAt(k) == '+' || cstring.charAt(k) == '-')
					&& Character.toUpperCase(cstring.charAt(k - 1)) != 'E')
				breakpoint = k;
	
		if (breakpoint == -1)
		// only a real part or only an imaginary part
		{
			// With no sign splitting the string, an "i" marks the whole value as imaginary: "2.5i"
			// gives (0, 2.5).
			int imagi = cstring.indexOf("i");
			if (imagi != -1)
			{
				cstring = cstring.substring(0,imagi);
				double imagr = Double.parseDouble(cstring);
				result.i = imagr;
			}
			else
			{
				double realr = Double.parseDouble(cstring);
				result.r = realr;
			}
		}
		else
		{
			int imagi = cstring.indexOf("i");
			if (imagi != -1)
			{
				cstring = cstring.substring(0,imagi);
			}
			// The substring starts at the sign itself, so the sign carries into the imaginary
			// part: "3-2i" gives an i of -2.
			String imstring = cstring.substring(breakpoint);
			double imagr = Double.parseDouble(imstring);
			result.i = imagr;

			String restring = cstring.substring(0,breakpoint);
			double realr = Double.parseDouble(restring);
			result.r = realr;

		}
		return result;
	}

    /**
     * Display the complex number as <code>r + ii</code> or <code>r - ii</code>.
     * If parenFlag == TRUE, the number is enclosed in parentheses.
     * See {@link #setParenFlag setParenFlag}.
     * 
     */
    
    
    public String toString() {
        String result = "";
        String lparen = "(";
        String rparen = ")";
        
        // parenFlag is static, so changing it alters the output of every DComplex.
        if (!parenFlag) {
        	lparen = "";
        	rparen = "";
        }
        
        // A negative imaginary part, -0.0 included, is printed through the conjugate, so (1, -2)
        // shows as "(1.0 - 2.0i)" rather than "+ -2.0i".
        if (Double.compare(i, 0.0) < 0) {
        	DComplex c = this.conj();
        	result = lparen + Double.toString(c.r) + " - " + Double.toString(c.i) + "i" + rparen;               
        } else {
            result = lparen+Double.toString(r) + " + " + Double.toString(i) + "i" + rparen;        
        }
        return result;
    }

    
    
    
    /**
     * {@link #toString(String s) toString} method that allows the programmers to specify their own format.  Format not 
     * supported at this time; the result is the same as {@link #toString toString}.
     * @param s format string
     * @return a string with the complex number displayed
     */
    public String toString(String s) {
        // s is never read. The output matches toString() exactly.
        String result = "";
        String lparen = "(";
        String rparen = ")";
        
        if (!parenFlag) {
        	lparen = "";
        	rparen = "";
        }
        
        if (Double.compare(i, 0.0) < 0) {
        	DComplex c = this.conj();
        	result = lparen + Double.toString(c.r) + " - " + Double.toString(c.i) + "i" + rparen;               
        } else {
            result = lparen+Double.toString(r) + " + " + Double.toString(i) + "i" + rparen;        
        }
        return result;
    }
    
    
    
    /**
     * 
     * @return test for equality of two complex numbers within a tolerance
     */
    public static boolean isEqual(DComplex a, DComplex b, double tolerance) {
        // Each part is tested on its own, not by distance. The test is strict, so a tolerance of 0
        // or less never reports equality, even for identical numbers.
        if (Math.abs(a.r - b.r) < tolerance && Math.abs(a.i - b.i) < tolerance)
            return true;
        else
            return false;
    }
    
    /**
     * 
     * @return true if the real and imaginary parts are exactly equal
     */
    public static boolean isEqual(DComplex a, DComplex b) {
        if (a.r == b.r && a.i == b.i)
            return true;
        else
            return false;
    }
    
    
    /**
     * Return the Zero value for this complex.
     * 
     * @return zero of the primitive data type contained by this complex.
     * 
     */
    public static DComplex getZero() {
        return new DComplex(0.0,0.0);
    }
    
    
    /**
     * Return the Minus 1 value for this complex.
     * 
     * @return minus 1 of the primitive data type contained by this complex.
     * 
     */
    public static DComplex getMinus1() {
        return new DComplex(-1.0, 0.0);
    }
    
    
    /**
     * Return the One value for this complex.
     * 
     * @return The number 1 of the primitive data type contained by this
     *         complex.
     * 
     */
    public static DComplex getOne() {
        return new DComplex(1.0, 0.0);
    }
    
    
    
    /**
     * Return the Two value for this complex.
     * 
     * @return The number 2 of the primitive data type contained by this
     *         complex.
     * 
     */
    public static DComplex getTwo() {
        return new DComplex(2.0, 0.0);
    }
    
    
    /**
     * Return the imaginary unit.
     * 
     * @return The complex number 0 + 1i.
     * 
     */
    public static DComplex getI() {
        return new DComplex(0.0, 1.0);
    }
    
    
    
    /**
     * Return the maximum value for this complex.
     * 
     * @return Maximum floating point value
     * 
     */
    public static DComplex getMaxValue() {
        return new DComplex(Double.MAX_VALUE, Double.MAX_VALUE);
    }
    
    
    
    /**
     * Return the minimum value for this complex.
     * 
     * @return Minimum positive floating point value
     * 
     */
    public static DComplex getMinValue() {
        // Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not the most negative
        // one.
        return new DComplex(Double.MIN_VALUE, Double.MIN_VALUE);
    }
    
    
    
    /**
     * Sets the real part of the complex number.
     * 
     * @param value
     *            real part of the complex number
     *            
     * @see #setIm
     */
    public void setRe(double value) {
        r = value;
    }
    
    
    /**
     *  Returns the real part of the complex number.
     *            
     * @see #setRe
     */
    public double getRe() {
        return r;
    }
    
    /**
     * Returns the imaginary part of the complex number.
     *            
     * @see #setIm
     */
    public double getIm() {
        return i;
    }
    
    /**
     * Sets the imaginary part of the complex number.
     * 
     * @param value
     *            imaginary part of the complex number
     * @see #setRe
     */
    public void setIm(double value) {
        i = value;
    }
    
    /**
     * Swap the value of one complex number with another complex number.
     *            
     * @see #setRe
     */
    public static void swap(DComplex a, DComplex b) {
        // a is copied first so that b receives a's old parts. Passing the same object as both
        // arguments leaves it unchanged.
        DComplex temp = new DComplex(a);
        a.r = b.r;
        a.i = b.i;
        b.r = temp.r;
        b.i = temp.i;
    }
    
    public static DComplex sqrt(double xr, double xi)
    {
    	DComplex result = new DComplex(xr,xi);
    	result = DComplex.sqrt(result);
    	return result;
    }
    
    public static DComplex sqrt(DComplex c) {
		DComplex result = new DComplex();
		DComplex c1 = new DComplex(c);

		// Square root of a complex number, scaled by the larger of the
		// two parts to avoid overflow; zero is handled separately.

		if (c1.r == 0.0 && c1.i == 0.0) {
			result.r = 0.0;
			result.i = 0.0;
		} else {
			// dW becomes the magnitude of the root's larger part. Dividing by the larger of dX and
			// dY keeps dR within [0, 1], so dR*dR cannot overflow.
			double dX = Math.abs(c1.r);
			double dY = Math.abs(c1.i);
			double dW;

			if (dX >= dY) {
				double dR = dY / dX;
				// For example, 3+4i falls to the other branch: dR = 0.75, sqrt(1 + 0.5625) = 1.25,
				// 0.5*(0.75 + 1.25) = 1, so dW = sqrt(4)*1 = 2.
				dW = Math.sqrt(dX) * Math.sqrt(0.5 * (1.0 + Math.sqrt(1.0 + dR * dR)));
			} else {
				double dR = dX / dY;
				dW = Math.sqrt(dY) * Math.sqrt(0.5 * (dR + Math.sqrt(1.0 + dR * dR)));
			}

			// With a non-negative real part, dW is the real part of the root. The imaginary part
			// follows from 2*re*im = c.i, so 3+4i gives 2+1i.
			if (c1.r >= 0.0) {
				result.r = dW;
				result.i = c1.i / (2.0 * dW);
			} else {
				// With a negative real part, dW becomes the imaginary part, signed like c.i, and
				// positive for a zero c.i. So -3+4i gives dW = 2 and a root of 1+2i, and -4 gives 2i.
				result.i = (c1.i >= 0.0) ? dW : -dW;
				result.r = c1.i / (2.0 * result.i);
			}

		}
		return result;
	}
    
    public DComplex sqrt()
    {
		return DComplex.sqrt(this);
    }
    
	public static DComplex pow(DComplex c, double exponent)
	{
		return c.pow(exponent);
	}
	
	public DComplex pow(double exponent)
	{
		DComplex c = this;
		double x = c.r;
		double y = c.i;
		double cr = 0.0;
		double ci = 0.0;
		
		// This uses the polar form with the principal angle from atan2. (0, 1) squared gives about
		// (-1.0, 1.2e-16), not exactly (-1, 0). Zero to the power 0 gives (1, 0), since
		// Math.pow(0, 0) is 1.
		double modulus = Math.pow(x * x + y * y, exponent * 0.5);
		double argument = Math.atan2(y, x) * exponent;
		cr = modulus * Math.cos(argument);
		ci = modulus * Math.sin(argument);
		DComplex result = new DComplex(cr,ci);
		return result;
	}
    
    
    /**
     *   Absolute value (magnitude) of a complex number.
     *   Scales by the larger of the real and imaginary parts
     *   to avoid overflow for large or small values.
     */
    public static double abs(DComplex c)
    {
            double rmod = Math.abs(c.r);
            double imod = Math.abs(c.i);        
            double ratio = 0.0;
            double res = 0.0;

            // Scaling by the larger part keeps the intermediate values finite. For (3, 4): 4 *
            // sqrt(1 + 0.75*0.75) = 4 * 1.25 = 5.
            if (rmod == 0.0) 
            	res = imod;
            else {
            	if (imod == 0.0) res = rmod;
            	if (rmod >= imod) {
            		ratio = c.i / c.r;
            		res = rmod * Math.sqrt(1.0 + ratio * ratio);
            	} else {
            		ratio = c.r / c.i;
            		res = imod * Math.sqrt(1.0 + ratio * ratio);
            	}
            }

        return res;
    }
    
    
    /**
     *   Absolute value (magnitude) of a complex number.
     */
    public double abs()
    {
        return DComplex.abs(this);
    }


   /**
     * Return the larger of two complex numbers measured by their magnitude. 
     * 
     * @param a
     * @param b
     * 
     * @return the complex number with the larger magnitude
     * 
     * 
     */
    public static DComplex max(DComplex a, DComplex b) {
        DComplex c = new DComplex(a);
        
        // A tie keeps a. A copy is returned, so the result never aliases either argument.
        if (DComplex.abs(b) > DComplex.abs(a))
            c.init(b);
        return c;
    }
    
    
    /**
     * Return the smaller of two complex numbers measured by their magnitude.
     * 
     * @param a
     * @param b
     * 
     * @return the complex number with the smaller magnitude
     * 
     * 
     */
    public static DComplex min(DComplex a, DComplex b) {
        
        DComplex c = new DComplex(a);
        
        
        // A tie keeps a. A copy is returned, so the result never aliases either argument.
        if (DComplex.abs(b) < DComplex.abs(a))
            c.init(b);
        return c;
    }
    
    /**
     *  Exponential of a complex number.
     *  */
    public static DComplex exp(DComplex c)
    {
            return c.exp();
    }
    
    public DComplex exp()
    {
            DComplex c = this;
            // exp(x + yi) = e^x (cos y + i sin y). For example, (0, pi) gives about (-1.0,
            // 1.2e-16).
            return new DComplex(Math.exp(c.r)*Math.cos(c.i),Math.exp(c.r)*Math.sin(c.i));
    }

    /**
     *  Argument of a complex number.
     *  */
    public static double arg(DComplex c)
    {
            return Math.atan2(c.i, c.r);
    }
	
    /**
     * For DComplex numbers, controls whether or not the number is enclosed in parentheses
     * in {@link #toString() toString}.  True by default.
     * @return Value of parenFlag.
     */
    public static boolean getParenFlag() {
        return parenFlag;
    }
    
    
    /**
     * For DComplex numbers, controls whether or not the number is enclosed in parentheses
     * in {@link #toString() toString}.  True by default.
     * @param value FALSE if no parentheses are displayed, TRUE if parentheses
     * are displayed.
     */
    public static void setParenFlag(boolean value) {
        // This is a static flag shared by every DComplex, so the change applies everywhere at
        // once.
        parenFlag = value;
    }
    
}
