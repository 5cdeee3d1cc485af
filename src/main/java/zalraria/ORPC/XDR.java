/*
 * Encodes and decodes XDR data as big-endian, four-byte units. Subclasses supply the byte
 * transport through writeBytes and readBytes and may report the remaining input through left;
 * every enc_ and dec_ method is built on these. Variable-length data is written as a length
 * followed by the items, and opaque bytes are padded with zeros to a multiple of four. The
 * xdr_*_vec methods read xdr_op to choose between encoding and decoding, so one routine serves
 * both directions. The four-byte buf is reused by every int encode and decode, so one instance
 * must not be used by two threads at once.
 */
package zalraria.ORPC;

/**
 * Big-endian XDR encoder and decoder.
 */
public abstract class XDR {
    /**
     * xdr_op holds one of these; the typed vector methods do nothing for XDR_FREE, since they test
     * only for ENCODE and DECODE.
     */
    public static final int 	XDR_ENCODE 		= 0,
		XDR_DECODE		= 1,
		XDR_FREE		= 2;
    /**
     * Source of the up to three zero bytes that enc_opaque writes after data.
     */
    static final byte[] ZERO_PAD = new byte[4];
    /**
     * Scratch space shared by enc_int, dec_int and the padding skip in dec_opaque.
     */
    byte buf[] = new byte[4];

    public int xdr_op = XDR.XDR_ENCODE;

    abstract void writeBytes(byte[] bts, int len)
        throws XDRError;
    
    /**
     * Allocates exactly len bytes and fills them through the subclass's readBytes.
     */
    byte[] readBytes(int len)
	throws XDRError
    {
	byte[] res = new byte[len];
	readBytes(res, len);
	return res;
    } // readBytes
    
    abstract void readBytes(byte[] bts, int len)
	throws XDRError;

    /**
     * Returns the number of bytes left to decode; unknown by default.
     */
    int left()
    {
	// Subclasses that know their input size override this, so dec_len can reject lengths larger
	// than what is left.
	return Integer.MAX_VALUE;
    } // left

    /**
     * Decodes the length of an array, which is an error when it is
     * negative or larger than the number of bytes left to decode.
     * @exception XDRError If the length is not valid.
     */
    int dec_len()
	throws XDRError
    {
	// With 12 bytes left, a decoded length of 12 passes and 20 is rejected; a negative length is
	// always rejected, and with the default left any length up to Integer.MAX_VALUE passes.
	int len = dec_int();
	if (len < 0 || len > left())
	    throw(new XDRError("bad length " + len));
	return len;
    } // dec_len

    /**
     * Convert a long to an array of bytes.
     * @param l The long number to convert.
     * @return The array of byte of the value.
     */
    static byte[] longToBytes(long l) 
    {
	byte []b = new byte[8];
	// Most significant byte first: 0x0102030405060708L gives the bytes 01 through 08 in order.
	b[0] = (byte)((l >> 56) & 0xff);
	b[1] = (byte)((l >> 48) & 0xff);
	b[2] = (byte)((l >> 40) & 0xff);
	b[3] = (byte)((l >> 32) & 0xff);
	b[4] = (byte)((l >> 24) & 0xFF);
	b[5] = (byte)((l >> 16) & 0xff);
	b[6] = (byte)((l >> 8) & 0xff);
	b[7] = (byte)(l & 0xff);

	return b;
    } // longToBytes

    /**
     * Converts an array of bytes to integer. Does this by extracting 
     * individual 8 bit units and set then into an int.
     * @param b An array of bytes representing the integer value.
     * @return A integer
     */
    static int bytesToInt(byte[] b) 
    	throws XDRError
    {
	// Masking with 0xff stops sign extension, so the bytes 00 00 00 FF give 255 rather than -1.
	return (b[0] & 0xff) << 24 |
		(b[1] & 0xff) << 16 |
		(b[2] & 0xff) << 8 |
		(b[3] & 0xff);
    } // bytesToInt
    
    /**
     * Convert the array of byte into long
     */
    static long bytesToLong(byte[] b)
    	throws XDRError
    {
	// The 0xffL masks widen each byte to long before the shift, because an int shifted by 56 would
	// wrap to a shift of 24.
	return (b[0] & 0xffL) << 56 | 
                (b[1] & 0xffL) << 48 | 
                (b[2] & 0xffL) << 40 | 
                (b[3] & 0xffL) << 32 | 
                (b[4] & 0xffL) << 24 | 
                (b[5] & 0xffL) << 16 | 
                (b[6] & 0xffL) << 8 | 
                (b[7] & 0xffL);
    } // bytesToLong
        
