package com.altavia.matpackjava;

// Class for solving systems of linear equations using
// Crout decomposition of a matrix into L and U
// matrices.&nbsp;Algorithms for solving for <i>x</i> given
// <i>Ax=b</i>.&nbsp;Matrix <i>A</i> can be assigned at object
// construction time.&nbsp;Once
// <i>A</i> has been assigned, calls to the various <i>Ax=b</i> solver methods
// will use the previously factored LU matrices to generate a solution set.&nbsp;Numerically
// singular matrices are reported by a non-zero error return value.
public class LESXLU extends LESXBase {
    // L and U matrices after Crout decomposition.
    DComplex[][] luMat = null;

    // Array containing row swap information.
    int[] permIndices = null;

    /**
     * LESXLU Constructor.
     */
    public LESXLU() {

    }

    /**
     * LESXLU copies matMat to A and calculates the L and U
     * matrices using Crout decomposition.
     *
     * @param matMat
     * (XMatBase -- Input) Reference to the A matrix.
     */
    public LESXLU(XMatBase matMat) {
        // A is cloned so that later changes to the caller's matrix do not affect the cached
        // factors.
        A = (XMatBase)matMat.clone();

        luMat = DComplex.DComplexArray(A.numRows, A.numColumns);
        // luMat starts as a copy of A because lUDecomp factors lu in place and only uses its first
        // argument for the size.
        DXMat.copy(luMat, matMat);

        permIndices = new int[A.numColumns];
        // The constructor stores the factorization error in lesError rather than returning it;
        // solutionCurrent stays false on failure, so the next solve retries.
        lesError = lES_LU(A, luMat, permIndices);
        solutionCurrent = (lesError == 0);
    }

    /**
     * lU_Solve  Solves one system of Ax=b and returns the resulting   x   vector.
     *
     * @param b
     * (XMatBase -- Input) The b vector for the A matrix
     * specified for this class.
     * @param x
     * (XMatBase -- Output) The solution vector.
     *
     * @return Returns 0 if successful; non-zero if an error occurred.
     */

    public int lU_Solve(XMatBase b, XMatBase x) {
        int result = checkDimensions(A, b);

        if (result == 0) {

            // A factorization left by the constructor is reused; it is recomputed only when none
            // is current.
            if (solutionCurrent == false) {
                luMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                DXMat.copy(luMat, A);
                permIndices = new int[A.numColumns];
                result = lES_LU(A, luMat, permIndices);
                solutionCurrent = (result == 0);
            }
            // x is resized before any solve, so its previous contents are lost even if solving
            // fails later.
            if (solutionCurrent && result == 0) {
                x.resize(b.numRows);
                if (x.isOK()) {
                    DComplex[] drhs = b.getCol(0);
                    DComplex[] solx = DComplex.DComplexArray(b.numRows);
                    if (drhs != null) {
                        // lUSolve always returns 0, so error 41 cannot arise from this branch.
                        boolean ok = lUSolve(luMat, drhs, permIndices, solx) == 0;
                        if (ok)
                            x.setCol(solx, 0);
                        else
                            result = MatError.NO_ACC;
                    }
                    else
                        result = MatError.NOMEM;
                }
                else
                    result = MatError.NOMEM;
            }
        }
        processError(result);

        return result;
    }

    /**
     * lU_MultiSolve   Solves multiple systems of Ax=b where all
     * the systems use the same A matrix. The b matrix is stored in
     * b, in which each column contains the b vector for the individual
     * system of equation. The x vectors will be returned in the
     * x matrix.
     *
     * @param b XMatBase input matrix, one b vector per column.
     *
     * @param x XMatBase output matrix, one x vector per column.
     *
     * @return Returns 0 if successful; non-zero if an error occurred.
     */

