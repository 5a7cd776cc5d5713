package com.altavia.matpackjava;

/**
 * A modified multiple linear regression program that divides the raw data
 * (specified independent and dependent variables) into 2 sections.
 * The regression coefficients are chosen on one section of the data and
 * checked against how well they predict the other (holdout) section.
 * Since this method is not very robust towards small
 * sample sizes the user is recommended to provide as many data points for
 * regression analysis as possible.
 * <p>
 * This analysis technique tries to find regression coeffiecients that do a good
 * job of predicting points it was not trained on.
 *
 * @see RegBase
 */

public class SplitMulReg extends MulReg {

    double holdoutPercentage = 0.5;

    /**
     * Constructor with no parameters.
     */
    public SplitMulReg() {
        super();
        holdoutPercentage = 0.5;
    }
    
     /**
     * Constructor with initialization of independent and dependent variable matrix
     * values.
     * 
     * @param iv DMatBase containing vector of all independent variables. Each column in iv matrix contains data for one independent variable
     * 
     * @param dv DMatBase containing vector of all dependent variables. 
     */
    public SplitMulReg(DMatBase iv, DMatBase dv) {
        int error = 0;
        initDefaults();
        independentVariables.fromDMatBase(iv);  
        dependentVariables.fromDMatBase(dv);
        if (independentVariables.isOK() && dependentVariables.isOK())
            mulRegArrInit();
        else {
            error = MatError.NOMEM;
            processError(error);
            return;
        }
    }

    /**
     * Constructor with initialization of independent and dependent variable matrix
     * values as well as initialization of the coefficient_consider array (which specifies which regression coefficients are
	 * included in the model).
     * 
     * @param iv DMatBase containing vector of all independent variables. Each column in iv matrix contains data for one independent variable
     * 
     * @param dv DMatBase containing vector of all dependent variables. 
     * 
     * @param consid IVect specifying which regression coefficients are included in the model
     * 
     */
    public SplitMulReg(DMatBase iv, DMatBase dv, IVect consid) {
        
        int error = 0;
        initDefaults();
        independentVariables.fromDMatBase(iv);  
        dependentVariables.fromDMatBase(dv);
        if (independentVariables.isOK() && dependentVariables.isOK()) {
            mulRegArrInit();
            setConsider(consid);
        } else {
            error = MatError.NOMEM;
            processError(error);
            return;
        }
    }
    
    
    /**
     * Randomly splits the rows of origx and origy into a training part sized by x1/y1 and a
     * holdout part sized by x2/y2. Row i of x and of y always come from the same original row, so
     * each observation keeps its response.
     */
    protected int partitionData(DMatBase origx, DMatBase x1, DMatBase x2, DMatBase origy, DMatBase y1, DMatBase y2) {
		int error = 0;
		int len1 = x1.numRows;
		int len2 = x2.numRows;
		int n = x1.numColumns; 
		int numobs= len1+len2;
		IVect indx = new IVect(numobs);
		IVect ind1 = new IVect(numobs);
		if (indx.length() != numobs || ind1.length() != numobs) {
			error = MatError.NOMEM;
			processError(error);
			return error;
		}
		
		// shuffle the row order by sorting on random keys
		for(int i=0; i < numobs; i++) {
			indx.setElement(i,i);
			ind1.setElement(i,MatBase.getRandomInt());
		} 
		// Exchange sort on the random keys, carrying indx along, so indx ends as a random
		// permutation of 0..numobs-1. It takes O(numobs^2) comparisons.
		for (int i=0;i<numobs-1; i++) {
			for (int j=i+1;j<numobs;j++) {
				int ii=ind1.getElement(j); 
				if (ii < ind1.getElement(i) )	{ 
					ind1.setElement(j,ind1.getElement(i));
					ind1.setElement(i,ii);
					ii = indx.getElement(j);
					indx.setElement(j,indx.getElement(i));
					indx.setElement(i,ii);
				}
			}	
		}
		// The first len1 shuffled rows go to x1/y1 and the remaining len2 to x2/y2, so together
		// they cover every observation exactly once.
		for (int j=0; j < n; j++) {
			for(int i=0; i < numobs; i++) {
				if (i < len1)
					x1.setElement(i,j,origx.getElement(indx.getElement(i),j));
				else
					x2.setElement(i-len1,j,origx.getElement(indx.getElement(i),j));
			}
		}
		for(int i=0; i < numobs; i++) {
			if (i < len1)
				y1.setElement(i,origy.getElement(indx.getElement(i)));
			else
				y2.setElement(i-len1,origy.getElement(indx.getElement(i)));
		}	
		processError(error);
		return error;    
	}


    /**
     * Peforms the regression operation with the data that it was supplied with and
     * places the regression coefficients, statistics, residual analysis etc into the data storage members of the class.
     * The coefficients and statistics are also copied into regcoef and regstats.
     * 
     * @return error status of computations
     */
    public int solve(DDMat regcoef, RegStats regstats) {
    	int result=0;
    	result = this.solve();
    	if (result == 0) {
    		// Results are copied out only on success, so regcoef and regstats keep their previous
    		// contents when solve fails.
    		regcoef.copy(this.coefficients);
    		regstats.copy(this.regSummaryStats);
		}
    	
    	return(result);
    }
    
