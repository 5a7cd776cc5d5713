/*
 * Tests the real dense matrix class and its static helpers: building, copying, element access, row
 * and column editing, arithmetic, norms, determinant and inverse, statistics, sorting,
 * Gram-Schmidt and random linear systems. Each test builds fresh matrices from the shared constant
 * or from literals and checks them with assertAllClose from SolverTest, at the tolerance given.
 * Error reporting is set to the console once before all tests. The one test that switches to
 * exception mode restores console mode in a finally block, so the tests do not depend on their
 * order.
 */
package com.altavia.matpackjava;

import static com.altavia.matpackjava.SolverTest.assertAllClose;
import static com.altavia.matpackjava.SolverTest.identity;
import static com.altavia.matpackjava.SolverTest.times;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Real matrices: building, access, arithmetic, norms, statistics, QR and random systems. */
class MatrixTest
{
    /**
     * A 2x3 fixture with all values distinct, so a swapped row and column index shows up as a
     * wrong value.
     */
    static final double[][] M23 = {{1, 2, 3}, {4, 5, 6}};

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    @Test
    void buildAndCopy()
    {
        DDMat m = new DDMat();
        m.dimMatrix(2, 3);
        m.setMatrix(M23);
        // The copy and the clone are checked after m changes, so neither may share storage with m.
        DDMat copy = new DDMat(m), clone = (DDMat) m.clone();
        m.setElement(0, 0, 9);
        assertAllClose(M23, copy, 0);
        assertAllClose(M23, clone, 0);
        DDMat target = new DDMat();
        DDMat.copy(target, copy);
        assertAllClose(M23, target, 0);
        // Resizing 2x3 to 3x3 keeps the old entries and fills the new row with zeros.
        target.resize(3, 3);
        assertAllClose(new double[][]{{1, 2, 3}, {4, 5, 6}, {0, 0, 0}}, target, 0);

        // Each triplet is (row, column, value), and unlisted entries are zero; getTriplets gives
        // back only the two nonzero entries.
        DDMat sparse = new DDMat(new DTriplet[]{new DTriplet(0, 2, 7), new DTriplet(1, 0, -1)}, 2, 3);
        assertAllClose(new double[][]{{0, 0, 7}, {-1, 0, 0}}, sparse, 0);
        DTriplet[] trips = sparse.getTriplets();
        assertEquals(2, trips.length);
        DDMat back = new DDMat();
        back.fromTriplets(trips, 2, 3);
        assertAllClose(sparse.getMatrix(), back, 0);

        DDMat h = new DDMat();
        h.makeHilbert(3);
        assertAllClose(new double[][]{{1, 1 / 2., 1 / 3.}, {1 / 2., 1 / 3., 1 / 4.}, {1 / 3., 1 / 4., 1 / 5.}}, h, 1e-15);
        // diagonal reshapes h to 2x3 with 5 on the diagonal, dropping the Hilbert values.
        DMatBase.diagonal(h, 2, 3, 5);
        assertAllClose(new double[][]{{5, 0, 0}, {0, 5, 0}}, h, 0);

        // A constructor that fails leaves a usable matrix, not an empty buffer.
        DDMat bad = new DDMat(new DDMat(M23), 0, 7);
        // The dimensions 0 by 7 fail, yet element (0, 0) can still be read as 0.
        assertEquals(0.0, bad.getElement(0, 0));
        assertEquals(0.0, new DDMat((double[][]) null).getElement(0, 0));
    }

