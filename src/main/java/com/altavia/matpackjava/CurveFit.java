package com.altavia.matpackjava;

public class  CurveFit
{
	/* Curve Fitting
	   A curve fitting object approximates sample data using least squares regression
	   with the polynomial, exponential, rational or mixed basis function. Default
	   is polynomial functional form.
	*/

	/** Curve Fitting data type.
	 * Polynomial Curve fit type
	 **/
	public static final int CF_TYPE_POLYNOMIAL = 0;
	/** Curve Fitting data type.
	 * Exponential Curve fit type
	 **/
	public static final int CF_TYPE_EXPONENTIAL = 1;
	/** Curve Fitting data type.
	 * Mixed Basis Functions (Polynomial, Trascendental) Curve fit type
	 **/
	public static final int CF_TYPE_MIXED = 2;
	/** Curve Fitting data type.
	 * Rational Curve fit type
	 **/
	public static final int CF_TYPE_RATIONAL = 3;

	/** Stepwise algorithm to use.
	 *  Regression algorithm.
	 **/
	public static final int CF_ALGORITHM_REGRESSION = 0;
	/** Stepwise algorithm to use.
	 *  Split algorithm.
	 **/
	public static final int CF_ALGORITHM_SPLIT = 1;
	/** Stepwise algorithm to use.
	 *  Intelligent algorithm.
	 **/
	public static final int CF_ALGORITHM_INTELLIGENT = 2;

	/**
	 * Defaults: polynomial fit, order 1, with a constant term.
	 */
	int fitType=CF_TYPE_POLYNOMIAL;
	int highestOrder=1;
	boolean constFlag=true;
	int cf_error=0;

	DDMat independentVariables=new DDMat();
	DDMat dependentVariables=new DDMat();
	DDMat correlationMatrix=new DDMat();
	DDMat coefficients=new DDMat();
	DDMat coefficientDev=new DDMat();
	DDMat residuals=new DDMat();
	DDMat yEstimates=new DDMat();
	DDMat fStats=new DDMat();
	RegStats regSummaryStats=new RegStats();

	boolean  regStatFlag=false;
	boolean  fStatFlag=false;
	boolean	correlationFlag=true;
	boolean	cfSolveFlag=false;
	IVect 	coefficientSignificance=new IVect();
	boolean	stepwiseFlag=false;

	public CurveFit()
	{
	initDefaults();
	}


void  initDefaults()
	{
	// Clears the results of earlier data: the solve and statistics flags and the stored error.
	cfSolveFlag=false;
	regStatFlag=false;
	fStatFlag=false;
	cf_error=0;
	}


	public CurveFit(DMatBase iv, DMatBase dv)
	{
	initDefaults();

	  independentVariables.fromDMatBase(iv);
		dependentVariables.fromDMatBase(dv);
		if(independentVariables.isOK()==false || dependentVariables.isOK()==false)
			processError(MatError.NOMEM);
	}

	/** Stores the error code and reports it if it is non-zero.
	 */
	public void  processError(int error)
	{
			setError(error);  /* store error ID code in object */
	 	 if (error!=0)
			{
			MatError errobj=new MatError(error,this);
			errobj.dummy(); // get rid of unused warnings
			}
	}

public void  setCurveFitOptions(int fittype, int highestorder, boolean constflag)
	{
	 fitType=fittype;
	 highestOrder=highestorder;
	 constFlag= constflag;
	}


    /** Calculates a polynomial least squares regression.
     * @see CurveFit
     * @see #exponentialSolve(DDMat,RegStats)
     * @see #mixedSolve(int,DDMat,RegStats)
     * @see #rationalSolve(int,DDMat,RegStats)
     * @param     order                       Highest order of polynomial basis function
     * @param     regcoef                     Regression coefficients.
     * @param     regstats                    A RegStats structure that contains the regression statistics.
     */
	public int polynomialSolve(int order, DDMat regcoef, RegStats regstats)
    {
        highestOrder=order;
        int result=polynomialSolve();
        if (result==0)
        {
            regcoef.copy(coefficients);
            regstats.copy(regSummaryStats);
        };
        return result;
    };

