package com.altavia.matpackjava;

import javax.swing.JOptionPane;

/**
 * <p>This class reports an error in a method.  Allows a single global setting in the application of where
 * the error is to go; system console, or message box.
 * </p>
 * <p>This class extends the following superclasses:
 * <br>None.
 * </p>
 *
 * <p>Implements the following interfaces:
 * <br>None.
 * </p>
 */

public class MatError
{
	// File and array errors.................
	public static final int GENERR = -1;
	/**
	 * Error type codes; getErrorString and throwException map each to a message or exception.
	 * Codes that are left out there fall to their default cases.
	 */
	public static final int NOERR = 0;
	public static final int MAT_COL_ERR = 1;
	public static final int MAT_ROW_ERR = 2;
	public static final int MAT_ELEMENT_ERR = 3;
	public static final int NULLMAT = 4;
	public static final int NOMEM = 5;
	public static final int BAD_VALUE = 6;
	public static final int INVALID_INDEX = 8;
	public static final int INVALID_ARG_DIM = 10;
	public static final int INVALID_MAT_DIM = 11;
	public static final int SYMMETRIC_MATRIX_REQUIRED = 12;
	public static final int POSDEFINITE_MATRIX_REQUIRED = 13;
	public static final int HERMITIAN_MATRIX_REQUIRED = 14;
	public static final int NO_DSPACE = 30;
	public static final int FILE_ERROR = 32;
	public static final int INVALID_FILENAME = 34;
	public static final int SINGULAR = 40;
	public static final int NO_ACC = 41;
	public static final int NO_SIGNIFICANT_VARIABLE = 50;


	/**
	 * Location codes passed as errloc; these are separate from the type codes, and several values
	 * overlap them.
	 */
	public static final int MATBASE = 5;
	public static final int DMATBASE = 10;
	public static final int DDMAT = DMATBASE+1;
	public static final int SDMAT = DMATBASE+2;
	public static final int XMATBASE = 20;
	public static final int DXMAT = XMATBASE+1;
	public static final int SXMAT = XMATBASE+2;
	public static final int IVECT = 30;
	public static final int DVECT = IVECT+1;
	public static final int XVECT = IVECT+2;

	public static final int LESLU = 40;
	public static final int LESXLU = LESLU+1;

	public static final int LESGJ = 46;
	public static final int LESXGJ = LESGJ+1;

	public static final int LESQR = 50;
	public static final int LESXQR = LESQR+1;

	public static final int LESCHOLESKY = 60;
	public static final int LESXCHOLESKY = LESCHOLESKY+1;

	public static final int EIGENQL = 70;
	public static final int EIGENQR = EIGENQL+1;

	public static final int EIGENXLR = 80;
	public static final int EIGENQR2 = EIGENXLR+1;

	public static final int MULREG = 100;
	public static final int STEPWISEMULREG = MULREG+1;
	public static final int SPILTMULREG = MULREG+2;

	public static final int CURVEFIT = 110;
	/**
	 * Has the same value as CURVEFIT, so the two locations cannot be told apart.
	 */
	public static final int CUBICSPLINES = CURVEFIT;

	public static final int DSP = 120;

	public static final int TCLIN = 130;

    public static final int ErrorReportModes_DO_NOTHING = 0;                 //ignore error, no action.
    public static final int ErrorReportModes_MESSAGE_BOX = 1;                    //message error
    public static final int ErrorReportModes_SYSTEM_CONSOLE = 2;                // system console
    public static final int ErrorReportModes_THROW_EXCEPTION = 3;              // throw exception at calling point
    public static final int ErrorReportModes_EXIT = 4;                               // exit application



  	int errorLocation = 0;
  	int errorType = 0;
  	Object errorObject = null;
  	/**
  	 * Static, so the mode is one setting for every MatError in the application.
  	 */
  	static int reportmode = ErrorReportModes_MESSAGE_BOX;                                                    // default: message box


	public MatError()
	{

	}


