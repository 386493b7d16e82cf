/*
 * Runs the network and topology actions through ActionServlet.execute against the database,
 * booting the container once per class so the entity homes can be found in JNDI. After each test,
 * rows carrying any of the four test names are deleted from the tree, network, map, node and edge
 * tables. The tests cover adding networks to the main tree, deletion refused while a child exists,
 * duplicate names refused, topology nodes and edges stored, read back and replaced, and the entity
 * homes' rules for finders, duplicate keys and removed objects.
 */
package tw.com.altabex.server.ejb;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;

import javax.ejb.DuplicateKeyException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ejb.entity.MapHome;
import tw.com.altabex.server.ejb.entity.Mapnode;
import tw.com.altabex.server.ejb.entity.MapnodeHome;
import tw.com.altabex.server.ejb.entity.MapnodePK;
import tw.com.altabex.server.servlet.ActionServlet;

/** Networks and topology maps through ActionServlet, on the CMP stand-in. */
public class NetworkTopologyTest {
    /**
     * Q holds an apostrophe, so every action handling that name must quote it in its SQL.
     */
    private static final String A = "junit-net-a", B = "junit-net-b", C = "junit-net-c", Q = "junit-net-q's";
    private final ActionServlet servlet = new ActionServlet();

    @BeforeClass
    public static void boot() throws Exception {
        Launcher.boot();
    }

    @After
    public void cleanUp() {
        // Doubling the quote makes the list
        // ('junit-net-a','junit-net-b','junit-net-c','junit-net-q''s').
        String names = "('" + A + "','" + B + "','" + C + "','" + Q.replace("'", "''") + "')";
        // The group rows go first because their subquery finds the tree ids by name, which only
        // works while the maintree rows still exist.
        DatabaseUtil.executeUpdate("DELETE FROM maintreegroups WHERE maintreeid IN (SELECT id FROM maintree WHERE name IN " + names + ")");
        DatabaseUtil.executeUpdate("DELETE FROM maintree WHERE name IN " + names);
        DatabaseUtil.executeUpdate("DELETE FROM network WHERE name IN " + names);
        DatabaseUtil.executeUpdate("DELETE FROM map WHERE mapname IN " + names);
        DatabaseUtil.executeUpdate("DELETE FROM mapnode WHERE mapnodename IN " + names);
        DatabaseUtil.executeUpdate("DELETE FROM mapedge WHERE mapname IN " + names);
    }

    /**
     * keyValues must hold key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private HashMap run(String action, Object[] keyValues) {
        HashMap request = new HashMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            request.put(keyValues[i], keyValues[i + 1]);
        }
        return servlet.execute("tw.com.altabex.server.servlet.actions." + action, request);
    }

    private String insertNetwork(String name, String parentId) {
        HashMap r = run("NetworkInsAction", new Object[] {"NAME", name, "NETMASK", "255.255.255.0", "IP", "127.0.0.0",
                "STARTIP", "127.0.0.1", "ENDIP", "127.0.0.9", "AUTODISCOVERY", "0", "TYPE", "Network", "PARENTID", parentId});
        assertEquals(name, r.get("NAME"));
        // The ID is read through toString, so it works whatever type the action put in the map.
        return r.get("ID").toString();
    }

    /**
     * In each MAINTREE row, column 0 is the id, 1 the parent id and 3 the name; the first row with
     * the id decides, and no such row gives false.
     */
    private boolean treeHas(String id, String parentId, String name) {
        String[][] tree = (String[][]) run("MainTreeQryAction", new Object[0]).get("MAINTREE");
        for (int i = 0; i < tree.length; i++) {
            if (tree[i][0].equals(id)) {
                return tree[i][1].equals(parentId) && tree[i][3].equals(name);
            }
        }
        return false;
    }

    @Test
    public void networksAreAddedCheckedListedAndDeleted() {
        // An empty parent id puts the network under tree node "2", as the next line checks.
        String a = insertNetwork(A, "");
        String b = insertNetwork(B, a);
        assertTrue(treeHas(a, "2", A));
        assertTrue(treeHas(b, a, B));
        assertEquals("1", run("NetworkChkAction", new Object[] {"NAME", A}).get("NETWORK_COUNT"));
        assertTrue(Arrays.asList((String[]) run("NetworksQryAction", new Object[0]).get("NETWORKNAMES")).containsAll(Arrays.asList(A, B)));
        // Adding B under A also puts a node named B in A's map.
        assertEquals("1", ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery(
                "SELECT count(*) FROM mapnode WHERE mapname='" + A + "' AND mapnodename='" + B + "'")));

