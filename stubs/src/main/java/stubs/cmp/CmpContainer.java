// Stand-in for the JBoss EJB 2 CMP container: binds a local home for each entity bean of
// tw.com.altabex.server.ejb.entity, homes and local objects being dynamic proxies over JDBC.
package stubs.cmp;

import java.lang.reflect.Proxy;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * The beans are found by name: XxxBean (abstract getters and setters = the CMP fields, ejbCreate),
 * XxxHome (create, findByPrimaryKey, findAll, findByX) and Xxx (the local interface). Each home is
 * bound under the bare bean name, which is how the actions look them up.
 */
public final class CmpContainer {
    public static final String PACKAGE = "tw.com.altabex.server.ejb.entity.";

    /** Every entity bean of the package; one whose classes are not there is left out. */
    static final String[] BEANS = {
        "Alarmentity", "Alarminfo", "Autodeploylog", "Autodeploylogdetail", "Autodeployprofile",
        "Basedeviceinfo", "Extradeviceinfo", "Maintree", "Map", "Mapedge", "Mapnode", "Network",
        "Trap", "Users"
    };

    private static final Logger log = Logger.getLogger(CmpContainer.class);

    private CmpContainer() {
    }

    /** Binds (or rebinds) the home of each bean under its bean name. */
    public static void bindAll(Context ctx) throws NamingException {
        for (int i = 0; i < BEANS.length; i++) {
            Object home = home(BEANS[i]);
            if (home != null) {
                ctx.rebind(BEANS[i], home);
            }
        }
    }

    /** The home proxy of one bean, or null when its classes are not on the classpath. */
    public static Object home(String bean) {
        EntityType type;
        try {
            type = new EntityType(bean);
        } catch (ClassNotFoundException ex) {
            log.warn("Entity bean " + bean + " not bound: " + ex.getMessage() + " is missing");
            return null;
        }
        return Proxy.newProxyInstance(type.homeClass.getClassLoader(), new Class[] {type.homeClass},
                new HomeHandler(type));
    }
}
