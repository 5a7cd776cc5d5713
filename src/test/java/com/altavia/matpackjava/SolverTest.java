/*
 * Checks the real linear-system solvers (LU, QR, Gauss-Jordan, Cholesky) by multiplying each
 * returned solution or inverse back by the coefficient matrix with the local times helper and
 * comparing the product to the expected matrix through assertAllClose. The shared constant
 * matrices are reused across tests, and the static error report mode is set to console output once
 * before any test runs, so the error-code assertions see returned codes. Tests cover single and
 * multiple right sides, least squares, inverses and determinants, the factors themselves,
 * refactoring after setA, error estimates and the codes for singular, wide or absent matrices.
 */
package com.altavia.matpackjava;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Real linear systems, inverses, determinants and decompositions. */
class SolverTest
{
    /**
     * Unit lower triangular of ones: with B = (1,2,3,4) forward substitution gives x = (1,1,1,1),
     * since row i adds the first i+1 unknowns.
     */
    static final double[][] LOWER = {{1, 0, 0, 0}, {1, 1, 0, 0}, {1, 1, 1, 0}, {1, 1, 1, 1}};
    static final double[][] B = {{1}, {2}, {3}, {4}};
    /** Symmetric positive definite, determinant 18. */
    static final double[][] SPD = {{2, 1, 0}, {1, 3, 1}, {0, 1, 4}};
    /**
     * Two right-hand sides at once; tests compare A*x to this matrix rather than to a known x.
     */
    static final double[][] RHS2 = {{1, 0}, {2, 1}, {3, -1}};
    /**
     * The second row is twice the first, so the determinant 1*4 - 2*2 is 0.
     */
    static final double[][] SINGULAR = {{1, 2}, {2, 4}};

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    /**
     * Plain triple-loop product sized rows(a) x columns(b); k runs over the columns of a, so a's
     * column count must equal b's row count.
     */
    static double[][] times(DMatBase a, DMatBase b)
    {
        double[][] r = new double[a.getNumRows()][b.getNumColumns()];
        for (int i = 0; i < r.length; i++)
            for (int j = 0; j < r[0].length; j++)
                for (int k = 0; k < a.getNumColumns(); k++)
                    r[i][j] += a.getElement(i, k) * b.getElement(k, j);
        return r;
    }

    static void assertAllClose(double[][] expected, DMatBase actual, double tol)
    {
        assertAllClose(expected, actual.getMatrix(), tol);
    }

    /**
     * Shapes are checked before elements so a size mismatch fails with "rows" or "columns" instead
     * of an index error; each element failure names its (i,j).
     */
    static void assertAllClose(double[][] expected, double[][] actual, double tol)
    {
        assertEquals(expected.length, actual.length, "rows");
        for (int i = 0; i < expected.length; i++)
        {
            assertEquals(expected[i].length, actual[i].length, "columns");
            for (int j = 0; j < expected[i].length; j++)
                assertEquals(expected[i][j], actual[i][j], tol, "(" + i + "," + j + ")");
        }
    }

    static double[][] identity(int n)
    {
        double[][] r = new double[n][n];
        for (int i = 0; i < n; i++)
            r[i][i] = 1;
        return r;
    }

    @Test
    void luAndQrSolveTheReadmeSystem()
    {
        double[][] ones = {{1}, {1}, {1}, {1}};
        DDMat x = new DDMat();
        // A return of 0 means the solve succeeded and x holds the result.
        assertEquals(0, new LESLU(new DDMat(LOWER)).lU_Solve(new DDMat(B), x));
        assertAllClose(ones, x, 1e-12);
        x = new DDMat();
        assertEquals(0, new LESQR(new DDMat(LOWER)).qR_Solve(new DDMat(B), x));
        assertAllClose(ones, x, 1e-12);
    }