    /**
     * Convert an integer to array of byte
     * @param i The integer to convert
     * @return the integers 4 bytes
     */
    static byte[] intToBytes(int i) 
    {
	byte[] b = new byte[4];
	b[0] = (byte)((i >> 24) & 0xff);
	b[1] = (byte)((i >> 16) & 0xff);
	b[2] = (byte)((i >> 8) & 0xff);
	b[3] = (byte)(i & 0xff);
	return b;
    } // intToBytes
    

     
    /**
     * Hook for sub-classes; does nothing by default.
     * @exception XDRError Not thrown by the default implementation.
     */
    void startCoding() 
	throws XDRError
    {
    } // startCoding

    /**
     * Hook for sub-classes; does nothing by default.
     * @exception XDRError Not thrown by the default implementation.
     */
    void endCoding()
	throws XDRError
    {
    } // endCoding

    /**
     * This method reads a String from XDR. It retrieves the byte array from 
     * XDR and then constructs a String object from it.
     * @return The String encoded
     * @exception XDRError if an error occures in decoding.
     */
    public
    String dec_String()
	throws XDRError
    {
	// A limit of Integer.MAX_VALUE leaves dec_len as the only length check; the bytes become a
	// String in the platform default charset.
	return new String(dec_bytes(Integer.MAX_VALUE));
    } // dec_String

    /** Decode the array containing the XDT whose class is vtype */
    public
    XDT[] dec_array(XDT vtype)
    throws XDRError
    {
	// vtype acts as a prototype: getArray makes the array and Clone fills every slot, so xdr_vec
	// decodes into fresh objects.
	int size = dec_len();
	XDT[] vec = vtype.getArray(size);
	for (int x = 0; x < size; x++)
	    vec[x] = vtype.Clone();
	xdr_vec(vec, vtype);
        return vec;
    } // dec_array
    
    /**
     * This method decodes an integer from XDR and treats it as boolean.
     * @return true if the decoded value is 1, false otherwise.
     * @exception XDRError If an error occurred on decoding.
     */
    public  
    boolean dec_boolean()
	throws XDRError
    {
	// Any value other than 1, including 2 or -1, decodes as false.
	return dec_int() == 1;
    } // dec_boolean

    /**
     * This method retrieves a byte value from XDR. The byte is stored in
     * 4 bytes and is the low-order byte of the decoded integer.
     * @return The byte value
     * @exception XDRError If an error occurs
     */
    public 
    byte dec_byte()
	throws XDRError
    {
	// Only the low 8 bits are kept, so 0x00000180 decodes as (byte)0x80, which is -128.
	return (byte)dec_int();
    } // dec_byte

    /**
     * This method first decodes a int from XDR, then it treats this integer
     * as the array size and reads until this many bytes are retrieved and
     * construct an array of byte for the return value.
     * @return The decoded byte array.
     * @exception XDRError If an error happens when decoding
     */
    public 
    byte[] dec_bytes()
	throws XDRError
    {
	// No limit applies beyond dec_len's check against the input left.
	return dec_opaque(dec_len());
    } // dec_bytes 

    /**
     * This method first decodes a int from XDR, then it treats this integer
     * as the array size and reads until this many bytes are retrieved and
     * construct an array of byte for the return value.
     * @param max The max allowed len of the bytes
     * @return The decoded byte array.
     * @exception XDRError If an error happens when decoding
     */
    public
    byte[] dec_bytes(int max)
	throws XDRError
    {
    	// Two checks apply: dec_len bounds the length by the input left, and max bounds it by the
    	// caller's limit.
    	int len = dec_len();
    	if (len > max)
    		throw(new XDRError("byte array larger than " + max));
    	return dec_opaque(len);
    } // dec_bytes
    
    /**
     * This methed retrieves a char value from XDR, stored in 4 bytes.
     * @return The decoded char value.
     * @exception XDRError If an error occurs in decoding.
     */
    public
    char dec_char()
	throws XDRError
    {
	// Keeps the low 16 bits of the decoded integer.
	return (char)dec_int();
    } // dec_char

