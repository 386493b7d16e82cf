// Stand-in for the JBoss EJB 2 CMP container: what it knows of one entity bean (table, fields,
// key) and the JDBC it runs for it.
package stubs.cmp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import tw.com.altabex.framework.util.DatabaseUtil;

/**
 * Table: the bean name in lower case. The beans' {@code @ejb.persistence table-name} tags say the
 * same, except MapBean ("maps") and MapedgeBean ("mapedges"), whose rows the raw SQL reads from
 * "map" and "mapedge": the lower-case name is the one table both reach. Fields: one column per
 * abstract getter/setter pair of XxxBean, named as the getter without "get", in lower case. Key:
 * the public fields of a key class (MapnodePK...), or for a plain key (Integer, String) the
 * table's primary key column.
 */
final class EntityType {
    /** Finders whose name does not name the field they match (from the @ejb.finder queries). */
    private static final Map FINDER_FIELDS = new HashMap();
    static {
        FINDER_FIELDS.put("Map.findByName", "mapname");
    }

    final String name;
    final String table;
    final Class beanClass;
    final Class homeClass;
    final Class localClass;
    final Class pkClass;
    /** Column name to the Java type of its getter. */
    final Map fields = new LinkedHashMap();
    private String[] pkColumns;
    private Class beanImpl;

