package tw.com.altabex.server.service.tftp.server;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.io.FromNetASCIIOutputStream;
import org.apache.commons.net.io.ToNetASCIIInputStream;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPRequestPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;

import tw.com.altabex.server.service.tftp.common.VirtualFile;
import tw.com.altabex.server.service.tftp.common.VirtualFileSystem;

/**
 * A TFTP server (RFC 1350, octet and netascii modes) on the commons-net TFTP packets. One thread
 * takes the read and write requests on the port; each transfer then runs in a pool of poolSize
 * threads on a socket of its own, resending its last packet when the client is silent for
 * TIMEOUT ms, at most RETRIES times. Files come from and go to the VirtualFileSystem; the
 * EventListener hears of each transfer's end.
 */
public class TFTPServer implements Runnable {
	/**
	 * Per-transfer receive timeout in ms; one exchange gives up after the sixth timeout, about 12
	 * s of silence.
	 */
	public static final int TIMEOUT = 2000;
	public static final int RETRIES = 5;
	/**
	 * A data block shorter than this ends a transfer.
	 */
	private static final int BLOCK = TFTPDataPacket.MAX_DATA_LENGTH;

	private VirtualFileSystem vfs;
	private EventListener listener;
	private int poolSize = 1;
	private int port = TFTP.DEFAULT_PORT;
	private String address;
	private TFTP tftp;
	private ExecutorService pool;

