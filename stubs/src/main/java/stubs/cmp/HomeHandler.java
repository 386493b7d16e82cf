// Stand-in for the JBoss EJB 2 CMP container: the local home of one entity bean.
package stubs.cmp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * create: runs the bean's ejbCreate (and ejbPostCreate) on an instance whose accessors keep the
 * fields, then INSERTs the fields it set; a taken key gives DuplicateKeyException.
 * findByPrimaryKey, findAll, findByX(v) (WHERE x = ?): a finder that returns one object gives
 * ObjectNotFoundException when no row matches and FinderException when more than one does; one
 * that returns a Collection gives the rows ordered by key. remove(key): DELETE.
 */
final class HomeHandler implements InvocationHandler {
    private static final int ER_DUP_ENTRY = 1062;

    final EntityType type;

    HomeHandler(EntityType type) {
        this.type = type;
    }

    public Object invoke(Object home, Method m, Object[] args) throws Throwable {
        String n = m.getName();
        if (m.getDeclaringClass() == Object.class) {
            if (n.equals("equals")) {
                return Boolean.valueOf(home == args[0]);
            }
            if (n.equals("hashCode")) {
                return new Integer(System.identityHashCode(home));
            }
            return type.name + "Home";
        }
        if (n.equals("create")) {
            return create(home, m, args);
        }
        if (n.equals("findByPrimaryKey")) {
            if (!exists(args[0])) {
                throw new ObjectNotFoundException(type.name + " " + LocalHandler.keyText(type, args[0]) + " not found");
            }
            return local(home, args[0]);
        }
        // Finders other than findByPrimaryKey use no EJB-QL here: findAll reads every row, any
        // other name matches one column, and Collection results come ordered by key, where a
        // container leaves their order unspecified unless the query orders them.
        if (n.startsWith("find")) {
            return find(home, m, args);
        }
        if (n.equals("remove")) {
            try {
                // The row is deleted without calling the bean's ejbRemove, which an EJB 2
                // container calls on the instance before it removes the entity.
                if (EntityType.update("DELETE FROM `" + type.table + "`" + type.keyWhere(), type.keyValues(args[0])) == 0) {
                    throw new RemoveException(type.name + " " + LocalHandler.keyText(type, args[0]) + " not found");
                }
            } catch (SQLException ex) {
                throw new RemoveException(ex.toString());
            }
            return null;
        }
        // Home business methods are not run in this stub, while an EJB 2 container calls the
        // bean's matching ejbHome method.
        throw new EJBException(type.name + "Home." + n + " is not supported");
    }

    Object local(Object home, Object pk) {
        return Proxy.newProxyInstance(type.localClass.getClassLoader(), new Class[] {type.localClass},
                new LocalHandler(type, home, pk));
    }

    private Object create(Object home, Method m, Object[] args) throws Exception {
        Map state = new LinkedHashMap();
        Object bean = type.newBean(state);
        try {
            type.beanClass.getMethod("ejbCreate", m.getParameterTypes()).invoke(bean, args);
        } catch (InvocationTargetException ex) {
            throw rethrown(ex);
        }
        try {
            EntityType.update(type.insertSql(state), state.values().toArray());
        } catch (SQLException ex) {
            if (ex.getErrorCode() == ER_DUP_ENTRY) {
                throw new DuplicateKeyException(type.name + ": " + ex.getMessage());
            }
            throw new CreateException(type.name + ": " + ex.getMessage());
        }
        try {
            type.beanClass.getMethod("ejbPostCreate", m.getParameterTypes()).invoke(bean, args);
        } catch (NoSuchMethodException ex) {
        } catch (InvocationTargetException ex) {
            throw rethrown(ex);
        }
        return local(home, type.primaryKey(state));
    }

    private static Exception rethrown(InvocationTargetException ex) {
        Throwable t = ex.getCause();
        if (t instanceof Exception) {
            return (Exception) t;
        }
        throw (Error) t;
    }

    private boolean exists(Object pk) throws FinderException {
        try {
            return !EntityType.query("SELECT 1 FROM `" + type.table + "`" + type.keyWhere(), type.keyValues(pk),
                    new Class[] {Integer.class}).isEmpty();
        } catch (SQLException ex) {
            throw new FinderException(ex.toString());
        }
    }

    private Object find(Object home, Method m, Object[] args) throws FinderException {
        String sql = "SELECT " + type.keyList() + " FROM `" + type.table + "`";
        if (!m.getName().equals("findAll")) {
            sql += " WHERE `" + type.finderColumn(m.getName()) + "` = ?";
        }
        List rows;
        try {
            rows = EntityType.query(sql + " ORDER BY " + type.keyList(), args, type.keyTypes());
        } catch (SQLException ex) {
            throw new FinderException(ex.toString());
        }
        List locals = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            locals.add(local(home, type.keyOf((Object[]) rows.get(i))));
        }
        if (Collection.class.isAssignableFrom(m.getReturnType())) {
            return locals;
        }
        if (locals.isEmpty()) {
            throw new ObjectNotFoundException(type.name + "Home." + m.getName() + " found nothing");
        }
        if (locals.size() > 1) {
            throw new FinderException(type.name + "Home." + m.getName() + " found " + locals.size() + " rows");
        }
        return locals.get(0);
    }
}
