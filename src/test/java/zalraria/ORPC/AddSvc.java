/*
 * Reuses AddServer's procedures under a given program number, and starts services for the tests,
 * returning only once rpcbind reports them.
 */
package zalraria.ORPC;

import example.AddServer;
import java.net.InetAddress;

/**
 * Test service: the example's, under another program number, with
 * procedure 7 refused by auth.
 */
class AddSvc extends AddServer {
    AddSvc(int prog) {
	// Replaces the program number set by AddServer's constructor and keeps its version 1.
	this.prog = prog;
    }

    public OpaAuth auth(int proc, OpaAuth cred, OpaAuth verf, InetAddress addr) throws rpc_err {
	if (proc == 7)
	    throw(new rpc_err(1, null));
	return super.auth(proc, cred, verf, addr);
    }

    /** Starts svc with Svc.run() in a thread and waits until rpcbind gives its TCP port. */
    static <T extends Svc> T start(T svc) throws Exception {
	Thread t = new Thread(() -> {
	    try {
		svc.run();
	    } catch(rpc_err e) {
		e.printStackTrace();
	    }
	});
	// A daemon thread lets the JVM exit when the tests end, even though run() keeps serving.
	t.setDaemon(true);
	t.start();
	Pmap tcp = new Pmap(svc.prog, svc.vers, 6, 0);
	// Polls up to 100 times at 50 ms, about five seconds, because run() creates tcpServer and
	// registers it on the other thread.
	for (int i = 0; i < 100; i++) {
	    if (svc.tcpServer != null && tcp.getport(InetAddress.getLocalHost()) == svc.tcpServer.getPort())
		return svc;
	    Thread.sleep(50);
	}
	throw new AssertionError("not registered");
    }
} // AddSvc
