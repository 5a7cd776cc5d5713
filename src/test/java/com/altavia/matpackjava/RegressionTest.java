package com.altavia.matpackjava;

import static com.altavia.matpackjava.SolverTest.assertAllClose;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Multiple, stepwise and split regression with statistics. */
class RegressionTest
{
    /** y = 1 + 2 x0 - x1 plus fixed noise. */
    static final double[][] X = {{1, 3}, {2, -1}, {3, 4}, {4, 0}, {5, 2}, {6, -2}, {7, 5}, {8, 1}};
    /**
     * Fixed noise keeps the fit deterministic while leaving a non-zero residual.
     */
    static final double[] NOISE = {.3, -.2, .1, -.4, .2, .1, -.3, .25};

    @TempDir
    Path dir;

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    @AfterEach
    void defaultSolver()
    {
        // A fresh object resets the solver choice, so an algorithm picked by one test does not
        // carry into the next.
        new MulReg().setLESAlgorithm(MulReg.LESTypes_CHOLESKY);
    }

    static DDMat y()
    {
        DDMat y = new DDMat(X.length);
        for (int i = 0; i < X.length; i++)
            y.setElement(i, 1 + 2 * X[i][0] - X[i][1] + NOISE[i]);
        return y;
    }

    /** Solves a x = b by Gaussian elimination with partial pivoting. */
    static double[] gauss(double[][] a, double[] b)
    {
        int n = b.length;
        double[][] m = new double[n][];
        double[] x = b.clone();
        for (int i = 0; i < n; i++)
            m[i] = a[i].clone();
        for (int k = 0; k < n; k++)
        {
            int p = k;
            for (int i = k + 1; i < n; i++)
                if (Math.abs(m[i][k]) > Math.abs(m[p][k])) p = i;
            double[] t = m[k]; m[k] = m[p]; m[p] = t;
            // The right-hand side is swapped with its row.
            double s = x[k]; x[k] = x[p]; x[p] = s;
            for (int i = k + 1; i < n; i++)
            {
                double f = m[i][k] / m[k][k];
                for (int j = k; j < n; j++) m[i][j] -= f * m[k][j];
                x[i] -= f * x[k];
            }
        }
        // Back substitution on the upper triangle left by elimination.
        for (int k = n - 1; k >= 0; k--)
        {
            for (int j = k + 1; j < n; j++) x[k] -= m[k][j] * x[j];
            x[k] /= m[k][k];
        }
        return x;
    }

    /** Design matrix of the given columns of X, with a column of ones first when constant. */
    static double[][] design(boolean constant, int... cols)
    {
        int p = cols.length + (constant ? 1 : 0);
        double[][] d = new double[X.length][p];
        for (int i = 0; i < X.length; i++)
        {
            int j = 0;
            if (constant) d[i][j++] = 1;
            for (int c : cols) d[i][j++] = X[i][c];
        }
        return d;
    }

    static double[][] normal(double[][] d)
    {
        int p = d[0].length;
        double[][] n = new double[p][p];
        for (double[] row : d)
            for (int i = 0; i < p; i++)
                for (int j = 0; j < p; j++) n[i][j] += row[i] * row[j];
        return n;
    }

    /** Least-squares fit by the normal equations, and its residual sum of squares in out[0]. */
    static double[] fit(double[][] d, double[] out)
    {
        int p = d[0].length;
        double[] xty = new double[p];
        DDMat y = y();
        for (int i = 0; i < d.length; i++)
            for (int j = 0; j < p; j++) xty[j] += d[i][j] * y.getElement(i);
        double[] c = gauss(normal(d), xty);
        out[0] = 0;
        for (int i = 0; i < d.length; i++)
        {
            // Residual estimate minus observed; its square does not depend on the sign.
            double e = -y.getElement(i);
            for (int j = 0; j < p; j++) e += d[i][j] * c[j];
            out[0] += e * e;
        }
        return c;
    }

