/*
 * Checks DComplex arithmetic, functions, equality, hashing, the text form and the parser. Covers
 * DXMat copying, flat and row or column access, row and column editing, base-one conversion,
 * transposition, arithmetic, norms, determinants and inverses. Covers IVect insertion, removal,
 * shifting and resizing. Expected values are worked by hand, or checked by multiplying back with
 * helpers imported from ComplexSolverTest. Console error reporting is the default, and the one
 * test that switches to exceptions restores it in a finally block.
 */
package com.altavia.matpackjava;

import static com.altavia.matpackjava.ComplexSolverTest.assertAllClose;
import static com.altavia.matpackjava.ComplexSolverTest.c;
import static com.altavia.matpackjava.ComplexSolverTest.herm;
import static com.altavia.matpackjava.ComplexSolverTest.identity;
import static com.altavia.matpackjava.ComplexSolverTest.rhs;
import static com.altavia.matpackjava.ComplexSolverTest.times;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Complex numbers, complex matrices and integer vectors. */
class ComplexTest
{
    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    /**
     * Tolerance 1e-12 on both parts, with a message that prints both values on failure.
     */
    static void assertClose(DComplex expected, DComplex actual)
    {
        assertTrue(DComplex.isEqual(expected, actual, 1e-12), "expected " + expected + " but was " + actual);
    }

    @Test
    void complexArithmeticFunctionsAndText()
    {
        DComplex a = c(3, 4), b = c(1, -2);
        assertClose(c(4, 2), DComplex.add(a, b));
        assertClose(c(2, 6), DComplex.subtract(a, b));
        // (3+4i)(1-2i) = 3 - 6i + 4i + 8 = 11 - 2i.
        assertClose(c(11, -2), DComplex.multiply(a, b));
        // (3+4i)/(1-2i) = (3+4i)(1+2i)/5 = (-5+10i)/5 = -1 + 2i.
        assertClose(c(-1, 2), DComplex.divide(a, b));
        assertEquals(5, DComplex.abs(a), 1e-15);
        assertClose(c(3, -4), a.conj());
        // Principal roots: (2+i)^2 = 3+4i, (1+2i)^2 = -3+4i, and the root of -4 is 2i.
        assertClose(c(2, 1), DComplex.sqrt(a));
        assertClose(c(1, 2), DComplex.sqrt(c(-3, 4)));
        assertClose(c(0, 2), DComplex.sqrt(c(-4, 0)));
        // (3+4i)^2 = 9 + 24i - 16 = -7 + 24i, and pow with 0.5 on -4 gives the same 2i as sqrt.
        assertClose(c(-7, 24), DComplex.pow(a, 2));
        assertClose(c(0, 2), DComplex.pow(c(-4, 0), 0.5));
        // e^(1+i*pi) = e(cos pi + i sin pi) = -e.
        assertClose(c(-Math.E, 0), DComplex.exp(c(1, Math.PI)));
        assertTrue(DComplex.isEqual(c(1, 2), c(1, 2)));
        assertFalse(DComplex.isEqual(c(1, 2), c(1, 2.5)));
        // equals compares by value, and the Set lookup also needs hashCode to agree with it.
        assertEquals(c(1, 2), c(1, 2));
        assertNotEquals(c(1, 2), c(1, 2.5));
        assertTrue(java.util.Set.of(c(1, 2)).contains(c(1, 2)));

        // The sign of the imaginary part moves between the parts: "(a + bi)" or "(a - bi)".
        assertEquals("(3.0 + 4.0i)", a.toString());
        assertEquals("(1.0 - 2.0i)", b.toString());
        for (DComplex z : new DComplex[]{a, b, c(-1, -2), c(-1.5, 2), c(1e-5, -2), c(0, 0)})
            assertClose(z, DComplex.parse(z.toString()));
        // The parser also accepts forms without parentheses or spaces, a lone real or imaginary
        // part, and exponents with or without a sign.
        assertClose(c(-1, -2), DComplex.parse("-1-2i"));
        assertClose(c(-3, 0), DComplex.parse("-3"));
        assertClose(c(0, -2.5), DComplex.parse("-2.5i"));
        assertClose(c(1e-5, -2), DComplex.parse("1.0E-5-2.0i"));
        assertClose(c(2e5, 3e-3), DComplex.parse("2e+5+3e-3i"));
        // A zero part of either sign, as conj() of a real value gives, survives the round trip.
        assertEquals("(5.0 - 0.0i)", c(5, 0).conj().toString());
        // Every sign of zero, -0.0 included, is paired with each real part.
        for (double re : new double[]{5, -5, 0.0, -0.0})
            for (double im : new double[]{3, -3, 0.0, -0.0})
                assertClose(c(re, im), DComplex.parse(c(re, im).toString()));
    }

