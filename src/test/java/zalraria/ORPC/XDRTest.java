/*
 * Checks the XDR coders: a round trip of every kind through dUz, output from XDRIOStream that
 * matches it, refusal of oversize and short data, and the average that Watch prints.
 */
package zalraria.ORPC;

import static org.junit.Assert.*;

import example.Ints;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class XDRTest {
    @Test
    public void roundTripsEveryKind() throws Exception {
	dUz x = new dUz();
	x.create_encode();
	x.enc_int(-5);
	x.enc_long(1L << 40);
	x.enc_short((short)-3);
	x.enc_byte((byte)-7);
	x.enc_char('z');
	x.enc_boolean(true);
	x.enc_float(1.5f);
	x.enc_double(-2.25);
	x.enc_String("abcd\u00e9");
	x.enc_bytes(new byte[] {1, 2, 3});
	x.enc_int_array(new int[] {4, 5});
	x.enc_ref(null);
	x.enc_ref(new Ints(9));
	x.enc_array(new XDT[] {new Ints(1, 2), new Ints(3, 4)});
	// The expected total is 104 bytes: 4 per int-sized scalar, 8 for the long and the double, 4
	// for the null reference and 8 for the set one, and 4 for the array count plus 8 per Ints.
	byte[] bytes = x.getBytes();
	// "abcd\u00e9" and {1,2,3} are padded to 8 and 4 bytes behind their lengths
	assertEquals(4 + 8 + 4 * 5 + 8 + 12 + 8 + 12 + 4 + 8 + 4 + 16, bytes.length);

	ByteArrayOutputStream out = new ByteArrayOutputStream();
	XDRIOStream s = new XDRIOStream(out);
	s.enc_int(-5);
	s.enc_long(1L << 40);
	// XDRIOStream must produce the same first 12 bytes as dUz for the int and the long.
	assertArrayEquals(java.util.Arrays.copyOf(bytes, 12), out.toByteArray());

	x.create_decode(bytes);
	assertEquals(-5, x.dec_int());
	assertEquals(1L << 40, x.dec_long());
	assertEquals(-3, x.dec_short());
	assertEquals(-7, x.dec_byte());
	assertEquals('z', x.dec_char());
	assertTrue(x.dec_boolean());
	assertEquals(1.5f, x.dec_float(), 0);
	assertEquals(-2.25, x.dec_double(), 0);
	assertEquals("abcd\u00e9", x.dec_String());
	assertArrayEquals(new byte[] {1, 2, 3}, x.dec_bytes());
	assertArrayEquals(new int[] {4, 5}, x.dec_int_array());
	assertNull(x.dec_ref(new Ints(0)));
	assertEquals(9, ((Ints)x.dec_ref(new Ints(0))).v[0]);
	XDT[] vec = x.dec_array(new Ints(0, 0));
	assertEquals(2, vec.length);
	assertArrayEquals(new int[] {3, 4}, ((Ints)vec[1]).v);
	// Every byte must be used, which shows the decoders read exactly what was written.
	assertEquals(0, x.left());
    }

    @Test
    public void refusesOversizeAndShortInput() throws Exception {
	dUz x = new dUz();
	x.create_encode();
	try {
	    // A 5-byte array over a 4-byte limit must fail on encode.
	    x.enc_bytes(new byte[5], 4);
	    fail();
	} catch(XDRError e) {
	}
	x.enc_bytes(new byte[5]);
	x.create_decode(x.getBytes());
	try {
	    // The same limit holds on decode.
	    x.dec_bytes(4);
	    fail();
	} catch(XDRError e) {
	}
	// A length of 9 with only 2 bytes after it must fail rather than read past the end.
	x.create_decode(new byte[] {0, 0, 0, 9, 1, 2});
	try {
	    x.dec_bytes();
	    fail();
	} catch(XDRError e) {
	}
	// An all-ones count must be refused as well.
	x.create_decode(new byte[] {-1, -1, -1, -1});
	try {
	    x.dec_int_array();
	    fail();
	} catch(XDRError e) {
	}
    }

    @Test
    public void watchPrintsAverage() throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream old = System.out;
	Watch w = new Watch("calls");
	w.start();
	Thread.sleep(20);
	w.stop();
	// The second interval is near 0 ms, so after the 20 ms sleep the average of the two is at
	// least 10 ms.
	w.start();
	w.stop();
	// System.out is redirected only around print and restored in finally, so a failure can't leave
	// it captured.
	System.setOut(new PrintStream(out, true));
	try {
	    w.print();
	} finally {
	    System.setOut(old);
	}
	String line = out.toString().trim();
	assertTrue(line, line.startsWith("calls avg: ") && line.endsWith("ms"));
	// Index 11 skips "calls avg: " and the last two chars drop "ms".
	float avg = Float.parseFloat(line.substring(11, line.length() - 2));
	assertTrue(line, avg >= 10 && avg < 1000);
    }
} // XDRTest
