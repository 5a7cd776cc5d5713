package com.altavia.matpackjava;

/**
 * Solves the linear equation system A*x = b by LU decomposition of A.
 */

public class LESLU extends LESBase {

  double lUMat[][] = null;
  int permIndices[] = null;

  //Default constructor.
  public LESLU() {

  } /*LESLU()*/

  /*Constructor based on DMatBase input matrix*/
  public LESLU(DMatBase A_in) {
    super();

    int n = A_in.numColumns;

    A = (DMatBase)A_in.clone();
    lUMat = new double[n][n];
    permIndices = new int[n];

    // Factors once at construction; any error is kept in lesError and leaves solutionCurrent
    // false, so the next solve tries again.
    lesError = lES_LU(A, lUMat, permIndices);
    solutionCurrent = (lesError == 0);

  } /* LESLU(DMatBase&)*/

/**
Finds the solution x to a matrix equation A*x = b for a right hand side vector b, using the LU decomposition of A, which is computed first if not yet available. If the matrix equation cannot be solved then the solution is not copied into x and an error code is returned.*/

  public int lU_Solve(DMatBase b, DMatBase x) {
    int n = (A == null) ? 0 : A.numColumns;
    int result;

    result = checkDimensions(A, b);
    if (result!=0) {
      processError(result);
      return(result);
    }

    if(solutionCurrent == false) { // if no solution available, find one
      lUMat = new double[n][n];
      permIndices = new int[n];

      result = lES_LU(A, lUMat, permIndices);

      solutionCurrent = (result==0);
    }
    if(solutionCurrent && (result == 0)) {
      x.resize(b.numRows);
      if (x.isOK()==false) {
        result = MatError.NOMEM;
        processError(result);
        return result;
      }
      // Solves only for the first column of b.
      double drhs[] = b.getCol(0); //x directly
      double solx[] = new double[b.numRows];
      if(drhs != null) {
        result = lUSolve(lUMat, drhs, permIndices, solx);
        if (result == 0) {
          x.setCol(solx,0);
        }
      }
      else
        result = MatError.NOMEM;
    }
    processError(result);
    return(result);
  } /*lU_Solve(DMatBase&,DMatBase&)*/

/**
Solve matrix equation A*x = b when b may be a matrix with more than one column - and therefore x will be a matrix with more than one column. Each column of b is solved separately.
*/

  public int lU_MultiSolve(DMatBase  b, DMatBase x) {
    int j, n = (A == null) ? 0 : A.numColumns;
    int result;

    result = checkDimensions(A, b);
    if (result!=0) {
      processError(result);
      return(result);
    }

    if(solutionCurrent == false) { // if no solution available, find one
      lUMat = new double[n][n];
      permIndices = new int[n];
      result = lES_LU(A, lUMat, permIndices);
      solutionCurrent = (result==0);
    }
    if(solutionCurrent && (result == 0)) {
      // x must already be valid before it is resized. This is the reverse of lU_Solve, which
      // resizes first and then checks.
      if (x.isOK()==true) {
        x.resize(b.numRows, b.numColumns);
        for(j=0; j < b.numColumns; j++) {
          double drhs[] = b.getCol(j);
          double solx[] = new double[b.numRows];

          if(drhs != null) {
            result = lUSolve(lUMat,drhs, permIndices,solx);
            if (result == 0) {
              x.setCol(solx,j);
            }
          }
          else {
            result = MatError.NOMEM;
          }
        }
      }
      else {
        result = MatError.NOMEM;
      }
    }
    processError(result);
    return(result);
  } /*lU_MultiSolve(DMatBase&,DMatBase&)*/

  /**
	Find matrix inverse of A.
 	*/
  public int lU_Inverse(DMatBase inv) {

    int n = (A == null) ? 0 : A.numColumns;
    int result;

    result = checkDimensions(A,null);
    if(result == 0) {
      // Fills inv with the identity; solving with it as both right hand side and result turns each
      // column into the matching column of A's inverse.
      DMatBase.diagonal(inv, A.numRows, A.numColumns, 1.0);
      if(solutionCurrent == false) { // if no solution available, find one
        lUMat = new double[n][n];
        permIndices = new int[n];
        result = lES_LU(A, lUMat, permIndices);
        solutionCurrent = (result==0);
      }
      if(solutionCurrent && (result == 0) && (lUMat != null)) {
        // inv is both input and output. Each column is read by getCol before setCol overwrites
        // that same column, so earlier columns do not disturb later ones.
        result = lU_MultiSolve(inv,inv);
      }
    }
    processError(result);
    return(result);
  } /*lU_Inverse(DMatBase&)*/


/**
Find inverse of matrix A and store in inv. This function simply calls lU_Inverse().
*/
  public int inverse(DMatBase inv) {

    return (lU_Inverse(inv));
  } /*inverse(DMatBase&)*/

