package com.altavia.matpackjava;

/**
 * Solves the linear equation system A*x = b by Gauss-Jordan elimination.
 */

public class LESGJ extends LESBase {

  double inverseMat[][] = null;
  double determinant = 0.0;

  //Default constructor

  public LESGJ() {

  } /*LESGJ()*/


  //Constructor based on DMatBase input matrix

  public LESGJ(DMatBase A_in) {
    super();
    // A is cloned so the caller's matrix is never reduced in place by the elimination below.
    A = (DMatBase)A_in.clone();
  } /* LESGJ(DMatBase&)*/

  /**
   * Solve A*x=b using Gauss-Jordan elimination of A.
   *
   * @param b Inhomogeneous or right hand side vector.
   * @param x Solution vector.
   *
   * @return Solution error code, 0 if successful.
   *
   * If a solution cannot be obtained, a non-zero error code is returned and the solution is not copied into x.
   *
   */
  public int gJ_Solve(DMatBase b, DMatBase x) {
    int result;

    result = checkDimensions(A, b);
    if (result!=0) {
      processError(result);
      return result;
    }

    x.resize(b.numRows);
    if (x.isOK()==false) {
      result = MatError.NOMEM;
      processError(result);
      return result;
    }

    // Only the first column of b is used here; further columns need gJ_MultiSolve.
    double drhs[] = b.getCol(0); //x directly
    double solx[] = new double[b.numRows];
    double a[][] = A.getMatrix();
    if (a != null) {
      double detarray[] = new double[1];
      // gaussJordan overwrites a with the inverse of A and drhs with the solution; detarray
      // returns the determinant because Java has no out-parameters for doubles.
      result = gaussJordan(a,drhs,solx,detarray);
      // The determinant is stored even on failure, so after a singular pivot it holds the partial
      // product up to the failing step.
      determinant = detarray[0];
      if (result == 0) {
         x.setCol(solx,0);
         // Whether a is a fresh copy or A's own storage depends on getMatrix; inverseMat keeps
         // this reference either way.
         inverseMat = a; // We now have inverse in hand.
         solutionCurrent = (result==0);
      }
    }
    else {
      result = MatError.NOMEM;
    }
    processError(result);
    return(result);
  } /*gJ_Solve(DMatBase&,DMatBase&)*/

  /**
   * Solve matrix equation A*x = b when b matrices with more than one column - and therefore x matrices with more than one column.
   *
   * Solves A*x = b for x by Gauss Jordan elimination.
   *
   * @param b Inhomogeneous or right hand side matrix.
   * @param x Solution matrix.
   */
  public int gJ_MultiSolve(DMatBase b, DMatBase x) {
    int result;

    result = checkDimensions(A, b);
    if (result!=0) {
      processError(result);
      return(result);
    }

    x.resize(b.numRows,b.numColumns);
    if (x.isOK()==false) {
      result = MatError.NOMEM;
      processError(result);
      return result;
    }

    double drhs[][] = b.getMatrix();
    double solx[][] = new double[b.numRows][b.numColumns];
    double a[][] = A.getMatrix();
    if (a != null) {
      double detarray[] = new double[1];
      // The two-dimensional overload eliminates all columns of b in one pass, so each extra right
      // hand side costs only row operations on b.
      result = gaussJordan(a,drhs,solx,detarray);
      determinant = detarray[0];
      if (result == 0) {
        x.setMatrix(solx);
        solutionCurrent = (result==0);
        inverseMat = a; // We now have inverse in hand.
      }
    }
    else {
      result = MatError.NOMEM;
    }
    processError(result);

    return(result);
  } /*gJ_MultiSolve(DMatBase&,DMatBase&)*/

  /**
	 * Find inverse of matrix A and store in inv.
	 *
	 * @param inv solution it is passed as the inverse itself.
	 *
	 */
  public int gJ_Inverse(DMatBase inv) {

    int result = checkDimensions(A,null);

    // Reuses inverseMat when a previous solve succeeded; solutionCurrent is never reset here, so
    // the cached inverse is returned until something else clears the flag.
    if(result == 0 && solutionCurrent == false) { // if no solution available, find one
      double a[][] = A.getMatrix(); // inverse will be solved for in place
      double solution[] = new double[A.numColumns];
      double detarr[] = new double[1];
      // With a null right hand side only the inverse is formed; solution stays unused and all
      // zero.
      result = gaussJordan(a,null,solution,detarr);
      determinant = detarr[0];
      if (result == 0) {
        inverseMat = a;
        solutionCurrent = true;
      }
    }
    // if you have it, show it!
    if (solutionCurrent && (inv != null)) {
      inv.setMatrix(inverseMat);
    }
    processError(result);
    return result;

  }/*gJ_Inverse(DMatBase&)*/


  /** Find inverse of matrix A and store in inv.
   * This function simply calls gJ_Inverse().
   *
   * @param inv Passed as the inverse itself.
   *
   */
  public int inverse(DMatBase inv) {
    return (gJ_Inverse(inv));
  }/*inverse(DMatBase&)*/

