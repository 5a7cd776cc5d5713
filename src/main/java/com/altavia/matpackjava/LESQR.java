package com.altavia.matpackjava;

/**
Executes calculations and decompositions associated with solution of a system of linear equations using QR method.
<p>
The class has the properties A which is the coefficient matrix of the system of equations.
<p>
A right-hand side vector b that contains the forcing terms on the right-hand-side of the equation IS NOT a property of the class. It is an argument to each solver function. 
<p>
The right-hand side vector can be a matrix with several right-hand side vectors packed into its columns. The solution vector(s) is supplied
as an argument to each solver function, which is resized as required and filled with the solutions.
 <p>
Below is an example showing how to solve <i>Ax=b</i> where b is a vector:
<p>
The DDMat <i>b</i> contains the right-hand-side forcing vectors.
<pre><code>DDMat rhsb = new DDMat(new double[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
// write out the right-hand-side vector - Original Right Side:
System.out.println("Original right side vector: "+rhsb.repString(ms));
</code></pre>
The coefficient matrix A is supplied to the constructor for the LESQR object.
<pre><code>DDMat amat = new DDMat(new double[][]{{1.0, 0.0, 0.0, 0.0 },{1.0, 1.0, 0.0, 0.0 },{1.0, 1.0, 1.0, 0.0 },{1.0, 1.0, 1.0, 1.0 },});
 LESQR les1 = new LESQR(amat);
</code></pre>
The solution for the system <i>Ax=b</i> is returned in the call to function qR_Solve for the case where a single right-hand side vector is supplied.
<pre><code>DDMat x = new DDMat();
int solflag = les1.qR_Solve(rhsb,x);
// write out the solution vector:
System.out.println("Solution regular system:  "+x.repString(ms));
</code></pre>
 <p>
Below is an example showing how to solve <i>Ax=b</i> where b is a matrix containing two right-hand side vectors:
<p>
The DDMat <i>multib</i> contains two columns of right-hand-side forcing vectors.
<pre><code>DDMat rhs1 = new DDMat(new double[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
// right side 2: 
DDMat rhs2 = new DDMat(new double[][]{{.1},{.2},{.3},{.4},});
DDMat multib = new DDMat(rhs1);
multib.insertCol(rhs2,1);
// write out the right-hand-side vector - Original Right Side:
System.out.println("Original right side vector: "+multib.repString(ms));
</code></pre>
The coefficient matrix A is supplied to the constructor for the LESQR object.
<pre><code>DDMat amat = new DDMat(new double[][]{{1.0, 0.0, 0.0, 0.0 },{1.0, 1.0, 0.0, 0.0 },{1.0, 1.0, 1.0, 0.0 },{1.0, 1.0, 1.0, 1.0 },});
 LESQR les1 = new LESQR(amat);
</code></pre>
The solution array <i>multix</i> for the system <i>Ax=multib</i> is returned in the call to function qR_MultiSolve.
<pre><code>int solflag;
DDMat multix = new DDMat();
solflag = les1.qR_MultiSolve(multib, multix);
// write out the solution vectors:
System.out.println("Solution multi-vector system: "+multix.repString(ms));
</code></pre>
 */
public class LESQR extends LESBase
{
    double[][] qrMat=null;
    double[] rDiag=null;
    boolean returnFullQRSolution=false;
    
    /**
     * Used to initialize the base instance variables 
     */
    public LESQR()
    {
    }
    
    /**
    * Initializes coefficient matrix and set the decomposition type to QR.
    * Computes decomposition and checks for singularity. 
    * @param a DMatBase left-hand side coefficient matrix
    */
    public LESQR(DMatBase a)
    {
        int n=a.numColumns;

        // qrMat has the shape of A, so it is m by n; rDiag holds one entry per column, the
        // diagonal of R.
        qrMat = new double [a.numRows][a.numColumns];
        rDiag = new double [n];
        
		// copy the coefficient matrix
        A=(DMatBase)a.clone();
        lesError=lES_QR(A,qrMat,rDiag);
        if(lesError == 0)
            solutionCurrent=true;
        else
            solutionCurrent=false;
    }
    