	/**
Find the diagonal components of the inverse of matrix A and store in diag.
 	*/
  public int inverseDiagonal(DMatBase diag) {

    int i, n = (A == null) ? 0 : A.numColumns;
    int result;

    result = checkDimensions(A, null);
    if(result == 0) {
      diag.resize(A.numRows);
      if(solutionCurrent == false) { // if no solution available, find one
        lUMat = new double[n][n];
        permIndices = new int[n];

        result = lES_LU(A, lUMat, permIndices);
        solutionCurrent = (result==0);
      }
      if(solutionCurrent && (result == 0) && (lUMat != null)) {
        for(i=0; i < A.numColumns; i++) {
	        // Solving A*x = e_i gives column i of the inverse; only its i-th entry is kept. The
	        // error code is overwritten each time, so only the last column's result is returned.
	        DDMat iv = new DDMat(A.numRows);
	        iv.setElement(i,1.0);
          result = lU_Solve(iv,iv);
	        diag.setElement(i,iv.getElement(i));
        }
      }
    }
    processError(result);
    return(result);
  } /*inverseDiagonal(DMatBase&)*/

  public static int lES_LU(DMatBase A, double lu[][], int permutation[])  {
    int result;

    result = checkDimensions(A, null);
    if (result!=0) {
      processError(result);
      return(result);
    }

    double da[][] = A.getMatrix();
    if (da != null) {
      // A decomposition failure is reported with lUDecomp's code: 40 for a singular matrix.
      result = lUDecomp(da,lu,permutation);
      if((result == 0)&&((lu==null)||(permutation==null))) {
        result = MatError.NO_ACC;
      }
    }
    else {
      result = MatError.NOMEM;
    }
    processError(result);
    return(result);
  }

/**
Solve matrix equation A*x = b. Calls lU_MultiSolve().

**/

  public int solve(DMatBase b, DMatBase x) {

    int result = lU_MultiSolve(b, x);
    return(result);
  } /*solve(DMatBase&, DMatBase&)*/

  //private functions:

  static int checkDimensions(DMatBase A, DMatBase v) {
     int result = 0;
     if(A == null) {
       result = MatError.NULLMAT;
     }
     else if(A.numColumns != A.numRows) {
        result = MatError.INVALID_MAT_DIM;
     }
    else if((v != null) && (A.numColumns != v.numRows)) {
       result = MatError.INVALID_ARG_DIM;
     }
     processError(result);
     return(result);
  }/*checkDimensions(DMatBase&, DMatBase&)*/

  static void processError(int error) {
    if(error != 0) {
      MatError errobj = new MatError(error,MatError.LESLU);
      errobj.dummy();
    }
  } /*processError(int)*/

/**
Crout LU decomposition of a with partial pivoting. The combined factors are stored in lu and the row permutation in permutation.
*/
  public static int lUDecomp(double a[][], double lu[][], int permutation[]) {
    int i,j,k;
    int imax = 0;
    double dum,sum;
    int error = 0;
    int n = MatSupport.getNumColumns(a);
    double maxval = 0;

  int ii;

  // The diagonal of lu ends up holding L, and the unit upper factor is kept separately in uu while
  // the columns are built. The strict upper part of uu is then copied into lu.
  MatSupport.copy(lu,a);

  /* create space for uu*/
    double uu[][] = new double[n][n];
  /*check for null pointers*/
    if((lu != null) && (permutation != null) && (uu != null)) {

    for (i=0; i<n; i++) {
      permutation[i]=i;
    }
    for (j=0; j<(n-1); j++) {
      maxval=0.0;
      for (i=j; i<n; i++) {
        // For the first column, or for row 0, there is nothing earlier to subtract; the entry is
        // already final L.
        if((j > 0) && (i > 0)) {
          sum=lu[i][j]-DMatBase.dotProd(uu,1,j,lu,0,i,0,j);
          lu[i][j] = sum;
        }
        else
          sum=lu[i][j];
        dum=Math.abs(sum);
        // Uses >= so that on ties the lowest row chosen is the last one scanned.
        if (dum >= maxval) {
          maxval=dum;
          imax=i;
        }
      }
    // A column whose best candidate is at or below small_number stops factoring with error 40,
    // leaving lu partly built.
    if(Math.abs(maxval) <= DMatBase.small_number) {
      error = MatError.SINGULAR;
      break;
    }
    if(imax != j) {
      // Swaps full rows of lu, including the L part already built, so that earlier columns follow
      // the permutation. uu is not swapped because its rows above j are already final.
      DMatBase.swapRows(lu,imax,j);
/* swap permutations*/
      ii = permutation[j];
      permutation[j] = permutation[imax];
      permutation[imax] = ii;
    }
    dum=lu[j][j];
    for (k=j+1; k<n; k++) {
      sum=lu[j][k];
      if(j > 0) {
        sum=lu[j][k]-DMatBase.dotProd(lu,0,j,uu,1,k,0,j);
      }
      else
        sum=lu[j][k];
      uu[j][k]=sum/dum;
    }
  }
/* now build L - do by destructive insertion into lu*/
  for(i=0; i < (n-1); i++) {
    DMatBase.copyRC(lu,0,i,uu,0,i,i+1,i+1,n-i-1);
  }
  // The last diagonal element of L is never reached by the pivot loop and is filled in here,
  // with the same singularity check.
  sum=lu[n-1][n-1]-DMatBase.dotProd(lu,0,n-1,uu,1,n-1,0,n-1);
  lu[n-1][n-1] = sum;
  if(error == 0 && Math.abs(sum) <= DMatBase.small_number)
    error = MatError.SINGULAR;
    }
    else {
      error = MatError.NOMEM;
    }
    if(error != 0)
      processError(error);
    return (error);
  }/*lUDecomp(double**,double**,int&)*/