    public int lU_MultiSolve(XMatBase b, XMatBase x) {
        int result = checkDimensions(A, b);

        if (result == 0) {

            if (solutionCurrent == false) {
                luMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                DXMat.copy(luMat, A);
                permIndices = new int[A.numColumns];
                result = lES_LU(A, luMat, permIndices);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && result == 0) {
                // Unlike lU_Solve, x is tested before it is resized here.
                if (x.isOK()) {
                    x.resize(b.numRows, b.numColumns);
                    // Each column of b is solved separately against the same factors; after a
                    // failure, later columns still run and result keeps the last error.
                    for (int j = 0; j < b.numColumns; j++) {
                        DComplex[] drhs = b.getCol(j);
                        DComplex[] solx = DComplex.DComplexArray(b.numRows);
                        if (drhs != null) {
                            boolean ok = lUSolve(luMat, drhs, permIndices, solx) == 0;
                            if (ok)
                                x.setCol(solx, j);
                            else
                                result = MatError.NO_ACC;
                        }
                        else
                            result = MatError.NOMEM;
                    }
                }
                else
                    result = MatError.NOMEM;
            }
        }
        processError(result);
        return result;
    }

    /**
     * lU_Inverse calculates the inverse Matrix using the lU_MultiSolve capability.  Solves multiple
     * systems of Ax=b where all the systems use the same A matrix.&nbsp;
     * <br>&nbsp;<br>
     * Note: the b matrix is an identity matrix.
     * Each column contains the b  vector for the individual
     * system of equation. The result <i>x</i> vectors will be returned
     * in the inv matrix.
     *
     * @param inv XMatBase storage for matrix results.
     *
     * @return int  Returns 0 if successful; non-zero if an error occurred.
     */
    public int lU_Inverse(XMatBase inv) {
        int result = checkDimensions(A, null);
        if (result == 0) {
            // inv is filled with the identity and then passed as both b and x, so each identity
            // column is replaced by the matching column of the inverse.
            XMatBase.diagonal(inv, A.numRows, A.numColumns, DComplex.getOne());

            if (solutionCurrent == false) {
                luMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                DXMat.copy(luMat, A);
                permIndices = new int[A.numColumns];
                result = lES_LU(A, luMat, permIndices);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && result == 0 && luMat != null)
                result = lU_MultiSolve(inv, inv);
        }
        processError(result);
        return result;
    }

    /**
     * inverse  returns the inverse Matrix using the lU_MultiSolve capability.
     * <br>&nbsp;<br>
     * This inverse matrix can then be used for multiplication with one or more
     * b vectors to form the x vectors.
     *
     * @param inv XMatBase inverse matrix.
     *
     * @return int  Returns 0 if successful; non-zero if an error occurred.
     */
    public int inverse(XMatBase inv) {
        return lU_Inverse(inv);
    }

    /**
     * inverseDiagonal calculates the diagonal elements of the inverse matrix.
     *
     * @param diag XMatBase storage for the diagonal elements.
     *
     * @return int  Returns 0 if successful; non-zero if an error occurred.
     */
    public int inverseDiagonal(XMatBase diag) {
        int result = checkDimensions(A, null);

        if (result == 0) {
            diag.resize(A.numRows);

            if (solutionCurrent == false) {
                luMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                DXMat.copy(luMat, A);
                permIndices = new int[A.numColumns];
                result = lES_LU(A, luMat, permIndices);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && result == 0 && luMat != null) {
                for (int i = 0; i < A.numColumns; i++) {
                    // Column i of the identity is solved on its own and only entry i is kept; this
                    // is n full solves, not one inverse.
                    DXMat iv = new DXMat(A.numRows);
                    iv.setElement(i, DComplex.getOne());
                    // lU_Solve may change result; the loop goes on, so only the last column's
                    // status is returned.
                    result = lU_Solve(iv, iv);
                    diag.setElement(i, iv.getElement(i));
                }
            }
        }
        processError(result);
        return result;
    }

