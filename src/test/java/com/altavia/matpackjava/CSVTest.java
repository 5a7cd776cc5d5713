/*
 * Exercises matrix file input and output through MatCSV. Real and complex matrices are saved and
 * loaded by rows, by columns and under a semicolon delimiter. Matrix and vector pairs are saved
 * too. Hand-written files with header rows, label columns, quotes, tabs and bare line feeds are
 * read, and missing or empty file names must give error codes. Single CSV fields of each kind are
 * written to a string, matched against the exact expected text and read back field by field.
 * Console error reporting is set once before all tests, so errors come back as return codes that
 * the assertions check.
 */
package com.altavia.matpackjava;

import static com.altavia.matpackjava.ComplexSolverTest.c;
import static com.altavia.matpackjava.SolverTest.assertAllClose;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving and loading matrices and reading and writing CSV fields. */
class CSVTest
{
    /**
     * Row-major 2x3 matrix that many checks expect back with zero tolerance.
     */
    static final double[][] M23 = {{1, 2, 3}, {4, 5, 6}};

    /**
     * JUnit gives each test its own fresh directory, so tests can reuse file names such as "m.csv"
     * without clashing.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void headless()
    {
        MatError.setErrorReportMode(MatError.ErrorReportModes_SYSTEM_CONSOLE);
    }

    /**
     * Resolves name inside the temporary directory and writes text only when it is non-null. A
     * null text gives the path of a file that the test saves to itself, or that stays missing for
     * the error checks.
     */
    String file(String name, String text) throws IOException
    {
        Path p = dir.resolve(name);
        if (text != null)
            Files.writeString(p, text);
        return p.toString();
    }

    /**
     * Always writes to "in.csv", overwriting the last call, and loads it with a default MatCSV.
     * The first rowskip lines and columnskip fields of each line are skipped, and the load code
     * must equal expectedCode.
     */
    DDMat load(String text, int rowskip, int columnskip, int expectedCode) throws IOException
    {
        DDMat m = new DDMat();
        assertEquals(expectedCode, m.load(new MatCSV(), file("in.csv", text), rowskip, columnskip));
        return m;
    }

    @Test
    void realMatricesRoundTripInEitherOrientation() throws IOException
    {
        DDMat m = new DDMat(M23);
        String f = file("m.csv", null);
        assertEquals(0, m.save(f));
        DDMat back = new DDMat();
        assertEquals(0, back.load(f));
        assertAllClose(M23, back, 0);

        // By the exact text checked below, a MatCSV built with 1 writes one matrix column per
        // line. Loading with the same object gives the 2x3 shape back.
        MatCSV columns = new MatCSV(1);
        assertEquals(0, m.save(columns, f));
        // Doubles are written in Java's "1.0" form and every row, the last included, ends in CR
        // LF.
        assertEquals("1.0,4.0\r\n2.0,5.0\r\n3.0,6.0\r\n", Files.readString(Path.of(f)));
        assertEquals(0, back.load(columns, f, 0, 0));
        assertAllClose(M23, back, 0);

        // Only the delimiter changes, so the expected text is the row-wise form with ';' in place
        // of ','.
        MatCSV semicolon = new MatCSV();
        semicolon.setColumnDelimiterChar(';');
        assertEquals(0, m.save(semicolon, f));
        assertEquals("1.0;2.0;3.0\r\n4.0;5.0;6.0\r\n", Files.readString(Path.of(f)));
        assertEquals(0, back.load(semicolon, f, 0, 0));
        assertAllClose(M23, back, 0);

        DDMat a = new DDMat(new double[][]{{1, 2}, {3, 4}}), b = new DDMat(new double[]{5, 6});
        DDMat a2 = new DDMat(), b2 = new DDMat();
        // A matrix and a vector go into one file and are loaded into fresh, empty matrices.
        assertEquals(0, DMatBase.matVectSave(f, a, b, true));
        assertEquals(0, DMatBase.matVectLoad(f, a2, b2, true));
        assertAllClose(a.getMatrix(), a2, 0);
        assertAllClose(b.getMatrix(), b2, 0);
        assertEquals(0, DMatBase.vectVectSave(f, b, new DDMat(new double[]{7, 8})));
        assertEquals(0, DMatBase.vectVectLoad(f, a2, b2));
        // Vectors come back as one-column matrices, here 2x1.
        assertAllClose(new double[][]{{5}, {6}}, a2, 0);
        assertAllClose(new double[][]{{7}, {8}}, b2, 0);
    }

