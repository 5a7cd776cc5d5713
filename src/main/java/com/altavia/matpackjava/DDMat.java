package com.altavia.matpackjava;

/**
 * <code>DDMat.java</code> contains the <code>DDMat</code> class. The DDMat class is used to represent a DDMatrix of <code>double</code>
 * ({@link DMatBase DMatBase} base class). 
 * 
 * <p> <code>DDMat</code> includes DDMatrix operations as well as matrix functions 
 * such as the <code>inverse</code> and <code>transpose</code>. <code>DDMat</code>
 * also includes the math solving Matrix Equations and Linear Least Squares Equations
 *  - via inheritance from the {@link DMatBase DMatBase} base class. </p>
 * 
 * <p> Refer to {@link DMatBase DMatBase} for a description of the matrix storage, row and column indexes, etc.</p>
 *  
 * 
 * 
 */

public class DDMat extends DMatBase 

{
	/** 
	 * TRUE if vectors are stored as columns, FALSE if vectors are stored as rows.
	 * 
	 */
	boolean vectorColumnBased = true;
	
	/** Pointer to the DDMatrix data.
	 * It has no initializer, which would run after the super constructor has dimensioned it.
	 */
    double[][] dataBuffer;

    public DDMat()
    {
        super();
        // Starting at 1x1 gives dataBuffer storage at once. clone and copy later resize it to the
        // shape they need.
        dimMatrix(1, 1);
    }
    
    /**
     * Returns pointer to the double data for the matrix.
     * 
     */
    public double[][] getDataBuffer()
    {
        return dataBuffer;
    }
    
    /**
     * Allocate storage for the DDMatrix.  Does *NOT* initialize the matrix elements.
     * 
     * 
     * @param rows number of rows in the matrix.
     * @param columns number of columns in the matrix.
     */
    public void dimMatrix(int rows, int columns)
    {
        rowVector = true;
        this.numRows = rows;
        this.numColumns = columns;
        // A new double array is zero-filled by Java, so every element starts at 0.0.
        // OutOfMemoryError is caught here so that a failed allocation is reported through
        // processError instead of escaping. A negative size still throws
        // NegativeArraySizeException.
        try {
        	dataBuffer = new double[numRows][numColumns];
                       
        }
        catch (OutOfMemoryError err)
        {
                dataBuffer = null;
        }
 
        if (dataBuffer == null)
        {
                // memory allocation error
                processError(MatError.NOMEM);
         
        }
    }
    
    
    /**
     * Dimension and initialize an empty matrix.  All {@link #getElement elements} in the 
     * matrix are set to zero.
     * 
     * 
     * @param rows - number of rows in the matrix.
     * @param columns - number of columns in the matrix.
     */
    public DDMat(int rows, int columns)
    {

        dimMatrix(rows, columns);
    }
    
    /**
     * Dimension a matrix and fill it from an array of triplets.
     * 
     * @param trips - the source triplets.
     * @param rows - number of rows in the matrix.
     * @param columns - number of columns in the matrix.
     */
    public DDMat(DTriplet[] trips, int rows, int columns)
    {
        // The buffer is dimensioned first, so it exists at rows x columns before fromTriplets
        // fills it.
        dimMatrix(rows, columns);
        fromTriplets(trips, rows, columns);
    }
    
    /**
     * Dimension and initialize an empty vector.  All {@link #setVectorElement vector elements} in the 
     * vector are set to zero.  Use {@link #setVectorElement setVectorElement(}) method to put
     * values into the vector.
     * 

     * @param elements - number of elements in the vector.
     */
    public DDMat(int elements)
    {
    	// The field initializer for vectorColumnBased runs before this body. As the code stands,
    	// this always makes an elements x 1 column.
    	if (vectorColumnBased) 
    		dimMatrix(elements, 1);
    	else
    		dimMatrix(1, elements);
    }
    
    /**
     * Dimension and initialize an empty vector all {@link #setVectorElement initialize vector elements} to 
     * a constant value.  Use {@link #setVectorElement setVectorElement(}) 
     * method to set individual values into the vector.
     * 
     * @param elements - number of elements in the vector.
     * @param r - value to initialize the elements with.
     */
    public DDMat(int elements, double r)
    {
    	if (vectorColumnBased) 
    		dimMatrix(elements, 1);
    	else
    		dimMatrix(1, elements);
    	// The constant is written only after dimMatrix has allocated the storage.
    	initialize(r);
    }
    
