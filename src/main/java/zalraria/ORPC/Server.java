/*
 * Shared base for the TCP and UDP listeners. It holds the bound port, the protocol number, the
 * local address and the Svc that serves calls. Subclass constructors fill these in and subclasses
 * implement run to receive messages, while handle turns one decoded call into one encoded reply.
 * register and unregister add or remove the program and version in the portmap of the local host
 * through Pmap.
 */
package zalraria.ORPC;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class implements the generic RPC Server side code.
 */
public abstract class Server implements Runnable {
    /** Port that the server is listening to */
    int port;
    /**
     * 6 for TCP and 17 for UDP, as the subclass constructors set it; isTCP and register read it.
     */
    int proto;

    InetAddress localAddress;
    Svc svc;

    
    /**
     * Get the port number which the server is listening to.
     */
    public int getPort() 
    {
 	return port;
    } // getPort
 
    /**
     * Get the prog number which this server accept
     */
    public int getProg() 
    {
	return svc.prog;
    } // getProg
    
    Svc getSvc() 
    { 
	return svc; 
    } // getSvc
    
    /**
     * Get the version number that this server is running
     */
    public int getVers() 
 	{
	return svc.vers;
    } // getVers

    /**
     * Return true if this server instance is for TCP, meaning port is 
     * a TCP port number.
     */
    public boolean isTCP() 
    {
	return proto == 6;
    } // isTCP
    
    /**
     * Use this method to register to the local portmap.
     */
    public boolean register() 
    throws rpc_err
    {
 	// Records this Svc's prog and vers together with this server's protocol and bound port.
 	Pmap reg = new Pmap(this.svc.prog, this.svc.vers, this.proto, port);
 	try {
 	    return reg.set(InetAddress.getLocalHost());
 	} catch(UnknownHostException e) {
 	}
 	return false;
    } // register
 
 
    /**
     * Decodes one RPC call from xdri, has the svc authenticate and run it,
     * and encodes the reply into xdro.
     * @param addr The address of the caller
     * @exception XDRError If the message cannot be decoded as a call, and
     * gets no reply.
     */
    void handle(dUz xdri, dUz xdro, InetAddress addr)
	throws XDRError
    {
	// The xid is kept so the reply echoes it and so getAsyncReply can be asked for a stored reply
	// to it.
	int xid = xdri.dec_int();
	// This check comes before anything is written to xdro.
	if (xdri.dec_int() != 0)
	    throw(new XDRError("not a call"));
	int rpcvers = xdri.dec_int();
	int prog = xdri.dec_int();
	int vers = xdri.dec_int();
	int proc = xdri.dec_int();
	OpaAuth cred = new OpaAuth();
	OpaAuth verf = new OpaAuth();
	cred.xdr(xdri);
	verf.xdr(xdri);

	// From here on every path writes a complete reply header, so a caller whose call header
	// decoded always gets an answer.
	xdro.enc_int(xid);
	xdro.enc_int(1);		// REPLY
	if (rpcvers != 2) {
	    xdro.enc_int(1);		// MSG_DENIED
	    xdro.enc_int(0);		// RPC_MISMATCH
	    // The lowest and highest supported RPC version, both 2.
	    xdro.enc_int(2);
	    xdro.enc_int(2);
	    return;
	}
	if (prog != svc.prog || vers != svc.vers) {
	    xdro.enc_int(0);		// MSG_ACCEPTED
	    // The accepted reply carries an empty verifier ahead of the accept status.
	    new OpaAuth().xdr(xdro);
	    if (prog != svc.prog) {
		xdro.enc_int(1);	// PROG_UNAVAIL
	    } else {
		xdro.enc_int(2);	// PROG_MISMATCH
		xdro.enc_int(svc.vers);
		xdro.enc_int(svc.vers);
	    }
	    return;
	}
	try {
	    // The verifier returned by the Svc replaces the caller's and is sent back in the accepted
	    // reply; an rpc_err status becomes the reason of the auth error.
	    verf = svc.auth(proc, cred, verf, addr);
	} catch(rpc_err e) {
	    xdro.enc_int(1);		// MSG_DENIED
	    xdro.enc_int(1);		// AUTH_ERROR
	    xdro.enc_int(e.status);
	    return;
	}
	XDT rep = null;
	int stat = 0;			// SUCCESS
	try {
	    rep = svc.proc_call(proc, xdri);
	    // When proc_call yields no reply, a reply stored for this xid is tried before the
	    // procedure is reported unavailable.
	    if (rep == null)
		rep = svc.getAsyncReply(xid);
	    if (rep == null)
		stat = 3;		// PROC_UNAVAIL
	} catch(XDRError e) {
	    stat = 4;			// GARBAGE_ARGS
	} catch(Exception e) {
	    stat = 5;			// SYSTEM_ERR
	    if (rpc_err.debug)
		e.printStackTrace();
	}
	xdro.enc_int(0);		// MSG_ACCEPTED
	verf.xdr(xdro);
	xdro.enc_int(stat);
	if (stat == 0)
	    rep.xdr(xdro);
    } // handle

    /**
     * Implement this in sub-classes. This is basically a listener.
     */
    public abstract void run(); 
    
    /**
     * This method will unregister all entries for the same prog and vers parameters.
     */
    public boolean unregister() 
    throws rpc_err
    {
	// Only prog and vers are given; protocol and port are passed as 0.
	Pmap unreg = new Pmap(svc.prog, svc.vers, 0, 0);
	try {
	    return unreg.unset(InetAddress.getLocalHost());
	} catch(UnknownHostException e) {
	}

 	return false;
     } // unregister
} // Server