    /**
     * This method reads the array length first and then retrieves this 
     * many characters.
     * @return The char array decoded.
     * @exception XDRError
     */
    public
    char[] dec_char_array()
	throws XDRError
    {
	// The decoded length sizes the array, and xdr_char_vec then fills it element by element when
	// xdr_op is XDR_DECODE.
	char[] res = new char[dec_len()];
	xdr_char_vec(res);
	return res;
    } // dec_char_array
    
    /**
     * This method retrieves a double from the XDR. It reads 8 bytes as a
     * long and converts them with Double.longBitsToDouble().
     * @return The decoded double.
     * @exception XDRError
     */
    public
    double dec_double()
	throws XDRError
    {
	// Reads 8 bytes, most significant first, and reinterprets them as IEEE 754 double bits.
	return Double.longBitsToDouble(dec_long());
    } // dec_double

    /**
     * This method reads a double array
     * @return The double array decoded.
     * @exception XDRError
     */
    public
    double[] dec_double_array()
	throws XDRError
    {
	// Each element takes 8 bytes, so a length of 3 reads 24 more bytes.
	double[] res = new double[dec_len()];
	xdr_double_vec(res);
	return res;
    } // dec_double_array

    /**
     * This method decodes a float from 4 bytes.
     */
    public
    float dec_float()
	throws XDRError
    {
	// Reinterprets the four decoded bytes as IEEE 754 single-precision bits.
	return Float.intBitsToFloat(dec_int());
    } // dec_float

    /**
     * This method reads an float array
     * @return The float array decoded.
     * @exception XDRError
     */
    public
    float[] dec_float_array()
	throws XDRError
    {
	float[] res = new float[dec_len()];
	xdr_float_vec(res);
	return res;
    } // dec_float_array
    
    /**
     * This method decodes an integer value from XDR
     * @return The decoded int value
     * @exception XDRError If an error occurs in decoding.
     */
    public
    int dec_int()
	throws XDRError
    {
	readBytes(buf, 4);

	// Bytes 00 00 01 02 decode to 258.
	return (buf[0] & 0xff) << 24 |
		(buf[1] & 0xff) << 16 |
		(buf[2] & 0xff) << 8 |
		(buf[3] & 0xff);
    } // dec_int

    /**
     * This method reads an int array
     * @return The int array decoded.
     * @exception XDRError
     */
    public
    int[] dec_int_array()
	throws XDRError
    {
	int[] res = new int[dec_len()];
	xdr_int_vec(res);
	return res;
    } // dec_int_array

    /**
     * This method reads a long number from XDR
     * @return The long number read.
     * @exception XDRError 
     */
    public
    long dec_long() 
	throws XDRError
    {
	return bytesToLong(readBytes(8));
    } // dec_long
    
    /**
     * This method decodes a long array
     * @return The long array decoded.
     * @exception XDRError
     */
    public
    long[] dec_long_array()
	throws XDRError
    {
	long[] res = new long[dec_len()];
	xdr_long_vec(res);
	return res;
    } // dec_long_array

    /**
     * This method fully retrieves the byte[] with the specified len param.
     */
    public
    byte[] dec_opaque(int len)
	throws XDRError
    {
	// Padding depends on len: 5 bytes are followed by 3 pad bytes and 8 bytes by none; the pad is
	// read into buf and dropped.
	int pad = len % 4;
	byte[] res = readBytes(len);
	
	/**
	 * Read in the padding.
	 */
	if (pad > 0)
	    readBytes(buf, 4 - pad);
	return res;
    } // dec_opaque

    /**
     * This method decodes an optional XDT value. A boolean is read first;
     * if it is false, null is returned, otherwise res is decoded and returned.
     * @return The decoded XDT object
     * @exception XDRError
     */
    public
    XDT dec_ref(XDT res)
	throws XDRError
    {
	// The leading boolean marks presence; res is filled in place and returned, so the caller's own
	// object is the result.
	if (dec_boolean()) {
	    res.xdr(this);
	    return res;
	}
	return null;
    } // dec_ref

    /**
     * This method gets the decoded short value.
     * @return The short value decoded.
     * @exception XDRError
     */
    public
    short dec_short()
	throws XDRError
    {
	return (short)dec_int();
    } // dec_short