    /** Calculates a polynomial least squares regression.
     * @see CurveFit
     * @see #exponentialSolve()
     * @see #mixedSolve()
     * @see #rationalSolve()
     */
	public int polynomialSolve()
    {
		fitType=CF_TYPE_POLYNOMIAL;
		return(curveFitSolve());
    };


    /** Calculates a Exponential least squares regression.
     * @see CurveFit
     * @see #polynomialSolve(int,DDMat,RegStats)
     * @see #mixedSolve(int,DDMat,RegStats)
     * @see #rationalSolve(int,DDMat,RegStats)
     * @param     regcoef                     Regression coefficients.
     * @param     regstats                    A RegStats structure that contains the regression statistics.
     */
	public int exponentialSolve(DDMat regcoef, RegStats regstats)
    {
        int result=exponentialSolve();
        if (result==0)
        {
            regcoef.copy(coefficients);
            regstats.copy(regSummaryStats);
        };
        return result;
    };


    /** Calculates a Exponential least squares regression.
     * @see CurveFit
     * @see #polynomialSolve()
     * @see #mixedSolve()
     * @see #rationalSolve()
     */
	public int exponentialSolve()
	{
		fitType=CF_TYPE_EXPONENTIAL;
		return(curveFitSolve());
	};


    /** Calculates a Rational least squares regression.
     * @see CurveFit
     * @see #exponentialSolve(DDMat,RegStats)
     * @see #mixedSolve(int,DDMat,RegStats)
     * @see #polynomialSolve(int,DDMat,RegStats)
     * @param     order                       Highest order of polynomial basis function
     * @param     regcoef                     Regression coefficients.
     * @param     regstats                    A RegStats structure that contains the regression statistics.
     */
	public int rationalSolve(int order, DDMat regcoef, RegStats regstats)
    {
        highestOrder=order;
        int result=rationalSolve();
        if (result==0)
        {
            regcoef.copy(coefficients);
            regstats.copy(regSummaryStats);
        };
        return result;
    };


    /** Calculates a Rational least squares regression.
     * @see CurveFit
     * @see #exponentialSolve()
     * @see #mixedSolve()
     * @see #polynomialSolve()
     */
	public int rationalSolve()
	{
		fitType=CF_TYPE_RATIONAL;
		return(curveFitSolve());
	};


    /** Calculates a Mixed Basis Functions least squares regression.
     * @see CurveFit
     * @see #exponentialSolve(DDMat,RegStats)
     * @see #polynomialSolve(int,DDMat,RegStats)
     * @see #rationalSolve(int,DDMat,RegStats)
     * @param     order                       Highest order of polynomial basis function
     * @param     regcoef                     Regression coefficients.
     * @param     regstats                    A RegStats structure that contains the regression statistics.
     */
	public int mixedSolve(int order, DDMat regcoef, RegStats regstats)
    {
        highestOrder=order;
        int result=mixedSolve();
        if (result==0)
        {
            regcoef.copy(coefficients);
            regstats.copy(regSummaryStats);
        };
        return result;
    };


    /** Calculates a Mixed Basis Functions least squares regression.
     * @see CurveFit
     * @see #exponentialSolve()
     * @see #polynomialSolve()
     * @see #rationalSolve()
     */
	public int mixedSolve()
	{
		fitType=CF_TYPE_MIXED;
		return(curveFitSolve());
	};


