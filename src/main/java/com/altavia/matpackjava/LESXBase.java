package com.altavia.matpackjava;

/**
Base class for the LESXxx classes that handle solution of systems of linear equations.
<p>
The class has the protected properties A which is the coefficient matrix of the system of equations.
 
 <p>
 * 
 * The XLES methods are different than the DLES methods in that 
 * they work with XMatBase as an input argument and return XMatBase objects.
 * This allows the interface to be simpler in that if there are both 
 * DMatBase inputs and XMatBase inputs, the XMatBase objects are used as input 
 * for both.
 */
public abstract class LESXBase
{
    /**
     * A holds a copy that subclasses set in their constructors or in setA; solve and inverse
     * factor this copy.
     */
    protected XMatBase A=null;
    /**
     * Subclasses use solutionCurrent to skip refactoring A; setting it to false forces a new
     * factorization on the next solve.
     */
    protected boolean solutionCurrent=false;
    protected int lesError=0; 
    
    /**
     * Used to initialize the base instance variables 
     */
    public LESXBase()
    {
        
    }
    
    
    // pure virtual functions for derived classes
    public abstract int inverse(XMatBase inv);
    public abstract int solve(XMatBase b, XMatBase x);
    
    public void setA(XMatBase a)
    {
        A=(XMatBase)a.clone();
        solutionCurrent=false;
    }
    public void getA(XMatBase a)
    {
        a.fromXMatBase(A);
    }
    /**
     Check the validity of the solution of a system of equations by comparing the result of doing the mvMultiplication of the original coefficient
     with the solution vector. This is useful in checking problems that are singular or ill-conditioned.

     @param a The coefficient matrix of the system.
     @param x The solution vector.
     @param b The right-hand side of the system Ax = b, the forcing terms.
     @param resid Returns the residual vector. resid = (Ax_solution - b)
     @param maxerr Inputs the maximum error to use when checking for a valid solution. Returns the actual maximum error value.
     @return Returns true for a valid solution or false if the difference between the forcing vector and the mvMultiplication of the
     * coefficient matrix with the solution vector exceeds the value in maxerr.
     */
    public static boolean checkSolution(DComplex[][] a, DComplex [] x, DComplex[] b, DComplex[] resid, double[] maxerr)
    {
        DComplex sol=new DComplex();
        int i, j,numsol;
        double err=0.0;
        double actualmaxerr;
        double errtest=maxerr[0];
        boolean result=true;
    
        // The loop below runs over every row of a, so it indexes b[i] and resid[i] for i below
        // a.length.
        numsol=Math.min(x.length,b.length);
        actualmaxerr=0.0;
        // A new residual array is made only when the one supplied is null or too short, and a new
        // one is not visible to the caller.
        if(resid==null || resid.length < a.length)
            resid=new DComplex[a.length];

        for(i=0;i<a.length;i++)
        {
            sol=new DComplex();
            for(j=0;j<MatSupport.getNumColumns(a);j++)
                sol=DComplex.add(sol,DComplex.multiply(a[i][j],x[j]));    
            resid[i]=DComplex.subtract(sol, b[i]);
            err=DComplex.abs(resid[i]);

            if(err > actualmaxerr)
                actualmaxerr=err;
            // The check is a strict greater-than, so an error exactly equal to maxerr still counts
            // as valid.
            if(err > errtest)
                result=false;
        }
        // On return, maxerr[0] holds the largest residual magnitude found, not the tolerance that
        // was passed in.
        maxerr[0]=actualmaxerr;
    
        return(result);
    }
    
    /**
     Check the validity of the solution of a system of equations by comparing the result of doing the mvMultiplication
     of the original coefficient
     with the solution vector. This is useful in checking problems that are singular or ill-conditioned.
     This is the overloaded version for the case where the x and b inputs are XMatBase.

     @param x The solution array. Each column contains a solution vector.
     @param b The right-hand side of the system Ax = b. Each column contains a vector of forcing terms.
     @param resid Returns the residual vectors. resid = (Ax_solution - b)
     @param maxerr Inputs the maximum error to use when checking for a valid solution.
     Returns the actual maximum error value
     @return Returns true for a valid solution or false if the difference between the forcing vector and the mvMultiplication of the
     * coefficient matrix with the solution vector exceeds the value in maxerr.
     */
    public boolean checkSolution(XMatBase x, XMatBase b, XMatBase resid, double[] maxerr)
    {
        // One residual buffer is reused for every column; setCol is expected to copy its values
        // into resid.
        DComplex[]residx= DComplex.DComplexArray(b.numRows);
        int numsol=Math.min(x.numColumns ,b.numColumns);
        boolean result=true;
        boolean ok;
        double[] mmaxerr=new double[1];
        double actualmaxerr=0.0;

        resid.setSize(b.numRows,numsol);

        // Only the first min(x.numColumns, b.numColumns) pairs of columns are checked; the others
        // are ignored.
        for(int i=0;i<numsol;i++)
        {
            // The tolerance is restored before each column because the call below overwrites
            // mmaxerr[0] with that column's actual error.
            mmaxerr[0]=maxerr[0];
            ok=checkSolution(A.getMatrix(),x.getCol(i),b.getCol(i),residx, mmaxerr);
            resid.setCol(residx, i);
            if(mmaxerr[0] > actualmaxerr)
                actualmaxerr=mmaxerr[0];
            if(!ok)
                result=false;
        }
        maxerr[0]=actualmaxerr;
        return(result);
    }
    
    public boolean getSolutionCurrent()
    {
        return(solutionCurrent);
    }
    public void setSolutionCurrent(boolean value)
    {
        solutionCurrent=value;
    }
    public int getError()
    {
        return(lesError);
    }    
}
