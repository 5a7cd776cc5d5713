/*
 * Implements a dense complex-valued matrix layer on top of MatBase: DComplex elements are read and
 * written through the abstract accessors that subclasses implement, and the shape lives in numRows
 * and numColumns. Most instance methods reshape with dimMatrix or resize, check isOK or checkMat,
 * then loop over getElement and setElement. Heavier work such as deter, the norms and inv first
 * copies the elements into a DComplex[][] with getMatrix and runs the static array helpers on that
 * copy. Static operations such as prod, add and the concatenations build their result in a
 * temporary DXMat and copy it into the caller's matrix with fromXMatBase. Errors are integer
 * MatError codes passed to processError, which also records them on the matrix, or to
 * staticProcessError when no matrix is at hand; linear solves go to the LESX solver classes and
 * file input and output to MatCSV.
 */
package com.altavia.matpackjava;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;

public abstract class XMatBase extends MatBase
{
	/**
	 * A new instance starts with a 1 by 1 shape rather than empty.
	 */
	public XMatBase()
	{
		dimMatrix(1, 1);
	}
	
	/**
	 * Takes the source's shape, then copies it one column at a time through getCol and setCol. If
	 * dimMatrix leaves this matrix not OK, the copy is skipped. prod, add, the random builders and
	 * the concatenations use it to move a finished temporary into the caller's result.
	 */
	public void fromXMatBase(XMatBase source)
	{
		this.dimMatrix(source.numRows, source.numColumns);
		if (this.isOK())
		{
			DComplex[] colel = (DComplex[]) null;
			for (int j = 0; j < this.numColumns; j++)
			{
				colel = source.getCol(j);
				this.setCol(colel, j);
			}
		}
	}

	/**
	 * The row count is the outer array length and the column count comes from
	 * MatSupport.getNumColumns, so each source row must hold at least that many entries.
	 */
	public void setMatrix(DComplex[][] source)
	{
		int columns = MatSupport.getNumColumns(source);
	    int rows = source.length;
	    this.dimMatrix(rows, columns);
	    if (this.isOK())
	    {
	      for (int i = 0; i < rows; i++) {
	        for (int j = 0; j < columns; j++) {
	          this.setElement(i, j, source[i][j]);
	        }
	      }
	    }
	}
	
	/**
	 * A one-dimensional array becomes a column vector: length 3 gives a 3 by 1 matrix.
	 */
	public void setMatrix(DComplex[] source)
	{
		int count = source.length;
	    this.dimMatrix(count, 1);
	    if (this.isOK())
	    {
	      for (int i = 0; i < count; i++) {
	        this.setElement(i, 0, source[i]);
	      }
	    }
	}
	
	/**
	 * Either array may be null and is then treated as all zeros, so real {1, 2} with imag null
	 * gives the column (1+0i, 2+0i). With both null the method returns at once and the matrix
	 * keeps its shape and values. The length comes from real when present, so imag must then be at
	 * least as long.
	 */
	public void setMatrix(double[] real, double[] imag)
	{
		int count = 0;
	    if (real != null) {
	      count = real.length;
	    } else {
	      if (imag == null) {
	        return;
	      }
	      count = imag.length;
	    }
	    if (real == null) {
	      real = new double[count];
	    }
	    if (imag == null) {
	      imag = new double[count];
	    }
	    this.dimMatrix(count, 1);
	    if (this.isOK())
	    {
	      for (int i = 0; i < count; i++) {
	        this.setElement(i, 0, new DComplex(real[i], imag[i]));
	      }
	    }
	}
	
	/**
	 * Two-dimensional form of the real and imaginary overload: the shape comes from real when
	 * present, otherwise from imag, and the missing one is zero-filled. Both null returns with the
	 * matrix unchanged.
	 */
	public void setMatrix(double[][] real, double[][] imag)
	{
		int columns = 1;
	    int rows = 1;
	    if (real != null) {
	      columns = MatSupport.getNumColumns(real);
	      rows = real.length;
	    } else {
	      if (imag == null) {
	        return;
	      }
	      columns = MatSupport.getNumColumns(imag);
	      rows = imag.length;
	    }
	    if (real == null) {
	      real = new double[rows][columns];
	    }
	    if (imag == null) {
	      imag = new double[rows][columns];
	    }
	    this.dimMatrix(rows, columns);
	    if (this.isOK())
	    {
	      for (int i = 0; i < rows; i++) {
	        for (int j = 0; j < columns; j++) {
	          this.setElement(i, j, new DComplex(real[i][j], imag[i][j]));
	        }
	      }
	    }
	}
	
	/**
	 * A null argument leaves the matrix unchanged; the freshly allocated imag array gives every
	 * element a zero imaginary part.
	 */
	public void setMatrix(double[][] rsource)
	{
		int columns = 1;
	    int rows = 1;
	    if (rsource != null)
	    {
	      columns = MatSupport.getNumColumns(rsource);
	      rows = rsource.length;
	      double[][] imag = new double[rows][columns];
	      this.dimMatrix(rows, columns);
	      if (this.isOK()) {
	        for (int i = 0; i < rows; i++) {
	          for (int j = 0; j < columns; j++) {
	            this.setElement(i, j, new DComplex(rsource[i][j], imag[i][j]));
	          }
	        }
	      }
	    }
	}
	
	/**
	 * Sizes the matrix to m by n and then stores each triplet at its row and column, so a later
	 * triplet for the same position overwrites an earlier one. Positions that no triplet names
	 * keep whatever dimMatrix left there.
	 */
	public void fromTriplets(XTriplet[] triplets, int m, int n)
	{
		int elements = triplets.length;
	    this.dimMatrix(m, n);
	    if (this.isOK()) {
	      for (int k = 0; k < elements; k++)
	      {
	        XTriplet trip = triplets[k];
	        this.setElement(trip.r, trip.c, trip.x);
	      }
	    }
	}
	
	/**
	 * Two passes: getNumNonZeroEl sizes the array, then a row-major scan fills it with each
	 * element whose magnitude exceeds small_number, so both passes rely on the same isNonZero
	 * test. Example: [[1, 0], [0, 3]] yields (0, 0, 1) then (1, 1, 3).
	 */
	public XTriplet[] getTriplets()
	{
		XTriplet[] result = new XTriplet[getNumNonZeroEl()];
	    int counter = 0;
	    if (result != null) {
	      for (int i = 0; i < this.numRows; i++) {
	        for (int j = 0; j < this.numColumns; j++) {
	          if (this.isNonZero(i, j))
	          {
	            DComplex v = this.getElement(i, j);
	            result[(counter++)] = new XTriplet(i, j, v);
	          }
	        }
	      }
	    }
	    return result;
	}
	
	/**
	 * Builds a fresh numRows by numColumns array from getElement; deter, the norms, inv and transp
	 * work on this copy rather than on the storage.
	 */
	public DComplex[][] getMatrix()
	{
		DComplex[][] result = new DComplex[this.numRows][this.numColumns];
	    if (result != null) {
	      for (int i = 0; i < this.numRows; i++) {
	        for (int j = 0; j < this.numColumns; j++)
	        {
	          DComplex v = this.getElement(i, j);
	          result[i][j] = v;
	        }
	      }
	    }
	    return result;
	}
	
	/**
	 * Real parts only; getImagMatrix is the imaginary counterpart.
	 */
	public double[][] getRealMatrix()
	{
		double[][] result = new double[this.numRows][this.numColumns];
	    if (result != null) {
	      for (int i = 0; i < this.numRows; i++) {
	        for (int j = 0; j < this.numColumns; j++)
	        {
	          DComplex v = this.getElement(i, j);
	          result[i][j] = v.r;
	        }
	      }
	    }
	    return result;
	}
	
	public double[][] getImagMatrix()
	{
		double[][] result = new double[this.numRows][this.numColumns];
	    if (result != null) {
	      for (int i = 0; i < this.numRows; i++) {
	        for (int j = 0; j < this.numColumns; j++)
	        {
	          DComplex v = this.getElement(i, j);
	          result[i][j] = v.i;
	        }
	      }
	    }
	    return result;
	}
	