    /**
     * lES_LU  Static method for LU decomposing the A matrix into the lu matrix.
     * <br>&nbsp;<br>
     * This method calls the LU Crout decomposition algorithm.
     *
     * <br>&nbsp;<br>
     *
     * @param a XMatBase Matrix to decompose
     *
     * @param lu DComplex[][] storage for LU matrix.
     *
     * @param permutation int[] storage for permutation vector.
     * <br>&nbsp;<br>
     *
     * @return int error return
     * <br>0
     * Normal process
     * <br>4
     * <i>a</i> is null.
     * <br>5
     * The matrix data of <i>a</i> is not available.
     * <br>11
     * <i>a</i> is not a square matrix.
     * <br>40
     * <i>a</i> is singular.
     * <br>41
     * The decomposition failed.<br>&nbsp;
     *
     */
    public static int lES_LU(XMatBase a, DComplex[][] lu, int[] permutation) {
        int result = checkDimensions(a, null);

        if (result == 0) {
            DComplex[][] da = a.getMatrix();
            if (da != null) {
                // lUDecomp factors lu in place, so lu first receives a copy of a.
                if (lu != null)
                    DXMat.copy(lu, a);
                // A decomposition failure is reported with lUDecomp's code: 40 for a singular matrix.
                result = lUDecomp(da, lu, permutation);
                if (result == 0 && (lu == null || permutation == null))
                    result = MatError.NO_ACC;
            }
            else
                result = MatError.NOMEM;
        }
        processError(result);
        return result;
    }

    /**
     * solve  Solves multiple systems of Ax=b where all the systems use the
     * same A matrix.
     * <br>&nbsp;<br>
     * The b matrix is stored in
     * b, in which each column contains the b vector for the individual
     * system of equation. The result
     * <i>x</i>
     * vectors will be returned in the
     * x matrix.
     * <br>&nbsp;<br>
     *
     * @param b XMatBase input vector. For Ax=b
     * @param x XMatBase output vectors
     * @return int Returns 0 if successful; non-zero if an error occurred.
     *
     */
    public int solve(XMatBase b, XMatBase x) {
        int result = lU_MultiSolve(b, x);
        return result;
    }

    /**
     * checkDimensions  Static method that checks the matrix and vector dimensions to
     * be certain that they are consistent and ok.
     *
     * @param a XMatBase input matrix reference. Must be square.
     * @param v XMatBase input b vector reference for Ax=b.
     *
     * @return Returns int indicating error status.  Returns 0 if successful; non-zero if an error occurred.
     */
    static int checkDimensions(XMatBase a, XMatBase v) {
        int result = 0;

        if (a == null)
            result = MatError.NULLMAT;
        else if (a.numColumns != a.numRows)
            result = MatError.INVALID_MAT_DIM;
        else if (v != null && a.numColumns != v.numRows)
            result = MatError.INVALID_ARG_DIM;
        processError(result);
        return result;
    }

    /**
     * processError  Static method that reports a non-zero error code through a MatError object.
     *
     * @param error int error code returned by library numerical function or object constructor.
     */
    static void processError(int error) {
        if (error != 0) {
            // The second argument tags reports from this class and differs from the one used in
            // LESXGJ.
            MatError errobj = new MatError(error, MatError.LESXLU);
            errobj.dummy();
        }
    }

