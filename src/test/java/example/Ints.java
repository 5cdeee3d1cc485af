/*
 * Codes a fixed-length int vector whose length comes from v, so the receiver must size its
 * template to match.
 */
package example;

import zalraria.ORPC.XDR;
import zalraria.ORPC.XDRError;
import zalraria.ORPC.XDT;

/**
 * A fixed number of ints: the arguments and results of the example.
 */
public class Ints implements XDT {
    public int[] v;

    public Ints(int... v) {
	this.v = v;
    }

    public void xdr(XDR x) throws XDRError {
	x.xdr_int_vec(v);
    }

    public XDT[] getArray(int size) {
	return new Ints[size];
    }

    public XDT Clone() {
	// Same length, all zeros, for decoding into.
	return new Ints(new int[v.length]);
    }
} // Ints
