package com.altavia.matpackjava;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>The <code>MatCSV</code> class reads and writes values as delimited (CSV) text fields.
 * </p>
 */
public class MatCSV
{
	/**
	 * Read and write state shared by every call on this object; one MatCSV per stream, because
	 * wasPreviousField tracks the position within the row being written.
	 */
	char columnDelimiterChar;
	String newLineString;
	SimpleDateFormat timeDateFormat;

	int orientation;

	boolean forceQuotes;
	/**
	 * True once a field has been written on the current row, so the next write puts a delimiter
	 * before itself; writeln and writeDComplex reset it.
	 */
	boolean wasPreviousField;

	/**
	 * Parser states for read and read2: before a field, inside an unquoted field, inside a quoted
	 * field, and just after a quote inside a quoted field.
	 */
	private static final int SEEKING = 0;
	private static final int INPLAIN = 1;
	private static final int INQUOTED = 2;
	private static final int SEENQUOTE = 3;

	/** A comma or tab before or inside an unquoted field is text when another delimiter is set. */
	private boolean isFieldText( char c, int state )
	{
		return columnDelimiterChar != ',' && ( c == ',' || c == '\t' ) && ( state == SEEKING || state == INPLAIN );
	}


	/**
	 * Construct default MatCSV object.
	 */

	public MatCSV()

	{

		columnDelimiterChar = ',';
		newLineString =  "\r\n";
		timeDateFormat = new SimpleDateFormat( "M/dd/yy" );

		orientation = 0;  //  Write values in row or column format.

		forceQuotes = false;

		wasPreviousField = false;

	}


	/**
	 * Construct MatCSV object with the given orientation.
	 */
	public MatCSV( int orient )

	{

		this();

		orientation = orient;

	}


  	public Object clone()
  	{
		MatCSV result = new MatCSV();

		result.columnDelimiterChar = columnDelimiterChar;
		result.newLineString = newLineString;
		// The clone and the source use one SimpleDateFormat, so a format change made through
		// either one shows in both.
		result.timeDateFormat = timeDateFormat;		// Shared, not cloned.
		result.timeDateFormat = timeDateFormat;
		result.orientation = orientation;
		result.forceQuotes = forceQuotes;
		result.wasPreviousField = wasPreviousField;
		return result;

 	}


	/**
	* Return the number of rows in a CSV text file.
	* @param  pReader the Reader for the CSV text file
	* @return number of rows
	*/

  	public int getFileNumRows(  Reader pReader )

	{
		// Counts lines by reading until end of file; a last line without a Lf ending counts, blank
		// lines at the end do not, and an IOException returns the count so far.
		int count = 0;
		int blank = 0;
		boolean eol[] = new boolean[1];

		try
  	{
			try
			{
 				while ( true )
 				{
 					// Each line's fields are consumed up to the end of the line; a malformed field
 					// ends counting early through the IOException catch.
 					if ( read( pReader, eol ) == newLineString )
 						blank++;	// a blank line counts only once a line with fields follows.
 					else
 					{
 						if ( !eol[0] )
 							readln( pReader );
 						count += blank + 1;
 						blank = 0;
 					}
 				}
			}
  	catch (EOFException e) {}
   }
  	catch (IOException e) {}

		return  count;

}


	/**
	* Return the number of columns in a CSV text file.
	* @param  pReader the Reader for the CSV text file
	* @return number of columns
	*/

  	public int getFileNumColumns(  Reader pReader )

	{
			// Counts the fields on the first line only; the reader is left positioned after that
			// line.
			int count = 0;
			boolean eol[] = new boolean[1];

			try
			{
				try
			  {
  				do
  				{
    				String item = read( pReader, eol ); // keep reading until you get to the end of the first line.
    				// trim result is discarded, so this has no effect on the count.
    				item.trim();
						// The field that ends the line still counts, so "a,b\n" gives 2; a line
						// that is only a Lf also gives 1.
						if( eol[0] == true)
    				{
    					count++;
    					return  count;
    				}
    				count++;

  				} while ( true );
			  }
  			catch ( EOFException e ) {}
    }
  		catch ( IOException e ) {}

		// Reached only when the stream ends or fails before a Lf; the count is then the fields
		// read so far.
		return  count;

	}