    /**
     * DDMatrix constructor initializes matrix with a source matrix.  Allocates storage for the 
     * destination matrix.
     * 
     * @param source the source matrix.
     */
    public DDMat(DDMat source)
    {
        copy(source);
    }
    
    /**
     * <code>DDMat</code> constructor initializes matrix from a matrix row or matrix column.
     * 
     * @param source the source matrix.
     */
    
        public DDMat(DDMat source, int rcflag, int rcnum)
        {
            // Nothing is copied unless source passes checkMat and getRC returns an array.
            if (checkMat(source))
            {
                double[] a = source.getRC(rcflag, rcnum);
                if (a != null) setMatrix(a);
            }
        }
        
        
        
        // initialize a matrix from a 2 dim array of doubles
        
        public DDMat(double[][] source)
            {

                setMatrix(source);
            }
            
            // initialize a matrix row or column from a 1 dim array of doubles
            
        public DDMat(double[] source)
            {
                setMatrix(source);
            }


        /**
         * <code>DDMat</code> constructor initializes a matrix from a generic matrix.
         * 
         * @param source the source matrix.
         */
        
        public DDMat(DMatBase source)
            {

                this.fromDMatBase(source);
            }
            
            
        // Static class copy method
        // Copies source matrix to dest matrix
        
            public static void copy(DMatBase dest, DMatBase src)
            {
                    
                // dest is resized to src's shape first, so its previous contents are discarded.
                // The elements are copied only when dest reports that it is OK.
                dest.dimMatrix(src.numRows, src.numColumns);
                if (dest.isOK())
                {
                    for(int i=0; i < src.numRows; i++)
                    {
                        for(int j=0; j < src.numColumns; j++)
                        {
                            dest.setElement(i,j,src.getElement(i,j));
                        }
                    }
                }

            }
            
        // Copy a 2 dim array to a DDMatrix 
        
            public static void copy(DMatBase dest, double [][] src)
            {
                // The row count comes from src.length and the column count from
                // MatSupport.getNumColumns.
                int nr = src.length;
                 int nc = MatSupport.getNumColumns(src);

                 dest.dimMatrix(nr, nc);
                 
                 if (dest.isOK())
                 {
                    for (int i=0; i< nr; i++)
                        for (int j=0; j<nc; j++)
                            dest.setElement(i,j,src[i][j]); 
                 }
            }
            
        // Copy a DDMatrix  to a 2 dim array
        //   of doubles
            
            public static void copy(double [][] dest, DMatBase src)
            {
                // Only the overlap of the two shapes is copied. dest keeps its own size and any
                // cells outside the overlap. For example, a 2x2 dest filled from a 3x3 source
                // receives the top-left 2x2.
                int nr = Math.min(dest.length, src.numRows);
                 int nc = Math.min(MatSupport.getNumColumns(dest),src.numColumns);
                  
                 if (dest != null)
                 {
                    for (int i=0; i< nr; i++)
                        for (int j=0; j<nc; j++)
                            dest[i][j] = src.getElement(i,j); 
                 }
            }
      // Copy a 2 dim array of double to another array of double
          
      
            public static void copy(double [][] dest, double [][] src)
            { 
                // As above, only the overlapping rows and columns are copied, and dest is never
                // resized.
                int nr = Math.min(dest.length, src.length);
                int nc = Math.min(MatSupport.getNumColumns(dest),MatSupport.getNumColumns(src));
                 if (dest != null)
                 {
                    for (int i=0; i< nr; i++)
                        for (int j=0; j<nc; j++)
                            dest[i][j] = src[i][j]; 
                 }
            }
            
      // Copy an array of double to another array of double
            
