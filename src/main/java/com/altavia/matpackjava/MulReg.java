package com.altavia.matpackjava;

public class MulReg {
	public static final int TRANSFORM_TYPE_LN = 0;
	public static final int TRANSFORM_TYPE_LOG10 = 1;
    public static final int TRANSFORM_TYPE_POW = 2;
    public static final int TRANSFORM_TYPE_SQRT = 3;
    public static final int TRANSFORM_TYPE_EXP = 4;
    public static final int TRANSFORM_TYPE_INVERSE = 5;
    
    public static final int REG_VARIN = 1;
    public static final int REG_VAROUT = -1;
    public static final int REG_VARCONSIDER = 0;
	
	protected DDMat independentVariables = new DDMat();
	protected DDMat dependentVariables = new DDMat();
	protected DDMat correlationMatrix = new DDMat();
	protected DDMat coefficients = new DDMat();
	protected DDMat coefficientDev = new DDMat();
	protected DDMat coefficientTStatistic = new DDMat();
	protected DDMat residuals = new DDMat();
	protected DDMat yEstimates = new DDMat();
	protected DDMat fStats = new DDMat();
	protected DDMat inverseDiagonal = new DDMat();
	protected RegStats regSummaryStats = new RegStats();
	protected IVect coefficientConsider = new IVect();
	protected IVect coefficientSignificance = new IVect();
	protected int constantFlag = 1;
	protected IVect backupConsider = new IVect();
	protected boolean tempcflag = true;  // Constant state used when re-solving in the f test
	protected int ndf = 1;
	protected boolean regSolveFlag = false;
	protected boolean regStatFlag = false;
	protected boolean fStatFlag = false;
	protected boolean correlationFlag = false;
	protected int mulreg_error = 0;
	protected double confidenceLevel = 0.9;
			
	// Some Initialization work
	public void initDefaults() {
		// Initialize defaults here, ones that can't be in the variable definition port
		// Results and the stored error of earlier data are cleared, and the constant is in, as
		// mulRegArrInit sets it.
		regSolveFlag = false;
		regStatFlag = false;
		fStatFlag = false;
		correlationFlag = false;
		mulreg_error = 0;
		constantFlag = 1;
		tempcflag = true;
	}

	public MulReg() {
		initDefaults();
	}
	
	
// Array setup function
	public void mulRegArrInit()  {
		// Array initialization function, used by constructors and load functions
		int error = 0;

		int nr;
		int nc;
		nr = independentVariables.numRows;
		// Coefficient-sized arrays have one slot per column plus slot 0 for the constant.
		// Observation-sized arrays have one slot per row.
		nc = independentVariables.numColumns + 1;  //  add one for a constant regression term
		coefficients = new DDMat(nc);
		coefficientDev = new DDMat(nc);
		coefficientTStatistic = new DDMat(nc);
		inverseDiagonal = new DDMat(nc);
		residuals = new DDMat(nr);
		yEstimates = new DDMat(nr);
		fStats = new DDMat(nc);
		coefficientConsider = new IVect(nc);
		backupConsider = new IVect(nc);
		coefficientSignificance = new IVect(nc);
        if (!coefficients.isOK() || !coefficientDev.isOK() || !coefficientTStatistic.isOK() ||
            !inverseDiagonal.isOK() || !residuals.isOK() || !yEstimates.isOK() ||
            !fStats.isOK() || (coefficientConsider.length() != nc) ||
            (backupConsider.length() != nc) || (coefficientSignificance.length() != nc))  {
    			error = MatError.NOMEM;
    			processError(error);
                return;
        }
		// Every variable and the constant start out included and not significant.
		for (int i = 0; i < nc; i++) {
			coefficientConsider.setElement(i, REG_VARIN);
			backupConsider.setElement(i, REG_VARIN);
			coefficientSignificance.setElement(i, 0);
		}
	}
			
	public MulReg(DMatBase iv, DMatBase dv)  {
		int error = 0;

		initDefaults();
		independentVariables.fromDMatBase(iv);
		dependentVariables.fromDMatBase(dv);
		if (independentVariables.isOK() && dependentVariables.isOK()) {
			mulRegArrInit();
		}
		else {
			error = MatError.NOMEM;
			processError(error);
		}
	}

	public void processError(int error) {
		setError(error);
		if (error != 0) {
			MatError errobj = new MatError(error,this);
			errobj.dummy();
		}
	}

	public static void staticProcessError(int error) {
		if (error != 0) {
			MatError errobj = new MatError(error,MatError.MULREG);
			errobj.dummy();
		}
	}

    // Constructor, includes consider vector
	public MulReg(DMatBase iv, DMatBase dv, IVect consid)  {
		int error = 0;

		initDefaults();
		independentVariables.fromDMatBase(iv);
		dependentVariables.fromDMatBase(dv);
		if (independentVariables.isOK() && dependentVariables.isOK()) {
			mulRegArrInit();
			// The consider vector is copied after mulRegArrInit, which would otherwise reset every
			// entry to REG_VARIN.
			setConsider(consid);
		}
		else {
			error = MatError.NOMEM;
			processError(error);
		}
	}
	