    /**
     * Peforms the regression operation with the data that it was supplied with and
     * places the regression coefficients, statistics, residual analysis etc into the data storage members of the class.
     * 
     * @return error status of computations
     */
    public int solve()
    {
		boolean done = false;
		int pass = 0;
		int skip = -1;
		int numincl = 0;
		int eliminated = 0;
		int i,j;
		double min_error;
		double coef = 0.0;
		double sumressq, prob;
		double sm = MatBase.mach_eps * 10.0;
		int imax,error = 0,len1,len2,n,numobs,numiv,ndf;
		double temp;
		double min_loc_err;

		IVect consptr = new IVect();

		numobs = independentVariables.numRows;
		numiv  = independentVariables.numColumns; 

		// The coefficient vector must have room for one more entry than there are independent
		// variables; otherwise the call fails with error 10.
		if (numiv >= coefficients.getLength()) {
			error = MatError.INVALID_ARG_DIM;
			processError(error);
			return error;
		}

		n = numiv+constantFlag; // need this many plus a dummy

		IVect indx = new IVect(numiv+1);
		IVect included_flag=new IVect(n);
		DMatBase normcoef= new DDMat(n);
		
		if (indx.length() != numiv+1 || included_flag.length() != n ||
				normcoef.isOK() == false) {
			error = MatError.NOMEM;
			processError(error);
			return error;
		}
		// Holdout rows are truncated toward zero: 11 observations at 0.5 give len2 = 5 and len1 =
		// 6. A percentage of 0 leaves an empty holdout set, 1.0 an empty training set.
		len2 =(int) ((double)numobs * holdoutPercentage);
		len1=numobs-len2;

		// MAIN LOOP TO ELIMINATE VARIABLES FROM REGRESSION
		while  (!done ) {
		
			if (pass ==0)
				consptr.copy(coefficientConsider);
			else
				consptr.copy(backupConsider);

			DMatBase regmat=new DDMat();
			build_reg_mat(regmat,independentVariables,consptr,indx);
			n=regmat.numColumns;
			DMatBase rmat=new DDMat(n,n);
			DMatBase x1=new DDMat(len1,n);
			DMatBase x2=new DDMat(len2,n);
			DMatBase y1=new DDMat(len1);
			DMatBase y2=new DDMat(len2);
			DMatBase qmat=new DDMat(numobs,n);
			if (x1.isOK() == false || x2.isOK() == false ||
				rmat.isOK() == false || y1.isOK() == false ||
				y2.isOK() == false   || qmat.isOK() == false ) {
				error = MatError.NOMEM;
				processError(error);
				return error;
			}
			// The fit is done on the orthogonal Q columns, so each column's coefficient can be
			// estimated by a single dot product with y. The R factor is kept to map them back to
			// the original variables.
			DDMat.gramSchmidt(regmat,qmat,rmat);	
			if ((error=partitionData(qmat,x1,x2,dependentVariables,y1,y2)) != 0) {
				processError(error);
				return error;
			}

			DMatBase ytemp = new DDMat(len2);	
			// normcoef is overwritten by the x1 call that follows, so the scale factors used later
			// to undo normalization are those of the training part.
			normMat(x2,normcoef,n);
			normMat(x1,normcoef,n);
	
			coefficients.initialize(0.);// set all coefficients to 0		
			// first check to see which variable should go in the
			// model  
			// now calculate error for all variables	
			min_error = y2.rCSSQ(1,0);
			// Greedy forward selection: each round takes the unincluded column whose training and
			// holdout projections agree best in relative terms, with the coefficient being their
			// average. Columns with a near-zero training projection are skipped to avoid dividing
			// by zero.
			for(j=0;j<=n-1;j++) {
				imax=-1;
				min_loc_err=1e12;
				for (i=0;i<n;i++) {
					if ((i!= skip) && (included_flag.getElement(i)==0)) {	
						double dp=DMatBase.dotProd(x1,1,i,y1,1,0,0,len1);	
						double dp2=DMatBase.dotProd(x2,1,i,y2,1,0,0,len2);		
						if (Math.abs(dp) > sm) {
							double loc_err=Math.abs((dp-dp2)/dp);
							if (loc_err < min_loc_err) {
								imax=i;
								min_loc_err=loc_err;
								coef=(dp+dp2)/2.0;
							}
						}
					}
				}
					// calculate the residual error for this coefficient
				if(imax==-1)
					break;
					
				error=DMatBase.saxpy(x2,1,imax,y2,1,0,ytemp,1,0,-coef,0,len2);
				if (error != 0) {
					processError(error);
					return error;
				}
				double cur_error=ytemp.rCSSQ(1,0);
				// A column is only kept if it lowers the holdout residual. The first candidate
				// that fails ends selection, so later columns are never tried.
				if(cur_error < min_error) {
					y2=ytemp;	
					// now subtract out of y1 the contribution to the error from this variable
					error=DMatBase.saxpy(x1,1,imax,y1,1,0,y1,1,0,-coef,0,len1);
					if (error != 0) {
						processError(error);
						return error;
					}
					min_error=cur_error;
					coefficients.setElement(imax,coef);
					included_flag.setElement(imax,1);
				}
				else {
					break;
				}
			} // end of check/add coefficients loop
			// undo the normalization of the coefficients
			for (i=0;i<n;i++) {
				coef=coefficients.getElement(i);
				if (coef != 0.)
					coefficients.setElement(i,coef/normcoef.getElement(i));
			}
			numincl=0;
			// perform a simple backsubstitution to yield the coefficents
			for (i=n-1;i>=0;i--) {
				temp=rmat.getElement(i,i);
				if (Math.abs(temp) < sm)
					coefficients.setElement(i,0.0);
				else {
					if (i == n-1)
						coef=coefficients.getElement(n-1)/temp;
					else
						coef=(coefficients.getElement(i)-
							DMatBase.dotProd(rmat,0,i,coefficients,1,0,i+1,n-i-1))/temp;
							
					if (Math.abs(coef) < sm) {				
						coef = 0.0;
					}
					else {
						numincl++;
					}
					coefficients.setElement(i,coef);
				}
			}
			
			// get the residual analysis data
			ytemp.resize(numobs);
			if (ytemp.isOK() == false) {
				error = MatError.NOMEM;
				processError(error);
				return error;
			}
			
			DDMat NULLMat = new DDMat(0);
			resAnalysis(regmat,dependentVariables,coefficients,ytemp,NULLMat,0,0.);
			sumressq=ytemp.rCSSQ(1,0);
			// Residual degrees of freedom are clamped to at least 1 so the F test below always
			// gets a valid denominator.
			ndf=numobs-numincl-2+constantFlag;
			if (ndf < 1)
				ndf = 1;
			// now test the fit to see if system is wrong
			// choose a trial null hypothesis and test

			if (pass ==0) {
				// Every consider entry is kept, not only the first n, so an excluded variable
				// stays out of the second pass.
				backupConsider.copy(coefficientConsider);
				for(i=0;i<n;i++)  {
					included_flag.setElement(i,0);
				}
			}
			// Backward elimination: a term whose F ratio gives a probability under 0.720 is
			// dropped. Its contribution is added back into the residuals (estimate - observed,
			// so the term is subtracted) and its coefficient is zeroed. Terms already at zero are
			// not in the model.
			for (i=0;i<n;i++) {
				// coefficients marked 1 in the consider array are never removed
				if (coefficients.getElement(i) == 0.0 ||
						(consptr.length() > 0 && consptr.getElement(indx.getElement(i)) == REG_VARIN))
					continue;
				double fst=sqrat(regmat,i,-coefficients.getElement(i),sumressq,ytemp);
				if (fst > 1.0) {
					prob = RegStats.f_test(1,ndf,fst);
				}
				else
					prob = 0.0;
				// if the probability of a hit is low on the next fit
				if (prob < 0.720 ) {
				// break up source into regression plus residual
					error=DMatBase.saxpy(regmat,1,i,ytemp,1,0,ytemp,1,0,-coefficients.getElement(i),0,numobs);
					if (error != 0) {
						processError(error);
						return error;
					}
					sumressq *= fst;
					coefficients.setElement(i,0.0);
					if (pass ==0) {
						backupConsider.setElement(indx.getElement(i),REG_VAROUT);    
					}								
					ndf++;
					numincl--;
					eliminated++;
				}
			}
			// stop if no variable was eliminated on the first pass,
			// otherwise refit once without them
			if ((eliminated == 0 && pass < 1) || ++pass >= 2)
				done = true;
		}
		// Coefficients are reordered through indx from regmat column order back to the original
		// variable positions.
		sortcoef(coefficients,indx,n);
			
		// setup for later handling by user program
		for (i=0;i<coefficients.getLength();i++) {
			if (coefficients.getElement(i) == 0.0)
				coefficientConsider.setElement(i,REG_VAROUT);
			else
				coefficientConsider.setElement(i,REG_VARIN);
		}

		// When no coefficient survives, the result is reported as error 41, and statistics are
		// computed only when there is no error.
		if (error == 0 && numincl == 0)
		    error= MatError.NO_ACC;
		regSolveFlag=true;
		if (error == 0)
			error = statAnalysis();
			
		processError(error);
		return error;
   	
    }
    
    /**
     * Get the percentage of the input data that is used as holdout data.
     * 
     * @see #setHoldoutPercentage
     * @return percentage cutoff value.
     */
    public double getHoldoutPercentage() {
        return (holdoutPercentage);
    }

    /**
     * This routine sets the percentage of the input data that is used as holdout data.
     * The results of the regression analysis are calculated to see how well
     * it predicts the holdout data. If left unset, the default value will be 0.5.
     * 
     * @param value percentage of input data that is used for holdout data analysis.
     * @see #getHoldoutPercentage
     *  
     */
    public void setHoldoutPercentage(double value) {
        holdoutPercentage = value;
    }

}
