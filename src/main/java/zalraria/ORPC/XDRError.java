/*
 * Carries a message for a value that could not be put into or read out of XDR.
 */
package zalraria.ORPC;

/**
 * Thrown when a value cannot be encoded to or decoded from XDR.
 */
public class XDRError extends Exception {
    /**
     * @param msg What went wrong.
     */
    public XDRError(String msg) {
	super(msg);
    } // constructor
} // XDRError
