package com.altavia.matpackjava;

public abstract class LESBase {

  // This class implements methods to solve large matrix problems

  protected DMatBase A = null;
  /**
   * True only while the cached decomposition in a subclass matches A; setA resets it.
   */
  protected boolean solutionCurrent = false;
  protected int lesError = 0;

  public abstract int solve(DMatBase b, DMatBase x);

  public abstract int inverse(DMatBase inv);

  public void setA(DMatBase a) {
    // A private clone is stored, so later changes to the caller's matrix do not affect the solver.
    A = (DMatBase) a.clone();
    solutionCurrent = false;

  }

  public void getA(DMatBase a) {
    a.fromDMatBase(A);

  }

  /**
   * maxerr is in/out: it enters as the tolerance and leaves as the largest absolute residual, so
   * one bad row makes the result false but all rows are still measured.
   */
  public static boolean checkSolution(double[][] a, double[] x, double[] b, double[] resid,
      double[] maxerr) {
// check the solution of a Ax=b problem
// the residual vector if the solution is not exact
// input: a[][] input matrix
// x[] input solution vector
// b[] rhs vector
// maxerr[0] is the maximum allowable error

    double sol = 0.;
    double err = 0.;
    double errtest = maxerr[0];
    boolean result = true;
    double actualmaxerr = 0.;

    for (int i = 0; i < a.length; i++) {

      sol = 0.;
      for (int j = 0; j < MatSupport.getNumColumns(a); j++) {
        sol += a[i][j] * x[j];
      }

      resid[i] = sol - b[i];
      err = Math.abs(resid[i]);
      if (err > actualmaxerr)
        actualmaxerr = err;
      if (err > errtest)
        result = false;

    }
    maxerr[0] = actualmaxerr;

    return result;

  }

  public boolean checkSolution(DMatBase x, DMatBase b, DMatBase resid, double[] maxerr) {
// check the solution of a Ax=b problem
// input: x solution array
// b rhs array
// maxerr[0] is the maximum allowable error

    double residx[] = (double[]) null;
    // Only as many columns as both x and b have are checked.
    int numsol = Math.min(x.numColumns, b.numColumns);
    boolean result = true;
    double mmaxerr[] = new double[1];
    double actualmaxerr = 0.;

    resid.setSize(b.numRows, numsol);
    residx = new double[b.numRows];

    for (int i = 0; i < numsol; i++) {
      // The tolerance is reloaded each column because the static check overwrites mmaxerr with
      // that column's actual error.
      mmaxerr[0] = maxerr[0];
      boolean ok = checkSolution(A.getMatrix(), x.getCol(i), b.getCol(i), residx, mmaxerr);
      resid.setCol(residx, i);
      if (mmaxerr[0] > actualmaxerr)
        actualmaxerr = mmaxerr[0];
      if (!ok)
        result = false;

    }
    maxerr[0] = actualmaxerr;

    return result;

  }

  public boolean getSolutionCurrent() {
    return solutionCurrent;

  }

  public void setSolutionCurrent(boolean value) {
    solutionCurrent = value;

  }

  public int getError() {
    return lesError;

  }

}
