/*
 * Checks the complex linear-equation solvers (LU, QR, Gauss-Jordan and Cholesky) on a 3x3
 * Hermitian positive definite matrix. Solutions are verified by multiplying back by A, and
 * inverses by comparing A times the inverse with the identity, never against stored answers.
 * Further tests cover the QR factors, the L*U = P*A form from lES_LU, least squares on a tall 4x3
 * matrix, refactoring after setA, the error estimate, and the codes for singular or wrongly shaped
 * input. The static fixture builders return new arrays on each call, so a test may change them.
 * Several helpers are also imported by CSVTest and ComplexTest.
 */
package com.altavia.matpackjava;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Complex linear systems, inverses, determinants and decompositions. */
class ComplexSolverTest
{
    static DComplex c(double r, double i)
    {
        return new DComplex(r, i);
    }

    /** Hermitian positive definite, determinant 16. */
    static DComplex[][] herm()
    {
        // Entry (1,0) is the conjugate of (0,1) and (2,1) of (1,2). Expanding along row 0 gives
        // 4(3*2 - i(-i)) - (1+i)(2(1-i)) = 20 - 4 = 16.
        return new DComplex[][]{{c(4, 0), c(1, 1), c(0, 0)}, {c(1, -1), c(3, 0), c(0, 1)}, {c(0, 0), c(0, -1), c(2, 0)}};
    }

    static DComplex[][] rhs()
    {
        // Two right-hand sides as the columns of one 3x2 matrix.
        return new DComplex[][]{{c(1, 0), c(0, 1)}, {c(2, -1), c(1, 0)}, {c(0, 3), c(-1, 2)}};
    }

    static DComplex[][] tall()
    {
        // Four rows and three columns, used for the QR factors and least squares.
        return new DComplex[][]{{c(1, 1), c(2, 0), c(0, 0)}, {c(0, 0), c(1, -1), c(1, 0)},
                {c(1, 0), c(0, 2), c(1, 1)}, {c(2, -1), c(1, 0), c(3, 0)}};
    }

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    /**
     * Plain triple-loop product computed independently of the library. Each sum starts from
     * DComplexArray entries, which the checks here rely on being zero. b must have as many rows as
     * a has columns, and nothing is checked.
     */
    static DComplex[][] times(XMatBase a, XMatBase b)
    {
        DComplex[][] r = DComplex.DComplexArray(a.getNumRows(), b.getNumColumns());
        for (int i = 0; i < r.length; i++)
            for (int j = 0; j < r[0].length; j++)
                for (int k = 0; k < a.getNumColumns(); k++)
                    r[i][j] = DComplex.add(r[i][j], DComplex.multiply(a.getElement(i, k), b.getElement(k, j)));
        return r;
    }

    /**
     * Builds A^H element by element, so the orthogonality checks do not depend on the library's
     * own transpose.
     */
    static DXMat conjTransp(XMatBase a)
    {
        DXMat r = new DXMat(a.getNumColumns(), a.getNumRows());
        for (int i = 0; i < a.getNumRows(); i++)
            for (int j = 0; j < a.getNumColumns(); j++)
                r.setElement(j, i, a.getElement(i, j).conj());
        return r;
    }

    static DComplex[][] identity(int n)
    {
        DComplex[][] r = DComplex.DComplexArray(n, n);
        for (int i = 0; i < n; i++)
            r[i][i] = c(1, 0);
        return r;
    }

    /**
     * Compares the shapes, then the real and imaginary parts separately within tol. A tol of 0
     * demands exact equality.
     */
    static void assertAllClose(DComplex[][] expected, DComplex[][] actual, double tol)
    {
        assertEquals(expected.length, actual.length, "rows");
        for (int i = 0; i < expected.length; i++)
        {
            assertEquals(expected[i].length, actual[i].length, "columns");
            for (int j = 0; j < expected[i].length; j++)
            {
                assertEquals(expected[i][j].r, actual[i][j].r, tol, "re (" + i + "," + j + ")");
                assertEquals(expected[i][j].i, actual[i][j].i, tol, "im (" + i + "," + j + ")");
            }
        }
    }

    /**
     * Single-right-side methods such as lU_Solve, given the 3x2 b, solve only its first column,
     * and this helper gives the expected product for them.
     */
    static DComplex[][] firstColumn(DComplex[][] m)
    {
        DComplex[][] r = new DComplex[m.length][1];
        for (int i = 0; i < m.length; i++)
            r[i][0] = m[i][0];
        return r;
    }