  /**
   * Solves a*x = b by forward and back substitution, using the LU decomposition a and the row permutation indx.
   */
  public static int lUSolve(double a[][], double b[], int indx[], double x[])  {
    int i;

    int n = MatSupport.getNumColumns(a);
    double solution[][] = new double[1][n];

    // Forward step: L has a non-unit diagonal, so divide by a[i][i]. b is read through indx to
    // apply the row permutation.
    solution[0][0] = b[indx[0]] / a[0][0];
    for(i=1; i < n; i++) {
      solution[0][i] = (b[indx[i]] - DMatBase.dotProd(a,0,i,solution,0,0,0,i))/a[i][i];
    }

    // Back step: U has a unit diagonal, so no division is needed.
    for(i=(n-2); i >= 0;i--) {
      solution[0][i] = solution[0][i] -
                DMatBase.dotProd(a, 0,i,solution,
                              0,0,i+1,n-i-1);
    }
    // copy solution to vector x
    for(i=0; i < n; i++) {
      x[i] = solution[0][i];
    }
    // Always returns 0; a zero diagonal in a gives infinite or NaN results instead of an error
    // code.
    return (0);
  }/*lUSolve(double**,double[],int[],double[])*/

  /**
   * Estimate the error for lES_LU
   */
  public int EstimateError(double maxerr[], double errparams[]) {
    int result = 0;
    result = estimateError(lUMat,permIndices,errparams);
    if(maxerr != null)
      maxerr[0] = errparams[0];
    return(result);
  }



  public static int estimateError(double lU[][], int croutindex[], double errparams[]) {
    double maxerr=0.0;
    double conditionnum=0.0;
    int error = 0;

    int n = MatSupport.getNumColumns(lU);
    double y[][] = new double[1][n];
    double r[] = new double[n];
    double dum = 0, yp = 0, ym = 0;

    if((r != null)&&(y != null)) {

    // Builds y with each entry chosen as +1 or -1 to make the growth as large as possible, so that
    // the norm ratio below estimates the condition number.
    y[0][0]=-1;

    for(int i=1; i < n; i++) {
      dum = (DMatBase.dotProd(lU,1,i,y,0,0,0,i));
      yp = (1.0 - dum);
      ym = (-1.0 - dum);
/* determine which value to assign to y[i] based on minimizing roundoff*/
  if(Math.abs(yp) > Math.abs(ym)) {
    y[0][i] = yp;
  }
  else {
    y[0][i] = ym;
  }
}

/* back substitution*/
  for(int i=(n-1); i >= 0; i--) {
    r[i] = (y[0][i] - DMatBase.dotProd(lU,1,i,new double[][]{r},0,0,i+1,n-i-1))/lU[i][i];
  }

  double solution[] = new double[n];

  lUSolve(lU,r,croutindex,solution);
DDMat tmat = new DDMat(lU);
DDMat smat = new DDMat(solution);
DDMat rmat = new DDMat(r);

  conditionnum = tmat.norm(MatBase.NORM_TYPE_NORM_INF)*smat.norm(MatBase.NORM_TYPE_NORM_INF)/rmat.norm(MatBase.NORM_TYPE_NORM_INF);
  // maxerr is conditionnum/5 scaled down by numdec powers of ten; for example, with conditionnum
  // 5e6 and numdec 6, maxerr is 1.
  maxerr = Math.pow(10.0,Math.log10(conditionnum/5.0)-DMatBase.numdec);
  // maxerr of 5 up to 1000 gives warning 41; above 1000 gives error 40.
  if(maxerr >= 5) {
    if(maxerr > 1000) {
      error = MatError.SINGULAR;
    }
    else {
      error = MatError.NO_ACC;
    }
  }
}
else {
  error = MatError.NOMEM;
}
if(error != 0) {
  processError(error);
}

// errparams must have room for at least two entries: [0] the error estimate and [1] the condition
// number.
errparams[0] = maxerr;
errparams[1] = conditionnum;

return (error);
}/*estimateError(double**, int[])*/

  public DDMat getLUMat() {
    return new DDMat(lUMat);
  }


}/*end class LESLU*/