            public static void copy(double [] dest, double [] src)
              {
                  // Only the first min(dest.length, src.length) entries are copied.
                  int nr = Math.min(dest.length, src.length);
                 
                   if (dest != null)
                   {
                      for (int i=0; i< nr; i++)
                         dest[i] = src[i]; 
                   }
              }            
            
            

            
            /**
             * Override parent copy method - Copies source matrix to
             * this matrix.  Allocates storage for this matrix.
             * 
             * @param src the source matrix
             * 
             */
            public void copy(DMatBase src)
            {
                   // src must be a DDMat. The cast runs before checkMat, so any other DMatBase
                   // throws ClassCastException.
                   DDMat source = (DDMat) src;
            

                if (checkMat(src))
                    {
                        // dimMatrix replaces dataBuffer, so this matrix takes the source's shape
                        // and loses its old values.
                        dimMatrix(source.numRows, source.numColumns);
                                        
                        if (isOK())
                        {
                                for(int i=0; i < source.numRows; i++)
                                {
                                    for(int j=0; j < source.numColumns; j++)
                                    {
                                        dataBuffer[i][j] = src.getElement(i,j);
                                    }
                                }
                        }
                    }
        
            }
            
  
            /**
             * Returns a copy of this matrix.
             * @return a new DDMat object that matches the original.
             */
             public Object clone()
             {
            	  // The 1x1 placeholder is grown by copy to this matrix's shape.
            	  DDMat result = new DDMat();
            	  if (checkMat(result))
            		  result.copy(this);
            	  
            	  return result;
              }
            
            
            /**
             * Method to copy a 2 dim array of doubles into this DDMatrix.
             * @param source the source array of doubles
             */
            public void setMatrix(double [][] source)
            {
                   if (source != null)
                     if (isOK()) 
                     { 		  
                    	   copy(this,source);
                     } 
            }
            
    
              
            /**
             * Method to initialize matrix elements of one DDMatrix from another.  <code>
             * dataBuffer</code> must be allocated.
             * @param source the source DDMatrix.
             */
            public void setMatrix(DDMat source)
            {
                if (checkMat(source))
                    copy(source);
            }
            
            
            /**
             * Method to copy this DDMatrix into the dest matrix.  
             * @param dest the destination DDMatrix.
             */
            public void getMatrix(DDMat dest)
                {
                      dest.setMatrix(this);
                }
            
                /**
                 * Method to create an empty matrix of the same type and data type as the originating matrix.
                 * Used outside of this package to create a matrix of the same type as *this.
                 * 
                 */
            public DMatBase getCompatibleMatrix(int m, int n)
            {
                DMatBase result = new DDMat(m,n);
                return result;
            }
                
                /**
                 * Method to create an empty matrix of the same type and data type and size as the originating matrix.
                 * Used outside of this package to create a matrix of the same type as *this.
                 * 
                 */
            public DMatBase getCompatibleMatrix()
            {
                DMatBase result = new DDMat(this.numRows, this.numColumns);
                return result;
            }
            
            
            /**
             * Method to create an empty vector with n elements, of the same matrix class type as the 
             * originating matrix.
             */
            public DMatBase getCompatibleMatrix(int n)
            {
            DMatBase result = new DDMat(n);
            return result;
            }
            
            
            /**
             * Method to create a vector from an array of doubles, of the same matrix class type as the 
             * originating matrix.
             */
            public DMatBase getCompatibleMatrix(double [] source)
            {
            DMatBase result = new DDMat(source);
            return result;
            }
            
            /**
             * Method to create a matrix from a 2 dim array of doubles, of the same matrix class type as the 
             * originating matrix.
             */
            public DMatBase getCompatibleMatrix(double [][] source)
            {
            DMatBase result = new DDMat(source);
            return result;
            }
          
            /**
             * Creates a transpose of the matrix in a new DDMatrix.  The original matrix is not changed.
             * 
             *  
             */
            public DDMat getTranspose()
            {
                                    
                // The clone is transposed, so this matrix keeps its orientation and values.
                DDMat A =  (DDMat) this.clone();
                if (checkMat(A))
                    A.transp();
                return A;
                
            }
            
            /**
             * Places the values of the diagonal of the matrix in a vector.
             * 
             * @return DDMat vector that contains the diagonal values
             */
              
