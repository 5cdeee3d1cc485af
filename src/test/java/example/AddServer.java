/*
 * Shows how to build a service: proc_call decodes a procedure's arguments from args and returns
 * the value to encode as its result. main starts Jetty with both servlets first and then runs the
 * service itself.
 */
package example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import zalraria.ORPC.RpcProxyServlet;
import zalraria.ORPC.RpcSvcServlet;
import zalraria.ORPC.Svc;
import zalraria.ORPC.XDR;
import zalraria.ORPC.XDRError;
import zalraria.ORPC.XDT;

/**
 * Example: a service whose procedure 0 does nothing and procedure 1 adds
 * two ints, served over TCP and UDP (registered with rpcbind) and over
 * HTTP by an embedded Jetty: RpcSvcServlet at /rpc, RpcProxyServlet at
 * /proxy. The first argument is the HTTP port, 8080 by default.
 */
public class AddServer extends Svc {
    public static final int PROG = 0x20000101;

    public AddServer() {
	super(PROG, 1);
    }

    public XDT proc_call(int proc, XDR args) throws XDRError {
	switch(proc) {
	case 0:
	    return new Ints();
	case 1:
	    // The two-element template makes xdr_int_vec decode exactly two ints, so a call with one
	    // int fails to decode.
	    Ints a = new Ints(0, 0);
	    a.xdr(args);
	    // Java int addition wraps, so an overflowing sum is returned as its wrapped value.
	    return new Ints(a.v[0] + a.v[1]);
	}
	// An unknown procedure gives null; the tests expect status 10 for one.
	return null;
    }

    /** Answers the calls POSTed to /rpc */
    public static class Servlet extends RpcSvcServlet {
	public Svc initSvc() {
	    return new AddServer();
	}
    }

    public static void main(String[] args) throws Exception {
	Server jetty = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	ServletContextHandler ctx = new ServletContextHandler();
	ctx.addServlet(Servlet.class, "/rpc");
	ctx.addServlet(RpcProxyServlet.class, "/proxy");
	jetty.setHandler(ctx);
	jetty.start();
	new AddServer().run();
    }
} // AddServer
