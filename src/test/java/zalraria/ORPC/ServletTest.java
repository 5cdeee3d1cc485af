/*
 * Starts a real AddSvc registered with rpcbind and an embedded Jetty on a free port with four
 * servlets: the service, a proxy, and a refusing subclass of each. post() builds a tunnelled call
 * header with xid 77, adds the arguments 20 and 22 and POSTs them. It checks the echoed xid and
 * hands back the rest of the reply, so the tests can read the status and the result.
 */
package zalraria.ORPC;

import static org.junit.Assert.*;

import example.Ints;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.servlet.http.HttpServletRequest;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlets hosted in Jetty; the proxy needs rpcbind on this machine.
 */
public class ServletTest {
    /**
     * Differs from SvcTest's program, so each test class registers its own entry with rpcbind.
     */
    static final int PROG = 0x20000f11;
    static org.eclipse.jetty.server.Server jetty;

    public static class AddServlet extends RpcSvcServlet {
	public Svc initSvc() {
	    return new AddSvc(PROG);
	}
    }

    public static class RefusingServlet extends AddServlet {
	/**
	 * Refusing every request shows that a validate returning false ends in status 16.
	 */
	public boolean validate(HttpServletRequest req, String host, int prog, int vers) {
	    return false;
	}
    }

    public static class RefusingProxy extends RpcProxyServlet {
	public boolean validate(HttpServletRequest req, String server, int prog, int vers) {
	    return false;
	}
    }

    @BeforeClass
    public static void startJetty() throws Exception {
	// The proxy reaches the service through rpcbind, so it must be registered before any test
	// runs.
	AddSvc.start(new AddSvc(PROG));
	// Port 0 lets Jetty pick a free port, which post reads back from the first connector.
	jetty = new org.eclipse.jetty.server.Server(0);
	ServletContextHandler ctx = new ServletContextHandler();
	ctx.addServlet(AddServlet.class, "/rpc");
	ctx.addServlet(RefusingServlet.class, "/refuse");
	ctx.addServlet(RpcProxyServlet.class, "/proxy");
	ctx.addServlet(RefusingProxy.class, "/proxy-refuse");
	jetty.setHandler(ctx);
	jetty.start();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
	jetty.stop();
    }

    /** POSTs a call of procedure 1 with 20 and 22; returns the xid, rpc_stat and results. */
    static dUz post(String path, String host, int prog, int proto) throws Exception {
	dTz head = new dTz();
	head.cGz = 77;
	head.host = host;
	head.prog = prog;
	head.vers = 1;
	head.dBz = 1;
	head.proto = proto;
	dUz x = new dUz();
	x.create_encode();
	head.xdr(x);
	// The arguments follow the header directly in the same body.
	new Ints(20, 22).xdr(x);
	byte[] body = x.getBytes();

	int port = ((ServerConnector)jetty.getConnectors()[0]).getLocalPort();
	HttpURLConnection c = (HttpURLConnection)new URL("http://localhost:" + port + path).openConnection();
	c.setDoOutput(true);
	c.setRequestMethod("POST");
	try (OutputStream out = c.getOutputStream()) {
	    out.write(body);
	}
	ByteArrayOutputStream rep = new ByteArrayOutputStream();
	try (InputStream in = c.getInputStream()) {
	    // Reads until end of stream so the whole reply body is kept.
	    for (int b; (b = in.read()) >= 0;)
		rep.write(b);
	}
	// x is reused: create_decode points it at the reply and leaves its encode buffer alone.
	x.create_decode(rep.toByteArray());
	assertEquals(77, x.dec_int());
	return x;
    }

    @Test
    public void svcServletAnswersAndRefuses() throws Exception {
	dUz rep = post("/rpc", "localhost", PROG, 6);
	// A status of 0 is followed by the result, 20 + 22 = 42.
	assertEquals(0, rep.dec_int());
	assertEquals(42, rep.dec_int());
	assertEquals(16, post("/refuse", "localhost", PROG, 6).dec_int());
    }

    @Test
    public void proxyForwardsOverTcpAndUdp() throws Exception {
	for (int proto : new int[] {6, 17}) {
	    dUz rep = post("/proxy", "localhost", PROG, proto);
	    assertEquals(0, rep.dec_int());
	    assertEquals(42, rep.dec_int());
	    // Nothing may follow the single result int.
	    assertEquals(0, rep.left());
	}
	// PROG + 5 is not registered, so the proxy must report 15.
	assertEquals(15, post("/proxy", "localhost", PROG + 5, 6).dec_int());
	assertEquals(16, post("/proxy-refuse", "localhost", PROG, 6).dec_int());
	// not this machine
	assertEquals(16, post("/proxy", "198.51.100.1", PROG, 6).dec_int());
    }
} // ServletTest
