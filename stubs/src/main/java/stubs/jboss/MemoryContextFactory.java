// Stand-in for the JBoss host: its JNDI naming service, as one in-memory context.
package stubs.jboss;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * The InitialContextFactory named by java.naming.factory.initial. Every InitialContext of the
 * JVM shares one flat name space (see MemoryContext).
 */
public class MemoryContextFactory implements InitialContextFactory {
    /**
     * java.naming.provider.url is kept but never contacted, unlike JBoss naming.
     */
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new MemoryContext(environment);
    }
}