    @Test
    void everySolverSolvesSeveralRightSides()
    {
        DDMat a = new DDMat(SPD);
        DDMat b = new DDMat(RHS2);
        // All four solvers share the same DDMat a, and each must solve both columns of RHS2.
        LESBase[] solvers = {new LESLU(a), new LESQR(a), new LESGJ(a), new LESCholesky(a)};
        for (LESBase les : solvers)
        {
            DDMat x = new DDMat();
            assertEquals(0, les.solve(b, x), les.getClass().getSimpleName());
            assertAllClose(RHS2, times(a, x), 1e-12);
        }
        DDMat x = new DDMat();
        assertEquals(0, new LESLU(a).lU_MultiSolve(b, x));
        assertAllClose(RHS2, times(a, x), 1e-12);
        x = new DDMat();
        assertEquals(0, new LESQR(a).qR_MultiSolve(b, x));
        assertAllClose(RHS2, times(a, x), 1e-12);
        x = new DDMat();
        // gJ_Solve and cholesky_Solve yield one column here: A*x matches only the first column of
        // RHS2, (1,2,3).
        assertEquals(0, new LESGJ(a).gJ_Solve(b, x));
        assertAllClose(new double[][]{{1}, {2}, {3}}, times(a, x), 1e-12);
        x = new DDMat();
        assertEquals(0, new LESCholesky(a).cholesky_Solve(b, x));
        assertAllClose(new double[][]{{1}, {2}, {3}}, times(a, x), 1e-12);
        x = new DDMat();
        assertEquals(0, DMatBase.lES_Solve(a, b, x));
        assertAllClose(RHS2, times(a, x), 1e-12);
        // divide(b, a) returns x with a*x = b, checked the same way as the solvers.
        assertAllClose(RHS2, times(a, DDMat.divide(b, a)), 1e-12);
    }

    @Test
    void leastSquaresResidualIsOrthogonalToTheColumns()
    {
        // Fit of a line through four points: A^T (A x - b) must vanish.
        DDMat a = new DDMat(new double[][]{{1, 0}, {1, 1}, {1, 2}, {1, 3}});
        DDMat b = new DDMat(new double[][]{{1}, {3}, {4}, {4}});
        DDMat x = new DDMat();
        // The system is 4x2 and overdetermined; the normal equations 4c + 6m = 12 and 6c + 14m =
        // 23 give m = 1, c = 1.5.
        assertEquals(0, a.lES_Solve(b, x));
        assertEquals(2, x.getNumRows());
        // By hand: slope 1.0, intercept 1.5.
        assertAllClose(new double[][]{{1.5}, {1.0}}, x, 1e-12);
        DDMat resid = new DDMat();
        double[] maxerr = {1e-9};
        LESQR les = new LESQR(a);
        // A*x is (1.5,2.5,3.5,4.5), so the residual is (0.5,-0.5,-0.5,0.5); its largest size 0.5
        // exceeds the 1e-9 limit, so the check fails and maxerr receives 0.5.
        assertFalse(les.checkSolution(x, b, resid, maxerr));
        assertEquals(0.5, maxerr[0], 1e-12);
        double[][] r = times(a, x);
        for (int j = 0; j < 2; j++)
        {
            double dot = 0;
            for (int i = 0; i < 4; i++)
                dot += a.getElement(i, j) * (r[i][0] - b.getElement(i, 0));
            assertEquals(0, dot, 1e-12);
        }
    }

