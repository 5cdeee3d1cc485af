/*
 * A plain holder with no coding of its own; the tests read the same two ints straight from the
 * reply body.
 */
package zalraria.ORPC;

/**
 * The header of the reply to an RPC call tunnelled through HTTP: the
 * xid and the RPC status. The results follow it when the status is 0.
 */
public class dRz {
    /** The xid */
    public int cGz;
    public int rpc_stat;
} // dRz
