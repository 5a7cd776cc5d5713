/*
 * Solves complex linear and least-squares systems A x = b, where A has at least as many rows as
 * columns, using a Householder QR factorization. lES_QR checks A and hands its entries to
 * qRDecomp. qRDecomp writes the reflector vectors into qrMat on and below the diagonal, R's strict
 * upper triangle above it, and R's diagonal into rDiag. The solve, inverse and diagonal methods
 * factor A again whenever solutionCurrent is false. They then call qRSolve for each right-hand
 * column, which applies every reflector to b and back-substitutes through uSolve. The getters
 * rebuild the reflectors, R and Q from qrMat and rDiag, so a factorization must have run first.
 */
package com.altavia.matpackjava;

public class LESXQR extends LESXBase {

    /**
     * Packed factorization, A.numRows by A.numColumns: column k holds reflector k from row k down,
     * and entries above the diagonal are R's off-diagonal entries.
     */
    DComplex qrMat[][];
    /**
     * Diagonal of R, one entry per column; the diagonal of qrMat holds reflector entries instead.
     */
    DComplex rDiag[];
    /**
     * When true, solves keep all A.numRows rows of x, so rows from A.numColumns on hold the
     * transformed remainder described at qRSolve instead of being cut off.
     */
    boolean returnFullQRSolution;


    /**
     * Leaves qrMat and rDiag null; the getters read qrMat directly and need it set before they are
     * called.
     */
    public LESXQR() {
        qrMat = null;
        rDiag = null;
        returnFullQRSolution = false;
    }

    public LESXQR(XMatBase a) {
        qrMat = null;
        rDiag = null;
        returnFullQRSolution = false;
        A = (XMatBase) a.clone();
        qrMat = DComplex.DComplexArray(A.numRows, A.numColumns);
        rDiag = DComplex.DComplexArray(A.numColumns);
        // A failed factorization leaves solutionCurrent false, so each later solve call factors A
        // again.
        lesError = LESXQR.lES_QR(A, qrMat, rDiag);
        solutionCurrent = (lesError == 0);
    }

    /**
     * Solves for the first column of b only. x is grown to A.numRows so qRSolve can write all of
     * its entries, then cut to A.numColumns unless returnFullQRSolution is set.
     */
    public int qR_Solve(XMatBase b, XMatBase x) {
        int result = checkDimensions(A, b);
        if (result == 0) {
            if (solutionCurrent == false) {
                qrMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                rDiag = DComplex.DComplexArray(A.numColumns);
                result = LESXQR.lES_QR(A, qrMat, rDiag);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && (result == 0)) {
                x.resize(A.numRows);
                if (x.isOK() == true)
                {
                    DComplex drhs[] = b.getCol(0);
                    // Sized b.numRows, which checkDimensions has already matched to A.numRows.
                    DComplex solx[] = DComplex.DComplexArray(b.numRows);
                    if (drhs != null) {
                        boolean ok;
                        ok = ((LESXQR.qRSolve(qrMat, rDiag, drhs, solx)) == 0);
                        if (ok) {
                            x.setCol(solx, 0);
                            if (returnFullQRSolution == false) {
                                x.resize(A.numColumns);
                            }
                        } else {
                            result = MatError.NO_ACC;
                        }

                    } else {
                        result = MatError.NOMEM;
                    }
                } else {
                    result = MatError.NOMEM;
                }
            }
        }
        processError(result);
        return result;
    }

    /**
     * Solves each column of b into the same column of x. x may be b itself, as qR_Inverse passes
     * it, because column j is read with getCol before its solution is written with setCol. A
     * failing column records its error code, but the remaining columns are still solved.
     */
    public int qR_MultiSolve(XMatBase b, XMatBase x) {
        int result = checkDimensions(A, b);
        if (result == 0) {
            if (solutionCurrent == false) {
                qrMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                rDiag = DComplex.DComplexArray(A.numColumns);
                result = lES_QR(A, qrMat, rDiag);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && (result == 0)) {
                if (x.isOK() == true)
                {
                    x.resize(A.numRows, b.numColumns);

                    for (int j = 0; j < b.numColumns; j++) {
                        DComplex drhs[] = b.getCol(j);
                        DComplex solx[] = DComplex.DComplexArray(b.numRows);

                        if (drhs != null) {
                            boolean ok;
                            ok = ((LESXQR.qRSolve(qrMat, rDiag, drhs, solx)) == 0);
                            if (ok) {
                                x.setCol(solx, j);
                            } else {
                                result = MatError.NO_ACC;
                            }

                        } else {
                            result = MatError.NOMEM;
                        }
                    }

                    // Cut only after every column is solved, since each qRSolve call writes
                    // A.numRows entries.
                    if (returnFullQRSolution == false) {
                        x.resize(A.numColumns, b.numColumns);
                    }
                } else {
                    result = MatError.NOMEM;
                }
            }
        }

        processError(result);
        return result;
    }