    /** Calculates a least squares regression using the settings defined by the CurveFit parameters.
     * @see CurveFit
     */
	public int curveFitSolve()
	{
		DDMat regmat = (DDMat) independentVariables.getCompatibleMatrix();
		int error;
		error=0;

	// generate basis functions based on selection.

            if(fitType!=CF_TYPE_EXPONENTIAL)
            {
                // Exponential fits skip this check and go straight to expCurveFit.
                if(independentVariables.isOK()==false || dependentVariables.isOK()==false)
                {
                    error = MatError.NOMEM;
                    processError(error);
                    return error;
                }

		genBasFun(regmat, independentVariables, dependentVariables,
						fitType, highestOrder);

                error = regmat.getError();
		if(error!=0)
            	{
		 	processError(error);
				return error;
		}

	// call stepwise regression routines to generate solution

		StepwiseMulReg cfreg = new StepwiseMulReg(regmat, dependentVariables);
		error = cfreg.getError();
		if(error!=0)
            	{
			processError(error);
			return error;
		}

		cfreg.setConstFlag(constFlag);

		if(stepwiseFlag)
			error = cfreg.stepwiseSolve();
		else
			error = cfreg.solve();

		// if no solution, try to salvage what is left

			if ((error!=0) && (error!=MatError.NO_ACC) )
            	{
				processError(error);
				return error;
			}
        cfreg.statAnalysis();
        cfreg.fTestAnalysis();
		// get regression information for each region.
		cfreg.getCoefficients(coefficients);
		cfreg.getCoefficientDev(coefficientDev);
		cfreg.getYEstimates(yEstimates);
		cfreg.getResiduals(residuals);
		cfreg.getRStat(regSummaryStats);
        cfreg.getFStats(fStats);

		// keep the coefficient significance too.
            cfreg.getCoefficientSignificance(coefficientSignificance);

			if(correlationFlag)
				correlationMatrix = cfreg.getCorrelationMatrix();

		cfSolveFlag=true;
		regStatFlag=true;
        fStatFlag=true;

		// Rational fits need their own estimates, because the regression estimates are of the
		// linearised form, not num/denom.
		if(fitType==CF_TYPE_RATIONAL)
			est_ratnl();
		}
	else
		{
			// exponential fit type is a special case
			error = expCurveFit();
			cfSolveFlag = regStatFlag = (error==0);
            // Exponential fits produce no F statistics, so a single zero keeps fStats non-empty.
            fStats.resize(1);
            fStats.setElement(0,0.0);
		}

        if(error!=0)
        {
            this.processError(error);
        };

		return error;
	};


    /** Fits a exponential least squares regression to the independent and dependend variables.
     * @see CurveFit
     */
	// exponential type is a special case since it involves an ln transformation
	int expCurveFit()
	{
		DDMat regmat = new DDMat(0,0);
		int error = 0;

		int numobs = independentVariables.getLength();
		// Works on a copy because genexp overwrites y with its logarithm in place.
		DDMat ytemp = (DDMat) dependentVariables.clone();

		if (ytemp.isOK()==false) // out of memory
			{
			error = MatError.NOMEM;
			processError(error);
			return error;
			};

	// generate independent and dependent variable matrices

	// convert dependent variable matrix to ln form to fit
	// data to exponential least squares curve

		genBasFun(regmat, independentVariables, ytemp,CF_TYPE_EXPONENTIAL,0);

                error = regmat.getError();
		if(error!=0)
            {
                processError(error);
                return error;
           };

		// The intercept becomes coefficient 0 and the slope coefficient 1.
		MulReg cfreg=new MulReg(regmat, ytemp);

		cfreg.solve();

                error = cfreg.getError();
		if(error!=0)
            	{
                processError(error);
			return error;
		}

    	cfreg.statAnalysis();

	// get regression information for each region.
		cfreg.getCoefficients(coefficients);
		cfreg.getCoefficientDev(coefficientDev);
		cfreg.getYEstimates(yEstimates);
		cfreg.getResiduals(residuals);
		cfreg.getRStat(regSummaryStats);

	// convert to normal form
		// y = a * exp(b * x) with a = exp(first coefficient)
		// convert coefficients to normal form
        if(yEstimates.dimZero())
            yEstimates.resize(numobs);

        // yEstimates is first filled with x and then replaced point by point, e.g. a=2, b=0.5, x=2
        // gives 2*e.
        yEstimates.copy(independentVariables);

        double a=Math.exp(coefficients.getElement(0));
        double b=coefficients.getElement(1);
		coefficients.setElement(0, a);
		for(int i = 0; i < numobs; i++)
			yEstimates.setElement(i,a * Math.exp(b * yEstimates.getElement(i)));

		curve_stat();

                if(error!=0)
                    {
                    processError(error);
		    }


		return error;
	}