  	public void writeTime(  PrintWriter pWriter, GregorianCalendar gregdate )

	{
		// Only the date parts in timeDateFormat are written; with the default "M/dd/yy" the time
		// of day is lost.
		Date d = gregdate.getTime();
		String s = timeDateFormat.format( d );
		write( pWriter, s );

  	}


  	public void writeDouble(  PrintWriter pWriter, double r )

	{
		String s = Double.toString( r );
		write( pWriter, s );

  	}


  	public void writeDComplex(  PrintWriter pWriter, DComplex r )

	{
		// Written as one quoted CSV field holding the real and imaginary parts separated by a
		// space, so 1.5+2i gives "1.5 2.0"; the quotes keep the space when it is read back.
		String	sr = Double.toString( r.r );
		String	si = Double.toString( r.i );
		boolean quotes = forceQuotes;
		forceQuotes = true;
		write( pWriter, sr + " " + si );
		forceQuotes = quotes;

  	}


  	public void writeLong(  PrintWriter pWriter, long l )

	{
		String s = Long.toString( l );
		write( pWriter, s );

  	}


  	/**
  	 * Writes one field, preceded by the delimiter when it is not first on the row; leading and
  	 * trailing spaces are dropped.
  	 */
  	public void write(  PrintWriter pWriter, String s )

	{

		if ( wasPreviousField )
   	{
			pWriter.print( columnDelimiterChar );
	 	}

		s = s.trim();

		// A value containing a quote is always quoted, and each quote doubled: ab"c becomes
		// "ab""c".
		if ( s.indexOf( '"' ) >= 0 )
   	{


    	pWriter.print( '"' );

    	for ( int i = 0; i < s.length(); i++ )
    	{
      	char c = s.charAt( i );

      	if ( c == '"' )
      	{
        	pWriter.print( "\"\"" );
      	}
        else
				{
        	pWriter.print( c );
    	  }

    	}

    	pWriter.print( '"' );
  }
   	// A delimiter, tab or line break in the value is kept inside quotes.
   	else if ( forceQuotes || s.indexOf( columnDelimiterChar ) >= 0 || s.indexOf( '\t' ) >= 0 ||
   			s.indexOf( '\r' ) >= 0 || s.indexOf( '\n' ) >= 0 )
   	{

    	pWriter.print( '"' );
    	pWriter.print( s );
    	pWriter.print( '"' );
  }
		else
   	{

    	pWriter.print( s );
  }

		// Set even for an empty string, so an empty field still takes a delimiter slot.
		wasPreviousField = true;

  	}


	/**
	* Write a newLineString to the file to end the current row.
	*
	* @param  pWriter  the writer to write to
	*/

  	public void writeln(  PrintWriter pWriter )

	{

    	// Writes the newline string but leaves the next row's first field without a leading
    	// delimiter.
    	pWriter.print( newLineString );
			wasPreviousField = false;

	}


	/**
	* Read a <code>double</code> value from a stream, and skip to end of delimited field.
	*
	* @param  pReader  the reader to read from
	* @return  the <code>double</code> read. <code>0.0</code> if the field is empty
	* @exception  EOFException if end-of-file was reached during read
	* @exception  IOException if an I/O error occured during read
	*/


  	public double readDouble(  Reader pReader )
	throws EOFException, IOException

	{
		// Empty fields and unparseable text both give 0.0, so a bad value cannot be told from a
		// real zero.
		double r = 0.0;
		boolean eol[] = new boolean[1];

		String s = read( pReader, eol );
		if (s.compareTo("") != 0)
		{
			try
			{
				r = Double.parseDouble( s );
			}
	    catch (NumberFormatException e )
   		{
      	r = 0.0;
    	}
		}
		return  r;

	}


  	public DComplex readDComplex(  Reader pReader )
	throws EOFException, IOException

