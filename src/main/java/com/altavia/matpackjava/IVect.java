package com.altavia.matpackjava;

public class IVect {
  // a basic array/matrix resizable integer single column matrix

  static int minimumMaxCapacity = 8;
  /**
   * The buffer never shrinks below minimumMaxCapacity; every constructor and clear() keeps at
   * least 8 slots, so an empty vector still owns a buffer.
   */
  private int[] dataBuffer = new int[minimumMaxCapacity];
  private int maxCapacity = minimumMaxCapacity;
  /**
   * Only the first length slots are live; slots from length up to maxCapacity may hold stale
   * values left by earlier shrinking.
   */
  private int length = 0;

  /**
   * No bounds check beyond the array's own; a count of zero or less copies nothing, and a null
   * array silently does nothing.
   */
  public static void arrayCopy(int[] source, int sourceoffset, int[] dest, int destoffset, int count) {
    if (source == null || dest == null) return;

    for (int i = 0; i < count; i++) {
      dest[destoffset + i] = source[sourceoffset + i];
    }

  }

  public static void copyArray(IVect source, int sourceoffset, IVect dest, int destoffset, int count) {
    if (source == null || dest == null) return;

    arrayCopy(source.dataBuffer, sourceoffset, dest.dataBuffer, destoffset, count);
  }

  private void initializeArray(int value) {
    int i;

    for (i = 0; i < length; i++)
      dataBuffer[i] = value;
  }

  public IVect() {
  }

  /**
   * A negative size is treated as zero. For n = 3 the buffer holds 8 zeroed slots and length is 3.
   */
  public IVect(int n) {
    n = Math.max(n, 0);
    maxCapacity = Math.max(n, minimumMaxCapacity);
    length = n;
    dataBuffer = new int[maxCapacity];
    initializeArray(0);
  }

  /**
   * Length is clipped to maxcap while capacity grows to fit x, so with x of 20 values and maxcap
   * 10 the vector holds 10 values in a 20-slot buffer.
   */
  public IVect(int[] x, int maxcap) {
// set initial maximum capacity
    maxcap = Math.max(maxcap, minimumMaxCapacity);
    maxCapacity = Math.max(x.length, maxcap);
    length = Math.min(x.length, maxcap);
    dataBuffer = new int[maxCapacity];
// copy over initial values
    arrayCopy(x, 0, dataBuffer, 0, length);
  }

  public IVect(int[] x) {
// allocate at least the minimum capacity
    maxCapacity = Math.max(x.length, minimumMaxCapacity);
    length = x.length;
    dataBuffer = new int[maxCapacity];
// copy over initial values
    arrayCopy(x, 0, dataBuffer, 0, length);

  }

  /**
   * Takes the source's capacity as well as its length and allocates a new buffer, so the two
   * vectors share no storage afterwards.
   */
  public void copy(IVect source) {
// replace previous contents...
    if (source == null)
      return;

    maxCapacity = source.maxCapacity;
    length = source.length;

    dataBuffer = new int[maxCapacity];

// now copy it
    arrayCopy(source.dataBuffer, 0, dataBuffer, 0, length);

  }

  /**
   * Keeps this vector's length and capacity; only the overlapping prefix is overwritten, so a
   * longer source is truncated and a shorter one leaves the tail unchanged.
   */
  public void nDCopy(IVect source) {
// copy only non destructive part of array

    if (source == null)
      return;

    int numtocopy = Math.min(length, source.length);

    arrayCopy(source.dataBuffer, 0, dataBuffer, 0, numtocopy);

  }

  public Object clone() {
    IVect result = new IVect();
    result.copy(this);
    return result;
  }

  /**
   * Requests below 8 are raised to 8. Shrinking below the length truncates the data, so trimToSize
   * on a 3-element vector still leaves 8 slots.
   */
  public void resizeCapacity(int newcapacity)
  // resize entire capacity of array data buffer

  {
    int[] newbuffer;

    newcapacity = Math.max(newcapacity, minimumMaxCapacity);
    maxCapacity = newcapacity;

    newbuffer = new int[maxCapacity];

    if (maxCapacity <= length)
      length = maxCapacity;

    arrayCopy(dataBuffer, 0, newbuffer, 0, length);

    dataBuffer = null;
    dataBuffer = newbuffer;
  }

  public void reset() {
    clear();
  }

  public void clear() {
    maxCapacity = minimumMaxCapacity;
    length = 0;
    dataBuffer = null;

    dataBuffer = new int[maxCapacity];

  }

  public void shiftLeft(int shiftcount, boolean fillzero) {
// shift matrix left by shiftcount elements
// shifts that are negative or not less than length are ignored

    int i;

    if ((shiftcount < 0) || (shiftcount >= length))
      return;

    // Copying ascends so each source slot is read before it is overwritten.
    for (i = 0; i < length - shiftcount; i++)
      dataBuffer[i] = dataBuffer[shiftcount + i];
    if (fillzero)
      for (i = length - shiftcount; i < length; i++)
        dataBuffer[i] = 0;
  }

  public void shiftRight(int shiftcount, boolean fillzero) {
//  shift matrix right by shiftcount elements
// shifts that are negative or not less than length are ignored

    int i;

    if ((shiftcount < 0) || (shiftcount >= length))
      return;

// shift is to the right

    for (i = length - 1; i >= shiftcount; i--)
      dataBuffer[i] = dataBuffer[i - shiftcount];
    if (fillzero)
      for (i = 0; i < shiftcount; i++)
        dataBuffer[i] = 0;
  }