    @Test
    void inversesDeterminantAndDecompositions()
    {
        DDMat a = new DDMat(SPD);
        LESBase[] solvers = {new LESLU(a), new LESQR(a), new LESGJ(a), new LESCholesky(a)};
        for (LESBase les : solvers)
        {
            DDMat inv = new DDMat();
            assertEquals(0, les.inverse(inv), les.getClass().getSimpleName());
            assertAllClose(identity(3), times(a, inv), 1e-12);
        }
        DDMat inv = new DDMat();
        assertEquals(0, a.inverse(inv));
        assertAllClose(identity(3), times(a, inv), 1e-12);
        // inverseDiagonal fills a vector, read with one index, that must match the diagonal of the
        // full inverse from every solver.
        DDMat[] diags = {new DDMat(), new DDMat(), new DDMat(), new DDMat()};
        assertEquals(0, new LESLU(a).inverseDiagonal(diags[0]));
        assertEquals(0, new LESQR(a).inverseDiagonal(diags[1]));
        assertEquals(0, new LESGJ(a).inverseDiagonal(diags[2]));
        assertEquals(0, new LESCholesky(a).inverseDiagonal(diags[3]));
        for (DDMat diag : diags)
            for (int i = 0; i < 3; i++)
                assertEquals(inv.getElement(i, i), diag.getElement(i), 1e-12);

        // The determinant is kept by an inverse alone.
        LESGJ gj = new LESGJ(a);
        assertEquals(0, gj.inverse(new DDMat()));
        // Expanding along the first row: 2*(3*4 - 1*1) - 1*(1*4 - 0) = 22 - 4 = 18.
        assertEquals(18, gj.getDeterminant(), 1e-12);

        // Q*R = A for a 4x3 matrix, with orthonormal columns in Q.
        DDMat tall = new DDMat(new double[][]{{1, 2, 0}, {0, 1, 1}, {1, 0, 1}, {2, 1, 3}});
        LESQR qr = new LESQR(tall);
        DDMat q = new DDMat(), r = new DDMat();
        qr.getQMatrix(q);
        qr.getRMatrix(r);
        // Q must be 4x3 for Q*R to reproduce the 4x3 matrix, and Q^T Q = I3 shows its columns are
        // orthonormal.
        assertAllClose(tall.getMatrix(), times(q, r), 1e-12);
        assertAllClose(identity(3), times(q.T(), q), 1e-12);

        // L*L^T = A from chols: L below the diagonal, the reciprocal diagonal in p.
        double[][] l = a.getMatrix();
        double[] p = new double[3];
        // chols works in place on l and returns 0 on success.
        assertEquals(0, LESCholesky.chols(l, p));
        DDMat lower = new DDMat(3, 3);
        for (int i = 0; i < 3; i++)
            for (int j = 0; j <= i; j++)
                lower.setElement(i, j, i == j ? 1 / p[i] : l[i][j]);
        assertAllClose(SPD, times(lower, lower.T()), 1e-12);

        // lES_LU factors so that L*U = P*A, with U unit upper triangular.
        double[][] lu = new double[3][3];
        int[] perm = new int[3];
        assertEquals(0, LESLU.lES_LU(a, lu, perm));
        DDMat ll = new DDMat(3, 3), uu = new DDMat(3, 3);
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                if (j <= i) ll.setElement(i, j, lu[i][j]);
                else uu.setElement(i, j, lu[i][j]);
        for (int i = 0; i < 3; i++)
            uu.setElement(i, i, 1);
        // perm[i] names the row of A that ends up at row i, so row i of P*A is SPD[perm[i]].
        double[][] pa = new double[3][];
        for (int i = 0; i < 3; i++)
            pa[i] = SPD[perm[i]];
        assertAllClose(pa, times(ll, uu), 1e-12);
    }

    @Test
    void changingTheMatrixRefactors()
    {
        DDMat a1 = new DDMat(SPD);
        // Also symmetric and diagonally dominant, so Cholesky applies to it as well.
        DDMat a2 = new DDMat(new double[][]{{4, 1, 0}, {1, 4, 1}, {0, 1, 4}});
        DDMat b = new DDMat(RHS2);
        LESBase[] solvers = {new LESLU(a1), new LESQR(a1), new LESGJ(a1), new LESCholesky(a1)};
        for (LESBase les : solvers)
        {
            DDMat x = new DDMat(), inv = new DDMat();
            // A solve and an inverse on a1 first, so the later calls on a2 must not reuse a1's
            // factors.
            les.solve(b, x);
            les.inverse(inv);
            les.setA(a2);
            assertEquals(0, les.solve(b, x), les.getClass().getSimpleName());
            assertAllClose(RHS2, times(a2, x), 1e-12);
            assertEquals(0, les.inverse(inv));
            assertAllClose(identity(3), times(a2, inv), 1e-12);
        }
        // From nothing to a 3x3, then to a 4x4: the QR inverse sizes its factors each time.
        LESQR qr = new LESQR();
        for (DDMat a : new DDMat[]{a1, new DDMat(LOWER)})
        {
            qr.setA(a);
            DDMat inv = new DDMat();
            assertEquals(0, qr.inverse(inv));
            assertAllClose(identity(a.getNumRows()), times(a, inv), 1e-12);
        }
    }

