// Stand-in for the file transfer client of a managed DSL device: sends and fetches files on the
// server's TFTP server (commons-net TFTPClient, octet mode) or FTP server (commons-net FTPClient,
// passive, binary), from the device's own address.
package stubs.device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.tftp.TFTPClient;

/**
 * The transfer is named as the console command gives it:
 * {verb, "tftp", server, port, file} or {verb, "ftp", server, port, user, password, file}.
 */
class DeviceFiles {
    static final int TIMEOUT = 5000;

    static void put(InetAddress local, String[] w, byte[] data) throws IOException {
        if (w[1].equals("tftp")) {
            TFTPClient tftp = open(local);
            try {
                tftp.sendFile(w[4], TFTPClient.BINARY_MODE, new ByteArrayInputStream(data), w[2], port(w));
            } finally {
                tftp.close();
            }
        } else {
            FTPClient ftp = login(local, w);
            try {
                if (!ftp.storeFile(w[6], new ByteArrayInputStream(data))) {
                    throw new IOException(ftp.getReplyString().trim());
                }
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
        }
    }

    static byte[] get(InetAddress local, String[] w) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (w[1].equals("tftp")) {
            TFTPClient tftp = open(local);
            try {
                tftp.receiveFile(w[4], TFTPClient.BINARY_MODE, data, w[2], port(w));
            } finally {
                tftp.close();
            }
        } else {
            FTPClient ftp = login(local, w);
            try {
                if (!ftp.retrieveFile(w[6], data)) {
                    throw new IOException(ftp.getReplyString().trim());
                }
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
        }
        return data.toByteArray();
    }

    private static int port(String[] w) throws IOException {
        try {
            return Integer.parseInt(w[3]);
        } catch (NumberFormatException ex) {
            throw new IOException("bad port " + w[3]);
        }
    }

    private static TFTPClient open(InetAddress local) throws IOException {
        TFTPClient tftp = new TFTPClient();
        tftp.setDefaultTimeout(TIMEOUT);
        tftp.setMaxTimeouts(2);
        tftp.open(0, local);
        return tftp;
    }

    private static FTPClient login(InetAddress local, String[] w) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(TIMEOUT);
        ftp.setDefaultTimeout(TIMEOUT);
        ftp.connect(w[2], port(w), local, 0);
        if (!ftp.login(w[4], w[5])) {
            String reply = ftp.getReplyString().trim();
            ftp.disconnect();
            throw new IOException(reply);
        }
        ftp.enterLocalPassiveMode();
        ftp.setPassiveLocalIPAddress(local);
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }
}
