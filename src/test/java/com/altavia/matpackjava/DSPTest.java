package com.altavia.matpackjava;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** FFTs, windows and spectra. */
class DSPTest
{
    /**
     * Eight points, a power of two, with the second half zero; XI gives the imaginary parts for
     * the complex-input checks.
     */
    static final double[] X = {1, 2, 3, 4, 0, 0, 0, 0};
    static final double[] XI = {0, 1, 0, -1, 2, 0, 0, 1};

    @BeforeAll
    static void headless()
    {
        // Errors are reported on the console, so refused input shows up as a return value in these
        // tests.
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    /** Naive DFT, X_k = sum_j x_j e^(-2 pi i j k / n); [0] real and [1] imaginary parts. */
    static double[][] dft(double[] re, double[] im)
    {
        int n = re.length;
        double[][] r = new double[2][n];
        for (int k = 0; k < n; k++)
            for (int j = 0; j < n; j++)
            {
                // The exponent is negative with no 1/n factor; the inverse checks below still
                // expect the signal back, so the library's inverse does the scaling.
                double a = -2 * Math.PI * j * k / n;
                r[0][k] += re[j] * Math.cos(a) - im[j] * Math.sin(a);
                // Real and imaginary parts of (re + i im)(cos a + i sin a).
                r[1][k] += re[j] * Math.sin(a) + im[j] * Math.cos(a);
            }
        return r;
    }

    static void assertSpectrum(double[][] expected, XMatBase actual)
    {
        assertEquals(expected[0].length, actual.getLength());
        for (int k = 0; k < expected[0].length; k++)
        {
            assertEquals(expected[0][k], actual.getElement(k).r, 1e-10, "re " + k);
            assertEquals(expected[1][k], actual.getElement(k).i, 1e-10, "im " + k);
        }
    }

    static double[] cosine(int n, double amplitude, int bin)
    {
        double[] x = new double[n];
        for (int j = 0; j < n; j++)
            x[j] = amplitude * Math.cos(2 * Math.PI * bin * j / n);
        return x;
    }

    @Test
    void forwardAndInverseTransforms()
    {
        double[][] spectrum = dft(X, new double[8]);
        // Bin 1 by hand is 1 + 2(0.7071) - 4(0.7071) = -0.414 real and -2(0.7071) - 3 - 4(0.7071)
        // = -7.243 imaginary, so a sign slip in dft fails here.
        assertEquals(-0.414, spectrum[0][1], 1e-3);
        assertEquals(-7.243, spectrum[1][1], 1e-3);
        // The flag is false for the forward transform and true for the inverse.
        DXMat real = DSP.realFFT(new DDMat(X), false);
        assertSpectrum(spectrum, real);
        assertSpectrum(spectrum, DSP.complexFFT(new DXMat(X, new double[8]), false));
        assertSpectrum(spectrum, new DSP(new DDMat(X)).fFTCalc(false));
        DXMat complex = new DSP(X, XI).fFTCalc(false);
        assertSpectrum(dft(X, XI), complex);

        // The inverse of the forward transform gives the signal back, whichever path is taken.
        assertSpectrum(new double[][]{X, new double[8]}, new DSP(real).fFTCalc(true));
        assertSpectrum(new double[][]{X, XI}, DSP.complexFFT(complex, true));
        double[][] p = parts(real);
        // The array form works in place on the real and imaginary arrays and returns false when it
        // refuses.
        assertTrue(DSP.realFFT(p[0], p[1], 8, true));
        assertArrayEquals(X, p[0], 1e-12);
        // An even signal has a real spectrum, whose real inverse is the signal with no imaginary part.
        double[] even = {4, 3, 1, -2, 5, -2, 1, 3};
        double[] evenSpectrum = dft(even, new double[8])[0];
        // even[j] equals even[8 - j], so its spectrum has no imaginary part and the real inverse
        // alone rebuilds it.
        assertSpectrum(new double[][]{even, new double[8]}, DSP.realFFT(new DDMat(evenSpectrum), true));
        assertSpectrum(new double[][]{even, new double[8]}, new DSP(new DDMat(evenSpectrum)).fFTCalc(true));
        assertEquals(DSP.fFTPhase(real, 1), DSP.fFTPhase(DSP.complexFFT(new DXMat(X, new double[8]), false), 1), 1e-12);

        // Lengths the transforms cannot take are refused.
        assertFalse(DSP.realFFT(new double[]{1, 2}, new double[2], 2, false));
        assertFalse(DSP.complexFFT(new double[12], new double[12], 12, false));
        // Length 6 yields a one-element result rather than a spectrum.
        assertEquals(1, DSP.realFFT(new DDMat(new double[6]), false).getLength());
    }

    /** The real parts in [0] and the imaginary parts in [1]. */
    static double[][] parts(XMatBase m)
    {
        double[][] p = new double[2][m.getLength()];
        m.getVectorComponents(p[0], p[1]);
        return p;
    }

    @Test
    void windowsSpectraMagnitudePhaseAndFrequency()
    {
        // Hann window 0.5 (1 - cos(2 pi i / n)), applied before the transform.
        double[] w = X.clone(), wi = new double[8];
        // Windows both arrays in place; the checks below show fFTCalc with a window code applies
        // this same Hann window.
        DSP.dSPWindow(w, wi, 8, DSP.DSPWIN_HANN);
        for (int j = 0; j < 8; j++)
            assertEquals(X[j] * 0.5 * (1 - Math.cos(2 * Math.PI * j / 8)), w[j], 1e-12);
        assertSpectrum(dft(w, wi), new DSP(new DDMat(X)).fFTCalc(false, DSP.DSPWIN_HANN));
        DXMat windowed = DSP.dSPWindow(new DXMat(X, XI), DSP.DSPWIN_RECTANGULAR);
        // A rectangular window leaves the imaginary parts exactly as they were.
        assertArrayEquals(XI, parts(windowed)[1], 0);

        double[] kb = {1, 1, 1, 1, 1};
        // A null imaginary array is accepted for real data.
        DSP.dSPWindow(kb, null, 5, DSP.DSPWIN_KAISER_BESSEL);
        // The five-point window is 1 at the centre, symmetric, and rises towards the centre.
        assertEquals(1.0, kb[2], 1e-12);
        assertEquals(kb[0], kb[4], 1e-15);
        assertTrue(kb[0] < kb[1] && kb[1] < kb[2]);

        // Parseval: the one-sided powers add up to the mean square of the signal.
        double meanSquare = 0;
        for (int j = 0; j < 8; j++)
            meanSquare += (X[j] * X[j] + XI[j] * XI[j]) / 8;
        for (DSP dsp : new DSP[]{new DSP(new DDMat(X)), new DSP(X, XI)})
        {
            DDMat freq = new DDMat();
            // A sample spacing of 0.001 is 1000 per unit; over 8 points the bins are 125 apart, so
            // bins 0..4 run 0 to 500.
            DDMat power = dsp.powerSpectrum(0.001, freq);
            double total = 0;
            for (int k = 0; k <= 4; k++)
                total += power.getElement(k);
            // A real-only signal has (1 + 4 + 9 + 16) / 8 = 30/8; with XI the squares add 7 more,
            // giving 37/8.
            assertEquals(dsp.getImagData() == null ? 30 / 8.0 : meanSquare, total, 1e-9);
            for (int k = 0; k <= 4; k++)
                assertEquals(125.0 * k, freq.getElement(k), 1e-9);
        }

        // A cosine of amplitude 3 at bin 1, and 0.5 at the Nyquist bin.
        double[] c = cosine(8, 3, 1);
        DXMat sc = DSP.realFFT(new DDMat(c), false);
        // The raw bin 1 value is n A / 2 = 12; the magnitude is scaled back to the amplitude 3.
        assertEquals(3, DSP.fFTMagnitude(sc, 1), 1e-12);
        double[] nyq = cosine(8, 0.5, 4);
        // At the Nyquist bin the raw value is n A = 4, and the magnitude is 0.5, not twice that.
        assertEquals(0.5, DSP.fFTMagnitude(DSP.realFFT(new DDMat(nyq), false), 4), 1e-12);
        assertEquals(0.5, DSP.fFTMagnitude(DSP.realFFT(new DDMat(nyq), false)).getElement(4), 1e-12);
        // sin = cos shifted by a quarter turn: phase -pi/2 at its bin.
        double[] s = new double[8];
        for (int j = 0; j < 8; j++)
            s[j] = Math.sin(2 * Math.PI * 2 * j / 8);
        assertEquals(-Math.PI / 2, DSP.fFTPhase(DSP.complexFFT(new DXMat(s, new double[8]), false), 2), 1e-12);
        // Bin 2 of 8 at rate 100 is 2 * 100 / 8 = 25; bin 6 lies past n/2 and maps to (6 - 8) *
        // 100 / 8 = -25.
        assertEquals(25.0, DSP.fFTFrequency(8, 100, 2), 0);
        assertEquals(-25.0, DSP.fFTFrequency(8, 100, 6), 0);
        // The array form lists only bins 0 to n/2 - 1, 12.5 apart.
        assertArrayEquals(new double[]{0, 12.5, 25, 37.5}, DSP.fFTFrequency(8, 100), 0);
    }
}
