/*
 * Renders two RRD graphs covering the last ten minutes for one host's data and returns each image
 * as a Byte array. Request values and computed times are gathered as name/value pairs, copied into
 * an Object[][] of template variables, and passed to the graph factory once for each of the first
 * two template files. The first image goes to RESPONSEUP and the second to RESPONSEDOWN. Any
 * failure is only printed, yet MESSAGE is always set. The class also holds the same JMX
 * invoke-by-name helper as the register action.
 */
package tw.com.altabex.server.servlet.actions;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Date;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.mx.util.MBeanServerLocator;
import org.jboss.util.propertyeditor.PropertyEditors;
import org.jrobin.core.RrdException;
import org.jrobin.graph.RrdGraph;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.rrd.RrdDefFactory;

public class RrdCreateGenericGraphAction extends AbstractAction{

    public ActionResponseBean execute() {

        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String host = (String) request.getActionRequest("HOST");
        String actionIndex = (String) request.getActionRequest("ACTION_INDEX");
        String type = (String) request.getActionRequest("TYPE");
        
        long nowtime=System.currentTimeMillis();
        // 600000 ms is ten minutes, and both bounds are converted to epoch seconds. For example,
        // nowtime 1,000,000,000 ms gives start 999,400 and end 1,000,000.
        Long start = new Long((nowtime-600000)/1000);
        Long end = new Long(nowtime/1000);
        
        String description = (String) request.getActionRequest("DESCRIPTION");
        String alias = (String) request.getActionRequest("ALIAS");
        String[] fileNames = (String[]) request.getActionRequest("FILENAMES");
        String txrate = (String)request.getActionRequest("TXRATE");
        String rxrate = (String)request.getActionRequest("RXRATE");
        
        
        // key / value structures
        ArrayList variable=new ArrayList(); 
        variable.add(new Object[] {"start", start});
        variable.add(new Object[] {"end", end});
        // The RRD name joins action name, host and index with underscores, so A, h and 1 give
        // A_h_1.
        variable.add(new Object[] {"rrd","" + actionName + "_" + host + "_" + actionIndex});
        variable.add(new Object[] {"type", type});
        // The seconds are multiplied back to milliseconds for display, so any sub-second part is
        // lost.
        variable.add(new Object[] {"date_start", new Date(start.longValue() * 1000).toString()});
        variable.add(new Object[] {"date_end", new Date(end.longValue() * 1000).toString()});
        variable.add(new Object[] {"host", host });
        variable.add(new Object[] {"interface", description});
        variable.add(new Object[] {"alias", alias});
        variable.add(new Object[] {"txrate", txrate});
        variable.add(new Object[] {"rxrate", rxrate});
        
        Object[] objarray=variable.toArray();
        // Each pair is copied into its own row, giving 11 rows of two elements: the variable name,
        // then its value.
        Object[][] result = new Object[objarray.length][];
        for (int i = 0; i < objarray.length; i++) 
        {
            Object[] vaobj = (Object[])objarray[i];
            result[i] = new Object[vaobj.length];
            for (int j=0; j<vaobj.length; j++)
            {
                result[i][j] = vaobj[j];
            }
        }
        
        RrdGraph graph = null;
        
        try
        {
            // FILENAMES must have at least two entries. If the second is missing, the exception is
            // caught below after RESPONSEUP has already been set, so RESPONSEDOWN stays absent.
            graph=RrdDefFactory.getInstance().getRrdGraph(fileNames[0], result);
            // The template sets the PNG format and the 440 by 125 chart area.
            byte[] data=graph.getRrdGraphInfo().getBytes();
            
            // Each primitive byte is boxed one by one, because the response stores a Byte[] rather
            // than a byte[].
            Byte[] dataByte = new Byte[data.length];
            for (int i=0;i<dataByte.length;i++)
            {
                dataByte[i]= new Byte(data[i]);
            }
                
            response.setActionResponse("RESPONSEUP", dataByte);
            
            graph=RrdDefFactory.getInstance().getRrdGraph(fileNames[1], result);
            
            data=graph.getRrdGraphInfo().getBytes();
            
            dataByte = new Byte[data.length];
            for (int i=0;i<dataByte.length;i++)
            {
                dataByte[i]= new Byte(data[i]);
            }
                
            response.setActionResponse("RESPONSEDOWN", dataByte);
        }
        catch (RrdException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        
        
        // This runs even after a caught failure, so a missing image key is the only sign of an
        // error.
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
       // A null argTypes means an operation with no arguments; args must be at least as long as
       // argTypes.
       int length = argTypes != null ? argTypes.length : 0;
       Object[] typedArgs = new Object[length];
       for(int p = 0; p < typedArgs.length; p ++)
       {
          String arg = args[p];
          try
          {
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

       // argTypes also serves as the signature that selects the operation overload.
       Object opReturn = server.invoke(objName, opName, typedArgs, argTypes);
       return opReturn;
    }
}