	{

			// Reads one field in the format writeDComplex produces, the real and imaginary parts
			// separated by a space. A missing or unparseable part gives 0.0.
			boolean eol[] = new boolean[1];
			String parts[] = read( pReader, eol ).trim().split( " +" );
			DComplex result = new DComplex( 0.0, 0.0 );
			try
			{
				result.r = Double.parseDouble( parts[0] );
				if ( parts.length > 1 )
					result.i = Double.parseDouble( parts[1] );
			}
			catch (NumberFormatException e ) {}

			return  result;
	}


 	/**
	* Read a <code>long</code> value from a stream, and skip to end of delimited field.
	*
	* @param  pReader  the reader to read from
	* @return  the <code>long</code> read. <code>0</code> if the field is empty
	* @exception  EOFException if end-of-file was reached during read
	* @exception  IOException if an I/O error occured during read
	*/


 	public long readLong(  Reader pReader )
	throws EOFException, IOException

	{

		// Empty or unparseable fields return 0, including values outside the long range.
		boolean eol[] = new boolean[1];

		String s = read( pReader, eol );

		long l;
		l = 0;


		if (s.compareTo("") != 0)
		{
			try
			{
				l = Long.parseLong( s );
			}
	    catch (NumberFormatException e )
   		{
      	l = 0L;
    	}
		}
		return  l;

	}

 	/**
	* Read a time string value from a stream, and skip to end of delimited field.
	*
	* @param  pReader  the reader to read from
	* @return GregorianCalendar containing the date and time.
	* @exception  EOFException if end-of-file was reached during read
	* @exception  IOException if an I/O error occurred during read
	*/


  	public GregorianCalendar readTime(  Reader pReader )
	throws EOFException, IOException

	{
		// An empty or unparseable field returns the current date and time, not a null.
		GregorianCalendar gregdate = new GregorianCalendar();

		boolean eol[] = new boolean[1];

		String s = read( pReader, eol );
		if (s.compareTo("") != 0)
		{
			try
			{
				Date d = timeDateFormat.parse( s );
				gregdate.setTime( d );
			}
			catch ( ParseException e )
   		{
    	  gregdate = new GregorianCalendar();
    	}
		}
		return gregdate;

 	}


	/**
	* Read a string from a stream, quoted if necessary, ignore any leading or trailing white space,
	* skip to end of delimited field.
	*
	* @param  pReader  the reader to read from
	* @param  eol  set to <code>true</code> if the field ended the line
	* @return  the string read. <code>""</code> if the field was empty.
	* @exception  EOFException if end-of-file was reached during read
	* @exception  IOException if an I/O error occured during read
	*/



  	public String read(  Reader pReader, boolean eol[] )
	throws EOFException, IOException