	/**
	 * Reporting happens inside the constructor, so under the exception mode the object is never
	 * returned.
	 */
	public MatError(int errtype,  int errloc)
	{
    	reportError( errloc, errtype );
	}


	public MatError(int errtype, Object errloc)
	{
    	reportError( errloc, errtype );
	}


 	/**
 	 * Records the location and type, then acts by the current global report mode.
 	 */
 	public void reportError( int errloc, int errtype)
	{
   		errorLocation = errloc;
		errorType = errtype;
		errorObject = null;

    	switch ( reportmode )
    	{
    		case ErrorReportModes_DO_NOTHING:
     			 break;

    		case ErrorReportModes_MESSAGE_BOX:
      			messageBoxErrorOutput();
      			break;

    		case ErrorReportModes_SYSTEM_CONSOLE:
      			consoleErrorOutput();
      			break;

    		case ErrorReportModes_THROW_EXCEPTION:
      			throwException();
      			break;

    		case ErrorReportModes_EXIT:
      			consoleErrorOutput();
      			// Ends the program with failure status 1 after printing.
      			System.exit(1);
      			break;
    		default:
      			// Unknown mode values fall back to console output.
      			consoleErrorOutput();
      			break;
    	}

	}


 	public void reportError( Object errloc, int errtype)
	{
   		// errorObject remains set afterwards, so later messages from this instance keep its class
   		// name until a report with an int location clears it.
   		errorObject = errloc;
		errorType = errtype;

    	switch ( reportmode )
    	{
    		case ErrorReportModes_DO_NOTHING:
     			 break;

    		case ErrorReportModes_MESSAGE_BOX:
      			messageBoxErrorOutput();
      			break;

    		case ErrorReportModes_SYSTEM_CONSOLE:
      			consoleErrorOutput();
      			break;

    		case ErrorReportModes_THROW_EXCEPTION:
      			throwException();
      			break;

    		case ErrorReportModes_EXIT:
      			consoleErrorOutput();
      			System.exit(1);
      			break;
    		default:
      			consoleErrorOutput();
      			break;
    	}

	}


  	/**
  	 * Only types with a case here throw; every other type returns silently even in exception
  	 * mode.
  	 */
  	public void throwException()
	{
		String sMessageString = getErrorString( errorType );

    	switch(errorType)
    	{
			case MAT_COL_ERR:
				throw new ArrayIndexOutOfBoundsException( sMessageString );

			case MAT_ROW_ERR:
				throw new ArrayIndexOutOfBoundsException( sMessageString );

			case MAT_ELEMENT_ERR:
				throw new ArrayIndexOutOfBoundsException( sMessageString );

			case NULLMAT:
				throw new NullPointerException( sMessageString );

			case NOMEM:
				// Raises an Error, not an Exception, so catch (Exception) blocks do not stop it.
				throw new OutOfMemoryError( sMessageString );

			case BAD_VALUE:
				throw new IllegalArgumentException( sMessageString );

			case INVALID_INDEX:
				throw new ArrayIndexOutOfBoundsException( sMessageString );

			case INVALID_ARG_DIM:
				throw new IllegalArgumentException( sMessageString );

			case INVALID_MAT_DIM:
				throw new IllegalArgumentException( sMessageString );

			case SYMMETRIC_MATRIX_REQUIRED:
				throw new IllegalArgumentException( sMessageString );

			case POSDEFINITE_MATRIX_REQUIRED:
				throw new IllegalArgumentException( sMessageString );

			case HERMITIAN_MATRIX_REQUIRED:
				throw new IllegalArgumentException( sMessageString );

			case FILE_ERROR:
				throw new RuntimeException( sMessageString );

			case INVALID_FILENAME:
				throw new RuntimeException( sMessageString );

			case SINGULAR:
				throw new ArithmeticException( sMessageString );

			case NO_ACC:
				throw new ArithmeticException( sMessageString );

			default:
      			break;
    	}

	}


 	public void consoleErrorOutput()
	{
		String sMessageString = getErrorString( errorType );
    	System.out.println( sMessageString );

	}