    /**
     * Builds the start matrix with XMatBase.diagonal at A.numRows by A.numColumns with one on the
     * diagonal. It then solves A X against that matrix in place through qR_MultiSolve, so for a
     * square A, inv ends as the inverse.
     */
    public int qR_Inverse(XMatBase inv) {
        int result = checkDimensions(A, null);
        if (result == 0) {
            XMatBase.diagonal(inv, A.numRows, A.numColumns, DComplex.getOne());

            if (solutionCurrent == false) {
                qrMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                rDiag = DComplex.DComplexArray(A.numColumns);
                result = LESXQR.lES_QR(A, qrMat, rDiag);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && (result == 0)) {
                if (qrMat != null) {
                    result = qR_MultiSolve(inv, inv);
                }
            }
        }
        processError(result);
        return result;
    }


    public int inverse(XMatBase inv) {
        return qR_Inverse(inv);
    }


    /**
     * Entry i is element i of the solution of A x = e_i, solved in place on a unit vector; for a
     * square A that is diagonal entry i of the inverse. result keeps the code from the last
     * qR_Solve call.
     */
    public int inverseDiagonal(XMatBase diag) {
        int result = checkDimensions(A, null);
        if (result == 0) {
            diag.resize(A.numRows);
            if (solutionCurrent == false) {
                qrMat = DComplex.DComplexArray(A.numRows, A.numColumns);
                rDiag = DComplex.DComplexArray(A.numColumns);
                result = lES_QR(A, qrMat, rDiag);
                solutionCurrent = (result == 0);
            }
            if (solutionCurrent && (result == 0)) {
                if (qrMat != null) {
                    for (int i = 0; i < A.numColumns; i++) {
                        DXMat iv = new DXMat(A.numRows);
                        iv.setElement(i, DComplex.getOne());
                        result = qR_Solve(iv, iv);
                        diag.setElement(i, iv.getElement(i));
                    }
                }
            }
        }
        processError(result);
        return result;
    }

    /**
     * Static entry point that validates a and factors its entries into caller-supplied arrays: qr
     * sized rows by columns and diag sized columns.
     */
    public static int lES_QR(XMatBase a, DComplex qr[][], DComplex diag[]) {

        int result;
        result = checkDimensions(a, null);

        if (result == 0) {
            DComplex[][] da = a.getMatrix();
            if (da != null) {
                // A decomposition failure is reported with qRDecomp's code: 40 for a singular
                // matrix. A null output array is reported as error 41.
                result = LESXQR.qRDecomp(da, qr, diag);
                if ((result == 0) && ((qr == null) || (diag == null))) {
                    result = MatError.NO_ACC;
                }

            } else {
                result = MatError.NOMEM;
            }
        }
        processError(result);
        return result;
    }


    public int solve(XMatBase b, XMatBase x) {
        int result;

        result = qR_MultiSolve(b, x);

        return result;
    }

    /**
     * A is valid only with numRows at least numColumns; for example, 3 by 2 passes and 2 by 3
     * gives INVALID_MAT_DIM. A null v skips the right-hand-side row check.
     */
    static int checkDimensions(XMatBase a, XMatBase v) {
        int result = 0;

        if (a == null) {
            result = MatError.NULLMAT;
        } else if (a.numRows < a.numColumns) {
            result = MatError.INVALID_MAT_DIM;
        } else {
            if ((v != null) && (a.numRows != v.numRows)) {
                result = MatError.INVALID_ARG_DIM;
            }
        }

        processError(result);
        return result;
    }