  public int shiftLeftThenResize(int shiftcount, boolean trim)
  //  shift array left by shiftcount elements and shorten it

  {
    if ((shiftcount < 0) || (shiftcount >= length))
      return length;
    // Without zero fill the tail keeps old values, but resize then drops them from the live range.
    shiftLeft(shiftcount, false);
    resize(length - shiftcount);
    if (trim)
      trimToSize();

    return length;
  }

  public int insert(int index, int r)
  // insert a element into the array at position index
// if index <0, do nothing
// if index >= length, do nothing

  {
    int i;

    // An index equal to length is rejected, so insert cannot append; use add or setElement for
    // that.
    if (index < 0 || index >= length)
      return length;

    // Growing first makes room for the shifted last element; the copy then runs downward so no
    // value is overwritten before it moves.
    setLength(length + 1);

// copy from index to end up one slot...

    for (i = length - 1; i > index; i--)
      dataBuffer[i] = dataBuffer[i - 1];

// now insert new element at slot index

    dataBuffer[index] = r;

    return length;
  }

  public int removeAt(int index)
  // remove element from the collection at index
  // if index <0, do nothing
// if index >= length, do nothing

  {
    int j;

    if (index < 0 || index >= length)
      return length;

// copy from index+1 to end down one slot...

    for (j = index; j < length - 1; j++)
      dataBuffer[j] = dataBuffer[j + 1];

// resize the array

    setLength(length - 1);

    return length;

  }

  public int delete(int index)
  // delete element from the collection at index
  // if index <0, do nothing
// if index >= length, do nothing
  {

    return removeAt(index);

  }

  public int setLength(int newlength)
  // set the length of the array
  {
    if (newlength >= 0) {
      // Capacity doubles until it covers newlength: from 8, a request for 20 goes 16, 32, giving
      // 32. A negative length leaves everything unchanged.
      if (newlength > maxCapacity) {
        do {
          maxCapacity *= 2;
        } while (maxCapacity < newlength);
        resizeCapacity(maxCapacity);
      }

      length = newlength;

    }

    return length;
  }

  public void trimToSize() {
    resizeCapacity(length);
  }

  public int resize(int newlength)
  // Same as setLength(int newlength). Set the length of the array

  {
    return setLength(newlength);
  }

  public int add(int r)
  // append a element onto the end of the array

  {
// resize the array if necessary
    setLength(length + 1);
// copy in new element
    dataBuffer[length - 1] = r;
    return length;
  }

  public int addRange(int[] x)
  // append a array of elements onto the end of the array

  {
    int originalsize;

    originalsize = length;
    setLength(length + x.length);
    arrayCopy(x, 0, dataBuffer, originalsize, x.length);

    return length;
  }

  public int setElements(int[] source)
  // copy elements into variable array, set length accordingly
  // returns length of copied array

  {
    int numtocopy;

    numtocopy = source.length;
    // Growing copies the old prefix, which arrayCopy then overwrites; a shorter source only lowers
    // length and leaves the old tail in the buffer.
    if (numtocopy > length)
      setLength(numtocopy);
    arrayCopy(source, 0, dataBuffer, 0, numtocopy);

    length = numtocopy;

    return length;
  }

  public int setElements(int[] source, int count)
// copy count number of elements from int source
// into variable array, set length accordingly
// returns length of copied array
  {
    int numtocopy;

    // A count larger than the source array is capped at the array's size.
    numtocopy = Math.min(count, source.length);
    if (numtocopy > length)
      setLength(numtocopy);
    arrayCopy(source, 0, dataBuffer, 0, numtocopy);

    length = numtocopy;
    return length;
  }

  public int setElements(IVect source, int count) {
    // Only the source's elements count, not the rest of its buffer.
    return setElements(source.dataBuffer, Math.min(count, source.length));
  }

  public int setElements(IVect source)
  // copy elements into variable array, set length accordingly
  // returns length of copied array

  {

    return setElements(source.dataBuffer, source.length);
  }

  public void setElement(int index, int r)
  // set array element at index to value r
  // if index equals the length then the value is appended

  {
    // Writing at exactly length appends; any other out-of-range index is ignored without error.
    if (index == length)
      add(r);
    else if (index >= 0 && index < length) {
      dataBuffer[index] = r;
    }
  }

  public int getElement(int index)
  // get array element at index

  {
    // Reads outside the live range return 0 rather than throwing.
    int result = 0;
    if (index >= 0 && index < length) {
      result = dataBuffer[index];

    }

    return result;
  }

  /**
   * Returns the live buffer, which may be longer than length and is replaced whenever capacity
   * changes.
   */
  public int[] getDataBuffer()
  // get the actual array data buffer
  // USE WITH CAUTION
  {

    return dataBuffer;
  }

  public int[] getElements()
  // returns copy of elements from variable array
  // Use setElement() and getElement() to modify/access store.

  {
    int result[] = new int[length];

    arrayCopy(dataBuffer, 0, result, 0, length);

    return result;
  }

  public int length()
  // returns length of array collection
  {
    return length;
  }

  public int getMaxCapacity() {

    return maxCapacity;
  }

}
