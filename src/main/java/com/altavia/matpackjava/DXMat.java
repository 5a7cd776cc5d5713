/*
 * Implements a dense matrix of DComplex values, stored row by row in a two-dimensional array that
 * dimMatrix allocates and replaces whenever a shape is set. Constructors, setMatrix and the static
 * copy overloads all go through dimMatrix, then move values element by element so the new matrix
 * holds its own DComplex objects. Elements are read and written by row and column, or by one index
 * that vectorColumnBased maps either to flat positions or to row 0. The static arithmetic methods
 * copy an operand with the copy constructor and change the copy, so their inputs stay as they
 * were. Inversion and determinants go through inv, which changes the matrix it runs on.
 */
package com.altavia.matpackjava;

public class DXMat extends XMatBase {

	/**
	 * Chooses how a single index is read. When true, flatRow and flatCol map it over the whole
	 * matrix; when false, it indexes row 0. Field initializers run before constructor bodies, so
	 * it is already true inside the constructors below.
	 */
	boolean vectorColumnBased = true;
    // No initializer: one would run after the super constructor has dimensioned the buffer.
    DComplex[][] dataBuffer;

    /**
     * Returns the live array, not a copy, so writes through it change this matrix.
     */
    public DComplex[][] getDataBuffer(){
    	return dataBuffer;
    }

    public DXMat() {
		dimMatrix(1, 1);
	}

	/**
	 * Any previous contents are dropped, because the field is pointed at a newly allocated array.
	 * The sizes are recorded before allocation, so they hold the requested shape even when
	 * allocation fails.
	 */
	public void dimMatrix(int rows, int columns) {
        rowVector=true;

		numRows = rows;
		numColumns = columns;
		// Out-of-memory is caught so that it becomes a NOMEM matrix error rather than an exception
		// that escapes the caller.
		try {
			dataBuffer = DComplex.DComplexArray(numRows, numColumns);
		} catch (java.lang.OutOfMemoryError err) {
			dataBuffer = null;
		}

		if (dataBuffer == null)
		{
			processError(MatError.NOMEM);

		}
    }

    // Create numRows x numColumns array
    public DXMat(int rows,int columns)
    {
        dimMatrix(rows,columns);
    }

    /**
     * make matrix from sparse triplets
     */
    public DXMat(XTriplet trips[],int rows,int columns)
    {
        // The buffer is dimensioned first so that fromTriplets has storage to write the entries
        // into.
        dimMatrix(rows,columns);
        fromTriplets(trips,rows,columns);

    }

    /**
     * preallocate memory for array 
     */
    public DXMat(int elements)
    {
    	// vectorColumnBased is true here, so for example new DXMat(5) gives a 5x1 column.
    	if (vectorColumnBased)
	          dimMatrix(elements,1);
	    else
	    	  dimMatrix(1,elements);     
    }
	     
    /**
     * make a vector initialized to a value
     */
    public DXMat(int elements,DComplex val)
    {
 	    if (vectorColumnBased)
	          dimMatrix(elements,1);
	    else
	    	  dimMatrix(1,elements); 
  	   
	     // Runs after dimMatrix so that every allocated slot is set to val.
	     this.initialize(val);
    }
    
    // standard format copying routines
    public static void copy(XMatBase dest, XMatBase src) {
		// dest is resized to match src before the loop, and nothing is copied if that allocation
		// failed. Values pass through getElement and setElement, so dest never shares element
		// objects with src.
		dest.dimMatrix(src.numRows, src.numColumns);
		if (dest.isOK()) {
			for (int i = 0; i < src.numRows; i++) {
				for (int j = 0; j < src.numColumns; j++) {

					dest.setElement(i, j, src.getElement(i, j));
				}
			}
		}
	}

    public static void copy(XMatBase dest, DComplex src[][]) {
    	int nr=src.length;
        int nc=MatSupport.getNumColumns(src);
        
		dest.dimMatrix(nr,nc);
		if (dest.isOK()) {
			for (int i = 0; i < nr; i++) {
				for (int j = 0; j < nc; j++) {

					dest.setElement(i, j, src[i][j]);
				}
			}
		}
	}
    