    /**
     * lUDecomp  LU decomposition using Crout's algorithm with row interchange
     * (partial pivoting).
     * <br>&nbsp;<br>
     * On input <i>lu</i> must hold a copy of the square matrix; on output it holds
     * the combined L and U factors. <i>a</i> only supplies the matrix size.
     * <i>permutation</i> receives the row order produced by the pivoting.
     * After the decomposition, call <code>lUSolve</code> to calculate the x values
     * for one or more b vectors.
     *
     * @param a DComplex[][] square matrix.
     * @param lu DComplex[][] input copy of the matrix, output LU factors.
     * @param permutation int[] output row permutation.
     * @return int error return
     * <br>0 &nbsp; no error<br>
     * 5 &nbsp; lu or permutation is null<br>
     * 40 &nbsp; Pivot ratio too small for acceptable error.<br>
     *
     */
    public static int lUDecomp(DComplex[][] a, DComplex[][] lu, int[] permutation) {
        int error = 0;
        DComplex sum;
        DComplex dum2;
        int imax = 0;
        double maxval = 0.0;
        double dum1 = 0.0;
        int i, j, k;
        int n = MatSupport.getNumColumns(a);

        error = 0;
        // umat gathers the upper-triangle factors and is copied into lu after the column loop.
        DComplex[][] umat = DComplex.DComplexArray(n, n);

        if (lu == null || permutation == null || umat == null)
            error = MatError.NOMEM;
        else {
            for (i = 0; i < n; i++)
                permutation[i] = i;

            // For each column 
            for (j = 0; j < n - 1; j++) {
                // Search for largest pivot 
                maxval = 0.0;
                for (i = j; i < n; i++) {
                    // For the first column (j == 0) nothing needs subtracting, so the element is
                    // taken unchanged.
                    if (j > 0 && i > 0) {
                        sum = DComplex.subtract(lu[i][j], XMatBase.dotProd(umat, 1, j, lu, 0, i, 0, j));
                        lu[i][j] = sum;
                    }
                    else
                        sum = lu[i][j];
                    dum1 = DComplex.abs(sum);
                    // Using >= means ties go to the lowest row, since imax gets the last row
                    // reaching the maximum.
                    if (dum1 >= maxval) {
                        maxval = dum1;
                        imax = i;
                    }
                }

                // The first n-1 columns are pivot-checked here; the last diagonal entry is
                // computed and tested at the end.
                if (Math.abs(maxval) <= XMatBase.small_number) {
                    error = MatError.SINGULAR;
                    break;
                }
                // Interchange rows 
                if (imax != j) {
                    // Swapping rows of lu also swaps the already-reduced L parts, keeping them
                    // consistent with the permutation record.
                    XMatBase.swapRows(lu, imax, j);
                    k = permutation[j];
                    permutation[j] = permutation[imax];
                    permutation[imax] = k;
                }
                dum2 = lu[j][j];
                for (k = j + 1; k < n; k++) {
                    if (j > 0)
                        sum = DComplex.add(
                                DComplex.negate(XMatBase.dotProd(lu, 0, j, umat, 1, k, 0, j)),
                                lu[j][k]);
                    else
                        sum = lu[j][k];
                    // U entries are divided by the pivot, giving the Crout form in which U has a
                    // unit diagonal and L keeps the pivots.
                    umat[j][k] = DComplex.divide(sum, dum2);
                }
            }
            // Strict upper-triangle entries of umat are written back into row i of lu, from column
            // i+1 to the end.
            for (i = 0; i < n - 1; i++)
                XMatBase.copyRC(lu, 0, i, umat, 0, i, i + 1, i + 1, n - i - 1);

            sum = DComplex.add(
                    DComplex.negate(XMatBase.dotProd(lu, 0, n - 1, umat, 1, n - 1, 0, n - 1)),
                    lu[n - 1][n - 1]);
            lu[n - 1][n - 1] = sum;
            if (error == 0 && DComplex.abs(sum) <= XMatBase.small_number)
                error = MatError.SINGULAR;
        }
        if (error != 0)
            processError(error);
        return error;
    }
    /**
     * lUSolve solves a system of linear algebraic equations using the LU matrix
     * produced by <code>lUDecomp</code>.
     * <br>&nbsp;<br>
     * Forward and backward substitution are applied to the b vector, taken in the
     * order given by the permutation indices, and the solution is stored in x.
     *
     * @param lu DComplex[][] Square matrix containing the LU data from
     * a call to <b>lUDecomp</b>.
     * @param b DComplex[] Right-hand side vector of length numRows.
     * Unchanged on output.
     * @param indx int[] permutation indices from <b>lUDecomp</b>.
     * @param x DComplex[] solution vector
     *
     * @return int error return, always 0.
     */
    public static int lUSolve( DComplex[][] lu, DComplex[] b, int[] indx, DComplex[] x) {

        int n = MatSupport.getNumColumns(lu);
        DComplex[][] solution = DComplex.DComplexArray(1, n);
        // b is read through indx, so the row order from the pivoting is applied without modifying
        // b.
        solution[0][0] = DComplex.divide(b[indx[0]], lu[0][0]);
        int i;
        for (i = 1; i < n; i++) {
            solution[0][i] = DComplex.divide(
                    DComplex.subtract(b[indx[i]], XMatBase.dotProd(lu, 0, i, solution, 0, 0, 0, i)),
                    lu[i][i]);
        }
        // Back substitution has no division because Crout's U has a unit diagonal.
        for (i = n - 2; i >= 0; i--)
            solution[0][i] = DComplex.subtract(solution[0][i], XMatBase.dotProd(lu,0, i, solution, 0, 0, i + 1, n - i - 1));
        for (i = 0; i < n; i++)
            x[i] = solution[0][i];
        return 0;
    }