            public DDMat getDiagonal()
             {
            	 // The diagonal length is the smaller dimension, so a 3x5 matrix yields 3 entries.
            	 int n = Math.min(this.numRows, this.numColumns);
            	 DDMat result = new DDMat(n);
            	 if (checkMat(result))
            		 for(int i=0; i < n; i++)
            		 {
            			 result.setElement(i,this.getElement(i,i));
            		 }
                 return result; 
             }
             
            /**
             * Static class method to compute the product of two <code>DDMat</code> matrixes.  The product is defined as A.B, 
             * where A is a m x n source matrix, and B is a n x p source matrix and the result
             * is an m x p matrix.
             * 
             * @param A the source matrix
             * @param B the source matrix
         * @return the product matrix.
         */
            
    
            public static DDMat product(DDMat A, DDMat B)
            {
                // The product is filled by DMatBase.prod. Unlike multiply, this does not run
                // checkMat on the result first.
                DMatBase C =  new DDMat();
                DMatBase.prod(A,B,C);
                return (DDMat) C;
            }

            
            /**
             * <code>static</code> method to create a ranked, symmetric or unsymmetric square matrix with random elements.
             * Returns the result in a new matrix.  Actual work is done by DMatBase.
             * 
             * @param rank the rank of the matrix
         * @param posdefsym TRUE for a symmetric positive definite matrix, FALSE for any matrix
         * @return the random matrix.
         */
            
            
            public static DDMat makeRandomMatrix(int rank,boolean posdefsym)
            {
                    DDMat result = new DDMat();
            
                    if (checkMat(result))
                        DMatBase.makeRandomMatrix(result, rank, posdefsym);
                    return result;
            }
            
            /**
             * <code>static</code> method to create a ranked, symmetric or unsymmetric square matrix A and a 
             * vector b whose components are random values.
             * Returns the result in matricies A & b.  Actual work is done by DMatBase.
             * 
             * @param A output random LHS rank x rank matrix.
         * @param b output random RHS rank x 1 matrix.
         * @param rank the rank of the matrix
         * @param posdefsym TRUE for a symmetric positive definite matrix, FALSE for any matrix
         */
            
            
            public static void makeRandomLEq(DDMat A, DDMat b, int rank,boolean posdefsym)
            {
                DMatBase.makeRandomLEq(A, b, rank, posdefsym);
            }
            
            /**
             * Creates a RHS vector from the coefficient matrix A, for testing purposes.
             * Also see makeRandomLEq
             * 
             * @param A input coefficient matrix
             * 
         *@return The RHS vector.
         */
            
            public static DDMat makeRHSFromCoefs(DDMat A) 
            {
                 DDMat b = new DDMat();
                 // b starts as a 1x1 placeholder, and the two-argument overload fills it from A.
                 makeRHSFromCoefs(A,b);
                 return b;
            }


            /**
             * Converts the row or column matrix matrix to a single vector.
             * @return maxtrix converted to a row or column vector 
             */
                public double[] getVector()
                {
                    // This reads dataBuffer directly and skips the index checks. With
                    // vectorColumnBased true it returns every element in flat-index order, so a
                    // 3x2 matrix yields its first column and then its second.
                    int columns = MatSupport.getNumColumns(dataBuffer);
                    int rows = dataBuffer.length;
                    double result[] = (double[]) null;
                    
                    if (vectorColumnBased)
                    { 
                    	result = new double [rows * columns];
                    	if (result != null)  
                        {
                            for (int i = 0; i < result.length; i++)
                                result[i] = dataBuffer[flatRow(i)][flatCol(i)];

                        }
                    }
                    else
                    {
                    	result = new double [columns];
                        if (result != null)  
                        {
                            for (int i = 0; i < columns; i++)
                                result[i] = dataBuffer[0][i];
                        }
                    }
                    return result;
             }
                    
