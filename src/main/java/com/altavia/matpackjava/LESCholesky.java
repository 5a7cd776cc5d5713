package com.altavia.matpackjava;

// Solving linear equations using Cholesky decomposition

public class LESCholesky extends LESBase {
// Solving real symmetric and complex Hermitian systems of linear equations
// A = (lower matrix)+(diagonal matrix)+Transpose(lower matrix)
    double[][] lU = null;
    /**
     * dR holds reciprocals of the Cholesky diagonal, one per row, so the solves multiply instead
     * of divide.
     */
    double[] dR = null;

    public LESCholesky() {
    }

    public LESCholesky(DMatBase a) {

        int n = a.numColumns;

        A = (DMatBase) a.clone();

        lU = new double[n][n];
        dR = new double[n];

        // Cholesky decomposition of matrix A is stored in lU, dR (error code returned)
        lesError = lES_Cholesky(A, lU, dR);

        // A failed decomposition leaves solutionCurrent false, so every solve retries it before
        // use.
        solutionCurrent = (lesError == 0);

    }

    public int cholesky_Solve(DMatBase b, DMatBase x) {
        // solve Ax=b
        // input b is a n by variable number of columns matrix. n is number of rows of b.
        // input x is resized (if necessary) and filled with the solution vector
        // if only one rhs vector (m by 1 matrix)
        // This function will solve the case of single input vector in b

        int n = (A == null) ? 0 : A.numColumns;
        // generic data structure error check
        int result = checkDimensions(A, b);
        // continue only if the dimension check passed
        if (result == 0) {
            // Test if lower diagonal matrix has been calculated

            if (!solutionCurrent) {

                lU = new double[n][n];
                dR = new double[n];

                // perform Cholesky decomposition
                result = lES_Cholesky(A, lU, dR);

                solutionCurrent = (result == 0);

            }
            // Do back and forward substitution to find solution vector
            // for single rhs of n rows (size of A) and 1 column
            // if error occurred don't do it (result doesn't equal 0)
            if (solutionCurrent && (result == 0)) {
                // Only column 0 of b is solved; extra right-hand-side columns are ignored.
                x.resize(b.numRows);
                if (x.isOK()) {
                    boolean ok;
                    // copy into 1-D array
                    double[] drhs = b.getCol(0);
                    double[] solx = new double[b.numRows];
                    // test if rhs vector is null
                    if (drhs != null) {

                        ok = (cholsol(lU, dR, drhs, solx) == 0);

                        if (ok)
                            x.setCol(solx, 0);
                        else
                            // singular matrix error
                            result = MatError.NO_ACC;
                    } else
                        result = MatError.NOMEM;
                } else
                    result = MatError.NOMEM;
            }
        }

        // if error occurred process it
        processError(result);

        return result;

    }

    public int cholesky_MultiSolve(DMatBase b, DMatBase x) {
        // solve Ax=b
        // input b is a n by variable number of columns matrix. n is number of rows of b.
        // input x is resized (if necessary) and filled with the solution vector
        // if more than one rhs vector (m by p matrix) then all the rhs vectors are solved
        // This function will work for the case of variable multiple input vectors in b with one
        // or more columns
        int n = (A == null) ? 0 : A.numColumns;
        // generic data structure error check
        int result = checkDimensions(A, b);
        // continue only if the dimension check passed
        if (result == 0) {
            // Test if lower diagonal matrix has been calculated
            if (!solutionCurrent) {

                lU = new double[n][n];
                dR = new double[n];

                // perform Cholesky decomposition
                result = lES_Cholesky(A, lU, dR);

                solutionCurrent = (result == 0);

            }
            // Do back and forward substitution to find solution vector
            // for b of n rows (size of A) and p columns
            // if error occurred don't do it (result doesn't equal 0)
            if (solutionCurrent && (result == 0)) {
                if (x.isOK()) {

                    boolean ok;
                    // x is resized after the isOK test, so the test sees x's state before
                    // resizing.
                    x.resize(b.numRows, b.numColumns);
                    // for each column of b do a Cholesky solution
                    // insert result into corresponding column of x
                    for (int j = 0; j < b.numColumns; j++) {

                        // copy one column of b into 1-D array
                        double[] drhs = b.getCol(j);
                        double[] solx = new double[b.numRows];
                        // test if rhs vector is null
                        if (drhs != null) {

                            ok = (cholsol(lU, dR, drhs, solx) == 0);

                            if (ok) {
                                x.setCol(solx, j);
                            } else
                                // singular matrix error
                                result = MatError.NO_ACC;
                        } else
                            result = MatError.NOMEM;

                    }

                } else
                    result = MatError.NOMEM;
            }
        }

        // if error occurred process it
        processError(result);

        return result;

    }