    /**
     * estimateError calculates the relative error for a solved LU matrix.
     *
     * @param errparams double[] with room for two entries: returns [0] the maximum error and
     * [1] the condition number.
     *
     * @return int error return
     * <br>0
     * Normal process
     * <br>5
     * Memory allocation failed.
     * <br>40
     * Estimated maximum error is above 1000.
     * <br>41
     * Estimated maximum error is at least 5.<br>&nbsp;
     *
     */
    public int estimateError(double[] errparams)  {
        return estimateError(luMat, permIndices, errparams);
    }

    /**
     * estimateError calculates the relative error for a solved LU matrix.
     * <br>&nbsp;<br>
     * The condition number is estimated from the norms of the LU matrix, of an
     * auxiliary vector r and of the solution of the LU system for r.
     * The maximum error is derived from the condition number.
     *
     * @param lu DComplex[][] Square matrix containing the LU data from
     * a call to <b>lUDecomp</b>.
     * @param croutindex int[] permutation indices from <b>lUDecomp</b>.
     * @param errparams double[] with room for two entries: returns [0] the maximum error and
     * [1] the condition number.
     * @return int error return
     * <br>0
     * Normal process
     * <br>5
     * Memory allocation failed.
     * <br>40
     * Estimated maximum error is above 1000.
     * <br>41
     * Estimated maximum error is at least 5.
     * <br>&nbsp;
     *
     */
    public static int estimateError( DComplex[][] lu, int[] croutindex, double[] errparams) {
        int error = 0;
        double maxerr = 0.0, conditionnum = 0.0;
        int i;
        int n = MatSupport.getNumColumns(lu);

        // y is kept as a 1 x n matrix so it can be passed to XMatBase.dotProd like the matrix
        // operands.
        DComplex[][] y = DComplex.DComplexArray(1, n);
        DComplex[] r = DComplex.DComplexArray(n);

        DComplex dum = DComplex.getZero();
        DComplex yp = DComplex.getZero(), ym = DComplex.getZero();
        if (r == null || y == null)
            error = MatError.NOMEM;
        else {
            y[0][0] = new DComplex(-1.0);
            for (i = 1; i < n; i++) {
                dum = XMatBase.dotProd(lu, 1, i, y, 0, 0, 0, i);
                yp = DComplex.subtract(DComplex.getOne(), dum);
                ym = DComplex.subtract(DComplex.getMinus1(), dum);
                // Each y entry takes the choice of +1 or -1 that makes it larger in magnitude,
                // which steers the estimate toward a large condition number.
                if (DComplex.abs(yp) > DComplex.abs(ym))
                    y[0][i] = yp;
                else
                    y[0][i] = ym;
            }
            // backward substitution for r
            for (i = n - 1; i >= 0; i--) {
                r[i] = DComplex.divide(DComplex.subtract(y[0][i],
                        XMatBase.dotProd(lu, 1, i, new DComplex[][]{r}, 0, 0, i + 1, n - i - 1)), lu[i][i]);
            }
            // solve secondary system
            DComplex[] solution = DComplex.DComplexArray(n);
            lUSolve(lu, r, croutindex, solution);
            // transfer to matrix products
            DXMat tmat = new DXMat(lu);
            DXMat smat = new DXMat(solution);
            DXMat rmat = new DXMat(r);
            conditionnum = tmat.norm(MatBase.NORM_TYPE_NORM_INF) * smat.norm(MatBase.NORM_TYPE_NORM_INF) / rmat.norm(MatBase.NORM_TYPE_NORM_INF);
            // Example: with a condition number of 5e6 and XMatBase.numdec of 8, the estimate is
            // 10^(6-8) = 0.01, below the 5 threshold.
            maxerr = Math.pow(10.0, (Math.log10(conditionnum / 5.0) - XMatBase.numdec));
            if (maxerr >= 5.) {
                if (maxerr > 1000.)
                    error = MatError.SINGULAR;
                else
                    error = MatError.NO_ACC;
            }
        }
        if (error != 0)
            processError(error);
        errparams[0] = maxerr;
        errparams[1] = conditionnum;
        return error;
    }

    /**
     * getLUMat returns the LU matrix.
     *
     * @return DXMat built from the lu matrix.
     */
    public DXMat getLUMat() {
        return new DXMat(luMat);
    }
}
