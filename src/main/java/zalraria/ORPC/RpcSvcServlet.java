/*
 * Serves RPC calls carried in HTTP POST bodies by handing them to a local Svc instead of a remote
 * server. The Svc comes from initSvc, which the field initializer calls while the servlet object
 * is constructed. doPost decodes the call header and checks it with validate. It then lets the Svc
 * decode its own arguments from the same decoder through proc_call, and writes the echoed cGz, a
 * status and, on success, the encoded reply. readBody is shared with RpcProxyServlet for bodies
 * that have no length.
 */
package zalraria.ORPC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RPC server reached through HTTP.
 * Sub-classes just need to implement initSvc() to return a valid Svc.
 */
public abstract class RpcSvcServlet extends HttpServlet {
    /**
     * Runs during construction, before any subclass constructor body or subclass field
     * initializer, so initSvc must not depend on state those set.
     */
    Svc svc 			= initSvc();
    
    /**
     * Does nothing.
     */
    public void doGet(HttpServletRequest req, 
		      HttpServletResponse resp)
	throws ServletException,
	       IOException
    {

    } // doGet

    /**
     * Receive RPC calls
     */
    public void doPost(HttpServletRequest req, 
		      HttpServletResponse resp)
	throws ServletException,
	       IOException
    {
 	// A missing Content-length gives -1, so the body is then buffered to its end by readBody.
 	int len = req.getIntHeader("Content-length");
	byte[] buf = (len < 0) ? readBody(req) : new byte[len];
	XDT rep;
	dTz targ;
	dRz trep;
	targ = new dTz();
	trep = new dRz();
	trep.rpc_stat = 0;
	
	InputStream instream = req.getInputStream();
	for (int x = len; x > 0;) {
	    int i = instream.read(buf, (len - x), x);
	    if (i < 0)
		break;
	    x -= i;
	}
	rep = null;

	try {
	    dUz xdri = new dUz();
	    xdri.create_decode(buf);
	    targ.xdr(xdri);

	    // cGz is copied as soon as the header decodes, so every reply after that point echoes the
	    // caller's value, rejected calls included.
	    trep.cGz = targ.cGz;
	    if (!validate(req, targ.host, targ.prog, targ.vers))
		throw(new rpc_err(16, null));
	    // A null Svc is reported as status 8 before proc_call is reached.
	    if (svc == null)
		throw(new rpc_err(8, null));
	    // The decoder stays positioned right after the header, so proc_call reads the arguments
	    // from where targ.xdr stopped.
	    rep = svc.proc_call(targ.dBz, xdri);
	    if (rep == null) {
		// A null reply is reported as status 10, which also keeps rep.xdr from being called below.
		trep.rpc_stat = 10;
		
	    }
	} catch(rpc_err e) {
	    trep.rpc_stat = e.status;
	} catch(XDRError e) {
	    trep.rpc_stat = 11;
	}

        resp.setHeader("Content-type", "text/plain");
	try {
	    ServletOutputStream out = resp.getOutputStream();
	    XDR xdro = new XDRIOStream(out);
	    xdro.enc_int(trep.cGz);
	    xdro.enc_int(trep.rpc_stat);
	    
	    if (trep.rpc_stat == 0) {
		rep.xdr(xdro);
	    }
	} catch(XDRError e) {
	    
	} catch(IOException e) {
	}
	resp.getOutputStream().close();
    } // doPost

    /**
     * Reads a body of unknown length, such as a chunked one, to its end.
     */
    static byte[] readBody(HttpServletRequest req)
	throws IOException
    {
	ByteArrayOutputStream body = new ByteArrayOutputStream();
	InputStream instream = req.getInputStream();
	// Reads one byte per call until the stream reports its end, so the whole body is held in
	// memory.
	for (int b; (b = instream.read()) >= 0;)
	    body.write(b);
	return body.toByteArray();
    } // readBody

    /**
     * Return the servlet info
     */
    public String getServletInfo() 
    {
	return "Servlet to handle RPC thru HTTP";
    } // getServletInfo
    
    /**
     * Sub-classes impl
     */
    public abstract Svc initSvc(); 

    /**
     * Returns the host unchanged.
     */
    public String translateServerName(String host) {
	return host;
    } // translateServerName

    /**
     * Accepts every call; override to restrict access.
     */
    public boolean validate(HttpServletRequest req, String host, int prog, int vers) {
	return true;
    } // validate
} // RpcSvcServlet