    /**
     * This method reads an short array
     * @return The short array decoded.
     * @exception XDRError
     */
    public
    short[] dec_short_array()
	throws XDRError
    {
	// Each short still takes 4 bytes on the wire.
	short[] res = new short[dec_len()];
	xdr_short_vec(res);
	return res;
    } // dec_short_array

    /**
     * This method does nothing.
     */
    public
    void dec_void()
    {
    	
    } // dec_void

    /**
     * This method encodes a String object in XDR. It first encode the number 
     * of bytes in the String, then it followed by a serial of bytes.
     * @param value The String to encode
     * @exception XDRError
     */
    public 
    void enc_String(String value)
	throws XDRError
    {
	// getBytes uses the platform default charset, and the length written is the byte count, not
	// the character count.
	enc_bytes(value.getBytes());
    } // enc_String

    /** Encode the array length followed by each element */
    public
    void enc_array(XDT[] vec)
    throws XDRError
    {
    	// A null array is sent as length 0, which the decoder cannot tell apart from an empty
    	// array.
    	if (vec == null) {
    		enc_int(0);
    		return;
    	}
    	enc_int(vec.length);
        // vtype is null here; xdr_vec uses it only while decoding.
        xdr_vec(vec, null);
    } // enc_array
    
    /**
     * This method encodes a boolean value as the integer 1 or 0.
     * @param value The boolean value to encode.
     * @exception XDRError
     */
    public 
    void enc_boolean(boolean value)
	throws XDRError
    {
	enc_int(value ? 1 : 0);
    } // enc_boolean

    /**
     * This method writes a byte to XDR as a 4 byte integer.
     * @param b The byte value to write.
     */
    public
    void enc_byte(byte b)
	throws XDRError
    {
	// Sign-extended to an int first, so byte -1 is sent as FF FF FF FF.
	writeBytes(intToBytes(b), 4);
    } // enc_byte

    /**
     * This method encodes a byte array. It assumes that the 
     * whole array will be encoded, plus an integer of the arrar
     * size.
     * @param value The byte array to encode
     * @exception XDRError If an error occurs on encoding.
     */
    public 
    void enc_bytes(byte[] value)
	throws XDRError
    {
	// A null array is sent as a zero length with no data.
	enc_int(value != null ? value.length : 0);
	if (value == null)
	    return;
	enc_opaque(value, value.length);
    } // enc_bytes

    /**
     * This method encodes a byte array. It assumes that the 
     * whole array will be encoded, plus an integer of the arrar
     * size.
     * @param maxbytes The max allowed len of the bytes
     * @param value The byte array to encode
     * @exception XDRError If an error occurs on encoding.
     */
    public 
    void enc_bytes(byte[] value, int maxbytes)
	throws XDRError
    {
    	// The limit is checked before anything is written, so an oversized array leaves the output
    	// unchanged.
    	if (value != null && value.length > maxbytes)
    		throw(new XDRError("bytes array to exceeded " + maxbytes));
    	
    	enc_int(value != null ? value.length : 0);
    	if (value == null)
    		return;
    	enc_opaque(value, value.length);
    } // enc_bytes
    
    /**
     * This method encodes a char value to XDR using 4 bytes.
     * @param c The char value to encode
     * @exception XDRError If an error occurs on encoding
     */
    public
    void enc_char(char c)
	throws XDRError
    {
	// A char is unsigned, so 'A' is sent as 00 00 00 41 and high chars are not sign-extended.
	writeBytes(intToBytes(c), 4);
    } // enc_char

    /**
     * This method encodes a char array.
     */
    public
    void enc_char_array(char[] v)
	throws XDRError
    {
	// A null array becomes length 0 with no elements.
	if (v == null) {
	    enc_int(0);
	    return;
	}
	enc_int(v.length);
	xdr_char_vec(v);
    } // enc_char_array

    /**
     * This method encodes a double value into 8 bytes.
     *
     * <p>To achieve this, we use Double.doubleToLongBits to convert
     * the double value into IEEE 64 bit encoded long value. Then we
     * just encode this long into XDR.
     * @param v The double value to encode
     * @exception XDRError If an error occurs in sending out the bytes.
     */
    public
    void enc_double(double v)
	throws XDRError
    {
	enc_long(Double.doubleToLongBits(v));
    } // enc_double

    /**
     * This method encodes a double array.
     */
    public
    void enc_double_array(double[] v)
	throws XDRError
    {
	if (v == null) {
	    enc_int(0);
	    return;
	}
	enc_int(v.length);
	xdr_double_vec(v);
    } // enc_double_array

