/*
 * Checks CurveFit's polynomial, exponential, rational and mixed fits on x = 1..8 with data from
 * known models, first exact and then with fixed noise. Also checks CubicSplines on small knot
 * sets. ys turns a Curve lambda plus optional per-point noise into the dependent vector.
 * assertResidualsConsistent ties the estimates, residuals and stored sum of squares together.
 * Another test saves data, solves, then loads and checks that loading clears the solve and
 * statistics flags.
 */
package com.altavia.matpackjava;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Curve fitting and natural cubic splines. */
class CurveFitTest
{
    static final double[] X = {1, 2, 3, 4, 5, 6, 7, 8};

    @TempDir
    Path dir;

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    interface Curve
    {
        double at(double x);
    }

    /**
     * noise, when given, needs an entry for every X value. An empty noise list gives exact model
     * values.
     */
    static DDMat ys(Curve f, double... noise)
    {
        DDMat y = new DDMat(X.length);
        for (int i = 0; i < X.length; i++)
            y.setElement(i, f.at(X[i]) + (noise.length > 0 ? noise[i] : 0));
        return y;
    }

    /** Residuals are estimate - observed and their sum of squares is the stored one. */
    static void assertResidualsConsistent(CurveFit fit, DDMat y)
    {
        double ss = 0;
        for (int i = 0; i < X.length; i++)
        {
            double r = fit.getYEstimates().getElement(i) - y.getElement(i);
            assertEquals(r, fit.getResiduals().getElement(i), 1e-9);
            ss += r * r;
        }
        assertEquals(ss, fit.getRegSummaryStats().getSumressq(), 1e-9);
    }

    @Test
    void everyFitTypeRecoversItsModel()
    {
        DDMat coef = new DDMat();
        RegStats stats = new RegStats();
        CurveFit poly = new CurveFit(new DDMat(X), ys(x -> 1 + 2 * x + 3 * x * x));
        // Degree 2 gives three coefficients, constant term first, and an exact fit has R squared
        // of 1.
        assertEquals(0, poly.polynomialSolve(2, coef, stats));
        assertArrayEquals(new double[]{1, 2, 3}, coef.getVector(), 1e-8);
        assertEquals(1, stats.getRsq(), 1e-12);

        CurveFit exp = new CurveFit(new DDMat(X), ys(x -> 2 * Math.exp(0.5 * x)));
        // The model is y = a e^(b x) with coefficients a = 2 and b = 0.5. Both flags are set after
        // a successful solve.
        assertEquals(0, exp.exponentialSolve(coef, stats));
        assertArrayEquals(new double[]{2, 0.5}, coef.getVector(), 1e-9);
        assertTrue(exp.getCfSolveFlag());
        assertTrue(exp.getRegStatFlag());

        // y (1 + 0.5 x) = 1 + 2 x
        CurveFit rat = new CurveFit(new DDMat(X), ys(x -> (1 + 2 * x) / (1 + 0.5 * x)));
        assertEquals(0, rat.rationalSolve(1, coef, stats));
        assertArrayEquals(new double[]{1, 2, 0.5}, coef.getVector(), 1e-8);
        // At x = 3 the estimate is (1 + 6) / (1 + 1.5) = 2.8.
        assertEquals((1 + 2 * 3.0) / (1 + 1.5), rat.getYEstimates().getElement(2), 1e-9);

        CurveFit mixed = new CurveFit(new DDMat(X), ys(x -> 1 + 2 * x + 3 / x + 0.5 * Math.log(x)));
        assertEquals(0, mixed.mixedSolve(1, coef, stats));
        // Coefficients in the order constant, x, 1/x, ln x.
        assertArrayEquals(new double[]{1, 2, 3, 0.5}, coef.getVector(), 1e-8);

        CurveFit options = new CurveFit(new DDMat(X), ys(x -> 4 * x - x * x));
        // setCurveFitOptions chooses a degree-2 polynomial, so curveFitSolve gives 4x - x^2 as 0,
        // 4, -1.
        options.setCurveFitOptions(CurveFit.CF_TYPE_POLYNOMIAL, 2, false);
        assertEquals(0, options.curveFitSolve());
        assertArrayEquals(new double[]{0, 4, -1}, options.getCoefficients().getVector(), 1e-8);
    }

