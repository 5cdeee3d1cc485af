/*
 * Codes the header of an HTTP-tunnelled call so a servlet can route it to the right host, program
 * and transport; the arguments are coded separately after it.
 */
package zalraria.ORPC;

/**
 * The header of an RPC call tunnelled through HTTP: the xid, the host
 * and the program, version and procedure to call, the protocol (6 TCP,
 * 17 UDP) and the timeout in seconds. The arguments follow it.
 */
public class dTz implements XDT {
    /** The xid */
    public int cGz;
    public String host = "";
    public int prog;
    public int vers;
    /** The procedure */
    public int dBz;
    public int proto = 6;
    /**
     * These defaults of TCP and 25 seconds apply when a sender leaves the fields unset.
     */
    public int timeout = 25;

    public void xdr(XDR x)
	throws XDRError
    {
	// Both branches must keep the same field order, or the arguments that follow are read from the
	// wrong offset.
	if (x.xdr_op == XDR.XDR_DECODE) {
	    cGz = x.dec_int();
	    host = x.dec_String();
	    prog = x.dec_int();
	    vers = x.dec_int();
	    dBz = x.dec_int();
	    proto = x.dec_int();
	    timeout = x.dec_int();
	} else {
	    x.enc_int(cGz);
	    x.enc_String(host);
	    x.enc_int(prog);
	    x.enc_int(vers);
	    x.enc_int(dBz);
	    x.enc_int(proto);
	    x.enc_int(timeout);
	}
    } // xdr

    public XDT[] getArray(int size)
    {
	return new dTz[size];
    } // getArray

    public XDT Clone()
    {
	return new dTz();
    } // Clone
} // dTz