	// static method
	// Static utility function to transform column values;
	//	transformtype is one of TRANSFORM_TYPE_LN, TRANSFORM_TYPE_POW, etc.
	//			 See above for definitions.  Arg is extra argument
	//			 needed for some calculations.
	public static void transformColumn(DMatBase a, int colindex,int transformtype,double arg1)  {
		// A column index out of range leaves the matrix unchanged.
		if (MatSupport.checkRange(0, a.numColumns-1,colindex)) {
			int i,numobs;
			double v = 0.0;
			numobs = a.numRows;

			for(i=0;i<numobs;i++)  {
				v = a.getElement(i,colindex);
				switch(transformtype)  {
					case TRANSFORM_TYPE_LN:
						// For LN, LOG10 and SQRT, arg1 is an offset added before the function is
						// applied. For POW it is the exponent. EXP and INVERSE ignore it, and an
						// unknown type writes values back unchanged.
						v  = Math.log(arg1+v);
						break;
					case TRANSFORM_TYPE_LOG10:
						v  = Math.log10(arg1+v);
						break;
					case TRANSFORM_TYPE_POW:
						v  = Math.pow(v,arg1);
						break;
					case TRANSFORM_TYPE_SQRT:
						v  = Math.sqrt(arg1+v);
						break;
					case TRANSFORM_TYPE_EXP:
						v  = Math.exp(v);
						break;
					case TRANSFORM_TYPE_INVERSE:
						v = 1/v;
						break;
				}
				a.setElement(i,colindex,v);
			}
		}
	}
	// Regression solution method, solution is copied to regcoef and statistics to regstats
	public int solve(DDMat regcoef,RegStats regstats)  {
		int result = solve();
		if (result == 0) {
			regcoef.copy(coefficients);
			regstats.copy(regSummaryStats);
		}
		return result;
	}

	// Overloaded method, results are returned in
	// the data members that are returned by the external methods
	public int solve()  {
		// A nonzero stored error blocks solving until new data or a new variable selection
		// clears it. processError stores every code it is given, including 0.
		int error = mulreg_error;
		if (error != 0) {
			processError(error);
			return error;
		}
		// Statistics derived from an earlier solution are marked stale before the new solution
		// replaces the coefficients.
		correlationFlag = false;  //  Mark correlation and f stats flags false
		fStatFlag = false;
		regStatFlag = false;
		fStatFlag = false;
		IVect indx;
		DDMat regmat;
		DDMat normcoef;
		DDMat regCoefficientVector2;
		DDMat regCoefficientDev2;
		// Set up regression matrix
		int n = independentVariables.numColumns;
		indx = new IVect(n+1);
		regmat = new DDMat();
		// Only columns whose consider value is >= 0 go into regmat, packed to the left. indx maps
		// each packed column back to its coefficient slot, where slot 0 is the constant and slot
		// i+1 is independent column i.
		build_reg_mat(
				regmat,
				independentVariables,
				coefficientConsider,
				indx);
		if (!regmat.isOK() || indx.length() != n+1) {
			error = MatError.NOMEM;
			processError(error);
			return error;
		}
		// From here on n is the number of packed columns, which may be smaller than the number of
		// coefficient slots.
		n = regmat.numColumns;
		// Create temporary vectors
		normcoef = new DDMat(n,1.0);
		regCoefficientVector2 = new DDMat(0);
		regCoefficientDev2 = new DDMat(0);

		// Normalize the matrix
		normMat(regmat,normcoef,n);
		if (!normcoef.isOK() || !regCoefficientVector2.isOK()) {
			error = MatError.NOMEM;
			processError(error);
			return error;
		}
	
		// Calc least squares coefficient vector (solve set of simultaneous equations)
		// x = regmat, y = dependentVariables, result returned in regCoefficientVector2
		// a singular matrix result (41) is not treated as a failure
		error = MulReg.hLeastSq(regmat,dependentVariables,regCoefficientVector2,regCoefficientDev2);
		// Code 41 lets a singular system through so coefficients are still stored. statAnalysis is
		// then skipped and 41 is returned.
		if (error != 0 && error != MatError.NO_ACC)  {
			processError(error);
			return error;
		}
		else  {
			int i;
			// Remove scaling coefficient
			for(i=0;i<n;i++)  {
				// A scaled coefficient c maps back to c / norm. For example, a column of length 2
				// with a scaled coefficient of 6 gives 3. The inverse diagonal scales by the
				// square of the norm, so it is divided by norm * norm.
				double temp = regCoefficientVector2.getElement(i);
				if (temp != 0.0)  {
					regCoefficientVector2.setElement(i,temp/normcoef.getElement(i));
					if (regCoefficientDev2.getLength() > 0) {
						regCoefficientDev2.setElement(i,regCoefficientDev2.getElement(i) / (normcoef.getElement(i)*normcoef.getElement(i)));
					}
				}
			}
			// Scatter the coefficients back to their rightful places
			coefficients.initialize(0.0);
			for(i=0;i<n;i++)
				coefficients.setElement(i,regCoefficientVector2.getElement(i));
			// Moves the packed coefficients to their original slots. Slots that held no active
			// column stay 0.
			sortcoef(coefficients,indx,n);
			// Scatter coefficient standard deviations
			inverseDiagonal.initialize(0.0);
			for(i=0;i<n;i++)
				inverseDiagonal.setElement(i,regCoefficientDev2.getElement(i));
			sortcoef(inverseDiagonal,indx,n);
			regSolveFlag = true; // flag that regression solution has been successfully calculated
			// calculate summary regression statistics
			if (error == 0)
				error = statAnalysis();
		}
		processError(error);
		return error;
	}

