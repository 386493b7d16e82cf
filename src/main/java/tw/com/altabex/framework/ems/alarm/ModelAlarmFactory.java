package tw.com.altabex.framework.ems.alarm;

import java.util.ArrayList;

import org.snmp4j.mp.SnmpConstants;

import tw.com.altabex.framework.ems.model.ModelConstantsFactory;
import tw.com.altabex.framework.ems.model.RangeConstants;

/**
 * What a trap means for the alarms, by the device model:
 * <ul>
 * <li>coldStart, warmStart: a "DeviceFail" event of the unit (master, or the slave the community
 * names), which tells polling the device is back;</li>
 * <li>linkDown, linkUp of an interface whose state polling keeps (V3600 and slave ports, V3600A
 * master interfaces g and up-g): an "interface" event with the cause "admin &lt;status&gt;,oper
 * &lt;status&gt;";</li>
 * <li>linkDown, linkUp of any other interface: a "LinkDown" alarm raised, resp. cleared;</li>
 * <li>authenticationFailure: an "AuthenticationFailure" alarm, cleared by time.</li>
 * </ul>
 * Other traps make no alarm. Entities are the unit, then the interface: "port-3,master-0".
 * Interface numbers come from the index ranges of model/constants.properties; an index outside
 * them is a "port" of that number.
 */
public class ModelAlarmFactory {
    private static ModelAlarmFactory instance = new ModelAlarmFactory();

    /**
     * Compared as text with a leading dot, so getTrapOid() must give that form; an OID without the
     * dot matches none of these.
     */
    private static final String COLD_START = "." + SnmpConstants.coldStart;
    private static final String WARM_START = "." + SnmpConstants.warmStart;
    private static final String LINK_DOWN = "." + SnmpConstants.linkDown;
    private static final String LINK_UP = "." + SnmpConstants.linkUp;
    private static final String AUTHENTICATION_FAILURE = "." + SnmpConstants.authenticationFailure;

    /** How long an alarm with no clearing trap stays open. */
    public static final long AUTO_CLEAR_MILLIS = 5 * 60 * 1000L;

    private ModelConstantsFactory modelConstants = ModelConstantsFactory.getInstance();

    private ModelAlarmFactory() {
    }

    public static ModelAlarmFactory getInstance() {
        return instance;
    }

    /** The alarm or event the trap makes, or null. */
    public Alarm execute(TrapInfo trapInfo) {
        String trapOid = trapInfo.getTrapOid();
        if (COLD_START.equals(trapOid) || WARM_START.equals(trapOid)) {
            // Severity 1 marks it as raised; the unit is its only entity.
            AlarmLinkImpl alarm = newAlarm(trapInfo, 1, "DeviceFail");
            setUnit(alarm, trapInfo);
            return alarm;
        }
        if (LINK_DOWN.equals(trapOid) || LINK_UP.equals(trapOid)) {
            return linkAlarm(trapInfo, LINK_UP.equals(trapOid));
        }
        if (AUTHENTICATION_FAILURE.equals(trapOid)) {
            // Severity 4 and category Security. No trap clears it, so clear() closes it by time.
            AlarmLinkImpl alarm = newAlarm(trapInfo, 4, "AuthenticationFailure");
            alarm.setCategory("Security");
            setUnit(alarm, trapInfo);
            return alarm;
        }
        return null;
    }

    /** The timed clear of a stored alarm that no trap clears, or null. */
    public AlarmClear clear(Alarm alarm) {
        // Only raised AuthenticationFailure alarms get a timed clear, due AUTO_CLEAR_MILLIS after
        // the trap time: generated at 1000 ms, it clears at 301000.
        if (alarm.getSeverity() > 0 && "AuthenticationFailure".equals(alarm.getAlarmType())) {
            return new AlarmClear(alarm, alarm.getGenTimeMillis() + AUTO_CLEAR_MILLIS);
        }
        return null;
    }

