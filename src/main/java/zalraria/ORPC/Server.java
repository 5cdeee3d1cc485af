package zalraria.ORPC;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class implements the generic RPC Server side code.
 */
public abstract class Server implements Runnable {
    /** Port that the server is listening to */
    int port;
    int proto;

    InetAddress localAddress;
    Svc svc;

    
    /**
     * Get the port number which the server is listening to.
     */
    public int getPort() 
    {
 	return port;
    } // getPort
 
    /**
     * Get the prog number which this server accept
     */
    public int getProg() 
    {
	return svc.prog;
    } // getProg
    
    Svc getSvc() 
    { 
	return svc; 
    } // getSvc
    
    /**
     * Get the version number that this server is running
     */
    public int getVers() 
 	{
	return svc.vers;
    } // getVers

    /**
     * Return true if this server instance is for TCP, meaning port is 
     * a TCP port number.
     */
    public boolean isTCP() 
    {
	return proto == 6;
    } // isTCP
    
    /**
     * Use this method to register to the local portmap.
     */
    public boolean register() 
    throws rpc_err
    {
 	Pmap reg = new Pmap(this.svc.prog, this.svc.vers, this.proto, port);
 	try {
 	    return reg.set(InetAddress.getLocalHost());
 	} catch(UnknownHostException e) {
 	}
 	return false;
    } // register
 
 
    /**
     * Implement this in sub-classes. This is basically a listener.
     */
    public abstract void run(); 
    
    /**
     * This method will unregister all entries for the same prog and vers parameters.
     */
    public boolean unregister() 
    throws rpc_err
    {
	Pmap unreg = new Pmap(svc.prog, svc.vers, 0, 0);
	try {
	    return unreg.unset(InetAddress.getLocalHost());
	} catch(UnknownHostException e) {
	}

 	return false;
     } // unregister
} // Server
