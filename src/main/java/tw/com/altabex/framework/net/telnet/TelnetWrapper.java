package tw.com.altabex.framework.net.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.telnet.TelnetClient;

import tw.com.altabex.server.service.util.Property;

/**
 * A telnet session with a device's console, on commons-net: connect, log in, send command lines
 * and read what each answers up to the next prompt.
 *
 * The port is the setting telnet.port (23 when not set). The console asks "login:" and
 * "Password:", then prompts with the device type and "#", e.g. "V3600#". Replies are read as
 * ISO-8859-1 text.
 */
public class TelnetWrapper {
	public static final int DEFAULT_PORT = 23;
	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 30000;

	private TelnetClient telnet;
	private InputStream in;
	private OutputStream out;
	private String prompt;

	public void connect(String host) throws IOException {
		// A second connect drops the earlier session first.
		disconnect();
		String port = Property.getProperty("telnet.port");
		telnet = new TelnetClient();
		// With no reader thread, readUntil reads the socket stream itself, in the caller's thread.
		telnet.setReaderThread(false);
		telnet.setConnectTimeout(CONNECT_TIMEOUT);
		// A telnet.port that is not a number throws NumberFormatException here.
		telnet.connect(host, port == null || port.trim().equals("") ? DEFAULT_PORT : Integer.parseInt(port.trim()));
		// This needs the open socket, so it comes after connect. A device silent for 30 s makes
		// read throw SocketTimeoutException, an IOException.
		telnet.setSoTimeout(READ_TIMEOUT);
		in = telnet.getInputStream();
		out = telnet.getOutputStream();
	}

	/**
	 * Answers the login and password prompts and waits for the shell prompt of the device type.
	 * Throws when the device turns the login down or goes silent.
	 */
	public void login(String deviceType, String user, String password) throws IOException {
		// The shell prompt, e.g. "V3600#", marks the end of every later reply.
		prompt = deviceType + "#";
		readUntil("login:");
		write(user);
		readUntil("Password:");
		write(password);
		String reply = readUntil(prompt);
		// This catches a device that refuses the login but still shows the prompt. A device that
		// closes instead makes readUntil throw.
		if (reply.indexOf("incorrect") >= 0)
			throw new IOException("Login incorrect");
	}

	/**
	 * Sends one command line and returns the reply up to the next prompt, trimmed, lines ending
	 * in "\n"; null when the session fails (closed, silent or not logged in).
	 */
	public String send(String command) {
		// Without a login, or after disconnect, nothing is sent.
		if (prompt == null || out == null)
			return null;
		try {
			write(command);
			return readUntil(prompt).replace("\r\n", "\n").trim();
		} catch (IOException ex) {
			return null;
		}
	}

	/** Closes the session; nothing happens when there is none. */
	public void disconnect() throws IOException {
		TelnetClient client = telnet;
		// The fields are cleared first, so a disconnect that throws still leaves no session
		// behind.
		telnet = null;
		in = null;
		out = null;
		if (client != null && client.isConnected())
			client.disconnect();
	}

	private void write(String line) throws IOException {
		// Lines end in CRLF, and ISO-8859-1 writes one byte per character.
		out.write((line + "\r\n").getBytes("ISO-8859-1"));
		out.flush();
	}

	/**
	 * Reads up to and including the marker and returns what came before it. When the session
	 * closes first, throws with the last text read, e.g. the device's "Login incorrect".
	 */
	private String readUntil(String marker) throws IOException {
		StringBuffer buf = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			buf.append((char) c);
			// Only the tail is compared after each character, so the marker is found however the
			// reads split it.
			if (buf.length() >= marker.length() && buf.substring(buf.length() - marker.length()).equals(marker))
				return buf.substring(0, buf.length() - marker.length());
		}
		String text = buf.toString().trim();
		throw new IOException(text.length() > 0 ? text : "Connection closed");
	}
}
