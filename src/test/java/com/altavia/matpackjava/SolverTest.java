package com.altavia.matpackjava;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SolverTest
{
    static final double[][] LOWER = {{1, 0, 0, 0}, {1, 1, 0, 0}, {1, 1, 1, 0}, {1, 1, 1, 1}};
    static final double[][] B = {{1}, {2}, {3}, {4}};

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    static void assertAllClose(double[][] expected, DMatBase actual, double tol)
    {
        assertEquals(expected.length, actual.getNumRows());
        assertEquals(expected[0].length, actual.getNumColumns());
        for (int i = 0; i < expected.length; i++)
            for (int j = 0; j < expected[0].length; j++)
                assertEquals(expected[i][j], actual.getElement(i, j), tol, "(" + i + "," + j + ")");
    }

    @Test
    void luAndQrSolveTheReadmeSystem()
    {
        double[][] ones = {{1}, {1}, {1}, {1}};
        DDMat x = new DDMat();
        assertEquals(0, new LESLU(new DDMat(LOWER)).lU_Solve(new DDMat(B), x));
        assertAllClose(ones, x, 1e-12);
        x = new DDMat();
        assertEquals(0, new LESQR(new DDMat(LOWER)).qR_Solve(new DDMat(B), x));
        assertAllClose(ones, x, 1e-12);
    }
}
