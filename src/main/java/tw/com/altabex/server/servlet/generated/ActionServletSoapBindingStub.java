/*
 * Client side of the execute operation: the constructor fills four parallel vectors with one type
 * mapping, createCall builds a fresh Axis Call for each request, copies the stub's session,
 * credential, endpoint, timeout, port and property settings onto it, and registers those mappings
 * on the first call only. execute then puts the static operation descriptor on the Call, sends
 * both arguments and casts the reply to a HashMap. The nested factory and deserializer carry out
 * the array handling named in the class comment. An endpoint must be set before execute, or it
 * throws NoEndPointException.
 */
package tw.com.altabex.server.servlet.generated;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.xml.sax.SAXException;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.Constants;
import org.apache.axis.encoding.Target;
import org.apache.axis.encoding.ser.ArrayDeserializer;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis client stub of the ActionServlet service (RPC/encoded): one operation,
 * execute(String actionClass, HashMap request) returning a HashMap (apachesoap:Map).
 *
 * <p>Axis sends an ArrayList as an untyped soapenc:Array, which it reads back as Object[]. So that
 * an ArrayList in either map arrives as an ArrayList, soapenc:Array is read with
 * {@link ArrayListDeserializerFactory} here and in server-config.wsdd: an Object[] becomes an
 * ArrayList; typed arrays (String[], String[][]) are unchanged.
 */
public class ActionServletSoapBindingStub extends Stub implements ActionServlet {

    /**
     * Namespace of the operation's qualified name that execute sets on every Call.
     */
    private static final String NAMESPACE = "http://servlet.server.altabex.com.tw";

    /**
     * Read as parallel lists: index i of all four vectors together describes one mapping, so
     * entries must always be added to all four at once and in the same order, as the constructor
     * does.
     */
    private Vector cachedSerClasses = new Vector();
    private Vector cachedSerQNames = new Vector();
    private Vector cachedSerFactories = new Vector();
    private Vector cachedDeserFactories = new Vector();

    /**
     * Shared by every stub instance; index 0 is the execute operation, the only one.
     */
    static OperationDesc[] _operations;

    static {
        _operations = new OperationDesc[1];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1() {
        OperationDesc oper;
        ParameterDesc param;
        oper = new OperationDesc();
        oper.setName("execute");
        // The final two false arguments keep both parameters in the SOAP body rather than headers;
        // the empty namespace leaves the parameter elements unqualified.
        param = new ParameterDesc(new QName("", "actionClass"), ParameterDesc.IN, Constants.SOAP_STRING, String.class, false, false);
        oper.addParameter(param);
        param = new ParameterDesc(new QName("", "request"), ParameterDesc.IN, Constants.SOAP_MAP, HashMap.class, false, false);
        oper.addParameter(param);
        // The reply is read as an apachesoap:Map into a HashMap, from the element executeReturn.
        oper.setReturnType(Constants.SOAP_MAP);
        oper.setReturnClass(HashMap.class);
        oper.setReturnQName(new QName("", "executeReturn"));
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);
        _operations[0] = oper;
    }

    /**
     * With no service and no endpoint, execute throws NoEndPointException until cachedEndpoint is
     * given a URL.
     */
    public ActionServletSoapBindingStub() throws AxisFault {
        this(null);
    }

    /**
     * this(service) runs first so the type mapping vectors are filled before the endpoint is
     * stored.
     */
    public ActionServletSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Any service passed in must be an Axis client Service, since the type mapping version is set
     * through a cast to that class.
     */
    public ActionServletSoapBindingStub(javax.xml.rpc.Service service) throws AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        // The one mapping: soapenc:Array on the wire, ArrayList in Java, written by Axis's array
        // serializer and read by ArrayListDeserializerFactory.
        cachedSerQNames.add(Constants.SOAP_ARRAY);
        cachedSerClasses.add(ArrayList.class);
        cachedSerFactories.add(ArraySerializerFactory.class);
        cachedDeserFactories.add(ArrayListDeserializerFactory.class);
    }

    /**
     * Builds a new Call per request, so settings made on the stub after earlier calls still reach
     * later ones.
     */
    protected Call createCall() throws RemoteException {
        try {
            Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // firstCall() reports only the first call, and the lock keeps two threads from both
            // taking this branch; the true argument registers the mapping even where one for
            // soapenc:Array already exists.
            synchronized (this) {
                if (firstCall()) {
                    _call.setEncodingStyle(Constants.URI_SOAP11_ENC);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        Class cls = (Class) cachedSerClasses.get(i);
                        QName qName = (QName) cachedSerQNames.get(i);
                        Class sf = (Class) cachedSerFactories.get(i);
                        Class df = (Class) cachedDeserFactories.get(i);
                        _call.registerTypeMapping(cls, qName, sf, df, true);
                    }
                }
            }
            return _call;
        } catch (Throwable _t) {
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public HashMap execute(String actionClass, HashMap request) throws RemoteException {
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operations[0]);
        // The SOAPAction header is sent, with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new QName(NAMESPACE, "execute"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Arguments go in the order the descriptor declares them: actionClass, then request.
        Object _resp = _call.invoke(new Object[] {actionClass, request});

        // Axis can return a fault as a value instead of throwing it; it is rethrown here.
        if (_resp instanceof RemoteException) {
            throw (RemoteException) _resp;
        }
        extractAttachments(_call);
        // When the reply is some other type, the failed cast is caught and JavaUtils.convert tries
        // to turn it into a HashMap.
        try {
            return (HashMap) _resp;
        } catch (Exception _exception) {
            return (HashMap) JavaUtils.convert(_resp, HashMap.class);
        }
    }

    /** Reads soapenc:Array as Axis does, except that an untyped array (Object[]) becomes an ArrayList. */
    public static class ArrayListDeserializerFactory extends BaseDeserializerFactory {
        /**
         * Axis constructs the factory with (javaType, xmlType); the superclass takes the
         * deserializer class first and the two in the other order.
         */
        public ArrayListDeserializerFactory(Class javaType, QName xmlType) {
            super(ArrayListDeserializer.class, xmlType, javaType);
        }
    }

    /**
     * Builds soapenc:Array values like ArrayDeserializer, but turns an untyped result into an
     * ArrayList before anyone receives it.
     */
    public static class ArrayListDeserializer extends ArrayDeserializer {
        public void valueComplete() throws SAXException {
            // While elements are still outstanding, the whole step is left to ArrayDeserializer;
            // the conversion below runs only on a call made once every component is ready.
            if (!componentsReady()) {
                super.valueComplete();
                return;
            }
            // Let ArrayDeserializer build the array with no one to tell yet, replace an Object[]
            // by an ArrayList, then hand the value on. The value kept for the element's id (a
            // multiRef read again by a later href) is then the ArrayList too.
            Vector pending = targets;
            // With targets cleared, super.valueComplete has no one to pass the Object[] to, so no
            // target ever sees the unconverted array.
            targets = null;
            super.valueComplete();
            // An exact class check: a String[] or String[][] does not equal Object[].class and is
            // kept. Example: an untyped array of three strings comes back from super as Object[3]
            // and becomes an ArrayList of size 3.
            if (value != null && value.getClass() == Object[].class) {
                value = new ArrayList(Arrays.asList((Object[]) value));
            }
            // pending is null when no target was waiting; otherwise each one is given the
            // ArrayList.
            if (pending != null) {
                for (int i = 0; i < pending.size(); i++) {
                    ((Target) pending.get(i)).set(value);
                }
            }
        }
    }
}