	public static void copy(DComplex dest[][], XMatBase src) {
		// Only the overlapping block is copied. For a 3x4 src and a 2x5 dest, 2x4 elements are
		// written and the rest of dest is left as it was.
		int nr=Math.min(src.numRows,dest.length);
        int nc=Math.min(src.numColumns,MatSupport.getNumColumns(dest));
        
		if (dest != null) {
			for (int i = 0; i < nr; i++) {
				for (int j = 0; j < nc; j++) {

					dest[i][j] = src.getElement(i, j);
				}
			}
		}
	}
    
    public static void copy(DComplex dest[][], DComplex src[][]) {
    	int nr=Math.min(dest.length,src.length);
        int nc=Math.min(MatSupport.getNumColumns(dest),MatSupport.getNumColumns(src));
        
		if (dest != null) {
			for (int i = 0; i < nr; i++) {
				for (int j = 0; j < nc; j++) {

					// Cloning keeps dest from sharing DComplex objects with src, so a later change
					// to one array does not show up in the other.
					dest[i][j] =(DComplex)src[i][j].clone();
				}
			}
		}
	}
    
    public static void copy(DComplex dest[], DComplex src[]) {
    	int nr=Math.min(dest.length,src.length);
         
		if (dest != null) {
			for (int i = 0; i < nr; i++) {
					dest[i] =(DComplex)src[i].clone();
			}
		}
	}
    
	// Copy constructor
	public DXMat(DXMat source) {
		copy(source);
	}

	// Copy source so that the RC vector is transformed into a column or row
	// vector
	public DXMat(DXMat source, int rcType, int rowColNumber) {
		// The row or column that getRC selects becomes this matrix through setMatrix. When getRC
		// yields null, setMatrix is not called.
		DComplex[] matrix = source.getRC(rcType, rowColNumber);
		if (matrix != null)
			setMatrix(matrix);
	}

    public DXMat(DComplex source[][])
    {
   	  setMatrix(source);
    
    }
    
    public DXMat(double source[][])
    {
       if(source!=null)
       {   
           // Each real value becomes a DComplex with a zero imaginary part.
           DComplex source1[][]=new DComplex[source.length][MatSupport.getNumColumns(source)];
           if(source1!=null)
           {
            for(int i=0;i<source.length;i++)
            for(int j=0;j<MatSupport.getNumColumns(source);j++)
               source1[i][j]=new DComplex(source[i][j],0);
       
   	        setMatrix(source1);
   	    
           }
       
       }
   	        
    }   
    
    public DXMat(double resource[][], double imsource[][]) {
		if ((resource != null) && (imsource != null)) {
			// The shape comes from resource, so imsource must be at least that large in every row.
			// Element [i][j] pairs resource[i][j] with imsource[i][j] as real and imaginary parts.
			DComplex source1[][] = new DComplex[resource.length][MatSupport.getNumColumns(resource)];
			if (source1 != null) {
				for (int i = 0; i < resource.length; i++)
					for (int j = 0; j < MatSupport.getNumColumns(resource); j++)
						source1[i][j] = new DComplex(resource[i][j], imsource[i][j]);

                setMatrix(source1);
			}

		}

	}

	public DXMat(DComplex source[]) {
		setMatrix(source);

	}

	public DXMat(double resource[], double imsource[]) {
			setMatrix(resource,imsource);
	}
	
	public void copy(XMatBase src) {
 
			DXMat source = (DXMat) src;
 
		if (checkMat(src)) {
   			// Takes the source's shape first. The values stored are the fresh objects that
   			// getElement returns, so nothing is shared with src.
   			dimMatrix(source.numRows, source.numColumns);

			if (isOK()) {
				for (int i = 0; i < source.numRows; i++)
					for (int j = 0; j < source.numColumns; j++) {

						dataBuffer[i][j] = src.getElement(i, j);
					}

			}

		}

	}

	// Clone current object
	public Object clone() {
		// Starts as 1x1; copy then resizes the result to this matrix's shape and fills it.
		DXMat result = new DXMat();
		result.copy(this);
		return result;

	}