    /** Calculates the rational fit estimates of the dependent variable and their statistics.
     * @see CurveFit
     * @see #curve_stat()
     */
	void est_ratnl()
	{
	// special case is needed since numerator and denominator are
	// alike in this rational approximation
		int error = 0;
		int numobs = independentVariables.getLength();

    	if(yEstimates.dimZero())
			yEstimates.resize(numobs);

		if(yEstimates.isOK()==false)
            {
			error = MatError.NOMEM;
			processError(error);
			return; // out of memory
			}

		for(int i = 0; i < numobs; i++)
			{
			// calculate the numerator and denominator individually
			double num = coefficients.getElement(0);
            double denom = 1.0;
            double temp=independentVariables.getElement(i);
			double px=temp;

			    for(int j = 0; j < highestOrder; j++)
            {
				num += px * coefficients.getElement(j+1);
				denom += px * coefficients.getElement(highestOrder + j+1);
				px=px * temp;
				}

		    // A near-zero denominator gives a large value carrying the quotient's sign in place of
		    // a division.
		    if(Math.abs(denom) > MatBase.small_number)
			  	yEstimates.setElement(i,num / denom);
			else if ((num > 0.0 && denom > 0.0) || (num < 0.0 && denom < 0.0))
                {
                    yEstimates.setElement(i, MatBase.large_number);
				  }
			else
				yEstimates.setElement(i, -MatBase.large_number);
			}
		curve_stat();
	}


    /** Calculates the standard deviation of regression residuals, correlation,
     * and coefficient of determination between the independent and estimated dependend variables.
	 * This routine is commonly called as a subroutine after a regression calculation..
     * @see CurveFit
     * @see #est_ratnl()
     */
	// calculate standard statistics after curve fitting
	void curve_stat()
	{
		int numobs = dependentVariables.getLength();

	// calculate residuals, estimate - observed as in MulReg
    DMatBase.saxpy(dependentVariables,1,0,yEstimates,1,0,residuals,1,0,-1.0,0,numobs);

	// calculate the standard error
	double sumressq=residuals.rCSSQ(1,0);
	regSummaryStats.setSumressq(sumressq);
	// Standard error uses numobs-2 degrees of freedom, so fewer than three points give a
	// non-finite result.
	regSummaryStats.setSee(Math.sqrt(sumressq / (numobs - 2)));

	// calculate the correlation
	regSummaryStats.setR(RegStats.corr(yEstimates, 1, 0, dependentVariables,
									1, 0, numobs));

	// calculate the coefficient of determination (Rsq)
	regSummaryStats.setRsq(regSummaryStats.getR() * regSummaryStats.getR());

	// calculate overall F statistic
	if( (1.0 - regSummaryStats.getRsq()) > MatBase.small_number)
		regSummaryStats.setOvfst(regSummaryStats.getRsq() / 2.0 /
					((1.0 - regSummaryStats.getRsq() ) / (numobs - 2) ) );
	else
		regSummaryStats.setOvfst(1.0e6);
	}


    /** Generates an expanded vandermonde matrix of basis functions of the
     * independent variable.
     * This routine creates the regression matrix for each type of regression.
     * @see CurveFit
     * @see #curve_stat()
     */
	/* This function generates an expanded vandermonde matrix of basis functions of the
	   independent variable x.
	   Basis function are based on requested curve fit type:
	   0 - polynomial
	   1 - exponential
	   2 - mixed (polynomial and transcendental)
	   3 - rational
	*/

	void genBasFun(DDMat genbase, DDMat x,  DDMat y, int cftype , int order )
	{
		int numobs = 0, numcol = 0;

		numobs = x.getLength();
		switch(cftype)
		{
			case CF_TYPE_POLYNOMIAL:
				// Polynomial columns are x^1..x^order; a constant term is left to the regression's
				// const flag.
				numcol = order;
				break;
 			case CF_TYPE_EXPONENTIAL:
				numcol = 1;
				break;
 			case CF_TYPE_MIXED:
				// Mixed layout: x^1..x^order, then their reciprocals, then ln(x) in the last
				// column.
				numcol = 2 * order + 1;
				break;
 			case CF_TYPE_RATIONAL:
				// Rational layout: x^1..x^order, then -y*x^1..-y*x^order, which linearises
				// y*(1+sum b x^k) = a + sum a x^k.
				numcol = 2 * order;
				break;
		}

        genbase.setSize(numobs, numcol);
		if(genbase.isOK()==false)
            return;

		switch(cftype)
		{
			case CF_TYPE_POLYNOMIAL:
				genpol(x, genbase,  order);
				break;
 			case CF_TYPE_EXPONENTIAL:
				// A non-positive y stops the loop and marks genbase with BAD_VALUE; earlier entries
				// of y are already logged.
				if(genexp(x, genbase, y)!=0)
            		{
            		genbase.processError(MatError.BAD_VALUE);
            		return;
            		}
				break;
 			case CF_TYPE_MIXED:
				genmixed(x, genbase, order);
				break;
 			case CF_TYPE_RATIONAL:
				genratnl(x, genbase, y, order);
				break;
		}
	}


