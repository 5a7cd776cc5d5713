/*
 * Exercises the support classes: thermocouple conversions against reference EMF values, error
 * strings and the three error report modes, number formatting, numeric and string helpers,
 * calendar helpers and the benchmark timer. The report mode is static state shared by every test,
 * so the AfterEach method restores console mode after each test and the throwing or silent modes
 * set here cannot leak into other tests. Each test otherwise stands alone and compares direct
 * calls against fixed expected values.
 */
package com.altavia.matpackjava;

import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Thermocouples, error reporting, number formatting and helpers, stopwatch. */
class SupportTest
{
    @AfterEach
    void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    @Test
    void thermocouplesAgainstItsNinetyTables()
    {
        // Type, temperature in degrees C, EMF in mV from the ITS-90 reference tables.
        double[][] table = {{TCLin.TC_TYPE_J, 100, 5.269}, {TCLin.TC_TYPE_B, 1000, 4.834},
                {TCLin.TC_TYPE_E, 100, 6.319}, {TCLin.TC_TYPE_K, 100, 4.096}, {TCLin.TC_TYPE_N, 100, 2.774},
                {TCLin.TC_TYPE_R, 100, 0.647}, {TCLin.TC_TYPE_S, 100, 0.646}, {TCLin.TC_TYPE_T, 100, 4.279}};
        // Each row is checked three ways: temperature to EMF within 1 microvolt, EMF to
        // temperature within 0.1 C, and a round trip through the iterative inverse within 1e-6 C.
        for (double[] row : table)
        {
            TCLin tc = new TCLin((int) row[0]);
            String name = TCLin.getTCString((int) row[0]);
            assertEquals(row[2], tc.tempToMilliVolts(row[1]), 0.001, name);
            assertEquals(row[1], tc.milliVoltsToTemp(row[2]), 0.1, name);
            assertEquals(row[1], tc.milliVoltsToTempIterative(tc.tempToMilliVolts(row[1]), 1e-9), 1e-6, name);
        }
        // The type K inverse polynomial alone gives 99.963 at 4.096 mV.
        assertEquals(99.963, new TCLin(TCLin.TC_TYPE_K).milliVoltsToTemp(4.096), 0.001);
        // Type K reaches down to -270 C.
        assertEquals(-6.404, new TCLin(TCLin.TC_TYPE_K).tempToMilliVolts(-250), 0.001);
        assertEquals(-270, new TCLin(TCLin.TC_TYPE_K).getMinTemp());
        // A default-constructed thermocouple takes its type from setTcType; type T tops out at 400
        // C, and 500 C, outside that range, yields 0.0.
        TCLin t = new TCLin();
        t.setTcType(TCLin.TC_TYPE_T);
        assertEquals(400, t.getMaxTemp());
        assertEquals(0.0, t.tempToMilliVolts(500));
    }

    @Test
    void errorCodesMessagesAndReportModes()
    {
        // Messages start with a leading space.
        assertEquals(" Matrix Is Singular", new MatError().getErrorString(MatError.SINGULAR));
        assertEquals(" Dimensions Do Not Match", new MatError().getErrorString(MatError.INVALID_ARG_DIM));
        // In throw mode an out-of-range index raises ArrayIndexOutOfBoundsException and a singular
        // inverse raises ArithmeticException; in do-nothing mode the bad index just returns 0.0.
        MatError.setErrorReportMode(MatError.ErrorReportModes_THROW_EXCEPTION);
        assertEquals(MatError.ErrorReportModes_THROW_EXCEPTION, MatError.getErrorReportMode());
        DDMat m = new DDMat(2, 2);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.getElement(5, 0));
        assertThrows(ArithmeticException.class, () -> new DDMat(new double[][]{{1, 2}, {2, 4}}).inv(new double[1]));
        MatError.setErrorReportMode(MatError.ErrorReportModes_DO_NOTHING);
        assertEquals(0.0, m.getElement(5, 0));

