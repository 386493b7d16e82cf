/*
 * Receives completion callbacks from the TFTP server and writes one log line for each download or
 * upload, giving the file name, the client's address and the client's port. It logs through the
 * logger of the TFTPService that creates it, which must exist before this object is built.
 */
package tw.com.altabex.server.service.tftp;

import java.net.InetAddress;

import org.jboss.logging.Logger;

import tw.com.altabex.server.service.tftp.server.EventListener;

public class TFTPReceiver
    implements EventListener {
	private Logger log = null ;

	public TFTPReceiver(TFTPService tftpService) {
		super();
		// Messages about transfers therefore go out under the service's own logger rather than a
		// separate one.
		log = tftpService.getLog() ;
	}

    /**
     * Success logs at debug and failure at info, so only failed transfers show at the usual level.
     */
    public void onAfterDownload(InetAddress address, int port, String filename, boolean done) {
    	if (done)
    		log.debug("Send " 
    		+ filename 
    		+ " sucessfully to client: " + address.getHostAddress()
    		+ " port: " + port);
    	else
    		log.info("Send " 
    		+ filename 
    		+ " file not sucessfully to client: " + address.getHostAddress()
    		+ " port: " + port);
    }
 		
    /**
     * Called for files a client sends to the server; address and port identify that client.
     */
    public void onAfterUpload(InetAddress address, int port, String filename, boolean done) {
    	if (done)
    		log.debug("received " 
    		+ filename 
    		+ " sucessfully from client: " + address.getHostAddress()
    		+ " port: " + port);
    	else
    		log.info("received " 
    		+ filename 
    		+ " file not sucessfully from client: " + address.getHostAddress()
    		+ " port: " + port);
    }
}
