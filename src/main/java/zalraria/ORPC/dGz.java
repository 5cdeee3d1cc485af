/*
 * Serves one request per run(). It reads a datagram, decodes the call through the UDPServer into a
 * fresh buffer, and sends the encoded reply back to the sender's address and port.
 */
package zalraria.ORPC;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

/**
 * Handles one RPC call received in a datagram and sends the reply to
 * its sender.
 */
class dGz {
    DatagramSocket socket;
    UDPServer server;

    dGz(DatagramSocket socket, UDPServer server)
    {
	this.socket = socket;
	this.server = server;
    } // constructor

    /**
     * Receives one datagram, handles the call and sends the reply.
     */
    public void run()
	throws IOException, XDRError
    {
	DatagramPacket p = new DatagramPacket(new byte[65535], 65535);
	dUz xdri = new dUz();
	dUz xdro = new dUz();

	// Blocks until a datagram arrives; an XDRError from handle propagates and no reply is sent.
	socket.receive(p);
	xdri.create_decode(Arrays.copyOf(p.getData(), p.getLength()));
	xdro.create_encode();
	server.handle(xdri, xdro, p.getAddress());
	byte[] rep = xdro.getBytes();
	socket.send(new DatagramPacket(rep, rep.length, p.getSocketAddress()));
    } // run
} // dGz
