package com.altavia.matpackjava;

/**
 Executes calculations and decompositions associated with solution of a system of linear equations using cholesky method.
 * 
 * The XLES methods are different than the DLES methods in that they work with XMatBase 
 * as an input argument and return XMatBase objects.
 * This allows the interface to be simpler in that if there are both DMatBase 
 * inputs and XMatBase inputs, the XMatBase objects are used as input for both.
 * 
 * <p>
 The class has the properties A which is the coefficient matrix of the system of equations.
 <p>
 A right-hand side vector b that contains the forcing terms on the right-hand-side of the equation IS NOT a property of the class.
 It is an argument to each solver function.
 <p>
 The right-hand side vector can be a matrix with several right-hand side vectors packed into its columns. The solution vector(s) is supplied
 as an argument to each solver function, which is resized as required and filled with the solutions.
 <p>
 Below is an example showing how to solve <i>Ax=b</i> where b is a vector:
 <p>
 The DXMat <i>b</i> contains the right-hand-side forcing vectors.
 <pre><code>DXMat rhsb = new DXMat(new DComplex[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
 // write out the right-hand-side vector - Original Right Side:
 System.out.println("Original right side vector: "+rhsb.repString(ms));
 </code></pre>
 The coefficient matrix A is supplied to the constructor for the LESXCholesky object.
 <pre><code>DXMat amat = new DXMat(new DComplex[][]{{4.0, 1.0, 2.0, 2.0 },{1.0, 4.0, 1.0, 1.0 },{2.0, 1.0, 4.0, 0.0 },{2.0, 1.0, 0.0, 4.0 },});
 LESXCholesky les1 = new LESXCholesky(amat);
 </code></pre>
 The solution for the system <i>Ax=b</i> is returned in the call to function cholesky_Solve for the case where a single right-hand side vector is supplied.
 <pre><code>DXMat x = new DXMat();
 int solflag = les1.cholesky_Solve(rhsb,x);
 // write out the solution vector:
 System.out.println("Solution regular system:  "+x.repString(ms));
 </code></pre>
 <p>
 Below is an example showing how to solve <i>Ax=b</i> where b is a matrix containing two right-hand side vectors:
 <p>
 The DXMat <i>multib</i> contains two columns of right-hand-side forcing vectors.
 <pre><code>DXMat rhs1 = new DXMat(new DComplex[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
 // right side 2:
 DXMat rhs2 = new DXMat(new DComplex[][]{{.1},{.2},{.3},{.4},});
 DXMat multib = new DXMat(rhs1);
 multib.insertCol(rhs2,1);
 // write out the right-hand-side vector - Original Right Side:
 System.out.println("Original right side vector: "+multib.repString(ms));
 </code></pre>
 The coefficient matrix A is supplied to the constructor for the LESXCholesky object.
 <pre><code>DXMat amat = new DXMat(new DComplex[][]{{4.0, 1.0, 2.0, 2.0 },{1.0, 4.0, 1.0, 1.0 },{2.0, 1.0, 4.0, 0.0 },{2.0, 1.0, 0.0, 4.0 },});
 LESXCholesky les1 = new LESXCholesky(amat);
 </code></pre>
 The solution array <i>multix</i> for the system <i>Ax=multib</i> is returned in the call to function cholesky_MultiSolve.
 <pre><code>int solflag;
 DXMat multix = new DXMat();
 solflag = les1.cholesky_MultiSolve(multib, multix);
 // write out the solution vectors:
 System.out.println("Solution multi-vector system: "+multix.repString(ms));
 </code></pre>
 */
public class LESXCholesky extends LESXBase
{
    // factored matrix and the reciprocal diagonal produced by chols
    DComplex[][] lU=null;
    /**
     * dR[i] holds 1 divided by the square root of the i-th pivot, so the solves multiply by it
     * instead of dividing.
     */
    DComplex[] dR=null;
    