	/* The following functions are used by genbasfun */
	void genpol(DDMat x,  DDMat basicf, int order)
	{
		int j = 0;

		// build basis functions based on x
		basicf.setCol(x,0);
		// Each column is column 0 times the one before, giving ascending powers.
		for ( j = 1 ; j < order ; j++)
            specColProd(basicf, 0, basicf, j - 1, basicf, j);
	}

	void  genmixed(DDMat x, DDMat basicf, int order)
	{
		int  j = 0, i=0, numobs=x.getLength();

		// first generic polynomial basic functions are generated

		genpol( x, basicf, order);

		// now fill in remaining columns of the basis function matrix
		// that contain 1/x. elements where x is zero are set to zero

		for ( j = 0; j < order; j++)
			specColInv(basicf, j, j + order);

	// fill the last column with ln(x); stop and zero it at the
    // first element of x that is not positive.
        j=2*order;

		for(i = 0; i < numobs; i++)
		{
            double temp=x.getElement(i);
			// Written this way so NaN also takes the zero branch.
			if(!(temp <= 0.0))
				basicf.setElement(i,j,  Math.log(temp));
			else
				{
        		basicf.rCInitialize(1, j, 0.0); // fill in zero matrix
				break;
				}
		}

	}

	int genexp(DDMat x,  DDMat basicf,  DDMat y)
	{
		int numobs=x.getLength();
        basicf.setCol(x,0);
        // apply natural log transformation to y.
		for(int i = 0; i < numobs; i++)
        {
			double temp=y.getElement(i);
            if(temp > 0.0)
				y.setElement(i, Math.log(temp));
			else
				return (-1);
        }
		return (0);
	}


	void  genratnl( DDMat x,  DDMat basicf, DDMat y, int order)
	{
		int j=0;

		genpol(x, basicf, order);

		for ( j = 0; j < order; j++)
			{
			specColProd(basicf, j, y, 0, basicf, j + order);
            basicf.scaleCol(j + order, -1.0);
			}
	}



	/* The following routines are data primitives used for forming basis functions */
	void specColProd(DDMat mat1 , int col1, DDMat mat2 , int  col2, DDMat mat3 ,  int col3 )
	{
	int i;
	int n = mat1.numRows;
	double[] v1=mat1.getCol(col1);
	double[] v2=mat2.getCol(col2);
	double[] v3=new double[n];

	for(i = 0; i < n; i++)
		v3[i] = v1[i] * v2[i];
	mat3.setCol(v3,col3);
	}

	void specColInv( DDMat mat, int col1, int col2)
	{
		int  i;
		int n = mat.numRows;

		double[] v1=mat.getCol(col1);
		double[] v2=new double[n];

		for(i = 0; i < n; i++)
			v2[i] = (v1[i] == 0.0) ? 0.0	 : 1.0 / v1[i];
		mat.setCol(v2,col2);
		}

	public int  load(MatCSV csv, String filename, int rowskip, int columnskip)
	{
	int error=0;

	initDefaults();

    error=DMatBase.vectVectLoad(csv,filename,rowskip,columnskip,independentVariables, dependentVariables);

	return error;
	}

	public int  save( MatCSV csv, String filename)
	{
	int error=0;

    error=DMatBase.vectVectSave(csv,filename, independentVariables, dependentVariables);

	return error;
	}

	public int  Load(String filename)
	{
	int error=0;

	initDefaults();

	error=DMatBase.vectVectLoad(filename, independentVariables, dependentVariables);

        if(error!=0)
	initDefaults();

	return error;
	}

	public int  Save(String filename)
	{
	int error=0;

	error=DMatBase.vectVectSave(filename, independentVariables, dependentVariables);

	return error;
	}