    private Alarm linkAlarm(TrapInfo trapInfo, boolean up) {
        String ifIndex = null;
        // These are the defaults when the trap lacks the status var binds: admin up, and oper
        // taken from the trap OID.
        String admin = "up";
        String oper = up ? "up" : "down";
        ArrayList varBinds = trapInfo.getVarBindInfos();
        for (int i = 0; i < varBinds.size(); i++) {
            VarBindInfo varBind = (VarBindInfo) varBinds.get(i);
            // An ifIndex var bind always wins, even after a status var bind. Otherwise the first
            // status var bind's instance index is used.
            if (varBind.getOidName().equals("ifIndex")) {
                ifIndex = varBind.getOidContent();
            } else if (varBind.getOidName().equals("ifAdminStatus")) {
                admin = varBind.getOidValue();
                ifIndex = ifIndex == null ? varBind.getOidIndex() : ifIndex;
            } else if (varBind.getOidName().equals("ifOperStatus")) {
                oper = varBind.getOidValue();
                ifIndex = ifIndex == null ? varBind.getOidIndex() : ifIndex;
            }
        }
        int index;
        try {
            // With no index found, ifIndex is null, parseInt throws NumberFormatException, and the
            // trap makes no alarm.
            index = Integer.parseInt(ifIndex);
        } catch (NumberFormatException ex) {
            return null;
        }
        boolean slave = slaveNumber(trapInfo) >= 0;
        // Slave units are looked up as V3600 whatever the device type, so their ranges come from
        // that model.
        String model = slave ? "V3600" : trapInfo.getDeviceType();
        RangeConstants range = modelConstants.getRangeConstants(model, new Integer(index));
        String name = range == null ? "port" : range.getDisplayName();
        // With a range, the value is the index's place in it: range g "1 7 0" makes index 3 into
        // g-2. Without a range, it is port and the index itself.
        String value = range == null ? "" + index : "" + modelConstants.getRangeValue(range, index);

        // Interfaces whose state polling keeps give "interface" events; the rest give "LinkDown"
        // alarms. Up clears with severity 0, down raises with 2.
        boolean polled = model.equals("V3600") && name.equals("port")
                || model.equals("V3600A") && (name.equals("g") || name.equals("up-g"));
        AlarmLinkImpl alarm = newAlarm(trapInfo, up ? 0 : 2, polled ? "interface" : "LinkDown");
        // The interface goes first and then the unit, so the entities read "port-3,master-0".
        alarm.setEntity(name, value);
        setUnit(alarm, trapInfo);
        // Replaces the trap-name cause that newAlarm set.
        alarm.setCause("admin " + admin + ",oper " + oper);
        alarm.setDescription(up ? "Link up" : "Link down");
        return alarm;
    }

    /**
     * Name and cause both start as the trap's OID name.
     */
    private AlarmLinkImpl newAlarm(TrapInfo trapInfo, int severity, String alarmType) {
        AlarmLinkImpl alarm = new AlarmLinkImpl(trapInfo.getDeviceName(), trapInfo.getDeviceIP(),
                trapInfo.getDeviceType(), severity);
        alarm.setAlarmType(alarmType);
        alarm.setName(trapInfo.getTrapOidName());
        alarm.setCause(trapInfo.getTrapOidName());
        alarm.setGenTimeMillis(trapInfo.getGenTimeMillis());
        alarm.setSysUpTime(trapInfo.getSysUpTime(), trapInfo.getSysUpTimeMillis());
        return alarm;
    }

    /** The unit the trap's community names: slave n for "&lt;community&gt;_0n", else the master. */
    private void setUnit(AlarmLinkImpl alarm, TrapInfo trapInfo) {
        int slave = slaveNumber(trapInfo);
        if (slave >= 0) {
            alarm.setEntity("slave", "" + slave);
        } else {
            alarm.setEntity("master", "0");
        }
    }

    private int slaveNumber(TrapInfo trapInfo) {
        String community = trapInfo.getCommunity();
        // The text after the first underscore is the slave number: "abc_02" gives 2. No
        // underscore, or no number after it, means the master.
        int index = community == null ? -1 : community.indexOf("_");
        if (index < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(community.substring(index + 1));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
}
