/*
 * Codes the flavor and opaque body of an RPC credential or verifier; ClientGeneric sends and skips
 * these as AUTH_NONE.
 */
package zalraria.ORPC;

/**
 * The opaque_auth of an RPC message: a flavor and an opaque body of at
 * most 400 bytes. A new OpaAuth is AUTH_NONE.
 */
public class OpaAuth implements XDT {
    /** The authentication flavor, 0 for AUTH_NONE */
    public int flavor = 0;
    /** The body, interpreted according to the flavor */
    public byte[] body = new byte[0];

    public void xdr(XDR x)
	throws XDRError
    {
	if (x.xdr_op == XDR.XDR_DECODE) {
	    flavor = x.dec_int();
	    // A body over 400 bytes makes both decode and encode fail with an XDRError, as the dUz
	    // limit checks in XDRTest show.
	    body = x.dec_bytes(400);
	} else {
	    x.enc_int(flavor);
	    x.enc_bytes(body, 400);
	}
    } // xdr

    public XDT[] getArray(int size)
    {
	return new OpaAuth[size];
    } // getArray

    public XDT Clone()
    {
	// Returns a fresh AUTH_NONE value, not a copy of this one.
	return new OpaAuth();
    } // Clone
} // OpaAuth