               /**
                * Sets a matrix element specified in row and column.  Validates the row & column
                * entries.
                * @param row The row number of the row element - [0, rows - 1].
                * @param column The column number of the element - [0, columns - 1].
            	* @param value The value of the row column element.  
                * 
                */
                public void setElement(int row, int column, double value)
                {
                    // Indices that rowColValid rejects leave the matrix unchanged and throw no
                    // exception.
                    if ( rowColValid(row, column))
                        dataBuffer[row][column] = value;
                }
                
                
                /**
                 * Gets a matrix element specified in row and column.  Validates the row & column
                 * entries; returns 0.0 if they are invalid.
                 * @param row The row number of the row element - [0, rows - 1].
                 * @param column The column number of the element - [0, columns - 1].
                 * 
                 */
                public double getElement(int row, int column)
                {
                        double result = 0.0;
                        
                        // A rejected index reads as 0.0, which cannot be told apart from a stored
                        // zero.
                        if ( rowColValid(row, column))
                  result = dataBuffer[row][column];
                        
                        return result;
                }
                
                
               /**
                * Gets a vector element.  Validates the specified entry.
                * @param element The index of the vector element.
                * 
                * 
                */
                public double getVectorElement(int element)
                {
                   // For a column vector, the index maps to (element, 0), so element 2 reads row 2
                   // of column 0; see flatRow for a matrix.
                   double result = ((vectorColumnBased) ? getElement(flatRow(element),flatCol(element)) : getElement(0,element));
                   return result;
                }
                
                
                /**
                 * Sets a vector element.  Validates the specified entry.
                 * @param element The index of the vector element.
                 * @param value The value to set in the vector.
                 * 
                 */
                 public void setVectorElement(int element, double value)
                 {
                    if (vectorColumnBased) 
                		setElement(flatRow(element),flatCol(element),value);
                	else 
                		setElement(0,element, value);
                 }
                 
                 /**
                  * Gets a vector element.  Validates the specified entry.
                  * @param element The index of the vector element.
                  * 
                  */
                  public double getElement(int element)
                  {
                	 double result =   ((vectorColumnBased) ? getElement(flatRow(element),flatCol(element)) : getElement(0,element));
                     return result;
     
                  }
                  
                  /**
                   * Sets a vector element.  Validates the specified entry.
                   * @param element The index of the vector element.
                   * @param value The value to set in the vector.
                   * 
                   */
                   public void setElement(int element,double value)
                   {
                     if (vectorColumnBased) 
                 		setElement(flatRow(element),flatCol(element),value);
                 	 else 
                 		setElement(0,element, value);
                   }    
                   
        /**
         * Static class method to perform addition of two <code>DDMat</code> matrixes.  Addition is defined as A + B, 
         * where A is a m x n source matrix, and B is a m x n source matrix and the result is a new m x n matrix.
         * If the dimensions do not match, <code>a</code> is returned.
         * @param a the source matrix.
         * @param d the source matrix.
         * @return returns the result of the matrix addition with the same dimensions of the two input arguments.
         */
            
             
             public static DDMat add(DDMat a, DDMat d)
             {
                  // When the dimensions do not match, a itself is returned, not a copy. Writing to
                  // that result therefore changes a.
                  DDMat result = a;

                  if (argDimCheck(a,d))
                  {
                        // Copying a gives the result a's shape and values, and d's elements are
                        // then added in place.
                        result = new DDMat(a);
                        
                        if (checkMat(result))
                    {
                     for (int i = 0; i < a.numRows; i++)
                        for (int j = 0; j < a.numColumns; j++)
                        result.setElement(i,j, result.getElement(i,j) + d.getElement(i,j));
                    }  
               }
                  return result;
             }

             
             /**
              * Static class method to perform subtraction of two <code>DDMat</code> matrixes.  Subtraction is defined as A - B, 
              * where A is a m x n source matrix, and B is a m x n source matrix and the result is a new m x n matrix.
              * If the dimensions do not match, <code>a</code> is returned.
              * @param a the source matrix.
              * @param d the source matrix.
              * @return returns the result of the matrix subtraction with the same dimensions of the two input arguments.
              */
              
