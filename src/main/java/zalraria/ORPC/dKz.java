/*
 * Serves one TCP connection on its own thread and also holds the record-marking read and write
 * that ClientGeneric uses. run() reads a record, lets the TCPServer handle it into a fresh output
 * buffer and writes the reply as one record. It loops until an IOException ends it, and the socket
 * is closed in every case.
 */
package zalraria.ORPC;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Handles the RPC calls of one TCP connection, each call and reply a
 * record, until the peer closes the connection or it stays idle for the
 * keep-alive time of the Svc.
 */
class dKz implements Runnable {
    Socket socket;
    TCPServer server;

    dKz(Socket socket, TCPServer server)
    {
	this.socket = socket;
	this.server = server;
    } // constructor

    public void run()
    {
	try {
	    // The Svc keep-alive time is the read timeout, in milliseconds. A connection with no call
	    // for that long throws SocketTimeoutException, which ends the loop and closes it.
	    socket.setSoTimeout(server.getSvc().getKeepAliveTime());
	    InputStream in = socket.getInputStream();
	    OutputStream out = socket.getOutputStream();
	    while (true) {
		dUz xdri = new dUz();
		dUz xdro = new dUz();
		xdri.create_decode(readRecord(in));
		xdro.create_encode();
		try {
		    server.handle(xdri, xdro, socket.getInetAddress());
		} catch(XDRError e) {
		    if (rpc_err.debug)
			e.printStackTrace();
		    // A call that fails to decode gets no reply, but the connection stays open for the
		    // next record.
		    continue;
		}
		writeRecord(out, xdro.getBytes());
	    }
	} catch(IOException e) {
	    /** Closed by the peer, or idle for too long */
	    if (rpc_err.debug)
		e.printStackTrace();
	} finally {
	    try {
		socket.close();
	    } catch(IOException e) {
	    }
	}
    } // run

    /**
     * Reads one record: fragments, each behind a 4-byte header whose high
     * bit marks the last one and whose other bits give its length.
     * @exception IOException If the stream ends or fails.
     */
    static byte[] readRecord(InputStream in)
	throws IOException
    {
	DataInputStream din = new DataInputStream(in);
	ByteArrayOutputStream rec = new ByteArrayOutputStream();
	int head;
	do {
	    head = din.readInt();
	    // Masking drops the last-fragment bit: a header of 0x80000008 is a last fragment of 8
	    // bytes.
	    byte[] frag = new byte[head & 0x7fffffff];
	    din.readFully(frag);
	    rec.write(frag, 0, frag.length);
	} while (head >= 0);
	return rec.toByteArray();
    } // readRecord

    /**
     * Writes rec as one record of one fragment.
     */
    static void writeRecord(OutputStream out, byte[] rec)
	throws IOException
    {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	// The header is the length with the last-fragment bit set; header and body are buffered so
	// they reach out in one write.
	buf.write(XDR.intToBytes(rec.length | 0x80000000));
	buf.write(rec);
	buf.writeTo(out);
	out.flush();
    } // writeRecord
} // dKz
