/*
 * Runs the at.jps proxy on its own thread: the constructor builds it from proxy.cfg in the server
 * home directory, and run starts it.
 */
package tw.com.altabex.server.service.proxy;

import at.jps.proxy.CfgFileReader;

import tw.com.altabex.server.service.util.Property;

public class HttpProxyServer extends Thread{
  at.jps.proxy.ProxyServer server;

  public HttpProxyServer(   String host, int port) throws Exception{

    CfgFileReader cfgFileReader = new CfgFileReader(
        Property.getServerHome()+System.getProperty("file.separator")+"proxy.cfg");
    server = new at.jps.proxy.ProxyServer(cfgFileReader, true);

  }

  public void run(){
    server.startServer();
  }
}