    @Test
    void multipleRegressionMatchesNormalEquations()
    {
        double[] sse = new double[1];
        double[] c = fit(design(true, 0, 1), sse);
        MulReg reg = new MulReg(new DDMat(X), y());
        DDMat coef = new DDMat();
        RegStats stats = new RegStats();
        assertEquals(0, reg.solve(coef, stats));
        // Coefficients come in the order constant, x0, x1.
        assertArrayEquals(c, coef.getVector(), 1e-10);
        assertEquals(sse[0], stats.getSumressq(), 1e-10);
        double ybar = 0, sst = 0;
        for (double v : y().getVector()) ybar += v / X.length;
        for (double v : y().getVector()) sst += (v - ybar) * (v - ybar);
        assertEquals(1 - sse[0] / sst, stats.getRsq(), 1e-10);
        // Eight rows less three fitted parameters.
        int ndf = X.length - 3;
        double see = Math.sqrt(sse[0] / ndf);
        assertEquals(see, stats.getSee(), 1e-10);
        // Residuals are estimate - observed.
        assertEquals(c[0] + c[1] * X[0][0] + c[2] * X[0][1] - y().getElement(0), reg.getResiduals().getElement(0), 1e-10);

        // Coefficient deviations: see * sqrt(diag(inverse(X^T X))), the same for every solver.
        double[][] n = normal(design(true, 0, 1));
        for (int alg : new int[]{MulReg.LESTypes_LU, MulReg.LESTypes_QR, MulReg.LESTypes_GJ, MulReg.LESTypes_CHOLESKY})
        {
            reg.setLESAlgorithm(alg);
            assertEquals(0, reg.solve(), "solver " + alg);
            assertArrayEquals(c, reg.getCoefficients().getVector(), 1e-10);
            for (int i = 0; i < 3; i++)
            {
                double[] e = new double[3];
                e[i] = 1;
                // Solving with the unit vector e_i gives column i of the inverse, so element i is
                // its diagonal entry.
                double dev = see * Math.sqrt(gauss(n, e)[i]);
                assertEquals(dev, reg.getCoefficientDev().getElement(i), 1e-10, "solver " + alg);
                assertEquals(c[i] / dev, reg.getCoefficientTStatistic().getElement(i), 1e-8);
            }
        }

        // Partial F of each variable against the model without it.
        DDMat fstat = new DDMat();
        IVect sig = new IVect();
        // Index 0 of fstat belongs to the constant, 1 to x0 and 2 to x1.
        assertEquals(0, reg.fTestAnalysis(fstat, 0.9, sig));
        double[] reduced = new double[1];
        fit(design(true, 1), reduced);
        // Partial F = (SSE without the variable - full SSE) / (full SSE / ndf).
        assertEquals((reduced[0] - sse[0]) * ndf / sse[0], fstat.getElement(1), 1e-8);
        fit(design(true, 0), reduced);
        assertEquals((reduced[0] - sse[0]) * ndf / sse[0], fstat.getElement(2), 1e-8);
        assertEquals(1, sig.getElement(1));

        // Correlation of x0 with y, and between x0 and x1, by the plain formula.
        DDMat corr = reg.getCorrelationMatrix();
        // Row and column 0 of the correlation matrix belong to y, and the variables follow from 1.
        assertEquals(RegStats.corr(y(), 1, 0, new DDMat(X), 1, 0, X.length), corr.getElement(0, 1), 1e-12);
        assertEquals(pearson(0, 1), corr.getElement(1, 2), 1e-12);
        assertEquals(1.0, corr.getElement(1, 1));
    }

    static double pearson(int a, int b)
    {
        double ma = 0, mb = 0, sab = 0, saa = 0, sbb = 0;
        for (double[] r : X) { ma += r[a] / X.length; mb += r[b] / X.length; }
        for (double[] r : X)
        {
            sab += (r[a] - ma) * (r[b] - mb);
            saa += (r[a] - ma) * (r[a] - ma);
            sbb += (r[b] - mb) * (r[b] - mb);
        }
        return sab / Math.sqrt(saa * sbb);
    }