    @Test
    void everySolverSolvesSeveralRightSides()
    {
        DXMat a = new DXMat(herm());
        DXMat b = new DXMat(rhs());
        // All four solvers share the same matrix a, so a solver must not change it while
        // factoring.
        LESXBase[] solvers = {new LESXLU(a), new LESXQR(a), new LESXGJ(a), new LESXCholesky(a)};
        for (LESXBase les : solvers)
        {
            DXMat x = new DXMat();
            // The generic solve handles both right-hand columns at once.
            assertEquals(0, les.solve(b, x), les.getClass().getSimpleName());
            assertAllClose(rhs(), times(a, x), 1e-12);
        }
        DXMat x = new DXMat();
        assertEquals(0, new LESXLU(a).lU_MultiSolve(b, x));
        assertAllClose(rhs(), times(a, x), 1e-12);
        x = new DXMat();
        assertEquals(0, new LESXQR(a).qR_MultiSolve(b, x));
        assertAllClose(rhs(), times(a, x), 1e-12);
        x = new DXMat();
        // Here x comes back with one column, checked against the first column of rhs.
        assertEquals(0, new LESXLU(a).lU_Solve(b, x));
        assertAllClose(firstColumn(rhs()), times(a, x), 1e-12);
        x = new DXMat();
        assertEquals(0, new LESXQR(a).qR_Solve(b, x));
        assertAllClose(firstColumn(rhs()), times(a, x), 1e-12);
        x = new DXMat();
        assertEquals(0, new LESXGJ(a).gJ_Solve(b, x));
        assertAllClose(firstColumn(rhs()), times(a, x), 1e-12);
        x = new DXMat();
        assertEquals(0, new LESXCholesky(a).cholesky_Solve(b, x));
        assertAllClose(firstColumn(rhs()), times(a, x), 1e-12);
        x = new DXMat();
        // The static lES_Solve solves all columns without a solver object.
        assertEquals(0, XMatBase.lES_Solve(a, b, x));
        assertAllClose(rhs(), times(a, x), 1e-12);
    }

    @Test
    void inversesDeterminantAndDiagonal()
    {
        DXMat a = new DXMat(herm());
        LESXBase[] solvers = {new LESXLU(a), new LESXQR(a), new LESXGJ(a), new LESXCholesky(a)};
        DXMat inv = new DXMat();
        for (LESXBase les : solvers)
        {
            inv = new DXMat();
            // inv is reassigned on each pass and ends as the Cholesky inverse, whose diagonal
            // serves as the reference below.
            assertEquals(0, les.inverse(inv), les.getClass().getSimpleName());
            assertAllClose(identity(3), times(a, inv), 1e-12);
        }
        DXMat[] diags = {new DXMat(), new DXMat(), new DXMat(), new DXMat()};
        // inverseDiagonal returns the diagonal as a vector read with getElement(i), and every
        // solver must match the full inverse there.
        assertEquals(0, new LESXLU(a).inverseDiagonal(diags[0]));
        assertEquals(0, new LESXQR(a).inverseDiagonal(diags[1]));
        assertEquals(0, new LESXGJ(a).inverseDiagonal(diags[2]));
        assertEquals(0, new LESXCholesky(a).inverseDiagonal(diags[3]));
        for (DXMat diag : diags)
            for (int i = 0; i < 3; i++)
                assertAllClose(new DComplex[][]{{inv.getElement(i, i)}}, new DComplex[][]{{diag.getElement(i)}}, 1e-12);

        LESXGJ gj = new LESXGJ(a);
        assertEquals(0, gj.inverse(new DXMat()));
        // determinant() is read after inverse() has run on the same solver and must equal the 16
        // worked out for herm.
        assertAllClose(new DComplex[][]{{c(16, 0)}}, new DComplex[][]{{gj.determinant()}}, 1e-12);
    }

