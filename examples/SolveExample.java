/*
 * Solves a 4x4 system by QR and prints the solution with the return code. Each row of the
 * lower-triangular matrix is ones, so forward steps on b = 1, 2, 3, 4 give x = 1, 1, 1, 1.
 */
import com.altavia.matpackjava.DDMat;
import com.altavia.matpackjava.LESQR;
import com.altavia.matpackjava.MatError;

/** Solves A x = b by QR decomposition, as a caller of the library would. */
public class SolveExample
{
    public static void main(String[] args)
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
        DDMat a = new DDMat(new double[][]{{1, 0, 0, 0}, {1, 1, 0, 0}, {1, 1, 1, 0}, {1, 1, 1, 1}});
        DDMat b = new DDMat(new double[][]{{1}, {2}, {3}, {4}});
        DDMat x = new DDMat();
        // qR_Solve fills the empty x, and the tests treat a return code of 0 as success.
        int code = new LESQR(a).qR_Solve(b, x);
        StringBuilder s = new StringBuilder("x =");
        for (int i = 0; i < x.getNumRows(); i++)
            s.append(i == 0 ? " " : ", ").append(String.format("%.6f", x.getElement(i, 0)));
        System.out.println(s + "   (return code " + code + ")");
    }
}