    @Test
    void handWrittenFiles() throws IOException
    {
        // One header row and one label column are skipped, leaving the 2x2 block of numbers.
        assertAllClose(new double[][]{{5, 6}, {7, 8}}, load("x,y,z\r\na,5,6\r\nb,7,8\r\n", 1, 1, 0), 0);
        // The title line is skipped, and a last line without a line break is still read.
        assertAllClose(new double[][]{{1, 2}, {3, 4}}, load("My data set\r\n1,2\r\n3,4", 1, 0, 0), 0);
        assertAllClose(M23, load("1,2,3\r\n4,5,6", 0, 0, 0), 0);
        // A trailing empty line adds no row.
        assertAllClose(M23, load("1,2,3\r\n4,5,6\r\n\r\n", 0, 0, 0), 0);
        // Quoted numbers load as numbers, with CR LF or bare LF endings alike.
        assertAllClose(M23, load("\"1\",\"2\",\"3\"\r\n\"4\",\"5\",\"6\"\r\n", 0, 0, 0), 0);
        assertAllClose(M23, load("\"1\",\"2\",\"3\"\n\"4\",\"5\",\"6\"\n", 0, 0, 0), 0);
        // A default MatCSV also splits tab-separated lines.
        assertAllClose(M23, load("1\t2\t3\n4\t5\t6\n", 0, 0, 0), 0);

        DDMat m = new DDMat();
        // A missing file gives FILE_ERROR, while an empty name gives INVALID_FILENAME for both
        // load and save.
        assertEquals(MatError.FILE_ERROR, m.load(file("missing.csv", null)));
        assertEquals(MatError.INVALID_FILENAME, m.load(""));
        assertEquals(MatError.INVALID_FILENAME, m.save(""));
        // A failed load does not spoil the next one.
        assertEquals(0, m.load(file("good.csv", "1,2,3\r\n4,5,6\r\n")));
        assertAllClose(M23, m, 0);
    }

    @Test
    void complexMatricesRoundTrip() throws IOException
    {
        // The 1e-5 part checks that small magnitudes survive the text form, because the tolerance
        // is zero.
        DComplex[][] z = {{c(1.5, 2), c(-1, 0)}, {c(0, -3.25), c(4, 1e-5)}};
        String f = file("z.csv", null);
        assertEquals(0, new DXMat(z).save(f));
        DXMat back = new DXMat();
        assertEquals(0, back.load(f));
        ComplexSolverTest.assertAllClose(z, back.getMatrix(), 0);
        DComplex[][] tall = {{c(1, 1)}, {c(2, -2)}, {c(3, 0)}};
        MatCSV columns = new MatCSV(1);
        // The 3x1 matrix is written one column per line, and on loading must keep its 3x1 shape.
        assertEquals(0, new DXMat(tall).save(columns, f));
        assertEquals(0, back.load(columns, f, 0, 0));
        ComplexSolverTest.assertAllClose(tall, back.getMatrix(), 0);
        // Two failed loads sit between the good ones to show that a failure leaves the reader
        // usable for the same file.
        assertEquals(MatError.FILE_ERROR, back.load(file("missing.csv", null)));
        assertEquals(MatError.INVALID_FILENAME, back.load(""));
        assertEquals(0, back.load(columns, f, 0, 0));
        ComplexSolverTest.assertAllClose(tall, back.getMatrix(), 0);
    }