    /**
     * This method encodes a float value into 4 bytes in XDR
     * as defined in XDR.
     * @param value The float to encode
     */
    public
    void enc_float(float value)
	throws XDRError
    {
	// Sends the raw IEEE 754 single-precision bits as one big-endian int.
	writeBytes(intToBytes(Float.floatToIntBits(value)), 4);
    } // enc_float

    /**
     * This method encodes a float array.
     */
    public
    void enc_float_array(float[] v)
	throws XDRError
    {
	if (v == null) {
	    enc_int(0);
	    return;
	}
	enc_int(v.length);
	xdr_float_vec(v);
    } // enc_float_array

    /**
     * This method encodes a int value into 4 bytes 
     * encoded version that is declared in XDR.
     * @param value int type
     */
    public
    void enc_int(int value)
	throws XDRError
    {
	// Fills the shared buf most significant byte first: 258 becomes 00 00 01 02.
	buf[0] = (byte)((value >> 24) & 0xff);
	buf[1] = (byte)((value >> 16) & 0xff);
	buf[2] = (byte)((value >> 8) & 0xff);
	buf[3] = (byte)(value & 0xff);
	writeBytes(buf, 4);
    } // enc_int

    /**
     * This method encodes an int array.
     */
    public
    void enc_int_array(int[] v)
	throws XDRError
    {
	if (v == null) {
	    enc_int(0);
	    return;
	}
	enc_int(v.length);
	xdr_int_vec(v);
    } // enc_int_array
    
    /**
     * This method write a long value to XDR.
     * @param value The long type
     * @exception XDRError If an error occurs during encoding.
     */
    public
    void enc_long(long value) 
	throws XDRError
    {
	// Eight bytes, most significant first; no padding is needed since 8 is a multiple of 4.
	writeBytes(longToBytes(value), 8);
    } // enc_long
    
    /**
     * This method encodes a long array.
     */
    public
    void enc_long_array(long[] v)
	throws XDRError
    {
	if (v == null) {
	    enc_int(0);
	    return;
	}
	enc_int(v.length);
	xdr_long_vec(v);
    } // enc_long_array
    
    /**
     * This method writes a whole chunk of byte array to XDR. 
     * This is not like other messages, we don't describe the 
     * size of the data, because it is already declared. You
     * may use this method after you've written some integer
     * number that represents the length of the data. For 
     * writting byte[], just call enc_bytes.
     * @param buffer The byte array to write
     * @param len The number of bytes to write from the buffer
     * @exception XDRError If an error occurs 
     * @see enc_bytes
     */
    public
    void enc_opaque(byte[] buffer, int len)
	throws XDRError
    {
	// len 6 writes 6 data bytes and then 2 zero bytes; a null buffer writes nothing, not even
	// padding.
	int pad = len % 4;

	if (buffer == null)
	    return;
	writeBytes(buffer, len);
	/**
	 * Pad the data with zero bytes up to a multiple of 4, based on len.
	 */
	if (pad > 0)
	    writeBytes(ZERO_PAD, 4 - pad);
    } // enc_opaque

    /**
     * This method encodes an optional XDT value. A boolean telling whether
     * the value is non-null is written first, followed by the value itself
     * if it is not null.
     * @param value The XDT object, may be null.
     * @exception XDRError If an error occurs while writing to XDR.
     */
    public
    void enc_ref(XDT value)
	throws XDRError
    {
	// Mirror of dec_ref: a true flag followed by the value, or just false.
	enc_boolean(value != null);
	if (value != null)
	    value.xdr(this);
    } // enc_ref

    /**
     * This method writes a short value using 4 bytes.
     * @param value The short value that you need to encode.
     * @exception XDRError
     */
    public 
    void enc_short(short value)
	throws XDRError
    {
	// Sign-extended, so short -2 is sent as FF FF FF FE.
	writeBytes(intToBytes(value), 4);
    } // enc_short

    /**
     * This method encodes a short array.
     */
    public 
    void enc_short_array(short[] v)
	throws XDRError
    {
	if (v == null) {
	    enc_int(0);
	    return;
	}
	enc_int(v.length);
	xdr_short_vec(v);
    } // enc_short_array

    /**
     * This method does nothing.
     */
    public 
    void enc_void() 
    { 
    } // enc_void