	// Routine to solve least squares problem
	// LU and Cholesky solve the normal equations (transpose(x)*x) * c = transpose(x)*y,
	// any other algorithm setting uses QR decomposition of x directly.
	// The diagonal of the inverse matrix is returned in cdev.
	public static int hLeastSq(DMatBase x,
		DMatBase y,
		DMatBase rcoef,
		DMatBase cdev)
	{
		int error = 0;

		int n = x.numColumns;
		if (MulReg.lesAlgorithm == LESTypes_LU || MulReg.lesAlgorithm == LESTypes_CHOLESKY )   // LU and Cholesky algorithms
		{
			DMatBase tmat = new DDMat();
			DDMat consts = new DDMat(n);
			DMatBase leqmat = new DDMat(n,n);
			if (!leqmat.isOK() || !tmat.isOK() || !consts.isOK()) {
				error = MatError.NOMEM;
				return error;
			}
			x.getTransp(tmat);
			// Forms transpose(x) * x, an n x n matrix, so LU or Cholesky works on the normal
			// equations rather than on x itself.
			DMatBase.prod(tmat,x,leqmat);  	//	Convert to square matrix
			DMatBase.prod(tmat,y,consts);		//	Convert to 1 x n matrix
			if (MulReg.lesAlgorithm == LESTypes_LU)   {   // LU
				LESLU lesbase = new LESLU(leqmat);   // Lower-Upper factorization
				error = lesbase.lU_Solve(consts,rcoef);
				lesbase.inverseDiagonal(cdev);
			}
			else {     // CHOLESKY
				LESCholesky lesbase = new LESCholesky(leqmat);   // Cholesky factorization
				error = lesbase.cholesky_Solve(consts,rcoef);
				lesbase.inverseDiagonal(cdev);
			}
		}
		else  {    // algorithm is QR
			DMatBase inversemat = new DDMat(n,n);
			// QR factors a copy because the factorization overwrites its input.
			DMatBase leqmat = (DMatBase)x.clone();   // Copy the matrix and result vector because we want to leave them intact
			DDMat consts = new DDMat(y.getMatrix());
			if (!leqmat.isOK() || !inversemat.isOK() || !consts.isOK()) {
				error = MatError.NOMEM;
				return error;
			}
			LESQR lesbase = new LESQR(leqmat);
			error = lesbase.qR_Solve(consts,rcoef);
			// The coefficient deviations need the diagonal of inverse(transpose(x)*x), as in the
			// branch above, not that of x.
			DMatBase tmat = new DDMat();
			x.getTransp(tmat);
			DMatBase.prod(tmat,x,inversemat);
			new LESQR(inversemat).inverseDiagonal(cdev);
		}	
		return error;
	}