    @Test
    void constantOffConsiderAndSetters()
    {
        double[] sse = new double[1];
        double[] c = fit(design(false, 0, 1), sse);
        MulReg reg = new MulReg(new DDMat(X), y());
        reg.setConstFlag(false);
        assertEquals(0, reg.solve());
        // The constant's slot is kept and reads exactly 0.
        assertEquals(0.0, reg.getCoefficients().getElement(0));
        assertEquals(c[0], reg.getCoefficients().getElement(1), 1e-10);
        assertEquals(c[1], reg.getCoefficients().getElement(2), 1e-10);
        // The reduced models of the f test leave the constant out too.
        double[] reduced = new double[1];
        fit(design(false, 1), reduced);
        // Two variables and no constant leave X.length - 2 degrees of freedom.
        double ndf = X.length - 2;
        assertEquals(Math.sqrt(sse[0] / ndf), reg.getRegSummaryStats().getSee(), 1e-10);
        assertEquals((reduced[0] - sse[0]) * ndf / sse[0], reg.getFStats().getElement(1), 1e-8);
        // The constant turned off through the consider vector gives the same F values.
        MulReg out = new MulReg(new DDMat(X), y(), new IVect(new int[]{MulReg.REG_VAROUT, 1, 1}));
        assertArrayEquals(reg.getFStats().getVector(), out.getFStats().getVector(), 1e-8);

        // Leaving x1 out with the consider vector.
        MulReg one = new MulReg(new DDMat(X), y());
        one.setConsider(2, MulReg.REG_VAROUT);
        assertEquals(0, one.solve());
        assertArrayEquals(fit(design(true, 0), sse), new double[]{one.getCoefficients().getElement(0),
                one.getCoefficients().getElement(1)}, 1e-10);
        assertEquals(0.0, one.getCoefficients().getElement(2));

        // The default constructor with both setters gives the same fit.
        MulReg set = new MulReg();
        set.setIndependentVariables(new DDMat(X));
        // The setter is used under its name as it stands.
        set.setDependpentVariables(y());
        assertEquals(0, set.solve());
        assertArrayEquals(fit(design(true, 0, 1), sse), set.getCoefficients().getVector(), 1e-10);

        // A singular normal matrix is handed on as the solver's error.
        DDMat twice = new DDMat(new double[][]{{1, 2}, {2, 4}, {3, 6}, {4, 8}});
        MulReg bad = new MulReg(twice, new DDMat(new double[]{1, 2, 3, 5}));
        bad.setLESAlgorithm(MulReg.LESTypes_LU);
        // Column 2 is twice column 1, so the normal matrix is singular and LU returns SINGULAR.
        assertEquals(MatError.SINGULAR, bad.solve());
        // Leaving the second column out, it solves again: y = -0.5 + 1.3 x0 by hand.
        bad.setConsider(2, MulReg.REG_VAROUT);
        assertEquals(0, bad.solve());
        // x = 1..4, y = {1, 2, 3, 5}: Sxy = 6.5 and Sxx = 5 give slope 1.3, and 2.75 - 1.3 * 2.5 =
        // -0.5.
        assertArrayEquals(new double[]{-0.5, 1.3, 0}, bad.getCoefficients().getVector(), 1e-10);
    }

    @Test
    void fDistributionAndCorrelation()
    {
        // Tabulated critical values: F(2,10) at 0.95 is 4.103, t(10) two-sided 0.05 is 2.228.
        assertEquals(0.95, RegStats.f_test(2, 10, 4.103), 1e-4);
        assertEquals(0.975, RegStats.t_test(10, 2.228), 1e-4);
        assertEquals(0.0, RegStats.f_test(1, 5, 0));
        assertEquals(0.0, RegStats.f_test(3, 4, 0));
        DDMat a = new DDMat(new double[]{1, 2, 3, 4});
        DDMat b = new DDMat(new double[]{7, 5, 3, 1});
        // b falls by 2 each time a rises by 1, a perfect negative correlation.
        assertEquals(-1.0, RegStats.corr(a, 1, 0, b, 1, 0, 4), 1e-12);
    }

    @Test
    void dataFilesRandomDataAndTransforms()
    {
        String f = dir.resolve("reg.csv").toString();
        MulReg reg = new MulReg(new DDMat(X), y());
        reg.getCorrelationMatrix();
        assertEquals(0, reg.save(f));
        // Load other data into the object, then the file back: results follow the loaded data.
        DDMat x2 = new DDMat(), y2 = new DDMat();
        // 30 rows, 2 variables, noise 0.0.
        assertEquals(0, MulReg.makeRandomMulReg(x2, y2, 30, 2, 0.0));
        MulReg random = new MulReg(x2, y2);
        assertEquals(0, random.solve());
        // No noise: y = 1 + 1 x0 + 2 x1 exactly.
        assertArrayEquals(new double[]{1, 1, 2}, random.getCoefficients().getVector(), 1e-9);
        // A copy is taken because the object's correlation matrix is read again after load.
        DDMat before = new DDMat(random.getCorrelationMatrix());
        // F statistics are taken from the random data before the load; after it they must match a
        // fresh object on the loaded data.
        random.getFStats();
        assertEquals(0, random.load(f));
        assertAllClose(X, random.getIndependentVariables(), 1e-12);
        assertAllClose(y().getMatrix(), random.getDependentVariables(), 1e-12);
        assertEquals(pearson(0, 1), random.getCorrelationMatrix().getElement(1, 2), 1e-12);
        assertNotEquals(before.getElement(1, 2), random.getCorrelationMatrix().getElement(1, 2));
        assertArrayEquals(new MulReg(new DDMat(X), y()).getFStats().getVector(), random.getFStats().getVector(), 1e-9);
        assertNotEquals(0.0, random.getFStats().getElement(1));
        assertEquals(0, random.solve());
        assertArrayEquals(fit(design(true, 0, 1), new double[1]), random.getCoefficients().getVector(), 1e-9);
        assertEquals(MatError.FILE_ERROR, random.load(dir.resolve("none.csv").toString()));

        DDMat t = new DDMat(new double[][]{{1, 4}, {100, 9}});
        // log10 1 = 0 and log10 100 = 2; sqrt 4 = 2 and sqrt 9 = 3 below.
        MulReg.transformColumn(t, 0, MulReg.TRANSFORM_TYPE_LOG10, 0);
        MulReg.transformColumn(t, 1, MulReg.TRANSFORM_TYPE_SQRT, 0);
        assertAllClose(new double[][]{{0, 2}, {2, 3}}, t, 1e-15);
        // The last argument is the power, used by POW: 2 gives 4 and 9, and INVERSE then gives
        // 0.25 and 1/9.
        MulReg.transformColumn(t, 1, MulReg.TRANSFORM_TYPE_POW, 2);
        MulReg.transformColumn(t, 1, MulReg.TRANSFORM_TYPE_INVERSE, 0);
        assertAllClose(new double[][]{{0, .25}, {2, 1 / 9.}}, t, 1e-15);
    }