 /**
  * Find the diagonal components of the inverse of matrix  A and store in diag.
  *
  * @param diag Passed as a vector of the inverse diagonal components.
  *
  */
  public int inverseDiagonal(DMatBase diag) {

    int result = checkDimensions(A,null);
    // Passing null computes or reuses the inverse without copying it out, leaving it in
    // inverseMat.
    result = inverse(null);
    if(result == 0) {
      diag.resize(A.numRows);
      for(int i=0; i < A.numColumns; i++) {
        diag.setElement(i, inverseMat[i][i]);
      }
    }
    processError(result);
    return(result);

  } /*inverseDiagonal(DMatBase&)*/

 /**
 * Solve matrix equation A*x = b. Calls gJ_MultiSolve().
 *
 * @param b An m x p right hand side matrix of vectors.
 * @param x Solution m x p matrix of vectors.
 */

  public int solve( DMatBase b, DMatBase x) {

    int result = gJ_MultiSolve(b,x);
    return(result);

  } /*solve(DMatBase&, DMatBase&)*/

  //Private functions:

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
  } /*checkDimensions(DMatBase&, DMatBase&)*/

  static void processError(int error) {
    if(error != 0) {
      // Errors are reported through MatError with source LESGJ; the error is still returned so
      // callers can test it.
      MatError errobj = new MatError(error,MatError.LESGJ);
      errobj.dummy();
    }
  } /*processError(int)*/

  // Solve the system coef*x = b for x where coef is nxn and b is nx1 vector.
  // coef and b will be modified in place; coef is replaced by its inverse.

  public static int gaussJordan(double coef[][], double b[], double x[], double determ[]) {

    int err=0;
    int lerow=0,lecol=0;
        // Starts at 1 and becomes the determinant as pivots are multiplied in and row swaps flip
        // the sign.
        double det = 1;

    if(coef == null) {
      err = MatError.NULLMAT;
    }
    else {

        int numcol = MatSupport.getNumColumns(coef);
        // pivlst[i] holds the row and column of the i-th pivot; pivchk marks columns already used
        // as pivots.
        int [][] pivlst = new int[numcol][2];
        int [] pivchk = new int[numcol];

    // Requires a square coef; otherwise error 11 is returned and det stays 1.
    if(numcol == coef.length) {


    // find a pivot

    for(int i=0; i<numcol; i++) {
            double leval=-1;
            for (int j=0; j<numcol; j++) {
                if (pivchk[j]==0) {
                    for (int k=0; k<numcol; k++) {
                        if (pivchk[k]==0 && Math.abs(coef[j][k])>leval) {
                            lerow=j;
                            lecol=k;
                            leval = Math.abs(coef[j][k]);
                        }
                    }
                }
            }
            // leval starts below zero, so an unused element is always taken; if all that remain
            // are zero, the pivot test below reports error 40.
            pivchk[lecol] = 1;
            pivlst[i][0]=lerow;
            pivlst[i][1]=lecol;

      // interchange rows lerow and lecol if lerow != lecol

            if (lerow != lecol) {
                det = -det;
                double temp = 0;
                for (int l=0; l<numcol; l++) {
                    temp = coef[lerow][l];
                    coef[lerow][l] = coef[lecol][l];
                    coef[lecol][l] = temp;
                }
                if (b != null) {
                    temp = b[lerow];
                    b[lerow] = b[lecol];
                    b[lecol] = temp;
                }
            }

      // scale row lecol

            double piv=coef[lecol][lecol];
            // A pivot with magnitude at or below small_number is treated as singular: error 40,
            // and coef and b are left partly reduced.
            if (Math.abs(piv)<=DMatBase.small_number) {
                err = MatError.SINGULAR;
                break;
            }
            det = det * piv;
            // The diagonal is set to 1 before dividing the row, so it ends as 1/piv. This is the
            // in-place inverse trick that keeps coef from needing a separate identity matrix.
            coef[lecol][lecol] = 1;
            for (int l=0; l<numcol; l++) {
                coef[lecol][l] = coef[lecol][l]/piv;
            }
            if (b != null) {
                b[lecol] = b[lecol]/piv;
            }

      // reduce lecol'th column

            for (int l=0; l<numcol; l++) {
                if (l==lecol) continue;
                double t=coef[l][lecol];
                // Zeroed before the row update so this column ends holding -t/piv, the inverse's
                // entry, not an eliminated zero.
                coef[l][lecol]=0;
                for (int m=0; m<numcol; m++) {
                    coef[l][m] = coef[l][m]-coef[lecol][m]*t;
                }
                if (b != null) b[l] -= b[lecol]*t;
            }
        }

  // Interchange columns according to pivots (if everything is OK)

        if (err ==0 ) {
            // Column swaps are undone in reverse pivot order so that the composed permutation of
            // the inverse comes out right.
            for (int j=0; j<numcol; j++) {
                int l = numcol-j-1;
                if (pivlst[l][0] != pivlst[l][1]) {
                    lerow=pivlst[l][0];
                    lecol=pivlst[l][1];
                    double temp=0;
                    for (int k=0; k<numcol; k++) {
                        temp=coef[k][lerow];
                        coef[k][lerow]=coef[k][lecol];
                        coef[k][lecol]=temp;
                    }
                }
            }
            if (b != null) {
                for (int i=0; i<numcol; i++) {
                    // x receives the solution only on success and when b is given; on failure x is
                    // untouched.
                    x[i]=b[i];
                }
            }
        }
      }
      else {
        err = MatError.INVALID_MAT_DIM;
      }
    }

    processError(err);
    if (determ != null) determ[0]=det;
    return err;
  }/*gaussJordan(double**,double[],double[],double[])*/


  /**
   * Matrix right hand side version of the routine above. On a singular pivot this version does not
   * stop: it records error 40 and continues with the remaining pivots. It then still un-permutes
   * coef and copies b into x, so x may hold values even on failure.
   */
  public static int gaussJordan(double coef[][], double b[][], double x[][], double determ[]) {

        int err=0;
    int lerow=0,lecol=0;
        double det = 1;

    if(coef == null) {
      err = MatError.NULLMAT;
    }
    else {

        int numcol = MatSupport.getNumColumns(coef);
        int [][] pivlst = new int[numcol][2];
        int [] pivchk = new int[numcol];

    if(numcol == coef.length) {

         // find a pivot

         for(int i=0; i<numcol; i++) {
            double leval=-1;
            for (int j=0; j<numcol; j++) {
                if (pivchk[j]==0) {
                    for (int k=0; k<numcol; k++) {
                        if (pivchk[k]==0 && Math.abs(coef[j][k])>leval) {
                            lerow=j;
                            lecol=k;
                            leval = Math.abs(coef[j][k]);
                        }
                    }
                }
            }
            pivchk[lecol] = 1;
            pivlst[i][0]=lerow;
            pivlst[i][1]=lecol;

      // interchange rows lerow and lecol if lerow != lecol

            if (lerow != lecol) {
                det = -det;
                double temp = 0;
                for (int l=0; l<numcol; l++) {
                    temp = coef[lerow][l];
                    coef[lerow][l] = coef[lecol][l];
                    coef[lecol][l] = temp;
                }
                if (b != null) {
                    // Every column of b follows the same row swap so that all right hand sides
                    // stay consistent with coef.
                    for (int l=0; l<MatSupport.getNumColumns(b); l++) {
                        temp = b[lerow][l];
                        b[lerow][l] = b[lecol][l];
                        b[lecol][l] = temp;
                    }
                }
            }

      // scale row lecol

            double piv=coef[lecol][lecol];
            if (Math.abs(piv)<=DMatBase.small_number) {
                err = MatError.SINGULAR;
            }
            else {
                // Skipped for a singular pivot, so det omits that factor and coef keeps a
                // zero-sized pivot row.
                det = det * piv;
                coef[lecol][lecol] = 1;
            for (int l=0; l<numcol; l++) {
                coef[lecol][l] = coef[lecol][l]/piv;
            }
            if (b != null) {
                for (int l=0; l<MatSupport.getNumColumns(b); l++) {
                    b[lecol][l] = b[lecol][l]/piv;
                }
            }

      // reduce lecol'th column

            for (int l=0; l<numcol; l++) {
                if (l==lecol) continue;
                double t=coef[l][lecol];
                coef[l][lecol]=0;
                for (int m=0; m<numcol; m++) {
                    coef[l][m] -= coef[lecol][m]*t;
                }
                if (b != null) {
                    for (int m=0; m<MatSupport.getNumColumns(b); m++) {
                        b[l][m] -= b[lecol][m]*t;
                    }
                }
            }
        }
      }

  // Interchange columns according to pivots

            for (int j=0; j<numcol; j++) {
                int l = numcol-j-1;
                if (pivlst[l][0] != pivlst[l][1]) {
                    lerow=pivlst[l][0];
                    lecol=pivlst[l][1];
                    double temp=0;
                    for (int k=0; k<numcol; k++) {
                        temp=coef[k][lerow];
                        coef[k][lerow]=coef[k][lecol];
                        coef[k][lecol]=temp;
                    }
                }
            }
            if (b != null) {
                for (int i=0; i<numcol; i++) {
                    for (int l=0; l<MatSupport.getNumColumns(b); l++) {
                         x[i][l] = b[i][l];
                    }
                }
        }
      }
      else {
        err = MatError.INVALID_MAT_DIM;
      }
    }

    processError(err);
    if (determ != null) determ[0]=det;
    return err;
  }/*gaussJordan(double**,double**,double**,double[])*/

  public static int gJSolve(double a[][], double rhs[],
                            double solution[], double z[])  {

    return gaussJordan(a,rhs,solution,z);

  }/*gJSolve(double**,double[],double[],double[])*/

  public DDMat getInverseMat() {
    return (inverseMat == null) ? new DDMat() : new DDMat(inverseMat);
  }

  public double getDeterminant() {
    return determinant;
  }

}/*end class LESGJ*/