	// Statistics methods
	// Calculates estimates, residuals, r^2, standard error of estimate,
	// coefficient deviations and t statistics, and the overall f statistic
	public int statAnalysis()  {
		int error = 0;
		int nr, nc,i;
		nr = independentVariables.numRows;
		nc = independentVariables.numColumns;
		RegStats regSummaryStats = this.regSummaryStats;

		double sumysq = 0.0;;
		double sumy = 0.0;
		double tempel;
		regSummaryStats.setSumressq(0.0);
		double temp, res;
		// The consider vector is saved here because columns with zero coefficients are marked out
		// below. It is restored at the end, so the caller's selection is unchanged when this
		// returns normally.
		for(i=0; i<=nc; i++)
			backupConsider.setElement(i,coefficientConsider.getElement(i));

		// Calculate the estimates of the value of the dependent variable
		// Build the vector yEstimates, the estimated values of
		//      the dependent variable, from the regression equation written
		//      in matrix form

		yEstimates.initialize(coefficients.getElement(0));
		int numincl = 0;
		for(i=0; i < nc; i++)  {
			tempel = coefficients.getElement(i+1);
			// A coefficient of exactly 0 counts as excluded. It does not raise numincl, which
			// feeds the degrees of freedom and the F statistic.
			if (Math.abs(tempel) > 0) {
				error = DMatBase.saxpy(independentVariables,1,i,
										yEstimates,1,0,
										yEstimates,1,0,
										tempel,0,nr);
				if (error != 0) {
					processError(error);
					return error;
				}
				numincl++;
			}
			else {
				coefficientConsider.setElement(i+1,REG_VAROUT);
			}
		}
		// With no active variable, R and R^2 are set to 0 and the method returns early.
		// regStatFlag stays false, and the consider vector keeps the -1 marks set above.
		if (numincl == 0) {
			regSummaryStats.setSigflag(0);
			regSummaryStats.setR(0.0);
			regSummaryStats.setRsq(0.0);
			processError(error);
			return error;
		}
		for(i=0; i<nr; i++)  {
			double cons = dependentVariables.getElement(i);
			// Residuals here are estimate minus observed.
			res = yEstimates.getElement(i) - cons;  // residual
			residuals.setElement(i, res);
			regSummaryStats.setSumressq(regSummaryStats.getSumressq() + res*res);
			sumy += cons;  //  add y value
			sumysq += cons*cons;  // add y value squared
		}
		// Calculate degrees of freedom
		ndf = nr - numincl - (coefficientConsider.getElement(0) != REG_VAROUT ? 1 : 0);  // take the constant term when it is in
		if (ndf <= 0) ndf = 1;
		// Calculate summary statistics
		regSummaryStats.setRsq(1.0 - regSummaryStats.getSumressq()/(sumysq - (sumy*sumy)/nr));
		if (regSummaryStats.getRsq() < 0) {  // domain fix
			regSummaryStats.setRsq(0.0);
		}
		regSummaryStats.setR(Math.sqrt(regSummaryStats.getRsq()));
		regSummaryStats.setSee(Math.sqrt(regSummaryStats.getSumressq() / ndf ));
		// Calculate standard deviations of the coefficients
		// based on the diagonal values of the inverse matrix = inverseDiagonal array
		if (coefficientDev.getLength() > 0) {
			for(i=0; i<=nc; i++)  {
				tempel = inverseDiagonal.getElement(i);
				// The absolute value keeps sqrt defined if round-off makes an inverse diagonal
				// entry slightly negative.
				coefficientDev.setElement(i,regSummaryStats.getSee()*Math.sqrt(Math.abs(tempel)));
				coefficientTStatistic.setElement(i,coefficients.getElement(i) / coefficientDev.getElement(i));
			}
		}
		// overall f test
		if (regSummaryStats.getRsq() > 0.99999999) {
			temp = 1e6;
			regSummaryStats.setSigflag(1);
		}
		else {
			// Overall F = (R^2 / numincl) / ((1 - R^2) / ndf). For example, R^2 = 0.8, numincl = 2
			// and ndf = 7 give 0.4 / (0.2/7) = 14. Values under 0.1 are raised to 0.1 and marked
			// not significant without calling f_test.
			temp = ( regSummaryStats.getRsq() / numincl) / ((1 - regSummaryStats.getRsq()) / ndf);
			if (temp < 0.1) {
				temp = 0.1;
				regSummaryStats.setSigflag(0);
			}
			else {
				double prob = RegStats.f_test(numincl,ndf,temp);
				// Overall significance uses a fixed 0.99 threshold, not confidenceLevel.
				if (prob > 0.99) {
					regSummaryStats.setSigflag(1);
				}
				else {
					regSummaryStats.setSigflag(0);
				}
			}
		}
		regSummaryStats.setOvfst(temp); // set the overall f stat value
		for (i=0; i<=nc; i++)  // restore backupConsider to coefficientConsider
			coefficientConsider.setElement(i,backupConsider.getElement(i));
		regStatFlag = true;
		processError(error);
		return error;
	}