    /**
     * Returns the current operation, such as XDR.XDR_ENCODE or
     * XDR.XDR_DECODE.
     */
    public int op()
    {
	return xdr_op;
    } // op

    /**
     * This method acts as vector array xdr function that encode or decode an 
     * array of unsigned byte w/o any prefix length specified. Please note 
     * that this is not the enc_bytes() or enc_opaque() equivalent. If you 
     * need these two formats, use them instead.
     */
    public 
    void xdr_byte_vec(byte[] arr)
	throws XDRError
    {
	// Neither a length nor padding is handled here, and any xdr_op other than XDR_DECODE, XDR_FREE
	// included, takes the write branch.
	if (xdr_op == XDR.XDR_DECODE)
	    readBytes(arr, arr.length);
	else
	    writeBytes(arr, arr.length);
    } // xdr_byte_vec

    /**
     * Each element takes 4 bytes; with xdr_op neither ENCODE nor DECODE, this and the typed vector
     * methods below do nothing.
     */
    public void xdr_char_vec(char[] arr) 
    	throws XDRError
    {
	if (xdr_op == XDR.XDR_ENCODE) {
	    for (int x = 0; x < arr.length; x++)
		enc_char(arr[x]);
	} else if (xdr_op == XDR.XDR_DECODE) {
	    for (int x = 0; x < arr.length; x++)
		arr[x] = dec_char();
	}
    } // xdr_char_vec
    
    /**
     * Each element takes 8 bytes through enc_long or dec_long.
     */
    public void xdr_double_vec(double[ ] arr)
    	throws XDRError
    {
	if (xdr_op == XDR.XDR_ENCODE) {
	    for (int x = 0; x < arr.length; x++)
		enc_double(arr[x]);
	} else if (xdr_op == XDR.XDR_DECODE) {
	    for (int x = 0; x < arr.length; x++)
		arr[x] = dec_double();
	}
    } // xdr_double_vec
    
    public void xdr_float_vec(float[] arr)
    	throws XDRError
    {
	if (xdr_op == XDR.XDR_ENCODE) {
	    for (int x = 0; x < arr.length; x++)
		enc_float(arr[x]);
	} else if (xdr_op == XDR.XDR_DECODE) {
	    for (int x = 0; x < arr.length; x++)
		arr[x] = dec_float();
	}
    } // xdr_float_vec
    
    public void xdr_int_vec(int[] arr)
    	throws XDRError
    {
	if (xdr_op == XDR.XDR_ENCODE) {
	    for (int x = 0; x < arr.length; x++)
		enc_int(arr[x]);
	} else if (xdr_op == XDR.XDR_DECODE) {
	    for (int x = 0; x < arr.length; x++)
		arr[x] = dec_int();
	}
    } // xdr_int_vec
    
    public void xdr_long_vec(long[] arr)
    	throws XDRError
    {
	if (xdr_op == XDR.XDR_ENCODE) {
	    for (int x = 0; x < arr.length; x++)
		enc_long(arr[x]);
	} else if (xdr_op == XDR.XDR_DECODE) {
	    for (int x = 0; x < arr.length; x++)
		arr[x] = dec_long();
	}
    } // xdr_long_vec
    
    public void xdr_short_vec(short[] arr)
    	throws XDRError
    {
	if (xdr_op == XDR.XDR_ENCODE) {
	    for (int x = 0; x < arr.length; x++)
		enc_short(arr[x]);
	} else if (xdr_op == XDR.XDR_DECODE) {
	    for (int x = 0; x < arr.length; x++)
		arr[x] = dec_short();
	}
    } // xdr_short_vec
    
    /**
     * The element count is neither read nor written here; callers such as enc_array and dec_array
     * handle it.
     */
    public void xdr_vec(XDT[] arr, XDT vtype) 
    	throws XDRError
    {
    	if (arr == null)
    		throw(new XDRError("Null vector"));
    	for (int x = 0; x < arr.length; x++)  {
    		// While decoding, empty slots are filled from the vtype prototype; while encoding
    		// every slot must be non-null, since vtype may be null, as enc_array passes it.
    		if (xdr_op == XDR.XDR_DECODE && arr[x] == null)
    			arr[x] = vtype.Clone();
    		arr[x].xdr(this);
   	}
    } // xdr_vec
} // end of XDR
