package com.altavia.matpackjava;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * This is the abstract base class for the double matrix datatypes.
 */
public abstract class DMatBase extends MatBase
{
    /**
     * DMatBase constructor
     */
    public DMatBase()
    {
        // A new matrix starts as 1x1 rather than empty.
        dimMatrix(1,1);
    }

    /**
     * Copy a double matrix.
     * @param  source the DMatBase source matrix
     */
    public void fromDMatBase(DMatBase source)
    {
        // The size is set before any copying. Columns are then copied one at a time through getCol
        // and setCol.
        dimMatrix(source.numRows,source.numColumns);
        if (isOK())
        {
            double [] colel = (double[]) null;
            for(int i=0;i<numColumns;i++)
            {
                colel = source.getCol(i);
                setCol(colel,i);
            }
        }
    }

    /**
     * Set a matrix from a double array. 
     * @param source the double[][] source matrix
     */
    public void setMatrix(double[][] source)
    {
        int columns = MatSupport.getNumColumns(source);
        int rows = source.length;
        dimMatrix(rows,columns);

        if (isOK())
        {
            for(int i=0;i<rows;i++)
            {
                for(int j=0;j<columns;j++)
                {
                    setElement(i,j,source[i][j]);
                }
            }
        }
    }


    /**
     * Set a vector from a double array. 
     * @param source the double[] source vector
     */
    public void setMatrix(double[] source)
    {
        // A one-dimensional array becomes a column vector of count rows by 1.
        int count = source.length;
        dimMatrix(count,1);
        if (isOK()) 
        {
            for(int i=0;i<count;i++)
                setElement(i,0,source[i]);
        }
    }

    /**
     * Set a DMatBase from a DTriplet array of the sparse, non-zero matrix elements.
     * @param triplets the sparse matrix lement array
     * @param m is the number of rows
     * @param n is the number of columns
     */
    public void fromTriplets(DTriplet[] triplets,int m,int n)
    {
        int elements = triplets.length;  // number of elements in triplet matrix
        dimMatrix(m,n);  // size recipient matrix

        if (isOK())
        {
            for(int i=0;i<elements;i++)
            {
                DTriplet trip = triplets[i];
                // Triplets are applied in array order, so a duplicate position keeps the value of
                // the last one.
                setElement(trip.r,trip.c,trip.x);
            }
        }
    }

