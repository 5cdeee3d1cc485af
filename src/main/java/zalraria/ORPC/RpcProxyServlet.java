/*
 * Relays an XDR-encoded RPC request from an HTTP POST body to an RPC server and returns the result
 * in the HTTP response. doPost reads the body and decodes a header naming the target host,
 * program, version, protocol, timeout and procedure, then the call arguments. It checks the target
 * with validate and makes the call through ClientGeneric. The response always carries the echoed
 * cGz value and a status, followed by the opaque reply bytes only when the status is 0. validate
 * calls translateServerName, so a subclass that overrides the name mapping also changes what gets
 * checked.
 */
package zalraria.ORPC;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that forwards an RPC call received in the body of an HTTP POST
 * to an ORPC server and writes the reply back in the HTTP response.
 */

public class RpcProxyServlet 
extends HttpServlet 
{
    public void doGet(HttpServletRequest req, 
		      HttpServletResponse resp)
	throws ServletException,
	       IOException 
    {

    } // doGet

    public void doPost(HttpServletRequest req, 
		       HttpServletResponse resp)
	throws ServletException,
	       IOException 
    {

	// getIntHeader gives -1 when the header is absent, and then the whole body is read to its end
	// by readBody instead of into a buffer of fixed size.
	int len = req.getIntHeader("Content-length");
	byte[] buf = (len < 0) ? RpcSvcServlet.readBody(req) : new byte[len];
	dWz arg, rep;
	dTz targ;
	dRz trep;
	ClientGeneric clnt = null;
	targ = new dTz();
	trep = new dRz();
	trep.rpc_stat = 0;
	
	InputStream instream = req.getInputStream();
	// Fills buf over as many reads as the stream needs. With len negative the loop does not run,
	// because readBody already consumed the body. An early end of stream stops the loop and leaves
	// the rest of buf as zeros.
	for (int x = len; x > 0;) {
	    int i = instream.read(buf, (len - x), x);
	    if (i < 0)
		break;
	    x -= i;
	}
	arg = new dWz();
	rep = new dWz();


	try {
	    dUz xdri = new dUz();
	    xdri.create_decode(buf);

	    targ.xdr(xdri);
	    arg.xdr(xdri);

	    trep.cGz = targ.cGz;
	    // validate runs before any connection is made, so a rejected target gets status 16 without
	    // being contacted.
	    if (!validate(req, targ.host, targ.prog, targ.vers))
		throw(new rpc_err(16, null));

	    // Protocol 17 selects UDP; any other value, such as 6, selects TCP.
	    clnt = new ClientGeneric(translateServerName(targ.host), 
				     targ.prog, targ.vers, 
				     (targ.proto == 17) ? "udp" : "tcp");
	    // The decoded timeout is multiplied by 1000, so a value of 30 becomes 30000 for
	    // setTimeout.
	    clnt.setTimeout(targ.timeout * 1000);
	    clnt.call(targ.dBz, arg, rep);
	} catch(rpc_err e) {
	    trep.rpc_stat = e.status;
	} catch(XDRError e) {
	    trep.rpc_stat = 11;
	} finally {
	    // The null check covers failures before the client was built, such as a rejected target or
	    // a header that did not decode.
	    if (clnt != null)
		clnt.close();
	} // finally
        resp.setHeader("Content-type", "text/plain");
	try {
	    ServletOutputStream out = resp.getOutputStream();
	    XDR xdro = new XDRIOStream(out);
	    xdro.enc_int(trep.cGz);
	    xdro.enc_int(trep.rpc_stat);
	    
	    // Reply bytes follow only on status 0; a failed call sends just the two integers.
	    if (trep.rpc_stat == 0) {
		xdro.enc_opaque(rep.aTz, rep.aTz.length);
	    }
	} catch(XDRError e) {
	    
	} catch(IOException e) {
	    System.out.println("got ioe " + e.toString());
	}
		
	resp.getOutputStream().close();
    } // doPost

    public String getServletInfo() 
    {
	return "Servlet to handle RPC thru HTTP";
    } // getServletInfo

    public String translateServerName(String name) {
	return name;
    } // translateServerName
    
    /**
     * Accepts calls to this machine only; override to allow other hosts.
     */
    public boolean validate(HttpServletRequest req, String server, int prog, int vers) {
	try {
	    // A name that resolves to a loopback address or to an address of a local network interface
	    // is accepted; a name that does not resolve yields false.
	    InetAddress addr = InetAddress.getByName(translateServerName(server));
	    return addr.isLoopbackAddress() || NetworkInterface.getByInetAddress(addr) != null;
	} catch(IOException e) {
	    return false;
	}
    } // validate
} // RpcProxyServlet