        // Each class keeps its own error: a singular inverse, a failed solve, a bad fit.
        DDMat inv = new DDMat(new double[][]{{1, 2}, {2, 4}}).I();
        assertFalse(inv.isOK());
        assertEquals(MatError.SINGULAR, inv.getError());
        assertTrue(m.isOK());
        // The second column is twice the first, so the LU solve of the fit reports SINGULAR;
        // finally restores the Cholesky algorithm even if an assertion fails.
        MulReg reg = new MulReg(new DDMat(new double[][]{{1, 2}, {2, 4}, {3, 6}}), new DDMat(new double[]{1, 2, 4}));
        reg.setLESAlgorithm(MulReg.LESTypes_LU);
        try
        {
            assertEquals(MatError.SINGULAR, reg.solve());
            assertEquals(MatError.SINGULAR, reg.getError());
        }
        finally
        {
            reg.setLESAlgorithm(MulReg.LESTypes_CHOLESKY);
        }
        // A y value of -1 makes the exponential fit report BAD_VALUE, stored as the fit's own
        // error.
        CurveFit fit = new CurveFit(new DDMat(new double[]{1, 2}), new DDMat(new double[]{-1, 2}));
        assertEquals(MatError.BAD_VALUE, fit.exponentialSolve());
        assertEquals(MatError.BAD_VALUE, fit.getError());
    }

    @Test
    void numberFormattingAndHelpers()
    {
        // log10Ex clamps results to the range -300..300 and returns 0 for negative input.
        assertEquals(300.0, MatSupport.log10Ex(Double.MAX_VALUE));
        assertEquals(300.0, MatSupport.log10Ex(Double.POSITIVE_INFINITY));
        assertEquals(-300.0, MatSupport.log10Ex(1e-320));
        assertEquals(3.0, MatSupport.log10Ex(1000));
        assertEquals(0.0, MatSupport.log10Ex(-5));

        assertEquals("1037.18", MatSupport.numToString(1037.18018, MatSupport.NF_DECIMAL, 2, 0));
        assertEquals("1.0000E3", MatSupport.numToString(1000, MatSupport.NF_SCIENTIFIC, 1, 0));
        assertEquals("1.0010E3", MatSupport.numToString(1001, MatSupport.NF_SCIENTIFIC, 1, 0));
        assertEquals("1.45E-6", MatSupport.numToString(1.45e-6, MatSupport.NF_EXPONENT, 8, 0));
        assertEquals("1.23E7", MatSupport.numToString(1.23e7, MatSupport.NF_ENGINEERING, 2, 0));
        assertEquals("12.5", MatSupport.numToString(12.5, MatSupport.NF_ENGINEERING, 1, 0));
        // Percent formats multiply by 100: 1.019 becomes 101.90.
        assertEquals("101.90%", MatSupport.numToString(1.019, MatSupport.NF_PERCENT, 2, 0));
        assertEquals("101.90", MatSupport.numToString(1.019, MatSupport.NF_PERCENT_NOPERCENTSIGN, 2, 0));
        assertEquals("3.14\u03C3", MatSupport.numToString(3.14159, MatSupport.NF_SIGMA, 2, 0));
        // Business format scales by suffix: 1500 is 1.5K, 2.5e9 is 2.5B, 2e12 is 2T, while 2e15 is
        // written out in full.
        assertEquals("1.5K", MatSupport.numToString(1500, MatSupport.NF_BUSINESS, -2, 0));
        assertEquals("2.5B", MatSupport.numToString(2.5e9, MatSupport.NF_BUSINESS, -8, 0));
        assertEquals("2T", MatSupport.numToString(2e12, MatSupport.NF_BUSINESS, -12, 0));
        assertEquals("2000000000000000", MatSupport.numToString(2e15, MatSupport.NF_BUSINESS, -6, 0));
        // Only the end of the currency strings is checked, so the currency symbol in front is not
        // tested.
        assertTrue(MatSupport.numToString(1500, MatSupport.NF_CURRENCYBUSINESS, -2, 0).endsWith("1.5K"));
        assertTrue(MatSupport.numToString(12.5, MatSupport.NF_CURRENCY, 2, 0).endsWith("12.50"));

        // The squares 9e400 and 1.6e401 would overflow a double, yet the result is 5e200.
        assertEquals(5e200, MatSupport.hypotenuse(3e200, -4e200), 1e186);
        // The coefficients are taken in ascending powers: 1 + 2*2 + 3*4 = 17.
        assertEquals(17, MatSupport.polyCalc(2, new double[]{1, 2, 3}, 2));
        // The result takes the size of the first argument and the sign of the second.
        assertEquals(-3, MatSupport.sign(3, -1));
        assertEquals("abc", MatSupport.removeWhiteSpace(" a b c "));
        assertEquals("1+2i", MatSupport.deleteParens("(1 + 2i)"));
        assertEquals("axc", MatSupport.replaceCharAt("abc", 1, 'x'));
        // Matching ignores case and returns the index, 1.
        assertEquals(1, MatSupport.stringLookup("Beta", new String[]{"alpha", "beta"}));
        assertTrue(MatSupport.checkRange(1, 3, 3));
        assertEquals(1.0, MatSupport.bessel(0));

        // 1,000,000 ms is 1000 s; five seconds later gives 1005 s and 1,005,000 ms, and
        // calendarCompare is true only when the first calendar is earlier.
        GregorianCalendar early = MatSupport.newCalendar(1_000_000L);
        GregorianCalendar late = MatSupport.newCalendar(early);
        late.add(GregorianCalendar.SECOND, 5);
        assertTrue(MatSupport.calendarCompare(early, late));
        assertFalse(MatSupport.calendarCompare(late, early));
        assertEquals(1005, MatSupport.getCalendarSecs(late));
        assertEquals(1_005_000L, MatSupport.getCalendarMsecs(late));
    }

    @Test
    void stopwatch() throws InterruptedException
    {
        // bmtimer is a static timer whose elapsed time getBenchmark returns; 29 ms is accepted
        // after a 30 ms sleep.
        MatBase.bmtimer.startTimer();
        Thread.sleep(30);
        MatBase.bmtimer.stopTimer();
        assertTrue(MatBase.getBenchmark() >= 0.029, "elapsed " + MatBase.getBenchmark());
        assertEquals(MatBase.bmtimer.getElapsedSeconds(), MatBase.getBenchmark());
        BMTimer own = new BMTimer();
        own.startTimer();
        // A timer that was started but never stopped reports 0.0 elapsed seconds.
        assertEquals(0.0, own.getElapsedSeconds());
    }
}