	// F Test for significance of each coefficient
	//  F value significance calculated with degrees of freedom:
	//  numerator with 1 degree of freedom (since only one coefficient per f test)
	//  denominator of ndf
	public int fTestAnalysis(DDMat fstat ,double conf_level,IVect coefsig) {
		confidenceLevel = conf_level;
		int error = fTestAnalysis();
		if (error == 0) {   //  copy the data to the output vector and matrices
			fstat.copy(fStats);
			coefsig.copy(coefficientSignificance);
		}
		return error;
	}
	public int fTestAnalysis() {
		int i,error;
		error = 0;
		int nr, nc;
		nr = independentVariables.numRows;
		nc = independentVariables.numColumns;
		DDMat regc2 = new DDMat(nc + 1);
		DDMat residx = new DDMat(nr);
		if (!regc2.isOK() || !residx.isOK()) {
			error = MatError.NOMEM;
			processError(error);
			return error;
		}

		// Re-solving happens on a separate MulReg built from the same data, so this object's
		// coefficients, estimates and statistics are not overwritten.
		MulReg regobj = new MulReg(independentVariables,dependentVariables);
		error = regobj.getError();
		if (error != 0) {
			processError(error);
			return error;
		}
		regobj.setConsider(coefficientConsider);  // set object consider list to that of current object

		fStats.initialize(0.0);

		for(i=1; i<=nc; i++)  {
			double fst; // fStat results go here
			if (regobj.coefficientConsider.getElement(i) == REG_VAROUT)   //  Calculate f test only for active conditions
				fst = 0.0;
			else {
				int dum2 = regobj.coefficientConsider.getElement(i);
				// Each active variable is dropped on its own and restored after its refit, so
				// every test removes exactly one variable from the full model.
				regobj.coefficientConsider.setElement(i,REG_VAROUT);  // flag the current item as off to force calculation without it
				regc2.initialize(0.0);
				regobj.setConstFlag(coefficientConsider.getElement(0) != REG_VAROUT);
				error = regobj.solve();  // do the regression solution again without the current variable
				if (error != 0) {
					processError(error);
					return error;
				}
				regobj.getCoefficients(regc2);
				// resAnalysis gets regc2[0] as the constant and regc2[i+1] for column i, which
				// matches the slot layout set by sortcoef.
				error = MulReg.resAnalysis(regobj.independentVariables,regobj.dependentVariables,regc2,residx,regobj.yEstimates,1,regc2.getElement(0));  // constant flag must be true
				if (error != 0) {
					processError(error);
					return error;
				}
				// Calculate sum of squares of residuals
				double sse;
				sse = residx.sSQ();
				// Partial F with one numerator degree of freedom: (SSE without the variable - SSE
				// full) * ndf / SSE full. For example, 12 and 10 with ndf = 5 give 1.
				fst = (sse - regSummaryStats.getSumressq()) * ndf / regSummaryStats.getSumressq();
				regobj.coefficientConsider.setElement(i,dum2);  // restore consider flag
			}
			// A non-positive increase means dropping the variable did not worsen the fit. It is
			// reported as F = 0 and not significant.
			if (fst <= 0.0) {
				coefficientSignificance.setElement(i,0);
				fst = 0.0;
			}
			else {
				// Significance per coefficient is decided against confidenceLevel, not the fixed
				// 0.99 used for the overall test.
				double prob = RegStats.f_test(1,ndf,fst);
				if (prob > confidenceLevel) {
					coefficientSignificance.setElement(i,1);
				}
				else  {
					coefficientSignificance.setElement(i,0);
				}
			}
			fStats.setElement(i,fst);
		}
		fStatFlag = true;
		processError(error);
		return error;
	}

	// Calculate the ratio of the sum of squares of the residuals with
	// the contribution coefx of independent variable xnum added back,
	// to sumressq. Returns 0 if coefx is 0.
	protected double sqrat(DMatBase x, int xnum, //index of independent variable for calculation, -1 for the constant term
		double coefx,
		double sumressq,  // residual sum of squares
		DMatBase resid)
	{
		int error = 0;
		double ssx = 0.0;
		double fst = 0;
		if (coefx != 0.0)
		{
			int m = x.numRows;
			DMatBase residx = (DMatBase)resid.clone();
			if (!residx.isOK()) {
				error = MatError.NOMEM;
				processError(error);
				return fst;
			}
			// An xnum of -1 adds coefx to every residual, which is the constant term's
			// contribution.
			if (xnum == -1)   {
				residx.copy(resid);
				residx.addConstCol(0,coefx); // add constant term
			}
			else {  // regular regression
				// residx = resid + coefx * column xnum of x
				error = DMatBase.saxpy(x,1,xnum,resid,1,0,residx,1,0,coefx,0,m);
			}
			if (error != 0) {
				processError(error);
				return fst;
			}
			ssx = residx.sSQ();
			// When sumressq is effectively zero, the ratio becomes 100 if adding the term back
			// increased the sum, and 0 otherwise.
			if (sumressq > MatBase.small_number) {
				fst = ssx / sumressq;
			}
			else {
				if (ssx > sumressq)
					fst = 100.0;
				else
					fst = 0.0;
			}
		}
		else  {
			fst = 0.0;
		}
		processError(error);
		return fst;
	}

	// Correlation matrix calculation
	public void calcCorrelationMatrix() {
		if (!correlationFlag) 	// Only calculate if needed
			corrMat(correlationMatrix,independentVariables,dependentVariables);
	}
	