    /**
     * Default constructor for the class
     */
    public LESXCholesky()
    {
        
    }
    
    
    /**
     Initializes coefficient matrix and set the decomposition type to Cholesky (natural).
     Computes decomposition and checks for singularity.
     @param a XMatBase coefficient matrix
     */
    public LESXCholesky(XMatBase a)
    {
        A=(XMatBase)a.clone();
        
        lU= DComplex.DComplexArray(A.numRows,A.numColumns);
        dR= DComplex.DComplexArray(A.numColumns);
        
        // This copy is overwritten, because lES_Cholesky copies a.getMatrix() into lU again before
        // it factors.
        DXMat.copy(lU,a);     // do decomp in place
        lesError=lES_Cholesky(A, lU, dR);
        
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
     Returns 0 for success or a nonzero MatError code if the inputs are not valid, matrix a is not square,
     the matrix b does not have the same number of rows as matrix a, or the solution fails.
     <p>
     Below is an example showing how to solve <i>Ax=b</i> where b is a vector:
     <p>
     The DXMat <i>b</i> contains the right-hand-side forcing vector.
     <pre><code>DXMat rhsb = new DXMat(new DComplex[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
     // write out the right-hand-side vector - Original Right Side:
     System.out.println("Original right side vector: "+rhsb.repString(ms));
     </code></pre>
     The coefficient matrix A is supplied to the constructor for the LESXCholesky object.
     <pre><code>DXMat amat = new DXMat(new DComplex[][]{{4.0, 1.0, 2.0, 2.0 },{1.0, 4.0, 1.0, 1.0 },{2.0, 1.0, 4.0, 0.0 },{2.0, 1.0, 0.0, 4.0 },});
     LESXCholesky les1 = new LESXCholesky(amat);
     </code></pre>
     The solution for the system <i>Ax=b</i> is returned in the call to function cholesky_Solve.
     <pre><code>DXMat x = new DXMat();
     int solflag = les1.cholesky_Solve(rhsb,x);
     // write out the solution vector:
     System.out.println("Solution regular system:  "+x.repString(ms));
     </code></pre>
     @param     b	(XMatBase) right-hand side forcing vector
     @param     x	(XMatBase) returns the solution vector.
     @return	    0 on success or an error code if the inputs are not valid
     */
    public int cholesky_Solve(XMatBase b, XMatBase x)
    {
        int status;
        int errcode;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,b)) == 0)
        {
            if(solutionCurrent == false)
            {
                lU= DComplex.DComplexArray(A.numRows,A.numColumns);
                dR= DComplex.DComplexArray(A.numColumns);
                DXMat.copy(lU,A);     // do decomp in place
                
                errcode=lES_Cholesky(A,lU,dR);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    // The sizes match because checkDimensions requires A to be square and b to
                    // have A.numColumns rows.
                    x.resize(b.numRows);
                    if(x.isOK())
                    {
                        DComplex[] drhs=b.getCol(0);
                        DComplex[] solx= DComplex.DComplexArray(b.numRows);
                        if(drhs!=null)
                        {
                            errcode = cholsol(lU, dR, drhs, solx);
                            if(errcode == 0)
                                x.setCol(solx,0);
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
     Returns 0 for success or a nonzero MatError code if the inputs are not valid, matrix a is not square,
     the matrix b does not have the same number of rows as matrix a, or the solution fails.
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
     The DXMat <i>multib</i> contains two columns of right-hand-side forcing vectors.
     <pre><code>DXMat rhs1 = new DXMat(new DComplex[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
     // right side 2:
     DXMat rhs2 = new DXMat(new DComplex[][]{{.1},{.2},{.3},{.4},});
     DXMat multib = new DXMat(rhs1);
     multib.insertCol(rhs2,1);
     // write out the right-hand-side vector - Original Right Side:
     System.out.println("Original right side vector: "+multib.repString(ms));
     </code></pre>
     The coefficient matrix A is supplied to the constructor for the LESXCholesky object.
     <pre><code>DXMat amat = new DXMat(new DComplex[][]{{4.0, 1.0, 2.0, 2.0 },{1.0, 4.0, 1.0, 1.0 },{2.0, 1.0, 4.0, 0.0 },{2.0, 1.0, 0.0, 4.0  },});
     LESXCholesky les1 = new LESXCholesky(amat);
     </code></pre>
     The solution array <i>multix</i> for the system <i>Ax=multib</i> is returned in the call to function cholesky_MultiSolve.
     <pre><code>int solflag;
     DXMat multix = new DXMat();
     solflag = les1.cholesky_MultiSolve(multib, multix);
     // write out the solution vectors:
     System.out.println("Solution multi-vector system: "+multix.repString(ms));
     </code></pre>
     @param     b (XMatBase) matrix of right-hand sides forcing vectors
     @param     x	(XMatBase) matrix containing the solution vectors. Each column contains a solution vector for the corresponding column of b.
     @return	    0 on success or an error code if the inputs are not valid
     */
    public int cholesky_MultiSolve(XMatBase b, XMatBase x)
    {
        int status;
        int errcode;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,b)) == 0)
        {
            if(solutionCurrent == false)
            {
                lU= DComplex.DComplexArray(A.numRows,A.numColumns);
                dR= DComplex.DComplexArray(A.numColumns);
                DXMat.copy(lU,A);     // do decomp in place
                
                errcode=lES_Cholesky(A,lU,dR);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    if(x.isOK())
                    {
                        // setup outputs
                        x.resize(b.numRows,b.numColumns);
                        // As in the QR solver, each column overwrites errcode, so only the last
                        // column's result is returned.
                        for(int j=0;j < b.numColumns;j++)
                        {
                            DComplex[] drhs=b.getCol(j);
                            DComplex[] solx= DComplex.DComplexArray(b.numRows);
                            
                            if(drhs!=null)
                            {
                                errcode = cholsol(lU, dR, drhs, solx);
                                if(errcode == 0)
                                    x.setCol(solx,j);
                                else
                                    errcode=MatError.NO_ACC;
                            }
                            else
                                errcode=MatError.NOMEM;
                        }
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
     Returns 0 for success or a nonzero MatError code if the inputs are not valid, matrix a is not square, or the solution fails.
     @param inv (XMatBase) the inverse
     @return 0 on success or an error code if the inputs are not valid
     */
    public int cholesky_Inverse(XMatBase inv)
    {
        int status;
        int errcode;
        DComplex ddiagval=DComplex.getOne();
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,null)) == 0)
        {
            // inv starts as the identity and is solved in place, with each column becoming a
            // column of A's inverse.
            XMatBase.diagonal(inv,A.numRows,A.numColumns,ddiagval);
            if(solutionCurrent == false)
            {
                lU= DComplex.DComplexArray(A.numRows,A.numColumns);
                dR= DComplex.DComplexArray(A.numColumns);
                DXMat.copy(lU,A);     // do decomp in place
                
                errcode=lES_Cholesky(A,lU,dR);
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
                    if(lU!=null && dR!=null)
                        errcode=cholesky_MultiSolve(inv,inv);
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
     Returns 0 for success or a nonzero MatError code if the inputs are not valid, matrix a is not square, or the solution fails.
     @param inv (XMatBase) the inverse
     @return 0 on success or an error code if the inputs are not valid
     */
    public int inverse(XMatBase inv)
    {
        return(cholesky_Inverse(inv));
    }
    /**
     Computes the diagonal of the inverse of the A coefficient matrix
     * Does not compute the complete inverse of the A coefficient matrix.
     * The unit vector along each column is entered and the solution vector
     * corresponds to the nth column of the inverse. we only use the n'th entry of the column
     * to construct the diagonal of the inverse of the A coefficient matrix
     *
     * @param diag The diagonal of the inverse of the A coefficient matrix
     * @return The status of the calculation
     */
    public int inverseDiagonal(XMatBase diag)
    {
        int status;
        int errcode;
        DComplex ddiagval=DComplex.getOne();
        DXMat iv;
        
        // start by checking for dimensional errors
        if((errcode=checkDimensions(A,null)) == 0)
        {
            diag.resize(A.numRows);
            if(solutionCurrent == false)
            {
                lU= DComplex.DComplexArray(A.numRows,A.numColumns);
                dR= DComplex.DComplexArray(A.numColumns);
                DXMat.copy(lU,A);     // do decomp in place
                
                errcode=lES_Cholesky(A,lU,dR);
                if(errcode == 0)
                    solutionCurrent=true;
                else
                    solutionCurrent=false;
            }
            if(solutionCurrent == true)
            {
                if(errcode == 0)
                {
                    if(lU!=null && dR!=null)
                    {
                        // Only entry i of each unit-vector solution is kept, giving entry (i,i) of
                        // the inverse.
                        for(int i=0;i < A.numColumns;i++)
                        {
                            iv = new DXMat(A.numRows);
                            iv.setElement(i,ddiagval);
                            // errcode is overwritten on every pass, so a failure in an earlier
                            // column is lost if a later one succeeds.
                            errcode=cholesky_Solve(iv,iv);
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
     Decomposes and factors the matrix <i>A</i> according to the Cholesky algorithm.
     Returns 0 for success or a nonzero MatError code if the inputs are not valid, matrix a is not square,
     or the matrix is not positive definite.
     <pre><code>DXMat amat = new DXMat(new DComplex[][]{{4.0, 1.0, 2.0, 2.0 },{1.0, 4.0, 1.0, 1.0 },{2.0, 1.0, 4.0, 0.0 },{2.0, 1.0, 0.0, 4.0 },});
     DComplex[][] lu = DComplex.DComplexArray(amat.numRows, amat.numColumns);
     DComplex[] p = DComplex.DComplexArray(amat.numColumns);
     int decompflag = LESXCholesky.lES_Cholesky(amat,lu,p);
     </code></pre>
     @param     a	(XMatBase) coefficient matrix to be decomposed
     @param     lu (DComplex[][]) returns the decomposed matrix in place. Its original contents are replaced with the decomposition.
     @param     p (DComplex[]) returns the reciprocals of the diagonal elements of the factor.
     @return	  0 on success or an error code if the inputs are not valid
     */
    public static int lES_Cholesky(XMatBase a, DComplex[][] lu, DComplex[] p)
    {
        int errcode;
        int status;
        
        if((errcode=checkDimensions(a,null)) == 0)
        {
            DXMat.copy(lu,a.getMatrix());
            if(lu!=null)
            {
                errcode=chols(lu,p);
                // A zero error code here means chols found every pivot real and positive; error 14
                // from chols is reported as 41.
                if(errcode != 0  || lu==null || p==null)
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
     Same as cholesky_MultiSolve.
     Returns 0 for success or a nonzero MatError code if the inputs are not valid, matrix a is not square,
     the matrix b does not have the same number of rows as matrix a, or the solution fails.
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
     The DXMat <i>b</i> contains the right-hand-side forcing vectors.
     <pre><code>DXMat rhsb = new DXMat(new DComplex[][]{{1.0 },{2.0 },{3.0 },{4.0 },});
     // write out the right-hand-side vector - Original Right Side:
     System.out.println("Original right side vector: "+rhsb.repString(ms));
     </code></pre>
     The coefficient matrix A is supplied to the constructor for the LESXCholesky object.
     <pre><code>DXMat amat = new DXMat(new DComplex[][]{{4.0, 1.0, 2.0, 2.0 },{1.0, 4.0, 1.0, 1.0 },{2.0, 1.0, 4.0, 0.0 },{2.0, 1.0, 0.0, 4.0 },});
     LESXCholesky les1 = new LESXCholesky(amat);
     </code></pre>
     The solution for the system <i>Ax=b</i> is returned in the call to function solve.
     <pre><code>DXMat x = new DXMat();
     int solflag = les1.solve(rhsb,x);
     // write out the solution vector:
     System.out.println("Solution regular system:  "+x.repString(ms));
     </code></pre>
     @param     b (XMatBase) right-hand side
     @param     x (XMatBase) solution vector x
     @return	  0 on success or an error code if the inputs are not valid
     */
    public int solve(XMatBase b, XMatBase x)
    {
        int errcode;
        errcode=cholesky_MultiSolve(b,x);
        return(errcode);
    }
    //////////////////////////////////////////////////////////////////
    //
    // static utility functions - outside interface
    //
    //////////////////////////////////////////////////////////////////
    
    static int checkDimensions(XMatBase a, XMatBase v)
    {
        int errcode=0;
        
        if(a==null)
            errcode=MatError.NULLMAT;
        else if(a.numColumns!=a.numRows)
            errcode=MatError.INVALID_MAT_DIM;
        else if(v!=null && a.numColumns!=v.numRows)
            errcode=MatError.INVALID_ARG_DIM;
        processError(errcode);
        return(errcode);
    }
    static void processError(int error)
    {
        MatError errobj;
        if(error != 0)
        {
            errobj=new MatError(error,MatError.LESXCHOLESKY);
            errobj.dummy();
        }
    }
    // Factors a Hermitian positive definite matrix in place using Cholesky decomposition.
    // The lower triangle of a receives the factor and p the reciprocals of its diagonal elements.
    // Returns a nonzero error code if the matrix is not positive definite.
    public static int chols(DComplex[][] a, DComplex[] p)
    {
        DComplex x= DComplex.getZero();
        int i,j,k;
        int err;
        int n = a.length;
        
        err=0;
        
        // Row i is finished before row i+1 begins: the inner loop fills column i of the factor
        // below the diagonal, using the columns already completed to its left.
        for(i=0;i<n;i++)
        {
            for(j=i;j<n;j++)
            {
                // x.init copies the value into x, so the stored a[i][j] is not changed by the
                // subtraction that follows.
                x.init(a[i][j]);
                for(k=i-1;k>=0;k--)
                {
                    x=DComplex.subtract(x, DComplex.multiply(DComplex.conj(a[j][k]), a[i][k]));
                }
                if(i == j)
                {
                    // diagonal must be real and positive
                    if(x.r<= 0.0 || !MatSupport.nearZero(x.i))
                    {
                        err=MatError.HERMITIAN_MATRIX_REQUIRED;
                        break;
                    }
                    p[i]=DComplex.divide(DComplex.getOne(),DComplex.sqrt(x));
                }
                else
                {
                    // With L's diagonal equal to sqrt(x), this gives L[j][i] = conj(x) / L[i][i];
                    // only the lower triangle is written, and the upper triangle keeps the
                    // original A.
                    a[j][i]= DComplex.conj(DComplex.multiply(x, p[i]));
                }
                if(err!=0)
                    break;
            }
        }
        
        return(err);
    }
    
    
    // Solves the set of linear equations [A]&middot;[x] = [b] for each column of b.
    // Called after calling chols, which returns the factor in the lower triangle of a
    // and the reciprocals of its diagonal elements in p.
    // Only the elements in the lower triangle of the a matrix are accessed.
    // Only the solution x is returned; the a and p input arrays are not altered.

    public static int cholsol(DComplex[][] a, DComplex[] p, DComplex[][] b, DComplex[][] x)
    {
        int i,k,l;
        int n = a.length;
        int r = MatSupport.getNumColumns(b);
        DComplex z= DComplex.getZero();
        
        for(l = 0; l < r; l++)
        {
            for(i = 0;i < n;i++)
            {
                // z is reset from b before each row, so values from an earlier row do not carry
                // over.
                z.init(b[i][l]);
                for(k = i-1;k >= 0;k--)
                {
                    z=DComplex.subtract(z, DComplex.multiply(a[i][k], x[k][l]));
                }
                // Forward substitution with L: multiplying by p[i] divides by L's diagonal.
                x[i][l]=DComplex.multiply(z, p[i]);
            }
            // Back substitution with L's conjugate transpose reads column i of the lower triangle,
            // and conj(p[i]) divides by that matrix's diagonal.
            for(i = n-1;i >= 0;i--)
            {
                z.init(x[i][l]);
                for(k = i+1;k < n;k++)
                {
                    z=DComplex.subtract(z, DComplex.multiply(DComplex.conj(a[k][i]), x[k][l]));
                }
                x[i][l]=DComplex.multiply(z, DComplex.conj(p[i]));
            }
        }
        
        return(0);
    }

    /**
     * This is the single-vector form of cholsol: it solves L y = b and then L^H x = y, and x must
     * have at least n entries.
     */
    public static int cholsol(DComplex[][] a, DComplex[] p, DComplex[] b, DComplex[] x)
    {
        int i,k;
        int n = a.length;
        DComplex z= DComplex.getZero();
       
        // forward substitution
        for(i = 0;i < n;i++)
        {
            z.init(b[i]);
            for(k = i-1;k >= 0;k--)
            {
                z=DComplex.subtract(z, DComplex.multiply(a[i][k], x[k]));
            }
            x[i]=DComplex.multiply(z, p[i]);
        }
        // back substitution with the conjugate transpose
        for(i = n-1;i >= 0;i--)
        {
            z.init(x[i]);
            for(k = i+1;k < n;k++)
            {
                z=DComplex.subtract(z, DComplex.multiply(DComplex.conj(a[k][i]), x[k]));
            }
            // For A = [[4]], p is 0.5, and b = 8 gives 8*0.5 = 4, then 4*0.5 = 2, which matches
            // 4*2 = 8.
            x[i]=DComplex.multiply(z, DComplex.conj(p[i]));
        }
        
        return(0);
    }
}