    @Test
    void noisyFitsShareOneResidualConvention()
    {
        // Fixed offsets, so the noisy fits are repeatable between runs.
        double[] noise = {.05, -.04, .03, -.05, .02, .04, -.03, .01};
        DDMat y = ys(x -> 2 * Math.exp(0.3 * x), noise);
        CurveFit exp = new CurveFit(new DDMat(X), y);
        assertEquals(0, exp.exponentialSolve());
        assertResidualsConsistent(exp, y);
        CurveFit poly = new CurveFit(new DDMat(X), y);
        assertEquals(0, poly.polynomialSolve(2, new DDMat(), new RegStats()));
        assertResidualsConsistent(poly, y);
        DDMat yr = ys(x -> (1 + 2 * x) / (1 + 0.5 * x), noise);
        CurveFit rat = new CurveFit(new DDMat(X), yr);
        assertEquals(0, rat.rationalSolve(1, new DDMat(), new RegStats()));
        assertResidualsConsistent(rat, yr);

        // The logarithm needs positive data.
        DDMat bad = ys(x -> x);
        bad.setElement(3, -1);
        // The exponential fit takes logarithms of y, so a -1 gives BAD_VALUE.
        assertEquals(MatError.BAD_VALUE, new CurveFit(new DDMat(X), bad).exponentialSolve());
    }

    @Test
    void dataSavedAndLoadedClearsEarlierResults()
    {
        String f = dir.resolve("fit.csv").toString();
        DDMat y = ys(x -> 3 - x);
        CurveFit fit = new CurveFit(new DDMat(X), y);
        // Save runs before any solve, so loading the file afterward must reset the flags that
        // polynomialSolve set.
        assertEquals(0, fit.Save(f));
        assertEquals(0, fit.polynomialSolve(1, new DDMat(), new RegStats()));
        assertTrue(fit.getCfSolveFlag());
        assertEquals(0, fit.Load(f));
        assertFalse(fit.getCfSolveFlag());
        assertFalse(fit.getRegStatFlag());
        assertArrayEquals(X, fit.getIndependentVariables().getVector());
        assertArrayEquals(y.getVector(), fit.getDependentVariables().getVector());
        MatCSV csv = new MatCSV();
        assertEquals(0, fit.save(csv, f));
        assertEquals(0, fit.load(csv, f, 0, 0));
        // A missing file gives FILE_ERROR through the capitalized Load as well.
        assertEquals(MatError.FILE_ERROR, fit.Load(dir.resolve("none.csv").toString()));
    }

    @Test
    void naturalCubicSplines()
    {
        // Through (0,0), (1,1), (2,0): the middle second-derivative term is -1.5, so the first
        // segment is 1.5 t - 0.5 t^3.
        CubicSplines s = new CubicSplines(new DDMat(new double[]{0, 1, 2}), new DDMat(new double[]{0, 1, 0}));
        // 1.5(0.5) - 0.5(0.125) = 0.6875, and by symmetry x = 1.5 gives the same value.
        assertEquals(0.6875, s.InterpolatePoint(0.5), 1e-12);
        assertEquals(0.6875, s.InterpolatePoint(1.5), 1e-12);
        assertEquals(1.0, s.InterpolatePoint(1.0), 1e-12);
        // The static calcSpline, given the stored knots and coefficients, matches
        // InterpolatePoint.
        assertEquals(0.6875, CubicSplines.calcSpline(s.getXValues(), s.getCubicCoefs(), 0.5), 1e-12);

        // Knots on a line give the line, also with only two knots.
        MatError.setErrorReportMode(MatError.ErrorReportModes_THROW_EXCEPTION);
        // Throw mode makes any reported error fail the test, and the finally block restores
        // console mode for the other tests.
        try
        {
            CubicSplines line = new CubicSplines();
            line.init(new DDMat(new double[]{0, 1, 3, 4}), new DDMat(new double[]{1, 3, 7, 9}));
            // The knots lie on y = 1 + 2x, so x = 2.5 gives 6, and the two-knot spline gives 2 at
            // 0.5 and 4 at 1.5.
            assertEquals(6, line.InterpolatePoint(2.5), 1e-12);
            CubicSplines two = new CubicSplines(new DDMat(new double[]{0, 2}), new DDMat(new double[]{1, 5}));
            assertEquals(2, two.InterpolatePoint(0.5), 1e-12);
            assertEquals(4, two.InterpolatePoint(1.5), 1e-12);
        }
        finally
        {
            MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
        }
    }
}