    @Test
    void complexMatrices()
    {
        DComplex[][] m23 = {{c(1, 1), c(2, 0), c(0, 3)}, {c(4, -1), c(5, 0), c(6, 2)}};
        DXMat m = new DXMat(m23);
        // The clone keeps the old values after the original changes, so it does not share element
        // storage with it.
        DXMat clone = (DXMat) m.clone();
        m.setElement(0, 0, c(9, 9));
        assertAllClose(m23, clone.getMatrix(), 0);
        XMatBase same = new DXMat(m23), other = m;
        assertTrue(clone.equals(same));
        assertFalse(clone.equals(other));
        assertClose(c(0, 0), new DXMat(clone, 0, 7).getElement(0, 0));

        double[][] re = new double[2][3], im = new double[2][3];
        // Fills the caller's arrays with the real and imaginary parts. The constructor from two
        // arrays rebuilds the same matrix.
        clone.getMatrixComponents(re, im);
        assertArrayEquals(new double[]{4, 5, 6}, re[1]);
        assertArrayEquals(new double[]{-1, 0, 2}, im[1]);
        assertAllClose(m23, new DXMat(re, im).getMatrix(), 0);

        // Flat index down the columns, as for real matrices.
        assertClose(c(4, -1), clone.getElement(1));
        assertClose(c(0, 3), clone.getVectorElement(4));
        assertEquals(6, clone.getVector().length);
        DXMat e = new DXMat(3, 3);
        // Row 1 of the clone goes to row 2. The 1x2 row matrix given to setCol fills the top of
        // column 0.
        e.setRow(clone.R(1), 2);
        e.setCol(new DXMat(new DComplex[][]{{c(7, 0), c(8, 0)}}), 0);
        assertAllClose(new DComplex[][]{{c(7, 0), c(0, 0), c(0, 0)}, {c(8, 0), c(0, 0), c(0, 0)},
                {c(4, -1), c(5, 0), c(6, 2)}}, e.getMatrix(), 0);
        // Inserting a zero row at the top makes the matrix 4x3, and appending a zero column makes
        // it 4x4. Deleting row 3 drops the copied row, leaving the expected 3x4.
        e.insertRow(0, null);
        e.insertCol(3, null);
        e.deleteRow(3);
        assertAllClose(new DComplex[][]{{c(0, 0), c(0, 0), c(0, 0), c(0, 0)},
                {c(7, 0), c(0, 0), c(0, 0), c(0, 0)}, {c(8, 0), c(0, 0), c(0, 0), c(0, 0)}}, e.getMatrix(), 0);
        DXMat one = new DXMat();
        // The result has an extra zero row 0 and zero column 0, with the data shifted by one to
        // 3x4. convertFromBaseOne removes them again.
        XMatBase.convertToBaseOne(new DXMat(m23), one);
        assertAllClose(new DComplex[][]{{c(0, 0), c(0, 0), c(0, 0), c(0, 0)},
                {c(0, 0), c(1, 1), c(2, 0), c(0, 3)}, {c(0, 0), c(4, -1), c(5, 0), c(6, 2)}}, one.getMatrix(), 0);
        one.convertFromBaseOne();
        assertAllClose(m23, one.getMatrix(), 0);

        // Conjugate transpose, including the diagonal of a square matrix.
        DXMat sq = new DXMat(new DComplex[][]{{c(1, 1), c(2, 3)}, {c(0, -1), c(4, 0)}});
        DXMat h = new DXMat(sq);
        // With true the transpose is conjugated, diagonal included: (0,1) becomes conj(-i) = i,
        // and (1,1) = 4 is unchanged.
        h.transp(true);
        assertAllClose(new DComplex[][]{{c(1, -1), c(0, 1)}, {c(2, -3), c(4, 0)}}, h.getMatrix(), 0);
        DXMat t = new DXMat(m23);
        // With false the 2x3 becomes 3x2 without conjugation, so (2,0) keeps the 3i from (0,2).
        t.transp(false);
        assertClose(c(0, 3), t.getElement(2, 0));

    }

