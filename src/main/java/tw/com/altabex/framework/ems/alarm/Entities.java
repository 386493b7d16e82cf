package tw.com.altabex.framework.ems.alarm;

import java.util.ArrayList;

/**
 * The place an alarm is about, from the unit down: get(0) is the unit ("master" or "slave"),
 * get(1) the port or interface in it. Parts are given the other way round, the port first and
 * its unit last, and the text lists them in that order: "port-3,slave-2". Alarms are stored and
 * cleared by this text, and the history filters read it ("port-3,%", "%slave-2").
 */
public class Entities {
    private ArrayList entities = new ArrayList();

    /** Adds the unit that holds the entities given so far. */
    public void add(Entity entity) {
        // Inserting at the front keeps the unit first: adding port-3 and then slave-2 gives
        // [slave-2, port-3].
        entities.add(0, entity);
    }

    public int size() {
        return entities.size();
    }

    public Entity get(int index) {
        return (Entity) entities.get(index);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Walks from the end so the text reads port first. Alarms are stored and cleared by this
        // text, so a change in order stops matches.
        for (int i = entities.size() - 1; i >= 0; i--) {
            buf.append(entities.get(i));
            if (i > 0) {
                buf.append(",");
            }
        }
        return buf.toString();
    }
}