	/** Generates random numbers that when fit to a polynomial will generate
	 * coefficients of 1, 2, 3, ...
	 * @see CurveFit
	 */
public static void  makeRandomCurveFit(DMatBase iv, DMatBase dv, int numrows,int order,
					 double variation)
	{
	/*	A quickie to initialize iv,dv vectors for curve fitting that are also useful for testing. */
	int i;

	iv.resize(numrows);

	double []coefs=new double[order+1];

	double constantValue=1.0;

	for(i=0;i<numrows;i++)
		{
		// The independent values are uniform random draws, so they are unsorted.
		iv.setElement(i,MatBase.getRandomDouble());
		}

	for(i=0;i<order+1;i++)
		{
		coefs[i]=(double)(i+1);
		}

	// set the first one to 1

	coefs[0]=constantValue;

	// make the dependent 'variable' by running iv through poly with coefs

	dv.resize(numrows);

	for(i=0;i<numrows;i++)
		{
		double []newcoef=new double[order+1];
		for(int j=0;j<order+1;j++)
			newcoef[j]=coefs[j]*(1.0+variation*(0.5-MatBase.getRandomDouble()));
		dv.setElement(i, MatSupport.polyCalc(iv.getElement(i), newcoef, order));
		}
	};



	/* this section consists of routines which provide access to matrix elements */
	public DDMat getIndependentVariables() { return independentVariables; };
	public DDMat getDependentVariables() { return dependentVariables; };
	public DDMat getCoefficients() { return coefficients; };
	public DDMat getResiduals() { return residuals; };
	public DDMat getCoefficientDev(){ return coefficientDev;};
	public DDMat getYEstimates(){ return yEstimates;};
    public DDMat getFStats(){return fStats;};

	/** RegStats which contain regression summary statistics,
	 *  R, Rsq, OverallFS, SEE, see the RegStats class
	 * @see RegStats
	 **/
	public RegStats getRegSummaryStats(){ return regSummaryStats;};


    /** Gets the regression statistics flag, which is computed in the solve routine.
	     */
	public boolean  getRegStatFlag()
	{
	return regStatFlag;
	};


    /** Gets the F statistics flag, which is computed in the solve routine.
	     */
	public boolean  getFStatFlag()
	{
	return fStatFlag;
	};

    /** Gets the coefficient significance vector.
	 * @see CurveFit
     */
	public   IVect getCoefficientSignificance(){return coefficientSignificance;};

    /** Gets the Matrix of Pearson's Correlation Coefficient Values that shows the univariate correlation
	 * between each each of the independent variables.
	 * @see CurveFit
	 */
	public DDMat getCorrelationMatrix() { return correlationMatrix; };

	/** The MatCurveFit fitting flag, which is set to true if the solve routine is successful.
	     * @see CurveFit
	     */
	public boolean  getCfSolveFlag()
	{
	return cfSolveFlag;
	};

    /** Gets the MatCurveFit fitting type, which is set by setCurveFitOptions.
	 * @see CurveFit
	 **/
	public int getFitType() { return fitType; };

	/** Sets the MatCurveFit fitting type, which is set by setCurveFitOptions.
	 * @see CurveFit
	 **/
	public void setFitType(int value) { fitType = value; };

	/** Gets the MatCurveFit constant term flag, which is set by setCurveFitOptions.
	 * If the constant flag is true then the regression will include a constant offset term.
	 * @see CurveFit
	 **/
	public boolean getConstFlag() { return constFlag; };

	/** Sets the MatCurveFit constant flag, which is set by setCurveFitOptions.
	 * @see CurveFit
	 **/
	public  void setConstFlag( boolean value) { constFlag = value;};

	/** Gets the MatCurveFit highest order parameter, which is set by setCurveFitOptions.
	 *  The highest order parameter is used to define the highest order for polynomial
	 * and mixed basis functions.
	 */
	public int getHighestOrder() { return highestOrder; };

	/** Sets the MatCurveFit highest order parameter, which is set by setCurveFitOptions.
	 *  The highest order parameter is used to define the highest order for polynomial
	 * and mixed basis functions.
	 */
	public void setHighestOrder( int value) { highestOrder = value; };

	/** Internal routine to set the error value.
	 **/
	public void setError(int error){cf_error=error;};

	/** Returns the error value.
     */
	public int getError(){ return cf_error;};

};
