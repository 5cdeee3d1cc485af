package zalraria.ORPC;

/**
 * Implemented by every value that is coded in XDR.
 */
public interface XDT {
    /**
     * Encodes this value into x, or decodes it from x, according to
     * x.xdr_op.
     * @exception XDRError If an error occurs in coding.
     */
    void xdr(XDR x)
	throws XDRError;

    /**
     * Returns a new array of this type with the given size.
     */
    XDT[] getArray(int size);

    /**
     * Returns a new value of this type, to be decoded into.
     */
    XDT Clone();
} // XDT
