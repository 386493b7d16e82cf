/*
 * Schedules a deployment job by invoking a named operation on a JBoss MBean with eleven string
 * arguments. execute builds those arguments from the request plus names derived from the schedule
 * name, and invokeOpByName converts each string to its declared type through JBoss property
 * editors before calling the MBean server. A JMException from either step gives a failure MESSAGE;
 * otherwise a success MESSAGE is sent.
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

public class AutoDeployScheduleUpdAction extends AbstractAction {
  
  public AutoDeployScheduleUpdAction() {
    
  }
  
  public ActionResponseBean execute() {
    // The operation is matched on the server by this object name, the operation name and the
    // argTypes signature together.
    String objectname = "jboss.jmx:service=EMSService,name=PollerService";
    String opname = "fireAutoDeloyJob";
    // The signature needs one entry per argument in the same order, because invokeOpByName pairs
    // args and argTypes by position.
    String[] argTypes = new String[]{
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String",
      "java.lang.String"
    };
    String[] args = new String[11];
    args[0] = (String) request.getActionRequest("SCHEDULENAME");
    // Derived names prefix the schedule name, so a schedule "nightly" gives "G_nightly",
    // "T_nightly" and "GT_nightly".
    args[1] = "G_" + args[0];
    // The class is passed by its fully qualified name as a plain string argument.
    args[2] = "tw.com.altabex.server.service.schedule.autodeploy.TelnetCommandDeploy";
    args[3] = "T_" + args[0];
    args[4] = "GT_" + args[0];
    args[5] = (String) request.getActionRequest("NETWORKNAME");
    args[6] = (String) request.getActionRequest("PROFILENAME");
    args[7] = (String) request.getActionRequest("SCHEDULE");
    args[8] = (String) request.getActionRequest("STARTTIME");
    args[9] = (String) request.getActionRequest("LOOPCOUNT");
    args[10] = (String) request.getActionRequest("LOOPINTERVAL");
    
    try {
      invokeOpByName(objectname, opname, argTypes, args);
    } catch (JMException ex) {
      response.setActionResponse("MESSAGE", "Schedule Failed!! Please contact with sys developer!!");
      return response;
    }
    response.setActionResponse("MESSAGE", "Schedule Succeed!! Please see the log of deploying result!!");
    return response;
  }
  
  public MBeanServer getMBeanServer(){
    return MBeanServerLocator.locateJBoss();  
  }
  
  /**
   * The argument count comes from argTypes, so args must be at least as long; a null argTypes
   * sends zero arguments.
   */
  public void invokeOpByName(String name, String opName, String[] argTypes, String[] args) throws JMException {
    MBeanServer server = getMBeanServer();
    ObjectName objName = new ObjectName(name);
    
    // Convert each string argument to its declared type
    int length = (argTypes != null ? argTypes.length : 0);
    Object typedArgs[] = new Object[length];
    
    for (int p = 0; p < typedArgs.length; p++) {
      String arg = args[p];
      
      try {
        // A declared type whose class cannot be loaded becomes a ReflectionException naming the
        // position p.
        Object argValue = PropertyEditors.convertValue(arg, argTypes[p]);
        typedArgs[p] = argValue;
      } catch (ClassNotFoundException e) {
        throw new ReflectionException(e, "Failed to load class for arg" + p);
      } catch (IntrospectionException e) {
        // No PropertyEditor for this type: a java.lang.Object argument
        // is left null, any other type is an error
        if (!argTypes[p].equals("java.lang.Object")) {
          throw new javax.management.IntrospectionException(
            "Failed to find PropertyEditor for type: " + argTypes[p]);
        }
      }
    }
    
    // typedArgs and argTypes go to the server together; any JMException from here or from
    // conversion propagates to execute's catch.
    server.invoke(objName, opName, typedArgs, argTypes);
  }
  
}
