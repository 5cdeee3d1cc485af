/*
 * Starts one AddSvc with rpcbind and calls it through ClientGeneric over both transports. It also
 * checks registering and unregistering, the statuses of refused calls and the closing of an idle
 * connection.
 */
package zalraria.ORPC;

import static org.junit.Assert.*;

import example.Ints;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs rpcbind on this machine.
 */
public class SvcTest {
    static final int PROG = 0x20000f01;
    static Svc svc;

    @BeforeClass
    public static void startSvc() throws Exception {
	svc = new AddSvc(PROG);
	// Set before start, so the TCP server closes idle connections after 500 ms.
	svc.setKeepAliveTime(500);
	AddSvc.start(svc);
    }

    static int add(String proto) throws Exception {
	ClientGeneric clnt = new ClientGeneric("localhost", PROG, 1, proto);
	try {
	    // A one-element template sized for the single sum.
	    Ints rep = new Ints(0);
	    clnt.call(1, new Ints(20, 22), rep);
	    return rep.v[0];
	} finally {
	    clnt.close();
	}
    }

    @Test
    public void callsOverTcp() throws Exception {
	assertEquals(42, add("tcp"));
    }

    @Test
    public void callsOverUdp() throws Exception {
	assertEquals(42, add("udp"));
    }

    @Test
    public void registersAndUnregisters() throws Exception {
	Svc other = new AddSvc(PROG + 1);
	InetAddress local = InetAddress.getLocalHost();
	// Only UDP is created and registered, so the lookups ask for protocol 17.
	Server udp = other.svc_create(0, Svc.UDPSVC);
	assertTrue(other.svc_reg(Svc.UDPSVC));
	assertEquals(udp.getPort(), new Pmap(PROG + 1, 1, 17, 0).getport(local));
	assertTrue(other.svc_unreg());
	assertEquals(0, new Pmap(PROG + 1, 1, 17, 0).getport(local));
    }

    static int status(int vers, int proc, XDT arg) throws Exception {
	// Connects straight to the known TCP port and skips the portmap, so an unregistered version
	// still reaches the server and yields 9 rather than 15.
	ClientGeneric clnt = new ClientGeneric(InetAddress.getLocalHost(), PROG, vers, svc.tcpServer.getPort(), 6);
	try {
	    clnt.call(proc, arg, new Ints(0));
	    return 0;
	} catch(rpc_err e) {
	    return e.status;
	} finally {
	    clnt.close();
	}
    }

    @Test
    public void refusedCallsGiveTheirStatus() throws Exception {
	// 5 is no procedure (10), version 2 is not served (9), one int cannot fill the two-int
	// arguments (11), and AddSvc.auth refuses procedure 7 (7).
	assertEquals(10, status(1, 5, new Ints(1, 2)));
	assertEquals(9, status(2, 1, new Ints(1, 2)));
	assertEquals(11, status(1, 1, new Ints(1)));
	assertEquals(7, status(1, 7, new Ints(1, 2)));
    }

    @Test
    public void closesIdleTcpConnection() throws Exception {
	Socket s = new Socket("localhost", svc.tcpServer.getPort());
	s.setSoTimeout(5000);
	InputStream in = s.getInputStream();
	// No call is sent; the 500 ms keep-alive ends the connection well inside the 5 s read timeout,
	// so read sees end of stream.
	assertEquals(-1, in.read());
	s.close();
    }
} // SvcTest
