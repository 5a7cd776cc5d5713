package com.altavia.matpackjava;

// Class for solving systems of linear equations using the Gauss-Jordan
// elimination technique.
// <br>&nbsp;<br>
// Matrix <i>A</i> is assigned at object construction time.&nbsp;
// Each call to the Ax=b solver methods runs the Gauss-Jordan elimination
// on a copy of A and also keeps the resulting inverse matrix and determinant.
// Numerically singular matrices are reported by setting the error
// return value to 40 (pivot ratio too small).
public class LESXGJ extends LESXBase {
    // Matrix containing the inverse.
    DComplex[][] inverseMat = null;

    // determinant of matrix <i>A</i>.
    DComplex determinant = new DComplex();

    /**
     * LESXGJ Constructor.
     */
    public LESXGJ() {

    }

    /**
     * LESXGJ Constructor copies matMat to A, the matrix of coefficients
     * used by the Gauss-Jordan elimination.
     *
     * @param matMat
     * (XMatBase -- Input) Reference to the A matrix.
     */
    public LESXGJ(XMatBase matMat) {
        // The constructor clones the argument, so later changes to matMat do not reach A; no
        // elimination runs until a solve or inverse call.
        A = (XMatBase)matMat.clone();
    }

    /**
     * gJ_Solve Solves one system of Ax=b and returns the
     * resulting x vector in x.
     *
     * @param b
     * (XMatBase -- Input) The b vector for the A matrix
     * specified for this class.
     * @param x
     * (XMatBase -- Output) The solution vector.
     *
     * @return Returns 0 if successful; non-zero if an error occurred.
     */
    public int gJ_Solve(XMatBase b, XMatBase x) {
        // A null b is not caught by checkDimensions (v == null passes), so b must be non-null here
        // or b.numRows throws.
        int result = checkDimensions(A, b);

        if (result == 0) {
            x.resize(b.numRows);
            if (x.isOK()) {
                // Only column 0 of b is used; any further columns of b are ignored by this
                // single-system solver.
                DComplex[] drhs = b.getCol(0);
                DComplex[] solx = DComplex.DComplexArray(b.numRows);
                // a is handed to gaussJordan, which overwrites it in place with the inverse and
                // later stores it as inverseMat.
                DComplex[][] a = A.getMatrix();
                if (a != null) {
                    DComplex[] det = new DComplex[1];
                    // The one-dimensional overload is chosen, so drhs is overwritten with the
                    // solution as well as being copied into solx.
                    result = gaussJordan(a, drhs, solx, det);
                    if (result == 0) {
                        // The determinant and inverse are only replaced on success; on error code
                        // 40 the values from the previous call stay visible.
                        determinant = det[0];
                        x.setCol(solx, 0);
                        inverseMat = a;
                        // result is always 0 inside this branch, so this sets solutionCurrent to
                        // true, which makes gJ_Inverse reuse inverseMat.
                        solutionCurrent = (result == 0);
                    }
                }
                else
                    result = MatError.NOMEM;
            }
            else
                result = MatError.NOMEM;
        }
        processError(result);
        return result;
    }

    /**
     * gJ_MultiSolve  Solves multiple systems of Ax=b where all the systems
     * use the same A matrix.&nbsp;
     * The b matrix is stored in b, in which each column contains
     * the b vector for the individual system of equation. The x vectors
     * will be returned in the x matrix.
     *
     * @param b
     * (XMatBase -- Input) The b matrix for the A matrix
     * specified for this class.
     * @param x
     * (XMatBase -- Output) The solution matrix.
     *
     * @return Returns 0 if successful; non-zero if an error occurred.
     */
    public int gJ_MultiSolve(XMatBase b, XMatBase x) {
        int result = checkDimensions(A, b);

        if (result == 0) {

            // x is resized to the full shape of b so that setMatrix below receives one solution
            // column per right-hand side.
            x.resize(b.numRows, b.numColumns);
            if (x.isOK()) {
                DComplex[][] drhs = b.getMatrix();
                DComplex[][] solx = DComplex.DComplexArray(b.numRows, b.numColumns);
                DComplex[][] a = A.getMatrix();
                if (a != null) {
                    DComplex[] det = new DComplex[1];
                    // The matrix overload is chosen; every column of drhs is reduced alongside a,
                    // so the cost of elimination is shared by all columns.
                    result = gaussJordan(a, drhs, solx, det);
                    if (result == 0) {
                        determinant = det[0];
                        x.setMatrix(solx);
                        solutionCurrent = (result == 0);
                        inverseMat = a;
                    }
                }
                else
                    result = MatError.NOMEM;
            }
            else
                result = MatError.NOMEM;
        }
        processError(result);
        return result;
    }

