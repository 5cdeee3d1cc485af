/*
 * One dUz can serve both directions in turn. create_encode clears the output buffer and
 * create_decode rewinds to a new input array, and each leaves the other direction's state alone.
 */
package zalraria.ORPC;

import java.io.ByteArrayOutputStream;

/**
 * XDR on an in-memory byte buffer: it decodes a given byte array, or
 * encodes into a buffer whose bytes getBytes() returns.
 */
public class dUz extends XDR {
    /** The bytes being decoded */
    byte[] data = new byte[0];
    /** The position of the next byte to decode */
    int pos = 0;
    /** The bytes encoded */
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Start decoding the given bytes from their beginning.
     */
    public void create_decode(byte[] data)
    {
	this.data = data;
	pos = 0;
	xdr_op = XDR.XDR_DECODE;
    } // create_decode

    /**
     * Start encoding into an empty buffer.
     */
    public void create_encode()
    {
	out.reset();
	xdr_op = XDR.XDR_ENCODE;
    } // create_encode

    /**
     * Returns the bytes encoded so far.
     */
    public byte[] getBytes()
    {
	return out.toByteArray();
    } // getBytes

    /**
     * Returns the number of bytes left to decode.
     */
    int left()
    {
	return data.length - pos;
    } // left

    /**
     * The length is checked first, so a negative or oversized count from the wire becomes an
     * XDRError; a length of 9 with 2 bytes left is refused.
     */
    byte[] readBytes(int len)
	throws XDRError
    {
	if (len < 0 || len > left())
	    throw(new XDRError("cannot read " + len + " bytes, " + left() + " left"));
	return super.readBytes(len);
    } // readBytes

    void readBytes(byte[] bts, int len)
	throws XDRError
    {
	if (len > left())
	    throw(new XDRError("cannot read " + len + " bytes, " + left() + " left"));
	System.arraycopy(data, pos, bts, 0, len);
	// Moving pos after the copy is what makes successive decodes read consecutive bytes.
	pos += len;
    } // readBytes

    void writeBytes(byte[] bts, int len)
    {
	out.write(bts, 0, len);
    } // writeBytes
} // dUz
