/*
 * Probes whether a device accepts TCP connections on port 80. execute tries a socket connect with
 * a three-second timeout and returns true on success, and false on any I/O failure, including an
 * address that cannot be resolved.
 */
package tw.com.altabex.server.service.polling.kernal.request;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.PollingRequest;

public class CPEStatusRequest implements PollingRequest {

  public static String[] index = {"2"};

  private Object ret;

  public boolean execute(Device device) {

    InetSocketAddress addr = new InetSocketAddress(device.getIP(),80);
    Socket s = null;

    s = new Socket();
    try {
      s.connect(addr,3000); //timeOut = 3 sec
      return true;
    }catch(IOException ex){
      return false;
    }finally{
      // This runs after the return value is fixed, so a failed close cannot change the result.
      try {
        s.close();
      } catch (IOException ex) {
      }
    }

  }

  public String getPollingRequestName(){
    return getClass().getName();
  }


  public Object getPollingRequestResponse() {
    return ret;
  }
}