    public int gJ_Inverse(XMatBase inv) {
        // A dimension error from checkDimensions is returned without elimination.
        int result = checkDimensions(A, null);

        // When no current result exists, the inverse is computed with a null right-hand side;
        // solution is allocated only to satisfy the signature and is never written.
        if (result == 0 && solutionCurrent == false) {
            DComplex[] det = new DComplex[1];
            // gaussJordan rewrites whatever getMatrix returns in place into the inverse, which
            // becomes inverseMat only when the elimination succeeds.
            DComplex[][] a = A.getMatrix();
            DComplex[] solution = DComplex.DComplexArray(A.numColumns);
            result = gaussJordan(a, null, solution, det);
            if (result == 0) {
                inverseMat = a;
                determinant = det[0];
                // inv may be null, so callers such as inverseDiagonal can fill inverseMat without
                // copying it out.
                if (inv != null)
                    inv.setMatrix(inverseMat);
                solutionCurrent = true;
            }
        }
        else if (solutionCurrent && inv != null) {
            inv.setMatrix(inverseMat);
        }
        processError(result);
        return result;
    }

    public int inverse(XMatBase inv) {
        return gJ_Inverse(inv);
    }

    public int inverseDiagonal(XMatBase diag) {
        int result = checkDimensions(A, null);

        // Passing null asks gJ_Inverse to only refresh inverseMat; the dimension result above is
        // discarded by this assignment.
        result = inverse(null);

        if (result == 0) {
            // The diagonal has numRows entries; because A is square this equals the numColumns
            // loop bound below.
            diag.resize(A.numRows);
            // extract the diagonal elements of the inverse matrix
            for (int i = 0; i < A.numColumns; i++)
                diag.setElement(i, inverseMat[i][i]);
        }
        processError(result);
        return result;
    }