	{

		// Parses one field as a state machine; the delimiter that is set (a comma also with a tab)
		// ends a field and Lf ends the line, setting eol[0].
		StringBuffer field = new StringBuffer( 50 );
		int theChar;
		int state = SEEKING;

		// Reset first so a caller reusing the array sees only this field's line state.
		eol[0] = false;
		do
 		{
			if (( theChar = pReader.read() ) < 0 )
    	{
				// End of file ends a field that has begun, and with it a last line without Lf.
				if ( state != INPLAIN && state != SEENQUOTE )
					throw new EOFException( "End-of-file" );
				eol[0] = true;
				return  field.toString().trim();
  	  }
				char c = (char)theChar;
				// Outside quotes the delimiter that is set splits fields as a comma does. Under
				// another delimiter a comma or tab is field text.
				if ( c == columnDelimiterChar && state != INQUOTED )
					c = ',';
				else if ( isFieldText( c, state ) )
				{
					field.append( c );
					state = INPLAIN;
					continue;
				}
			switch(state)
			{

				case SEEKING:
					switch(c)
					{
						case ' ': // ignore white spaces and Cr before beginning of field.
						case '\r':
					     continue;

						case '\n': // a Lf before any field content ends the line.
							eol[0] = true;
							// A blank line or a Lf right after a delimiter returns the newline
							// string, not "", so callers see it as field text.
							return  MatCSV.this.newLineString;

						case '"': // quote should immediately follow a comma - you are in quoted state.
							state = INQUOTED;
					    continue;

						case '\t': // if a tab or comma is immediately read, it is an empty field, return empty string.
						case ',':
							return  "";

						// The first real character starts an unquoted field; the case falls into
						// nothing else because every branch continues or returns.
						default: // old state, new state, comsume char.
							field.append( c );
							state = INPLAIN;
					    continue;



					}

				case INPLAIN:
				  switch(c)
					{
						// Inner spaces are kept; leading and trailing ones are trimmed.
						case '\r': // skip Cr and continue.
					     continue;

						case '"': // quote should immediately follow a comma
							throw new IOException( "Malformed MatCSV steam. Missing quote at start of field." );

						case '\n': // Lf ends the field and the line.
							eol[0] = true;
							return  field.toString().trim();

						case '\t': // tab or comma is end of field
						case ',':
							return  field.toString().trim();

						default: // get char, consume, keep looking.
							field.append( c );
							continue;

					}


				case INQUOTED:
					switch(c)
					{
						case '"':
							state = SEENQUOTE;
					    continue;

						// Inside quotes a comma, space, tab, Cr or Lf is kept as text.
						default:	// if you are in quoted state, consume whatever character comes next.
							field.append( c );
							continue;

					}


				case SEENQUOTE: // last character was a quote.
					switch(c)
					{
						case ' ':	// white space after the closing quote - you are in plain state.
							state = INPLAIN;
							continue;

						case '"':	// two sequential quotes inside a quoted field stand for one quote.
							field.append( '"' );
							state = INQUOTED;
							continue;

						case '\r':	// Cr after the closing quote is skipped, as in a plain field.
							continue;

						case ',':	// closing quote followed by comma or Lf ends the field.
						case '\n':
							// A Lf also ends the line.
							eol[0] = ( c == '\n' );
						return  field.toString().trim();

						default: // seen a start and ending quote, and another character with no comma between - improperly formed CVS.
							throw new IOException( "Malformed MatCSV stream, missing comma after field." );
					}

			}


 		}
  		while( true );

 	}




  	/**
  	 * Same parser as read without the eol flag, and stricter: an unquoted field ending in a bare
  	 * Lf throws, and Cr ends the field.
  	 */
  	public String read2(  Reader pReader )
	throws EOFException, IOException

	{

		StringBuffer field = new StringBuffer( 100 );
		int theChar;
		int state = SEEKING;

		do
 		{
			if (( theChar = pReader.read() ) < 0 )
    	{
				throw new EOFException( "End-of-file" );
  	  }
				char c = (char)theChar;
				if ( c == columnDelimiterChar && state != INQUOTED )
					c = ',';
				else if ( isFieldText( c, state ) )
				{
					field.append( c );
					state = INPLAIN;
					continue;
				}
			switch(state)
			{

				case SEEKING:
					switch(c)
					{
						case ' ': // ignore white spaces and Cr before beginning of field.
						case '\r':
					     continue;

						case '\n': // a Lf before any field content ends the line.
							// Returns the newline string as a marker for a blank line or a field
							// after a trailing delimiter.
							return  MatCSV.this.newLineString;

						case '"': // quote should immediately follow a comma - you are in quoted state.
							state = INQUOTED;
					    continue;

						case '\t': // if a tab or comma is immediately read, it is an empty field, return empty string.
						case ',':
							return "";

						default: // old state, new state, comsume char.
							field.append( c );
							state = INPLAIN;
					    continue;



					}

				case INPLAIN:
				  switch(c)
					{
						case '"': // quote should immediately follow a comma
							throw new IOException( "Malformed MatCSV steam. Missing quote at start of field." );

						case '\t': // end of field
						case '\r':
						case ',':


							return  field.toString().trim();
						case '\n': // Lf without a preceding Cr

							throw new IOException( "Malformed MatCSV stream. Cr missing before Lf." );



						default: // get char, consume, keep looking.
							field.append( c );
							continue;

					}


				case INQUOTED:
					switch(c)
					{
						case '"':
							state = SEENQUOTE;
					    continue;

						default:	// if you are in quoted state, consume whatever character comes next.
							field.append( c );
							continue;

					}


				case SEENQUOTE: // last character was a quote.
					switch(c)
					{
						case ' ':	// white space after the closing quote - you are in plain state.
							state = INPLAIN;
							continue;

						case '"':	// two sequential quotes inside a quoted field stand for one quote.
							field.append( '"' );
							state = INQUOTED;
							continue;

						case ',':	// seen a starting and ending quote, and comma, and now end of field.
							return field.toString().trim();

						case '\r':	// seen a starting and ending quote, and return, and now end of field.
							return field.toString().trim();

						case '\n': // the return before a line feed is missing, improperly formed.
							throw new IOException( "Malformed MatCSV stream. Cr missing before Lf." );

						default: // seen a start and ending quote, and another character with no comma between - improperly formed CVS.
							throw new IOException( "Malformed MatCSV stream, missing comma after field.");
					}

			}


 		}
  		while( true );

 	}