	public int corrMat(DMatBase cmat,DMatBase indmatrix,DMatBase depvect)  {
		// calculate correlation matrix careful of alias use when calling!
		int error = 0;
		double r;
		int i,j;
		int m,n;
		m = indmatrix.numRows;
		n = indmatrix.numColumns;
		// The matrix is (n+1) x (n+1), where index 0 is the dependent variable. Only row 0, the
		// diagonal and the upper triangle are written; the lower triangle keeps whatever resize
		// leaves there.
		cmat.resize(n+1,n+1);   //  dimension the correlation matrix
		if (!cmat.isOK()) {
			error = cmat.getError();
			processError(error);
			return error;
		}
		// row 0 is the correlation of the independent variables
		// to the dependent variable,
		// diagonal elements are set to 1
		// upper off diagonals hold correlations between independent variables
		if (depvect.getLength() > 0) {
			for(i=0; i<n; i++)  {
				r = RegStats.corr(depvect,1,0,indmatrix,1,i,m);
				cmat.setElement(0,i+1,r);
			}
			cmat.setElement(0,0,1);
		}
		for(i=0; i<n; i++)  {
			cmat.setElement(i+1,i+1, 1);
			for(j=i+1; j<n; j++)
				cmat.setElement(i+1,j+1,RegStats.corr(indmatrix,1,i,indmatrix,1,j,m));
		}
		correlationFlag = true;
		processError(error);
		return error;
	}

	// Normalize the matrix columns for conditioning, results in equivalent
	// regression but it is numerically better conditioned
	// for the solution step
	protected void normMat(DMatBase mat, DMatBase normcoef, int n)  {
		int j;
		double vlen;
		for(j=0; j<n; j++)  {
			vlen = mat.rCNorm(1,j,MatBase.NORM_TYPE_NORM2);
			// A column of near-zero length is left unscaled and its norm recorded as 1.0, so the
			// later division by normcoef does not change its coefficient.
			if (vlen > MatBase.mach_eps) {	// safeguard against div by zero
				mat.scaleCol(j, 1.0/vlen);		// scale by the length of the vector
			}
			else vlen = 1.0;
			if (normcoef.getLength() > 0)
				normcoef.setElement(j,vlen);
		}
	}

	// utility functions
	// Build regression matrix using only the independent variables
	// whose consider value is >= 0 (moved towards the left side of the matrix),
	// with a first column of all ones if the constant is considered.
	// indx records the original index of each active column;
	// unused entries are set to -1
	protected int build_reg_mat(DMatBase regmat, DMatBase iv,
				IVect considervect,
				IVect indx)
	{
		int n = 0;
		int error = 0;

		// Slot 0 of the consider vector controls the constant. Only -1 excludes it.
		boolean constf = (considervect.getElement(0) != REG_VAROUT);
		int numobs = iv.numRows;
		int numiv = iv.numColumns;
		n = numiv;
		if (considervect != null)
		{   // count items greater than or equal to 0 in consider array
			n = 0;
			n = 0;
			for(int i = 0;i < numiv;i++)
			{
				if (considervect.getElement(i+1) >= 0) n++;
			}
		}
		if (constf) n++;
			// dimension regression matrix
		regmat.resize(numobs, n);
		if (!regmat.isOK()) {
			error = MatError.NOMEM;
			processError(error);
			return error;
		}
		int j = 0;
		if (constf)  {
			// Column 0 of ones carries the constant term when it is included.
			regmat.rCInitialize(1,0,1.0);
			j = 1;
		}
		if (considervect == null)
		{
			for(int i = 0;i < numiv;i++)
			{
				double[] sdcol = iv.getCol(i);
				regmat.setCol(sdcol,j);
				// indx values are coefficient slots, i + 1 for column i, not column indexes.
				if(indx != null) indx.setElement(j, i+1);
				j++;
			}
		}
		else
		{
			for(int i = 0;i < numiv;i++)
			{
				if (considervect.getElement(i+1) >= 0)
				{
					double[] sdcol = iv.getCol(i);
					regmat.setCol(sdcol,j);
					indx.setElement(j, i+1);
					j++;
				}
			}
			// Mark invalid columns with -1 indx value
			for(int i = j;i < numiv+1;i++) indx.setElement(i, -1);
		}
		processError(error);
		return error;
	}
	