    @Test
    void elementsRowsColumnsAndReshaping()
    {
        DDMat m = new DDMat(M23);
        assertEquals(6, m.getElement(1, 2));
        // The flat index runs down the columns.
        assertEquals(4, m.getElement(1));
        assertEquals(5, m.getVectorElement(3));
        m.setElement(5, 60);
        assertEquals(60, m.getElement(1, 2));
        m.setElement(1, 2, 6);
        assertArrayEquals(new double[]{1, 4, 2, 5, 3, 6}, m.getVector());
        DDMat row = new DDMat(new double[][]{{10, 20, 30}});
        // A one-row matrix is read along the row, so index 1 is 20.
        assertEquals(20, row.getElement(1));
        assertArrayEquals(new double[]{10, 20, 30}, row.getVector());
        DDMat v = new DDMat();
        // setVector makes a 2x1 column vector.
        v.setVector(new double[]{7, 8});
        assertAllClose(new double[][]{{7}, {8}}, v, 0);

        assertArrayEquals(new double[]{4, 5, 6}, m.getRow(1));
        assertArrayEquals(new double[]{2, 5}, m.getCol(1));
        assertArrayEquals(new double[]{5, 6}, m.getSubRow(1, 1, 2));
        assertArrayEquals(new double[]{6}, m.getSubCol(2, 1, 1));
        DDMat e = new DDMat(3, 4);
        // e starts as 3x4 zeros. Row 2 becomes {1, 2, 3, 0}, and column 3 then becomes {1, 2, 3}.
        // The sub-row writes 8 and 9 into row 0 from column 1, and the sub-column writes 5 and 6
        // down column 0 from row 0.
        e.setRow(new DDMat(M23).R(0), 2);
        e.setCol(new double[]{1, 2, 3}, 3);
        e.setSubRow(new double[]{8, 9}, 0, 1, 2);
        e.setSubCol(new DDMat(new double[][]{{5, 6}}), 0, 0, 2);
        assertAllClose(new double[][]{{5, 8, 9, 1}, {6, 0, 0, 2}, {1, 2, 3, 3}}, e, 0);

        e.swapRows(0, 2);
        e.swapCols(0, 3);
        assertAllClose(new double[][]{{3, 2, 3, 1}, {2, 0, 0, 6}, {1, 8, 9, 5}}, e, 0);
        e.deleteRow(1);
        e.deleteCol(1);
        assertAllClose(new double[][]{{3, 3, 1}, {1, 9, 5}}, e, 0);
        e.insertRow(1, new double[]{7, 7, 7});
        // A null column inserts zeros.
        e.insertCol(0, null);
        assertAllClose(new double[][]{{0, 3, 3, 1}, {0, 7, 7, 7}, {0, 1, 9, 5}}, e, 0);

        DDMat cat = new DDMat();
        // Both concatenations overwrite cat: rowConcat stacks the rows, colConcat puts the columns
        // side by side.
        DMatBase.rowConcat(new DDMat(M23), new DDMat(new double[][]{{7, 8, 9}}), cat);
        assertAllClose(new double[][]{{1, 2, 3}, {4, 5, 6}, {7, 8, 9}}, cat, 0);
        DMatBase.colConcat(new DDMat(M23), new DDMat(new double[][]{{0}, {1}}), cat);
        assertAllClose(new double[][]{{1, 2, 3, 0}, {4, 5, 6, 1}}, cat, 0);

        DDMat t = new DDMat(M23);
        t.transp();
        assertAllClose(new double[][]{{1, 4}, {2, 5}, {3, 6}}, t, 0);
        assertAllClose(t.getMatrix(), new DDMat(M23).T(), 0);

        DDMat b1 = new DDMat(M23);
        // A zero row 0 and a zero column 0 are added so that the data sit at 1-based indices;
        // convertFromBaseOne removes them again.
        b1.convertToBaseOne();
        assertAllClose(new double[][]{{0, 0, 0, 0}, {0, 1, 2, 3}, {0, 4, 5, 6}}, b1, 0);
        b1.convertFromBaseOne();
        assertAllClose(M23, b1, 0);
    }