	// Set matrix from source, resetting the dimensions as necessary
	public void setMatrix(DComplex source[][]) {
		int columns = MatSupport.getNumColumns(source);
		int rows = source.length;

		// Resizing before the static copy means copy(this, source) writes the full source and not
		// just the overlap with the old shape.
		dimMatrix(rows, columns);

		if (isOK())
			copy(this,source);
	}

	// Set matrix from source, resetting the dimensions as necessary
	public void setMatrix(DXMat source) {
		copy(source);
	}

	// Transfer contents to target
	public void getMatrix(DXMat targ) {
		targ.setMatrix(this);

	}

	// Return a new matrix instance of the same type as the current object

	public XMatBase getCompatibleMatrix(int rows, int columns) {
		// Only the shape matches the arguments; no values are copied from this matrix.
		DXMat result = new DXMat(rows, columns);
		return result;

	}

	public XMatBase getCompatibleMatrix() {
		DXMat result = new DXMat(numRows, numColumns);
		return result;

	}

	public XMatBase getCompatibleMatrix(int size) {
		DXMat result = new DXMat(size);
		return result;

	}

	public XMatBase getCompatibleMatrix(DComplex source[]) {
 
	   	DXMat result = new DXMat(source);
		return result;

	}
	
    public XMatBase getCompatibleMatrix(DComplex source[][]) {
    	DXMat result = new DXMat(source);
		return result;

	}
	
    // return a vector of the matrix contents, taken in flat-index order
    // or from the first row depending on vectorColumnBased
    public DComplex[] getVector()
    {
        // When vectorColumnBased is true, every element is returned in flat-index order, so a 2x3
        // matrix gives 6 entries. Otherwise only row 0 is returned, one entry per column.
        int columns = MatSupport.getNumColumns(dataBuffer);
        int rows = dataBuffer.length;
        
        
        DComplex result[]=null;
        
     	if(vectorColumnBased)
    	{
    	  result=new DComplex[rows * columns];
    	  if(result!=null)
    	     for (int i=0;i<result.length;i++)
    	         result[i]=getElement(flatRow(i),flatCol(i));
    	 }
         else
         {	 result=new DComplex[columns];
    	 if(result!=null)
    	     for (int i=0;i<columns;i++)
    	         result[i]=getElement(0,i);
         }
     	return result;
    }
			
	public DXMat getTranspose() {
		// Transposes a clone, so this matrix is left unchanged.
		DXMat A = (DXMat) this.clone();
		if (checkMat(A))
			A.transp();
		return A;
	}

	public DXMat getDiagonal() {
		// A 3x5 matrix gives n = 3. The result has one entry per diagonal element and is n x 1,
		// because the one-argument constructor builds a column.
		int n = Math.min(numRows, numColumns);
		DXMat result = new DXMat(n);

		if (checkMat(result)) {
			for (int i = 0; i < n; i++)
				result.setElement(i,getElement(i,i));
			return result;
		} else
			return result;
	}

	public static DXMat product(DXMat A, DXMat B) {
		XMatBase C = new DXMat();
		// C starts as 1x1, and prod is left to fill it with A times B.
		XMatBase.prod(A, B, C);
		return (DXMat) C;
	}

    /**
     * Indices that fail rowColValid are ignored without any error. An occupied slot is overwritten
     * through init and an empty one gets a new copy, so the caller's value object is never stored.
     */
    public void setElement(int row, int column, DComplex value) {
        if (rowColValid(row, column))
	       if (dataBuffer[row][column] == null)
		      dataBuffer[row][column] = new DComplex(value);
	     else
	    	 dataBuffer[row][column].init(value);
        
        
	}
	
	public DComplex getElement(int row, int column) {

 	    // Always returns a new object, so callers can change it without touching the matrix.
 	    // Indices that fail rowColValid give a default-constructed DComplex.
 	    DComplex result = new DComplex();

		if (rowColValid(row, column))
			result.init(dataBuffer[row][column]);
		return result;

	}
	
	/**
	 * Maps a single index to a position the same way as getElement(int) below.
	 */
	public DComplex getVectorElement(int element) {

		DComplex result;
		if (vectorColumnBased)
			result = getElement(flatRow(element), flatCol(element));
		else
			result = getElement(0, element);

		return result;

	}