    /**
     * solve  Solves multiple systems of Ax=b where all the systems use the same A matrix.&nbsp;
     * The b matrix is stored in b, in which each column contains
     * the b vector for the individual system of equation. The x vectors
     * will be returned in the x matrix.
     * <br>&nbsp;
     *
     * @param b Input parameter is the b matrix for the A matrix
     * specified for this class.
     * @param x Output matrix of x results.
     * @return Returns 0 if successful; non-zero if an error occurred.
     */
    public int solve(XMatBase b, XMatBase x) {
        int result = gJ_MultiSolve(b, x);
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
        // processError runs here and again in the calling method, so one dimension fault can be
        // reported twice.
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
            // The second argument tags the report with this class; LESXLU uses a different value
            // for its own errors.
            MatError errobj = new MatError(error, MatError.LESXGJ);
            errobj.dummy();
        }
    }


    /**
     * gaussJordan solves a set of DComplex linear equations <b>A X = B </b>,
     * with <b>A</b> replaced by its matrix inverse,
     * <b>B</b> replaced by the solution vector <b>x</b> and
     * <code>determ[0]</code> set to the determinant of the coefficient matrix.<br>&nbsp;<br>
     * The coefficient matrix <b>A</b> is the matrix of coefficients for the X values of
     * the N simultaneous linear equations being solved. <b>A</b> is assumed to be
     * a square matrix of dimension <i>numRows</i>&nbsp;by&nbsp;<i>numRows</i>. This
     * matrix is replaced by the matrix inverse.
     * <br>&nbsp;<br>
     * <b>B</b> is the RHS values for each equation. <b>B</b> is assumed to be a vector of length
     * <i>numRows</i>. This vector is replaced by the solution vector
     * <b>X</b> of length <i>numRows</i>. <b>B</b> may be null when only the inverse is needed.
     *
     * @param coef input/output DComplex[numRows][numRows]. Input Coefficient matrix &nbsp;<br>
     *     Output Inverse matrix<br>&nbsp;<br>
     * @param b input/output DComplex[numRows]. Input RHS of equation&nbsp;<br>
     * Output Solution x vector (length numRows)<br>&nbsp;<br>
     * @param x output DComplex[numRows] receiving the solution when b is not null&nbsp;<br>&nbsp;<br>
     * @param determ Coefficient matrix determinant
     * @return int error return.<br>
     * 0 &nbsp; no error<br>
     * 4 &nbsp; coef is null<br>
     * 11 &nbsp; coef is not square<br>
     * 40 &nbsp; Pivot ratio too small for acceptable error,
     * coef is a singular matrix<br>&nbsp;
     *
     */
    public static int gaussJordan(DComplex[][] coef, DComplex[] b, DComplex[] x, DComplex[] determ) {

        int err = 0;
        int lerow = 0, lecol = 0;
        // det starts at one and is negated at each row swap and multiplied by each pivot, so it
        // ends as the product of pivots with the sign of the permutation.
        DComplex piv = DComplex.getOne();
        DComplex t = DComplex.getZero();
        double leval = 0.0;
        DComplex det = DComplex.getOne();

        if (coef == null)
            err = MatError.NULLMAT;
        else {
            // Squareness is checked by comparing the column count with the row count coef.length;
            // if they differ, error 11 is returned and coef is left untouched.
            int numcol = MatSupport.getNumColumns(coef);
            int i, j, k, l;
            int[][] pivlst = new int[numcol][2];
            int[] pivchk = new int[numcol];

            if (!(numcol != coef.length)) {
                /*==========================================================*
                 | Largest value in the matrix must be a diagonal element.  |
                 | Interchanges must be made to assure this.                |
                 `==========================================================*/
                for (i = 0; i < numcol; i++) {
                    // Full pivoting: the search covers every entry whose row and column are both
                    // still free. leval starts below zero, so an all-zero remainder still gives a
                    // free pivot, and the pivot test below then reports 40.
                    leval = -1.0;
                    for (j = 0; j < numcol; j++) {
                        // pivchk marks columns already used as pivots; rows are tested with the
                        // same array because each pivot is moved onto the diagonal at index lecol.
                        if (pivchk[j] == 0) {
                            for (k = 0; k < numcol; k++) {
                                if (pivchk[k] == 0) {
                                    if (DComplex.abs(coef[j][k]) > leval) {
                                        lerow = j;
                                        lecol = k;
                                        leval = DComplex.abs(coef[j][k]);
                                    }
                                }
                            }
                        }
                    }
                    /*==========================================================*
                     | Keep track of which column numbers contain pivots so     *
                     | that the inverse, when complete, can be rearranged.      *
                     `==========================================================*/
                    pivchk[lecol] = 1;
                    // Recording (row, column) per step lets the final loop undo the implied column
                    // permutation of the inverse in reverse order.
                    pivlst[i][0] = lerow;
                    pivlst[i][1] = lecol;
                    /*==========================================================*
                     | if lecol is not equal to lerow, do a row exchange.       *
                     `==========================================================*/
                    if (lerow != lecol) {
                        // Each row exchange flips the determinant sign; for example, a 2x2
                        // identity with rows swapped gives det -1.
                        det = DComplex.negate(det);
                        for (l = 0; l < numcol; l++) {
                            // The swap goes through DComplex.swap on element objects, so it relies
                            // on swap exchanging contents in place rather than references.
                            DComplex.swap(coef[lerow][l], coef[lecol][l]);
                        }
                        if (b != null)
                            DComplex.swap(b[lerow], b[lecol]);
                    }
                    /*==========================================================*
                     | Scale pivot row so that diagonal element has value 1.0.  *
                     `==========================================================*/
                    piv = coef[lecol][lecol];
                    // A pivot magnitude at or below XMatBase.small_number is treated as singular
                    // and stops the loop before any division by it.
                    if (DComplex.abs(piv) <= XMatBase.small_number)
                        err = MatError.SINGULAR;
                    else {
                        det = DComplex.multiply(det, piv);
                        // The diagonal is set to one before the row is divided, so the slot ends
                        // up holding 1/piv. That is the entry the in-place inverse needs there.
                        coef[lecol][lecol] = DComplex.getOne();
                        for (l = 0; l < numcol; l++) {
                            coef[lecol][l] = DComplex.divide(coef[lecol][l], piv);
                        }
                        if (b != null)
                            b[lecol] = DComplex.divide(b[lecol], piv);

                        /*==========================================================*
                         | Scale rows so that each elements in the pivot column     *
                         | has value of zero.                                       *
                         `==========================================================*/
                        for (l = 0; l < numcol; l++) {
                            if (l != lecol) {
                                t = coef[l][lecol];
                                // The pivot-column entry is zeroed first, so the update leaves
                                // -t/piv in that column, building the inverse in place.
                                coef[l][lecol] = DComplex.getZero();
                                for (j = 0; j < numcol; j++) {
                                    coef[l][j] = DComplex.subtract(coef[l][j],
                                            DComplex.multiply(coef[lecol][j], t));
                                }
                                if (b != null)
                                    b[l] = DComplex.subtract(b[l], DComplex.multiply(b[lecol], t));
                            }
                        }
                    }
                    if (err != 0)
                        break;
                }
                /*==========================================================*
                 | Rearrange the inverse matrix, swapping columns so that the elements *
                 | are back in their original order corresponding to the order of   *
                 | the coefficient matrix.                                          *
                 `==========================================================*/
                for (i = 0; i < numcol; i++) {
                    // Swaps are undone from the last pivot back to the first, the reverse of the
                    // order they were applied in.
                    l = numcol - i - 1;
                    if (pivlst[l][0] != pivlst[l][1]) {
                        lerow = pivlst[l][0];
                        lecol = pivlst[l][1];
                        for (j = 0; j < numcol; j++)
                            DComplex.swap(coef[j][lerow], coef[j][lecol]);
                    }
                }
                /* transfer results to out vectors */
                if (b != null)
                    for (i = 0; i < numcol; i++)
                        x[i] = b[i];

            }   //end if check if numColumns != numRows
            else
                err = MatError.INVALID_MAT_DIM;
        } /* end else */

        processError(err);
        // determ[0] is written even on error, so it then holds a partial product; callers here
        // copy it only when the error is 0.
        determ[0] = det;
        return err;
    }

    /**
     * gaussJordan solves a set of DComplex linear equations <b>A X = B </b>,
     * with <b>A</b> replaced by its matrix inverse,
     * and <b>B</b> replaced by the matrix of solution vector <b>X</b>.
     * <br>&nbsp;<br>
     * The coefficient matrix <b>A</b> is the matrix of coefficients for the X values of
     * the N simultaneous linear equations being solved. <b>A</b> is assumed to be
     * a square matrix of dimension <i>numRows</i>&nbsp;by&nbsp;<i>numRows</i>. This
     * matrix is replaced by the matrix inverse.
     * <br>&nbsp;<br>
     * <b>B</b> is the DComplex matrix of RHS values for the equations. <b>B</b> is assumed to be
     * a matrix <i>numRows</i>&nbsp;by&nbsp; <i>numColumns</i>.
     * <br>&nbsp;<br>
     * Each column of B represents the right hand side b values of a different solution
     * for <b>A</b>. B is replaced by the solution matrix X for the system of linear equations.
     * <br>&nbsp;<br>
     * When this procedure returns the matrices <b>A</b> and <b>B</b> have been replaced by
     * <b>A</b> inverse and <b>X</b> respectively.
     *
     * @param coef input/output DComplex[numRows][numRows]. Input Coefficient matrix &nbsp;<br>
     *     Output Inverse matrix<br>&nbsp;<br>
     * @param b input/output DComplex[numRows][numColumns]. Input RHS of equations&nbsp;<br>
     * Output Solution matrix<br>&nbsp;<br>
     * @param x output DComplex[numRows][numColumns] receiving the solution when b is not null&nbsp;<br>&nbsp;<br>
     * @param determ Coefficient matrix determinant
     * @return int error return<br>
     * 0 &nbsp; no error<br>
     * 4 &nbsp; coef is null<br>
     * 11 &nbsp; coef is not square<br>
     * 40 &nbsp; Pivot ratio too small for acceptable error,
     * coef is a singular matrix<br>&nbsp;
     *
     */
    public static int gaussJordan(DComplex[][] coef, DComplex[][] b, DComplex[][] x, DComplex[] determ) {

        int err = 0;
        int lerow = 0, lecol = 0;
        double leval = 0.0;
        DComplex det = DComplex.getOne();

        if (coef == null)
            err = MatError.NULLMAT;
        else {
            int numcol = MatSupport.getNumColumns(coef);
            int i, j, k, l;

            int[][] pivlst = new int[numcol][2];
            int[] pivchk = new int[numcol];

            if (!(numcol != coef.length)) {
                /*==========================================================*
                 | Largest value in the array must be a diagonal element.  |
                 | Interchanges must be made to assure this.                |
                 `==========================================================*/
                for (i = 0; i < numcol; i++) {
                    leval = -1.0;
                    for (j = 0; j < numcol; j++) {
                        if (pivchk[j] == 0) {
                            for (k = 0; k < numcol; k++) {
                                if (pivchk[k] == 0) {
                                    if (DComplex.abs(coef[j][k]) > leval) {
                                        lerow = j;
                                        lecol = k;
                                        leval = DComplex.abs(coef[j][k]);
                                    }
                                }
                            }
                        }
                    }
                    /*==========================================================*
                     | Keep track of which column numbers contain pivots so     *
                     | that the inverse, when complete, can be rearranged.      *
                     `==========================================================*/
                    pivchk[lecol] = 1;
                    pivlst[i][0] = lerow;
                    pivlst[i][1] = lecol;
                    /*==========================================================*
                     | if lecol is not equal to lerow, do a row exchange.       *
                     `==========================================================*/
                    if (lerow != lecol) {
                        det = DComplex.negate(det);
                        for (l = 0; l < numcol; l++) {
                            DComplex.swap(coef[lerow][l], coef[lecol][l]);
                        }
                        if (b != null)
                            for (l = 0; l < MatSupport.getNumColumns(b); l++)
                                DComplex.swap(b[lerow][l], b[lecol][l]);
                    }
                    /*==========================================================*
                     | Scale pivot row so that diagonal element has value 1.0.  *
                     `==========================================================*/
                    DComplex piv = coef[lecol][lecol];
                    // Unlike the vector overload, this version still divides by the near-zero
                    // pivot after setting 40; the loop breaks only after the row operations, so
                    // coef and b hold the results of that step.
                    if (DComplex.abs(piv) <= XMatBase.small_number)
                        err = MatError.SINGULAR;
                    det = DComplex.multiply(det, piv);
                    coef[lecol][lecol] = DComplex.getOne();
                    for (l = 0; l < numcol; l++) {
                        coef[lecol][l] = DComplex.divide(coef[lecol][l], piv);
                    }
                    if (b != null)
                        for (l = 0; l < MatSupport.getNumColumns(b); l++)
                            b[lecol][l] = DComplex.divide(b[lecol][l], piv);

                    /*==========================================================*
                     | Scale rows so that each elements in the pivot column     *
                     | has value of zero.                                       *
                     `==========================================================*/
                    for (l = 0; l < numcol; l++) {
                        if (l != lecol) {
                            DComplex t = coef[l][lecol];
                            coef[l][lecol] = DComplex.getZero();
                            for (j = 0; j < numcol; j++) {
                                coef[l][j] = DComplex.subtract(coef[l][j],
                                        DComplex.multiply(coef[lecol][j], t));
                            }
                            if (b != null)
                                for (j = 0; j < MatSupport.getNumColumns(b); j++)
                                    b[l][j] = DComplex.subtract(b[l][j], DComplex.multiply(b[lecol][j], t));
                        }
                    }
                    if (err != 0)
                        break;
                }
                /*==========================================================*
                 | Rearrange the inverse matrix, swapping columns so that the elements *
                 | are back in their original order corresponding to the order of   *
                 | the coefficient matrix.                                          *
                 `==========================================================*/
                for (i = 0; i < numcol; i++) {
                    l = numcol - i - 1;
                    if (pivlst[l][0] != pivlst[l][1]) {
                        lerow = pivlst[l][0];
                        lecol = pivlst[l][1];
                        for (j = 0; j < numcol; j++)
                            DComplex.swap(coef[j][lerow], coef[j][lecol]);
                    }
                }
                /* transfer results to out vectors */

                if (b != null)
                    for (i = 0; i < numcol; i++)
                        for (j = 0; j < MatSupport.getNumColumns(b); j++)
                            x[i][j] = b[i][j];
            } //end if check if numColumns != numRows
            else
                err = MatError.INVALID_MAT_DIM;
        } // end else

        processError(err);
        determ[0] = det;
        return err;
    }

    /**
     * This is a plain alias of the single right-hand side gaussJordan overload.
     */
    public static int gJSolve(DComplex[][] coef, DComplex[] b, DComplex[] x, DComplex[] determ) {
        return gaussJordan(coef, b, x, determ);
    }
    /**
     * inverseMat returns the inverse matrix.
     *
     * @return DXMat built from the inverse matrix.
     */
    public DXMat inverseMat() {
        // inverseMat is null until a solve or inverse call succeeds; an empty matrix is returned
        // until then.
        return (inverseMat == null) ? new DXMat() : new DXMat(inverseMat);
    }

    /**
     * determinant  Returns the determinant of the A Matrix.
     *
     * @return DComplex determinant of the A matrix.
     */
    public DComplex determinant() {
        return determinant;
    }

}