    public int cholesky_Inverse(DMatBase inv) {
        // input: this matrix, output inv will contain its inverse
        // The inverse is found by solving against the identity matrix.

        int n = (A == null) ? 0 : A.numColumns;
        // generic data structure error check
        int result = checkDimensions(A, null);
        // continue only if the dimension check passed
        if (result == 0) {

            // generate the identity matrix of proper dimensions
            DMatBase.diagonal(inv, A.numRows, A.numColumns, 1.0);

            // Test if Cholesky decomposition has been calculated
            if (!solutionCurrent) {

                lU = new double[n][n];
                dR = new double[n];

                // perform Cholesky decomposition
                result = lES_Cholesky(A, lU, dR);

                solutionCurrent = (result == 0);

            }
            // if error occurred don't do it (result doesn't equal 0)
            if (solutionCurrent && (result == 0)) {
                // the actual inverse is computed here
                if ((lU != null) && (dR != null)) {

                    // solve using multiple vector values in b
                    // each corresponding solution vector is stored in
                    // inverse matrix inv

                    result = cholesky_MultiSolve(inv, inv);
                }
            }
        }
        // if error occurred process it
        processError(result);

        return result;

    }

    public int inverse(DMatBase inv) {
        return cholesky_Inverse(inv);
    }

    public int inverseDiagonal(DMatBase diag) {

        int n = (A == null) ? 0 : A.numColumns;
        // generic data structure error check
        int result = checkDimensions(A, null);
        // continue only if the dimension check passed
        if (result == 0) {

            diag.resize(A.numRows);

            // Test if Cholesky decomposition has been calculated
            if (!solutionCurrent) {

                lU = new double[n][n];
                dR = new double[n];

                // perform Cholesky decomposition
                result = lES_Cholesky(A, lU, dR);

                solutionCurrent = (result == 0);

            }
            // Do back and forward substitution to find solution vector

            // if error occurred don't do it (result doesn't equal 0)
            if (solutionCurrent && (result == 0)) {
                // the actual inverse is computed here
                if ((lU != null) && (dR != null)) {

                    // iterate through diagonals of identity matrix
                    // find inverse vector of each element
                    // pick out elements in diagonal for return vector
                    for (int i = 0; i < (A.numColumns); i++) {

                        // Each diagonal entry needs one full solve against a unit vector, so the
                        // cost is n solves; an error from a later column overwrites earlier
                        // results in result.
                        DDMat iv = new DDMat(A.numRows);
                        iv.setElement(i, 1.0);

                        result = cholesky_Solve(iv, iv);
                        diag.setElement(i, iv.getElement(i));

                    }
                }
            }
        }

        // if error occurred process it
        processError(result);

        return result;

    }

    public static int lES_Cholesky(DMatBase a, double[][] lu, double[] p) {
        // Inputs:
        // a matrix is homogeneous, symmetric, positive definite matrix
        // lu will be filled with the lower matrix entries of the decomposition
        // p is rank 1 array that will receive the diagonal vector of the decomposition
        // Output: error code

        int result = checkDimensions(a, null);

        if (result == 0) {
            MatSupport.copy(lu, a.getMatrix());
            // Tested after the copy, so a null lu reaches MatSupport.copy first.
            if (lu != null) {

                result = chols(lu, p);
                // chols never sets its arguments to null, so 41 arises only from this check; its
                // own error 13 is what marks a non-positive-definite matrix.
                if ((lu == null) || (p == null)) {
                    // decomposition failed
                    result = MatError.NO_ACC;
                }
            } else
                result = MatError.NOMEM;
        }

        processError(result);

        return result;

    }

    public int solve(DMatBase b, DMatBase x) {
        // Put into unified interface
        int result;

        result = cholesky_MultiSolve(b, x);

        return result;
    }

