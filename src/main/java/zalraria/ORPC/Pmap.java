/*
 * Describes one portmap entry and makes the portmap calls set (1), unset (2) and getport (3) with
 * that entry as the argument. Each call opens a fresh UDP ClientGeneric to port 111, sends the
 * four fields in xdr order and reads back the first int of the raw reply. set and unset treat an
 * answer of 1 as true.
 */
package zalraria.ORPC;

import java.net.InetAddress;

/**
 * A portmap mapping of a program and version to a protocol and port,
 * with the portmap calls that set, unset and look it up on a host.
 */
public class Pmap implements XDT {
    public int prog;
    public int vers;
    /** The protocol: 6 TCP, 17 UDP */
    public int prot;
    public int port;

    public Pmap(int prog, int vers, int prot, int port) 
    {
	this.prog = prog;
	this.vers = vers;
	this.prot = prot;
	this.port = port;
    } // constructor

    /**
     * Registers this mapping with the portmap of host.
     * @return The portmap's answer
     * @exception rpc_err If the call fails
     */
    public boolean set(InetAddress host)
	throws rpc_err
    {
	return call(host, 1) == 1;
    } // set

    /**
     * Removes the mappings of this prog and vers from the portmap of host.
     * @return The portmap's answer
     * @exception rpc_err If the call fails
     */
    public boolean unset(InetAddress host)
	throws rpc_err
    {
	return call(host, 2) == 1;
    } // unset

    /**
     * Asks the portmap of host for the port of this prog, vers and prot.
     * @return The port, 0 when it is not registered
     * @exception rpc_err If the call fails
     */
    int getport(InetAddress host)
	throws rpc_err
    {
	return call(host, 3);
    } // getport

    /**
     * Calls the procedure proc of the portmap (program 100000, version 2,
     * port 111) of host over UDP with this mapping and returns the int
     * it answers.
     */
    int call(InetAddress host, int proc)
	throws rpc_err
    {
	// The package constructor is needed because the portmap's port is fixed; the lookup
	// constructor would call getport again and recurse.
	ClientGeneric clnt = new ClientGeneric(host, 100000, 2, 111, 17);
	try {
	    // dWz keeps the results as raw bytes, so one method serves both a bool answer and a port
	    // answer; either one is the first four bytes, decoded as an int.
	    dWz rep = new dWz();
	    clnt.call(proc, this, rep);
	    dUz xdri = new dUz();
	    xdri.create_decode(rep.aTz);
	    return xdri.dec_int();
	} catch(XDRError e) {
	    throw(new rpc_err(2, e));
	} finally {
	    // The socket is closed even when the call or the decode fails.
	    clnt.close();
	}
    } // call

    public void xdr(XDR x)
	throws XDRError
    {
	// Both branches keep the order prog, vers, prot, port, which is the order the portmap reads.
	if (x.xdr_op == XDR.XDR_DECODE) {
	    prog = x.dec_int();
	    vers = x.dec_int();
	    prot = x.dec_int();
	    port = x.dec_int();
	} else {
	    x.enc_int(prog);
	    x.enc_int(vers);
	    x.enc_int(prot);
	    x.enc_int(port);
	}
    } // xdr

    public XDT[] getArray(int size)
    {
	return new Pmap[size];
    } // getArray

    public XDT Clone()
    {
	// A zeroed template to decode into.
	return new Pmap(0, 0, 0, 0);
    } // Clone
} // Pmap