    @Test
    void qrFactorsAndLeastSquares()
    {
        DXMat a = new DXMat(tall());
        LESXQR qr = new LESXQR(a);
        DXMat q = new DXMat(), r = new DXMat();
        qr.getQMatrix(q);
        qr.getRMatrix(r);
        assertAllClose(tall(), times(q, r), 1e-12);
        assertAllClose(identity(3), times(conjTransp(q), q), 1e-12);

        // A zero column is left without a reflector; Q*R still gives A back.
        DComplex[][] z = tall();
        // With column 1 all zero, the factorization must still rebuild the matrix exactly.
        for (DComplex[] row : z)
            row[1] = c(0, 0);
        LESXQR qz = new LESXQR(new DXMat(z));
        qz.getQMatrix(q);
        qz.getRMatrix(r);
        assertAllClose(z, times(q, r), 1e-12);

        // lES_LU factors fresh storage so that L*U = P*A, with U unit upper triangular.
        DComplex[][] lu = DComplex.DComplexArray(3, 3);
        int[] perm = new int[3];
        assertEquals(0, LESXLU.lES_LU(new DXMat(herm()), lu, perm));
        // ll takes the diagonal and everything below it. uu starts as the identity and takes only
        // the strict upper part, so its diagonal stays 1.
        DXMat ll = new DXMat(3, 3), uu = new DXMat(identity(3));
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                (j <= i ? ll : uu).setElement(i, j, lu[i][j]);
        DComplex[][] pa = new DComplex[3][];
        for (int i = 0; i < 3; i++)
            pa[i] = herm()[perm[i]];
        assertAllClose(pa, times(ll, uu), 1e-12);

        // Least squares: the residual is orthogonal to the columns, A^H (A x - b) = 0.
        DXMat b = new DXMat(new DComplex[][]{{c(1, 0)}, {c(0, 1)}, {c(2, 0)}, {c(1, -1)}});
        DXMat x = new DXMat();
        assertEquals(0, qr.qR_Solve(b, x));
        // x has one row per column of A, three here, not one per equation.
        assertEquals(3, x.getNumRows());
        DXMat resid = new DXMat(times(a, x));
        for (int i = 0; i < 4; i++)
            resid.setElement(i, 0, DComplex.subtract(resid.getElement(i, 0), b.getElement(i, 0)));
        // The expected zero is a fresh 3x1 DComplexArray.
        assertAllClose(DComplex.DComplexArray(3, 1), times(conjTransp(a), resid), 1e-12);
        DXMat checked = new DXMat();
        // The tolerance is passed in a one-element array. The test expects false here and also
        // expects checked to hold the residual A x - b computed above.
        double[] maxerr = {1e-9};
        assertFalse(qr.checkSolution(x, b, checked, maxerr));
        assertAllClose(resid.getMatrix(), checked.getMatrix(), 1e-12);
    }

    @Test
    void changingTheMatrixRefactorsAndErrorEstimate()
    {
        DXMat a1 = new DXMat(herm());
        DComplex[][] m2 = herm();
        // Changing (0,0) from 4 to 6 keeps the matrix Hermitian, so Cholesky still applies.
        m2[0][0] = c(6, 0);
        DXMat a2 = new DXMat(m2);
        DXMat b = new DXMat(rhs());
        LESXBase[] solvers = {new LESXLU(a1), new LESXQR(a1), new LESXGJ(a1), new LESXCholesky(a1)};
        for (LESXBase les : solvers)
        {
            DXMat x = new DXMat();
            // The first solve factors a1, so the next solve shows whether setA makes the solver
            // use a2 instead.
            les.solve(b, x);
            les.setA(a2);
            assertEquals(0, les.solve(b, x), les.getClass().getSimpleName());
            assertAllClose(rhs(), times(a2, x), 1e-12);
        }
        // After estimateError, index 1 holds a condition estimate of at least 1 and index 0 an
        // error estimate between 0 and 1e-3.
        double[] errparams = new double[2];
        assertEquals(0, new LESXLU(a1).estimateError(errparams));
        assertTrue(errparams[1] >= 1, "condition estimate");
        assertTrue(errparams[0] > 0 && errparams[0] < 1e-3, "error estimate");
    }

    @Test
    void singularInputIsReported()
    {
        // The second row is twice the first, so every solver must report SINGULAR.
        DXMat s = new DXMat(new double[][]{{1, 2}, {2, 4}});
        DXMat b = new DXMat(new double[][]{{1}, {2}});
        assertEquals(MatError.SINGULAR, new LESXGJ(s).gJ_Solve(b, new DXMat()));
        assertEquals(MatError.SINGULAR, new LESXLU(s).lU_Solve(b, new DXMat()));
        assertEquals(MatError.SINGULAR, new LESXGJ(s).solve(b, new DXMat()));
        assertEquals(MatError.SINGULAR, new LESXQR(s).qR_Solve(b, new DXMat()));
        // A 2x3 matrix has fewer rows than columns, so QR reports INVALID_MAT_DIM.
        assertEquals(MatError.INVALID_MAT_DIM,
                new LESXQR(new DXMat(new double[][]{{1, 2, 3}, {4, 5, 6}})).qR_Solve(b, new DXMat()));
        // A solver built without a matrix reports NULLMAT.
        assertEquals(MatError.NULLMAT, new LESXGJ().inverse(new DXMat()));
    }
}
