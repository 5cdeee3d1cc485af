/*
 * Listens for RPC calls over TCP on behalf of one Svc. A constructor either opens a ServerSocket
 * on the given port or takes one passed in, records the actual local port and sets the protocol to
 * 6. run then accepts connections forever and hands each socket, together with this server, to a
 * dKz run in a new thread, so the accept loop does not wait on any single caller.
 */
package zalraria.ORPC;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

/**
 * This class represents a RPC server listening to a certain TCP port number.
 * In order to have the server start listening to requests for service, you
 * should call run() in a separate thread. Each accepted connection is
 * handled in a new thread.
 * <p>
 * If you specify port 0 when calling the constructor, ServerSocket will
 * give you a free port number, which you can read with getPort().
 */
public class TCPServer extends Server {
    /** Server socket listener */
    ServerSocket socket;
    
    
    /**
     * This constructor uses the port to open a server socket and listen to
     * incoming connections. Pass 0 for port so that ServerSocket will give you 
     * a free port number. You can retrieve this value by calling getPort().
     * @param port The port that this server will be running
     * @exception rpc_err If the local host or the server socket cannot be
     * obtained (status 12).
     */
    public TCPServer(int port, Svc svc) 
	throws rpc_err
    {
	/**
	 * First get information on the local host.
	 */
	try {
	    // The local host is resolved first and stored in localAddress; failure is reported as
	    // status 12.
	    localAddress = InetAddress.getLocalHost();
	} catch(UnknownHostException e) {
	    throw(new rpc_err(12, e));
	}
	/**
	 * If you specify 0 as port to the ServerSocket constructor, the socket
	 * will automatically find a valid port number for you.
	 */
	try {
	    this.socket = new ServerSocket(port);
	    // getLocalPort returns the port actually bound, so with port 0 the chosen port, for
	    // instance 40123, is what register sends to the portmap.
	    this.port = this.socket.getLocalPort();
	} catch(IOException e) {
	    throw(new rpc_err(12, e));
	}
	this.svc = svc;
	proto = 6;
    } // constructor

    /**
     * This constructor differs from others that it will not create a new
     * ServerSocket. It will start listening on the given ServerSocket.
     * @param ssocket The server socket to listen on.
     * @exception rpc_err If the local host cannot be obtained or the socket
     * cannot be used (status 12), or if ssocket is null (status 4).
     */
    public TCPServer(ServerSocket ssocket, Svc svc) 
	throws rpc_err
    {
	/**
	 * First get information on the local host.
	 */
	try {
	    localAddress = InetAddress.getLocalHost();
	} catch(UnknownHostException e) {
	    throw(new rpc_err(12, e));
	}
	// Checked before use, so a null socket fails with status 4 rather than inside getLocalPort.
	if (ssocket == null) {
	    throw(new rpc_err(4, null));
	}
	try {
	    this.socket = ssocket;
	    // For a socket that is not yet bound, getLocalPort gives -1, which then becomes the port.
	    this.port = this.socket.getLocalPort();
	} catch(Exception e) {
	    throw(new rpc_err(12, e));
	}
	this.svc = svc;
	proto = 6;
    } // constructor

    /**
     * This method simply keeps listening to new incoming connections. And
     * for each new connection that it gets, it starts a dKz in a new thread
     * to handle the call while it goes back to get the next one.
     */
    public void run() 
    {
	while(true) {
	    try {
		// Exceptions from accept or from starting the thread are printed and the loop goes on, so
		// one failed connection does not stop the listener.
		new Thread(new dKz(socket.accept(), this)).start();
	    } catch(Exception e) {
		if (rpc_err.debug)
		    e.printStackTrace();
		System.out.println(e.toString());
	    }
	} // while true
    } // run
} // end of TCPServer
