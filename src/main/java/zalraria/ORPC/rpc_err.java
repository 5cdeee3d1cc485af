/*
 * Reports an RPC failure as a numeric status. ClientGeneric turns every failure of a call into
 * one, with the underlying exception as the cause.
 */
package zalraria.ORPC;

/**
 * Thrown when an RPC call or a server operation fails. The status is
 * the RPC client status code: 0 success, 1 can't encode arguments,
 * 2 can't decode results, 3 can't send, 4 can't receive, 5 timed out,
 * 6 RPC version mismatch, 7 authentication error, 8 program unavailable,
 * 9 program version mismatch, 10 procedure unavailable, 11 can't decode
 * arguments, 12 system error, 13 unknown host, 14 portmap failure,
 * 15 program not registered, 16 failed.
 */
public class rpc_err extends Exception {
    /** Set it to have the servers print the stack traces of their errors */
    public static boolean debug = false;

    /** The RPC client status code */
    public int status;

    /**
     * @param status The RPC client status code.
     * @param cause The exception behind this error, may be null.
     */
    public rpc_err(int status, Exception cause) {
	// The message carries only the number, e.g. "RPC error 15" for an unregistered program; the
	// cause holds the detail.
	super("RPC error " + status, cause);
	this.status = status;
    } // constructor
} // rpc_err
