/*
 * Listens for RPC calls over UDP on behalf of one Svc. The constructor binds a DatagramSocket,
 * records the bound port and sets the protocol to 17. run then handles datagrams one after another
 * in the calling thread through dGz, so a slow call delays those queued behind it.
 */
package zalraria.ORPC;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class behaves just like a TCPServer but is listening to a certain
 * UDP port number. In order to have the server start listening to requests
 * for service, you should call run() in a separate thread.
 * <p>
 * If you specify port 0 when calling the constructor, DatagramSocket will
 * give you a free port number, which you can read with getPort().
 */
public class UDPServer extends Server {
    DatagramSocket socket;
    
    /**
     * Create the UDPServer listening on specified port number. This will collect
     * network info first, then create a UDP datagram socket. If the port number
     * is 0, the system will find an open port for you.
     * @param port The port number that this server will be listening to.
     * @exception rpc_err If it failed to construct the datagram socket, an
     * exception will be thrown.
     * @see TCPServer
     */
    public UDPServer(int port, Svc svc) 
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
	/**
	 * If you specify 0 as port to the DatagramSocket constructor, the socket
	 * will automatically find a valid port number for you.
	 */
	try {
	    socket = new DatagramSocket(port);
	    // The bound port is stored so that register announces it even when 0 was requested.
	    this.port = socket.getLocalPort();
	} catch(IOException e) {
	    throw(new rpc_err(12, e));
	}
	this.svc = svc;
	proto = 17;
    } // contructor

    /**
     * This method handles incoming datagrams one at a time, each with a dGz
     * run in the calling thread.
     */
    public void run() 
    {
	while(true) {
	    try {
		// A new dGz is built on every pass of the loop and run directly, not in a thread.
		new dGz(socket, this).run();
	    } catch(Exception e) {
		// Exceptions are printed only in debug mode and otherwise dropped, so the loop keeps
		// serving.
		if (rpc_err.debug)
		    e.printStackTrace();
	    }
	}
    } // run
} // end of UDPServer
