// Stand-in for the JBoss host: its JNDI naming service, as one in-memory context.
package stubs.jboss;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Binding;

/**
 * A flat name space shared by the whole JVM: a name is its whole string ("Maintree",
 * "java:/ConnectionFactory", "topic/EventTopic"); there are no subcontexts. Names that are not
 * bound but that JBoss would have had (the JMS connection factories and topic/*) are made on
 * first lookup by {@link Jms}.
 */
public class MemoryContext implements Context {
    private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();

    private final Hashtable<Object, Object> env = new Hashtable<>();

    public MemoryContext(Hashtable<?, ?> environment) {
        if (environment != null) {
            env.putAll(environment);
        }
    }

    public Object lookup(String name) throws NamingException {
        if (name.isEmpty()) {
            return new MemoryContext(env);
        }
        Object o = BINDINGS.get(name);
        if (o == null) {
            o = Jms.resolve(name);
            if (o == null) {
                throw new NameNotFoundException(name + " not bound");
            }
            Object prev = BINDINGS.putIfAbsent(name, o);
            if (prev != null) {
                o = prev;
            }
        }
        return o;
    }

    public void bind(String name, Object obj) throws NamingException {
        if (BINDINGS.putIfAbsent(name, obj) != null) {
            throw new NameAlreadyBoundException(name);
        }
    }

    public void rebind(String name, Object obj) {
        BINDINGS.put(name, obj);
    }

    public void unbind(String name) {
        BINDINGS.remove(name);
    }

    public void rename(String oldName, String newName) throws NamingException {
        bind(newName, lookup(oldName));
        unbind(oldName);
    }

    public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
    public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
    public void rebind(Name name, Object obj) { rebind(name.toString(), obj); }
    public void unbind(Name name) { unbind(name.toString()); }
    public void rename(Name o, Name n) throws NamingException { rename(o.toString(), n.toString()); }
    public Object lookupLink(Name name) throws NamingException { return lookup(name); }
    public Object lookupLink(String name) throws NamingException { return lookup(name); }

    /**
     * Listing bindings and creating or destroying subcontexts always throw
     * OperationNotSupportedException in this stub, whereas the JBoss naming service it imitates
     * supports these operations.
     */
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw unsupported(); }
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw unsupported(); }
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { throw unsupported(); }
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException { throw unsupported(); }
    public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }
    public void destroySubcontext(String name) throws NamingException { throw unsupported(); }
    public Context createSubcontext(Name name) throws NamingException { throw unsupported(); }
    public Context createSubcontext(String name) throws NamingException { throw unsupported(); }

    public NameParser getNameParser(Name name) { return CompositeName::new; }
    public NameParser getNameParser(String name) { return CompositeName::new; }
    public Name composeName(Name name, Name prefix) throws NamingException {
        return ((Name) prefix.clone()).addAll(name);
    }
    public String composeName(String name, String prefix) {
        return prefix.isEmpty() ? name : prefix + "/" + name;
    }

    public Object addToEnvironment(String propName, Object propVal) { return env.put(propName, propVal); }
    public Object removeFromEnvironment(String propName) { return env.remove(propName); }
    public Hashtable<?, ?> getEnvironment() { return (Hashtable<?, ?>) env.clone(); }
    public void close() { }
    public String getNameInNamespace() { return ""; }

    private static NamingException unsupported() {
        return new OperationNotSupportedException("flat in-memory context");
    }
}
