// Stand-in for the JBoss EJB 2 CMP container: the local object of one entity row.
package stubs.cmp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;

/**
 * Holds only the key: a getter reads its column from the row, a setter UPDATEs it at once,
 * remove() DELETEs the row. A row that is gone gives NoSuchObjectLocalException.
 */
final class LocalHandler implements InvocationHandler {
    final EntityType type;
    final Object home;
    final Object pk;

    LocalHandler(EntityType type, Object home, Object pk) {
        this.type = type;
        this.home = home;
        this.pk = pk;
    }

    public Object invoke(Object local, Method m, Object[] args) throws Throwable {
        String n = m.getName();
        int argc = args == null ? 0 : args.length;
        if (n.equals("equals") && argc == 1 || n.equals("isIdentical")) {
            return Boolean.valueOf(identical(args[0]));
        }
        if (n.equals("hashCode") && argc == 0) {
            return new Integer(pk == null ? 0 : pk.hashCode());
        }
        if (n.equals("toString") && argc == 0) {
            return type.name + keyText(type, pk);
        }
        if (n.equals("getPrimaryKey")) {
            return pk;
        }
        if (n.equals("getEJBLocalHome")) {
            return home;
        }
        try {
            if (n.equals("remove")) {
                // No ejbRemove is called on a bean instance before this DELETE, unlike in an EJB 2
                // container.
                if (EntityType.update("DELETE FROM `" + type.table + "`" + type.keyWhere(), type.keyValues(pk)) == 0) {
                    throw gone();
                }
                return null;
            }
            // Gets and sets go straight to the table here, whereas a CMP container keeps the
            // fields in a bean instance and runs the bean's own methods; any other method,
            // business methods included, ends in EJBException in this stub.
            if (n.startsWith("get") && argc == 0) {
                List rows = EntityType.query("SELECT `" + EntityType.column(n) + "` FROM `" + type.table + "`"
                        + type.keyWhere(), type.keyValues(pk), new Class[] {m.getReturnType()});
                if (rows.isEmpty()) {
                    throw gone();
                }
                return ((Object[]) rows.get(0))[0];
            }
            if (n.startsWith("set") && argc == 1) {
                Object[] keys = type.keyValues(pk);
                Object[] params = new Object[keys.length + 1];
                params[0] = args[0];
                System.arraycopy(keys, 0, params, 1, keys.length);
                if (EntityType.update("UPDATE `" + type.table + "` SET `" + EntityType.column(n) + "` = ?"
                        + type.keyWhere(), params) == 0) {
                    throw gone();
                }
                return null;
            }
        } catch (SQLException ex) {
            throw new EJBException(ex);
        }
        throw new EJBException(type.name + "." + n + " is not supported");
    }

    private boolean identical(Object other) {
        if (other == null || !Proxy.isProxyClass(other.getClass())) {
            return false;
        }
        InvocationHandler h = Proxy.getInvocationHandler(other);
        return h instanceof LocalHandler && ((LocalHandler) h).type.table.equals(type.table)
                && (pk == null ? ((LocalHandler) h).pk == null : pk.equals(((LocalHandler) h).pk));
    }

    private NoSuchObjectLocalException gone() {
        return new NoSuchObjectLocalException(type.name + keyText(type, pk) + " no longer exists");
    }

    static String keyText(EntityType type, Object pk) {
        Object[] v = type.keyValues(pk);
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < v.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(v[i]);
        }
        return sb.append(']').toString();
    }
}
