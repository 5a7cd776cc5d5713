package com.altavia.matpackjava;

/**
 * This class defines methods for all three types of stepwise regression analysis
 * (backward solve, forward solve, stepwise solve).  The linear regression model is
 * as follows:
 * <p>
 *  Y = b0 + b1*X1 + b2*X2 + b3*X3 + ... bn*Xn + error
 * </p>
 * where: Y is the dependent variable,<br>
 *  b0 is the linear regression equation intercept coefficient or offset,<br>
 *  bn is the linear regression equation line slope coefficient
 *  for the Nth order term,<br>
 *  n is the order in the linear model for the independent variable X.<br>
 *  X1, X2, X3, ... are the independent variables and
 *  and can be squares (X^2), logrithms (log(X)) or other factors
 */
public class StepwiseMulReg extends MulReg {
	/**
	 * Default thresholds compared with RegStats.f_test results. A solve stops or skips a variable
	 * whenever f_test returns a value below the threshold.
	 */
	double overAllFStat = .85;
	double fToEnter = .85;
	double fToLeave = .8;
	protected IVect coefficientIncluded = new IVect();

	public StepwiseMulReg() {
	}

	// Calculate the solution to linear regression equations
	public int solve() {
		// Any entry of coefficientConsider that is zero or positive is marked 1 in
		// coefficientIncluded. Negative entries keep their value.
		int tc = super.solve();
		coefficientIncluded = (IVect) coefficientConsider.clone();
		for (int i = 0; i < coefficientIncluded.length(); i++) {
			if (coefficientIncluded.getElement(i) >= 0)
				coefficientIncluded.setElement(i, 1);
		}
		return tc;
	}

	// Calculate the solution to linear regression equations
	public int solve(DDMat regcoef, RegStats regstats) {
		int tc = solve();
		if (tc == 0) {
			regcoef.copy(coefficients);
			regstats.copy(regSummaryStats);
		}
		return tc;
	}

	public StepwiseMulReg(DMatBase iv, DMatBase dv) {
		int error = 0;
		initDefaults();
		independentVariables.fromDMatBase(iv);
		dependentVariables.fromDMatBase(dv);

		if (independentVariables.isOK()
				&& dependentVariables.isOK()) {
			mulRegArrInit();
		} else {
			error = MatError.NOMEM; // Not a vector
			processError(error);
		}

	}

	public StepwiseMulReg(DMatBase iv, DMatBase dv, IVect consid) {
		int error = 0;
		initDefaults();
		independentVariables.fromDMatBase(iv);
		dependentVariables.fromDMatBase(dv);

		if (independentVariables.isOK()
				&& dependentVariables.isOK()) {
			mulRegArrInit();
			setConsider(consid);
		} else {
			error = MatError.NOMEM; // Not a vector
			processError(error);
		}
	}

