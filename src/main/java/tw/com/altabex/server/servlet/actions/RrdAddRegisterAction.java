/*
 * Registers an RRD data-collection action with the RrdServer singleton, using the name, host,
 * address, community, SNMP port and index list from the request, and always answers with a fixed
 * message. A helper also invokes a JMX operation by name on the JBoss MBean server, turning each
 * string argument into its declared type before the call.
 */
package tw.com.altabex.server.servlet.actions;

import java.beans.IntrospectionException;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.mx.util.MBeanServerLocator;
import org.jboss.util.propertyeditor.PropertyEditors;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.server.service.rrd.RrdServer;

public class RrdAddRegisterAction extends AbstractAction{

    public ActionResponseBean execute() {

        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String host = (String) request.getActionRequest("HOST");
        String ip = (String) request.getActionRequest("IP");
        String community = (String) request.getActionRequest("COMMUNITY");
        String port = (String) request.getActionRequest("PORT");
        String actionIndex[] = (String[]) request.getActionRequest("ACTION_INDEX");
        
        RrdServer server = RrdServer.getinstance();
        
        server.addAction(actionName, host, ip, community, port, actionIndex);

        // The message is the same whatever addAction did, and it points the user to the log for
        // the actual result.
        response.setActionResponse("MESSAGE", "Register Succeed!! Please see the log of deploying result!!");

        return response;
    }

    public MBeanServer getMBeanServer()
    {
       return MBeanServerLocator.locateJBoss();
    }

    @SuppressWarnings("unchecked")
    public Object invokeOpByName(String name, String opName, String[] argTypes, String[] args)
          throws JMException
       {
       MBeanServer server = getMBeanServer();
       ObjectName objName = new ObjectName(name);
       // A null argTypes means an operation with no arguments. Otherwise args must be at least as
       // long as argTypes, or args[p] throws.
       int length = argTypes != null ? argTypes.length : 0;
       Object[] typedArgs = new Object[length];
       for(int p = 0; p < typedArgs.length; p ++)
       {
          String arg = args[p];
          try
          {
             // PropertyEditors turns the string into an instance of the class named in
             // argTypes[p].
             Object argValue = PropertyEditors.convertValue(arg, argTypes[p]);
             typedArgs[p] = argValue;
          }
          catch(IntrospectionException e)
          {
             // Try as a generic Object
             if( !argTypes[p].equals("java.lang.Object") )
                throw new javax.management.IntrospectionException("Failed to find PropertyEditor for type: " +argTypes[p]);
          }
          catch(ClassNotFoundException e2)
          {
             throw new ReflectionException(e2, "Failed to load class for arg" + p);
          }
       }

       // argTypes is also passed as the signature, so the MBean server picks the operation
       // overload by those type names.
       Object opReturn = server.invoke(objName, opName, typedArgs, argTypes);
       return opReturn;
    }
}
