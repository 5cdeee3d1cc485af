/*
 * Base class for an RPC program. It holds the program and version numbers, the TCP and UDP
 * listeners built for it, and the hooks those listeners call for each message. A subclass supplies
 * proc_call and may override auth and getAsyncReply; Server.handle calls auth first, then
 * proc_call, then getAsyncReply when proc_call returns null. The transport helpers depend on
 * order: svc_create builds a listener and stores it in tcpServer or udpServer. svc_reg and
 * svc_unreg then act on whichever listener is stored, and svc_run or run starts them.
 */
package zalraria.ORPC;

import java.net.InetAddress;

/**
 * This represents a Svc that you can listen
 * to and respond to RPC messages.
 */
public abstract class Svc {

    /** The rpc program number */
    public int prog;
    /** The version number of the program */
    public int vers;

    /** An instance of the TCP server side listener */
    TCPServer tcpServer = null;
    /** An instance of the UDP server */
    UDPServer udpServer = null;
    OpaAuth opaAuth;

    /** In millis */
    int tcp_keepalive_millis = 3600 * 1000;

    /** Svc reference as TCP */
    public static final int TCPSVC = 0;
    /** Svc reference as UDP */
    public static final int UDPSVC = 1;
    
    /**
     * Constructor with program and version numbers
     */
    public Svc(int prog, int vers) {
	this.prog = prog;
	this.vers = vers;
    } // end of constructor

    /**
     * Override this method to perform authentication. The default
     * implementation always returns a new OpaAuth.
     * 
     * @param proc
     *            The procedure number 
     * @param cred
     *            The credential
     * @param verf
     *            The verifier used to authenticate cred
     * @param addr
     *            The address of the caller 
     * @return The verifier indicating that the caller is valid
     * @exception rpc_err
     *                Never thrown by the default implementation.
     */
    public
    OpaAuth auth(int proc, OpaAuth cred, OpaAuth verf, InetAddress addr)
	throws rpc_err
    {
	return new OpaAuth();
    } // auth

    /**
     * Returns the TCP keep-alive time in milliseconds, or one hour if
     * the configured value is not positive.
     */
    public 
    int getKeepAliveTime() 
    {
	// Zero or negative values from setKeepAliveTime fall back to 3600000, so a setting of -5 still
	// yields one hour.
	return tcp_keepalive_millis > 0 ? tcp_keepalive_millis : 3600 * 1000;
    } // getKeepAliveTime
    
	/**
     * Returns the reply for the given xid; the default returns null.
     */
    public XDT getAsyncReply(int xid)
    {
	return null;
    } // getAsyncReply
    
    /**
     * You must override this method and implement it. It returns the
     * object that will be used to encode the return parameters sent to the
     * caller.
     * 
     * @param proc
     *            The procedure number.
     * @param args
     *            The incoming parameters that can be decoded through this
     *            XDR interface.
     * @return an XDT object containing the return parameters.
     * @exception XDRError
     *                If an error occurs in decoding, throw this
     */
    public abstract
    XDT proc_call(int proc, XDR args)
	throws XDRError;
        
    /**
     * Creates a TCP and a UDP server on system-chosen ports, registers them
     * with the portmap, starts the TCP server in its own thread and runs the
     * UDP server in the calling thread.
     */
    public void run()
	throws rpc_err
    {
	/** We create the two services */
	svc_create(0, TCPSVC);
	// Both listeners exist before registration, so svc_reg finds each one.
	svc_create(0, UDPSVC);
	/** Remove any earlier registration for this prog and vers */
	svc_unreg();
	// A failed registration is only printed; the listeners still start on their bound ports.
	if (svc_reg(TCPSVC))
	    System.out.println("Registered TCP transport.");
	else
	    System.out.println("Fail to register TCP transport.");

	// After registration the TCP listener gets its own thread, and the UDP loop, which never ends,
	// takes over the calling thread, so run does not return normally.
	if (svc_reg(UDPSVC))
	    System.out.println("Registered UDP transport.");
	else
	    System.out.println("Fail to register UDP transport.");

	/** And start running the TCP server as thread */
	if (tcpServer != null)
	    new Thread(tcpServer).start();
	/** Run the UDP server in this thread */
	udpServer.run();
    } // run

 
    /**
     * Set the keep alive milliseconds
     */
    public
    void setKeepAliveTime(int millis)
    {
	// No check here; getKeepAliveTime applies the fallback for values that are not positive.
	tcp_keepalive_millis = millis;
    } // setKeepAliveTime

    /**
     * Use this method to create the server instance. Port 0 lets the system
     * choose a free port.
     * <p>
     * Calling this method will not automatically register this server with the
     * portmap.
     * @param port
     *            The port that this server should be listening to
     * @param proto
     *            TCPSVC or UDPSVC
     * @return The server object that you can use with register(), unregister() and
     *         run(), or null for an unknown proto.
     * @exception rpc_err
     */
    Server svc_create(int port, int proto)
	throws rpc_err
    {
	switch(proto) {
	case TCPSVC:
	    // Each call replaces the stored listener for that transport, so a second TCP svc_create
	    // drops the reference to the first.
	    tcpServer = new TCPServer(port, this);
	    return tcpServer;
	case UDPSVC:
	    udpServer = new UDPServer(port, this);
	    return udpServer;
	}
	return null;
    } // svc_create

    /**
     * This method registers a certain RPC Svc with the portmap.
     * 
     * @param xprttype
     *            Is an integer indication of the transport layer that you want to
     *            send out the registration. Use Svc.TCPSVC or Svc.UDPSVC 
     *            depending on the actual transport layer.
     * @return true if successful
     * @exception rpc_err
     *                if the are network problems, retrieving info
     */
    boolean svc_reg(int xprttype)
    throws rpc_err
    {
	switch(xprttype) {
	case TCPSVC:
	    if (tcpServer != null)
		return tcpServer.register();
	    // break keeps the TCP case from falling through into the UDP case when no TCP listener
	    // exists.
	    break;
	case UDPSVC:
	    if (udpServer != null)
		return udpServer.register();
	}
	return false;
    } // svc_reg

    /**
     * This method starts each created server in its own thread and returns.
     * @exception rpc_err
     */
    public 
    void svc_run() 
    throws rpc_err 
    {
	// Each listener loops forever, so each one gets its own thread and this method returns at
	// once.
	if (tcpServer != null) 
	    new Thread(tcpServer).start();
	if (udpServer != null) 
	    new Thread(udpServer).start();
    } // svc_run

    /**
     * This unregisters from the portmap.
     */
    boolean svc_unreg() 
    throws rpc_err
    {
	// Only one listener's unregister is called, TCP first, and that call passes prog and vers with
	// protocol and port 0.
	if (tcpServer != null) {
	    return tcpServer.unregister();
	} else if (udpServer != null) {
	    return udpServer.unregister();
	}
	return false;
    } // svc_unreg
} // Svc