	/**
	 * Stepwise Least Squares Fit. This routine is
	 * somwhat 'brute force'. Frequent calculations are done to compute the
	 * coefficients, the partial F-tests and other statistics. All results are
	 * retained and the final (regression) results are taken from the solve()
	 * routine.
	 * 
	 * @return zero on success.
	 */
	public int stepwise2Solve() {
		int error = 0;
		int i, j;
		int numincl = 0;
		int req = 0;
		int i11, i13;
		int skip = -1;
		double coef = 0;
		// Ten times machine epsilon. Dot products at or below this size count as no correlation
		// with the residual.
		double sm = 10 * com.altavia.matpackjava.MatBase.mach_eps;

		int numobs = independentVariables.numRows;
		// Number of design matrix columns for solving regression equations.
		int numiv = independentVariables.numColumns;

		// The coefficient vector needs at least numiv + 1 slots, one for each column plus the
		// offset.
		if (numiv >= coefficients.length()
				|| independentVariables.numRows != dependentVariables
						.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Check to see if the deviation variables coefficients are included
		// in the independent variable matrix.
		if (coefficientDev.getLength() > 0 && numiv >= coefficientDev.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Index into actual dimensions (before deviation variable values added)
		// from internal dimensions (after added)
		IVect indx = new IVect(numiv + 1); // include a row of ones for offset
											// coeffficient
		if (indx.length() != numiv + 1) {
			error = MatError.NOMEM; // Insufficient memory.
			processError(error);
			return error;
		}

		// Initalize degrees of freedom.
		int ndf = numobs - 1;

		DMatBase regmat = new DDMat();
		build_reg_mat(regmat, independentVariables,
				coefficientConsider, indx);
		// regmat is an internal matrix for solving regression equations.

		// yres is a vector of Y data values. It will contain the residuals.

		DDMat yres = new DDMat(numobs);
		if (!regmat.isOK() || !yres.isOK()) {
			error = MatError.NOMEM; // Insufficient memory.
			processError(error);
			return error;
		}

		// Number of independant variable columns in the augmented design
		// matrix (after adding a row of ones)
		int n = regmat.numColumns;

		yres.copy(dependentVariables);

		// IVect arrays
		IVect included_flag = new IVect(n);
		DDMat normcoef = new DDMat(n,1.0);
		DDMat tempcoef = new DDMat(n);

		if ( included_flag.length() != n || ! normcoef.isOK() ||
					! tempcoef.isOK() ) {
			error = MatError.NOMEM; // Insufficient memory.
			processError(error);
			return error;
		}

		// Initialize coefficient array to zero.
		coefficients.initialize(0.0);

		// The column search below works on the columns after normMat has processed them, not on
		// the raw data.
		normMat(regmat, normcoef, n);

		// Dont allow skipping back and forth for same coefficient
		// More than one pass through
		double sumressq = yres.sSQ(); // Sum of square of data values

		// Columns can be added and dropped, so the pass count is capped at 2 * n to stop endless
		// cycling.
		for (j = 0; j < 2 * n; j++) {
			// Find a row vector that is maximally correlated with the residuals
			double dpmax = 0.0;
			req = 0;
			int imax = 0;
			for (i = 0; i < n; i++) {
				// skip holds the column dropped in the previous pass, so it cannot be picked again
				// at once. It is reset to -1 after each step.
				if (i == skip)
					continue;

				// Dot product of column i with the current residual. Its sign becomes the sign of
				// the coefficient step.
				double dp = DMatBase.dotProd(regmat, 1, i, yres, 1, 0, 0, numobs);
				double dpa = Math.abs(dp);

				// 'numincl' is the number of coefficients currently in model.
				if (numincl > 0
						&& coefficientConsider.getElement(indx.getElement(i)) == REG_VARIN
						&& included_flag.getElement(i) == 0 && dpa > sm) {
					coef = dp;
					dpmax = dpa;
					imax = i;
					req = 1; // We must put it back in if it passes
								// significance test
					break;
				} else if (dpa > dpmax) {
					dpmax = dpa;
					coef = dp;
					imax = i;
				}
			}
			// Loop over columns of regmat matrix, to find the independent
			// variable to include into the model.

			// Maximum dot product found is below threshold. Regression done.
			if (dpmax < sm) {
				break;
			}

			// Subtract the contribution to the regression prediction made
			// by the best independent row vector. Subtract off the
			// contribution (of that row) in Y. If actually fitting coefficient,
			// can use the just determined coef. But if putting coef back in,
			// must find by least squares; the sign is by luck.

			double ssx = sumressq;
			// Removes coef times column imax from the residual, so yres always holds the data
			// minus the current fit.
			int tc = DMatBase.saxpy(regmat, 1, imax, yres, 1, 0, yres, 1, 0, -coef, 0,
					numobs);
			if (tc != 0) {
				error = MatError.NOMEM; // Internal error.
				processError(error);
				return error;
			}
			sumressq = yres.sSQ();
			// Sum of square of data values

			skip = -1; // Permits putting the coefficient back in again.
			// A column that is already in the model just accumulates the extra step into its
			// coefficient.
			if (included_flag.getElement(imax) != 0)
				tempcoef.setElement(imax, tempcoef.getElement(imax) + coef);
			else if ((sumressq / (ndf * 2 - 1) < ssx / (ndf * 2)) || req != 0) {
				tempcoef.setElement(imax, coef);

				numincl++;
				// Each entered coefficient costs one degree of freedom.
				ndf = numobs - numincl - 1;
				// Flag 2 marks a forced column and flag 1 marks a freely chosen one. Only flag 1
				// columns may be dropped below.
				if (req != 0)
					included_flag.setElement(imax, 2);
				else
					included_flag.setElement(imax, 1);
			} else
				break; // Exit from stepwise loop: model built.

			// Check if any of the present independent vars can be dropped
			// (now that the model has been upgraded)

			for (i = 0; i < n; i++) {
				// Forced columns and the column just entered are never tested for removal.
				if (included_flag.getElement(i) != 1 || i == imax)
					continue;
				double fst = ndf * (sqrat(regmat, i, tempcoef.getElement(i),
						sumressq, yres) - 1);
				// This loop uses a fixed 0.85 threshold, not fToLeave.
				double prob = com.altavia.matpackjava.RegStats.f_test(1,
						ndf - 1, fst);
				if (prob < 0.85) {
					// Adds the column's contribution back into the residual, undoing its fit
					// before the coefficient is cleared.
					tc = DMatBase.saxpy(regmat, 1, i, yres, 1, 0, yres, 1, 0, tempcoef
							.getElement(i), 0, numobs);
					if (tc != 0) {
						error = MatError.NOMEM; // Internal error.
						processError(error);
						return error;
					}
					tempcoef.setElement(i, 0.0);
					included_flag.setElement(i, 0);
					numincl--;
					ndf++;
					sumressq = yres.sSQ(); // Sum of square of data values
					skip = i;
					// At most one column is dropped per pass.
					break;
				} // if
			} // for
		} // for
		// Redo everything for know values of coefficients
		for (i = 0; i < numiv + 1; i++) {
			i11 = coefficientConsider.getElement(i);
			backupConsider.setElement(i, i11);
			coefficientConsider.setElement(i, REG_VAROUT);
		}

		for (i = 0; i < n; i++) {
			if (included_flag.getElement(i) != 0)
				coefficientConsider.setElement(indx.getElement(i), REG_VARCONSIDER);
		}

		coefficients.initialize(0.0);
		error = super.solve();
		if (error != 0) {
			processError(error);
			return error;
		}

		// Reset the consider vector
		for (i = 0; i < numiv + 1; i++) {
			i13 = coefficientConsider.getElement(i);
			if (i13 == 0)
				coefficientConsider.setElement(i, REG_VARIN);
		}

		// Calculate any requested regression statistics.
		regSolveFlag = true;

		if (error == 0)
			error = statAnalysis();

		processError(error);
		return error;
	}

	/**
	 * Returns the smallest element at or after start whose consid entry is 0 and whose current
	 * entry is 1 (still in the model), and stores its position in index[0]. If there is no such
	 * element it returns 0 and index[0] is -1.
	 */
	double getMinValueAndIndex(DDMat source, IVect consid, IVect current, int start,
			int index[]) {
		double minval = Double.MAX_VALUE;
		double result = 0;
		index[0] = -1;
		for (int i = start; i < source.getLength(); i++) {
			if (consid.getElement(i) == REG_VARCONSIDER && current.getElement(i) == REG_VARIN) {
				if (source.getElement(i) < minval) {
					minval = source.getElement(i);
					result = minval;
					index[0] = i;
				}
			}
		}
		return result;
	}

	double getMaxConsiderValueAndIndex(DDMat source, IVect consid, int start,
			int index[]) {
		// Elements are compared by magnitude, so a strongly negative correlation can be
		// selected; the magnitude is returned. If none is nonzero, the result is 0 and index[0]
		// is -1.
		double maxval = Double.MIN_VALUE;
		double result = 0;
		index[0] = -1;
		for (int i = start; i < source.getLength(); i++) {
			if (consid.getElement(i) == REG_VARCONSIDER) {
				if (Math.abs(source.getElement(i)) > maxval) {
					maxval = Math.abs(source.getElement(i));
					result = maxval;
					index[0] = i;
				}
			}
		}
		return result;
	}

	// Calculate the backward regression solution to linear regression equations
	public int backwardSolve(DDMat regcoef, RegStats regstats) {

		int tc = backwardSolve();
		if (tc == 0) {
			regcoef.copy(coefficients);
			regstats.copy(regSummaryStats);
		}
		return tc;
	}

	/**
	 * Marks a fit that failed the overall test. Coefficients are zeroed, optional entries (0)
	 * become -1, and the summary statistics are reset.
	 */
	void cleanNoSig(DDMat regcoef, IVect consider, RegStats regstats) {
		for (int i = 0; i < regcoef.getLength(); i++) {
			regcoef.setElement(i, 0.0);
		}
		for (int i = 0; i < consider.length(); i++) {
			if (consider.getElement(i) == REG_VARCONSIDER)
				consider.setElement(i, REG_VAROUT);
		}
		regSummaryStats.reset();

	}

	// Calculate the backward regression solution (copies coefficients and
	// regression statistics from best result)
	// to linear regression equations
	public int backwardSolve() {
		int error = 0;
		double prob;

		int numobs = independentVariables.numRows;
		// Number of design matrix columns for solving regression equations.
		int numiv = independentVariables.numColumns;

		if (numiv >= coefficients.getLength()
				|| independentVariables.numRows != dependentVariables
						.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Check to see if the deviation variables coefficients are included
		// in the independent variable matrix.
		if (coefficientDev.getLength() > 0 && numiv >= coefficientDev.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Index into actual dimensions (before deviation variable values added)
		// from internal dimensions (after added)
		IVect indx = new IVect(numiv + 1); // include a row of ones for offset
											// coeffficient
		if (indx.length() != numiv + 1) {
			error = MatError.NOMEM; // Insufficient memory.
			processError(error);
			return error;
		}

		// Initalize degrees of freedom.
		int ndf = numobs - 1;

		// Backward elimination starts from every column the caller did not exclude.
		IVect tempConsid = (IVect) coefficientConsider.clone();
		for (int i = 0; i < tempConsid.length(); i++) {
			if (tempConsid.getElement(i) >= 0)
				tempConsid.setElement(i, REG_VARIN);
		}

		MulReg mulreg = new MulReg(independentVariables, dependentVariables,
				tempConsid);

		boolean done = false;
		DDMat solx = new DDMat();
		RegStats regstats = new RegStats();

		do {

			mulreg.solve(solx, regstats);
			mulreg.fTestAnalysis();

			DDMat fstats = mulreg.getFStats();

			// Overall F-test of the current model. Failing it ends the search with error 50 and
			// zero coefficients.
			prob = com.altavia.matpackjava.RegStats.f_test(1, ndf - 1,
					regstats.getOvfst());

			if (prob < overAllFStat) // exit without entering any variables.
			{
				error = MatError.NO_SIGNIFICANT_VARIABLE;
				coefficients = (DDMat) solx.clone();
				cleanNoSig(coefficients, coefficientConsider, regstats);
				break;
			}
			int fTestIndex[] = new int[1];
			fTestIndex[0] = 1;
			// Starting at 1 keeps the offset coefficient at index 0 out of the removal candidates.
			double fst = getMinValueAndIndex(fstats, coefficientConsider, tempConsid, 1,
					fTestIndex);

			if (fTestIndex[0] > 0) {
				prob = com.altavia.matpackjava.RegStats.f_test(1, ndf - 1,
						fst);
				// Only optional columns (consider == 0) can leave. Mandatory ones (1) stay even
				// when they are the weakest.
				if (prob < fToLeave
						&& coefficientConsider.getElement(fTestIndex[0]) == REG_VARCONSIDER) {
					tempConsid.setElement(fTestIndex[0], REG_VAROUT);
				} else
					// exit and use previous results.
					done = true;
			} else
				done = true;

			// The refit on the next pass uses the reduced set. When done is true, tempConsid is
			// left as it was last set.
			mulreg.setConsider(tempConsid);
		} while (!done);

		// The final model is solved in this object so that coefficients and statistics reflect the
		// chosen set.
		if (error == 0) {
			coefficientConsider = (IVect) tempConsid.clone();
			super.solve();
			super.fTestAnalysis();
			coefficientIncluded = (IVect) tempConsid.clone();
		}

		// Calculate any requested regression statistics.
		regSolveFlag = true;

		if (error == 0)
			error = statAnalysis();

		processError(error);
		return error;
	}

	// Calculate the forward regression solution
	// to linear regression equations
	public int forwardSolve(DDMat regcoef, RegStats regstats) {
		int tc = forwardSolve();
		if (tc == 0) {
			regcoef.copy(coefficients);
			regstats.copy(regSummaryStats);
		}
		return tc;
	}

	// Calculate the forward regression solution
	// to linear regression equations
	public int forwardSolve() {
		int error = 0;

		int numobs = independentVariables.numRows;
		// Number of design matrix columns for solving regression equations.
		int numiv = independentVariables.numColumns;

		if (numiv >= coefficients.getLength()
				|| independentVariables.numRows != dependentVariables
						.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Check to see if the deviation variables coefficients are included
		// in the independent variable matrix.
		if (coefficientDev.getLength() > 0 && numiv >= coefficientDev.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Index into actual dimensions (before deviation variable values added)
		// from internal dimensions (after added)
		IVect indx = new IVect(numiv + 1); // include a row of ones for offset
											// coeffficient
		if (indx.length() != numiv + 1) {
			error = MatError.NOMEM; // Insufficient memory.
			processError(error);
			return error;
		}

		// Initalize degrees of freedom.
		int ndf = numobs - 1;

		IVect tempConsid = new IVect(numiv + 1);

		int maxcoorIndex[] = new int[1];
		maxcoorIndex[0] = -1;
		double prob;
		double maxfstat;
		int maxfstatIndex[] = new int[1];

		boolean varinfound = false;

		// The constant keeps the caller's setting.
		tempConsid.setElement(0, coefficientConsider.getElement(0));
		// Copy mandatory variables
		for (int i = 1; i < tempConsid.length(); i++) {
			if (coefficientConsider.getElement(i) == REG_VARIN) {
				varinfound = true;
			}
			if (coefficientConsider.getElement(i) >= 0)
				tempConsid.setElement(i, REG_VARIN);

		}

		DDMat solx = new DDMat();
		RegStats regstats = new RegStats();

		MulReg mulreg = new MulReg(independentVariables, dependentVariables,
				tempConsid);

		// With no mandatory variable, start from the variable most correlated
		// with the dependent variable.
		if (!varinfound) {
			mulreg.calcCorrelationMatrix();
			DDMat corrmat = mulreg.getCorrelationMatrix();
			DDMat corrrow = new DDMat(corrmat.getRow(0));
			getMaxConsiderValueAndIndex(corrrow, coefficientConsider,
					1, maxcoorIndex);
		}

		// Copy mandatory variable to temp. consid vector
		for (int i = 1; i < tempConsid.length(); i++) {
			// The starting model is the mandatory columns plus the seed column. Everything else is
			// -1.
			if (i == maxcoorIndex[0] || coefficientConsider.getElement(i) == REG_VARIN) {
				tempConsid.setElement(i, REG_VARIN);
			} else
				tempConsid.setElement(i, REG_VAROUT);
		}

		mulreg.setConsider(tempConsid);
		mulreg.solve(solx, regstats);

		prob = com.altavia.matpackjava.RegStats.f_test(1, ndf - 1,
				regstats.getOvfst());

		// If the starting model fails the overall F-test, no variables are entered and error 50 is
		// returned.
		if (prob < overAllFStat) // exit without entering any variables.
		{
			error = MatError.NO_SIGNIFICANT_VARIABLE;
			coefficients = (DDMat) solx.clone();
			cleanNoSig(coefficients, coefficientConsider, regstats);
			processError(error);
			return error;
		}

		int lasti;

		DDMat fstats;

		fstats = new DDMat(tempConsid.length());

		// Cycle through forward loop. Adding one variable each loop
		// until no more variables are added. Cycle through all
		// independent variables at each loop adding one variable at a time.
		for (int j = 1; j < tempConsid.length(); j++) {
			lasti = -1;
			fstats.initialize(0.0);
			{
				// Each optional column not yet in is tried alone. It is switched on, the previous
				// trial is switched off, the model is refit, and its partial F is recorded.
				for (int i = 1; i < tempConsid.length(); i++) {
					if (coefficientConsider.getElement(i) != REG_VARCONSIDER
							|| tempConsid.getElement(i) == REG_VARIN)
						continue;

					tempConsid.setElement(i, REG_VARIN);

					if (lasti != -1)
						tempConsid.setElement(lasti, REG_VAROUT);

					lasti = i;
					mulreg.setConsider(tempConsid);
					mulreg.solve(solx, regstats);
					mulreg.fTestAnalysis();
					fstats.setElement(i, mulreg.getFStats().getElement(i));

				} // for for i
			}

			if (lasti != -1) {
				// Removes the last trial column, so only the winner chosen next is added.
				tempConsid.setElement(lasti, REG_VAROUT);
				// fstats is zero for columns not tried in this pass, so they cannot win unless no
				// tried column has a positive value.
				maxfstat = getMaxConsiderValueAndIndex(fstats,
						coefficientConsider, 1, maxfstatIndex);

				prob = com.altavia.matpackjava.RegStats.f_test(1, ndf - 1,
						maxfstat);
				// The best candidate fails the entry test, so the forward phase ends. The
				// remaining passes are skipped.
				if (prob < fToEnter) {
					break;
				}
				// If no candidate qualified, maxfstatIndex[0] is -1 here.
				tempConsid.setElement(maxfstatIndex[0], REG_VARIN);
			}

		} // for main

		coefficientConsider = (IVect) tempConsid.clone();

		super.solve();
		super.fTestAnalysis();
		coefficientIncluded = (IVect) tempConsid.clone();

		// Calculate any requested regression statistics.
		regSolveFlag = true;

		if (error == 0)
			error = statAnalysis();

		processError(error);
		return error;
	}

	// Calculate the stepwise regression solution to linear regression equations
	public int stepwiseSolve(DDMat regcoef, RegStats regstats) {

		int tc = stepwiseSolve();
		if (tc == 0) {
			regcoef.copy(coefficients);
			regstats.copy(regSummaryStats);
		}
		return tc;
	}

	// Calculate the stepwise regression solution to linear regression equations
	public int stepwiseSolve() {
		int error = 0;

		int numobs = independentVariables.numRows;
		// Number of design matrix columns for solving regression equations.
		int numiv = independentVariables.numColumns;

		if (numiv >= coefficients.getLength()
				|| independentVariables.numRows != dependentVariables
						.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Check to see if the deviation variables coefficients are included
		// in the independent variable matrix.
		if (coefficientDev.getLength() > 0 && numiv >= coefficientDev.getLength()) {
			error = MatError.INVALID_ARG_DIM; // array sized wrong
			processError(error);
			return error;
		}

		// Index into actual dimensions (before deviation variable values added)
		// from internal dimensions (after added)
		IVect indx = new IVect(numiv + 1); // include a row of ones for offset
											// coeffficient
		if (indx.length() != numiv + 1) {
			error = MatError.NOMEM; // Insufficient memory.
			processError(error);
			return error;
		}

		// Initalize degrees of freedom.
		int ndf = numobs - 1;

		IVect tempConsid = new IVect(numiv + 1);

		int maxcoorIndex[] = new int[1];
		maxcoorIndex[0] = -1;

		double prob;
		double maxfstat;
		int maxfstatIndex[] = new int[1];

		// Copy mandatory variables; an excluded constant stays out.
		for (int i = 0; i < tempConsid.length(); i++) {
			if (coefficientConsider.getElement(i) >= 0)
				tempConsid.setElement(i, REG_VARIN);
			else
				tempConsid.setElement(i, REG_VAROUT);

		}

		DDMat solx = new DDMat();
		RegStats regstats = new RegStats();

		MulReg mulreg = new MulReg(independentVariables, dependentVariables,
				tempConsid);

		// Stepwise always seeds with the most correlated optional column, even when mandatory
		// columns exist.
		mulreg.calcCorrelationMatrix();
		DDMat corrmat = mulreg.getCorrelationMatrix();
		DDMat corrrow = new DDMat(corrmat.getRow(0));
		getMaxConsiderValueAndIndex(corrrow, coefficientConsider, 1,
				maxcoorIndex);

		// Copy mandatory variable to temp. consid vector
		for (int i = 1; i < tempConsid.length(); i++) {
			if (i == maxcoorIndex[0] || coefficientConsider.getElement(i) == REG_VARIN) {
				tempConsid.setElement(i, REG_VARIN);
			} else
				tempConsid.setElement(i, REG_VAROUT);
		}

		mulreg.setConsider(tempConsid);
		mulreg.solve(solx, regstats);

		prob = com.altavia.matpackjava.RegStats.f_test(1, ndf - 1,
				regstats.getOvfst());

		if (prob < overAllFStat) // exit without entering any variables.
		{
			error = MatError.NO_SIGNIFICANT_VARIABLE;
			coefficients = (DDMat) solx.clone();
			cleanNoSig(coefficients, coefficientConsider, regstats);
			processError(error);
			return error;
		}

		int lasti;

		DDMat fstats;

		fstats = new DDMat(tempConsid.length());

		// Cycle through forward loop. Adding one variable each loop
		// until no more variables are added. Cycle through all
		// independent variables at each loop adding one variable at a time.
		for (int j = 1; j < tempConsid.length(); j++) {
			lasti = -1;
			fstats.initialize(0.0);
			{
				for (int i = 1; i < tempConsid.length(); i++) {
					if (coefficientConsider.getElement(i) != REG_VARCONSIDER
							|| tempConsid.getElement(i) == REG_VARIN)
						continue;

					tempConsid.setElement(i, REG_VARIN);

					if (lasti != -1)
						tempConsid.setElement(lasti, REG_VAROUT);

					lasti = i;
					mulreg.setConsider(tempConsid);
					mulreg.solve(solx, regstats);
					mulreg.fTestAnalysis();
					fstats.setElement(i, mulreg.getFStats().getElement(i));

				} // for for i
			}

			if (lasti != -1) {
				tempConsid.setElement(lasti, REG_VAROUT);
				maxfstat = getMaxConsiderValueAndIndex(fstats,
						coefficientConsider, 1, maxfstatIndex);

				prob = com.altavia.matpackjava.RegStats.f_test(1, ndf - 1,
						maxfstat);
				if (prob < fToEnter) {
					break;
				}

				// After adding the winner, the model is refit so that every included column has a
				// current partial F.
				tempConsid.setElement(maxfstatIndex[0], REG_VARIN);
				mulreg.setConsider(tempConsid);
				mulreg.solve(solx, regstats);
				mulreg.fTestAnalysis();

				// fstats is replaced by the refit's statistics. The next pass starts by clearing
				// them to zero.
				fstats = mulreg.getFStats();

				// Drop the least significant variable if it fails the
				// partial F-test for leaving.
				double fst = getMinValueAndIndex(fstats, coefficientConsider,
						tempConsid, 1, maxfstatIndex);

				if (maxfstatIndex[0] > 0) {
					prob = com.altavia.matpackjava.RegStats.f_test(1,
							ndf - 1, fst);
					if (prob < fToLeave) {
						tempConsid.setElement(maxfstatIndex[0], REG_VAROUT);
					}
				}
			}

		} // for main

		coefficientConsider = (IVect) tempConsid.clone();

		super.solve();
		super.fTestAnalysis();
		coefficientIncluded = (IVect) tempConsid.clone();

		// Calculate any requested regression statistics.
		regSolveFlag = true;

		if (error == 0)
			error = statAnalysis();

		processError(error);
		return error;
	}

	/**
	 * Retrieves the coefficient included array IVect.
	 * <p>
	 * The coefficient included array is an array of ones and negative ones.
	 * There is a one for every independent variable included in the linear
	 * model. Of course, if a value other than one is specified here, it would
	 * not be included in the model.
	 * </p>
	 * 
	 * @return the coefficient Included array IVect of ones and negative ones.
	 */
	public IVect getCoefficientIncluded() {
		return coefficientIncluded;
	}

	/**
	 * Gets the fractile probability used in the overall F-test for the
	 * stepwise(), forward(), and backward() solve methods.
	 * 
	 * @return the fractile probability used in the overall F-test for the
	 *         stepwise(), forward(), and backward() solve methods.
	 */
	public double getOverAllFStat() {
		return overAllFStat;
	}

	/**
	 * Sets the fractile probability used in the overall F-test for the
	 * stepwise(), forward(), and backward() solve methods. The default value is
	 * 0.85.
	 * 
	 * @param value the new fractile probability used in the overall F-test for
	 * the stepwise(), forward(), and backward() solve methods.
	 */
	public void setOverAllFStat(double value) {
		overAllFStat = value;
	}

	/**
	 * Gets the fractile probability used in the partial F-test for adding
	 * independent variables in the forward and stepwise regression solve
	 * methods.
	 * 
	 * @return the fractile probability used in the partial F-test for adding
	 *         variables in the stepwise() and forward() solve methods.
	 */
	public double getFToEnter() {
		return fToEnter;
	}

	/**
	 * Sets the fractile probability used in the partial F-test for adding
	 * independent variables in the forward and stepwise regression solve
	 * methods.The default value is 0.85.
	 * 
	 * @param value the new fractile probability used in the partial F-test for
	 * adding variables in the stepwise() and forward() solve methods.
	 */
	public void setFToEnter(double value) {
		fToEnter = value;
	}

	/**
	 * Gets the fractile probability used in the partial F-test for deleting
	 * independent variables in the backward and stepwise regression
	 * solve methods.
	 * 
	 * @return the fractile probability used in the partial F-test for deleting
	 *         variables in the stepwise() and backward() solve methods.
	 */
	public double getFToLeave() {
		return fToLeave;
	}

	/**
	 * Sets the fractile probability used in the partial F-test for deleting
	 * independent variables in the backward and stepwise regression
	 * solve methods.The default value is 0.80.
	 * 
	 * @param value the new fractile probability used in the partial F-test for
	 * deleting variables in the stepwise() and backward() solve methods.
	 */
	public void setFToLeave(double value) {
		fToLeave = value;
	}

}