              public static DDMat subtraction(DDMat a, DDMat d) 
              {
            	  // When the dimensions do not match, a itself is returned, not a copy. Writing to
            	  // that result changes a.
            	  DDMat result = a;
            	   
                   if (argDimCheck(a,d))
              	 	{
                         result = new DDMat(a);
                          
                         if (checkMat(result))
               	 		{
                        	 for (int i = 0; i < a.numRows; i++)
                        		 for (int j = 0; j < a.numColumns; j++)
                        			 result.setElement(i,j, result.getElement(i,j) - d.getElement(i,j));
               	 		}  
              	 	}
                   return result;
              }  	  
            	  
              
          	/**
             * Static class method to perform <code>DDMat</code> matrix negation, defined as - A, 
             * where A is a m x n source matrix.  The result is a new matrix.
             * @param a the source matrix.
             * @return returns the result of the matrix negation.
             */
            public static DDMat negate(DDMat a)
            {
           	 	// Zero entries become -0.0 under IEEE negation.
           	 	DDMat result = new DDMat(a);
           	 	if (checkMat(result))
           	 	{
	           	 	for (int i = 0; i < a.numRows; i++)
	           		 	for (int j = 0; j < a.numColumns; j++)
	           			 result.setElement(i,j, -result.getElement(i,j));
           	 	}
           	 	return result;
            }
            
            /**
             * Static class method to perform DDMat matrix multiplication of two matrixes.  Multiplication is defined as A * B, 
             * where A is a m x n source matrix, and B is a n x p source matrix and the result is an m x p matrix.
             * @param a the source matrix.
             * @param b the source matrix.
             * @return returns the result of the DDMatrix multiplication.
             */
            
            
            public static DDMat multiply(DDMat a, DDMat b) 
            {
            	DDMat c = new DDMat();
            	if (checkMat(c))
            		DMatBase.prod(a, b, c);
            	return c;
            }
            
            
            /**
             * Static class method to multiply every element of a DDMat matrix by a scalar.
             * @param a the source DDMatrix.
             * @param b the scalar.
             * @return returns the result of the DDMatrix multiplication.
             */
            
            public static DDMat multiply(DDMat a, double b)
            {
            	DDMat result = new DDMat(a);
            	if (checkMat(result))
            		result.scaleMat(b);
            	return result;
            }
            
            /**
             * Static class method to multiply every element of a DDMat matrix by a scalar.
             * @param b the scalar.
             * @param a the source DDMatrix.
             * @return returns the result of the DDMatrix multiplication.
             */
            
            public static DDMat multiply(double b,  DDMat a)
            {
            	DDMat result = new DDMat(a);
            	if (checkMat(result))
            		result.scaleMat(b);
            	return result;
            }
            
            
            /**
             * Static class method to perform DDMat matrix division by a real scalar.  Division is defined as A / B, 
             * where A is a m x n source matrix, and B is a real scalar all components are divided by B.
             * @param a the source matrix.
             * @param b the source scalar.
             * @return returns the result of the DDMatrix division.
             */
            
            
            public static DDMat divide(DDMat a, double b)
            {
            	DDMat result = new DDMat(a);
            	// This scales by the reciprocal, so b = 4 multiplies every element by 0.25. A b of
            	// 0 makes the factor Infinity.
            	if (checkMat(result))
            		result.scaleMat(1/b);
            	return result;
            }
            
            /**
             * Static class method to solve the linear equation system A.x = b. 
             * b is a m x 1 source vector, and A is a mxn coefficient matrix. 
             * Returns the result in a <code>DDMat</code> vector.
             * @param b the source vector.
             * @param a the source matrix. 
             * @return returns the solution vector.
             */
            
            public static DDMat divide(DDMat b,  DDMat a)
            {
            	// The argument order is reversed from the notation: the first argument is the
            	// right-hand side b, the second is the coefficient matrix a. The solution of a.x =
            	// b goes into result.
            	DDMat result = new DDMat();
            	if (checkMat(result))
            		lES_Solve(a,b,result);
            	return result;
            	}
            
 
            /**
        	 * Returns the specified column as a new column matrix.
        	 * 
        	 * 
        	 * @param col the specified column
        	 */
        	public  DDMat C(int col)
        	{
        		DDMat colmat = new DDMat(this.numRows, 1);	// Must create new matrix, can't return a reference to the oject, ie space is allocated & values copied
        		if (checkMat(colmat))
        			colmat.setCol(this.getCol(col),0);
        		return colmat;
        	}
        	
        	/**
        	 * Returns part of the specified column as a new column matrix.
        	 * 
        	 * @param col the specified column
        	 * @param startrow the start of the column data
        	 * @param nrows the number of elements taken from the column.
        	 * 
        	 */
        	 
