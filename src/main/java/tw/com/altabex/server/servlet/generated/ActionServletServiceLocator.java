/*
 * Axis JAX-RPC service locator that builds ActionServletSoapBindingStub proxies for the
 * ActionServlet interface. Each lookup creates a new stub tied to this locator and stamps it with
 * the current WSDD service name, so setActionServletWSDDServiceName affects only stubs made
 * afterwards. The fixed endpoint is a localhost URL, and getActionServlet(URL) lets callers point
 * elsewhere. Port lookups by name or interface all end in the same stub construction.
 */
package tw.com.altabex.server.servlet.generated;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class ActionServletServiceLocator extends Service implements ActionServletService {

    private String ActionServletWSDDServiceName = "ActionServlet";
    private final String ActionServlet_address = "http://localhost:8080/EMSServer/services/ActionServlet";
    private HashSet ports = null;

    public ActionServletServiceLocator() {
    }

    public String getActionServletAddress() {
        return ActionServlet_address;
    }

    public String getActionServletWSDDServiceName() {
        return ActionServletWSDDServiceName;
    }

    public void setActionServletWSDDServiceName(String name) {
        ActionServletWSDDServiceName = name;
    }

    public ActionServlet getActionServlet() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(ActionServlet_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getActionServlet(endpoint);
    }

    public ActionServlet getActionServlet(URL portAddress) throws ServiceException {
        try {
            ActionServletSoapBindingStub _stub = new ActionServletSoapBindingStub(portAddress, this);
            _stub.setPortName(getActionServletWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            // A stub constructor failure returns null instead of throwing, so callers of either
            // getActionServlet overload must check for null.
            return null;
        }
    }

    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Any interface assignable to ActionServlet gets a stub for the fixed address. Any
            // exception inside, including a malformed URL, is wrapped in ServiceException.
            if (ActionServlet.class.isAssignableFrom(serviceEndpointInterface)) {
                ActionServletSoapBindingStub _stub = new ActionServletSoapBindingStub(new URL(ActionServlet_address), this);
                _stub.setPortName(getActionServletWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached when the interface is not an ActionServlet type.
        throw new ServiceException("There is no stub implementation for the interface:  "
                + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a port name in any namespace matches.
        if ("ActionServlet".equals(inputPortName)) {
            return getActionServlet();
        }
        // Unknown port name: build a stub for the interface and tag it with the requested port
        Remote _stub = getPort(serviceEndpointInterface);
        ((Stub) _stub).setPortName(portName);
        return _stub;
    }

    public QName getServiceName() {
        return new QName("http://servlet.server.altabex.com.tw", "ActionServletService");
    }

    public Iterator getPorts() {
        // The port set is built on the first call and reused, and its single name has no
        // namespace.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("ActionServlet"));
        }
        return ports.iterator();
    }
}