 /**
  * Skip a number of delimited fields.
  * @param   pReader  the reader to read from
  * @param  fields   number of fields to skip
  * @exception  EOFException if end-of-file was reached during read
  * @exception  IOException if an I/O error occured during read
  */


 	public void skip(  Reader pReader, int fields )
	throws EOFException, IOException

	{
		// Zero or negative counts skip nothing and consume no input.
		if ( fields <= 0 )
   	{
    	return;
			}
		boolean eol[] = new boolean[1];

		for ( int i = 0; i < fields; i++ )
   	{
    	// A field that ends a line also counts, so skipping can cross into the next line.
    	read( pReader, eol );
			}

	}


	/**
	* Skip to end of line, discarding remaining fields.
	* @param   pReader  the reader to read from
	* @exception  EOFException if end-of-file was reached during read
	* @exception  IOException if an I/O error occured during read
	*/


  	public void readln(  Reader pReader )
	throws EOFException, IOException

	{
		// Reads fields until one ends with Lf; if called right after a field that ended the line,
		// it consumes the whole next line.
		boolean eol[] = new boolean[1];

		while( eol[0] != true)
   	{
    	read( pReader, eol );
	 	}

	}


	/**
	 * Set delimiter character for delimited text records. Defaults to a comma.
	 * <DL>
	 * <DT>Error conditions:</DT>
	 * <DD>Illegal argument (no error)</DD>
	 * </DL>
	 * @param c delimiter character
	 */
	public void setColumnDelimiterChar( char c )
   	{

    	// read and read2 split on this character; with the default comma, on tab as well.
    	columnDelimiterChar = c;

	}


	/**
	* Return delimiter character for delimited text records.
	* Defaults to a comma.
	*/
	public char getColumnDelimiterChar( ) { return columnDelimiterChar; }


	/**
	 * Set new line string to be written at the end of a row. Defaults to "\r\n".
	 * <DL>
	 * <DT>Error conditions:</DT>
	 * <DD>Illegal argument (no error)</DD>
	 * </DL>
	 * @param s new line string
	 */
	public void setNewLineString( String s )
   	{

    	newLineString = s;

	}


 	/**
	* Return new line string.
	* Defaults to "\r\n".
	*/
	public String getNewLineString( ) { return newLineString; }

	/**
	 * Set date format to be written to CSV file.  Defaults to new SimpleDateFormat( "M/dd/yy" );.
	 * <DL>
	 * <DT>Error conditions:</DT>
	 * <DD>Illegal argument (no error)</DD>
	 * </DL>
	 * @param format SimpleDateFormat string for reading and writing date to CSV file.
	 */
		public void setTimeDateFormat( SimpleDateFormat format )
  	{

    	// The same object is used for both writing and parsing times, and clones share it.
    	timeDateFormat = format;

	}


 	/**
 	 * Return date format.
	* Defaults to "M/dd/yy".
	*/
	public SimpleDateFormat getTimeDateFormat( ) { return timeDateFormat; }


	/**
	 * Set table orientation, row or column oriented, for file output.
	 * <DL>
	 * <DT>Error conditions:</DT>
	 * <DD>Illegal argument (no error)</DD>
	 * </DL>
	 * @param orient orientation integer.
	 */
	public void setOrientation( int orient )
  {

    	// Stored only; no code here reads orientation.
    	orientation = orient;

	}


 	/**
 	 * Return orientation integer.
	* Defaults to 0.
	*/
	public int getOrientation( ) { return orientation; }


}