    @Test
    void arithmeticAndProducts()
    {
        DDMat a = new DDMat(M23);
        DDMat b = new DDMat(new double[][]{{1, 1, 1}, {2, 2, 2}});
        assertAllClose(new double[][]{{2, 3, 4}, {6, 7, 8}}, DDMat.add(a, b), 0);
        assertAllClose(new double[][]{{0, 1, 2}, {2, 3, 4}}, DDMat.subtraction(a, b), 0);
        assertAllClose(new double[][]{{-1, -2, -3}, {-4, -5, -6}}, DDMat.negate(a), 0);
        assertAllClose(new double[][]{{2, 4, 6}, {8, 10, 12}}, DDMat.multiply(a, 2), 0);
        assertAllClose(new double[][]{{.5, 1, 1.5}, {2, 2.5, 3}}, DDMat.divide(a, 2), 0);
        DDMat at = new DDMat(new double[][]{{1, 4}, {2, 5}, {3, 6}});
        assertAllClose(new double[][]{{14, 32}, {32, 77}}, DDMat.multiply(a, at), 0);
        DDMat c = new DDMat();
        DMatBase.prod(a, at, c);
        assertAllClose(new double[][]{{14, 32}, {32, 77}}, c, 0);
        DMatBase.add(a, b, c);
        assertAllClose(new double[][]{{2, 3, 4}, {6, 7, 8}}, c, 0);

        DDMat s = new DDMat(M23);
        s.scaleRow(0, 2);
        s.scaleCol(2, -1);
        s.scaleMat(10);
        assertAllClose(new double[][]{{20, 40, -60}, {40, 50, -60}}, s, 0);
        DDMat d = new DDMat(2, 3);
        // Row 1 of d becomes 2 * row 0 + row 1 over columns 0 to 2: {2 + 4, 4 + 5, 6 + 6} = {6, 9,
        // 12}; 0 means success.
        assertEquals(0, DMatBase.rowSaxpy(a, 0, a, 1, d, 1, 2, 0, 3));
        assertArrayEquals(new double[]{6, 9, 12}, d.getRow(1));
        // A count past the last column stops there.
        assertEquals(0, DMatBase.rowSaxpy(a, 0, a, 1, d, 1, 3, 1, 5));
        assertArrayEquals(new double[]{6, 11, 15}, d.getRow(1));
        // Here it works on columns: -1 * column 0 of a plus column 2 gives {-1 + 3, -4 + 6} = {2,
        // 2} in column 0 of d.
        assertEquals(0, DMatBase.saxpy(a, 1, 0, a, 1, 2, d, 1, 0, -1, 0, 2));
        assertArrayEquals(new double[]{2, 2}, d.getCol(0));
        assertEquals(1 * 4 + 2 * 5 + 3 * 6, DMatBase.dotProd(a, 0, 0, a, 0, 1, 0, 3));

        // A size mismatch is reported, as for prod.
        MatError.setErrorReportMode(MatError.ErrorReportModes_THROW_EXCEPTION);
        try
        {
            assertThrows(IllegalArgumentException.class, () -> DMatBase.prod(a, b, new DDMat()));
            assertThrows(IllegalArgumentException.class, () -> DMatBase.add(a, new DDMat(3, 3), new DDMat()));
        }
        finally
        {
            MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
        }
    }

    @Test
    void normsConditionDeterminantInverse()
    {
        DDMat a = new DDMat(new double[][]{{1, -2}, {3, 4}});
        // norm1 is the largest absolute column sum, 2 + 4 = 6; normInf is the largest absolute row
        // sum, 3 + 4 = 7; norm2 equals the Frobenius value, sqrt(1 + 4 + 9 + 16).
        assertEquals(6, a.norm1());
        assertEquals(7, a.normInf());
        assertEquals(Math.sqrt(30), a.norm2(), 1e-15);
        assertEquals(6, a.norm(MatBase.NORM_TYPE_NORM1));
        assertEquals(Math.sqrt(30), a.norm(MatBase.NORM_TYPE_NORM_FR), 1e-15);
        assertEquals(7, a.norm(MatBase.NORM_TYPE_NORM_INF));
        DDMat zero = new DDMat(2, 2);
        assertEquals(0.0, zero.norm1());
        assertEquals(0.0, zero.norm2());
        assertEquals(0.0, zero.normInf());

        // det = 10, inverse = [[4, 2], [-3, 1]] / 10, ||inv||inf = 0.6
        double[][] inverse = {{.4, .2}, {-.3, .1}};
        assertEquals(10, a.deter(), 1e-12);
        assertEquals(10, a.D(), 1e-12);
        assertEquals(10, a.determinant(), 1e-12);
        assertEquals(10, DDMat.determinant(a), 1e-12);
        // The condition number is normInf(a) * normInf(inverse); the inverse row sums are 0.6 and
        // 0.4, giving 7 * 0.6. The singular matrix on the next line gives 1e15.
        assertEquals(7 * 0.6, a.condNum(new DDMat(0, 0)), 1e-12);
        assertEquals(1e15, new DDMat(new double[][]{{1, 2}, {2, 4}}).condNum(null));
        assertAllClose(inverse, a.I(), 1e-12);
        DDMat inv = new DDMat();
        assertEquals(0, a.inverse(inv));
        assertAllClose(inverse, inv, 1e-12);
        DDMat b = new DDMat(a);
        double[] det = new double[1];
        // inv replaces b by its inverse and puts the determinant in det[0]; the static invert also
        // works in place, changing a.
        assertEquals(0, b.inv(det));
        assertAllClose(inverse, b, 1e-12);
        assertEquals(10, det[0], 1e-12);
        assertEquals(0, DDMat.invert(a));
        assertAllClose(inverse, a, 1e-12);
    }