	public void setVectorElement(int element, DComplex value) {

		if (vectorColumnBased)
			setElement(flatRow(element), flatCol(element), value);
		else
			setElement(0, element, value);

	}

	public DComplex getElement(int element) {

		DComplex result;
		if (vectorColumnBased)
			result = getElement(flatRow(element), flatCol(element));
		else
			result = getElement(0, element);

		return result;

	}

	public void setElement(int element, DComplex value) {

		if (vectorColumnBased)
			setElement(flatRow(element), flatCol(element), value);
		else
			setElement(0, element, value);

	}

	public static DXMat add(DXMat a, DXMat d) {
		// When the shapes do not match, a itself is returned rather than a new matrix. Otherwise a
		// is copied and d is added to the copy element by element; for example, 1+2i plus 3-i
		// gives 4+i.
		DXMat result = a;

		if (argDimCheck(a, d)) {
			result = new DXMat(a);
			if (checkMat(result)) {
				for (int i = 0; i < a.numRows; i++) {
					for (int j = 0; j < a.numColumns; j++) {
						result.setElement(i, j, 
			         DComplex.add(result.getElement(i, j),
								d.getElement(i, j)));

					}
				}
				return result;
			} else
				return result;
		} else
			return result;
	}

	public static DXMat subtract(DXMat a, DXMat d) {
		// Follows the same pattern as add: a is returned on a shape mismatch, otherwise the result
		// is a copy of a minus d.
		DXMat result = a;

		if (argDimCheck(a, d)) {
			result = new DXMat(a);
			if (checkMat(result)) {
				for (int i = 0; i < a.numRows; i++) {
					for (int j = 0; j < a.numColumns; j++) {
						result.setElement(i, j, 
			         DComplex.subtract(result.getElement(i, j),
								d.getElement(i, j)));

					}
				}
				return result;
			} else
				return result;
		} else
			return result;
	}

	public static DXMat negate(DXMat a) {
		DXMat result = new DXMat(a);

		if (checkMat(result)) {
			for (int i = 0; i < a.numRows; i++) {
				for (int j = 0; j < a.numColumns; j++) {
					result.setElement(i, j, DComplex.negate(result.getElement(i, j)));

				}
			}
			return result;
		} else
			return result;

	}

	public static DXMat multiply(DXMat a, DXMat b) {
		// prod fills c with a times b. c is returned even when checkMat fails.
		DXMat c = new DXMat();

		if (checkMat(c))
			XMatBase.prod(a, b,c);

		return c;
	}

	public static DXMat multiply(DXMat a,DComplex b) {
		DXMat result = new DXMat(a);

		if (checkMat(result))
			result.scaleMat(b);

		return result;
	}
    
	public static DXMat multiply(DXMat a, double b) {
		DXMat result = new DXMat(a);

		if (checkMat(result))
			result.scaleMat(new DComplex(b,0));

		return result;
	}

	public static DXMat multiply(DComplex b, DXMat a) {
		DXMat result = new DXMat(a);

		if (checkMat(result))
			result.scaleMat(b);

		return result;
	}
	
	public static DXMat multiply(double b, DXMat a) {
		DXMat result = new DXMat(a);

		if (checkMat(result))
			result.scaleMat(new DComplex(b,0));

		return result;
	}

	public static DXMat divide(DXMat a, double b) {
		DXMat result = new DXMat(a);
		
		// The matrix is scaled by the reciprocal of b; b = 4 scales every element by 0.25. By Java
		// double arithmetic, b = 0 gives an infinite factor.
		DComplex scale=new DComplex(1/b,0);

		if (checkMat(result))
			result.scaleMat(scale);

		return result;
	}

	public static DXMat divide(DXMat a,DComplex b) {
		DXMat result = new DXMat(a);
	    
		// The reciprocal of b is computed once and then applied to every element through scaleMat.
		DComplex scale=DComplex.divide(1, b);
		
		if (checkMat(result))
			result.scaleMat(scale);

		return result;
	}

