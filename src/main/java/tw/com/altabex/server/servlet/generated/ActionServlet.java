/*
 * Remote interface that runs a named action class on a request map and returns a response map.
 */
package tw.com.altabex.server.servlet.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

public interface ActionServlet extends Remote {
    HashMap execute(String actionClass, HashMap request) throws RemoteException;
}
