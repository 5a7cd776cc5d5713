package com.altavia.matpackjava;

public abstract class MatBase {

    public int numRows = 0;
    public int numColumns = 0;
    protected boolean rowVector = true;
    /**
     * Overflow thresholds: calcOverfl clamps to plus or minus large_number. The two small
     * constants act as zero tests.
     */
    public static double approximatelyZero = 1.e-200; // A small number that we expect zero
    public static double large_number = 1.e200;    // Large number used to replace overflow numbers
    /**
     * The double-precision unit roundoff, about 2^-52.
     */
    public static double mach_eps = 2.22e-16;
    /* Machine epsilon                  */
    /* eps=2.e-16 expected for IEEE double precision */
    public static double small_number = 1.0e-100;    /* A small nonzero number          */
    public static double numdec = 16.0;

    /* Some generic types for matrix and vector type conversions. */
    public static final int NORM_TYPE_NORM1 = 0;
    public static final int NORM_TYPE_NORM2 = 1;
    public static final int NORM_TYPE_NORM_INF = 2;
    public static final int NORM_TYPE_NORM_FR = 3;

    public static final int V_ROW = 0;
    public static final int V_COL = 1;
    public static final int V_VECT = 2;

    public static final int MM_OBJECT_MM_MATRIX = 0;
    public static final int MM_OBJECT_MM_VECTOR = 1;
    public static final int MM_FORMAT_COORDINATE = 0;
    public static final int MM_FORMAT_ARRAY = 1;
    public static final int MM_FIELD_REAL = 0;
    public static final int MM_FIELD_DOUBLE = 1;
    public static final int MM_FIELD_COMPLEX = 2;
    public static final int MM_FIELD_INTEGER = 3;
    public static final int MM_SYMMETRY_GENERAL = 0;
    public static final int MM_SYMMETRY_SYMMETRIC = 1;
    public static final int MM_SYMMETRY_SKEW_SYMETRIC = 2;
    public static final int MM_SYMMETRY_HERMITIAN = 3;
    /**
     * These arrays are indexed by the matching MM_* constants above. MMFieldTypeStrings has a
     * fifth entry, "pattern", that has no constant.
     */
    protected static String MMObjectTypeStrings[] =
            {"matrix", "vector"};
    protected static String MMFormatTypeStrings[] =
            {"coordinate", "array"};
    protected static String MMFieldTypeStrings[] =
            {"real", "double", "complex", "integer", "pattern"};
    protected static String MMSymmetryTypeStrings[] =
            {"general", "symmetric", "skew-symmetric", "hermitian"};

    public static final int FILE_ORIENT_ROW_MAJOR = 0;
    public static final int FILE_ORIENT_COLUMN_MAJOR = 1;


    public int array_error = 0;   // Array class error indicator

    public static BMTimer bmtimer = new BMTimer();

    public static double getRandomDouble() {
        double d;
        d = Math.random();
        return (d);
    }

    public static int getRandomInt() {
        int result;
        double r;
        // The result is a non-negative int below 1073676289, since Math.random() returns a value
        // in [0,1) and the cast truncates.
        r = 1073676289. * getRandomDouble();
        result = (int) r;
        return result;
    }

    public static DComplex getRandomDComplex() {
        return (new DComplex(Math.random(), Math.random()));
    }

    /*---------------------Helper functions----------------------------*/
    /**
     * The flat (vector) index runs down the columns: element i is row i % numRows of column
     * i / numRows, so a column vector keeps (i, 0) and a row vector (0, i).
     */
    protected int flatRow(int element) {
        return (numRows > 0) ? element % numRows : element;
    }

    protected int flatCol(int element) {
        return (numRows > 0) ? element / numRows : 0;
    }

    protected boolean rowColValid(int row, int col) {
        boolean result;
        // Only the upper bounds are checked, so a negative row or column passes this test.
        result = ((row < numRows) && (col < numColumns));
        if (result == false) {
            // Error 2 reports a bad row and takes precedence when both are bad. Error 1 means only
            // the column is out of range.
            int err = MatError.MAT_COL_ERR;
            if (row >= numRows) {
                err = MatError.MAT_ROW_ERR;
            }
            MatError errobj = new MatError(err, this);
            errobj.dummy();
        }
        return result;
    }