    EntityType(String name) throws ClassNotFoundException {
        this.name = name;
        this.table = name.toLowerCase();
        ClassLoader loader = CmpContainer.class.getClassLoader();
        beanClass = Class.forName(CmpContainer.PACKAGE + name + "Bean", false, loader);
        homeClass = Class.forName(CmpContainer.PACKAGE + name + "Home", false, loader);
        localClass = Class.forName(CmpContainer.PACKAGE + name, false, loader);
        Class pk = null;
        Method[] homeMethods = homeClass.getMethods();
        for (int i = 0; i < homeMethods.length; i++) {
            if (homeMethods[i].getName().equals("findByPrimaryKey")) {
                pk = homeMethods[i].getParameterTypes()[0];
            }
        }
        pkClass = pk;
        Method[] methods = beanClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            // Every abstract getter with a matching abstract setter becomes a column here, whereas
            // an EJB 2 container persists only the cmp-field entries of ejb-jar.xml, so an
            // abstract relationship accessor pair would also be taken as a column.
            if (Modifier.isAbstract(m.getModifiers()) && m.getName().startsWith("get")
                    && m.getParameterCount() == 0 && hasSetter(m)) {
                fields.put(column(m.getName()), m.getReturnType());
            }
        }
    }

    private boolean hasSetter(Method getter) {
        try {
            beanClass.getMethod("s" + getter.getName().substring(1), new Class[] {getter.getReturnType()});
            return true;
        } catch (NoSuchMethodException ex) {
            return false;
        }
    }

    /** The column of an accessor: "getBackgroundimage" and "setBackgroundimage" give "backgroundimage". */
    static String column(String accessor) {
        return accessor.substring(3).toLowerCase();
    }

    /** The column a findByX finder matches. */
    String finderColumn(String finder) {
        // Here a finder maps to a single column, from FINDER_FIELDS or from its own name
        // ("findByUserid" gives "userid"), whereas a CMP container runs the query declared for the
        // finder in the deployment descriptor.
        String c = (String) FINDER_FIELDS.get(name + "." + finder);
        return c != null ? c : finder.substring("findBy".length()).toLowerCase();
    }

    synchronized String[] pkColumns() {
        if (pkColumns == null) {
            // A plain key's column comes from the database's primary-key metadata, whereas an EJB
            // 2 container takes it from the bean's primkey-field in ejb-jar.xml; a table with no
            // key column or several key columns makes tablePrimaryKey() throw EJBException.
            if (isPlainKey()) {
                pkColumns = new String[] {tablePrimaryKey()};
            } else {
                List cols = new ArrayList();
                Field[] f = pkClass.getFields();
                for (int i = 0; i < f.length; i++) {
                    if (!Modifier.isStatic(f[i].getModifiers())) {
                        cols.add(f[i].getName().toLowerCase());
                    }
                }
                pkColumns = (String[]) cols.toArray(new String[cols.size()]);
            }
        }
        return pkColumns;
    }

    private boolean isPlainKey() {
        return pkClass.getName().startsWith("java.");
    }

    private String tablePrimaryKey() {
        Connection con = connection();
        try {
            DatabaseMetaData md = con.getMetaData();
            ResultSet rs = md.getPrimaryKeys(con.getCatalog(), null, table);
            String col = null;
            int count = 0;
            while (rs.next()) {
                col = rs.getString("COLUMN_NAME").toLowerCase();
                count++;
            }
            rs.close();
            if (count != 1) {
                throw new EJBException("Table " + table + " needs a one-column primary key for bean " + name);
            }
            return col;
        } catch (SQLException ex) {
            throw new EJBException(ex);
        } finally {
            DatabaseUtil.freeConnection(con);
        }
    }

    /** The key of the row whose fields are in the map. */
    Object primaryKey(Map state) {
        String[] cols = pkColumns();
        if (isPlainKey()) {
            return state.get(cols[0]);
        }
        try {
            Object pk = pkClass.getDeclaredConstructor().newInstance();
            for (int i = 0; i < cols.length; i++) {
                Field f = pkField(cols[i]);
                f.set(pk, convert(state.get(cols[i]), f.getType()));
            }
            return pk;
        } catch (Exception ex) {
            throw new EJBException(ex);
        }
    }

    /** The key's values in pkColumns() order. */
    Object[] keyValues(Object pk) {
        String[] cols = pkColumns();
        if (isPlainKey()) {
            return new Object[] {pk};
        }
        Object[] values = new Object[cols.length];
        try {
            for (int i = 0; i < cols.length; i++) {
                values[i] = pkField(cols[i]).get(pk);
            }
        } catch (IllegalAccessException ex) {
            throw new EJBException(ex);
        }
        return values;
    }

    private Field pkField(String col) {
        Field[] f = pkClass.getFields();
        for (int i = 0; i < f.length; i++) {
            if (f[i].getName().equalsIgnoreCase(col)) {
                return f[i];
            }
        }
        throw new EJBException("No field " + col + " in " + pkClass.getName());
    }

    String keyWhere() {
        String[] cols = pkColumns();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cols.length; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append('`').append(cols[i]).append("` = ?");
        }
        return sb.toString();
    }

    String keyList() {
        String[] cols = pkColumns();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cols.length; i++) {
            sb.append(i == 0 ? "" : ", ").append('`').append(cols[i]).append('`');
        }
        return sb.toString();
    }

    /**
     * A bean instance whose abstract accessors keep their values in the given map, so that the
     * bean's own ejbCreate can run on it.
     */
    Object newBean(final Map state) {
        try {
            Object bean = beanImpl().getDeclaredConstructor().newInstance();
            bean.getClass().getField("cmpState").set(bean, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().startsWith("set") && args != null && args.length == 1) {
                        state.put(column(m.getName()), args[0]);
                        return null;
                    }
                    if (m.getName().startsWith("get") && (args == null || args.length == 0)) {
                        return convert(state.get(column(m.getName())), m.getReturnType());
                    }
                    // Any other abstract method, such as an ejbSelect method, only gives 0, false
                    // or null here, whereas a CMP container implements ejbSelect methods by
                    // running their queries.
                    return convert(null, m.getReturnType());
                }
            });
            return bean;
        } catch (Exception ex) {
            throw new EJBException(ex);
        }
    }

    private synchronized Class beanImpl() {
        if (beanImpl == null) {
            beanImpl = new ByteBuddy()
                    .subclass(beanClass)
                    .defineField("cmpState", InvocationHandler.class, Visibility.PUBLIC)
                    .method(ElementMatchers.isAbstract())
                    .intercept(InvocationHandlerAdapter.toField("cmpState"))
                    .make()
                    .load(beanClass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
                    .getLoaded();
        }
        return beanImpl;
    }

    // ---- JDBC ----

    static Connection connection() {
        Connection con = DatabaseUtil.getConnection();
        if (con == null) {
            throw new EJBException("No database connection");
        }
        return con;
    }

    /** Runs an INSERT, UPDATE or DELETE; gives the row count. */
    static int update(String sql, Object[] params) throws SQLException {
        Connection con = connection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sql);
            setParams(ps, params);
            return ps.executeUpdate();
        } finally {
            if (ps != null) {
                ps.close();
            }
            DatabaseUtil.freeConnection(con);
        }
    }

    /** Runs a SELECT; gives its rows, each column read as the given type. */
    static List query(String sql, Object[] params, Class[] types) throws SQLException {
        Connection con = connection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sql);
            setParams(ps, params);
            ResultSet rs = ps.executeQuery();
            List rows = new ArrayList();
            while (rs.next()) {
                Object[] row = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    row[i] = read(rs, i + 1, types[i]);
                }
                rows.add(row);
            }
            rs.close();
            return rows;
        } finally {
            if (ps != null) {
                ps.close();
            }
            DatabaseUtil.freeConnection(con);
        }
    }

    String insertSql(Map state) {
        StringBuffer cols = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        for (Iterator it = state.keySet().iterator(); it.hasNext();) {
            cols.append(cols.length() == 0 ? "" : ", ").append('`').append(it.next()).append('`');
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        return "INSERT INTO `" + table + "` (" + cols + ") VALUES (" + marks + ")";
    }

    /** The key classes of the key columns, as read back from a row. */
    Class[] keyTypes() {
        String[] cols = pkColumns();
        Class[] types = new Class[cols.length];
        for (int i = 0; i < cols.length; i++) {
            types[i] = (Class) fields.get(cols[i]);
            if (types[i] == null) {
                types[i] = isPlainKey() ? pkClass : pkField(cols[i]).getType();
            }
        }
        return types;
    }

    /** The key of a row read with keyTypes(). */
    Object keyOf(Object[] row) {
        String[] cols = pkColumns();
        Map m = new HashMap();
        for (int i = 0; i < cols.length; i++) {
            m.put(cols[i], row[i]);
        }
        return primaryKey(m);
    }

    private static void setParams(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            if (v instanceof java.util.Date && !(v instanceof java.sql.Date || v instanceof java.sql.Time)) {
                v = new Timestamp(((java.util.Date) v).getTime());
            }
            ps.setObject(i + 1, v);
        }
    }

    private static Object read(ResultSet rs, int i, Class type) throws SQLException {
        if (type == String.class) {
            return rs.getString(i);
        }
        if (java.util.Date.class.isAssignableFrom(type)) {
            Timestamp t = rs.getTimestamp(i);
            return t == null ? null : new java.util.Date(t.getTime());
        }
        return convert(rs.getObject(i), type);
    }

    /** A value as the given field type (numbers between their kinds; null as 0 for primitives). */
    static Object convert(Object v, Class type) {
        if (v == null) {
            if (type == int.class) return new Integer(0);
            if (type == long.class) return new Long(0);
            if (type == short.class) return new Short((short) 0);
            if (type == double.class) return new Double(0);
            if (type == float.class) return new Float(0);
            if (type == boolean.class) return Boolean.FALSE;
            return null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return new Integer(n.intValue());
            if (type == long.class || type == Long.class) return new Long(n.longValue());
            if (type == short.class || type == Short.class) return new Short(n.shortValue());
            if (type == double.class || type == Double.class) return new Double(n.doubleValue());
            if (type == float.class || type == Float.class) return new Float(n.floatValue());
            if (type == String.class) return n.toString();
        }
        if (type == String.class) {
            return v.toString();
        }
        return v;
    }
}