	public static DXMat divide(DXMat b,DXMat a) {
		// The first argument is the right-hand side, so divide(b, a) yields the x that lES_Solve
		// finds for a and b.
		DXMat result = new DXMat();

		// solves a.x = b
		if (checkMat(result))
			lES_Solve(a, b, result);
		return result;
	}

	/**
	 * Compares references only. Because the parameter is DXMat, this overloads Object.equals
	 * rather than overriding it.
	 */
	public boolean equals(DXMat obj) {
		if (this == obj) // Test for same pointer
			return true;

		return false;
	}


    public static DXMat makeRandomMatrix(int rank, boolean posdefsym)
	      {
		           DXMat result = new DXMat();
        
        
         		if(checkMat(result))
  	                 XMatBase.makeRandomMatrix(result,rank,posdefsym);
			       
		  return result;
	       }

   
	public static DXMat makeRHSFromCoefs(DXMat A)
	{
		DXMat rhs = new DXMat();
		// The two-argument form fills rhs from the coefficients of A.
		DXMat.makeRHSFromCoefs(A,rhs);
		return (rhs);
	}
	
    public static void makeRandomLEq(DXMat A, DXMat b, int rank, boolean posdefsym)
    {
    	XMatBase.makeRandomLEq(A,b,rank,posdefsym);
    }
    
	public DXMat C(int col) 
	{ 
		// Builds a numRows x 1 matrix that holds a copy of column col.
		DXMat colmat=new DXMat(numRows,1);
		if(checkMat(colmat))
	       colmat.setCol(getCol(col),0);
    
		return colmat;
    }
	
	public DXMat C(int col,int start,int num)
	{ 
		// Holds num entries of column col, starting at row start.
		DXMat colmat=new DXMat(num,1);
		if(checkMat(colmat))
	       colmat.setCol(getSubCol(col,start,num),0);
    
		return colmat;
	
	}
   
	
    public DXMat R(int row) 
    { 
		// Builds a 1 x numColumns matrix that holds a copy of row row.
		DXMat rowmat=new DXMat(1,numColumns);
		if(checkMat(rowmat))
            rowmat.setRow(getRow(row),0);
    
		return rowmat;
    }
	
	public DXMat R(int row,int start, int num)
	{ 
		// Holds num entries of row row, starting at column start.
		DXMat rowmat=new DXMat(1,num);
		if(checkMat(rowmat))
	       rowmat.setRow(getSubRow(row,start,num),0);
    
		return rowmat;
	
	}
   
	public DXMat T(){ return getTranspose();}
	
	public DComplex D()
	{ DComplex det[]=new DComplex[1];
	  // inv works on a clone so that this matrix is not inverted. On success inv leaves the
	  // determinant in det[0].
	  DXMat result=(DXMat )clone();
	  // A matrix that has no inverse has determinant 0.
	  return (result.inv(det) == 0) ? det[0] : DComplex.getZero();
	} 
	
	public DXMat I()
	{   
		// Inverts this matrix in place and returns this, not a new matrix. A nonzero code from inv
		// is recorded through processError.
		int err=invert(this);
		if(err!=0)
			processError(err);
		 	return this;
	}
	
    public static int invert(DXMat A)
    {   DComplex det[]=new DComplex[1];
        // The determinant is written into det but is not returned; only the error code is.
        int err=A.inv(det);
    	return err;
    }    
    
    public static int determinant(DXMat A,DComplex det[])
    {   
    	// Returns the code from inv, where 0 means success and det[0] then holds the determinant.
    	int err=A.inv(det);
    	return err;
    }    
    
    public DComplex determinant()
    {   DComplex det[]=new DComplex[1];
    	int err=determinant(this,det);
    	if(err!=0)
    		processError(err);
    	// A matrix that has no inverse has determinant 0.
    	return (err == 0) ? det[0] : DComplex.getZero();
    }    
    
	/**
	 * A zero code is ignored. Any other code is stored in array_error, and a MatError is built for
	 * it with this matrix.
	 */
	void processError(int error) {
		if (error != 0) {
			array_error = error;
			MatError errobj = new MatError(error, this);
			errobj.dummy();
		}

	}
	
	
}
