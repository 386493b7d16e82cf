/*
 * JUnit test that calls the execute operation of the ActionServlet web service directly through a
 * dynamic Axis Call, without the generated stub. It needs the service running at the localhost
 * endpoint and sends two action requests in sequence over the same Call. It prints the replies
 * instead of asserting on them, so it fails only on a transport or cast error.
 */
package tw.com.altabex.server.servlet.generated;

import java.net.URL;
import java.util.HashMap;

import javax.xml.rpc.ParameterMode;

import junit.framework.TestCase;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

import tw.com.altabex.framework.util.SystemOutUtil;

public class ActionServletServiceTestCase extends TestCase {
    public ActionServletServiceTestCase(String name) {
        super(name);
    }

    public void test1ActionServletExecute() throws Exception {
        String endpoint = "http://localhost:8080/EMSServer/services/ActionServlet";
        HashMap value = new HashMap();
        value.put("client", "client123");

        Service service = new Service();
        Call call = (Call) service.createCall();

        call.setTargetEndpointAddress( new URL(endpoint) );
        call.setOperationName( "execute" );
        // Both parameters and the return type are declared as xsd:anyType, leaving Axis to pick
        // serializers for the class-name string and the map.
        call.addParameter( "actionClass", XMLType.XSD_ANY, ParameterMode.IN );
        call.addParameter( "request", XMLType.XSD_ANY, ParameterMode.IN );
        call.setReturnType( XMLType.XSD_ANY );

//test1 Get test Data
        String actionClassName = "tw.com.altabex.server.servlet.actions.test.TestAction";
        HashMap result = (HashMap)call.invoke( new Object[] { actionClassName, value }  );
        System.out.println( "Got result : " +   result.get("test1") );

//GetMainTree Get test Data
        String actionClassName1 = "tw.com.altabex.server.servlet.actions.tree.GetMainTreeAction";
        HashMap value1 = new HashMap();
        HashMap result1= (HashMap)call.invoke( new Object[] { actionClassName1, value1 }  );
        // A reply holding some other type under MAIN_TREE makes this cast fail with
        // ClassCastException.
        String[][] test = (String[][]) result1.get("MAIN_TREE");
        SystemOutUtil.print(test);

    }

}