    /**
     * Builds a MatError tagged with the LESXQR source for any nonzero code; callers still return
     * the code themselves.
     */
    static void processError(int error) {
        if (error != 0) {
            MatError errobj = new MatError(error, MatError.LESXQR);
            errobj.dummy();
        }
    }

    /**
     * Copies qrMat on and below the diagonal, where column k is reflector k from row k down, and
     * zeros the entries above it.
     */
    public void getHouseholderVectors(XMatBase hv) {
        int j;
        int m = qrMat.length;
        int n = MatSupport.getNumColumns(qrMat);
        DComplex h[][] = DComplex.DComplexArray(m, n);

        for (int i = 0; i < m; i++)
            for (j = 0; j < n; j++) {
                if (i >= j) {
                    h[i][j] = (DComplex) qrMat[i][j].clone();
                } else {
                    h[i][j] = DComplex.getZero();
                }
            }
        hv.setMatrix(h);
    }

    /**
     * Combines the strict upper triangle of qrMat with rDiag, since qrMat's diagonal holds
     * reflector entries rather than R's.
     */
    public void getRMatrix(XMatBase rm) {
        int j;
        int m = qrMat.length;
        int n = MatSupport.getNumColumns(qrMat);
        // Entries are assigned only for rows below n. When m > n the remaining rows stay zero.
        DComplex r[][] = DComplex.DComplexArray(m, n);

        for (int i = 0; i < n; i++)
            for (j = 0; j < n; j++) {
                if (i < j) {
                    r[i][j] = (DComplex) qrMat[i][j].clone();
                } else if (i == j) {
                    r[i][j] = (DComplex) rDiag[i].clone();
                } else {
                    r[i][j] = DComplex.getZero();
                }
            }
        rm.setMatrix(r);
    }

    /**
     * Forms the thin Q, A.numRows by A.numColumns, by backward accumulation: column k starts as
     * unit vector e_k and then gets reflectors k down to 0. Reflectors above k act only on rows
     * from their own index down, where e_k is zero, so they are left out.
     */
    public void getQMatrix(XMatBase qrm) {

        int i, j;
        int m = qrMat.length;
        int n = MatSupport.getNumColumns(qrMat);
        DComplex q[][] = DComplex.DComplexArray(m, n);

        for (int k = n - 1; k >= 0; k--) {
            for (i = 0; i < m; i++) {
                q[i][k] = DComplex.getZero();
            }
            q[k][k] = DComplex.getOne();

            for (j = k; j < n; j++) {
                // A zero pivot means that reflector was skipped during the decomposition. Q applies
                // the conjugate transpose of each reflector, hence the conjugated pivot.
                if (DComplex.notEquals(qrMat[k][k], DComplex.getZero())) {
                    DComplex s = DComplex.getZero();

                    for (i = k; i < m; i++) {
                        s = DComplex.add(s, DComplex.multiply(qrMat[i][k].conj(), q[i][j]));
                    }
                    s = DComplex.divide(DComplex.negate(s), qrMat[k][k].conj());
                    for (i = k; i < m; i++) {
                        q[i][j] = DComplex.add(q[i][j], DComplex.multiply(s, qrMat[i][k]));
                    }
                }
            }
        }
        qrm.setMatrix(q);
    }