	// Function to calculate the residuals (A*x - b) into residuals
	// and the estimates into calcb.
	// With constflag != 0 the coefficient of column i is solution[i+1]
	// and the constant is passed as cons.
	// Estimates are skipped if calcb has zero dimension.
	public static int resAnalysis(DMatBase coefs,
				DMatBase consts,
				DMatBase solution,
				DMatBase residuals,
				DMatBase calcb,
				int constflag,
				double cons)
	{
		int i;
		int err = 0;

		int nr = coefs.numRows;
		int nc = coefs.numColumns;
		// Outputs are resized to nr rows. On a resize failure, code 4 is returned before anything
		// is written.
		calcb.resize(nr);
		residuals.resize(nr);
		if(!DMatBase.checkMat(calcb) ||
			!DMatBase.checkMat(residuals))
		{
			err = MatError.NULLMAT;
			staticProcessError(err);
			return err;
		}
		if (constflag != 0)
		{
			// In this branch a residual is observed - sum(solution[i+1] * column i) - cons. That
			// is the opposite sign to the residuals from statAnalysis, but its sum of squares is
			// the same.
			residuals.copy(consts);
			for(i = 0;i < nc;i++)
			{
				int ii;
				if(constflag != 0)
					ii = i+1;
				else
					ii = i;
				err = DMatBase.saxpy(coefs,1,i,
					residuals,1,0,
					residuals,1,0,
					-solution.getElement(ii),0,nr);
			}
			if(constflag != 0)
				residuals.addConstCol(0,-cons); // subtract solution constant
			if (!calcb.dimZero())
				err = DMatBase.saxpy(residuals,1,0,
					consts,1,0,
					calcb,1,0, -1, 0,nr);
		}
		else
		{
			// use inner product method
			for(i = 0;i < nr;i++)
			{
				// Without a constant, solution[i] pairs with column i and the residual is estimate
				// - observed.
				double res = DMatBase.dotProd(coefs,0,i,solution,1,0,0,nc);
				double b = consts.getElement(i);
				if (!calcb.dimZero())
					calcb.setElement(i,res);
				res = res - b;
				residuals.setElement(i, res);
			}
		}
		staticProcessError(err);
		return err;
	}
		// utility to resequence coef array to correspond to original data
	protected void sortcoef(DMatBase coefficients,
				IVect indx, int n)
	{
		// Works from the highest packed index down. An active column at packed index i always
		// comes from slot indx[i] >= i, so each move goes to the same or a higher slot and never
		// overwrites an entry that has not been moved yet.
		if (indx.length() > 0)
		{
			for(int i = n-1;i >= 0;i--)
			{
				int ii = indx.getElement(i);
				if (ii >= 0)
				{
					if (indx.getElement(i) != i)
					{
						coefficients.setElement(ii,coefficients.getElement(i));
						coefficients.setElement(i, 0.0);
					}
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////
	// MakeRandomMulReg
	// Creates random independent variables and dependent variables
	// from a known linear model with random error,
	// useful for testing and benchmarking applications
	////////////////////////////////////////////////////////////////////
	public static int  makeRandomMulReg(DMatBase independentVariableVectors,
			      DMatBase dependentVariables,
	      	      int numrows,
	              int numcols,
	              double errorp)
	{
		
		int error = 0;

		independentVariableVectors.resize(numrows,numcols);
		if (!independentVariableVectors.isOK()) {
			error = independentVariableVectors.getError();
		}
		else {
			DDMat coefs = new DDMat(numcols);
			double constantValue = 1.0;
			if (coefs != null) {
				// initialize coefs [0...numcols-1] = 1...numcols
				for(int i=0; i<numcols; i++) {
					// The true model is y = 1 + sum over j of (j + 1) * x_j. For example, with 2
					// columns the coefficients are 1 and 2 and the constant is 1.
					coefs.setElement(i,i+1);
				}
				for (int i=0; i<numrows; i++) {
					for (int j=0; j<numcols; j++) {
						independentVariableVectors.setElement(i,j,MatBase.getRandomDouble());
					}
				}
			
				dependentVariables.resize(numrows);
				if (dependentVariables.isOK()) {
					for (int i=0; i<numrows; i++) {
						dependentVariables.setElement(i,constantValue);
						for (int j=0; j<numcols; j++) {
							// Each term is scaled by (1 + errorp * (0.5 - u)) for a uniform u. An
							// errorp of 0.2 gives up to +/-10% noise per term.
							dependentVariables.setElement(i,dependentVariables.getElement(i) + (coefs.getElement(j)*independentVariableVectors.getElement(i,j)* (1+(errorp* (0.5-MatBase.getRandomDouble()))) ));
						}
					}
				}
				else
					error = dependentVariables.getError();
			}
			else {
				error = MatError.NOMEM;
			}
		}
		staticProcessError(error);
		return error;
	}
	/////////////////////////////////////////////////////////////////////
	//  Load from comma separated values file
	public int load(MatCSV csv,String filename,int rowskip,int columnskip) {
		int error = 0;
		initDefaults();
		error = DMatBase.matVectLoad(csv,filename,rowskip,columnskip,independentVariables,dependentVariables,false);
		if (error == 0)
			mulRegArrInit();
		return error;
	}
	
	/////////////////////////////////////////////////////////////////////
	//  Save to comma separated values file
	public int save(MatCSV csv,String filename) {
		int error = 0;
		error = DMatBase.matVectSave(csv,filename,independentVariables,dependentVariables,false);
		return error;
	}
	
	/////////////////////////////////////////////////////////////////////
	//  Load from file
	public int load(String filename) {
		int error = 0;
		initDefaults();
		error = DMatBase.matVectLoad(filename,independentVariables,dependentVariables,false);
		if (error == 0)
			mulRegArrInit();
		return error;
	}
	
	/////////////////////////////////////////////////////////////////////
	//  Save to file
	public int save(String filename) {
		int error = 0;
		error = DMatBase.matVectSave(filename,independentVariables,dependentVariables,false);
		return error;
	}
	///////////////////////////////////////////////////////////////
	// Property Get/Set methods 
	///////////////////////////////////////////////////////////////
	public DDMat getIndependentVariables(){
		return independentVariables;
	}
	
	public DDMat getDependentVariables(){
		return dependentVariables;
	}
	public DDMat getCoefficients(){
		return coefficients;
	}
	public DDMat getResiduals(){
		return residuals;
	}
	public DDMat getCoefficientDev(){
		return coefficientDev;
	}
	public DDMat getCoefficientTStatistic(){
		return coefficientTStatistic;
	}
	public DDMat getYEstimates(){
		return yEstimates;
	}
	public DDMat getFStats(){
		DDMat result = new DDMat();
		getFStats(result);
		return result;
	}
	public RegStats getRegSummaryStats(){
		return regSummaryStats;
	}
	public boolean getRegStatFlag(){
		return regStatFlag;
	}
	public boolean getFStatFlag(){
		return fStatFlag;
	}
	public IVect getCoefficientSignificance(){
		return coefficientSignificance;
	}
	public IVect getCoefficientConsider(){
		return coefficientConsider;
	}
	public DDMat getCorrelationMatrix(){
		calcCorrelationMatrix();
		return correlationMatrix;
	}

	public void setError(int error) {
		mulreg_error = error;
	}
	public int getError() {
		return mulreg_error;
	}


	public void setConstFlag(boolean f)  {
		// Writes REG_VARIN or REG_VAROUT into consider slot 0, which build_reg_mat and the f test
		// read, and keeps the flags that SplitMulReg reads.
		coefficientConsider.setElement(0,(f ? REG_VARIN : REG_VAROUT));
		constantFlag = (f ? 1 : 0);
		tempcflag = f;
		setError(0);
	}
	
	public void setIndependentVariables(DMatBase iv) {
		initDefaults();
		independentVariables.fromDMatBase(iv);
		mulRegArrInit();
	}
	
	public void setDependpentVariables(DMatBase dv) {
		dependentVariables.fromDMatBase(dv);
		// Results of the earlier data are stale.
		regSolveFlag = false;
		regStatFlag = false;
		fStatFlag = false;
		correlationFlag = false;
	}
	public void getCorrelationMatrix(DMatBase result) {
		calcCorrelationMatrix();
		result.fromDMatBase(correlationMatrix);
	}
	public void getIndependentVariables(DMatBase result){
		result.fromDMatBase(independentVariables);
	}
	public void getDependentVariables(DMatBase result){
		result.fromDMatBase(dependentVariables);
	}
	public void getCoefficients(DMatBase result){
		result.fromDMatBase(coefficients);
	}
	public void getCoefficientSignificance(IVect result){
		result.copy(coefficientSignificance);
	}
	public void getConsider(IVect result){
		result.copy(coefficientConsider);
	}
	public void setConsider(IVect source) {
		coefficientConsider.copy(source);
		// A new selection clears the error stored by an earlier solve, so solve runs again.
		setError(0);
	}
		// set consider entry index to value consid
	public void setConsider(int index, int consid){
		coefficientConsider.setElement(index,consid);
		setError(0);
	}
	public void getCoefficientDev(DMatBase result){
		result.fromDMatBase(coefficientDev);
	}
	public void getCoefficientTStatistic(DMatBase result){
		result.fromDMatBase(coefficientTStatistic);
	}
	public void getYEstimates(DMatBase result){
		result.fromDMatBase(yEstimates);
	}
	public void getResiduals(DMatBase result){
		result.fromDMatBase(residuals);
	}
	// This method automatically calculates the f stats if they haven't been calculated before
	public void getFStats(DMatBase result){
		// F statistics are computed on first request and cached until the next solve clears
		// fStatFlag. They rest on a solution of the current data, which is found first if missing.
		if (!fStatFlag) {
			if (!regSolveFlag)
				solve();
			fTestAnalysis();
		}
		result.fromDMatBase(fStats);
	}
	public void getRStat(RegStats r) {
		// Summary statistics are recomputed if not current. This needs an existing solution.
		if (!regStatFlag) {
			statAnalysis();
		}
		r.copy(regSummaryStats);
	}

	// Get/Set LES Linear Equation Solver Algorithm
	public int getLESAlgorithm() {
		return lesAlgorithm;
	}
	public void setLESAlgorithm(int value) {
		lesAlgorithm = value;
	}
	public boolean getRegSolveFlag() {
		return regSolveFlag;
	}
	public void setRegSolveFlag(boolean value) {
		regSolveFlag = value;
	}

	public boolean getCorrelationFlag()
	{
		return correlationFlag;
	}
	public void setCorrelationFlag(boolean value)
	{
		correlationFlag = value;
	}

	// Static variable for selecting algorithm used for least squares solutions
	public final static int 
			LESTypes_GJ = 0,
			LESTypes_LU = 1,
			LESTypes_QR = 2,
			LESTypes_CHOLESKY = 3;
	static int lesAlgorithm = LESTypes_CHOLESKY;
}