    // generic data structure error checker
    static int checkDimensions(DMatBase a, DMatBase v) {
        // Codes: 4 for null matrix, 11 for non-square, 10 when b's row count differs from A's
        // size; 0 means the dimensions fit.
        int result = 0;

        // check if matrix is null
        if (a == null) {
            result = MatError.NULLMAT;
        } else
            // check is matrix is non-square
            if (a.numColumns != a.numRows) {
                result = MatError.INVALID_MAT_DIM;
            }
            // check if number of columns in A match number of matrix rows in b
            else if ((v != null) && (a.numColumns != v.numRows)) {
                result = MatError.INVALID_ARG_DIM;
            }

        processError(result);
        return result;
    }

    // generic error processor
    static void processError(int error) {
        if (error != 0) {
            // Every nonzero code builds a MatError tagged with LESCHOLESKY; the code is still returned to
            // the caller.
            MatError errobj = new MatError(error, MatError.LESCHOLESKY);
            errobj.dummy();
        }

    }

    // Solving real symmetric and complex Hermitian systems of linear equations
    // A = (lower matrix)+(diagonal matrix)+Transpose(lower matrix)

    // chols() outer loop is column major. March along rows in output matrix, then go to next
    // column.
    // inner loop is row major. Start at column in outer loop and march along rows. then go to next
    // row

    // chols(in/out dMatrix a, in/out dVector p, return error code)
    // Given a positive-definite symmetric matrix a[][], this routine constructs its Cholesky
    // decomposition, A = L . L**T. On input, only the upper triangle of a need be given; it is not
    // modified. The
    // Cholesky factor L is returned in the lower triangle of a, except for its diagonal elements
    // which are
    // returned in p.
    public static int chols(double a[][], double p[]) {

        double x = 0.;
        int n = a.length;
        int err = 0;
        boolean breakflag = false;

        for (int i = 0; i < n; i++) {
            for (int j = i; j < n; j++) {
                // Reads the upper triangle of a, and writes L strictly below the diagonal, so the
                // inputs needed later are never overwritten.
                x = a[i][j];
                for (int k = i - 1; k >= 0; k--)
                    x -= a[j][k] * a[i][k];
                if (i == j) {
                    // A zero or negative pivot stops the whole factorisation; breakflag carries
                    // the break out of the inner loop and then the outer one.
                    if (x <= 0.0) {

                        // matrix is not positive definite
                        err = MatError.POSDEFINITE_MATRIX_REQUIRED;
                        breakflag = true;
                        break;

                    }
                    // Stored as a reciprocal: a pivot of 4 gives p[i] = 0.5.
                    p[i] = 1.0 / Math.sqrt(x);
                } else
                    a[j][i] = x * p[i];
                if (breakflag)
                    break;
            }
        }
        return err;

    }

    // Given the output of chols, solves the set of n linear equations A . x = b. Input is dMatrix a
    // and p, which are not modified. Input is right-hand side dMatrix b and output is dMatrix x.
    public static int cholsol(double a[][], double p[], double b[][], double x[][]) {
        int n = a.length;
        int r = MatSupport.getNumColumns(b);
        double z = 0.0;

        for (int j = 0; j < r; j++) {

            // The forward pass solves L·y = b, using only the strict lower triangle plus p.
            for (int i = 0; i < n; i++) {
                z = b[i][j];
                for (int k = i - 1; k >= 0; k--)
                    z -= a[i][k] * x[k][j];
                x[i][j] = z * p[i];
            }
            // The backward pass solves Lᵀ·x = y in place, walking upward so each x[k] with k > i
            // is already final.
            for (int i = n - 1; i >= 0; i--) {
                z = x[i][j];
                for (int k = i + 1; k < n; k++)
                    z -= a[k][i] * x[k][j];
                x[i][j] = z * p[i];
            }

        }
        // Always 0; a zero pivot would already have been rejected by chols.
        return 0;
    }

    // Given the output of chols, solves the set of n linear equations A . x = b. Input is dMatrix a
    // and p, which are not modified. Input is right-hand side dVector b and output is dVector x.
    public static int cholsol(double a[][], double p[], double b[], double x[]) {
        int n = a.length;
        double z = 0.0;

        for (int i = 0; i < n; i++) {
            z = b[i];
            for (int k = i - 1; k >= 0; k--)
                z -= a[i][k] * x[k];
            x[i] = z * p[i];
        }
        for (int i = n - 1; i >= 0; i--) {
            z = x[i];
            for (int k = i + 1; k < n; k++)
                z -= a[k][i] * x[k];
            x[i] = z * p[i];
        }

        return 0;
    }

}
