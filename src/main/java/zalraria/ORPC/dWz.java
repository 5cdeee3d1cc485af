/*
 * Passes already-coded XDR through unchanged, as Pmap.call does with the portmap's answer.
 */
package zalraria.ORPC;

/**
 * Raw XDR bytes, for arguments and results passed on without knowing
 * their types. Decoding takes every byte left in the dUz buffer.
 */
public class dWz implements XDT {
    /** The XDR bytes */
    public byte[] aTz = new byte[0];

    public void xdr(XDR x)
	throws XDRError
    {
	if (x.xdr_op == XDR.XDR_DECODE) {
	    // Decoding needs x to be a dUz, since only that class reports how many bytes are left.
	    dUz xdri = (dUz)x;
	    aTz = xdri.readBytes(xdri.left());
	} else {
	    x.enc_opaque(aTz, aTz.length);
	}
    } // xdr

    public XDT[] getArray(int size)
    {
	return new dWz[size];
    } // getArray

    public XDT Clone()
    {
	return new dWz();
    } // Clone
} // dWz