    /**
	Solves <i>Ax=b</i> for <i>x</i>, where <i>b has only</i> a single right-hand side vector.
	Only the first column of <i>b</i> is used.
	<p>
	Will factor the matrix first if required.
	Returns 0 for success or a nonzero MatError code if the inputs are not valid or the solution fails.
	<p>
	Below is an example showing how to solve <i>Ax=b</i> where b is a vector:
	<p>
	The DDMat <i>b</i> contains the right-hand-side forcing vector.
	<pre><code>DDMat rhsb = new DDMat(new double[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
	// write out the right-hand-side vector - Original Right Side:
    System.out.println("Original right side vector: "+rhsb.repString(ms));
	</code></pre>
	The coefficient matrix A is supplied to the constructor for the LESQR object.
	<pre><code>DDMat amat = new DDMat(new double[][]{{1.0, 0.0, 0.0, 0.0 },{1.0, 1.0, 0.0, 0.0 },{1.0, 1.0, 1.0, 0.0 },{1.0, 1.0, 1.0, 1.0 },});
	 LESQR les1 = new LESQR(amat);
	</code></pre>
	The solution for the system <i>Ax=b</i> is returned in the call to function qR_Solve.
	<pre><code>DDMat x = new DDMat();
	int solflag = les1.qR_Solve(rhsb,x);
	// write out the solution vector:
    System.out.println("Solution regular system:  "+x.repString(ms));
	</code></pre>
	@param     b	(DMatBase) right-hand side forcing vector
	@param     x	(DMatBase) returns the solution vector.
	@return	    0 on success or an error code if the inputs are not valid
	*/
	 public int qR_Solve(DMatBase b, DMatBase x)
     {
        int status;
        int errcode;
        int n=(A == null) ? 0 : A.numColumns;
        double[] drhs;
        double[] solx;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,b)) == 0)
        {
            // The factorization is redone only when solutionCurrent is false, for instance after
            // the factorization failed or a caller cleared the flag with setSolutionCurrent.
            if(solutionCurrent == false)
            {
                qrMat = new double [A.numRows][A.numColumns];
                rDiag = new double [n];
                errcode=lES_QR(A,qrMat,rDiag);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    // setup outputs
                    x.resize(A.numRows);
                    if(x.isOK())
                    {
                        // Only column 0 of b is solved; any other columns are ignored.
                        drhs=b.getCol(0);
                        // solx has b.numRows entries, which checkDimensions has already matched to
                        // A.numRows.
                        solx=new double[b.numRows];
                        if(drhs!=null)
                        {
                            errcode=qRSolve(qrMat,rDiag,drhs,solx);
                            if(errcode == 0)
                            {
                                x.setCol(solx, 0);
                                // For a 4 by 3 system, x keeps four entries when
                                // returnFullQRSolution is true and is cut to three when it is
                                // false.
                                if(!returnFullQRSolution)
                                    x.resize(A.numColumns);
                            }
                            else
                                errcode=MatError.NO_ACC;
                        }
                        else
                            errcode=MatError.NOMEM;
                    }
                    else
                        errcode=MatError.NOMEM;
                }
            }
        }
        status=errcode;
        processError(status);
        return(status);
    }
	/**
	Solves <i>Ax=b</i> for <i>x</i>, where <i>b</i> contains several right-hand side vectors packed into the columns  of the matrix.
	<p>
	Will factor the matrix first if required. Solution
	<i>x</i> will be a matrix containing several solution vectors packed into its columns.
	If several systems are to be solved that share A but have different right-hand sides, this is the most efficient method. 
	Returns 0 for success or a nonzero MatError code if the inputs are not valid or the solution fails.
	<PRE>
	example for three right sides:
	 ___  ___   ___  ___             ___   ___  ___   ___ ___
	|A11...A1n| *|rhs11...rhs13| = |res11...res13|
	|A21...A2n|  |rhs21...rhs23|   |res21...res23|
	|    .    |  |     .       |   |     .       |
	|    .    |  |     .       |   |     .       |
	|Am1...Amn|  |rhsm1...rhsm3|   |resm1...resm3|
	</PRE>
	<p>
	Below is an example showing how to solve <i>Ax=b</i> where b is a matrix containing two right-hand side vectors:
	<p>
	The DDMat <i>multib</i> contains two columns of right-hand-side forcing vectors.
	<pre><code>DDMat rhs1 = new DDMat(new double[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
	// right side 2: 
	DDMat rhs2 = new DDMat(new double[][]{{.1},{.2},{.3},{.4},});
	DDMat multib = new DDMat(rhs1);
	multib.insertCol(rhs2,1);
	// write out the right-hand-side vector - Original Right Side:
    System.out.println("Original right side vector: "+multib.repString(ms));
	</code></pre>
	The coefficient matrix A is supplied to the constructor for the LESQR object.
	<pre><code>DDMat amat = new DDMat(new double[][]{{1.0, 0.0, 0.0, 0.0 },{1.0, 1.0, 0.0, 0.0 },{1.0, 1.0, 1.0, 0.0 },{1.0, 1.0, 1.0, 1.0 },});
	 LESQR les1 = new LESQR(amat);
	</code></pre>
	The solution array <i>multix</i> for the system <i>Ax=multib</i> is returned in the call to function qR_MultiSolve.
	<pre><code>int solflag;
	DDMat multix = new DDMat();
	solflag = les1.qR_MultiSolve(multib, multix);
	// write out the solution vectors:
    System.out.println("Solution multi-vector system: "+multix.repString(ms));
	</code></pre>
	@param     b (DMatBase) matrix of right-hand sides forcing vectors
	@param     x	(DMatBase) matrix containing the solution vectors. Each column contains a solution vector for the corresponding column of b.
	@return	    0 on success or an error code if the inputs are not valid
	*/
	public int qR_MultiSolve(DMatBase b, DMatBase x)
     {
        int status;
        int errcode;
        int n=(A == null) ? 0 : A.numColumns;
        double[] drhs;
        double[] solx;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,b)) == 0)
        {
            if(solutionCurrent == false)
            {
                qrMat = new double [A.numRows][A.numColumns];
                rDiag = new double [n];
                errcode=lES_QR(A,qrMat,rDiag);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    // x.isOK() is tested before the resize here; qR_Solve does the reverse and
                    // tests after it.
                    if(x.isOK())
                    {
                        // setup outputs
                        x.resize(A.numRows,b.numColumns);
                        // Every column is attempted even after one fails, so errcode reports only
                        // the last column's result, and an earlier failure can be hidden by a
                        // later success.
                        for(int j=0;j < b.numColumns;j++)
                        {
                            drhs=b.getCol(j);
                            solx=new double[b.numRows];
                            if(drhs!=null)
                            {
                                errcode=qRSolve(qrMat,rDiag,drhs,solx);
                                if(errcode == 0)
                                    x.setCol(solx, j);
                                else
                                    errcode=MatError.NO_ACC;
                            }
                            else
                                errcode=MatError.NOMEM;
                        }
                        // The trailing rows are trimmed after all columns are filled, so each
                        // column is solved at full length m first.
                        if(!returnFullQRSolution)
                            x.resize(A.numColumns,b.numColumns);
                    }
                    else
                        errcode=MatError.NOMEM;
                }
            }
        }
        status=errcode;
        processError(status);
        return(status);
    }
    /**
     Returns the inverse of the expression <i>Ainv</i><subscrpt>r</subscrpt> = <i>A</i><superscrpt>-1</superscrpt> where <i>A</i> is
     the original coefficient matrix passed to the constructor (see above).
     Returns 0 for success or a nonzero MatError code if the inputs are not valid or the solution fails.
     @param inv (DMatBase) the inverse
     @return 0 on success or an error code if the inputs are not valid
     */
    public int qR_Inverse(DMatBase inv)
    {
        int status;
        int errcode;
        double ddiagval=1.0;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,null)) == 0)
        {
            // inv is filled with the identity and then passed as both b and x to qR_MultiSolve,
            // which overwrites it column by column with A's inverse.
            DMatBase.diagonal(inv,A.numRows,A.numColumns,ddiagval);
            if(solutionCurrent == false)
            {
                qrMat = new double [A.numRows][A.numColumns];
                rDiag = new double [A.numColumns];
                errcode=lES_QR(A,qrMat,rDiag);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    // solve against the identity matrix
                    if(qrMat!=null)
                        errcode=qR_MultiSolve(inv,inv);
                }
            }
        }
        status=errcode;
        processError(status);
        return(status);
    }
	    /**
     Returns the inverse of the expression <i>Ainv</i><subscrpt>r</subscrpt> = <i>A</i><superscrpt>-1</superscrpt> where <i>A</i> is
     the original coefficient matrix passed to the constructor (see above).
     Returns 0 for success or a nonzero MatError code if the inputs are not valid or the solution fails.
     @param inv (DMatBase) the inverse
     @return 0 on success or an error code if the inputs are not valid
     */
    public int inverse(DMatBase inv)
    {
        return(qR_Inverse(inv));
    }
    
    /**
     * Computes the diagonal of the inverse of the A coefficient matrix
     * Does not compute the complete inverse of the A coefficient matrix.
     * The unit vector along each column is entered and the solution vector
     * corresponds to the nth column of the inverse. we only use the n'th entry of the column
     * to construct the diagonal of the inverse of the A coefficient matrix
     *
     * @param diag returns the diagonal of the inverse of the A coefficient matrix
     * @return 0 on success or an error code
     */
    public int inverseDiagonal(DMatBase diag)
    {
        int status;
        int errcode;
        double ddiagval=1.0;
        DDMat iv;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,null)) == 0)
        {
            diag.resize(A.numRows);
            if(solutionCurrent == false)
            {
                qrMat = new double [A.numRows][A.numColumns];
                rDiag = new double [A.numColumns];
                errcode=lES_QR(A,qrMat,rDiag);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    if(qrMat!=null)
                    {
                        // Column i of the identity is solved, and only entry i of that solution is
                        // kept; for a 4 by 4 A this takes four full solves to give the four
                        // diagonal entries of the inverse.
                        for(int i=0;i < A.numColumns;i++)
                        {
                            iv = new DDMat(A.numRows);
                            iv.setElement(i,ddiagval);
                            // iv is both the right-hand side and the output, so this relies on
                            // qR_Solve reading b before it resizes x.
                            errcode=qR_Solve(iv,iv);
                            diag.setElement(i,iv.getElement(i));
                        }
                    }
                }
            }
        }
        status=errcode;
        processError(status);
        return(status);
    }
	/**
	Decomposes and factors the matrix <i>A</i> according to the QR algorithm.
	Returns 0 for success or a nonzero MatError code if the inputs are not valid or the decomposition fails.
    <pre><code>DDMat amat = new DDMat(new double[][]{{1.0, 0.0, 0.0, 0.0 },{1.0, 1.0, 0.0, 0.0 },{1.0, 1.0, 1.0, 0.0 },{1.0, 1.0, 1.0, 1.0 },});
	 double[][] qrMat = new double [amat.numRows][amat.numColumns];
	 double[] rDiag = new double [amat.numColumns];	 
	 int decompflag = LESQR.lES_QR(amat,qrMat,rDiag);
	</code></pre>
	@param     a	(DMatBase) coefficient matrix to be decomposed
	@param     qr (double[][]) returns the decomposed matrix. Its original contents are replaced with the decomposition
	@param     diag (double[]) returns the diagonal elements of R.
	@return	  0 on success or an error code if the inputs are not valid
	*/
    public static int lES_QR(DMatBase a, double[][] qr,double[] diag)
    {
        int errcode;
        int status;
        double[][] da;
    
        if((errcode=checkDimensions(a,null)) == 0)
        {
            da=a.getMatrix();
            if(da!=null)
            {
                errcode=qRDecomp(da,qr,diag);
                // A decomposition failure is reported with qRDecomp's code: 40 for a singular
                // matrix. A null output array is reported as error 41.
                if(errcode == 0 && (qr==null || diag==null))
                    errcode=MatError.NO_ACC;
            }
            else
                errcode=MatError.NOMEM;
        }
        status=errcode;
        processError(status);
        return(status);
    }
	/**
	Solves <i>Ax=b</i> for <i>x</i>, where <i>b</i> may contain several right-hand side vectors packed into its columns.
	Same as qR_MultiSolve.
	Returns 0 for success or a nonzero MatError code if the inputs are not valid or the solution fails.
	<p>
	example for a single right side:
	<PRE>
	 ___  ___   ___  ___         ___  ___ 
	|A11...A1n| *|rhs1| = |res1|
	|A21...A2n|  |rhs2|   |res2|
	|    .    |  |  .  |   |  . |
	|    .    |  |  .  |   |  . |
	|Am1...Amn|  |rhsm |   |resm|
	</PRE>
	<p>
	Below is an example showing how to solve <i>Ax=b</i> where b is a vector:
	<p>
	The DDMat <i>b</i> contains the right-hand-side forcing vectors.
	<pre><code>DDMat rhsb = new DDMat(new double[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
	// write out the right-hand-side vector - Original Right Side:
    System.out.println("Original right side vector: "+rhsb.repString(ms));
	</code></pre>
	The coefficient matrix A is supplied to the constructor for the LESQR object.
	<pre><code>DDMat amat = new DDMat(new double[][]{{1.0, 0.0, 0.0, 0.0 },{1.0, 1.0, 0.0, 0.0 },{1.0, 1.0, 1.0, 0.0 },{1.0, 1.0, 1.0, 1.0 },});
	 LESQR les1 = new LESQR(amat);
	</code></pre>
	The solution for the system <i>Ax=b</i> is returned in the call to function solve.
	<pre><code>DDMat x = new DDMat();
	int solflag = les1.solve(rhsb,x);
	// write out the solution vector:
    System.out.println("Solution regular system:  "+x.repString(ms));
	</code></pre>
	@param     b (DMatBase) right-hand side
	@param     x (DMatBase) solution vector x
	@return	  0 on success or an error code if the inputs are not valid
	*/
	public int solve(DMatBase b, DMatBase x)
    {
        int errcode;
        errcode=qR_MultiSolve(b,x);
        return(errcode);
    }    
	//////////////////////////////////////////////////////////////////
    //
    // static utility functions - outside interface
    //
    //////////////////////////////////////////////////////////////////
	static int checkDimensions(DMatBase a, DMatBase v)
    {
        // QR accepts non-square A with at least as many rows as columns; v is null when there is
        // no right-hand side to compare.
        int errcode=0;
        if(a==null)
            errcode=MatError.NULLMAT;
        else if(a.numRows < a.numColumns)
            errcode=MatError.INVALID_MAT_DIM;
        else if(v!=null && a.numRows!=v.numRows)
            errcode=MatError.INVALID_ARG_DIM;
        processError(errcode);
        return(errcode);
    }	
	static void processError(int error)
    {
		MatError errobj;
		if(error != 0)
        {
			// MatError is created only for nonzero codes; the second argument identifies this
			// class as the source.
			errobj=new MatError(error,MatError.LESQR);
			errobj.dummy();
		}
	}
    /**
     The householder vectors.
     */
    public void getHouseholderVectors(DMatBase hv)
    {
        int m=qrMat.length;
        int n=MatSupport.getNumColumns(qrMat);
        double h[][]=new double[m][n];
        
        for(int i=0;i < m;i++)
        {
            for(int j=0;j < n;j++)
            {
                // Below the diagonal and on it, qrMat holds the Householder vectors; the part
                // above the diagonal belongs to R and is shown here as zero.
                if(i >= j)
                    h[i][j]=qrMat[i][j];
                else
                    h[i][j]=0.0;
            }
        }
        hv.setMatrix(h);
    }
    
    /**
     Creates the R matrix from the matrix
     */
    public void getRMatrix(DMatBase rm)
    {
        int m=qrMat.length;
        int n=MatSupport.getNumColumns(qrMat);
        double r[][]=new double[m][n];
        
        // Only the top n rows are filled; rows n through m-1 of r keep their initial zeros.
        for(int i=0;i < n;i++)
        {
            for(int j=0;j < n;j++)
            {
                if(i < j)
                    r[i][j]=qrMat[i][j];
                else if(i == j)
                    r[i][j]=rDiag[i];
                else
                    r[i][j]=0.0;
            }
        }
        rm.setMatrix(r);
    }
    /**
     Builds the Q matrix from the Householder vectors stored in the matrix
     */
    public void getQMatrix(DMatBase qrm)
    {
        int m=qrMat.length;
        int n=MatSupport.getNumColumns(qrMat);
        double q[][]=new double[m][n];
        
        // Q is built from the last reflector back to the first; each column k starts as the unit
        // vector e_k, and reflectors k through n-1 are applied to columns k and up.
        for(int k=n-1;k >=0;k--)
        {
            for(int i=0; i < m;i++)
                q[i][k]=0.0;
            q[k][k]=1.0;
            for(int j=k;j < n;j++)
            {
                // A zero pivot means that reflector was skipped during the decomposition, so no
                // transform is applied here.
                if(qrMat[k][k] != 0.0)
                {
                    double s=0.0;
                    for(int i=k;i < m;i++)
                    {
                        s+=(qrMat[i][k]*q[i][j]);
                    }
                    s=-s/qrMat[k][k];
                    for(int i=k;i < m;i++)
                        q[i][j]+=(s*qrMat[i][k]);
                }
            }
        }
        qrm.setMatrix(q);
    }

    /**
     Computes the scale factor for applying the Householder vector in column k to x.
     */
    static double houseApply(double[][] q,int k,double[] x)
    {
        int m=q.length;
        double s=0.0;
        
        for(int i=k;i<m;i++)
            s+=(q[i][k]*x[i]);
        // Dividing by q[k][k], which qRDecomp set to 1 plus the normalised pivot, gives -v'x / v_k
        // as the scale for the reflector update x + s v.
        s=-s/q[k][k];
        return(s);
    }

    /**
     Back substitution with the upper triangle and diagonal of R. Used by qRSolve
     */
    static void uSolve(double[][] u,double[]diag,double[] x)
    {
        int n = MatSupport.getNumColumns(u);
    
        for(int k=n-1;k >= 0;k--)
        {
            // A zero value in diag produces Infinity or NaN here rather than an error code.
            x[k]/=diag[k];
            for(int i=0; i<k;i++)
                x[i]-=(x[k]*u[i][k]);
        }	    
    }
    /**
     Computes the QR Decomposition in qRMat and diagR vector.
     * Uses Householder transforms to accomplish the decomposition
     */
    public static int qRDecomp(double[][] a,double[][] q,double[] diag)
    {
        int m,n,k,i,j,errcode=0;
        double s,nrm;

        // The decomposition works on q, so the input array a is left unchanged.
        MatSupport.copy(q,a);
        m=a.length;
        n=MatSupport.getNumColumns(a);
        
        for(k=0; k < n;k++)
        {
            nrm=0.0;
            for(i=k;i < m;i++)
                nrm+=(q[i][k]*q[i][k]);
            nrm=Math.sqrt(nrm);
            // For a zero column there is no reflector: the column is left as it is, and its diag
            // entry becomes 0. A norm at or below small_number is reported as singular: error 40.
            if(Math.abs(nrm) <= DMatBase.small_number)
                errcode=MatError.SINGULAR;
            if(nrm!=0.0)
            {
                // The norm takes the sign of the pivot so that adding 1.0 to q[k][k] cannot
                // cancel; for a pivot of -3 with column norm 5, the scaled pivot is 0.6 and
                // becomes 1.6.
                if(q[k][k] < 0.0)
                    nrm=-nrm;
                for(i=k;i < m;i++)
                    q[i][k]/=nrm;
                q[k][k]+=1.0;
                for(j=k+1;j < n;j++)
                {
                    s=0.0;
                    for(i=k;i < m;i++)
                        s+=(q[i][k]*q[i][j]);
                    s=-s/q[k][k];
                    for(i=k;i < m;i++)
                        q[i][j]+=(s*q[i][k]);
                }
            }
            // R's diagonal is the negated signed norm, so the column [3,4] gives nrm 5 and diag
            // -5.
            diag[k]=-nrm;
        }

        return(errcode);
    }
    

    public static int qRSolve(double[][] qr,double[]diag,double[] b, double[] x)
    {
        int m = qr.length;
        int n  = MatSupport.getNumColumns(qr);
        double s;
        
        // x must have at least b.length entries; the reflectors then work on x in place, so b is
        // left unchanged.
        MatSupport.copy(x,b);
        
        for(int k=0; k < n;k++)
        {
            s=0.0;
            // s is the same scale factor houseApply gives; applying reflectors 0 through n-1 in
            // order turns b into Q'b.
            s=houseApply(qr,k,x);
            for(int i=k; i< m;i++)
                x[i]+=(s*qr[i][k]);
        }
        
        // Back substitution uses only the first n entries of x; entries n through m-1 are left as
        // the residual part of Q'b.
        uSolve(qr,diag,x);
           
        return(0);
    }
    
    public boolean getReturnFullQRSolution()
    {
        return(returnFullQRSolution);
    }
    public void setReturnFullQRSolution(boolean value)
    {
        returnFullQRSolution=value;
    }    
    public DDMat getQRMat()
    {
         // The DDMat wraps the packed form: reflector vectors on and below the diagonal, and R
         // above it without its diagonal.
         return(new DDMat(qrMat));
    }    
}