        	public DDMat C(int col, int startrow, int nrows)
        	{
        		// The result has nrows rows no matter how many rows this matrix has.
        		DDMat colmat = new DDMat(nrows, 1); // Must create new matrix, can't return a reference to the oject, ie space is allocated & values copied
        		if (checkMat(colmat))
        			colmat.setCol(this.getSubCol(col,startrow,nrows),0);
        		return colmat;
       }
        	
        	/**
        	 * Returns the specified row as a new row matrix.
        	 * 
        	 * 
        	 * @param row the specified row
        	 */
        	
        	public DDMat R(int row)
        	{
        		DDMat rowmat = new DDMat(1,this.numColumns); // Must create new matrix, can't return a reference to the oject, ie space is allocated & values copied
        		if (checkMat(rowmat))
        			rowmat.setRow(this.getRow(row),0);
        		return rowmat;
        	}
        	
        	/**
        	 * Returns part of the specified row as a new row matrix.
        	 * 
        	 * 
        	 * @param row the specified row
        	 * @param startcol the start of the row data
        	 * @param ncols the number of elements taken from the row.
        	 */
        	public DDMat R(int row, int startcol, int ncols)
        	{
        		DDMat rowmat = new DDMat(1,ncols); // Must create new matrix, can't return a reference to the oject, ie space is allocated & values copied
        		if (checkMat(rowmat))
	        		rowmat.setRow(this.getSubRow(row,startcol,ncols),0);
        		return rowmat;
        	}
        	 
        	/**
        	 * Accesses the transpose matrix of the source matrix.   A separate matrix result is 
        	 * created and returned.
        	 * 
        	 * 
        	 */
        	 public DDMat T()
        	 {
        		 return this.getTranspose(); 
        	 }

             /**
             * Returns the determinant of the matrix, computed while inverting a copy of it.
             * 
             */
             public double D()
             {
             	// The one-element array is an out-parameter through which inv hands back the
             	// determinant.
             	double[] det = new double[1];
             	// The inverse is computed on a clone, so this matrix keeps its values.
             	DDMat result = (DDMat) this.clone();
             	// Force the inverse to be calculated; a matrix that has none has determinant 0.
             	return (result.inv(det) == 0) ? det[0] : 0.0;
             }
             
 
       	 
       	 /**
       		 * Accesses the inverse matrix of the source matrix.   A separate matrix result is 
       		 * created and returned.
       		 * 
       		 * 
       		 */
       	 public DDMat I()
       	 {
       		 DDMat A =  (DDMat) this.clone();
       		 
       		// invert works on the clone. A nonzero code is passed to A's processError, and A is
       		// still returned carrying it.
       		int err = invert(A);
       		 
       		if (err != 0)
       			 A.processError(err);
       		 
       		 return A;
       	 }
       	 
       	public static int invert(DDMat A)
       	{
       		double[] det = new double[1];
       		
       		// The determinant written into det is discarded here; only inv's error code is
       		// returned.
       		int err = A.inv(det);
       		return err;
       	}
       	
       	/**
       	 * Returns the determinant of <code>DDMat</code> <code>A</code>.
       	 * 
       	 * @param A 
       	 * @return det, determinant of the DDMatrix 
       	 */
       
      	public static double determinant(DDMat A) 
       	{
       		double result = A.determinant();
       		return result;
       	}
       	
       	public  double determinant() 
       	{
       		double det = 0.0;
       		// The work is done on a clone, so this matrix keeps its values. Only the determinant
       		// that inv writes is returned, or 0 when the matrix has no inverse.
       		DDMat A =  (DDMat) this.clone();
       		double[] detResult = new double[1];
       		if (A.inv(detResult) == 0)
       			det = detResult[0];
       		return det;
       	}
       	
        
        void processError( int error)
        {
         // Generate a report if array error
                  
                array_error = error;
                // Every call stores the code in array_error, including 0. A MatError is built only
                // for a nonzero code.
                if (error != 0)
                {
                        MatError errobj = new MatError(error,this);
                        errobj.dummy();
                }
        }
        
       	
  
}
