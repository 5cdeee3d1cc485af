/*
 * Sends RPC calls to one program and version on a host and decodes the replies. The public
 * constructor asks the host's portmap for the port through Pmap, then opens either a connected TCP
 * Socket or an unconnected DatagramSocket; the package constructor skips that lookup when the port
 * is already known. call() encodes the header and arguments with a dUz and sends them as one
 * record on TCP or one datagram on UDP. It then reads replies through receive() until one carries
 * its xid. Every failure comes out as an rpc_err whose status names the failing step, and close()
 * releases whichever socket is set.
 */
package zalraria.ORPC;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * RPC client over TCP or UDP. The constructor asks the portmap of the
 * host for the port of the program; call() sends one call with AUTH_NONE
 * and decodes the results.
 */
public class ClientGeneric {
    InetAddress host;
    int prog;
    int vers;
    int port;
    /** Set for TCP */
    Socket socket = null;
    /** Set for UDP */
    DatagramSocket dsocket = null;
    /** In millis */
    int timeout = 25 * 1000;
    /**
     * Seeded from the clock and pre-incremented by each call, so the first call uses the seed plus
     * one; the cast and the increment wrap silently.
     */
    int xid = (int)System.currentTimeMillis();

    /**
     * Looks up the port of prog and vers with the portmap of host and
     * opens the socket.
     * @param proto "tcp" or "udp"
     * @exception rpc_err 13 for an unknown host, 14 if the portmap
     * cannot be asked, 15 if the program is not registered, 3 if the
     * socket cannot be opened.
     */
    public ClientGeneric(String host, int prog, int vers, String proto)
	throws rpc_err
    {
	InetAddress addr;
	// Only the exact string "udp" selects UDP (17); every other value, "tcp" included, gives TCP
	// (6).
	int prot = proto.equals("udp") ? 17 : 6;
	int port;

	try {
	    addr = InetAddress.getByName(host);
	} catch(UnknownHostException e) {
	    throw(new rpc_err(13, e));
	}
	try {
	    // The port of the query Pmap is 0 and only the answer's port counts; a failed portmap call
	    // becomes status 14, with the portmap's own rpc_err as its cause.
	    port = new Pmap(prog, vers, prot, 0).getport(addr);
	} catch(rpc_err e) {
	    throw(new rpc_err(14, e));
	}
	// The portmap answers 0 when nothing is registered for this prog, vers and protocol.
	if (port == 0)
	    throw(new rpc_err(15, null));
	open(addr, prog, vers, port, prot);
    } // constructor

    /**
     * Opens the socket to a known port.
     * @param prot 6 TCP, 17 UDP
     */
    ClientGeneric(InetAddress host, int prog, int vers, int port, int prot)
	throws rpc_err
    {
	open(host, prog, vers, port, prot);
    } // constructor

    void open(InetAddress host, int prog, int vers, int port, int prot)
	throws rpc_err
    {
	this.host = host;
	this.prog = prog;
	this.vers = vers;
	this.port = port;
	try {
	    // UDP needs no connection: the datagram socket binds to any local port, and host and port
	    // are kept for each send. TCP connects here, so a server that is down fails now with
	    // status 3.
	    if (prot == 17)
		dsocket = new DatagramSocket();
	    else
		socket = new Socket(host, port);
	} catch(IOException e) {
	    throw(new rpc_err(3, e));
	}
    } // open

    /**
     * Set how long a call waits for its reply, in milliseconds.
     */
    public void setTimeout(int millis)
    {
	timeout = millis;
    } // setTimeout

    /**
     * Calls the procedure proc with arg and decodes the results into rep.
     * @exception rpc_err If the call cannot be made or is refused.
     */
    public void call(int proc, XDT arg, XDT rep)
	throws rpc_err
    {
	// The local copy fixes this call's xid for matching the reply while the field moves on.
	int xid = ++this.xid;
	dUz xdro = new dUz();
	dUz xdri = new dUz();

	xdro.create_encode();
	try {
	    xdro.enc_int(xid);
	    xdro.enc_int(0);		// CALL
	    xdro.enc_int(2);		// RPC version
	    xdro.enc_int(prog);
	    xdro.enc_int(vers);
	    xdro.enc_int(proc);
	    // Two empty AUTH_NONE entries, flavor 0 with a zero-length body, fill the credential and
	    // verifier slots.
	    new OpaAuth().xdr(xdro);	// credential
	    new OpaAuth().xdr(xdro);	// verifier
	    arg.xdr(xdro);
	} catch(XDRError e) {
	    throw(new rpc_err(1, e));
	}
	byte[] msg = xdro.getBytes();
	try {
	    // Only one of the two sockets is ever set, so a non-null TCP socket decides the transport.
	    if (socket != null)
		dKz.writeRecord(socket.getOutputStream(), msg);
	    else
		dsocket.send(new DatagramPacket(msg, msg.length, host, port));
	} catch(IOException e) {
	    throw(new rpc_err(3, e));
	}
	try {
	    /** Skip the replies to earlier calls */
	    do {
		// A reply with a different xid, such as a late answer to an earlier timed-out call, is
		// dropped and the next one is read; each read starts its own timeout.
		xdri.create_decode(receive());
	    } while (xdri.dec_int() != xid);
	    xdri.dec_int();		// REPLY
	    // A nonzero reply status means the call was denied; a reject status of 0 (version
	    // mismatch) gives 6 and anything else gives 7.
	    if (xdri.dec_int() != 0)	// MSG_DENIED: RPC_MISMATCH or AUTH_ERROR
		throw(new rpc_err(xdri.dec_int() == 0 ? 6 : 7, null));
	    new OpaAuth().xdr(xdri);	// verifier
	    // The accept status: for example 3 (procedure unavailable) becomes 10, and any value above
	    // 5 is clamped to 12.
	    int stat = xdri.dec_int();
	    /** PROG_UNAVAIL .. SYSTEM_ERR give 8 .. 12 */
	    if (stat != 0)
		throw(new rpc_err(Math.min(stat + 7, 12), null));
	    rep.xdr(xdri);
	} catch(SocketTimeoutException e) {
	    // SocketTimeoutException is an IOException, so it has to be caught first to give 5 rather
	    // than 4.
	    throw(new rpc_err(5, e));
	} catch(IOException e) {
	    throw(new rpc_err(4, e));
	} catch(XDRError e) {
	    throw(new rpc_err(2, e));
	}
    } // call

    /**
     * Receives one reply message.
     */
    byte[] receive()
	throws IOException
    {
	if (socket != null) {
	    // The timeout is set on every receive, so a setTimeout between calls takes effect on the
	    // next one.
	    socket.setSoTimeout(timeout);
	    return dKz.readRecord(socket.getInputStream());
	}
	// 65535 bytes holds any UDP payload; the copy trims the buffer to the datagram's real length.
	DatagramPacket p = new DatagramPacket(new byte[65535], 65535);
	dsocket.setSoTimeout(timeout);
	dsocket.receive(p);
	return Arrays.copyOf(p.getData(), p.getLength());
    } // receive

    /**
     * Closes the socket.
     */
    public void close()
    {
	// A failure while closing the TCP socket is ignored, so the datagram socket below is still
	// closed.
	try {
	    if (socket != null)
		socket.close();
	} catch(IOException e) {
	}
	if (dsocket != null)
	    dsocket.close();
    } // close
} // ClientGeneric