    @Test
    void errorEstimateAndSolutionCheck()
    {
        DDMat a = new DDMat(SPD);
        LESLU les = new LESLU(a);
        // errparams[0] receives the error estimate and errparams[1] the condition estimate.
        double[] errparams = new double[2];
        assertEquals(0, les.EstimateError(null, errparams));
        assertTrue(errparams[1] >= 1, "condition estimate");
        assertTrue(errparams[0] < 1e-3, "error estimate");
        // No row exchange: L = [[4,0],[2,2.5]], U^T y = (-1, 1.25), L^T r = y gives r = (-0.5, 0.5),
        // A s = r gives s = (-0.2, 0.3); the estimate is ||LU||inf ||s||inf / ||r||inf = 4.5*0.3/0.5.
        assertEquals(0, new LESLU(new DDMat(new double[][]{{4, 1}, {2, 3}})).EstimateError(null, errparams));
        assertEquals(2.7, errparams[1], 1e-12);
        DDMat x = new DDMat(), resid = new DDMat();
        les.solve(new DDMat(RHS2), x);
        double[] maxerr = {1e-9};
        // The solver's own solution passes, and maxerr is replaced by the actual largest residual.
        assertTrue(les.checkSolution(x, new DDMat(RHS2), resid, maxerr));
        assertTrue(maxerr[0] < 1e-12);
        x.setElement(0, 0, x.getElement(0, 0) + 1);
        // After x[0] grows by 1 the residual is column 0 of SPD, (2,1,0), far above the limit.
        assertFalse(les.checkSolution(x, new DDMat(RHS2), resid, maxerr));
        // Changing x[0] by 1 changes the residual by column 0 of A.
        assertEquals(2, resid.getElement(0, 0), 1e-12);
        assertEquals(1, resid.getElement(1, 0), 1e-12);
    }

    @Test
    void singularInputIsReported()
    {
        DDMat s = new DDMat(SINGULAR);
        DDMat b = new DDMat(new double[][]{{1}, {2}});
        // Gauss-Jordan, LU and QR all report the rank-one matrix as SINGULAR, through the specific
        // and the generic solve.
        assertEquals(MatError.SINGULAR, new LESGJ(s).gJ_Solve(b, new DDMat()));
        assertEquals(MatError.SINGULAR, new LESGJ(s).solve(b, new DDMat()));
        assertEquals(MatError.SINGULAR, new LESLU(s).lU_Solve(b, new DDMat()));
        assertEquals(MatError.SINGULAR, new LESQR(s).qR_Solve(b, new DDMat()));
        // QR needs at least as many rows as columns.
        assertEquals(MatError.INVALID_MAT_DIM,
                new LESQR(new DDMat(new double[][]{{1, 2, 3}, {4, 5, 6}})).qR_Solve(b, new DDMat()));
        // inv also reports SINGULAR by return code.
        assertEquals(MatError.SINGULAR, s.inv(new double[1]));
        // D, determinant and deter all give 0 for singular or all-zero matrices; for [[1,2],[3,4]]
        // they give 1*4 - 2*3 = -2.
        assertEquals(0.0, new DDMat(SINGULAR).D(), 0.0);
        assertEquals(0.0, new DDMat(2, 2).D(), 0.0);
        assertEquals(0.0, new DDMat(SINGULAR).determinant(), 0.0);
        assertEquals(0.0, new DDMat(new double[][]{{0, 1}, {0, 2}}).deter(), 0.0);
        assertEquals(-2.0, new DDMat(new double[][]{{1, 2}, {3, 4}}).deter(), 1e-12);
        assertEquals(-2.0, new DDMat(new double[][]{{1, 2}, {3, 4}}).D(), 1e-12);

        DDMat source = new DDMat(SINGULAR);
        // I() returns a new matrix carrying the error, while the source matrix keeps its OK state.
        DDMat inv = source.I();
        assertTrue(source.isOK());
        assertFalse(inv.isOK());
        assertEquals(MatError.SINGULAR, inv.getError());

        // Cholesky reports the singular matrix as not positive definite rather than as SINGULAR.
        assertEquals(MatError.POSDEFINITE_MATRIX_REQUIRED,
                new LESCholesky(s).cholesky_Solve(b, new DDMat()));
    }

    @Test
    void noMatrixSetGivesNullMatrixError()
    {
        DDMat b = new DDMat(new double[][]{{1}, {2}});
        // Default-constructed solvers have no matrix, so solve and inverse report NULLMAT.
        assertEquals(MatError.NULLMAT, new LESLU().lU_Solve(b, new DDMat()));
        assertEquals(MatError.NULLMAT, new LESLU().inverse(new DDMat()));
        assertEquals(MatError.NULLMAT, new LESQR().qR_Solve(b, new DDMat()));
        assertEquals(MatError.NULLMAT, new LESCholesky().cholesky_Solve(b, new DDMat()));
        assertEquals(MatError.NULLMAT, new LESGJ().inverse(new DDMat()));
        assertEquals(MatError.NULLMAT, new LESGJ().gJ_Solve(b, new DDMat()));
    }
}