    protected static boolean rowColValid(double[][] mat, int row, int col) {
        boolean result;
        // This static variant checks bounds without reporting an error.
        result = ((row < mat.length) && (col < MatSupport.getNumColumns(mat)));
        return result;
    }


    protected boolean rowValid(int row) {
        boolean result;
        result = (row < numRows);
        if (result == false) {
            MatError errobj = new MatError(MatError.MAT_ROW_ERR, this);
            errobj.dummy();
        }
        return result;
    }

    protected static boolean rowValid(double[][] mat, int row) {
        boolean result;
        result = (row < mat.length);
        return result;
    }

    protected boolean colValid(int col) {
        boolean result;
        result = (col < numColumns);
        if (result == false) {
            MatError errobj = new MatError(MatError.MAT_COL_ERR, this);
            errobj.dummy();
        }
        return result;
    }

    protected static boolean colValid(double[][] mat, int col) {
        boolean result;
        result = (col < MatSupport.getNumColumns(mat));
        return result;
    }


    public static boolean argDimCheck(MatBase a, MatBase b) {
        boolean result = false;

        // A null or error-flagged matrix fails the check and is reported as a dimension mismatch,
        // error 10.
        if ((checkMat(a) == true) && (checkMat(b) == true)) {
            result = ((a.getNumRows() == b.getNumRows()) && (a.getNumColumns() == b.getNumColumns()));
        }

        if (result == false) {
            MatError errobj = new MatError(MatError.INVALID_ARG_DIM, a);
            errobj.dummy();
        }
        return (result);
    }

    public static double calcOverfl(double num)
    /* Detects an overflow by seeing how large num is.  Returns  */
    /* large_number in place of an overflowing value. */
    {
        // NaN fails both comparisons and is returned unchanged.
        if (num > large_number) {
            return (large_number);    /* overflow   */
        } else if (-num > large_number) {
            return (-large_number);    /* negative overflow */
        } else {
            return (num);
        }
    }

    /*
    This function checks the incoming matrix a for OK status.
    */
    public static boolean checkMat(MatBase a) {
        boolean result = false;
        if (a != null) {
            if (a.isOK() == true) {
                result = true;
            }
        }
        return (result);
    }


    /*
    This function returns the state of a class's internal error indicator, for example the MatBase
    DynMatrix and DynArray classes.
    */

    public int getError() {
        return (array_error);
    }

    /*
    Used to set the state of a class's internal error indicator, for
    example the MatBase DynMatrix and DynArray classes.
    */

    public void setError(int err) {
        array_error = err;
    }


    /*----------------function definitions----------------------------*/

    /* Dimensions the matrix to rows x cols */
    public abstract void dimMatrix(int rows, int cols);


    public abstract Object clone();

    /*
    Used to return benchmark timing.
    */
    public static double getBenchmark() {
        return (bmtimer.getElapsedSeconds());
    }


    /*
    This function returns the number of rows in the matrix.
    */
    public int getNumRows() {
        return (numRows);
    }
    /*
    This function returns the number of columns in the matrix.
    */

    public int getNumColumns() {
        return (numColumns);
    }

    /*
    This function returns the length of the object, which is the number of rows * number of columns
    */
    public int length() {
        return numColumns * numRows;
    }

    /*
    This function returns the length of the object, which is the number of rows * number of columns
    */
    public int getLength() {
        return numColumns * numRows;
    }


    /*
    This function returns TRUE if the matrix or vector either row or col dimension == 0
    */
    public boolean dimZero() {
        if ((numRows == 0) || (numColumns == 0)) {
            return (true);
        } else {
            return (false);
        }
    }

    /*
    This function checks the dynamic array class for a valid state.
    Returns TRUE if it is valid and FALSE if not.
    */
    public boolean isOK() {
        // Any nonzero array_error marks the object as unusable. The solvers test this before they
        // write results.
        if (array_error == 0) {
            return (true);
        } else {
            return (false);
        }
    }


}