    @Test
    void stepwiseSelection()
    {
        // y depends on x0 only; x1 and x2 are noise.
        Random r = new Random(12345);
        int n = 12;
        DDMat x = new DDMat(n, 3), y = new DDMat(n);
        for (int i = 0; i < n; i++)
        {
            x.setElement(i, 0, i + 1);
            x.setElement(i, 1, 3 * r.nextGaussian());
            x.setElement(i, 2, 3 * r.nextGaussian());
            y.setElement(i, 2 + 3 * (i + 1) + 0.5 * r.nextGaussian());
        }
        // Entry 0 forces the constant in; 0 leaves a variable to selection.
        IVect consider = new IVect(new int[]{1, 0, 0, 0});
        StepwiseMulReg back = new StepwiseMulReg(x, y, consider);
        assertEquals(0, back.backwardSolve());
        // 1 marks a term kept and -1 a term left out.
        assertArrayEquals(new int[]{1, 1, -1, -1}, back.getCoefficientIncluded().getElements());
        StepwiseMulReg step = new StepwiseMulReg(x, y, consider);
        DDMat coef = new DDMat();
        assertEquals(0, step.stepwiseSolve(coef, new RegStats()));
        assertArrayEquals(new int[]{1, 1, -1, -1}, step.getCoefficientIncluded().getElements());
        assertEquals(3, coef.getElement(1), 0.1);

        // A strongly negative predictor is picked first.
        r = new Random(7);
        DDMat xn = new DDMat(n, 2), yn = new DDMat(n);
        for (int i = 0; i < n; i++)
        {
            xn.setElement(i, 0, i + 1);
            xn.setElement(i, 1, r.nextGaussian());
            yn.setElement(i, 10 - 3 * (i + 1) + 0.5 * r.nextGaussian());
        }
        StepwiseMulReg fwd = new StepwiseMulReg(xn, yn, new IVect(new int[]{1, 0, 0}));
        assertEquals(0, fwd.forwardSolve());
        assertEquals(1, fwd.getCoefficientIncluded().getElement(1));
        assertEquals(-1, fwd.getCoefficientIncluded().getElement(2));
        assertEquals(-3, fwd.getCoefficients().getElement(1), 0.1);

        // stepwise2Solve and solve keep x0; plain solve fits all three.
        StepwiseMulReg two = new StepwiseMulReg(x, y, consider);
        assertEquals(0, two.stepwise2Solve());
        assertEquals(3, two.getCoefficients().getElement(1), 0.1);
        StepwiseMulReg all = new StepwiseMulReg(x, y);
        assertEquals(0, all.solve());
        assertArrayEquals(new int[]{1, 1, 1, 1}, all.getCoefficientIncluded().getElements());

        // y = 2 + 3 x1 - x2 plus noise; x3 is irrelevant. stepwise2Solve keeps x1 and x2 and
        // gives their least-squares fit.
        DDMat[] d = twoOfThree();
        StepwiseMulReg fit2 = new StepwiseMulReg(d[0], d[1], consider);
        assertEquals(0, fit2.stepwise2Solve());
        // These values hold only for the seed in twoOfThree.
        assertArrayEquals(new double[]{1.86439, 3.03692, -1.00497, 0}, fit2.getCoefficients().getVector(), 1e-5);
        // Orthogonal columns, y = 2 + 3 x0 + 0.1 x1 + r with r orthogonal to all: x1 lowers the
        // residual sum only from 16.16 to 16, too little to enter.
        DDMat xo = new DDMat(16, 2), yo = new DDMat(16);
        for (int i = 0; i < 16; i++)
        {
            // x0, x1 and res follow bits 3, 2 and 0 of i; each is half -1 and half +1, so they are
            // orthogonal to each other and to the constant.
            double x0 = i < 8 ? -1 : 1, x1 = (i & 4) == 0 ? -1 : 1, res = (i & 1) == 0 ? -1 : 1;
            xo.setElement(i, 0, x0);
            xo.setElement(i, 1, x1);
            yo.setElement(i, 2 + 3 * x0 + 0.1 * x1 + res);
        }
        StepwiseMulReg small = new StepwiseMulReg(xo, yo, new IVect(new int[]{1, 0, 0}));
        assertEquals(0, small.stepwise2Solve());
        // With orthogonal columns the fit is exact: constant 2 and slope 3, and x1 stays out.
        assertArrayEquals(new double[]{2, 3, 0}, small.getCoefficients().getVector(), 1e-12);
        // With the constant off, forward and stepwise selection fit through the origin.
        StepwiseMulReg[] origin = {new StepwiseMulReg(d[0], d[1], consider), new StepwiseMulReg(d[0], d[1], consider)};
        origin[0].setConstFlag(false);
        origin[1].setConstFlag(false);
        assertEquals(0, origin[0].forwardSolve());
        assertEquals(0, origin[1].stepwiseSolve());
        for (StepwiseMulReg o : origin)
            assertArrayEquals(new double[]{0, 3.17008, -0.858049, 0}, o.getCoefficients().getVector(), 1e-5);
    }

