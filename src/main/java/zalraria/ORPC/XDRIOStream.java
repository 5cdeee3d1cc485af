/*
 * Streams XDR encodings straight onto an OutputStream; it cannot decode.
 */
package zalraria.ORPC;

import java.io.IOException;
import java.io.OutputStream;

/**
 * XDR that encodes onto an OutputStream.
 */
public class XDRIOStream extends XDR {
    /** Where the encoded bytes go */
    OutputStream out;

    /**
     * @param out The stream to encode onto.
     */
    public XDRIOStream(OutputStream out)
    {
	this.out = out;
	xdr_op = XDR.XDR_ENCODE;
    } // constructor

    void writeBytes(byte[] bts, int len)
	throws XDRError
    {
	try {
	    out.write(bts, 0, len);
	} catch(IOException e) {
	    // Only the IOException's text survives, as the XDRError message.
	    throw(new XDRError(e.toString()));
	}
    } // writeBytes

    void readBytes(byte[] bts, int len)
	throws XDRError
    {
	// Any decode through this class fails at once.
	throw(new XDRError("XDRIOStream only encodes"));
    } // readBytes
} // XDRIOStream