    @Test
    void complexArithmeticNormsDeterminantInverse()
    {
        DXMat p = new DXMat(new DComplex[][]{{c(1, 1), c(2, 0)}, {c(0, -1), c(3, 2)}});
        DXMat q = new DXMat(new DComplex[][]{{c(0, 1), c(1, 0)}, {c(1, 1), c(0, 0)}});
        assertAllClose(new DComplex[][]{{c(1, 2), c(3, 0)}, {c(1, 0), c(3, 2)}}, DXMat.add(p, q).getMatrix(), 0);
        assertAllClose(new DComplex[][]{{c(1, 0), c(1, 0)}, {c(-1, -2), c(3, 2)}}, DXMat.subtract(p, q).getMatrix(), 0);
        assertAllClose(new DComplex[][]{{c(-1, -1), c(-2, 0)}, {c(0, 1), c(-3, -2)}}, DXMat.negate(p).getMatrix(), 0);
        // Times i: (1+i)i = -1+i, 2i, (-i)i = 1, and (3+2i)i = -2+3i.
        assertAllClose(new DComplex[][]{{c(-1, 1), c(0, 2)}, {c(1, 0), c(-2, 3)}}, DXMat.multiply(p, c(0, 1)).getMatrix(), 0);
        assertAllClose(new DComplex[][]{{c(.5, .5), c(1, 0)}, {c(0, -.5), c(1.5, 1)}}, DXMat.divide(p, 2).getMatrix(), 0);
        // By hand: row 0 = (1+i)(i) + 2(1+i), (1+i)(1) + 0; row 1 = (-i)(i) + (3+2i)(1+i), -i.
        DComplex[][] pq = {{c(1, 3), c(1, 1)}, {c(2, 5), c(0, -1)}};
        assertAllClose(pq, DXMat.multiply(p, q).getMatrix(), 1e-15);
        DXMat r = new DXMat();
        // prod and add write into r, and must agree with the operators that return new matrices.
        XMatBase.prod(p, q, r);
        assertAllClose(pq, r.getMatrix(), 1e-15);
        XMatBase.add(p, q, r);
        assertAllClose(DXMat.add(p, q).getMatrix(), r.getMatrix(), 0);

        // |1+i| + |-i| = 2.414, |2| + |3+2i| = 5.606; rows: 3.414, 4.606; Frobenius sqrt(2+4+1+13).
        assertEquals(2 + Math.sqrt(13), p.norm1(), 1e-12);
        // norm1 takes the largest column sum (2 + sqrt13 beats 2.414) and normInf the largest row
        // sum (1 + sqrt13 beats 3.414). For p, norm2 equals the Frobenius value.
        assertEquals(1 + Math.sqrt(13), p.normInf(), 1e-12);
        assertEquals(Math.sqrt(20), p.norm2(), 1e-12);
        assertEquals(Math.sqrt(20), p.norm(MatBase.NORM_TYPE_NORM_FR), 1e-12);
        DXMat zero = new DXMat(2, 2);
        assertEquals(0.0, zero.norm1());
        assertEquals(0.0, zero.norm2());
        assertEquals(0.0, zero.normInf());

        // det = (1+i)(3+2i) - 2(-i) = 1 + 7i
        DComplex det = c(1, 7);
        // deter, D and determinant on a copy all give the same 1 + 7i.
        assertClose(det, p.deter());
        assertClose(det, p.D());
        // I() is called on a copy, and p times the result must be the identity.
        assertAllClose(identity(2), times(p, new DXMat(p).I()), 1e-12);
        DXMat inv = new DXMat();
        assertEquals(0, p.inverse(inv));
        assertAllClose(identity(2), times(p, inv), 1e-12);
        assertClose(det, new DXMat(p).determinant());

        DXMat a = new DXMat(herm());
        // divide(B, A) gives the X with A X = B, checked by multiplying back.
        DXMat x = DXMat.divide(new DXMat(rhs()), a);
        assertAllClose(rhs(), times(a, x), 1e-12);

        // A singular matrix has determinant zero; a size mismatch is reported.
        DXMat s = new DXMat(new double[][]{{1, 2}, {2, 4}});
        assertClose(c(0, 0), s.D());
        assertClose(c(0, 0), s.deter());
        assertEquals(1e15, s.condNum(null));
        // det of [[1, i], [i, -1]] = -1 - i*i = 0, so singular input gives zero here too.
        assertClose(c(0, 0), new DXMat(new DComplex[][]{{c(1, 0), c(0, 1)}, {c(0, 1), c(-1, 0)}}).determinant());
        // The error mode is shared static state. Throw mode turns the 2x2 plus 3x3 mismatch into
        // an exception, and the finally block restores console mode so later tests still get
        // return codes.
        MatError.setErrorReportMode(MatError.ErrorReportModes_THROW_EXCEPTION);
        try
        {
            assertThrows(IllegalArgumentException.class, () -> XMatBase.add(p, a, new DXMat()));
        }
        finally
        {
            MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
        }
    }

    @Test
    void integerVectors()
    {
        IVect v = new IVect(new int[]{1, 2, 3});
        // add appends 4, and insert puts the value 0 at index 0.
        v.add(4);
        v.insert(0, 0);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4}, v.getElements());
        // removeAt(2) removes index 2, the value 2.
        v.removeAt(2);
        assertArrayEquals(new int[]{0, 1, 3, 4}, v.getElements());
        v.shiftLeft(1, true);
        assertArrayEquals(new int[]{1, 3, 4, 0}, v.getElements());
        // Vacated slots are filled with zeros: a rotation would give 4, 0, 1, 3 instead of 0, 0,
        // 1, 3.
        v.shiftRight(2, true);
        assertArrayEquals(new int[]{0, 0, 1, 3}, v.getElements());
        // Shrinking to 2 keeps the first two elements.
        v.resize(2);
        assertArrayEquals(new int[]{0, 0}, v.getElements());
        IVect copy = (IVect) v.clone();
        copy.setElement(0, 9);
        assertEquals(0, v.getElement(0));
        assertEquals(5, new IVect(5).length());

        IVect source = new IVect(new int[]{5, 6, 7});
        source.resize(1);
        IVect dest = new IVect();
        // Only the one element that source holds is copied, although 3 was asked for.
        dest.setElements(source, 3);
        assertArrayEquals(new int[]{5}, dest.getElements());
        // With a plain array, the count takes only the first 2 values.
        dest.setElements(new int[]{8, 9, 10}, 2);
        assertArrayEquals(new int[]{8, 9}, dest.getElements());
    }
}