    /** 20 rows of x1, x2 in [0, 10) and Gaussian x3, y = 2 + 3 x1 - x2 + 0.3 noise; [0] x, [1] y. */
    static DDMat[] twoOfThree()
    {
        Random r = new Random(20261212);
        DDMat x = new DDMat(20, 3), y = new DDMat(20);
        for (int i = 0; i < 20; i++)
        {
            for (int j = 0; j < 2; j++)
                x.setElement(i, j, 10 * r.nextDouble());
            x.setElement(i, 2, r.nextGaussian());
            y.setElement(i, 2 + 3 * x.getElement(i, 0) - x.getElement(i, 1) + 0.3 * r.nextGaussian());
        }
        return new DDMat[]{x, y};
    }

    @Test
    void splitRegression()
    {
        // y = 5 + 2 x0 with little noise; x1 is noise. The holdout rows are drawn at random,
        // and every draw keeps the forced constant and x0 and drops x1.
        int n = 30;
        Random r = new Random(3);
        DDMat x = new DDMat(n, 2), y = new DDMat(n);
        for (int i = 0; i < n; i++)
        {
            x.setElement(i, 0, i + 1);
            x.setElement(i, 1, r.nextGaussian());
            y.setElement(i, 5 + 2 * (i + 1) + 0.1 * r.nextGaussian());
        }
        // The holdout rows are drawn at random, so several draws are checked.
        for (int k = 0; k < 20; k++)
        {
            SplitMulReg split = new SplitMulReg(x, y, new IVect(new int[]{1, 0, 0}));
            DDMat coef = new DDMat();
            assertEquals(0, split.solve(coef, new RegStats()));
            assertNotEquals(0.0, coef.getElement(0));
            // The tolerance is loose because each draw fits a different subset.
            assertEquals(2, coef.getElement(1), 1);
            assertEquals(0.0, coef.getElement(2));
        }
        // A variable marked -1 never gets a coefficient.
        DDMat[] d = twoOfThree();
        for (int k = 0; k < 20; k++)
        {
            SplitMulReg split = new SplitMulReg(d[0], d[1], new IVect(new int[]{1, 0, 0, -1}));
            split.solve();
            assertEquals(0.0, split.getCoefficients().getElement(3));
        }
        for (double h : new double[]{0, 1})
        {
            SplitMulReg none = new SplitMulReg(x, y, new IVect(new int[]{1, 0, 0}));
            none.setHoldoutPercentage(h);
            assertEquals(MatError.NO_ACC, none.solve());
        }
    }
}