	public TFTPServer(VirtualFileSystem vfs, EventListener listener) {
		this.vfs = vfs;
		this.listener = listener;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** The address to listen on; null or empty: every interface. */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * A non-null tftp means running, so a second start does nothing.
	 */
	public synchronized void start() throws IOException {
		if (tftp != null)
			return;
		TFTP socket = new TFTP();
		socket.open(port, bindAddress());
		// The request socket waits without limit; run() only leaves once stop() closes it.
		socket.setSoTimeout(0);
		// Set only after open succeeds, so a failed start leaves the server stopped and start can
		// be tried again.
		tftp = socket;
		pool = Executors.newFixedThreadPool(Math.max(1, poolSize));
		Thread thread = new Thread(this, "TFTPServer " + port);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (tftp == null)
			return;
		// Closing the socket makes receive() throw and ends run(); shutdownNow does not wait for
		// running transfers.
		tftp.close();
		tftp = null;
		pool.shutdownNow();
	}

	private InetAddress bindAddress() throws IOException {
		return address == null || address.equals("") ? null : InetAddress.getByName(address);
	}

	/** Takes requests until the socket is closed. */
	public void run() {
		// Kept locally because stop() sets the field to null while this loop still tests the
		// socket.
		TFTP socket = tftp;
		while (socket.isOpen()) {
			try {
				final TFTPPacket packet = socket.receive();
				// Packets of other types on the request port are dropped.
				if (packet instanceof TFTPReadRequestPacket || packet instanceof TFTPWriteRequestPacket) {
					pool.execute(new Runnable() {
						public void run() {
							transfer((TFTPRequestPacket) packet);
						}
					});
				}
			} catch (TFTPPacketException ex) {
			} catch (IOException ex) {
				// closed by stop()
			} catch (RuntimeException ex) {
				// stop() shut the pool down under a request
			}
		}
	}

	void transfer(TFTPRequestPacket request) {
		boolean download = request instanceof TFTPReadRequestPacket;
		boolean done = false;
		// Each transfer gets its own socket on a free port; that port is the transfer id the
		// client answers to.
		TFTP peer = new TFTP();
		try {
			peer.setDefaultTimeout(TIMEOUT);
			peer.open(0, bindAddress());
			done = download ? download(peer, request) : upload(peer, request);
		} catch (IOException ex) {
			done = false;
		} finally {
			peer.close();
		}
		if (download)
			listener.onAfterDownload(request.getAddress(), request.getPort(), request.getFilename(), done);
		else
			listener.onAfterUpload(request.getAddress(), request.getPort(), request.getFilename(), done);
	}

	private boolean download(TFTP peer, TFTPRequestPacket request) throws IOException {
		InputStream in;
		try {
			in = vfs.getInputStream(new VirtualFile(request.getFilename()));
		} catch (FileNotFoundException ex) {
			peer.send(new TFTPErrorPacket(request.getAddress(), request.getPort(), TFTPErrorPacket.FILE_NOT_FOUND, ex.getMessage()));
			return false;
		}
		// With netascii, block sizes and counts apply to the converted bytes.
		if (request.getMode() == TFTP.NETASCII_MODE)
			in = new ToNetASCIIInputStream(in);
		try {
			byte[] data = new byte[BLOCK];
			int block = 0;
			int length;
			do {
				length = 0;
				int n;
				// read may return fewer bytes than asked, so fill the block until it is full or
				// the stream ends.
				while (length < BLOCK && (n = in.read(data, length, BLOCK - length)) > 0)
					length += n;
				// Block numbers start at 1 and wrap from 65535 to 0.
				block = (block + 1) & 0xffff;
				TFTPDataPacket packet = new TFTPDataPacket(request.getAddress(), request.getPort(), block, data, 0, length);
				if (exchange(peer, packet, TFTPPacket.ACKNOWLEDGEMENT, block) == null)
					return false;
			} while (length == BLOCK);
			return true;
		} finally {
			in.close();
		}
	}

	private boolean upload(TFTP peer, TFTPRequestPacket request) throws IOException {
		OutputStream out;
		try {
			out = vfs.getOutputStream(new VirtualFile(request.getFilename()));
		} catch (FileNotFoundException ex) {
			peer.send(new TFTPErrorPacket(request.getAddress(), request.getPort(), TFTPErrorPacket.ACCESS_VIOLATION, ex.getMessage()));
			return false;
		}
		if (request.getMode() == TFTP.NETASCII_MODE)
			out = new FromNetASCIIOutputStream(out);
		try {
			// Acking block 0 accepts the write request.
			TFTPPacket ack = new TFTPAckPacket(request.getAddress(), request.getPort(), 0);
			int block = 1;
			while (true) {
				TFTPDataPacket data = (TFTPDataPacket) exchange(peer, ack, TFTPPacket.DATA, block);
				if (data == null)
					return false;
				out.write(data.getData(), data.getDataOffset(), data.getDataLength());
				ack = new TFTPAckPacket(request.getAddress(), request.getPort(), block);
				// A short block is the last one: its ack is sent once, without waiting for an
				// answer.
				if (data.getDataLength() < BLOCK) {
					peer.send(ack);
					return true;
				}
				block = (block + 1) & 0xffff;
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Sends the packet and returns the client's answer of the type and block number awaited;
	 * null when the client reports an error or stays silent. Packets of other hosts get an
	 * "unknown transfer id" error; a repeated data block means the last ack was lost, so it is
	 * sent again.
	 */
	private TFTPPacket exchange(TFTP peer, TFTPPacket packet, int type, int block) throws IOException {
		int timeouts = 0;
		peer.send(packet);
		while (true) {
			TFTPPacket answer;
			try {
				answer = peer.receive();
			} catch (InterruptedIOException ex) {
				// Timeouts count across the whole exchange; stray or malformed packets do not
				// reset the count.
				if (++timeouts > RETRIES)
					return null;
				peer.send(packet);
				continue;
			} catch (TFTPPacketException ex) {
				continue;
			}
			// A packet from another address or port gets an error but does not end this transfer.
			if (!answer.getAddress().equals(packet.getAddress()) || answer.getPort() != packet.getPort()) {
				peer.send(new TFTPErrorPacket(answer.getAddress(), answer.getPort(), TFTPErrorPacket.UNKNOWN_TID, "Unknown transfer id"));
				continue;
			}
			if (answer.getType() == TFTPPacket.ERROR)
				return null;
			int number = answer instanceof TFTPDataPacket ? ((TFTPDataPacket) answer).getBlockNumber()
					: answer instanceof TFTPAckPacket ? ((TFTPAckPacket) answer).getBlockNumber() : -1;
			if (answer.getType() == type && number == block)
				return answer;
			// An old ack during a download is ignored, not answered with a resend.
			if (type == TFTPPacket.DATA && answer.getType() == TFTPPacket.DATA)
				peer.send(packet);
		}
	}
}