 	public void messageBoxErrorOutput()
	{
		String sMessageString = getErrorString( errorType );

		// Modal dialog with no parent; it blocks the calling thread until dismissed and needs a
		// display.
		JOptionPane.showMessageDialog(null,
									    sMessageString,
									    "QCGMatLib Error",
									    JOptionPane.ERROR_MESSAGE);

	}


  	public String getErrorString(int errtype)
	{
		String errorstring = "";
    	switch(errtype)
   	    {
          case GENERR:	// Some error
          	errorstring = " Some error ";
            break;

          case NOERR:	// no error
          	errorstring = " No error";
            break;

          case MAT_COL_ERR:	//column index out of range
          	errorstring = " Column index out of range error";
            break;

          case MAT_ROW_ERR:	//row  index out of range
          	errorstring = " Row  index out of range error";
            break;

          case MAT_ELEMENT_ERR:	//array element error
          	errorstring = " Array Element Error";
            break;

          case NULLMAT:		// null pointer
          	errorstring = " Null matrix argument error";
            break;

          case NOMEM:			// not enough memory
          	errorstring = " Not Enough  Memory";
            break;

          case BAD_VALUE:      // Bad Value error
          	errorstring = " Bad Value Error";
            break;

          case INVALID_INDEX:	// array index exceeds dimension
          	errorstring = " Array Index Exceeds Dimension";
            break;

          case INVALID_ARG_DIM:	// dimensions do not match
          	errorstring = " Dimensions Do Not Match";
            break;

          case INVALID_MAT_DIM:	// matrix should have the same number of rows and columns.
          	errorstring = " Matrix should have the same number of rows and columns.";
            break;

          case SYMMETRIC_MATRIX_REQUIRED:	// symmetric matrix, ie. A = transpose(A)
          	errorstring = " Matrix must be symmetric, ie. A = Transpose(A)";
            break;

          case POSDEFINITE_MATRIX_REQUIRED:	// positive definite matrix
          	errorstring = " Matrix must be positive definite.";
            break;

          case HERMITIAN_MATRIX_REQUIRED:	// Hermitian matrix
          	errorstring = " Matrix must be Hermitian.";
            break;

          case NO_DSPACE:		// Not enough space on disk.
          	errorstring = " Insufficient Disk Space";
            break;

          case FILE_ERROR:		// File open error
          	errorstring = " File Read/Write Error";
            break;

          case INVALID_FILENAME:	// Invalid file name.
          	errorstring = " File name is invalid.";
            break;

          case SINGULAR:		// Matrix is singular.
          	errorstring = " Matrix Is Singular";
            break;

          case NO_ACC:		// Operation not carried out accurately.
          	errorstring = " Solution Is Not Accurate";
            break;

          case NO_SIGNIFICANT_VARIABLE: // No signifcant independent variable in stepwise calculation.
          	errorstring = " No significant independent variable for stepwise calculation.";
            break;

          // Unknown types read as "No error", so a misspelled code gives a misleading message.
          default:
          	errorstring = "No error";
			break;

      }

      // The object's simple class name is added whenever errorObject is set; a report with an
      // int location clears it.
      if ( errorObject != null )
      {
      	errorstring = errorstring + " at " + errorObject.getClass().getSimpleName(); 
      }

 		return errorstring;

	}


	public void dummy()
	{
	}


	static public int getErrorReportMode()
	{
		return reportmode;
	}


    static public void setErrorReportMode(int value)
    {
		// Any int is accepted; values outside the defined modes act as console output.
		reportmode = value;
    }


 	public Object getErrorObject()
	{
		return errorObject;
	}


	public void setErrorObject(Object value)
	{
  		errorObject = value;
	}


  	public int getErrorLocation()
	{
		return errorLocation;
	}


	public void setErrorLocation(int value)
	{
   		errorLocation = value;
	}


   	public int getErrorType()
	{
		return errorType;
	}


	public void setErrorType( int value)
	{
		errorType = value;
	}


}