    @Test
    void statisticsAndSorting()
    {
        DDMat m = new DDMat(new double[][]{{3, 1, 4}, {1, 5, 9}});
        assertEquals(23, m.sum());
        assertEquals(23 / 6.0, m.mean(), 1e-12);
        // With an even count, the median averages the middle two of {1, 1, 3, 4, 5, 9}: (3 + 4) /
        // 2.
        assertEquals(3.5, m.median());
        assertEquals(1, m.min());
        assertEquals(9, m.max());
        assertEquals(8, m.range());
        double mean = 23 / 6.0, ss = 0;
        for (double x : new double[]{3, 1, 4, 1, 5, 9})
            ss += (x - mean) * (x - mean);
        // The variance divides by n - 1.
        assertEquals(ss / 5, m.variance(), 1e-12);
        assertEquals(Math.sqrt(ss / 5), m.stdDev(), 1e-12);
        // Row 1 is {1, 5, 9}; column 2 is {4, 9}.
        assertEquals(15, m.rCSum(MatBase.V_ROW, 1));
        assertEquals(5, m.rCMean(MatBase.V_ROW, 1));
        assertEquals(5, m.rCMedian(MatBase.V_ROW, 1));
        assertEquals(4, m.rCMin(MatBase.V_COL, 2));
        assertEquals(9, m.rCMax(MatBase.V_COL, 2));
        assertEquals(5, m.rCRange(MatBase.V_COL, 2));
        // Row {1, 5, 9} has mean 5 and squared deviations 16 + 0 + 16 = 32; 32 / 2 = 16, and the
        // standard deviation is 4.
        assertEquals(16, m.rCVariance(MatBase.V_ROW, 1), 1e-12);
        assertEquals(4, m.rCStdDev(MatBase.V_ROW, 1), 1e-12);

        // A matrix is sorted as one sequence in flat-index order, down the columns.
        m.sort();
        // The sorted sequence {1, 1, 3, 4, 5, 9} fills column 0 with {1, 1}, column 1 with {3, 4}
        // and column 2 with {5, 9}.
        assertAllClose(new double[][]{{1, 3, 5}, {1, 4, 9}}, m, 0);
        DDMat v = new DDMat(new double[]{5, -1, 3, 0});
        v.sort();
        assertArrayEquals(new double[]{-1, 0, 3, 5}, v.getVector());
    }

    @Test
    void gramSchmidtAndRandomSystems()
    {
        DDMat x = new DDMat(new double[][]{{1, 1}, {1, 0}, {0, 1}});
        DDMat q = new DDMat(), r = new DDMat(2, 2);
        // q gets orthonormal columns with q r = x, checked by the product and by q^T q = I.
        assertEquals(0, DMatBase.gramSchmidt(x, q, r));
        assertAllClose(x.getMatrix(), times(q, r), 1e-12);
        assertAllClose(identity(2), times(q.T(), q), 1e-12);

        // The symmetric flag is needed because Cholesky is used next; makeRHSFromCoefs builds b so
        // that the solution is 1 to n.
        DDMat a = DDMat.makeRandomMatrix(4, true);
        assertTrue(a.isSymmetric());
        DDMat b = DDMat.makeRHSFromCoefs(a);
        DDMat xs = new DDMat();
        assertEquals(0, new LESCholesky(a).solve(b, xs));
        assertAllClose(new double[][]{{1}, {2}, {3}, {4}}, xs, 1e-10);
        DDMat a2 = new DDMat(), b2 = new DDMat();
        DDMat.makeRandomLEq(a2, b2, 3, false);
        assertEquals(0, a2.lES_Solve(b2, xs));
        // The random system without symmetry is checked at the looser tolerance of 1e-8.
        assertAllClose(new double[][]{{1}, {2}, {3}}, xs, 1e-8);
    }
}