    @Test
    void fieldsOfEveryKind() throws IOException
    {
        MatCSV csv = new MatCSV();
        StringWriter text = new StringWriter();
        PrintWriter w = new PrintWriter(text);
        GregorianCalendar date = new GregorianCalendar(2024, Calendar.MARCH, 5);
        csv.write(w, "plain");
        csv.write(w, "a,b");
        csv.write(w, "say \"hi\"");
        csv.writeDouble(w, 2.5);
        csv.writeLong(w, -7);
        csv.writeln(w);
        csv.writeTime(w, date);
        csv.writeDComplex(w, c(1.5, -2));
        csv.write(w, "");
        csv.writeln(w);
        w.flush();
        // A field holding the delimiter or a quote is wrapped in quotes, with inner quotes
        // doubled. The time prints as month/day/two-digit year with no leading zero on the month.
        // A complex value is quoted as "real imag". The empty last field leaves only a trailing
        // comma before CR LF.
        assertEquals("plain,\"a,b\",\"say \"\"hi\"\"\",2.5,-7\r\n3/05/24,\"1.5 -2.0\",\r\n", text.toString());

        String s = text.toString();
        // The counts give two rows and five columns, and five is the length of the first, longer
        // row.
        assertEquals(2, csv.getFileNumRows(new StringReader(s)));
        assertEquals(5, csv.getFileNumColumns(new StringReader(s)));
        StringReader r = new StringReader(s);
        // One-element array used as an out parameter: a read sets eol[0] when the field it returns
        // ends its line.
        boolean[] eol = new boolean[1];
        assertEquals("plain", csv.read(r, eol));
        assertEquals("a,b", csv.read(r, eol));
        assertEquals("say \"hi\"", csv.read(r, eol));
        assertEquals(2.5, csv.readDouble(r));
        assertEquals(-7, csv.readLong(r));
        // readTime parses with the same default format that writeTime used.
        GregorianCalendar back = csv.readTime(r);
        assertEquals(2024, back.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
        assertEquals(5, back.get(Calendar.DAY_OF_MONTH));
        assertTrue(DComplex.isEqual(c(1.5, -2), csv.readDComplex(r)));
        // An empty last field reads as the end of the line.
        assertEquals(csv.getNewLineString(), csv.read(r, eol));
        assertTrue(eol[0]);

        // A malformed field is an error; a field with a quote in its middle is one.
        assertThrows(IOException.class, () -> csv.read(new StringReader("ab\"c\",d\r\n"), eol));

        // A tab or line break in a value is quoted and read back whole, in one row.
        text = new StringWriter();
        w = new PrintWriter(text);
        csv.write(w, "a\tb");
        csv.write(w, "two\r\nlines");
        csv.writeln(w);
        w.flush();
        // The line break inside the quoted field does not start a new row, so the count is 1.
        assertEquals(1, csv.getFileNumRows(new StringReader(text.toString())));
        r = new StringReader(text.toString());
        assertEquals("a\tb", csv.read(r, eol));
        assertEquals("two\r\nlines", csv.read(r, eol));
        assertTrue(eol[0]);

        // Inner spaces are kept, and under another delimiter a comma is text.
        MatCSV semicolon = new MatCSV();
        semicolon.setColumnDelimiterChar(';');
        // A custom pattern with hours and minutes replaces the default date-only time format for
        // both writing and reading.
        semicolon.setTimeDateFormat(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm"));
        text = new StringWriter();
        w = new PrintWriter(text);
        semicolon.write(w, "hello world");
        semicolon.write(w, "1,5");
        semicolon.writeTime(w, new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30));
        semicolon.write(w, "z");
        semicolon.writeln(w);
        w.flush();
        // Neither the space nor the comma causes quoting here, because only the ';' delimiter
        // does.
        assertEquals("hello world;1,5;2024-03-05 14:30;z\r\n", text.toString());
        r = new StringReader(text.toString());
        assertEquals("hello world", semicolon.read(r, eol));
        assertEquals("1,5", semicolon.read(r, eol));
        // readTime applies the custom pattern, so the hour 14 comes back.
        assertEquals(14, semicolon.readTime(r).get(Calendar.HOUR_OF_DAY));
        assertEquals("z", semicolon.read(r, eol));
    }
}
