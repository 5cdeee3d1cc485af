package zalraria.ORPC;

import java.net.InetAddress;

/**
 * Test service: procedure 1 adds two ints; procedure 7 is refused by auth.
 */
class AddSvc extends Svc {
    AddSvc(int prog) {
	super(prog, 1);
    }

    public OpaAuth auth(int proc, OpaAuth cred, OpaAuth verf, InetAddress addr) throws rpc_err {
	if (proc == 7)
	    throw(new rpc_err(1, null));
	return super.auth(proc, cred, verf, addr);
    }

    public XDT proc_call(int proc, XDR args) throws XDRError {
	if (proc != 1)
	    return null;
	Ints a = new Ints(0, 0);
	a.xdr(args);
	return new Ints(a.v[0] + a.v[1]);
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
	t.setDaemon(true);
	t.start();
	Pmap tcp = new Pmap(svc.prog, svc.vers, 6, 0);
	for (int i = 0; i < 100; i++) {
	    if (svc.tcpServer != null && tcp.getport(InetAddress.getLocalHost()) == svc.tcpServer.getPort())
		return svc;
	    Thread.sleep(50);
	}
	throw new AssertionError("not registered");
    }
} // AddSvc