        // A network with a child can't be deleted: the first call returns ERROR, and a second
        // delete of the already-deleted child does too.
        assertNotNull(run("NetworkDelAction", new Object[] {"ID", a}).get("ERROR"));
        assertEquals(b, run("NetworkDelAction", new Object[] {"ID", b}).get("NETWORKID"));
        assertNotNull(run("NetworkDelAction", new Object[] {"ID", b}).get("ERROR"));
        assertEquals(a, run("NetworkDelAction", new Object[] {"ID", a}).get("NETWORKID"));
        assertFalse(treeHas(a, "2", A) || treeHas(b, a, B));
        assertEquals("0", run("NetworkChkAction", new Object[] {"NAME", A}).get("NETWORK_COUNT"));
        // The sum of four counts is 0 only if deletion removed the networks' rows from all four
        // tables.
        assertEquals("0", ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery("SELECT (SELECT count(*) FROM network WHERE id IN ("
                + a + "," + b + ")) + (SELECT count(*) FROM map WHERE networkid IN (" + a + "," + b + ")) + (SELECT count(*) FROM mapnode WHERE mapnodename IN ('"
                + A + "','" + B + "')) + (SELECT count(*) FROM maintreegroups WHERE maintreeid IN (" + a + "," + b + "))")));

        insertNetwork(A, "");
        // A second network with a name already in use is refused with ERROR.
        assertNotNull(run("NetworkInsAction", new Object[] {"NAME", A, "NETMASK", "255.255.255.0", "IP", "127.0.0.0",
                "STARTIP", "127.0.0.1", "ENDIP", "127.0.0.9", "AUTODISCOVERY", "0", "TYPE", "Network", "PARENTID", ""}).get("ERROR"));
    }

    @Test
    public void topologyIsStoredReadBackAndUpdated() {
        String a = insertNetwork(Q, "");
        insertNetwork(B, a);
        insertNetwork(C, a);
        // Columns per node: name, then six numbers; per edge: name, kind, four coordinates, then
        // the two end node names.
        String[][] nodes = {{B, "1", "0", "10", "20", "80", "80"}, {C, "1", "0", "200", "20", "80", "80"}};
        String[][] edges = {{"b-c", "line", "50", "60", "240", "60", B, C}, {"c-b", "line", "240", "60", "50", "60", C, B}};
        run("TopologyUpdAction", new Object[] {"MAPNAME", Q, "IMAGENAME", "bg.png", "MAPNODE", nodes, "MAPEDGE", edges});

        HashMap r = run("TopologyQryAction", new Object[] {"MAPNAME", Q});
        assertEquals("bg.png", r.get("BACKGROUNDIMAGE"));
        String[][] readNodes = (String[][]) r.get("MAPNODE");
        assertEquals(2, readNodes.length);
        // Read-back rows can carry more columns, so only the first seven are compared.
        assertArrayEquals(nodes[0], Arrays.copyOf(readNodes[0], 7));
        assertArrayEquals(edges, (String[][]) r.get("MAPEDGE"));

        nodes[0][3] = "120";
        // An update replaces the stored edges: passing one edge leaves only that edge.
        run("TopologyUpdAction", new Object[] {"MAPNAME", Q, "IMAGENAME", "bg.png", "MAPNODE", nodes, "MAPEDGE", new String[][] {edges[0]}});
        r = run("TopologyQryAction", new Object[] {"MAPNAME", Q});
        assertEquals("120", ((String[][]) r.get("MAPNODE"))[0][3]);
        assertArrayEquals(new String[][] {edges[0]}, (String[][]) r.get("MAPEDGE"));
    }

    @Test
    public void standInFindersRemoveAndDuplicateKeys() throws Exception {
        InitialContext ctx = new InitialContext();
        MapnodeHome nodes = (MapnodeHome) ctx.lookup("Mapnode");
        try {
            // A finder on a missing key throws ObjectNotFoundException rather than returning null.
            nodes.findByPrimaryKey(new MapnodePK(A, B));
            fail("found a missing node");
        } catch (ObjectNotFoundException expected) {
        }
        try {
            ((MapHome) ctx.lookup("Map")).findByName(A);
            fail("found a missing map");
        } catch (ObjectNotFoundException expected) {
        }

        Mapnode node = nodes.create("1", 80, A, B, 5, 6, 0, 0, 80);
        assertEquals(node, nodes.findByPrimaryKey(new MapnodePK(A, B)));
        try {
            // Creating with the same key fails even though the other values differ.
            nodes.create("1", 80, A, B, 0, 0, 0, 0, 80);
            fail("created a second node with the same key");
        } catch (DuplicateKeyException expected) {
        }
        assertEquals(6, node.getPosy());
        node.remove();
        try {
            // Once removed, the node refuses setters with NoSuchObjectLocalException.
            node.setPosx(1);
            fail("updated a removed node");
        } catch (NoSuchObjectLocalException expected) {
        }
    }
}
