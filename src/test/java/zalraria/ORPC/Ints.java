package zalraria.ORPC;

/**
 * Test value: a fixed number of ints.
 */
class Ints implements XDT {
    int[] v;

    Ints(int... v) {
	this.v = v;
    }

    public void xdr(XDR x) throws XDRError {
	x.xdr_int_vec(v);
    }

    public XDT[] getArray(int size) {
	return new Ints[size];
    }

    public XDT Clone() {
	return new Ints(new int[v.length]);
    }
} // Ints