    /**
     * Get a DTriplet array of the sparse, non-zero matrix elements.
     * @return the sparse matrix lement array
     */
    public DTriplet[] getTriplets()
    {
        // The array is sized by getNumNonZeroEl, and the fill loop uses the same isNonZero test.
        // The two counts therefore always agree and every slot is filled.
        DTriplet[] result = new DTriplet[getNumNonZeroEl()];  //allocate sparse array
        int counter=0;
        if (result != null)
        {
            for(int i=0;i<numRows;i++)
            {
                for(int j=0;j<numColumns;j++)
                {
                    // Elements with magnitude at or below small_number are left out, so tiny
                    // values do not survive a round trip through triplets.
                    if(isNonZero(i,j))  // is matrix element non-zero?
                    {
                        double v = getElement(i,j);
                        result[counter++] = new DTriplet(i,j,v);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Get the double matrix.
     * @return the double[][] source matrix
     */
    public double[][] getMatrix()
    {
        double[][] result = new double[numRows][numColumns];

        if (result != null)
        {
            for(int i=0;i<numRows;i++)
            {
                for(int j=0;j<numColumns;j++)
                {
                    double v = getElement(i,j);
                    result[i][j] = v;
                }
            }
        }
        return result;
    }

    /**
     * Get the double  matrix diagonal.
     * @param  result the returned DMatbase
     */
    public void getDiagonal(DMatBase result)
    {
        // The diagonal of a non-square matrix has min(rows, columns) entries, so a 3x5 matrix
        // gives 3.
        int n =  Math.min(numRows,numColumns);
        result.resize(n);
        if (checkMat(result))
        {
            for(int i=0;i<n;i++)
            {
                result.setElement(i,getElement(i,i));
            }
        }    
    }


    /**
     * Get a column from a double matrix.
     * @param column the column index (0,1,,...)
     * @return the copy of the column vector
     */
    public double[] getCol(int column)
    {
        double [] result = (double[]) null;
        if (colValid(column))
        {
            result = new double[numRows];
            if (result != null)
            {
                for(int i=0;i<numRows;i++)
                    result[i] = getElement(i,column);
            }
        }
        return result;
    }

    /**
     * Store a row vector into a double matrix.
     * @param source the row vector to be stored
     * @param row the row index (0,1,,...)
     */
    public void setRow(double[] source,int row)
    {
        setSubRow(source,row,0,numColumns);
    }

    /**
     * Get a row from a double matrix.
     * @param row the row index (0,1,,...)
     * @return the copy of the row vector, null if row invalid
     */
    public double[] getRow(int row)
    {
        double [] result = (double[]) null;
        if (rowValid(row))
        {
            result = new double[numColumns];
            if (result != null)
            {
                for(int j=0;j<numColumns;j++)
                    result[j] = getElement(row,j);
            }
        }
        return result;
    }

    /**
     * Put a subrow into the matrix 
     * @param source the row vector to store
     * @param row row index of the source row to store into 
     * @param start index offset along destination row in the this matrix
     * @param num number of elements to store
     */
    public void setSubRow(double[] source,int row,int start,int num)
    {
        if (rowValid(row))
        {
            // num is clamped twice: first to the source length, then to the room left after start.
            // With 5 columns, start 3 and num 4, only 2 elements are written. A start past the
            // last column makes num negative and nothing is written.
            num = Math.min(source.length,num);
            num = Math.min(numColumns-start,num);
            for (int i=0;i<num;i++)
            {
                setElement(row,start+i,source[i]);
            }
        }
    }

    /**
     * Put a subcolumn into the matrix 
     * @param source the column vector to store
     * @param column column index of the destination col to store into               
     * @param start index offset along destination column
     * @param num number of elements to store
     */
    public void setSubCol(double[] source,int column,int start,int num)
    {
        if (colValid(column))
        {
            // Same clamping as setSubRow, but against the number of rows.
            num=Math.min(source.length,num);
            num = Math.min(numRows-start,num);
            for (int i=0;i<num;i++)
            {
                setElement(start+i,column,source[i]);
            }
        }
    }

    /**
     * Get a subrow from the matrix
     * @param row index of the row to be read from
     * @param start index offset along the row
     * @param num number of elements to read
     * @return a subrow vector, null if row invalid
     */
    public double[] getSubRow(int row,int start,int num)
    {
        double [] dest = (double[]) null;
        if (rowValid(row))
        {
            // The returned array holds only the clamped count. With 5 columns, start 3 and num 4
            // it has length 2, so callers must not assume num entries.
            num = Math.min(numColumns-start,num);
            dest = new double[num];
            if (dest != null)
            {
                for (int i=0;i<num;i++)
                {
                    dest[i]=getElement(row,start+i);
                }
            }
        }
        return dest;
    }

    /**
     * Get a row/column vector from a double matrix
     * @param rcflag indicates row/column vector operations (1 selects a column)
     * @param rc index of the row/column to be accessed
     * @return the row/column vector
     */
    public double[] getRC(int rcflag,int rc)
    {
        // Flag value 1 selects a column; every other value, not just 0, selects a row. The same
        // rule holds in all the RC helpers.
        if (rcflag == 1)
            return getCol(rc);
        else 
            return getRow(rc);
    }

    /**
     * Get a subcolumn from the matrix
     * @param column index of the destination col to be read from 
     * @param start index offset along destination column
     * @param num number of elements to read
     * @return a subcolumn vector
     */
    public double[] getSubCol(int column,int start,int num)
    {
        double [] dest = (double[]) null;
        num = Math.min(numRows-start,num);
        if (colValid(column))
        {
            dest = new double[num];
            if (dest != null)
            {
                for (int i=0;i<num;i++)
                {
                    dest[i]=getElement(start+i,column);
                }
            }
        }
        return dest;
    }

    /**
     * Get a subrow/subcolumn from the matrix
     * @param rcflag indicates row/column vector operations 
     * @param rc index of the row or column
     * @param start index offset along destination row or column 
     * @param num number of elements to read
     * @return a subrow/subcolumn vector
     */
    public double[] getSubRC(int rcflag,int rc,int start,int num)
    {
        if (rcflag == 1)
            return getSubCol(rc,start,num);
        else 
            return getSubRow(rc,start,num);
    }


    /**
     * Store a column vector into a double matrix
     * @param source the column vector to store
     * @param column column index of the destination col to store to 
     */
    public void setCol(double[] source,int column)
    {
        setSubCol(source,column,0,numRows);
    }

    /**
     * Store a row/column vector into a double matrix.
     * @param source the row/column vector to be stored
     * @param rcflag flag indicates row/column vector operations 
     * @param rc row or column index where the vector is to be stored.
     */
    public void setRC(double[] source,int rcflag,int rc)
    {
        if (rcflag == 1)
            setCol(source,rc);
        else 
            setRow(source,rc);
    }

    /**
     * Store a row/column subvector into a double matrix.
     * @param source the column source to store into 
     * @param rcflag flag indicates row/column vector operations
     * @param rc index offset along destination row in this matrix                      
     * @param start index offset along destination column
     * @param num number of elements to store
     */
    public void setSubRC(double[] source,int rcflag,int rc,int start,int num)
    {
        if (rcflag == 1)
            setSubCol(source,rc,start,num);
        else 
            setSubRow(source,rc,start,num);
    }

    /**
     *Swap two matrix columns.
     *@param el1 the first column.
     *@param el2 the second column.
     */
    public void swapCols(int el1,int el2)
    {
        if (colValid(el1) && colValid(el2))
            for(int i=0;i<numRows;i++)
            {
                double temp = getElement(i,el2);
                setElement(i,el2,getElement(i,el1));
                setElement(i,el1,temp);
            }
    }

    //static utility implementation*****************************************************************************

    static void swapCols(double[][] mat,int el1,int el2)
    {
        // The swap happens only when both indices lie in 0 to columns-1; otherwise the array is
        // left untouched.
        if(MatSupport.checkRange(0,MatSupport.getNumColumns(mat)-1,el1) && MatSupport.checkRange(0,MatSupport.getNumColumns(mat)-1,el2))
            for(int i=0;i<mat.length;i++)
            {
                double temp = mat[i][el2];
                mat[i][el2] = mat[i][el1];
                mat[i][el1] = temp;
            }
    }

    /**
     *Swap two matrix rows.
     *@param el1 the first row.
     *@param el2 the second row.
     */
    public void swapRows(int el1,int el2)
    {
        if(rowValid(el1) && rowValid(el2))
            for(int i=0;i<numColumns;i++)
            {
                double temp = getElement(el2,i);
                setElement(el2,i,getElement(el1,i));
                setElement(el1,i,temp);
            }

    }

    //static utility implementation*****************************************************************************

    static void swapRows(double[][] mat,int el1,int el2)
    {
        if(MatSupport.checkRange(0,mat.length-1,el1) && MatSupport.checkRange(0,mat.length-1,el2))
            for(int i=0;i<MatSupport.getNumColumns(mat);i++)
            {
                double temp = mat[el2][i];
                mat[el2][i] = mat[el1][i];
                mat[el1][i] = temp;
            }
    }

    //static utility implementation*****************************************************************************

    static void scaleRow(double[][] mat,int r,double v)
    {
        // An out-of-range row index leaves the array unchanged.
        if((r>=0) && (r<mat.length))
            for(int j=0;j<MatSupport.getNumColumns(mat);j++)
                mat[r][j] = mat[r][j]*v;
    }

    /**
     * multiply the elements of a row vector by 
     * @param r index of the row
     * @param v value to multiply row vector by 
     */
    public void scaleRow(int r,double v)
    {
        if(rowValid(r))
            for(int j=0;j<numColumns;j++)
                setElement(r,j,this.getElement(r,j)*v);
    }

    //static utility implementation*****************************************************************************

    static void scaleCol(double[][] mat,int c,double v)
    {
        if((c>=0) && (c<MatSupport.getNumColumns(mat)))
            for(int i=0;i<mat.length;i++)
                mat[i][c] = mat[i][c]*v;
    }

    /**
     * multiply the elements of a column vector by 
     * @param c index of the column
     * @param v value to multiply col vector by 
     */
    public void scaleCol(int c,double v)
    {
        if(colValid(c))
            for(int i=0;i<numRows;i++)
                setElement(i,c,this.getElement(i,c)*v);
    }

    //static utility implementation*****************************************************************************

    static void scaleMat(double[][] mat,double v)
    {
        for(int i=0;i<mat.length;i++)
            for(int j=0;j<MatSupport.getNumColumns(mat);j++)
                mat[i][j] *= v;
    }

    /**
     * multiply elements of a matrix by a value
     * @param v value to mult. matrix by
     */
    public void scaleMat(double v)
    {
        for(int i=0;i<numRows;i++)
            for(int j=0;j<numColumns;j++)
                setElement(i,j,this.getElement(i,j)*v);
    }

    /**
     * add a value to the elements of a row vector 
     * @param r index of the row
     * @param v value to add to the row vector 
     */
    public void addConstRow(int r,double v)
    {
        if(rowValid(r))
            for(int i=0;i<numColumns;i++)
                setElement(r,i,this.getElement(r,i)+v);
    }

    /**
     * add a value to the elements of a column vector 
     * @param c index of the column
     * @param v value to add to the column vector 
     */
    public void addConstCol(int c,double v)
    {
        if(colValid(c))
            for(int i=0;i<numRows;i++)
                setElement(i,c,this.getElement(i,c)+v);
    }

    /**
     * estimate of the matrix condition number using the infinity-norm
     * @param invmat a previously computed, inverse of <TT>this</TT> matrix
     * @return the matrix condition number to test the sensitivity of a linear equation
     * <TT>Ax=b</TT>
     */
    public double condNum(DMatBase invmat)    // compute condition number
    {
        double norm1 = 0.0;
        double norm2 = 0.0;
        norm1 = normInf(); 
        // A supplied inverse is used when it checks out and is non-empty. Otherwise a clone of
        // this matrix is inverted, so this matrix itself is not changed.
        if (checkMat(invmat) && invmat.numRows > 0)
            norm2 = invmat.normInf();
        else
        {
            DMatBase imat = (DMatBase)(clone());
            if (!checkMat(imat))
                return(1e15);
            // inv writes the determinant into element 0 of this one-element array; it is not used
            // here. A matrix that has no inverse gives 1e15.
            double [] det = new double[1];
            if (imat.inv(det) != 0)
                return(1e15);
            norm2 = imat.normInf();
        }
        // The infinity-norm condition number is ||A|| * ||A^-1||. Values far above 1 mean Ax=b is
        // sensitive to small changes in b.
        return(norm1*norm2);
    }

    //static utility implementation***************************************************************

    /**
     * Computes the 1-norm of a vector
     * @param v the input vector
     * @return the 1-norm of the vector
     */
    static double vNorm1( double[] v)
    {

        double result = 0.0;
        // A null vector gives 0.
        if (v != null)
        {
            for(int i=0;i<v.length;i++)
            {
                result = result + Math.abs(v[i]);
            }
        }
        return(result);
    }


    //static utility implementation***************************************************************

    /**
     * Computes the 2-norm of a vector
     * @param v the input vector
     * @return the 2-norm of the vector
     */
    static double vNorm2( double[] v)
    {

        double result = 0.0;
        double temp = 0.0;
        if (v != null)
        {
            for(int i=0;i<v.length;i++)
            {
                temp = Math.abs(v[i]);
                result = result + temp*temp;
            }
            result = Math.sqrt(result);
        }

        return(result);
    }

    //static utility implementation***************************************************************

    /**
     * Computes the infinity-norm of a vector
     * @param v the input vector
     * @return the infinity-norm of the vector
     */
    static double vNormInf( double[] v)
    {

        // A null or empty vector returns 0.
        double result = 0.0;
        double temp = 0.0;
        if (v != null)
        {
            for(int i=0;i<v.length;i++)
            {
                temp = Math.abs(v[i]);
                if(temp > result)
                    result = temp;
            }
        }
        return(result);
    }



    //static utility implementation***************************************************************

    /**
     * Computes the 1-norm of a matrix
     * @param m the input matrix
     * @return the matrix norm
     */
    static double mNorm1( double[][] m)
    {

        double result = 0.0;
        double temp;
        int nr = m.length;
        int nc  = MatSupport.getNumColumns(m);
        if (m != null)
        {
            double[] column = new double[nr];
            for(int j=0;j<nc;j++){
                for(int i=0;i<nr;i++)
                {
                    column[i] = m[i][j];
                }
                // The 1-norm is the largest absolute column sum. For [[1,-2],[3,4]] the column
                // sums are 4 and 6, so the norm is 6.
                temp = vNorm1(column);
                if(temp > result)
                    result = temp;
            }
        }
        return(result);
    }


    //static utility implementation***************************************************************

    /**
     * Computes the 2-norm of a matrix
     * @param m the input matrix
     * @return the matrix norm
     */
    static double mNorm2( double[][] m)
    {

        double result = 0.0;
        double temp = 0.0;
        int nr = m.length;
        int nc  = MatSupport.getNumColumns(m);
        if (m != null)
        {
            for(int j=0;j<nc;j++){
                for(int i=0;i<nr;i++)
                {
                    temp = Math.abs(m[i][j]);
                    result = result + temp*temp;
                }
            }
            result = Math.sqrt(result);
        }

        return(result);
    }


    //static utility implementation***************************************************************

    /**
     * Computes the infinity-norm of a matrix, which is the maximum
     * absolute row sum.
     * @param m the input matrix
     * @return the matrix norm
     */
    static double mNormInf( double[][] m)
    {

        double result = 0.0;
        double temp;
        int nr = m.length;
        int nc  = MatSupport.getNumColumns(m);
        if (m != null)
        {
            double[] row = new double[nc];
            for(int i=0;i<nr;i++)
            {
                for(int j=0;j<nc;j++){
                    row[j] = m[i][j];
                }
                // The infinity norm is the largest absolute row sum. For [[1,-2],[3,4]] the row
                // sums are 3 and 7, so the norm is 7.
                temp = vNorm1(row);
                if(temp > result)
                    result = temp;
            }
        }
        return(result);
    }

    /**
     * Computes the 1-norm of a matrix, which is the maximum absolute
     * column sum.
     * @return the matrix norm
     */
    public double norm1()
    {
        double norm = 0.0;
        if (isOK()) 
            norm = mNorm1(getMatrix());
        return(norm);
    }

    /**
     * Computes the 2-norm of a matrix, which is the square root of the
     * sum of the squares of all the elements.
     * @return the matrix norm
     */
    public double norm2()
    {
        double norm = 0.0;
        if (isOK())
            norm = mNorm2(getMatrix());
        return(norm);
    }

    /**
     * Computes the infinity-norm of a matrix, which is the maximum
     * absolute row sum.
     * @return the matrix norm
     */
    public double normInf()
    {
        double norm = 0.0;
        if (isOK())
            norm = mNormInf(getMatrix());
        return(norm);
    }

    /**
     * Selects the norm to be used for the matrix
     * @param norm_type defines the norm. 0: NORM_1,1: NORM_2,
     * 2: NORM_INF
     * @return specified norm of a matrix
     */
    public double norm(int norm_type)
    {
        double result = 0.0;
        // 0 selects the 1-norm, 1 the 2-norm, 2 the infinity norm and 3 the Frobenius norm, which
        // is the 2-norm here. Any other value returns 0 and records no error.
        switch(norm_type)
        {
                case NORM_TYPE_NORM1:
                    result = norm1();
                    break;
                case NORM_TYPE_NORM2:
                    result = norm2();
                    break;
                case NORM_TYPE_NORM_INF:
                    result = normInf();
                    break;
                case NORM_TYPE_NORM_FR:
                    result = norm2();
                    break;
                default:
                    result = 0.0;
                    break;
                }
                return(result);
            }

    /**
     * product of two DMatBase matrices
     * @param A input matrix
     * @param B input matrix
     * @param C output matrix  C=AB
     */
    public static void prod(DMatBase A, DMatBase B, DMatBase C)
    {

        int error = 0; 
        double[] V1 = (double[])null;
        double[] V2 = (double[])null;

        // The product is built in a separate temporary and copied into C at the end. This lets C
        // be the same object as A or B without corrupting inputs that are still being read.
        DDMat temp = new DDMat();

        if(checkMat(A) && checkMat(B) && checkMat(C)){
            // Error 10 marks incompatible shapes and error 4 an invalid operand. A is m x k and B
            // must be k x n, which gives an m x n result.
            if(A.numColumns != B.numRows){
                error = MatError.INVALID_ARG_DIM;
            }
            else{
                temp.resize(A.numRows,B.numColumns);
                if(checkMat(temp)){
                    for(int i=0;i<A.numRows;i++)
                    {
                        V1 = A.getRow(i);
                        if (V1 != null)
                        {
                            for(int j=0;j<B.numColumns;j++)
                            {
                                V2 =  B.getCol(j);
                                if (V2 != null)
                                {
                                    temp.setElement(i,j,dotProd(V1,V2));
                                }
                            }
                        }
                    }
                    C.fromDMatBase(temp);
                }
                else error = MatError.NOMEM;
            }
        }
        else
            error = MatError.NULLMAT;
        staticProcessError(error);
    }

    /**
     * sum of two DMatBase matrices
     * @param A input matrix
     * @param B input matrix
     * @param C output matrix  C=A+B
     */
    public static void add(DMatBase A, DMatBase B, DMatBase C)
    {

        int error = 0; 
        // As in prod, the sum goes into a temporary first, so C may alias A or B.
        DDMat temp = new DDMat();

        if(checkMat(A) && checkMat(B) && checkMat(C)){
            if((A.numColumns != B.numColumns) || (A.numRows != B.numRows))
                error = MatError.INVALID_ARG_DIM;
            else{
                temp.resize(A.numRows,A.numColumns);
                if(checkMat(temp))
                {
                    for(int i=0;i<A.numRows;i++)
                        for(int j=0;j<A.numColumns;j++)
                            temp.setElement(i,j,A.getElement(i,j)+B.getElement(i,j));
                    C.fromDMatBase(temp);
                }
                else error = MatError.NOMEM;
            }
        }
        else
            error = MatError.NULLMAT;
        staticProcessError(error);
    }


    //static utility implementation*********************************************************************

    static double dotProd(double[] arg1,double[] arg2)
    {
        int error = 0;
        double sum = 0.0;
        if((arg1 != null) && (arg2 != null))
        {
            // Only the first min(length) entries are multiplied, so a longer vector's tail is
            // ignored. A null argument returns 0 with error 4.
            int num = Math.min(arg1.length,arg2.length);
            for(int j=0;j<num;j++)
                sum += arg1[j]*arg2[j];
        }
        else error = MatError.NULLMAT;
        staticProcessError(error);
        return(sum);
    } 

    //static utility implementation*********************************************************************

    static int rowSaxpy(double[][] arg1,int r1,double[][] arg2,int r2,double[][] dest,int r3,double alphax,int start,int num)
    {
        int error = 0;
        if((arg1 != null) && (arg2 != null) && (dest != null))
        {
            if(num > 0)
            {
                for(int i=0;i<num;i++){
                    // All three rows are read and written at the same column index, which advances
                    // from start for num steps. dest may be one of the source rows, as in deter.
                    dest[r3][start]=alphax*arg1[r1][start]+arg2[r2][start];
                    start++;
                }
            }
        }
        else
            error = MatError.NULLMAT;
        staticProcessError(error);
        return(error);
    }

    /**
     * row vector operation: dest row = alphax*arg1 row + arg2 row
     * @param arg1 input matrix
     * @param rc1 row index
     * @param arg2 input matrix
     * @param rc2 row index
     * @param dest output matrix  dest[rc3][start]=alphax*arg1[rc1][start]+arg2[rc2][start]
     * @param rc3 row index
     * @param alphax multiplicative factor of arg1 
     * @param start starting posn of rows to be added elementwise 
     * @param num number of elements to be added elementwise 
     * @return error status
     */
    public static int rowSaxpy(DMatBase arg1,int rc1,DMatBase arg2,int rc2,DMatBase dest,int rc3,double alphax,int start,int num)
    {
        int error = 0;
        if(checkMat(arg1) && checkMat(arg2) && checkMat(dest))
        {
            if(num > 0)
            {
                // getSubRow clamps to the columns actually available, and num with it, and
                // returns null for an invalid row. A null here gives error 5.
                double [] r1 = arg1.getSubRow(rc1,start,num);
                double [] r2 = arg2.getSubRow(rc2,start,num);
                double [] r3 = new double[num];
                if ((r1 != null) && (r2 != null) && (r3 != null))
                {
                    num = Math.min(num,Math.min(r1.length,r2.length));
                    for(int i=0;i<num;i++){
                        r3[i]=alphax*r1[i]+r2[i];
                    }
                    dest.setSubRow(r3,rc3,start,num);
                }
                else error = MatError.NOMEM;
            }
        }
        else
            error = MatError.NULLMAT;
        staticProcessError(error);
        return(error);
    }

    /**
     * row/column vector operation: dest = alphax*arg1 + arg2
     * @param arg1 input matrix
     * @param rcflag1 flag indicates row/column vector operations
     * @param rc1 row/col index
     * @param arg2 input matrix
     * @param rc2 row/col index
     * @param dest output matrix
     * @param rc3 row/col index
     * @param alphax multiplicative factor of arg1 
     * @param start starting posn of rows/col to be added elementwise 
     * @param num number of elements to be added elementwise 
     * @return error status
     */
    public static int saxpy(DMatBase arg1,int rcflag1,int rc1,DMatBase arg2,int rcflag2,int rc2,DMatBase dest,int rcflag3,int rc3,double alphax,int start,int num)
    {
        int error = 0;
        if(checkMat(arg1) && checkMat(arg2) && checkMat(dest))
        {
            if(num > 0)
            {
                double [] vect1 = arg1.getSubRC(rcflag1,rc1,start,num);
                double [] vect2 = arg2.getSubRC(rcflag2,rc2,start,num);
                double [] vect3 = new double[num];
                if ((vect1 != null) && (vect2 != null) && (vect3 != null))
                {
                    num = Math.min(num,Math.min(vect1.length,vect2.length));
                    for(int i=0;i<num;i++){
                        vect3[i]=vect1[i]*alphax+vect2[i];
                    }
                    dest.setSubRC(vect3,rcflag3,rc3,start,num);
                }
                else error = MatError.NOMEM;
            }
        }
        else
            error = MatError.NULLMAT;
        staticProcessError(error);
        return(error);
    }

    //static utility implementation*********************************************************************

    static int saxpy(double[][] arg1,int rcflag1,int rc1,double[][] arg2,int rcflag2,int rc2,double[][] dest,int rcflag3,int rc3,double alphax,int start,int num)
    {
        int error = 0;
        if((arg1 != null) && (arg2 != null) && (dest != null))
        {
            double a1=0,a2=0,a3=0;
            if(num > 0)
            {
                for(int i=0;i<num;i++){
                    // Flag 1 walks down column rc; any other flag walks along row rc. Both cover
                    // the indices start to start+num-1.
                    a1 = (rcflag1 == 1)?arg1[start+i][rc1]:arg1[rc1][start+i];
                    a2 = (rcflag2 == 1)?arg2[start+i][rc2]:arg2[rc2][start+i];
                    // In this double[][] overload alphax scales arg2, giving a1 + alphax*a2. The
                    // DMatBase overload scales the first argument instead.
                    a3 = a1+alphax*a2;
                    if( rcflag3 == 1 )
                        dest[start+i][rc3] = a3;
                    else
                        dest[rc3][start+i] = a3;
                }
            }
        }
        else
            error = MatError.NULLMAT;
        staticProcessError(error);
        return(error);
    }

    //static utility implementation*********************************************************************  

    /**
     * dot product of two row/column vectors
     * @param arg1 input matrix
     * @param rcflag1 flag indicates row/column vector operations
     * @param rc1 row/col index
     * @param arg2 input matrix
     * @param rc2 row/col index
     * @param start starting posn of rows/col to be dotted elementwise 
     * @param num number of rows/col to be dotted elementwise 
     * @return dot product
     */
    public static double dotProd(DMatBase arg1,int rcflag1,int rc1,DMatBase arg2,int rcflag2,int rc2,int start,int num)
    {
        int error = 0;
        double sum = 0.0;
        if(checkMat(arg1) && checkMat(arg2))
        {
            if(num > 0)
            {
                // With flag 1 a sub-column is read, otherwise a sub-row. The product runs over the
                // entries both operands supply, at most num.
                double [] lbuf1 = arg1.getSubRC(rcflag1,rc1,start,num);
                double [] lbuf2 = arg2.getSubRC(rcflag2,rc2,start,num);

                if ((lbuf1 != null) && (lbuf2 != null))
                {
                    num = Math.min(num,Math.min(lbuf1.length,lbuf2.length));
                    for(int j=0;j<num;j++)
                        sum += lbuf1[j]*lbuf2[j];
                }
                else error = MatError.NOMEM;
            }
        }
        else error = MatError.NULLMAT;
        staticProcessError(error);
        return(sum);
    }

    //static utility implementation*********************************************************************

    static double dotProd(double[][] arg1,int rcflag1,int rc1,double[][] arg2,int rcflag2,int rc2,int start,int num)
    {
        int error = 0;
        double sum = 0.0;
        if((arg1 != null) && (arg2 != null))
        {
            if(num > 0)
            {
                double a1=0.0,a2=0.0;
                for(int j=0;j<num;j++)
                {
                    a1 = (rcflag1 == 1)?arg1[j+start][rc1]:arg1[rc1][j+start];
                    a2 = (rcflag2 == 1)?arg2[j+start][rc2]:arg2[rc2][j+start];
                    sum += a1*a2;
                }
            }
        }
        else error = MatError.NULLMAT;
        staticProcessError(error);
        return(sum);
    }


    //static utility implementation*********************************************************************

    static void interchangeRC(double[][] arg1,int rcflag,int rc1,int rc2,int start,int num)
    {
        int error = 0;

        if(arg1 == null)
            error = MatError.NULLMAT;
        else
        {
            double temp = 0;
            if(num > 0)
            {
                for(int j=0;j<num;j++)
                {
                    // Flag 1 swaps entries of columns rc1 and rc2. Any other value swaps entries
                    // of rows rc1 and rc2, over the range start to start+num-1.
                    if( rcflag == 1)
                    {
                        temp = arg1[start+j][rc1];
                        arg1[start+j][rc1] = arg1[start+j][rc2];
                        arg1[start+j][rc2] = temp;
                    }
                    else
                    {
                        temp = arg1[rc1][start+j];
                        arg1[rc1][start+j] =arg1[rc2][start+j];
                        arg1[rc2][start+j] = temp;
                    };
                }
            }
        }
        staticProcessError(error);
    }

    //static utility implementation*********************************************************************

    public static int gramSchmidt(DMatBase x, DMatBase q,DMatBase r)    // based on Gram-Schmidt orthogonalization method
    {

        int ret=0;
        int i,j,k;
        double dp;
        if(checkMat(x) && checkMat(q)  && checkMat(r))
        {
            int m = x.numRows;
            int n = x.numColumns;
            double sm = mach_eps*50.;
            boolean [] excluded_flag = new boolean[n];
            for(i=0;i<n;i++) 
                excluded_flag[i] = false;
            // q starts as a copy of x and is orthogonalized column by column in place.
            q.fromDMatBase(x);  
            if (!checkMat(q)) 
                ret = MatError.NULLMAT;
            else
            {
                double vlen=0.0;

                // Each pass first finishes row j-1 of r from the now-normalized column j-1 of q.
                // It then removes from column j of q its projection on every earlier kept column,
                // and finally normalizes column j. Row k of r is therefore only written once
                // column k of q is final.
                for( j=0;j<n;j++)
                {
                    if(j!=0)
                    {
                        // Row k of r receives the dot products of q column k with x columns k
                        // through n-1. An excluded column leaves its row of r as it was.
                        k=j-1;
                        if(!excluded_flag[k]) 
                        {
                            for(i=k;i<n;i++)
                            {
                                dp = dotProd(q,1,k,x,1,i,0,m);
                                r.setElement(k,i,dp);
                            }
                        }
                        for(i=0;i<j;i++)
                        {
                            if(!excluded_flag[i])
                            {
                                dp = r.getElement(i,j);
                                // With both row/column flags set to 1, this rewrites q column j as
                                // q column i times -dp plus q column j, over all m rows. That
                                // subtracts the component along column i.
                                ret = saxpy(q,1,i,q,1,j,q,1,j,-dp,0,m);
                            }
                        }
                    }
                    vlen = q.rCNorm(1,j,NORM_TYPE_NORM2);
                    // A column whose 2-norm falls below 50 machine epsilons is treated as
                    // dependent on the earlier ones. It is zeroed and flagged, so later passes
                    // neither project onto it nor fill its row of r.
                    if (vlen < sm)
                    {
                        excluded_flag[j] = true;
                        q.rCInitialize(1,j,0.0);
                    }
                    else
                        q.scaleCol(j,1.0/vlen);
                }
                // Row j-1 is filled only on pass j, so the loop never reaches the last diagonal
                // entry of r. It is computed here from the final q column.
                dp = dotProd(q,1,n-1,x,1,n-1,0,m);
                r.setElement(n-1,n-1,dp);
            }
        }
        else
            ret = MatError.NULLMAT;
        staticProcessError(ret);
        return(ret);
    }


    /**
     * compute the determanant of a square matrix
     * @return the value of the determinate
     */
    public double deter()
    {

        int err = 0;
        int lx = 0;
        int f=1;
        double pivot = 0,rac = 0,bignum=0.0,temp2=0,eval = 0;
        int numrow=0;

        numrow = numRows;

        if (numrow != numColumns)  // matrix is nonsquare
            err = MatError.INVALID_ARG_DIM;
        else
        {
            // Elimination runs on the copy returned by getMatrix, so this matrix keeps its values.
            double[][] mtemp = getMatrix(); 
            if (mtemp != null)
            {

                for (int i=0;i<numrow;i++) 
                {
                    bignum=0.0;
                    lx=i;
                    // Partial pivoting picks the row at or below i with the largest magnitude in
                    // column i, row i itself when they are all zero. This keeps every multiplier
                    // rac at magnitude 1 or less.
                    for (int k=i; k<numrow; k++) 
                    {               /* partial pivoting */
                        eval = Math.abs(mtemp[k][i]);
                        if (eval > bignum) 
                        {
                            bignum=eval;
                            lx=k;
                        }
                    }

                    if (i != lx) { 
                        // Every row swap flips the sign of the determinant, so f tracks the parity
                        // of the swaps.
                        f = -f;
                        swapRows(mtemp,i,lx);                /* swap rows if row i not pivot point */ 
                    }
                    pivot = mtemp[i][i];   /* pivot */
                    if (pivot == 0)        /* a zero column: the determinant is 0 */
                        continue;

                    for (int j=i+1;j<numrow;j++) 
                    {                             /* decomp row by row */
                        rac = mtemp[j][i]/pivot;           /* re-used expression */
                        // Row j becomes row j minus rac times row i, from column i to the end.
                        // Columns left of i are already zero in both rows, so they are skipped.
                        err=rowSaxpy(mtemp,i,mtemp,j,mtemp,j,-rac,i,(numrow-i));
                    }
                }
                
                // The determinant is the product of the diagonal of the triangular result times
                // the swap sign. For [[1,2],[3,4]] the rows swap (f=-1), row 2 becomes [0, 2/3],
                // and 3*(2/3)*(-1) = -2.
                temp2 = mtemp[0][0];
                for(int i=1;i<numrow;i++)
                {
                    temp2=temp2*mtemp[i][i];
                }
            }
            else
                err = MatError.NOMEM;
        }
        processError(err);
        return(temp2*f);
    }


    /*******************************************************

        static functions

     ********************************************************/

    //static utility implementation*********************************************************************

    /**
     * Computes the inverse of a matrix
     * @param  matinv the square matrix to be inverted(in/out)
     * @param det the calculated determinant (output)
     * @return error status
     */

    public static int inv( double[][] matinv,double[] det)
    {

        double [] solution = (double [])null;

        return(LESGJ.gaussJordan(matinv,null,solution,det));
    }


    /*******************************************************

        non-static functions

     ********************************************************/ 

    /**
     * computes the inverse of a matrix in place, using Gauss-Jordan elimination
     * @param det the calculated determinant (output)
     * @return error status
     */
    public int inv(double[] det)
    {

        int err = 0;
        // The inverse is computed on an array copy by Gauss-Jordan and then written back, so this
        // matrix is replaced by its inverse.
        double [][] a = getMatrix();
        err = inv(a,det); 
        setMatrix(a);
        return(err);
    }


    /**
     * save matrix to a character separated file using the default MatCSV settings
     * @param filename name of file to save data to 
     * @return error status
     */
    public int save(String filename)
    {
        MatCSV csv = new MatCSV();
        return(save(csv,filename,false));
    }

    /**
     * save matrix to a custom character separated file
     * @param csv MatCSV class providing file characteristics (column separator type, row separator, 
     *            row vs column orientation, etc.)
     * @param filename name of file to save data to 
     * @return error status
     */
    public int save(MatCSV csv,String filename)
    {
        return(save(csv,filename,false));
    }


    /**
     * save matrix to a custom character separated file
     * @param csv MatCSV class providing file characteristics (column separator type, row separator, 
     *            row vs column orientation, etc.)
     * @param filename name of file to save data to 
     * @param append to append to text file flag
     * @return error status
     */
    public int save(MatCSV csv,String filename, boolean append)
    {
        PrintWriter pWriter=null; 
        int ret=0;
        // An empty file name returns error 34 and a file that cannot be opened returns error 32.
        // In both cases nothing is written.
        if (filename.length() == 0)
        {
            ret=MatError.INVALID_FILENAME;
            processError(ret);
            return(ret);
        }
        try
        {
            pWriter = new PrintWriter(new FileWriter(filename,append));   
        }
        catch (IOException e)
        {
            ret=MatError.FILE_ERROR;
            processError(ret);
            return(ret);
        }
        // Orientation 0 writes one line per matrix row. Any other orientation writes one line per
        // column, so the file holds the transpose.
        if(csv.getOrientation() == 0)
        {
            for(int i=0;i<numRows;i++)
            {
                for(int j=0;j<numColumns;j++)
                {
                    csv.writeDouble(pWriter,getElement(i,j));
                }
                csv.writeln(pWriter);  // next line
            }
        }
        else
        {       // column orientation
            for(int j=0;j<numColumns;j++)
            {
                for(int i=0;i<numRows;i++)
                    csv.writeDouble(pWriter,getElement(i,j));
                csv.writeln(pWriter);

            }
        }
        pWriter.close();
        ret=0;
        // Reporting 0 also clears any error recorded earlier on this matrix.
        processError(ret);
        return(ret);
    }

    /**
     * Load matrix from a custom character separated file
     * @param filename name of file to load data from 
     * @return error status
     */
    public int load(String filename)
    {
        MatCSV csv = new MatCSV();
        return(load(csv,filename,0,0));
    }

    /**
     * Load matrix from a custom character separated file
     * @param csv MatCSV class providing file characteristics (column separator type, row separator, 
     *            row vs column orientation, etc.)
     * @param filename name of file to load data from 
     * @param rowskip number of rows to skip at start of file reading
     * @param columnskip number of columns to skip at start of file reading
     * @return error status
     */
    public int load(MatCSV csv,String filename,int rowskip,int columnskip)
    {
        int ret = 0;

        if (filename.length() == 0)
        {
            ret=MatError.INVALID_FILENAME;
            processError(ret);
            return(ret);
        }
        Reader pReader=null;
        try
        {
            pReader= new FileReader(filename);
        }
        catch (IOException e)
        {
            ret=MatError.FILE_ERROR;
            processError(ret);
            return(ret);
        }

        int ncols =0;
        int nrows = 0;
        // The file is read twice. This first pass only counts columns and rows, net of the skips,
        // so the matrix can be sized before any value is read. The columns are counted on the
        // first line after the skipped ones.
        try
        {
            for(int i=0;i<rowskip;i++)
                csv.readln(pReader);
        }
        catch (IOException e) {}
        ncols = csv.getFileNumColumns(pReader) - columnskip;
        nrows = (csv.getFileNumRows(pReader)+1);      
        try
        {
            pReader.close();
        }
        catch (IOException e)
        {
            ret=MatError.FILE_ERROR;
            processError(ret);
            return(ret);
        }
        // Counting consumes the reader, so the file is opened again to read from the start.
        try
        {
            pReader= new FileReader(filename);
        }
        catch (IOException e)
        {
            ret=MatError.FILE_ERROR;
            processError(ret);
            return(ret);
        }               
        try
        {
            // In column orientation a file line holds a matrix column. An earlier error is
            // cleared, so the check below sees only dimMatrix's own failure.
            setError(0);
            if(csv.getOrientation() == 0)
                dimMatrix(nrows,ncols);
            else
                dimMatrix(ncols,nrows);
            // When the counts give an invalid size, the error recorded by dimMatrix is returned
            // and the file is not read.
            if (!isOK())
            {
                ret=getError();
                processError(ret);
                pReader.close();
                return(ret);
            }
            if(csv.getOrientation() == 0)
            {

                // The skipped leading lines are discarded whole.
                for(int i=0;i<rowskip;i++)
                    csv.readln(pReader) ;
                for(int i=0;i<nrows;i++)
                {
                    // Each data row begins by discarding columnskip fields before the values are
                    // read.
                    for(int j=0;j<columnskip;j++)    
                        csv.read2(pReader);
                    for(int j=0;j<ncols;j++)
                        setElement(i,j,csv.readDouble(pReader));
                }
            }
            else
            {       // column orientation
                for(int i=0;i<rowskip;i++)
                    csv.readln(pReader);
                for(int j=0;j<nrows;j++)
                {
                    for(int i=0;i<columnskip;i++)
                        csv.read2(pReader);
                    for(int i=0;i<ncols;i++)
                    {
                        setElement(i,j,csv.readDouble(pReader));
                    }
                }
            }
        }
        catch (IOException e)
        {
            ret=MatError.FILE_ERROR;
            processError(ret);
            try
            {
                pReader.close();
            }
            catch (IOException e2) {}
            return(ret);
        }     

        try
        {
            pReader.close();
        }
        catch (IOException e)
        {
            ret=MatError.FILE_ERROR;
            processError(ret);
            return(ret);
        }
        ret=0;
        processError(ret);
        return(ret);
    }

    /* when called, the makeHilbert() method will convert the square matrix into a Hilbert matrix.
       Hilbert matrices are difficult to invert, i.e., they generally have a high condition number. */
    public void makeHilbert(int rank) 
    {
        setSize(rank,rank);
        // Element (i,j) is 1/(i+j+1), so the first row of a 3x3 is 1, 1/2, 1/3. The condition
        // number grows very quickly with rank.
        for(int i=0;i<numRows;i++)
            for(int j=0;j<numColumns;j++)
                setElement(i,j,1.0/(i+j+1));
    }

    /**
     * determines whether the matrix element is non-zero  element. 
     * @param column column index
     * @param row row index
     * @return flag where true indicates non-zero matrix element 
     */
    public boolean isNonZero(int row,int column)
    {
        boolean result = false;
        // Non-zero means a magnitude strictly above small_number. getTriplets, getNumNonZeroEl and
        // the sparse conversions all share this threshold.
        if (Math.abs(getElement(row,column)) > small_number)
            result = true;
        return(result);
    }

    /**
     * returns the number of non-zero elements in the matrix. 
     * @return number of non-zero elements in the matrix 
     */
    public int getNumNonZeroEl()
    {
        int result  = 0;
        for(int i=0;i<numRows;i++)
        {
            for(int j=0;j<numColumns;j++)
            {
                if (isNonZero(i,j)) 
                    result++;
            }
        }
        return(result);
    }

    /**
     * determines the row/col norm of a matrix
     * @param rcflag flag indicates row or column vector operations
     * @param rcnum index offset along row or column 
     * @param norm_type indicates which norm (0: 1-norm, 1: 2-norm, 2: infinity norm)
     * @return norm
     */
    public double rCNorm(int rcflag, int rcnum, int norm_type)
    {
        double norm = 0.0;
        double[] vect1 = getRC(rcflag,rcnum);
        if (vect1 != null)
        {
            int n = vect1.length;
            switch(norm_type)
            {
                case NORM_TYPE_NORM1:
                    for(int i=0;i<n;i++)
                        norm += Math.abs(vect1[i]);      // vector absolute sum
                    break;
                case NORM_TYPE_NORM2:
                    for(int i=0;i<n;i++)
                        norm += vect1[i]*vect1[i];       // vector Eculidean lenght
                    break;
                case NORM_TYPE_NORM_INF:
                    for(int i=0;i<n;i++)
                        if( Math.abs(vect1[i]) > norm)     
                            norm = Math.abs(vect1[i]);   // vector max elem
                    break;
                default:           
                    break;
            }
            // The root is taken only for the 2-norm. The 1-norm and infinity norm are final as
            // summed or scanned. An unknown norm_type returns 0.
            if(norm_type == NORM_TYPE_NORM2)
                norm = Math.sqrt(norm);
        }
        return(norm);
    }

    /**
     * initializes the matrix values to a constant value
     * @param v value to be assigned to the matrix
     */
    public void initialize(double v)
    {
        for(int i=0;i<numRows;i++)
            for(int j=0;j<numColumns;j++)
                setElement(i,j,v);
    }

    /**
     * initialize a row/col vector to a constant value
     * @param rcflag flag indicates row/column vector operations
     * @param rc index of the row or column 
     * @param v value to be assigned to th the row/col vector
     */
    public void rCInitialize(int rcflag,int rc,double v)
    {
        // The vector length is the row count for a column and the column count for a row, so the
        // whole vector is set.
        int n = numElRC(rcflag);
        double [] temp = new double[n];
        if (temp != null)
        {
            for(int i=0;i<n;i++) temp[i] = v;
            setRC(temp,rcflag,rc);
        }
    }

    /**
     * initialize a row/col subvector to a constant value
     * @param rcflag flag indicates row/column vector operations
     * @param rc index of the row or column 
     * @param start starting offset along row or column vector 
     * @param n number of elements to initialize to a constant 
     * @param v value to be assigned to the row/col vector
     */
    public void rCSubInitialize(int rcflag,int rc,int start,int n,double v)
    {
        double[] vect1 = new double[n];
        if (vect1 != null)
        {
            for(int i=0;i<n;i++)
                vect1[i]=v;
            setSubRC(vect1,rcflag,rc,start,n);
        }
    }

    /**
     * transpose the matrix
     */
    public void transp()
    {
        if(numRows == numColumns)
        {
            // Square case: only the upper triangle is walked, with j starting at i+1, so each
            // off-diagonal pair is swapped exactly once. Swapping over all j would restore the
            // original.
            for (int i=0; i<numRows; i++) 
                for (int j=i+1; j<numColumns; j++) 
                {
                    double temp = getElement(j,i);
                    setElement(j,i,getElement(i,j));
                    setElement(i,j,temp);
                }
        }
        else
        {
            // Non-square case: the values are taken out before resize changes the shape. After the
            // resize numRows and numColumns are already swapped, so B is read as B[j][i].
            double[][] B = getMatrix();
            if (B != null)
            {
                resize(numColumns,numRows);
                for (int i=0; i<numRows; i++) 
                    for (int j=0; j<numColumns; j++) 
                    {
                        setElement(i,j,B[j][i]);
                    }
            }
        }
    }

    /**
     * get the transpose the matrix
     * @param  result a DMatBase containing the transpose of this matrix
     */
    public void getTransp(DMatBase result)
    {
        // A copy is transposed, so this matrix is not changed.
        result.fromDMatBase(this);
        result.transp();
    }

    /**
     * resets the matrix to an empty 0x0 matrix
     */
    public void matNull()
    {
        resize(0,0);
    }

    /*************************non-static sized ****************************************************/

    /**
     * returns the number of elements in a row/column vector
     * @param rcflag flag indicates row/column vector operations
     * @return number of elements in the row/col vector
     */
    public int numElRC(int rcflag)
    {
        if (rcflag == 1)
            return(numRows);
        else
            return(numColumns); 
    }

    /**
     * set the size of the DMatBase to be same size of <TT>DMatBase</TT>
     * @param rows number of rows
     * @param cols number of columns
     */
    public void setSize(int rows,int cols)
    {
        dimMatrix(rows,cols); 
    }

    /**
     * set the size of the DMatBase to be same size of <TT>DMatBase</TT>
     * @param el number of elements
     */
    public void setSize(int el)
    {
        dimMatrix(el,1); 
    }



    /**
     * clear the active matrix
     */
    public void reset()
    {
        dimMatrix(0,0); 
    }
    /**
     * frees an active matrix. Same as the reset method.
     */
    public void freeMat()
    { 
        reset();
    }


    /**
     * resize the matrix to be same size of <TT>DMatBase</TT>
     * @param rows number of rows
     * @param cols number of columns
     */
    public void resize(int rows,int cols)
    {
        int err = 0;
        // The old contents are kept in a clone before dimMatrix reshapes this matrix. Only the
        // overlap of the old and new sizes is copied back, so growing 2x3 to 4x2 keeps rows 0-1
        // and columns 0-1.
        DMatBase temp = (DMatBase)(clone());
        if(checkMat(temp)) 
        { 
            dimMatrix(rows,cols);
            if (isOK())
            {
                int imax = Math.min(temp.numRows,this.numRows);
                int jmax = Math.min(temp.numColumns,this.numColumns);
                for (int i=0;i<imax;i++)
                    for (int j=0;j<jmax;j++)
                        setElement(i,j,temp.getElement(i,j));
            }
            else err = getError();
        }
        processError(err);
    }

    /**
     * resize the matrix to be same size of <TT>DMatBase</TT>
     * @param el number of elements
     */
    public void resize(int el)
    {
        resize(el,1); 
    }

    //static utility implementation**********************************************************************

    static void setCol( double[][] A,int col ,double[] values)
    {

        if(MatSupport.checkRange(0,MatSupport.getNumColumns(A)-1,col))
        {
            for (int i = 0; i < A.length; i++)
                A[i][col] = values[i];
        }
    }


    //static utility implementation**********************************************************************

    static void setRow( double[][] A,int row , double[] values)
    {

        if(MatSupport.checkRange(0,A.length-1,row))
        {
            for (int j = 0; j < MatSupport.getNumColumns(A); j++)
                A[row][j] = values[j];
        }
    }

    /**
     * inserts a column into matrix
     * @param col column index
     * @param values  (optional) the values in the column
     */
    public void insertCol(int col, double [] values)
    {

        // col may equal numColumns, which appends a column at the end.
        if(col <= numColumns)
        {
            DDMat temp = (DDMat)(clone());
            temp.resize(numRows,numColumns+1);
            // Columns are shifted one place right, starting from the last, so no column is
            // overwritten before it has been copied.
            for (int j=numColumns; j > col; j--)
            {
                double[] colvalues = this.getCol(j-1);
                temp.setCol(colvalues,j);
            }
            // A null values argument inserts a column of zeros.
            if (values == null)
                values = new double[numRows];
            temp.setCol(values,col);
            this.setMatrix(temp.getMatrix());
        }
    }


    /**
     * inserts a row into matrix.
     * @param row row index
     * @param values (optional) the values in the row
     */
    public void insertRow(int row,double [] values)
    {

        // row may equal numRows, which appends a row. Rows shift down from the bottom for the same
        // reason as in insertCol.
        if (row <= numRows)
        {
            DDMat temp = (DDMat)(clone());
            temp.resize(numRows+1,numColumns);
            for (int i=numRows; i > row; i--)
            {
                double[] rowvalues = this.getRow(i-1);
                temp.setRow(rowvalues,i);
            }
            if (values == null)
                values = new double[numColumns];
            temp.setRow(values,row);
            this.setMatrix(temp.getMatrix());
        }
    }

    /**
     * Deletes a matrix column
     * @param col column index
     */
    public void deleteCol(int col)
    {
        if (this.colValid(col))
        {
            int colcntr = 0;
            // The kept columns are packed to the left in order. The resize then drops the last
            // column, which by now is a stale duplicate.
            for (int j=0; j < numColumns; j++)
            {
                if (j != col)
                {
                    double[] colvalues = this.getCol(j);
                    this.setCol(colvalues,colcntr);
                    colcntr++;
                }
            }
            resize(numRows,numColumns-1);
        }
    }

    /**
     * Deletes a matrix row
     * @param row row index
     */
    public void deleteRow(int row)
    {
        if (this.rowValid(row))
        {
            int rowcntr = 0;
            // The kept rows are packed upward before the resize removes the last row.
            for (int i=0; i < numRows; i++)
            {
                if (i != row)
                {
                    double[] rowvalues = this.getRow(i);
                    this.setRow(rowvalues,rowcntr);
                    rowcntr++;
                }
            }
            resize(numRows-1,numColumns);
        }
    } 

    /**
     * computes the sum of the matrix elements
     */
    public double sum() 
    {
        double sum = 0;
        for(int i=0;i<numRows;i++)
            for(int j=0;j<numColumns;j++)
                sum += getElement(i,j);
        return(sum);
    }



    /**
     * computes the sum of the matrix elements' absolute values
     */
    public double sumAbs() 
    {
        double sum = 0;
        for(int i=0;i<numRows;i++)
            for(int j=0;j<numColumns;j++)
                sum += Math.abs(getElement(i,j));
        return(sum);
    }



    /**
     * computes the sum of the squares of all matrix elements, row by row
     */
    public double sSQ() 
    {
        double ssq = 0;
        for(int i=0;i<numRows;i++)
            ssq += rCSSQ(0,i);
        return ssq;
    } 


    /**
     * computes the total sum of the row/col vector elements' squares
     * @param rcflag flag indicates row/column vector operations
     * @param rc index of the row or column 
     */
    public double rCSSQ(int rcflag,int rc) 
    {
        double r = 0;
        // An empty matrix returns 0 before any row or column is fetched.
        if((numRows*numColumns) <= 0)
            return(r);
        double [] vtemp = getRC(rcflag,rc);
        if (vtemp != null)
              r = MatSupport.sSQ(vtemp);
        return(r);
    }

    //Put vectors/rows/columns into a <TT>matrix</TT>.

    /**
     * Set a row vector from a DVect vector. 
     * @param source the DVect source vector
     */
    public void setSubRow(DMatBase source,int row,int start,int num)
    {

        if (rowValid(row) && checkMat(source))
        {
            num = Math.min(source.getLength(),num);
            num = Math.min(numColumns-start,num);

            for (int i=0;i<num;i++)
            {
                setElement(row,start+i,source.getElement(i));
            }
        }
    }


    /**
     * Set a row vector from a DVect vector. 
     * @param source the DVect source vector
     */
    public void setRow(DMatBase source,int row)
    {
        setSubRow(source,row,0,numColumns);
    }


    /**
     * Store a column vector into a DMatBase source column.
     * @param source the DVect vector to be stored
     */
    public void setSubCol(DMatBase source,int col,int start,int num)
    {

        if (colValid(col) && checkMat(source))
        {
            num = Math.min(source.getLength(),num);
            num = Math.min(numRows-start,num);
            for (int i=0;i<num;i++)
            {
                setElement(start+i,col,source.getElement(i));
            }
        }
    }

    /** Set a column vector from a DVect vector. */
    public void setCol(DMatBase source,int col)
    {
        setSubCol(source,col,0,numRows);
    }

    /**
     * Store a row/column vector into a double matrix
     * @param source the DMatBase source
     * @param rcflag flag indicates row/column vector operations
     * @param rc index offset along row or column 
     */
    public void setRC(DMatBase source,int rcflag,int rc)
    {
        if (rcflag == 1)
            setCol(source,rc);
        else
            setRow(source,rc);
    }

    /**
     * Store a row/column vector into a double matrix
     * @param source the DMatBase source
     * @param rcflag flag indicates row/column vector operations
     * @param rc index inset along row or column 
     * @param start index inset along row or column within the matrix array vector
     * @param num number of elements to store
     */
    public void setSubRC(DMatBase source,int rcflag,int rc,int start,int num)
    {
        if(rcflag == 1)
            setSubCol(source,rc,start,num);
        else
            setSubRow(source,rc,start,num);
    }



    /**
     * Computes the inverse of this square matrix, using LU decomposition.
     * @param A the matrix that receives the inverse
     * @return error status
     */

    public int inverse(DMatBase A)
    {
        int result=0;
        // The LU decomposition is built from this matrix, and the inverse is written into A.
        LESLU les = new LESLU(this);
        if (les != null)
            result = les.inverse(A);
        return result;

    }



    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A (m*n) and b (m*1) are given], determining the
     * unknown vector x (n*1) using LU (Row-Reduction) or QR (Householder transformations) method,
     * depending on matrix A size
     * @param A the matrix coefficients of the linear equations
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public static int lES_Solve(DMatBase A, DMatBase b, DMatBase x)
    {
        int result=0;
        // More rows than columns is an overdetermined least-squares system, which is sent to QR.
        // Square and wide systems go to LU.
        if( A.numColumns < A.numRows )
            result =  qR_Solve(A, b, x);
        else
            result =  lU_Solve(A, b, x);
        return result;
    }

    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of  A*x=b, where A is the current instance and b (m*1) is given], determining the
     * unknown vector x (n*1) using LU (Row-Reduction) or QR (Householder transformations) method,
     * depending on matrix size
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public int lES_Solve(DMatBase b, DMatBase x)
    {
        int result=0;
        if( numColumns < numRows )
            result =  qR_Solve(b, x);
        else
            result =  lU_Solve(b, x);
        return result;
    }

    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of m linear equations in n unknowns: A*x=b, where A (m*n) and b (m*1) are given],
     * determining the unknown vector x (n*1) using LU (Row-Reduction) method.
     * @param A the matrix coefficients of the linear equations
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public static int lU_Solve(DMatBase A, DMatBase b, DMatBase x)
    {
        int result=0;
        LESLU les = new LESLU(A);
        if (les != null) 
            result = les.lU_MultiSolve(b, x);
        return result;
    }

    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A is the current instance and b (m*1) is given], determining the
     * unknown vector x (n*1) using LU (Row-Reduction),
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public int lU_Solve(DMatBase b, DMatBase x)
    {
        int result=0;
        LESLU les = new LESLU(this);
        if (les != null) 
            result = les.lU_MultiSolve(b, x);
        return result;
    }


    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of m linear equations in n unknowns: A*x=b, where A (m*n) and b (m*1) are given],
     * determining the unknown vector x (n*1) using the QR (Householder transformations) method.
     * @param A the matrix coefficients of the linear equations
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public static int qR_Solve(DMatBase A, DMatBase b, DMatBase x)
    {
        int result=0;
        LESQR les = new LESQR(A);
        if (les != null) 
            result = les.qR_MultiSolve(b, x);
        return result;
    }
    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A is the current instance and b (m*1) is given], determining the
     * unknown vector x (n*1) using QR (Householder transformations),
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public int qR_Solve(DMatBase b, DMatBase x)
    {
        int result=0;
        LESQR les = new LESQR(this);
        if (les != null)
            result = les.qR_MultiSolve(b, x);
        return result;
    }

    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A (m*m) and b (m*1] are given) and A is a symmetric
     * positive definite square matrix, using Cholesky decomposition. 
     * @param A the matrix coefficients of the linear equations
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */
    public static int cholesky_Solve(DMatBase A, DMatBase b, DMatBase x)
    {
        int result=0;
        LESCholesky les = new LESCholesky(A);
        if (les != null) 
            result = les.cholesky_MultiSolve(b, x);
        return result;
    }


    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A is the current instance and b (m*1) is given], determining the
     * unknown vector x (n*1) using Cholesky decomposition
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */
    public int cholesky_Solve(DMatBase b, DMatBase x)
    {
        int result=0;
        LESCholesky les = new LESCholesky(this);
        if (les != null) 
            result = les.cholesky_MultiSolve(b, x);
        return result;
    }

    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A (m*m] and b (m*1] are given) and A is a square matrix
     * using Gauss-Jordan decomposition. 
     * @param A the matrix coefficients of the linear equations [in/out the inverse matrix]
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */

    public static int gJ_Solve(DMatBase A, DMatBase b, DMatBase x)
    {
        int result=0;
        LESGJ les = new LESGJ(A);
        if (les != null) 
            result = les.gJ_MultiSolve(b,x);
        return result;
    }



    /**
     * Solves a set of simultaneous algebraic equations (the linear least-squares
     * problem of A*x=b, where A is the current instance and b (m*1) is given], determining the
     * unknown vector x (n*1) using Gauss-Jordan elimination
     * @param b the right hand side of the linear equations
     * @param x the solution to the linear equation
     * @return error status
     */
    public int gJ_Solve(DMatBase b, DMatBase x)
    {
        int result=0;
        LESGJ les = new LESGJ(this);
        if (les != null) 
            result = les.gJ_MultiSolve(b,x);
        return result;
    }

    /********************************************************** 

        Data element manipulation functions

     ***********************************************************/

    public static void convertToBaseOne(DMatBase source,DMatBase dest)
    {
        // The result gains a zero row 0 and a zero column 0 around the original values.
        double[][] x = source.getBaseOneMatrix();
        dest.setMatrix(x);
    }

    public void convertToBaseOne()
    {
        int r = numRows;
        int c = numColumns;
        // A true matrix gets a zero row 0 and a zero column 0. A single row gets only a zero
        // column 0, and a single column only a zero row 0. A 1x1 matrix takes the single-row
        // branch and becomes 1x2.
        if(r>1 && c>1)
        {
            resize(r+1,c+1);
            // Both loops run downward because every element moves one step down and right. Going
            // upward would overwrite cells that have not yet been read. resize has already kept
            // the old values in the top-left corner.
            for(int i=r;i>=0;i--)
                for(int j=c;j>=0;j--)
                    if( (i == 0) || (j==0))
                        setElement(i,j,0.0);
                    else
                        setElement(i,j,getElement(i-1,j-1));
        }
        else
            if(r==1)
            {
                resize(1,c+1);
                for(int j=c;j>=0;j--)
                    if( j == 0)
                        setElement(0,j,0.0);
                    else
                        setElement(0,j,getElement(0,j-1));
            }
            else
                if(c==1)
                {
                    resize(r+1,1);
                    for(int i=r;i>=0;i--)
                        if( i == 0)
                            setElement(i,0,0.0);
                        else
                            setElement(i,0,getElement(i-1,0));
                }
    }

    public void convertFromBaseOne()
    {
        int r = numRows;
        int c = numColumns;

        if(r>1 && c>1)
        {
            // Elements move up and left, so ascending loops read each cell before it is
            // overwritten. The resize afterwards drops the last row and column. This mirrors the
            // three shapes of convertToBaseOne.
            for(int i=1;i<r;i++)
                for(int j=1;j<c;j++)
                    setElement(i-1,j-1,getElement(i,j));
            resize(r-1,c-1);
        }
        else if(r==1)
            {
                for(int j=1;j<c;j++)
                    setElement(0,j-1,getElement(0,j));
                resize(1,c-1);
            }
            else if(c==1)
                {
                    for(int i=1;i<r;i++)
                        setElement(i-1,0,getElement(i,0));
                    resize(r-1,1);
                }
    }





    /**
     * get the matrix elements of the current matrix but in which the matrix indices
     * begin at 1 instead of 0
     * @return matrix values
     */

    public double[][] getBaseOneMatrix()
    {
        // Row 0 and column 0 are left at Java's default of 0.0. A 2x2 matrix comes back as a 3x3
        // array whose element [1][1] is this matrix's (0,0).
        double[][] dest = new double[numRows+1][numColumns+1];
        for(int i=0;i<numRows;i++)
            for(int j=0;j<numColumns;j++)
                dest[i+1][j+1] = getElement(i,j);
        return(dest);
    }

    /**
     * set the matrix elements of the current matrix but in which the matrix indices
     * begin at 1 instead of 0
     * @param source matrix values 
     */

    public void setBaseOneMatrix(double[][] source)
    {
        boolean rvf=false;
        boolean cvf=false;
        boolean matflag=false;
        double[][] dest;
        // A source with one row only has its column 0 removed, and one with one column only has
        // its row 0 removed. Any other shape loses both row 0 and column 0, so a 3x3 source
        // becomes 2x2.
        rvf = (source.length == 1);
        cvf = (MatSupport.getNumColumns(source) == 1);
        matflag = !(rvf || cvf);

        if(rvf)
            dest = new double[source.length][MatSupport.getNumColumns(source)-1];
        else
            if(cvf)
                dest = new double[source.length-1][MatSupport.getNumColumns(source)];
            else
                dest = new double[source.length-1][MatSupport.getNumColumns(source)-1];

        for(int i=0;i<dest.length;i++)
            for(int j=0;j<MatSupport.getNumColumns(dest);j++)
                if (matflag)
                    dest[i][j] = source[i+1][j+1];
                else
                    if (rvf)
                        dest[i][j] = source[i][j+1];
                    else
                        if(cvf)
                            dest[i][j] = source[i+1][j];
        setMatrix(dest);
    }


    /**
     * utility routine to convert from a base one matrix 
     * @param source matrix values 
     * @param dest matrix values were indices begin at 0 instead of 1
     */
    public static void convertFromBaseOne(DMatBase source,DMatBase dest)
    {
        // The inverse of convertToBaseOne: leading row 0 and/or column 0 are dropped, as
        // setBaseOneMatrix decides from the shape.
        double [][] x = source.getMatrix();
        dest.setBaseOneMatrix(x);
    }


    /**
     * generates a random matrix 
     * @param A randomly alulated matrix [out]
     * @param m size of a matrix
     * @param n size of a matrix
     */
    public static void makeRandomMatrix(DMatBase A,int m,int n)
    {
        double r2;
        DDMat a = new DDMat();
        a.resize(m,n);
        if(checkMat(a))
        {
            for(int i=0;i<m;i++)
                for(int j=0;j<n;j++)
                {
                    r2 =  getRandomDouble();
                    a.setElement(i,j,r2);
                }
            A.fromDMatBase(a);
        }

    }






    /**
     * generates a random  NxN A matrix for equation Ax=b
     * @param A randomly alulated matrix [out]
     * @param rank size of the square matrix
     * @param posdefsym true if the resulting matrix is forced to be symmetric and positive definite 
     */
    public static void makeRandomMatrix( DMatBase A, int rank,boolean posdefsym )
    {

        double r2;
        DDMat a = new DDMat();
        a.resize(rank,rank);
        if(checkMat(a))
        {
            for(int i=0;i<rank;i++)
                for(int j=0;j<rank;j++)
                {
                    r2 =  getRandomDouble();
                    // Rows are filled top to bottom, so element (j,i) above the diagonal already
                    // exists when (i,j) below it is set. Copying it makes the matrix symmetric.
                    if(posdefsym && (i>j))
                        r2 = a.getElement(j, i);    // create a symmetric matrix
                    a.setElement(i,j,r2);
                    // The diagonal is replaced by rank*(1+r). For rank 4 and r = 0.5 that gives 6,
                    // which makes it large relative to the off-diagonal entries.
                    if(posdefsym &&(j==i))
                        a.setElement(i,j,rank+rank*a.getElement(i,j));   // create a positive definite matrix
                }
            A.fromDMatBase(a);
        }
    }

    /**
     * generates a random  NxN A matrix for equation Ax=b
     * @param A randomly alulated matrix [out]
     * @param rank size of the square matrix
     * @param sym true if the resulting matrix is forced to be symmetric 
     * @param diagdom if the resulting matrix is forced to be diagonal dominant
     */
    public static void makeRandomMatrix( DMatBase A,int rank,boolean sym,boolean diagdom)
    {

        double r2;
        DDMat a = new DDMat();
        a.resize(rank,rank);
        if(checkMat(a))
        {
            for(int i=0;i<rank;i++)
                for(int j=0;j<rank;j++)
                {
                    r2 =  DMatBase.getRandomDouble();
                    if(sym && (i>j))
                        r2 = a.getElement(j, i);    // create a symmetric matrix
                    a.setElement(i,j,r2);
                    // The same diagonal boost as above, but applied independently of sym.
                    if(diagdom &&(j==i))
                        a.setElement(i,j,rank+rank*a.getElement(i,j));   // create a diagonally dominant  matrix
                }
            A.fromDMatBase(a);
        }
    }



    /**
     * generates a random  NxN A matrix and RHS vector b for equation Ax=b. Creates
     * rhs b values that are known, the solution vector is known to be: 1,2,3,4,5,6..., which will
     * be calculated during various routines to solve for x in A*x=b
     * @param A randomly alulated matrix [out]  
     * @param rhs randomly alulated RHS vector
     * @param rank size of the square matrix
     * @param posdefsym true if the resulting matrix is forced to be symmetric and positive definite
     */


    public static void makeRandomLEq( DMatBase A, DMatBase rhs, int rank,boolean posdefsym )
    {

        A.resize(rank,rank);
        if (checkMat(A))
        {
            // makeRandomMatrix replaces A completely. The resize above only serves to check that A
            // can be sized.
            makeRandomMatrix(A,rank,posdefsym);
            rhs.resize(rank);
            if (checkMat(rhs))
            {
                /* create rhs with known answers of 1,2,3,4,5,6,... */
                for(int i=0;i<rank;i++)
                {
                    rhs.setElement(i,0.);
                    // rhs(i) = sum of (j+1)*A(i,j), so x = 1,2,...,rank solves A*x = rhs exactly.
                    // The row [2,3] gives 2*1 + 3*2 = 8.
                    for(int j=0;j<rank;j++) rhs.setElement(i,rhs.getElement(i)+(j+1)*A.getElement(i,j));
                };
            }
        }
    }


    /**
     * make RHS for test equation. a matrix of coefficients and
     *  RHS vector b for equation Ax=b. Creates
     *  rhs b values that are known, the solution vector is known to be: 1,2,3,4,5,6..., which will
     * be calculated during various routines to solve for x in A*x=b.  
     * @param A randomly alulated matrix [out]  
     * @param rhs randomly alulated RHS vector
     */
    public static void makeRHSFromCoefs(DMatBase A,DMatBase rhs)
    {
        int i;
        int j;
        int n=A.numColumns;
        int m=A.numRows;
        double v=0;
        double sum=0;
        if (checkMat(A) && checkMat(rhs))
        {
            // rhs is resized to one entry per row of A and built with the same known solution
            // 1,2,3,... as makeRandomLEq.
            rhs.resize(m);
            if (checkMat(rhs))
                for (i=0;i<m;i++)
                {
                    sum=0;
                    for (j=0;j<n;j++)
                    {
                        v=A.getElement(i,j);
                        sum=sum+(j+1)*v;
                    }
                    rhs.setElement(i,sum);
                }
        }
    }

    //static utility implementation********************************************************

    static void copyRC(double[][] dest,int rcflagd,int rcd,double[][] source,int rcflags,int rcs,int deststart,int srcstart,int num)
    {

        double v1 = 0.0;
        for(int i=0;i<num;i++)
        {
            if (rcflags == 0)
                v1 = source[rcs][srcstart+i];
            else
                v1 = source[srcstart+i][rcs];  //copy column
            if (rcflagd == 0)
                dest[rcd][deststart+i] = v1;
            else
                dest[deststart+i][rcd] = v1;  //copy column
        }
    }

    /**
     * copy a matrix row/column to row/column destination
     * @param dest matrix values 
     * @param rcflagd row/col flag indicating copying destination row/col
     * @param rcd dest row/col index
     * @param source input matrix where rows/cols are coming from 
     * @param rcflags input row/col flag indicating copying source row/col
     * @param rcs source row/col index of source
     * @param deststart starting posn of the copied dest elements copied
     * @param srcstart starting posn of the copied source elements to be copied
     * @param num number of  row/col to be copied
     */
    public static void copyRC(DMatBase dest,int rcflagd,int rcd,DMatBase source,int rcflags,int rcs,int deststart,int srcstart,int num)
    {

        // num is clamped to the room left in both the destination and the source vector. Copying
        // num 10 from source start 2 of a 6-row column into dest start 0 of a 3-row column moves 3
        // elements.
        if( rcflagd == 1)
        {
            num = Math.min(dest.numRows-deststart,num);
        }
        else
            num = Math.min(dest.numColumns-deststart,num);

        if( rcflags == 1)
        {
            num = Math.min(source.numRows-srcstart,num);
        }
        else
            num = Math.min(source.numColumns-srcstart,num);

        if(num >  0)
        {
            double [] temp = source.getSubRC(rcflags,rcs,srcstart,num);
            if (temp != null)
            {
                dest.setSubRC(temp,rcflagd,rcd,deststart,num);
            }
        }
    }


    /**
     * copy a matrix row to another row
     * @param dest matrix values 
     * @param d1 dest row index
     * @param source input matrix where rows/cols are coming from 
     * @param s1 source row 
     */ 
    public static void copyRowtoRow(DMatBase dest,int d1,DMatBase source,int s1)
    {        
        double [] temp = source.getRow(s1);
        if (temp != null)
            dest.setRow(temp,d1);
    }

    /**
     * copy a matrix column to another column
     * @param dest matrix values 
     * @param d1 dest col index
     * @param source input matrix where cols/cols are coming from 
     * @param s1 source col 
     */ 
    public static void copyColtoCol(DMatBase dest,int d1,DMatBase source,int s1)
    {        
        double [] temp = source.getCol(s1);
        if (temp != null)
            dest.setCol(temp,d1);
    }

    /**
     * row concantenate two matrices
     * @param top matrix 
     * @param bot matrix
     * @param result matrix where the two matrices are combined together into one matrzix  
     */ 
    public static void rowConcat(DMatBase top,DMatBase bot,DMatBase result)
    {
        if(checkMat(top) && checkMat(bot) && checkMat(result))
        {
            DDMat temp = new DDMat();
            int r = top.numRows+bot.numRows;
            // The result takes the narrower column count, so extra columns of the wider input are
            // dropped by setRow's clamping.
            int c = Math.min(top.numColumns,bot.numColumns);
            temp.setSize(r,c);
            if(checkMat(result))
            {
                int j=0;
                for(int i=0;i<top.numRows;i++)
                    copyRowtoRow(temp,j++,top,i);
                for(int i=0;i<bot.numRows;i++)
                    copyRowtoRow(temp,j++,bot,i);
            }
            result.fromDMatBase(temp);
        }
    }

    /**
     * column concantenate two matrix
     * @param lhs matrix where incoming column vectors are added to 
     * @param rhs matrix where incoming column vectors are come from, these cols are added to lhs 
     * @param result matrix where the two matrices are combined together into one matrix 
     */ 
    public static void colConcat(DMatBase lhs,DMatBase rhs,DMatBase result)
    {
        if(checkMat(lhs) && checkMat(rhs) && checkMat(result))
        {
            DDMat temp = new DDMat();
            // The result takes the shorter row count, and longer columns are cut to fit.
            int r = Math.min(lhs.numRows,rhs.numRows);
            int c = lhs.numColumns+rhs.numColumns;
            temp.setSize(r,c);
            if(checkMat(result))
            {
                int j=0;
                for(int i=0;i<lhs.numColumns;i++)
                    copyColtoCol(temp,j++,lhs,i);
                for(int i=0;i<rhs.numColumns;i++)
                    copyColtoCol(temp,j++,rhs,i);
            }
            result.fromDMatBase(temp);
        }
    }


    public static int matVectLoad(String filename,DMatBase a,DMatBase b,boolean f)
    {
        MatCSV csv = new MatCSV();
        return(matVectLoad(csv,filename,0,0,a,b,f));
    }


    public static int matVectLoad(MatCSV csv,String filename,int rowskip,int columnskip,DMatBase a,DMatBase b,boolean f)
    {
        int startcol = 0;
        int r = 0;
        int c = 0;
        int ret=0;
        DDMat temp = new DDMat(1,1);
        ret=temp.load(csv,filename,rowskip,columnskip);
        if(ret == 0)
        {
            r = temp.numRows;
            c = temp.numColumns;
            // b takes one column of the file and a takes the rest. With 4 file columns, a gets 3
            // columns and b gets 4-1=3 as its last column index when f is false.
            a.resize(r,c-1);
            b.resize(r);
            if(checkMat(a) && checkMat(b))
            {
                // With f true the vector is column 0, so a's columns start at file column 1. With
                // f false a starts at column 0 and the vector is the last column.
                if (f) 
                    startcol = 1;
                else 
                    startcol = 0;
                for(int i=0;i<(c-1);i++)
                    copyRC(a,1,i,temp,1,i+startcol,0,0,r);
                if (f) 
                    startcol = 0; 
                else startcol = c-1;   
                for(int i=0;i<r;i++)
                    b.setElement(i,temp.getElement(i,startcol));
            }
        }
        else
        {
            // On a failed load both outputs are emptied to 0x0 rather than left with older
            // contents.
            b.matNull();
            a.matNull();
        }
        return(ret);
    }

    public static int vectVectLoad(String filename,DMatBase a,DMatBase b)
    {
        MatCSV csv = new MatCSV();
        return(vectVectLoad(csv,filename,0,0,a,b));
    }


    public static int vectVectLoad(MatCSV csv,String filename,int rowskip,int columnskip,DMatBase a,DMatBase b)
    {
        int r = 0;
        int ret=0;
        DDMat temp = new DDMat(1,1);
        ret=temp.load(csv,filename,rowskip,columnskip);
        if(ret == 0)
        {
            r = temp.numRows;
            a.resize(r);
            b.resize(r);
            if(checkMat(a) && checkMat(b))
            {
                for(int i=0;i<r;i++)
                {
                    // The file must have at least two columns: column 0 fills a and column 1 fills
                    // b.
                    a.setElement(i,temp.getElement(i,0));
                    b.setElement(i,temp.getElement(i,1));
                }
            }
        }
        else
        {
            b.matNull();
            a.matNull();
        }
        return(ret);
    }
    /**
     * sets a matrix to a vector
     */
    public void setVector(double[] v)
    {
        if (v != null)
        {
            // The matrix becomes a column vector of v.length x 1 before the elements are stored by
            // flat index.
            resize(v.length);
            if (isOK())
            {
                for (int i=0;i<v.length;i++)
                    setVectorElement(i,v[i]);
            }
        }           
    }



    public static int matVectSave(String filename,DMatBase a,DMatBase b,boolean f)
    {
        MatCSV csv = new MatCSV();
        return(matVectSave(csv,filename,a,b,f));
    }


    public static int matVectSave(MatCSV csv,String filename,DMatBase a,DMatBase b,boolean f)
    {
        int ret=0;
        DDMat temp = new DDMat(1,1);
        // f puts b in front of a, matching the column layout that matVectLoad expects for the same
        // flag.
        if (f) 
            colConcat(b,a,temp);
        else
            colConcat(a,b,temp);
        if(checkMat(temp))
            ret = temp.save(csv,filename);
        return(ret);
    }



    public static int vectVectSave(String filename,DMatBase a,DMatBase b)
    {
        MatCSV csv = new MatCSV();
        return(vectVectSave(csv,filename,a,b));
    }


    public static int vectVectSave(MatCSV csv,String filename,DMatBase a,DMatBase b)
    {
        int ret=0;
        DDMat temp = new DDMat(1,1);
        colConcat(a,b,temp);
        if(checkMat(temp))
            ret = temp.save(csv,filename);
        return(ret);
    }


    abstract public double[] getVector(); // get matrix values into a double array

    //single element access functions
    abstract public void  setElement(int row,int column,double v);// set element of a matrix (row, col)

    abstract public double getElement(int row,int column);// get element of a matrix (row, col)
    abstract public  double  getVectorElement(int index); // get matrix element 
    abstract public  double  getElement(int index); // get matrix element 
    abstract public  void  setVectorElement(int index,double v); // set matrix element 
    abstract public  void  setElement(int index,double v); // set matrix element 

    abstract public void copy(DMatBase source);// copy vector into data element matrix 

    // factory routines
    abstract public  DMatBase getCompatibleMatrix(int rows,int columns);
    abstract public  DMatBase getCompatibleMatrix();
    abstract public  DMatBase getCompatibleMatrix(int size);
    abstract public  DMatBase getCompatibleMatrix(double[] values);
    abstract public  DMatBase getCompatibleMatrix(double[][] values);

    /* when called, diagonal() sets the diagonal matrix values, all other elements
          of the matrix are set to zero. */
    public static void diagonal(DMatBase X, int rows, int columns, double value)
    {
        if (checkMat(X)) 
        {
            X.resize(rows, columns);
            if (checkMat(X)) 
            {
                for (int i = 0; i < rows; i++) 
                {
                    for (int j = 0; j < columns; j++) 
                    {
                        // Only the main diagonal (i == j) receives value. For a non-square size
                        // the diagonal stops at the shorter dimension.
                        X.setElement(i, j, ((i == j) ? value : 0));
                    }
                }
            }
        }
    }

    public boolean isSquare()    // check for square matrix
    {
        if(numRows == numColumns)  
            return true;
        else
            return false;
    }   




    // check whether the matrix is symmetric
    public boolean isSymmetric() 
    {
        boolean result = false;

        if (isOK() && isSquare())
        {
            result = true;
            // Only j <= i is visited, because each pair (i,j) and (j,i) needs to be compared only
            // once. Differences up to small_number still count as symmetric.
            for (int i = 0; i < numRows; i++) 
            {
                for (int j = 0; j <= i; j++) 
                {
                    if (Math.abs(getElement(i, j) - getElement(j, i)) > small_number)
                    {
                        result = false;
                        break;
                    }
                }
                if (result == false)
                    break;
            }
        }
        return result;
    }


    // compare two matricies object, 
    public boolean equals(DMatBase obj) 
    {
        // This overloads rather than overrides Object.equals(Object), so code holding an Object
        // reference never calls it. Elements are compared with exact !=, with no tolerance.
        boolean result = true;
        if (this.numRows != obj.numRows) {
            result = false;
        } else if (this.numColumns != obj.numColumns) {
            result = false;
        } else {
            for (int i = 0; i < this.numRows; i++) {
                for (int j = 0; j < this.numColumns; j++) {
                    if (this.getElement(i, j) != obj.getElement(i, j)) {
                        result = false;
                        break;
                    }
                }
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    /** 
     * Determine the median of a matrix
     *
     * @return  the median
     *
     */
    public double median()
    {
        boolean even;
        int num;
        double r;

        r = 0;
        if (getLength() <= 0 )
            return(r);
        if (getLength() % 2 != 0)
            even = false;
        else
            even = true;

        // Sorting works on a copy, so the order of this matrix is unchanged.
        DDMat vtemp = new DDMat(this); // copy vector 


        vtemp.sort();  // sort the vector

        // num is the 0-based middle index. For 5 elements num = 6/2-1 = 2. For 4 elements num =
        // 5/2-1 = 1, and the result averages elements 1 and 2.
        num = (getLength()+1)/2 - 1;
        if(even)
            r = (vtemp.getElement(num)+vtemp.getElement(num+1))/2.0;
        else
            r = vtemp.getElement(num);
        return(r); 
    }

    /** 
     * Determine the median of a row/col matrix element vector
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  teh median of a row/col matrix element vector
     *
     */
    public double rCMedian(int rcflag, int rcnum)
    {
        // The guard tests the whole matrix, not the chosen row or column. The row or column is
        // copied into its own DDMat before the statistic is taken. The same pattern holds in the
        // other rC statistics.
        if (getLength() <= 0)
            return(0.0);

        double [] temp = getRC(rcflag,rcnum);

        DDMat vtemp = new DDMat(temp); // copy vector  

        double r = vtemp.median();
        return(r); 
    }


    /** 
     * Determine the min of matrix
     *
     * @return  the min of matrix
     *
     */
    public double min()
    {
        if (getLength() <= 0)
            return(0);

        // The search starts from element (0,0), so a matrix of only negative values still gives
        // the correct minimum. An empty matrix returns 0.
        double r = getElement(0,0);

        for(int i=0;i<numRows;i++)
        {
            for(int j=0;j<numColumns;j++)
            {
                if( getElement(i,j) <  r) r = getElement(i,j); 
            }
        }
        return(r);
    }

    /** 
     * Determine the min of a row/col matrix element vector 
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  the min of a row/col matrix element vector 
     *
     */
    public double rCMin(int rcflag, int rcnum)
    {
        if (getLength() <= 0)
            return(0.0);

        double [] temp = getRC(rcflag,rcnum);
        DDMat vtemp = new DDMat(temp); // copy vector 

        double r = vtemp.min();
        return(r); 
    }



    /** 
     * Determine the max of matrix 
     *
     * @return  the max of matrix 
     *
     */
    public double max()
    {
        if (getLength() <= 0)
            return(0);

        double r = getElement(0,0);

        for(int i=0;i<numRows;i++)
        {
            for(int j=0;j<numColumns;j++)
            {
                if( getElement(i,j) >  r) r = getElement(i,j); 
            }
        }
        return(r);
    }

    /** 
     * Determine the max of a row/col matrix element vector 
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  the max of a row/col matrix element vector 
     *
     */
    public double rCMax(int rcflag, int rcnum)
    {
        if (getLength() <= 0)
            return(0.0);

        double [] temp = getRC(rcflag,rcnum);
        DDMat vtemp = new DDMat(temp); // copy vector 

        double r = vtemp.max();
        return(r); 
    }

    /** 
     * Determine the range of a matrix
     *
     * @return  the range
     *
     */
    public double range()
    {
        double r = max()-min();
        return(r); 
    }

    /** 
     * Determine the range of a row/col matrix element vector 
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  the range of a row/col matrix element vector 
     *
     */
    public double rCRange(int rcflag, int rcnum)
    {
        double r = rCMax(rcflag,rcnum)-rCMin(rcflag,rcnum);
        return(r);
    }


    /** 
     * Calculates the sum or a row/col matrix vector
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  sum or a row/col matrix vector 
     *
     */
    public double rCSum(int rcflag, int rcnum)
    {
        if (getLength() <= 0)
            return(0.0);

        double [] temp = getRC(rcflag,rcnum);
        DDMat vtemp = new DDMat(temp); // copy vector 

        double r = vtemp.sum();
        return(r); 
    }

    /** 
     * Calculates the mean (or average) of a vector.  
     *
     * @return  the mean
     *
     */
    public double mean()
    {
        double r = 0;
        if(getLength() <= 0)
            return(r);
        r = sum()/getLength(); 
        return(r);
    }

    /** 
     * Calculates the  mean (or average) of a row/col matrix element vector 
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  the mean of a row/col matrix element vector 
     *
     */
    public double rCMean(int rcflag, int rcnum)
    {
        if (getLength() <= 0)
            return(0.0);

        double [] temp = getRC(rcflag,rcnum);
        DDMat vtemp = new DDMat(temp); // copy vector 

        double r = vtemp.mean();
        return(r); 
    }


    /** 
     * Calculates the variance of a vector
     *
     * @return  the variance
     *
     */
    public double variance()
    {
        if (getLength()  <= 0)
            return(0.0);

        double xsqr = sSQ(); 
        double mean = mean();  
        // This is the sample variance with divisor n-1, computed as (sum of squares -
        // n*mean^2)/(n-1). For {1,2,3}: (14-12)/2 = 1. The absolute value stops rounding from
        // producing a tiny negative result.
        double variance  = Math.abs((xsqr - (getLength() * mean * mean))/(getLength() - 1));

        return(variance);
    }


    /** 
     * Calculates the variance of a row/col matrix element vector
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     *
     * @return  variance 
     *
     */
    public double rCVariance(int rcflag, int rcnum)
    {
        if (getLength() <= 0)
            return(0.0);

        double [] temp = getRC(rcflag,rcnum);
        DDMat vtemp = new DDMat(temp); // copy vector 

        double r = vtemp.variance();
        return(r); 
    }

    /** 
     * Calculates the standard deviation of a vector
     * 
     * @return  the standard deviation
     *
     */
    public double stdDev()
    {
        return(Math.sqrt(variance()));
    }

    /** 
     * Calculates the standard deviation of a row/col matrix element vector
     *
     * @param rcflag flag indicates row/column vector operations
     * @param rcnum index offset along row or column 
     * 
     * @return  the standard deviation
     *
     */
    public double rCStdDev(int rcflag, int rcnum)
    {
        return(Math.sqrt(rCVariance(rcflag,rcnum)));
    }

    /** 
     * <p>
     * Sort matrix elements into ascending numerical order
     * using the combsort11 algorithm.
     * </p>
     */

    public void sort()
    {
        // Elements are addressed through the flat index of getVectorElement, so a matrix is sorted
        // as one sequence in that index order.
        int n = getLength();
        int gap, nsw, top;
        int    i, j;
        double temp1,temp2; //temporary cells

        gap=n;                         //number of elements to compare
        do
        {
            // The gap shrinks by a factor of 1.3 each pass. For 20 elements the gaps run 15, 11,
            // 8, 6, 4, 3, 2, 1 and then stay at 1.
            gap=(int)((float)gap/1.3);  //determine increment
            switch(gap) 
            {
                // A gap of 0 would compare an element with itself, so it is raised to 1. Gaps of 9
                // and 10 are raised to 11, which is the combsort11 rule.
                case 0:  gap=1; 
                    break;
                case 9:  gap=11; 
                    break;
                case 10: gap=11; 
                    break;
            }
            // nsw counts the swaps made in this pass. The do-loop ends only when the gap has
            // reached 1 and a whole pass swaps nothing, so the final passes are a plain bubble
            // sort.
            nsw=0;                    //nothing swapped so far 
            top=n-gap;                //sort up to here
            for(i=0;i<top;i++)        //range of possible elements
            {
                j=i+gap;              //fetch the two elements to compare
                temp2=getVectorElement(j);
                temp1=getVectorElement(i);
                if(temp2<temp1)       //switch the two elements 
                {
                    setVectorElement(j,temp1);
                    setVectorElement(i,temp2);
                    nsw++;            //and count the change
                }
            }
        }  while(nsw!=0 || gap>1);   //repeat until there are no more changes
    }


    /***********************************************************************************
        error handling utilities
     ************************************************************************************/


    /*
     * records the error status of the current matrix and reports non-zero errors.
     */
    void processError(int error)
    {
        // The status is always stored, so a call with 0 clears an earlier error on this matrix.
        // Only non-zero codes are reported.
        array_error = error;
        if(error != 0)
        { 
            MatError errobj = new MatError(error,this);
            errobj.dummy();
        };
    }
    static void staticProcessError(int error)
    {
        if(error != 0)
        { 
            // The static variant has no matrix to record the error on, so it only reports it.
            MatError errobj = new MatError(error,MatError.DMATBASE);
            errobj.dummy();
        };
    }
}