    /**
     * For each column k, builds a reflector from rows k and below, stores it in place and applies
     * it to the columns to its right. Example: column [3, 4] gives nrm 5, is scaled to [0.6, 0.8]
     * and has its pivot raised to 1.6, so the reflector is [1.6, 0.8]. Applied to [3, 4], s =
     * -(4.8 + 3.2) / 1.6 = -5 and the column becomes [-5, 0], matching diag[k] = -5.
     */
    public static int qRDecomp(DComplex a[][], DComplex q[][], DComplex diag[]) {
        // All later writes go to q; a is only read here.
        DXMat.copy(q, a);

        int m = a.length;
        int n = MatSupport.getNumColumns(a);

        int i, j, k, result = 0;

        DComplex nrm, s;

        for (k = 0; k < n; k++) {

            // First compute the norm of the kth column starting at row k
            nrm = DComplex.getZero();
            for (i = k; i < m; i++)
                nrm = DComplex.add(nrm, DComplex.multiply(q[i][k], q[i][k].conj()));

            nrm = DComplex.sqrt(nrm);
            // A norm at or below small_number is reported as singular: error 40.
            if (DComplex.abs(nrm) <= XMatBase.small_number)
                result = MatError.SINGULAR;

            // A zero norm means the column is already zero from row k down, so no reflector is
            // built and the later columns are left as they are.
            if (DComplex.notEquals(nrm, DComplex.getZero())) {
                if (q[k][k].r < 0) nrm = DComplex.negate(nrm); // If Re(akk) < 0 reverse the sign of nrm

                for (i = k; i < m; i++)
                    q[i][k] = DComplex.divide(q[i][k], nrm);

                // After the sign choice the scaled pivot has a nonnegative real part, so adding
                // one gives a leading entry with real part at least one, and the divisions by
                // q[k][k] below never see zero.
                q[k][k] = DComplex.add(q[k][k], DComplex.getOne());

                for (j = k + 1; j < n; j++) {
                    s = DComplex.getZero();
                    for (i = k; i < m; i++)
                        s = DComplex.add(s, DComplex.multiply(q[i][k].conj(), q[i][j]));

                    s = DComplex.divide(DComplex.negate(s), q[k][k]);


                    for (i = k; i < m; i++)
                        q[i][j] = DComplex.add(q[i][j], DComplex.multiply(s, q[i][k]));

                }


            }
            // R's diagonal entry is -nrm. When the column is zero, no reflector is applied and this
            // stores zero, which uSolve will later divide by.
            diag[k] = DComplex.negate(nrm);
        }


        return (result);
    }

    /**
     * Returns the multiplier s = -(v^H x) / v_k for the reflector v stored in column k of q from
     * row k down; adding s times v to x applies the reflector. Entries of x above row k are not
     * read.
     */
    public static DComplex houseApply(DComplex q[][], int k, DComplex x[]) {
        DComplex s;
        int i;

        int m = q.length;


        s = DComplex.getZero();
        for (i = k; i < m; i++)
            s = DComplex.add(s, DComplex.multiply(q[i][k].conj(), x[i]));

        s = DComplex.divide(DComplex.negate(s), q[k][k]);

        return s;
    }

    /**
     * Back substitution for R x = y in place, taking R's diagonal from rm and its strict upper
     * part from r, over the first numColumns entries only. Example: R = [[2, 1], [0, 4]] and x =
     * [5, 8] give x1 = 8/4 = 2, then x0 = (5 - 2·1)/2 = 1.5.
     */
    public static void uSolve(DComplex r[][], DComplex rm[], DComplex x[]) {
        int n, i, k;

        n = MatSupport.getNumColumns(r);


        for (k = (n - 1); k >= 0; k--) {
            x[k] = DComplex.divide(x[k], rm[k]);

            for (i = 0; i < k; i++)
                x[i] = DComplex.subtract(x[i], DComplex.multiply(x[k], r[i][k]));
        }

    }

    /**
     * Turns b into Q^H b in x by applying reflectors 0 to n-1 in order, then back-substitutes the
     * first n entries. Entries from n to the last row keep the remainder of Q^H b, whose norm is
     * the least-squares residual. The return value is always 0.
     */
    public static int qRSolve(DComplex qr[][], DComplex diag[], DComplex b[], DComplex x[]) {

        DComplex s;
        int i, k;

        int m = qr.length;
        int n = MatSupport.getNumColumns(qr);


        DXMat.copy(x, b);

        for (k = 0; k < n; k++) {
            s = DComplex.getZero();

            s = houseApply(qr, k, x);
            for (i = k; i < m; i++)
                x[i] = DComplex.add(x[i], DComplex.multiply(s, qr[i][k]));

        }

        uSolve(qr, diag, x);
        return (0);
    }


    public boolean getReturnFullQRSolution() {
        return returnFullQRSolution;
    }

    /**
     * Takes effect on the next solve call and changes only how many rows x keeps.
     */
    public void setReturnFullQRSolution(boolean value) {
        returnFullQRSolution = value;
    }


    /**
     * Exposes the packed form described at qrMat as a DXMat.
     */
    public DXMat getQRMat() {
        return new DXMat(qrMat);
    }


}
