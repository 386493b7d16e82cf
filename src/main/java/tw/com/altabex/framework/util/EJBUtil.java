package tw.com.altabex.framework.util;

import java.rmi.RemoteException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Finds an entity bean's home in JNDI by the bean's name.
 */
public class EJBUtil {

    /**
     * Each call builds a new InitialContext. A bound object that is not a homeClass throws
     * ClassCastException.
     */
    public static Object lookup(String beanName, Class homeClass) throws RemoteException, NamingException {
        return homeClass.cast(new InitialContext().lookup(beanName));
    }
}