	/**
	 * The caller allocates re and imag; both must be at least numRows by numColumns, since nothing
	 * here checks or resizes them.
	 */
	public void getMatrixComponents(double[][] re, double[][] imag)
	{
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++)
			{
				DComplex v = this.getElement(i, j);
				re[i][j] = v.r;
				imag[i][j] = v.i;
			}
		}
	}
	
	/**
	 * Walks getLength elements through getVectorElement, so re and imag must each hold that many
	 * entries.
	 */
	public void getVectorComponents(double[] re, double[] imag)
	{
		for (int i = 0; i < getLength(); i++)
		{
			DComplex v = this.getVectorElement(i);
			re[i] = v.r;
			imag[i] = v.i;
		}
	}
	
	/**
	 * Writes the main diagonal into result as a column vector of min(rows, columns) entries: a 3
	 * by 5 matrix gives 3 values. result is resized first, and nothing is written if checkMat
	 * rejects it afterwards.
	 */
	public void getDiagonal(XMatBase result)
	{
		int n = Math.min(this.numRows, this.numColumns);
		result.resize(n);
		if (checkMat(result)) {
			for (int i = 0; i < n; i++)
			{
				result.setElement(i, this.getElement(i, i));
			}
		}
	}
	
	/**
	 * Returns null for a column index that colValid rejects; callers such as prod and copyColtoCol
	 * test for that before using the result.
	 */
	public DComplex[] getCol(int column)
	{
		DComplex[] result = (DComplex[]) null;
		if (colValid(column))
		{
			result = new DComplex[this.numRows];
			if (result != null) {
				for (int i = 0; i < this.numRows; i++) {
					result[i] = this.getElement(i, column);
				}
			}
		}
		return result;
	}
	
	/**
	 * Fills the row through setSubRow, so a short source overwrites only the leading columns.
	 */
	public void setRow(DComplex[] source, int row)
	{
		setSubRow(source, row, 0, this.numColumns);
	}
	
	/**
	 * Returns null for a row index that rowValid rejects.
	 */
	public DComplex[] getRow(int row)
	{
		DComplex[] result = (DComplex[]) null;
		if (rowValid(row))
		{
			result = new DComplex[this.numColumns];
			if (result != null) {
				for (int j = 0; j < this.numColumns; j++) {
					result[j] = this.getElement(row, j);
				}
			}
		}
		return result;
	}
	
	/**
	 * num is clamped twice, to the source length and to the columns left from start. Example: 5
	 * columns, start 3, num 10 and a source of 4 entries give min(4, 10) = 4, then min(2, 4) = 2,
	 * so only columns 3 and 4 are written. An invalid row writes nothing.
	 */
	public void setSubRow(DComplex[] source, int row, int start, int num)
	{
		if (rowValid(row))
		{
			num = Math.min(source.length, num);
			num = Math.min(this.numColumns - start, num);
			for (int i = 0; i < num; i++) {
				this.setElement(row, start + i, source[i]);
			}
		}
	}
	
	/**
	 * Column counterpart of setSubRow: num is clamped to the source length and to the rows left
	 * from start.
	 */
	public void setSubCol(DComplex[] source, int column, int start, int num)
	{
		if (colValid(column))
		{
			num = Math.min(source.length, num);
			num = Math.min(this.numRows - start, num);
			for (int i = 0; i < num; i++) {
				this.setElement(start + i, column, source[i]);
			}
		}
	}
	
	/**
	 * The returned array is shorter than num when the row ends first: 6 columns, start 4, num 5
	 * returns 2 entries. rowSaxpy, Saxpy and dotProd clamp their loops to the returned length.
	 */
	public DComplex[] getSubRow(int row, int start, int num)
	{
		DComplex[] dest = (DComplex[]) null;
		if (rowValid(row))
		{
			num = Math.min(this.numColumns - start, num);
			dest = new DComplex[num];
			if (dest != null) {
				for (int i = 0; i < num; i++) {
					dest[i] = this.getElement(row, start + i);
				}
			}
		}
		return dest;
	}
	
	/**
	 * rcflag 1 selects a column, and any other value selects a row.
	 */
	public DComplex[] getRC(int rcflag, int rc)
	{
		if (rcflag == 1) {
			return getCol(rc);
		}
		return getRow(rc);
	}
	
	/**
	 * Same clamping as getSubRow, taken against the row count.
	 */
	public DComplex[] getSubCol(int column, int start, int num)
	{
		DComplex[] dest = (DComplex[]) null;
		num = Math.min(this.numRows - start, num);
		if (colValid(column))
		{
			dest = new DComplex[num];
			if (dest != null) {
				for (int i = 0; i < num; i++) {
					dest[i] = this.getElement(start + i, column);
				}
			}
		}
		return dest;
	}
	
	public DComplex[] getSubRC(int rcflag, int rc, int start, int num)
	{
		if (rcflag == 1) {
			return getSubCol(rc, start, num);
		}
		return getSubRow(rc, start, num);
	}
	
	public void setCol(DComplex[] source, int column)
	{
		setSubCol(source, column, 0, this.numRows);
	}
	
	public void setRC(DComplex[] source, int rcflag, int rc)
	{
		if (rcflag == 1) {
			setCol(source, rc);
		} else {
			setRow(source, rc);
		}
	}
	
	public void setSubRC(DComplex[] source, int rcflag, int rc, int start, int num)
	{
		if (rcflag == 1) {
			setSubCol(source, rc, start, num);
		} else {
			setSubRow(source, rc, start, num);
		}
	}
	
	/**
	 * Swaps element by element through a temporary; nothing happens unless both indices are valid,
	 * and equal indices leave the matrix as it was.
	 */
	public void swapCols(int el1, int el2)
	{
		if ((colValid(el1)) && (colValid(el2))) {
			for (int row = 0; row < this.numRows; row++)
			{
				DComplex temp = this.getElement(row, el2);
				this.setElement(row, el2, this.getElement(row, el1));
				this.setElement(row, el1, temp);
			}
		}
	}
	
	/**
	 * Array form used by the helpers that work on copies; both indices are checked against 0 to
	 * the column count minus one with MatSupport.checkRange, and out-of-range input is ignored.
	 */
	static void swapCols(DComplex[][] mat, int el1, int el2)
	{
		if ((MatSupport.checkRange(0, MatSupport.getNumColumns(mat) - 1, el1)) && 
				(MatSupport.checkRange(0, MatSupport.getNumColumns(mat) - 1, el2))) {
			for (int row = 0; row < mat.length; row++)
			{
				DComplex temp = mat[row][el2];
				mat[row][el2] = mat[row][el1];
				mat[row][el1] = temp;
			}
		}
	}
	
	public void swapRows(int el1, int el2)
	{
		if ((rowValid(el1)) && (rowValid(el2))) {
			for (int col = 0; col < this.numColumns; col++)
			{
				DComplex temp = this.getElement(el2, col);
				this.setElement(el2, col, this.getElement(el1, col));
				this.setElement(el1, col, temp);
			}
		}
	}
	
	/**
	 * Row counterpart of the array swapCols; deter uses it to bring the pivot row into place.
	 */
	static void swapRows(DComplex[][] mat, int el1, int el2)
	{
		if ((MatSupport.checkRange(0, mat.length - 1, el1)) && 
				(MatSupport.checkRange(0, mat.length - 1, el2))) {
			for (int col = 0; col < MatSupport.getNumColumns(mat); col++)
			{
				DComplex temp = mat[el2][col];
				mat[el2][col] = mat[el1][col];
				mat[el1][col] = temp;
			}
		}
	}
	
	/**
	 * Multiplies every entry of row r by v in place; an r outside the rows is ignored.
	 */
	static void scaleRow(DComplex[][] mat, int r, DComplex v)
	{
		if ((r >= 0) && (r < mat.length)) {
			for (int j = 0; j < MatSupport.getNumColumns(mat); j++) {
				mat[r][j] = DComplex.multiply(mat[r][j], v);
			}
		}
	}
	
	public void scaleRow(int r, DComplex v)
	{
		if (rowValid(r)) {
			for (int j = 0; j < this.numColumns; j++) {
				this.setElement(r, j, DComplex.multiply(this.getElement(r, j), v));
			}
		}
	}
	
	/**
	 * Multiplies every entry of column c by v in place; an out-of-range c is ignored.
	 */
	static void scaleCol(DComplex[][] mat, int c, DComplex v)
	{
		if ((c >= 0) && (c < MatSupport.getNumColumns(mat))) {
			for (int i = 0; i < mat.length; i++) {
				mat[i][c] = DComplex.multiply(mat[i][c], v);
			}
		}
	}
	
	public void scaleCol(int c, DComplex v)
	{
		if (colValid(c)) {
			for (int i = 0; i < this.numRows; i++) {
				this.setElement(i, c, DComplex.multiply(this.getElement(i, c), v));
			}
		}
	}
	
	static void scaleMat(DComplex[][] mat, DComplex v)
	{
		for (int i = 0; i < mat.length; i++) {
			for (int j = 0; j < MatSupport.getNumColumns(mat); j++) {
				mat[i][j] = DComplex.multiply(mat[i][j], v);
			}
		}
	}
	
	public void scaleMat(DComplex v)
	{
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				this.setElement(i, j, DComplex.multiply(this.getElement(i, j), v));
			}
		}
	}
	
	/**
	 * Adds v to each element of row r; an invalid row is ignored.
	 */
	public void addConstRow(int r, DComplex v)
	{
		if (rowValid(r)) {
			for (int i = 0; i < this.numColumns; i++) {
				setElement(r, i, DComplex.add(this.getElement(r, i), v));
			}
		}
	}
	
	public void addConstCol(int c, DComplex v)
	{
		if (colValid(c)) {
			for (int i = 0; i < this.numRows; i++) {
				setElement(i, c, DComplex.add(this.getElement(i, c), v));
			}
		}
	}
	
	/**
	 * Infinity-norm condition number ||A||*||A^-1||. A valid invmat with rows is taken as the
	 * inverse as given. Otherwise a clone is inverted, and 1e15 is returned if the clone is not
	 * usable or has no inverse. Example: for the identity the result is 1*1 = 1.
	 */
	public double condNum(XMatBase invmat)
	{
		double norm1 = 0.0;
		double norm2 = 0.0;
		
		
		norm1 = normInf();
		// An invmat with zero rows counts as not given, so a caller can pass an empty matrix to
		// have the inverse computed here.
		if ((checkMat(invmat)) && (invmat.numRows > 0))
		{
			norm2 = invmat.normInf();
		}
		else
		{
			// The clone is inverted so this matrix keeps its values, because inv writes its work
			// back into the matrix it is called on.
			XMatBase imat = (XMatBase) clone();
			
			if (!checkMat(imat)) {
				return 1e15;
			}
			// inv takes the determinant slot as this one-element array; its content is not used
			// here.
			DComplex[] det = new DComplex[1];
			if (imat.inv(det) != 0) {
				return 1e15;
			}
			norm2 = imat.normInf();
		}
		return norm1 * norm2;
	}
	
	/**
	 * Sum of the element magnitudes, 0 for null: (3+4i, 1) gives 5 + 1 = 6.
	 */
	static double vNorm1(DComplex[] v)
	{
		double result = 0.0;
		if (v != null) {
			for (int i = 0; i < v.length; i++) {
				result += DComplex.abs(v[i]);
			}
		}
		return result;
	}
	
	/**
	 * Euclidean length: the square root of the summed squared magnitudes, so (3+4i, 0) gives 5. A
	 * null vector returns 0.
	 */
	static double vNorm2(DComplex[] v)
	{
		double result = 0.0;
		double temp = 0.0;
		if (v != null) {
			for (int i = 0; i < v.length; i++)
			{
				temp = DComplex.abs(v[i]);
				result += temp * temp;
			}
			result = Math.sqrt(result);
		}
		return result;
	}
	
	static double vNormInf(DComplex[] v)
	{
		// A null or empty vector returns 0.
		double result = 0.0;
		double temp = 0.0;
		if (v != null) {
			for (int i = 0; i < v.length; i++)
			{
				temp = DComplex.abs(v[i]);
				if (temp > result) {
					result = temp;
				}
			}
		}
		return result;
	}
	
	/**
	 * Largest column sum of magnitudes, with one buffer reused for every column. For [[1, 2], [3,
	 * 4]] the column sums are 4 and 6, so the result is 6.
	 */
	static double mNorm1(DComplex[][] m)
	{
		double result = 0.0;
		double temp = 0.0;
		int nr = m.length;
		int nc = MatSupport.getNumColumns(m);
		if (m != null)
		{
			DComplex[] column = new DComplex[nr];
			for (int j = 0; j < nc; j++)
			{
				for (int i = 0; i < nr; i++) {
					column[i] = m[i][j];
				}
				temp = vNorm1(column);
				if (temp > result) {
					result = temp;
				}
			}
		}
		return result;
	}
	
	/**
	 * Square root of the sum of all squared magnitudes, the Frobenius norm: [[1, 2], [3, 4]] gives
	 * sqrt(30), about 5.48.
	 */
	static double mNorm2(DComplex[][] m)
	{
		double result = 0.0;
		double temp = 0.0;
		int nr = m.length;
		int nc = MatSupport.getNumColumns(m);
		if (m != null)
		{
			for (int j = 0; j < nc; j++) {
				for (int i = 0; i < nr; i++)
				{
					temp = DComplex.abs(m[i][j]);
					result += temp * temp;
				}
			}
			result = Math.sqrt(result);
		}
		return result;
	}
	
	/**
	 * Largest row sum of magnitudes, computed with vNorm1 on one reused row buffer: [[1, 2], [3,
	 * 4]] gives 3 + 4 = 7.
	 */
	static double mNormInf(DComplex[][] m)
	{
		double result = 0.0;
		double temp = 0.0;
		int nr = m.length;
		int nc = MatSupport.getNumColumns(m);
		if (m != null)
		{
			DComplex[] row = new DComplex[nc];
			for (int i = 0; i < nr; i++)
			{
				for (int j = 0; j < nc; j++) {
					row[j] = m[i][j];
				}
				temp = vNorm1(row);
				if (temp > result) {
					result = temp;
				}
			}
		}
		return result;
	}
	
	/**
	 * Each of norm1, norm2 and normInf returns 0 when isOK is false and otherwise works on a
	 * getMatrix copy.
	 */
	public double norm1()
	{
		double norm = 0.0;
		if (isOK()) {
			norm = mNorm1(getMatrix());
		}
		return norm;
	}
	
	public double norm2()
	{
		double norm = 0.0;
		if (isOK()) {
			norm = mNorm2(getMatrix());
		}
		return norm;
	}
	
	public double normInf()
	{
		double norm = 0.0;
		if (isOK()) {
			norm = mNormInf(getMatrix());
		}
		return norm;
	}
	
	/**
	 * NORM_TYPE_NORM2 and NORM_TYPE_NORM_FR both go to norm2, which computes the Frobenius value;
	 * any other type returns 0.
	 */
	public double norm(int norm_type)
	{
		double result = 0.0;
		switch (norm_type)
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
		}
		return result;
	}
	
	/**
	 * C = A times B. The product is built in a separate DXMat and copied into C only at the end,
	 * so C may be the same object as A or B. Element (i, j) is the dotProd of row i of A and
	 * column j of B; a 2 by 3 times a 3 by 4 gives 2 by 4. On a dimension mismatch C is left
	 * unchanged and INVALID_ARG_DIM is reported.
	 */
	public static void prod(XMatBase A, XMatBase B, XMatBase C)
	{
		int error = 0;
		
		DComplex[] V1 = (DComplex[]) null;
		DComplex[] V2 = (DComplex[]) null;
		DXMat temp = new DXMat();
		if ((checkMat(A)) && (checkMat(B)) && (checkMat(C)))
		{
			if (A.numColumns != B.numRows)
			{
				error = MatError.INVALID_ARG_DIM;
			}
			else
			{
				temp.resize(A.numRows, B.numColumns);
				if (checkMat(temp))
				{
					for (int i = 0; i < A.numRows; i++)
					{
						V1 = A.getRow(i);
						if (V1 != null)
						{
							for (int j = 0; j < B.numColumns; j++)
							{
								V2 = B.getCol(j);
								if (V2 != null) {
									temp.setElement(i, j, dotProd(V1, V2));
								}
							}
						}
					}
					C.fromXMatBase(temp);
				}
				else
				{
					error = MatError.NOMEM;
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		
	}
	
	/**
	 * Elementwise sum built in a temporary, so C may alias A or B. A and B must share both
	 * dimensions, or INVALID_ARG_DIM is reported and C is untouched.
	 */
	public static void add(XMatBase A, XMatBase B, XMatBase C)
	{
		int error = 0;
		DXMat temp = new DXMat();
		if ((checkMat(A)) && (checkMat(B)) && (checkMat(C)))
		{
			if ((A.numColumns != B.numColumns) || (A.numRows != B.numRows))
			{
				error = MatError.INVALID_ARG_DIM;
			}
			else
			{
				temp.resize(A.numRows, A.numColumns);
				if (checkMat(temp))
				{
					for (int i = 0; i < A.numRows; i++) {
						for (int j = 0; j < A.numColumns; j++) {
							temp.setElement(i, j, DComplex.add(A.getElement(i, j), B.getElement(i, j)));
						}
					}
					C.fromXMatBase(temp);
				}
				else
				{
					error = MatError.NOMEM;
				}
			}
		}
		else
		{
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
	}
	
	/**
	 * Plain sum of products with no conjugation, over the shorter of the two lengths; a null
	 * argument reports NULLMAT and returns zero.
	 */
	static DComplex dotProd(DComplex[] arg1, DComplex[] arg2)
	{
		int error = 0;
		DComplex sum = DComplex.getZero();
		if ((arg1 != null) && (arg2 != null))
		{
			int num = Math.min(arg1.length, arg2.length);
			for (int j = 0; j < num; j++) {
				sum = DComplex.add(sum, DComplex.multiply(arg1[j], arg2[j]));
			}
		}
		else
		{
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return sum;
	}
	
	/**
	 * For k from start to start + num - 1, dest[r3][k] = alphax * arg1[r1][k] + arg2[r2][k]. Each
	 * entry is read before it is written, so the dest row may be the arg2 row, as in deter.
	 * Indices are not checked, and num of zero or less does nothing. Returns the code it also
	 * reports.
	 */
	static int rowSaxpy(DComplex[][] arg1, int r1, DComplex[][] arg2, int r2, DComplex[][] dest, int r3, DComplex alphax, int start, int num)
	{
		int error = 0;
		if ((arg1 != null) && (arg2 != null) && (dest != null))
		{
			if (num > 0)
			{
				for (int i = 0; i < num; i++)
				{
					dest[r3][start] = DComplex.add(DComplex.multiply(alphax, arg1[r1][start]), arg2[r2][start]);
					
					start++;
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return error;
	}
	
	/**
	 * Works on copies taken with getSubRow, so the span is clamped to both source rows, and the
	 * result goes back through setSubRow, which clamps again to dest. Example: rows of 5 columns,
	 * start 3, num 4 give 2 computed entries.
	 */
	public static int rowSaxpy(XMatBase arg1, int rc1, XMatBase arg2, int rc2, XMatBase dest, int rc3, DComplex alphax, int start, int num)
	{
		int error = 0;
		if ((checkMat(arg1)) && (checkMat(arg2)) && (checkMat(dest)))
		{
			if (num > 0)
			{
				DComplex[] r1 = arg1.getSubRow(rc1, start, num);
				DComplex[] r2 = arg2.getSubRow(rc2, start, num);
				DComplex[] r3 = new DComplex[num];
				if ((r1 != null) && (r2 != null) && (r3 != null))
				{
					num = Math.min(num, Math.min(r1.length, r2.length));
					for (int i = 0; i < num; i++) {
						r3[i] = DComplex.add(DComplex.multiply(alphax, r1[i]), r2[i]);
					}
					dest.setSubRow(r3, rc3, start, num);
				}
				else {
					error = MatError.NOMEM;
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return error;
	}
	
	/**
	 * Extends rowSaxpy to rows or columns, chosen per operand by its rcflag (1 for a column): dest
	 * = vect1 * alphax + vect2 over the span from start, clamped as in getSubRC.
	 */
	public static int Saxpy(XMatBase arg1, int rcflag1, int rc1, XMatBase arg2, int rcflag2, int rc2, XMatBase dest, int rcflag3, int rc3, DComplex alphax, int start, int num)
	{
		int error = 0;
		if ((checkMat(arg1)) && (checkMat(arg2)) && (checkMat(dest)))
		{
			if (num > 0)
			{
				DComplex[] vect1 = arg1.getSubRC(rcflag1, rc1, start, num);
				DComplex[] vect2 = arg2.getSubRC(rcflag2, rc2, start, num);
				DComplex[] vect3 = new DComplex[num];
				if ((vect1 != null) && (vect2 != null) && (vect3 != null))
				{
					num = Math.min(num, Math.min(vect1.length, vect2.length));
					for (int i = 0; i < num; i++) {
						vect3[i] = DComplex.add(DComplex.multiply(vect1[i], alphax), vect2[i]);
					}
					dest.setSubRC(vect3, rcflag3, rc3, start, num);
				}
				else {
					error = MatError.NOMEM;
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return error;
	}
	
	/**
	 * Here alphax scales the second operand, dest = arg1 + alphax * arg2, the reverse of the
	 * XMatBase overload. rcflag 1 reads column rc and any other value row rc; indices are not
	 * checked.
	 */
	static int Saxpy(DComplex[][] arg1, int rcflag1, int rc1, DComplex[][] arg2, int rcflag2, int rc2, DComplex[][] dest, int rcflag3, int rc3, DComplex alphax, int start, int num)
	{
		int error = 0;
		if ((arg1 != null) && (arg2 != null) && (dest != null))
		{
			DComplex a1 = new DComplex();
			DComplex a2 = new DComplex();
			DComplex a3 = new DComplex();
			if (num > 0) {
				for (int i = 0; i < num; i++)
				{
					a1 = rcflag1 == 1 ? arg1[(start + i)][rc1] : arg1[rc1][(start + i)];
					a2 = rcflag2 == 1 ? arg2[(start + i)][rc2] : arg2[rc2][(start + i)];
					a3 = DComplex.add(a1, DComplex.multiply(alphax, a2));
					if (rcflag3 == 1) {
						dest[(start + i)][rc3] = a3;
					} else {
						dest[rc3][(start + i)] = a3;
					}
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return error;
	}
	
	/**
	 * Dot product of two row or column spans without conjugation; a span that runs past its row or
	 * column end is cut short, and the shorter of the two sets the length.
	 */
	public static DComplex dotProd(XMatBase arg1, int rcflag1, int rc1, XMatBase arg2, int rcflag2, int rc2, int start, int num)
	{
		int error = 0;
		DComplex sum = DComplex.getZero();
		if ((checkMat(arg1)) && (checkMat(arg2)))
		{
			if (num > 0)
			{
				DComplex[] lbuf1 = arg1.getSubRC(rcflag1, rc1, start, num);
				DComplex[] lbuf2 = arg2.getSubRC(rcflag2, rc2, start, num);
				if ((lbuf1 != null) && (lbuf2 != null)) {
					num = Math.min(num, Math.min(lbuf1.length, lbuf2.length));
					for (int j = 0; j < num; j++) {
						sum = DComplex.add(sum, DComplex.multiply(lbuf1[j], lbuf2[j]));
					}
				} else {
					error = MatError.NOMEM;
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return sum;
	}
	
	/**
	 * Array form with no clamping, so both spans must lie inside their arrays.
	 */
	static DComplex dotProd(DComplex[][] arg1, int rcflag1, int rc1, DComplex[][] arg2, int rcflag2, int rc2, int start, int num)
	{
		int error = 0;
		DComplex sum = DComplex.getZero();
		if ((arg1 != null) && (arg2 != null))
		{
			if (num > 0)
			{
				DComplex a1 = new DComplex();
				DComplex a2 = new DComplex();
				for (int j = 0; j < num; j++)
				{
					a1 = rcflag1 == 1 ? arg1[(j + start)][rc1] : arg1[rc1][(j + start)];
					a2 = rcflag2 == 1 ? arg2[(j + start)][rc2] : arg2[rc2][(j + start)];
					sum = DComplex.add(sum, DComplex.multiply(a1, a2));
				}
			}
		}
		else {
			error = MatError.NULLMAT;
		}
		staticProcessError(error);
		return sum;
	}
	
	/**
	 * Swaps two columns (rcflag 1) or two rows (any other rcflag) in place, over num entries from
	 * start.
	 */
	static void interchangeRC(DComplex[][] arg1, int rcflag, int rc1, int rc2, int start, int num)
	{
		int error = 0;
		if (arg1 == null) {
			error = MatError.NULLMAT;
		} else if (num > 0) {
			for (int j = 0; j < num; j++) {
				if (rcflag == 1)
				{
					DComplex temp = arg1[(start + j)][rc1];
					arg1[(start + j)][rc1] = arg1[(start + j)][rc2];
					arg1[(start + j)][rc2] = temp;
				}
				else
				{
					DComplex temp = arg1[rc1][(start + j)];
					arg1[rc1][(start + j)] = arg1[rc2][(start + j)];
					arg1[rc2][(start + j)] = temp;
				}
			}
		}
		staticProcessError(error);
	}
	
	/**
	 * Determinant by Gaussian elimination with partial pivoting on a getMatrix copy, so the matrix
	 * itself is not changed. Each row swap flips the sign f, and the result is the product of the
	 * diagonal times f. Example: [[0, 2], [3, 4]] swaps rows (f = -1), leaves [[3, 4], [0, 2]],
	 * and returns 3 * 2 * -1 = -6. A non-square matrix reports INVALID_ARG_DIM and returns zero.
	 */
	public DComplex deter()
	{
		int err = 0;
		int lx = 0;
		int f = 1;
		DComplex pivot = DComplex.getZero();
		DComplex rac = DComplex.getZero();
		double bignum = 0.0;
		DComplex temp2 = DComplex.getZero();
		double eval = 0.0;
		int numrow = 0;
		numrow = this.numRows;
		if (numrow != this.numColumns) {
			err = MatError.INVALID_ARG_DIM;
		} else {
			DComplex[][] mtemp = getMatrix();
			if (mtemp != null)
			{
				for (int i = 0; i < numrow; i++)
				{
					bignum = 0.0;
					lx = i;
					// Picks the row at or below i whose entry in column i has the largest
					// magnitude as the pivot; row i itself when they are all zero.
					for (int k = i; k < numrow; k++)
					{
						eval = DComplex.abs(mtemp[k][i]);
						if (eval > bignum)
						{
							bignum = eval;
							lx = k;
						}
					}
					if (i != lx)
					{
						f = -f;
						swapRows(mtemp, i, lx);
					}
					pivot = mtemp[i][i];
					for (int j = i + 1; j < numrow; j++)
					{
						rac = DComplex.divide(mtemp[j][i], pivot);
						// Subtracts rac times pivot row i from row j over columns i onward, which
						// zeroes entry (j, i); columns left of i are already zero in both rows.
						err = rowSaxpy(mtemp, i, mtemp, j, mtemp, j, DComplex.negate(rac), i, numrow - i);
					}
				}
				// After elimination the copy is upper triangular, so its diagonal product is the
				// determinant up to the sign f.
				temp2 = mtemp[0][0];
				for (int i = 1; i < numrow; i++) {
					temp2 = DComplex.multiply(temp2, mtemp[i][i]);
				}
			}
			else
			{
				err = MatError.NOMEM;
			}
		}
		processError(err);
		return DComplex.multiply(temp2, f);
	}
	
	public static int inv(DComplex[][] matinv, DComplex[] det)
	{
		// The solution buffer is sized to the column count and the right-hand side is passed as
		// null; the return code is the Gauss-Jordan solver's.
		DComplex[] solution = DComplex.DComplexArray(MatSupport.getNumColumns(matinv));
		return LESXGJ.gaussJordan(matinv, null, solution, det);
	}
	
	/**
	 * Copies the elements out, lets the static inv work on the copy, and stores the copy back with
	 * setMatrix whatever code comes back, so after a failure the matrix holds whatever the solver
	 * left in it. condNum treats any nonzero code as failure.
	 */
	public int inv(DComplex[] det)
	{
		int err = 0;
		
		DComplex[][] a = getMatrix();
		
		err = inv(a, det);
		
		setMatrix(a);
		return err;
	}
	
	/**
	 * Uses a default MatCSV and overwrites the file rather than appending.
	 */
	public int save(String filename)
	{
		MatCSV csv = new MatCSV();
		return save(csv, filename, false);
	}
	
	public int save(MatCSV csv, String filename)
	{
		return save(csv, filename, false);
	}
	
	/**
	 * Orientation 0 writes one line per matrix row; any other orientation writes one line per
	 * column. An empty file name reports INVALID_FILENAME and an open failure FILE_ERROR, both
	 * before anything is written. The closing processError(0) also clears any earlier error code.
	 */
	public int save(MatCSV csv, String filename, boolean append)
	{
		PrintWriter pWriter = null;
		int ret = 0;
		if (filename.length() == 0)
		{
			ret = MatError.INVALID_FILENAME;
			processError(ret);
			return ret;
		}
		try
		{
			pWriter = new PrintWriter(new FileWriter(filename, append));
		}
		catch (IOException e)
		{
			ret = MatError.FILE_ERROR;
			processError(ret);
			return ret;
		}
		if (csv.getOrientation() == 0)
		{
			for (int i = 0; i < this.numRows; i++)
			{
				for (int j = 0; j < this.numColumns; j++) {
					csv.writeDComplex(pWriter, this.getElement(i, j));
				}
				csv.writeln(pWriter);
			}
		}
		else
		{
			for (int j = 0; j < this.numColumns; j++)
			{
				for (int i = 0; i < this.numRows; i++) {
					csv.writeDComplex(pWriter, this.getElement(i, j));
				}
				csv.writeln(pWriter);
			}
		}
		pWriter.close();
		
		ret = 0;
		processError(ret);
		return ret;
	}
	
	/**
	 * Reads with a default MatCSV and no skipped lines or fields.
	 */
	public int load(String filename)
	{
		MatCSV csv = new MatCSV();
		return load(csv, filename, 0, 0);
	}
	
	/**
	 * rowskip whole lines are skipped at the top, and columnskip fields at the start of each line
	 * are consumed with read2 before the values. Failures to open, size or close report and return
	 * an error code; the matrix may already have been reshaped when a read fails.
	 */
	public int load(MatCSV csv, String filename, int rowskip, int columnskip)
	{
		int ret = 0;
		if (filename.length() == 0)
		{
			ret = MatError.INVALID_FILENAME;
			processError(ret);
			return ret;
		}
		Reader pReader = null;
		try
		{
			pReader = new FileReader(filename);
		}
		catch (IOException e)
		{
			ret = MatError.FILE_ERROR;
			processError(ret);
			return ret;
		}
		// The file is read twice. The first pass only counts rows and columns, after the skipped
		// lines, and it consumes the reader, so the reader is closed and the file reopened before
		// the values are read.
		try
		{
			for (int i = 0; i < rowskip; i++) {
				csv.readln(pReader);
			}
		}
		catch (IOException e) {}
		// The column count leaves out the skipped leading fields.
		int ncols = csv.getFileNumColumns(pReader) - columnskip;
		int nrows = csv.getFileNumRows(pReader) + 1;
		try
		{
			pReader.close();
		}
		catch (IOException e)
		{
			ret = MatError.FILE_ERROR;
			processError(ret);
			return ret;
		}
		try
		{
			pReader = new FileReader(filename);
		}
		catch (IOException e)
		{
			ret = MatError.FILE_ERROR;
			processError(ret);
			return ret;
		}
		try
		{
			// In column orientation a file line holds a matrix column. An earlier error is cleared,
			// so the check below sees only dimMatrix's own failure.
			setError(0);
			if (csv.getOrientation() == 0)
				dimMatrix(nrows, ncols);
			else
				dimMatrix(ncols, nrows);
			if (!isOK())
			{
				ret = getError();
				processError(ret);
				pReader.close();
				return ret;
			}
			if (csv.getOrientation() == 0)
			{
				int i;
				for (i = 0; i < rowskip; i++) {
					csv.readln(pReader);
				}
				// Row orientation fills the matrix row by row, ncols values from each file line.
				for (i = 0; i < nrows; i++)
				{
					for (int j = 0; j < columnskip; j++) {
						csv.read2(pReader);
					}
					for (int j = 0; j < ncols; j++) {
						setElement(i, j, csv.readDComplex(pReader));
					}
				}
			}
			else
			{
				int i;
				for (i = 0; i < rowskip; i++) {
					csv.readln(pReader);
				}
				// Column orientation puts file line j into matrix column j.
				for (int j = 0; j < nrows; j++)
				{
					for (i = 0; i < columnskip; i++) {
						csv.read2(pReader);
					}
					for (i = 0; i < ncols; i++) {
						setElement(i, j, csv.readDComplex(pReader));
					}
				}
			}
		}
		catch (IOException e)
		{
			ret = MatError.FILE_ERROR;
			processError(ret);
			try
			{
				pReader.close();
			}
			catch (IOException e2) {}
			return ret;
		}
		try
		{
			pReader.close();
		}
		catch (IOException e)
		{
			ret = MatError.FILE_ERROR;
			processError(ret);
			return ret;
		}
		ret = 0;
		processError(ret);
		return ret;
	}
	
	/**
	 * Element (i, j) is 1 / (i + j + 1) with zero imaginary part; rank 2 gives [[1, 1/2], [1/2,
	 * 1/3]].
	 */
	public void makeHilbert(int rank)
	{
		setSize(rank, rank);
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				setElement(i, j, DComplex.divide(1.0, new DComplex(i + j + 1, 0.0)));
			}
		}
	}
	
	/**
	 * Nonzero means a magnitude above small_number, so tiny rounding residue counts as zero here
	 * and in getTriplets and getNumNonZeroEl.
	 */
	public boolean isNonZero(int row, int column)
	{
		boolean result = false;
		if (DComplex.abs(getElement(row, column)) > small_number) {
			result = true;
		}
		return result;
	}
	
	public int getNumNonZeroEl()
	{
		int result = 0;
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				if (isNonZero(i, j)) {
					result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * rcflag 1 selects a column, otherwise a row. For NORM_TYPE_NORM2 the magnitude of each
	 * squared element equals its squared magnitude, and the square root is taken at the end: (3,
	 * 4i) gives 9 + 16 = 25, then 5. NORM_TYPE_NORM_FR and unknown types return 0, as does an
	 * index that getRC rejects.
	 */
	public double rCNorm(int rcflag, int rcnum, int norm_type)
	{
		double norm = 0.0;
		DComplex[] vect1 = getRC(rcflag, rcnum);
		if (vect1 != null)
		{
			int n = vect1.length;
			switch (norm_type)
			{
			case NORM_TYPE_NORM1: 
				for (int i = 0; i < n; i++) {
					norm += DComplex.abs(vect1[i]);
				}
				break;
			case NORM_TYPE_NORM2: 
				for (int i = 0; i < n; i++) {
					norm += DComplex.abs(DComplex.multiply(vect1[i], vect1[i]));
				}
				break;
			case NORM_TYPE_NORM_INF: 
				for (int i = 0; i < n; i++) {
					if (DComplex.abs(vect1[i]) > norm) {
						norm = DComplex.abs(vect1[i]);
					}
				}
				break;
			}
			if (norm_type == NORM_TYPE_NORM2) {
				norm = Math.sqrt(norm);
			}
		}
		return norm;
	}
	
	public void initialize(DComplex v)
	{
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				setElement(i, j, v);
			}
		}
	}
	
	/**
	 * numElRC gives the length of the selected row or column (numRows for rcflag 1), so the whole
	 * row or column is set to v.
	 */
	public void rCInitialize(int rcflag, int rc, DComplex v)
	{
		int n = numElRC(rcflag);
		DComplex[] temp = new DComplex[n];
		if (temp != null)
		{
			for (int i = 0; i < n; i++) {
				temp[i] = v;
			}
			setRC(temp, rcflag, rc);
		}
	}
	
	/**
	 * Fills n entries from start; setSubRC clamps them to the end of the row or column.
	 */
	public void rCSubInitialize(int rcflag, int rc, int start, int n, DComplex v)
	{
		DComplex[] vect1 = new DComplex[n];
		if (vect1 != null)
		{
			for (int i = 0; i < n; i++) {
				vect1[i] = v;
			}
			setSubRC(vect1, rcflag, rc, start, n);
		}
	}
	
	/**
	 * Square matrices are transposed in place by swapping each pair above and below the diagonal,
	 * conjugating both when conjwanted, while the diagonal is conjugated on its own. Other shapes
	 * are copied out, the matrix is resized to columns by rows, and element (i, j) is taken from
	 * copy element (j, i), so a 2 by 3 becomes 3 by 2.
	 */
	public void transp(boolean conjwanted)
	{
		if (this.numRows == this.numColumns)
		{
			for (int i = 0; i < this.numRows; i++)
			{
				if (conjwanted)
					setElement(i, i, getElement(i, i).conj());
				for (int j = i + 1; j < this.numColumns; j++)
				{
					// temp holds the lower element before it is overwritten by the upper one.
					DComplex temp = conjwanted ? getElement(j, i).conj() : getElement(j, i);
					setElement(j, i, conjwanted ? getElement(i, j).conj() : getElement(i, j));
					
					setElement(i, j, temp);
				}
			}
		}
		else
		{
			DComplex[][] B = getMatrix();
			if (B != null)
			{
				resize(this.numColumns, this.numRows);
				for (int i = 0; i < this.numRows; i++) {
					for (int j = 0; j < this.numColumns; j++) {
						setElement(i, j, conjwanted ? B[j][i].conj() : B[j][i]);
						
					}
				}
			}
		}
	}
	
	/**
	 * The default is the conjugate transpose.
	 */
	public void transp()
	{
		transp(true);
	}
	
	/**
	 * result receives the conjugate transpose; this matrix is unchanged.
	 */
	public void getTransp(XMatBase result)
	{
		result.fromXMatBase(this);
		result.transp();
	}
	
	/**
	 * Leaves a 0 by 0 matrix through resize; reset and freeMat reach the same shape through
	 * dimMatrix directly.
	 */
	public void matNull()
	{
		resize(0, 0);
	}
	
	/**
	 * Length along the selected direction: a column (rcflag 1) has numRows entries, a row
	 * numColumns.
	 */
	public int numElRC(int rcflag)
	{
		if (rcflag == 1) {
			return this.numRows;
		}
		return this.numColumns;
	}
	
	public void setSize(int rows, int cols)
	{
		dimMatrix(rows, cols);
	}
	
	/**
	 * A single count gives a column vector of el rows.
	 */
	public void setSize(int el)
	{
		dimMatrix(el, 1);
	}
	
	public void reset()
	{
		dimMatrix(0, 0);
	}
	
	public void freeMat()
	{
		reset();
	}
	
	/**
	 * A clone keeps the old values while dimMatrix reshapes, and then the top-left block common to
	 * both shapes is copied back. Example: 2 by 3 to 3 by 2 restores the 2 by 2 block; other cells
	 * keep what dimMatrix left. A dimMatrix failure is reported through processError, and on
	 * success processError(0) clears the error code.
	 */
	public void resize(int rows, int cols)
	{
		int err = 0;
		
		XMatBase temp = (XMatBase) clone();
		if (checkMat(temp))
		{
			this.dimMatrix(rows, cols);
			if (this.isOK())
			{
				int imax = Math.min(temp.numRows, this.numRows);
				int jmax = Math.min(temp.numColumns, this.numColumns);
				for (int i = 0; i < imax; i++) {
					for (int j = 0; j < jmax; j++) {
						this.setElement(i, j, temp.getElement(i, j));
					}
				}
			}
			else
			{
				err = getError();
			}
		}
		processError(err);
	}
	
	/**
	 * Resizes to an el by 1 column vector, keeping the leading entries of the first column.
	 */
	public void resize(int el)
	{
		resize(el, 1);
	}
	
	/**
	 * values must have at least as many entries as A has rows; an out-of-range column is ignored.
	 */
	static void setCol(DComplex[][] A, int col, DComplex[] values)
	{
		if (MatSupport.checkRange(0, MatSupport.getNumColumns(A) - 1, col)) {
			for (int row = 0; row < A.length; row++) {
				A[row][col] = values[row];
			}
		}
	}
	
	/**
	 * values must have at least as many entries as A has columns; an out-of-range row is ignored.
	 */
	static void setRow(DComplex[][] A, int row, DComplex[] values)
	{
		if (MatSupport.checkRange(0, A.length - 1, row)) {
			for (int col = 0; col < MatSupport.getNumColumns(A); col++) {
				A[row][col] = values[col];
			}
		}
	}
	
	/**
	 * Columns from col to the end shift one place right, working from the last column so none is
	 * overwritten before it moves. col equal to numColumns appends. A null values array inserts a
	 * column of zeros.
	 */
	public void insertCol(int col, DComplex[] values)
	{
		if (col <= this.numColumns)
		{
			// The clone must be a DXMat, or the cast throws ClassCastException.
			DXMat temp = (DXMat) clone();
			
			temp.resize(this.numRows, this.numColumns + 1);
			DComplex[] colvalues;
			for (int j = this.numColumns; j > col; j--)
			{
				colvalues = getCol(j - 1);
				
				temp.setCol(colvalues, j);
			}
			if (values == null) {
				values = DComplex.DComplexArray(this.numRows);
			}
			temp.setCol(values, col);
			// setMatrix copies the widened temporary back, leaving this matrix one column wider.
			setMatrix(temp.getMatrix());
		}
	}
	
	/**
	 * Rows from row to the end shift one place down, working from the last row. row equal to
	 * numRows appends. A null values array inserts a row of zeros.
	 */
	public void insertRow(int row, DComplex[] values)
	{
		if (row <= this.numRows)
		{
			// As in insertCol, the clone must be a DXMat for this cast to succeed.
			DXMat temp = (DXMat) clone();
			
			temp.resize(this.numRows + 1, this.numColumns);
			DComplex[] rowvalues;
			for (int i = this.numRows; i > row; i--)
			{
				rowvalues = getRow(i - 1);
				
				temp.setRow(rowvalues, i);
			}
			if (values == null) {
				values = DComplex.DComplexArray(this.numColumns);
			}
			temp.setRow(values, row);
			setMatrix(temp.getMatrix());
		}
	}
	
	/**
	 * Moves each kept column left into the next free slot, then drops the last column with resize.
	 * Example: deleting column 1 of 4 moves columns 2 and 3 to 1 and 2, leaving 3 columns.
	 */
	public void deleteCol(int col)
	{
		if (colValid(col))
		{
			int colcntr = 0;
			
			DComplex[] colvalues;
			for (int j = 0; j < this.numColumns; j++) {
				if (j != col)
				{
					colvalues = getCol(j);
					
					setCol(colvalues, colcntr);
					colcntr++;
				}
			}
			resize(this.numRows, this.numColumns - 1);
		}
	}
	
	/**
	 * Moves each kept row up into the next free slot, then drops the last row with resize; an
	 * invalid index changes nothing.
	 */
	public void deleteRow(int row)
	{
		if (rowValid(row))
		{
			int rowcntr = 0;
			
			DComplex[] rowvalues;
			for (int i = 0; i < this.numRows; i++) {
				if (i != row)
				{
					rowvalues = getRow(i);
					
					setRow(rowvalues, rowcntr);
					rowcntr++;
				}
			}
			resize(this.numRows - 1, this.numColumns);
		}
	}
	
	/**
	 * Complex sum of every element; an empty matrix gives zero.
	 */
	public DComplex sum()
	{
		DComplex sum = DComplex.getZero();
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				sum = DComplex.add(sum, this.getElement(i, j));
			}
		}
		return sum;
	}
	
	/**
	 * Sum of the element magnitudes, which is not the magnitude of sum().
	 */
	public double sumAbs()
	{
		double sum = 0.0;
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				sum += DComplex.abs(this.getElement(i, j));
			}
		}
		return sum;
	}
	
	/**
	 * Adds the rCSSQ of every row (rcflag 0), so the total covers every element.
	 */
	public DComplex sSQ()
	{
		DComplex ssq = DComplex.getZero();
		
			for (int i = 0; i < this.numRows; i++) {
				ssq = DComplex.add(ssq, rCSSQ(0, i));
			}
		return ssq;
	}
	
	/**
	 * An empty matrix returns zero. Otherwise the selected row or column goes to MatSupport.sSQ;
	 * an index that getRC rejects leaves r as built by new DComplex().
	 */
	public DComplex rCSSQ(int rcflag, int rcnum)
	{
		DComplex r = new DComplex();
		if (this.numRows * this.numColumns <= 0) {
			return DComplex.getZero();
		}
		DComplex[] vtemp = getRC(rcflag, rcnum);
		if (vtemp != null) {
			r = MatSupport.sSQ(vtemp);
		}
		return r;
	}
	
	/**
	 * Reads source through its single-index getElement as a vector of getLength entries, with the
	 * same clamping as the array form.
	 */
	public void setSubRow(XMatBase source, int row, int start, int num)
	{
		if ((rowValid(row)) && (checkMat(source)))
		{
			num = Math.min(source.getLength(), num);
			num = Math.min(this.numColumns - start, num);
			for (int i = 0; i < num; i++) {
				setElement(row, start + i, source.getElement(i));
			}
		}
	}
	
	public void setRow(XMatBase source, int row)
	{
		setSubRow(source, row, 0, this.numColumns);
	}
	
	/**
	 * Column counterpart of the XMatBase setSubRow, clamped to the source length and to the rows
	 * left from start.
	 */
	public void setSubCol(XMatBase source, int column, int start, int num)
	{
		if ((colValid(column)) && (checkMat(source)))
		{
			num = Math.min(source.getLength(), num);
			num = Math.min(this.numRows - start, num);
			for (int i = 0; i < num; i++) {
				setElement(start + i, column, source.getElement(i));
			}
		}
	}
	
	public void setCol(XMatBase source, int column)
	{
		setSubCol(source, column, 0, this.numRows);
	}
	
	public void setRC(XMatBase source, int rcflag, int rc)
	{
		if (rcflag == 1) {
			setCol(source, rc);
		} else {
			setRow(source, rc);
		}
	}
	
	public void setSubRC(XMatBase source, int rcflag, int rc, int start, int num)
	{
		if (rcflag == 1) {
			setSubCol(source, rc, start, num);
		} else {
			setSubRow(source, rc, start, num);
		}
	}
	
	/**
	 * Builds an LESXLU solver for this matrix, passes A to its inverse method and returns that
	 * method's code.
	 */
	public int inverse(XMatBase A)
	{
		int result = 0;
		LESXLU les = new LESXLU(this);
		if (les != null) {
			result = les.inverse(A);
		}
		return result;
	}
	
	/**
	 * A matrix with more rows than columns goes to the QR solver and any other shape to LU.
	 */
	public static int lES_Solve(XMatBase a, XMatBase b, XMatBase x)
	{
		int result = 0;
		if (a.numColumns < a.numRows) {
			result = qR_Solve(a, b, x);
		} else {
			result = lU_Solve(a, b, x);
		}
		return result;
	}
	
	public int lES_Solve(XMatBase b, XMatBase x)
	{
		int result = 0;
		if (this.numColumns < this.numRows) {
			result = qR_Solve(b, x);
		} else {
			result = lU_Solve(b, x);
		}
		return result;
	}
	
	/**
	 * Builds an LU solver for a and hands b and x to lU_MultiSolve; the QR, Cholesky and
	 * Gauss-Jordan solve methods follow the same pattern with their own solver classes.
	 */
	public static int lU_Solve(XMatBase a, XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXLU les = new LESXLU(a);
		if (les != null) {
			result = les.lU_MultiSolve(b, x);
		}
		return result;
	}
	
	public int lU_Solve(XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXLU les = new LESXLU(this);
		if (les != null) {
			result = les.lU_MultiSolve(b, x);
		}
		return result;
	}
	
	public static int qR_Solve(XMatBase a, XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXQR les = new LESXQR(a);
		if (les != null) {
			result = les.qR_MultiSolve(b, x);
		}
		return result;
	}
	
	public int qR_Solve(XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXQR les = new LESXQR(this);
		if (les != null) {
			result = les.qR_MultiSolve(b, x);
		}
		return result;
	}
	
	public static int cholesky_Solve(XMatBase a, XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXCholesky les = new LESXCholesky(a);
		if (les != null) {
			result = les.cholesky_MultiSolve(b, x);
		}
		return result;
	}
	
	public int cholesky_Solve(XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXCholesky les = new LESXCholesky(this);
		if (les != null) {
			result = les.cholesky_MultiSolve(b, x);
		}
		return result;
	}
	
	public static int gJ_Solve(XMatBase a, XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXGJ les = new LESXGJ(a);
		if (les != null) {
			result = les.gJ_MultiSolve(b, x);
		}
		return result;
	}
	
	public int gJ_Solve(XMatBase b, XMatBase x)
	{
		int result = 0;
		LESXGJ les = new LESXGJ(this);
		if (les != null) {
			result = les.gJ_MultiSolve(b, x);
		}
		return result;
	}
	
	/**
	 * dest gets a copy padded with a zero first row and column from getBaseOneMatrix, whatever the
	 * shape.
	 */
	public static void convertToBaseOne(XMatBase source, XMatBase dest)
	{
		DComplex[][] x = source.getBaseOneMatrix();
		dest.setMatrix(x);
	}
	
	/**
	 * Shifts the elements in place by one index, with zero in row 0 and column 0. The loops run
	 * from the highest index down so each element is read before the shift overwrites it. A 2 by 2
	 * becomes 3 by 3; a row vector gets only a leading zero column and a column vector only a
	 * leading zero row. A shape with a 0 dimension and no dimension of 1 is left as it is.
	 */
	public void convertToBaseOne()
	{
		int r = this.numRows;
		int c = this.numColumns;
		if ((r > 1) && (c > 1))
		{
			resize(r + 1, c + 1);
			for (int i = r; i >= 0; i--) {
				for (int j = c; j >= 0; j--) {
					if ((i == 0) || (j == 0)) {
						setElement(i, j, DComplex.getZero());
					} else {
						setElement(i, j, getElement(i - 1, j - 1));
					}
				}
			}
		}
		else if (r == 1)
		{
			resize(1, c + 1);
			for (int j = c; j >= 0; j--) {
				if (j == 0) {
					setElement(0, j, DComplex.getZero());
				} else {
					setElement(0, j, getElement(0, j - 1));
				}
			}
		}
		else if (c == 1)
		{
			resize(r + 1, 1);
			for (int i = r; i >= 0; i--) {
				if (i == 0) {
					setElement(i, 0, DComplex.getZero());
				} else {
					setElement(i, 0, getElement(i - 1, 0));
				}
			}
		}
	}
	
	/**
	 * Reverse of convertToBaseOne: the loops run upward so each element moves to its lower index
	 * before that slot is read again, then resize drops the last row and column, which discards
	 * the old row 0 and column 0. Example: a 3 by 3 keeps its lower-right 2 by 2.
	 */
	public void convertFromBaseOne()
	{
		int r = this.numRows;
		int c = this.numColumns;
		if ((r > 1) && (c > 1))
		{
			for (int i = 1; i < r; i++) {
				for (int j = 1; j < c; j++) {
					setElement(i - 1, j - 1, getElement(i, j));
				}
			}
			resize(r - 1, c - 1);
		}
		else if (r == 1)
		{
			for (int j = 1; j < c; j++) {
				setElement(0, j - 1, getElement(0, j));
			}
			resize(1, c - 1);
		}
		else if (c == 1)
		{
			for (int i = 1; i < r; i++) {
				setElement(i - 1, 0, getElement(i, 0));
			}
			resize(r - 1, 1);
		}
	}
	
	/**
	 * Row 0 and column 0 of the result stay zero. The elements start at index 1.
	 */
	public DComplex[][] getBaseOneMatrix()
	{
		DComplex[][] dest = DComplex.DComplexArray(this.numRows + 1, this.numColumns + 1);
		
		for (int i = 0; i < this.numRows; i++) {
			for (int j = 0; j < this.numColumns; j++) {
				dest[(i + 1)][(j + 1)] = getElement(i, j);
			}
		}
		return dest;
	}
	
	/**
	 * A single-row source drops column 0, a single-column source drops row 0, and anything else
	 * drops both. A 1 by 1 source counts as a row and yields 1 by 0.
	 */
	public void setBaseOneMatrix(DComplex[][] source)
	{
		boolean rvf = source.length == 1;
		boolean cvf = MatSupport.getNumColumns(source) == 1;
		boolean matflag = (!rvf) && (!cvf);
		DComplex[][] dest;
		if (rvf) {
			dest = new DComplex[source.length][MatSupport.getNumColumns(source) - 1];
		} else if (cvf) {
			dest = new DComplex[source.length - 1][MatSupport.getNumColumns(source)];
		} else {
			dest = new DComplex[source.length - 1][MatSupport.getNumColumns(source) - 1];
		}
		for (int i = 0; i < dest.length; i++) {
			for (int j = 0; j < MatSupport.getNumColumns(dest); j++)
			{
				if (matflag) {
					dest[i][j] = source[(i + 1)][(j + 1)];
				} else if (rvf) {
					dest[i][j] = source[i][(j + 1)];
				} else if (cvf) {
					dest[i][j] = source[(i + 1)][j];
				}
			}
		}
		setMatrix(dest);
	}
	
	/**
	 * Reads source with getMatrix and lets dest strip index 0 with setBaseOneMatrix.
	 */
	public static void convertFromBaseOne(XMatBase source, XMatBase dest)
	{
		DComplex[][] x = source.getMatrix();
		dest.setBaseOneMatrix(x);
	}
	
	/**
	 * Real entries from getRandomDouble with zero imaginary parts, built in a temporary and then
	 * copied into A.
	 */
	public static void makeRandomMatrix(XMatBase A, int m, int n)
	{
		DXMat a = new DXMat();
		a.resize(m, n);
		if (checkMat(a))
		{
			for (int i = 0; i < m; i++) {
				for (int j = 0; j < n; j++)
				{
					DComplex r2 = new DComplex(getRandomDouble(), 0.0);
					a.setElement(i, j, r2);
				}
			}
			A.fromXMatBase(a);
		}
	}
	
	/**
	 * With posdefsym, each element below the diagonal is the conjugate of its mirror, so A is
	 * Hermitian, and each diagonal element becomes rank + rank * (its random real part), a real
	 * value: rank 3 with real part 0.5 gives 4.5. A is filled directly row by row, so each mirror
	 * element is already set when read.
	 */
	public static void makeRandomMatrix(XMatBase A, int rank, boolean posdefsym)
	{
		A.resize(rank, rank);
		DComplex crank = new DComplex(rank, 0.0);
		if (checkMat(A)) {}
		for (int i = 0; i < rank; i++) {
			for (int j = 0; j < rank; j++)
			{
				DComplex r2 = getRandomDComplex();
				if ((posdefsym) && (i > j)) {
					r2 = A.getElement(j, i).conj();
				}
				A.setElement(i, j, r2);
				if ((posdefsym) && (j == i)) {
					A.setElement(i, j, DComplex.add(crank, DComplex.multiply(crank, A.getElement(i, j).r)));
				}
			}
		}
	}
	
	/**
	 * sym copies the mirror element without conjugation, giving a complex symmetric matrix, and
	 * diagdom sets the diagonal as in the posdefsym overload. The matrix is built in a temporary
	 * and then copied into A.
	 */
	public static void makeRandomMatrix(XMatBase A, int rank, boolean sym, boolean diagdom)
	{
		DXMat a = new DXMat();
		a.resize(rank, rank);
		DComplex crank = new DComplex(rank, 0.0);
		if (checkMat(a))
		{
			for (int i = 0; i < rank; i++) {
				for (int j = 0; j < rank; j++)
				{
					DComplex r2 = getRandomDComplex();
					if ((sym) && (i > j)) {
						r2 = a.getElement(j, i);
					}
					a.setElement(i, j, r2);
					if ((diagdom) && (j == i)) {
						a.setElement(i, j, DComplex.add(crank, DComplex.multiply(crank, a.getElement(i, j).r)));
					}
				}
			}
			A.fromXMatBase(a);
		}
	}
	
	/**
	 * rhs(i) is the sum over j of (j+1)(1+i) * A(i, j), so the exact solution is x(j) =
	 * (j+1)(1+i): 1+i, 2+2i, 3+3i and so on, which gives a solver a known answer to check.
	 */
	public static void makeRandomLEq(XMatBase A, XMatBase rhs, int rank, boolean posdefsym)
	{
		A.resize(rank, rank);
		if (checkMat(A))
		{
			makeRandomMatrix(A, rank, posdefsym);
			rhs.resize(rank);
			if (checkMat(rhs)) {
				for (int i = 0; i < rank; i++)
				{
					rhs.setElement(i, new DComplex());
					for (int j = 0; j < rank; j++) {
						rhs.setElement(i, DComplex.add(rhs.getElement(i), DComplex.multiply(new DComplex(j + 1, j + 1), A.getElement(i, j))));
					}
				}
			}
		}
	}
	
	/**
	 * Same right-hand side as makeRandomLEq for an m by n A, so the intended solution has entries
	 * (j+1)(1+i) for j below n. rhs must pass checkMat before it is resized to m.
	 */
	public static void makeRHSFromCoefs(XMatBase A, XMatBase rhs)
	{
		int n = A.numColumns;
		int m = A.numRows;
		
		DComplex v = new DComplex();
		DComplex sum = new DComplex();
		if ((checkMat(A)) && (checkMat(rhs)))
		{
			rhs.resize(m);
			if (checkMat(rhs))
			{
				for (int i = 0; i < m; i++)
				{
					sum = new DComplex();
					for (int j = 0; j < n; j++)
					{
						v = A.getElement(i, j);
						sum = DComplex.add(sum, DComplex.multiply(new DComplex(j + 1, j + 1), v));
					}
					rhs.setElement(i, sum);
				}
			}
		}
	}
	
	/**
	 * Here rcflag 0 selects a row and any other value a column, while getRC and Saxpy test for 1,
	 * so the two conventions agree only for 0 and 1. No bounds are checked.
	 */
	static void copyRC(DComplex[][] dest, int rcflagd, int rcd, DComplex[][] source, int rcflags, int rcs, int deststart, int srcstart, int num)
	{
		DComplex v1 = new DComplex();
		for (int i = 0; i < num; i++)
		{
			if (rcflags == 0) {
				v1 = source[rcs][(srcstart + i)];
			} else {
				v1 = source[(srcstart + i)][rcs];
			}
			if (rcflagd == 0) {
				dest[rcd][(deststart + i)] = v1;
			} else {
				dest[(deststart + i)][rcd] = v1;
			}
		}
	}
	
	/**
	 * num is clamped to what remains after deststart in dest and after srcstart in source.
	 * Example: a dest column of 5 rows with deststart 3 and num 4 gives 2.
	 */
	public static void copyRC(XMatBase dest, int rcflagd, int rcd, XMatBase source, int rcflags, int rcs, int deststart, int srcstart, int num)
	{
		if (rcflagd == 1) {
			num = Math.min(dest.numRows - deststart, num);
		} else {
			num = Math.min(dest.numColumns - deststart, num);
		}
		if (rcflags == 1) {
			num = Math.min(source.numRows - srcstart, num);
		} else {
			num = Math.min(source.numColumns - srcstart, num);
		}
		if (num > 0)
		{
			DComplex[] temp = source.getSubRC(rcflags, rcs, srcstart, num);
			if (temp != null) {
				dest.setSubRC(temp, rcflagd, rcd, deststart, num);
			}
		}
	}
	
	/**
	 * Copies nothing when s1 is not a valid row; setRow then clamps to the width of dest.
	 */
	public static void copyRowtoRow(XMatBase dest, int d1, XMatBase source, int s1)
	{
		DComplex[] temp = source.getRow(s1);
		if (temp != null) {
			dest.setRow(temp, d1);
		}
	}
	
	public static void copyColtoCol(XMatBase dest, int d1, XMatBase source, int s1)
	{
		DComplex[] temp = source.getCol(s1);
		if (temp != null) {
			dest.setCol(temp, d1);
		}
	}
	
	/**
	 * Stacks top above bot in a temporary whose width is the smaller of the two, so the extra
	 * columns of the wider input are dropped: 2 by 3 over 1 by 2 gives 3 by 2. The temporary is
	 * then copied into result.
	 */
	public static void rowConcat(XMatBase top, XMatBase bot, XMatBase result)
	{
		if ((checkMat(top)) && (checkMat(bot)) && (checkMat(result)))
		{
			DXMat temp = new DXMat();
			int r = top.numRows + bot.numRows;
			int c = Math.min(top.numColumns, bot.numColumns);
			temp.setSize(r, c);
			if (checkMat(result))
			{
				int j = 0;
				for (int i = 0; i < top.numRows; i++) {
					copyRowtoRow(temp, j++, top, i);
				}
				for (int i = 0; i < bot.numRows; i++) {
					copyRowtoRow(temp, j++, bot, i);
				}
			}
			result.fromXMatBase(temp);
		}
	}
	
	/**
	 * Places rhs to the right of lhs with the smaller row count: 3 by 1 beside 2 by 2 gives 2 by
	 * 3.
	 */
	public static void colConcat(XMatBase lhs, XMatBase rhs, XMatBase result)
	{
		if ((checkMat(lhs)) && (checkMat(rhs)) && (checkMat(result)))
		{
			DXMat temp = new DXMat();
			int r = Math.min(lhs.numRows, rhs.numRows);
			int c = lhs.numColumns + rhs.numColumns;
			temp.setSize(r, c);
			if (checkMat(result))
			{
				int j = 0;
				for (int i = 0; i < lhs.numColumns; i++) {
					copyColtoCol(temp, j++, lhs, i);
				}
				for (int i = 0; i < rhs.numColumns; i++) {
					copyColtoCol(temp, j++, rhs, i);
				}
			}
			result.fromXMatBase(temp);
		}
	}
	
	public static int matVectLoad(String filename, XMatBase a, XMatBase b, boolean f)
	{
		MatCSV csv = new MatCSV();
		return matVectLoad(csv,filename,0, 0,a,b,f);
	}
	
	/**
	 * Loads the whole file into a temporary, then splits it: with f the first column becomes b and
	 * the rest a, and without f the last column becomes b. Example: 3 columns with f give b from
	 * column 0 and a from columns 1 and 2. On a load error both a and b are emptied.
	 */
	public static int matVectLoad(MatCSV csv, String filename, int rowskip, int columnskip, XMatBase a, XMatBase b, boolean f)
	{
		int startcol = 0;
		int r = 0;
		int c = 0;
		int ret = 0;
		DXMat temp = new DXMat(1, 1);
		ret = temp.load(csv,filename, rowskip, columnskip);
		if (ret == 0)
		{
			r = temp.numRows;
			c = temp.numColumns;
			a.resize(r, c - 1);
			b.resize(r);
			if ((checkMat(a)) && (checkMat(b)))
			{
				if (f) {
					startcol = 1;
				} else {
					startcol = 0;
				}
				for (int i = 0; i < c - 1; i++) {
					copyRC(a, 1, i, temp, 1, i + startcol, 0, 0, r);
				}
				if (f) {
					startcol = 0;
				} else {
					startcol = c - 1;
				}
				for (int i = 0; i < r; i++) {
					b.setElement(i, temp.getElement(i, startcol));
				}
				ret = 0;
			}
		}
		else
		{
			b.matNull();
			a.matNull();
		}
		return ret;
	}
	
	public static int vectVectLoad(String filename, XMatBase a, XMatBase b)
	{
		MatCSV csv = new MatCSV();
		return vectVectLoad(csv,filename,0, 0,a,b);
	
	}
	
	/**
	 * Column 0 goes to a and column 1 to b, so the file must hold at least two columns after
	 * columnskip. On a load error both are emptied.
	 */
	public static int vectVectLoad(MatCSV csv, String filename, int rowskip, int columnskip, XMatBase a, XMatBase b) 
	{
	    int r = 0;
	    int ret = 0;
	    DXMat temp = new DXMat(1, 1);
	    ret = temp.load(csv,filename, rowskip, columnskip);
	    if (ret == 0) {
	      r = temp.numRows;
	      a.resize(r);
	      b.resize(r);
	      if ((checkMat(a)) && 
	        (checkMat(b))) {
	        for (int i = 0; i < r; i++)
	        {
	          a.setElement(i, temp.getElement(i, 0));
	          b.setElement(i, temp.getElement(i, 1));
	        }
	        ret = 0;
	        return ret;
	      }
	    } else {
	      b.matNull();
	      a.matNull();
	    }
	    return ret;
	  }
	
	  /**
	   * A null array leaves the matrix unchanged; otherwise it becomes a column vector of v's
	   * length.
	   */
	  public void setVector(DComplex[] v)
	  {
	    int i;
	    if (v != null)
	    {
	      resize(v.length);
	      if (isOK()) {
	        for (i = 0; i < v.length; i++) {
	          setVectorElement(i, v[i]);
	        }
	      }
	    }
	  }
	  
	  public static int matVectSave(String filename, XMatBase a, XMatBase b, boolean f)
	  {
	    MatCSV csv = new MatCSV();
	    return matVectSave(csv,filename,a,b,f);
	  }
	  
	  /**
	   * Writes b and a side by side in the column order matVectLoad reads back: b first when f is
	   * set, last otherwise. Rows beyond the shorter of a and b are not written.
	   */
	  public static int matVectSave(MatCSV csv, String filename, XMatBase a, XMatBase b, boolean f) 
	  {
	    int ret = 0;
	    DXMat temp = new DXMat(1, 1);
	    if (f) {
	      colConcat(b, a, temp);
	    } else {
	      colConcat(a, b, temp);
	    }
	    if (checkMat(temp))
	      ret = temp.save(csv,filename);
	    return ret;
	  }
	  
	  public static int vectVectSave(String filename, XMatBase a, XMatBase b)
	  {
	    MatCSV csv = new MatCSV();
	    return vectVectSave(csv,filename,a,b);
	  }
  
	  /**
	   * Writes a and b as two side-by-side columns, the layout vectVectLoad reads.
	   */
	  public static int vectVectSave(MatCSV csv, String filename, XMatBase a, XMatBase b) 
	  {
	    int ret = 0;
	    DXMat temp = new DXMat(1, 1);
	    colConcat(a, b, temp);
	    if (checkMat(temp))
	      ret = temp.save(csv,filename);
	    return ret;
	  }
	  
	/**
	 * Storage contract for subclasses: the two-index accessors address (row, column), and the
	 * single-index ones address the vector form used by getLength, setVector, getDiagonal and the
	 * vector loads.
	 */
	public abstract DComplex[] getVector();
	public abstract void setElement(int row, int column, DComplex value);
	public abstract DComplex getElement(int row, int column);
	public abstract DComplex getVectorElement(int index);
	public abstract DComplex getElement(int index);
	public abstract void setVectorElement(int index, DComplex value);
	public abstract void setElement(int index, DComplex value);
	public abstract void copy(XMatBase source);
	public abstract XMatBase getCompatibleMatrix(int rows, int columns);
	public abstract XMatBase getCompatibleMatrix();
	public abstract XMatBase getCompatibleMatrix(int elements);
	public abstract XMatBase getCompatibleMatrix(DComplex[] source);
	public abstract XMatBase getCompatibleMatrix(DComplex[][] source);
	
	  /**
	   * X must pass checkMat before it is resized. value goes where row equals column and zero
	   * elsewhere, so a non-square shape is allowed: 2 by 3 gets value at (0, 0) and (1, 1).
	   */
	  public static void diagonal(XMatBase X, int rows, int columns, DComplex value)
	  {
	    if (checkMat(X)) {
	      X.resize(rows, columns);
	      if (checkMat(X)) {
	        for (int i = 0; i < rows; i++) {
	          for (int j = 0; j < columns; j++) {
	            X.setElement(i, j, i == j ? value : DComplex.getZero());
	          }
	        }
	      }
	    }
	  }
	  
	  public boolean isSquare()
	  {
	    if (this.numRows == this.numColumns) return true;
	    return false;
	  }
	  
	  /**
	   * Tests the Hermitian condition: each element below the diagonal must be within small_number
	   * of the conjugate of its mirror, and the diagonal itself is not checked. [[1, 2+i], [2-i,
	   * 3]] passes; a non-square or not-OK matrix returns false.
	   */
	  public boolean isSymmetric()
	  {
	    boolean result = false;
	    if ((isOK()) && (isSquare()))
	    {
	      for (int i = 0; i < this.numRows; i++) {
	        for (int j = 0; j <= i; j++)
	        {
	          if (j != i)
	          {
	            DComplex cr = DComplex.subtract(getElement(i, j), DComplex.conj(getElement(j, i)));
	            double r = DComplex.abs(cr);
	            if (r > small_number) {
	              return result;
	            }
	          }
	        }
	      }
	      result = true;
	    }
	    return result;
	  }
	  
	  /**
	   * Overloads rather than overrides Object.equals, since the parameter type is XMatBase. The
	   * shapes must match, and the first element that DComplex.notEquals flags ends the scan.
	   */
	  public boolean equals(XMatBase obj)
	  {
	    boolean result = true;
	    if (this.numRows != obj.numRows)
	      result = false;
	    else if (this.numColumns != obj.numColumns)
	    {
	      result = false;
	    }
	    else
	    {
	      for (int i = 0; i < this.numRows; i++)
	      {
	        for (int j = 0; j < this.numColumns; j++) {
	          if (DComplex.notEquals(getElement(i, j), obj.getElement(i, j)))
	          {
	            result = false;
	            break;
	          }
	        }
	        if (!result)
	          break;
	      }
	    }
	    return result;
	  }
	  
	  /**
	   * Stores every code, 0 included, in array_error, so a method that ends with processError(0)
	   * clears an earlier error; a nonzero code also creates a MatError bound to this matrix.
	   */
	  void processError(int error)
	  {
		
	    this.array_error = error;
	    if (error != 0)
	    {
	      MatError errobj = new MatError(error, this);
	      errobj.dummy();
	    }
	  }
	  /**
	   * Static helpers have no matrix to mark, so for a nonzero code only a MatError tagged
	   * DMATBASE is created.
	   */
	  static void staticProcessError(int error)
	  {
	    if (error != 0)
	    {
	      MatError errobj = new MatError(error, MatError.DMATBASE);
	      errobj.dummy();
	    }
	  }
	
}
