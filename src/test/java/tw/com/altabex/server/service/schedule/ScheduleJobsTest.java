package tw.com.altabex.server.service.schedule;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.TelnetShell;
import stubs.jboss.Launcher;
import tw.com.altabex.server.Jobs;
import tw.com.altabex.server.service.ftp.FTPService;
import tw.com.altabex.server.service.tftp.Config;
import tw.com.altabex.server.service.tftp.TFTPService;
import tw.com.altabex.server.service.util.Property;

/**
 * The scheduled device jobs, auto-deploy and the TFTP and FTP servers, against consoles of the
 * device stand-in: V3600s a (network 990200), b (its subnetwork 990201), c (elsewhere) and the
 * V3300 d (network 990200). Servers and consoles take free loopback ports, set in memory only.
 */
public class ScheduleJobsTest {
    private static final String[] NONE = {};
    private static final String[][] DEVICES = {{"990211", "V3600", "sch-a", "127.0.0.61", "990200"},
            {"990212", "V3600", "sch-b", "127.0.0.62", "990201"}, {"990213", "V3600", "sch-c", "127.0.0.63", "2"},
            {"990214", "V3300", "sch-d", "127.0.0.64", "990200"}};
    private static final String POLLER = "jboss.jmx:service=EMSService,name=PollerService";
    private static final String[] KEYS = {"telnet.port", "tftp.port", "ftp.port"};
    private static final String[] saved = new String[KEYS.length];
    private static final TelnetShell[] shells = new TelnetShell[DEVICES.length];
    private static TFTPService tftp;
    private static FTPService ftp;
    private static ScheduleService poller;
    private static String jobsBefore;

    @BeforeClass
    public static void start() throws Exception {
        Launcher.boot();
        cleanUp();
        for (int i = 0; i < DEVICES.length; i++) {
            String[] d = DEVICES[i];
            shells[i] = TelnetShell.start(d[1], d[2], d[3], i == 0 ? 0 : shells[0].getPort(), "admin", "admin", "1.0.0");
            sql("INSERT INTO basedeviceinfo (deviceid, devicetype, displayname, ipv4, networkid, loginuser, loginpassword)"
                    + " VALUES (" + d[0] + ", '" + d[1] + "', '" + d[2] + "', '" + d[3] + "', " + d[4] + ", 'admin', 'admin')");
        }
        sql("INSERT INTO network (id, name) VALUES (990200, 'sch-net'), (990201, 'sch\\\\sub')",
                "INSERT INTO maintree (id, parentid, name, type) VALUES (990200, 2, 'sch-net', 'Network'), (990201, 990200, 'sch\\\\sub', 'Network')");
        Properties settings = settings();
        for (int i = 0; i < KEYS.length; i++) {
            saved[i] = settings.getProperty(KEYS[i]);
        }
        DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        settings.setProperty("telnet.port", "" + shells[0].getPort());
        settings.setProperty("tftp.port", "" + udp.getLocalPort());
        settings.setProperty("ftp.port", "" + tcp.getLocalPort());
        udp.close();
        tcp.close();
        tftp = new TFTPService();
        tftp.start();
        ftp = new FTPService();
        ftp.start();
        if (!Launcher.boot().isRegistered(new ObjectName(POLLER))) {
            poller = new ScheduleService();
            poller.start();
            Launcher.boot().registerMBean(poller, new ObjectName(POLLER));
        }
        jobsBefore = Arrays.deepToString(rows("SELECT JOB_NAME, JOB_GROUP FROM QRTZ_JOB_DETAILS"));
    }

    @AfterClass
    public static void stop() throws Exception {
        String[][] jobs = rows("SELECT JOB_NAME, JOB_GROUP FROM QRTZ_JOB_DETAILS");
        for (int i = 0; i < jobs.length; i++) {
            if (jobsBefore.indexOf(Arrays.toString(jobs[i])) < 0) {
                ScheduleServer.getInstance().removeJob(jobs[i][0], jobs[i][1]);
            }
        }
        if (poller != null) {
            Launcher.boot().unregisterMBean(new ObjectName(POLLER));
            poller.stop();
        }
        for (int i = 0; i < shells.length; i++) {
            shells[i].stop();
        }
        tftp.stop();
        ftp.stop();
        for (int i = 0; i < KEYS.length; i++) {
            settings().setProperty(KEYS[i], saved[i]);
        }
        cleanUp();
    }

    private static void cleanUp() throws Exception {
        sql("DELETE d FROM QRTZ_JOB_LOG_DETAIL d JOIN QRTZ_JOB_LOG l ON d.JOB_LOG_ID = l.JOB_LOG_ID WHERE l.TRIGGER_NAME LIKE '%schtest-%'",
                "DELETE FROM QRTZ_JOB_LOG WHERE TRIGGER_NAME LIKE '%schtest-%'",
                "DELETE FROM autodeploylogdetail WHERE deployname LIKE 'schtest-%'",
                "DELETE FROM autodeploylog WHERE deployname LIKE 'schtest-%'",
                "DELETE FROM autodeployprofile WHERE profilename LIKE 'schtest-%'",
                "DELETE FROM basedeviceinfo WHERE deviceid BETWEEN 990211 AND 990214",
                "DELETE FROM maintree WHERE id IN (990200, 990201)", "DELETE FROM network WHERE id IN (990200, 990201)");
        String[] roots = {Config.TFTP_HOME_DIR, Config.FTP_DATA_DIR};
        for (int i = 0; i < roots.length; i++) {
            File[] files = new File(roots[i], "schtest").listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                files[j].delete();
            }
            new File(roots[i], "schtest").delete();
        }
    }

    /** The settings of initial.properties as Property holds them. */
    private static Properties settings() throws Exception {
        Field field = Property.class.getDeclaredField("property");
        field.setAccessible(true);
        return (Properties) field.get(null);
    }

    private static HashMap devices(String[] networks, String[] added, String[] removed, Object... more) {
        HashMap list = new HashMap();
        list.put("DEVICE_TYPE", "V3600");
        list.put("NETWORKID", networks);
        list.put("ADDDEVICES", added);
        list.put("REMOVEDEVICES", removed);
        for (int i = 0; i < more.length; i += 2) {
            list.put(more[i], more[i + 1]);
        }
        return list;
    }

    private static HashMap on(String device, Object... more) {
        return devices(NONE, new String[] {device}, NONE, more);
    }

    /** ScheduleTrigerAction with the action type, or TelnetScheduleTrigerAction for null. */
    private static HashMap schedule(String name, String trigger, String type, HashMap list) {
        return call(type == null ? "TelnetScheduleTrigerAction" : "ScheduleTrigerAction", "SCHEDULE_NAME", name, "TRIGGER",
                trigger, "ACTION_TYPE", type, "SESSION_USER", "admin", "CLIENT_TIME", Long.valueOf(System.currentTimeMillis()),
                "CLIENT_ADDRESS", "127.0.0.1", "REQUEST_LIST", list);
    }

    /** The first value of the query's first row, once there is one. */
    private static String await(String sql) throws Exception {
        String[][] found = Jobs.await(sql, 30000);
        if (found.length == 0) {
            throw new AssertionError("Nothing from " + sql);
        }
        return found[0][0];
    }

    /** Waits for the trigger's run to end (and Quartz to let it go) and gives the log details. */
    private static String details(String trigger) throws Exception {
        String id = await("SELECT JOB_LOG_ID FROM QRTZ_JOB_LOG WHERE SUCCESS = 'Y' AND TRIGGER_NAME = '" + trigger
                + "' AND NOT EXISTS (SELECT 1 FROM QRTZ_TRIGGERS WHERE TRIGGER_STATE = 'COMPLETE')");
        return Arrays.deepToString(rows("SELECT CONTENT FROM QRTZ_JOB_LOG_DETAIL WHERE JOB_LOG_ID = " + id + " ORDER BY SEQ_NO"));
    }

    private static String deployed(String name) throws Exception {
        return await("SELECT status FROM autodeploylog WHERE deployname = '" + name + "' AND status <> 'Running'");
    }

    private static File file(String root, String name) {
        new File(root, "schtest").mkdirs();
        return new File(root + "schtest", name);
    }

    @Test
    public void telnetBatchRunsTheCommandsAndLogsTheOutput() throws Exception {
        schedule("schtest-telnet", "Once", "Telnet", on("990211", "COMMAND", new String[] {"set contact noc", "show config"}));
        schedule("schtest-telnet2", "Once", null, on("990212", "COMMAND", new String[] {"show version"}));
        assertEquals("[[Device=sch-a\n Result=set contact noc\nOK\nshow config\ncontact noc\nhostname sch-a\nlocation lab\n]]",
                details("schtest-telnet"));
        assertEquals("[[Device=sch-b\n Result=show version\nV3600 firmware 1.0.0\n]]", details("schtest-telnet2"));
        assertEquals("[[Telnet, MANUAL_TRIGGER, Y]]", Arrays.deepToString(rows(
                "SELECT JOB_NAME, TRIGGER_GROUP, SUCCESS FROM QRTZ_JOB_LOG WHERE TRIGGER_NAME = 'schtest-telnet2'")));
    }

    @Test
    public void backupRestoreAndFirmwareMoveTheFileOverTftpAndFtp() throws Exception {
        Files.write(file(Config.FTP_DATA_DIR, "b.cfg").toPath(), "hostname restored\nlocation rack 2\n".getBytes());
        Files.write(file(Config.TFTP_HOME_DIR, "a.img").toPath(), "V3600 firmware 2.0.1\n\u0001\u0002 image\n".getBytes());
        schedule("schtest-backup", "Once", "Backup", on("990211", "PROTOCOL_TYPE", "TFTP", "DIR", "schtest", "FILENAME", "a.cfg"));
        schedule("schtest-backup2", "Once", "Backup", on("990213", "PROTOCOL_TYPE", "FTP", "DIR", "schtest", "FILENAME", "c.cfg"));
        schedule("schtest-restore", "Once", "Restore", on("990212", "PROTOCOL_TYPE", "FTP", "DIR", "schtest", "FILENAME", "b.cfg"));
        schedule("schtest-firmware", "Once", "FirmwareUpgrade", on("990211", "PROTOCOL_TYPE", "TFTP", "DIR", "schtest",
                "FILENAME", "a.img"));

        String backup = details("schtest-backup");
        String a = new String(Files.readAllBytes(file(Config.TFTP_HOME_DIR, "a.cfg").toPath()));
        assertTrue(a, a.endsWith("hostname sch-a\nlocation lab\n"));
        assertEquals("[[Device=sch-a\n Result=OK backup " + a.length() + " bytes]]", backup);
        assertEquals("[[Device=sch-c\n Result=OK backup 28 bytes]]", details("schtest-backup2"));
        assertEquals("hostname sch-c\nlocation lab\n", new String(Files.readAllBytes(file(Config.FTP_DATA_DIR, "c.cfg").toPath())));
        assertEquals("[[Device=sch-b\n Result=OK restore 2 settings]]", details("schtest-restore"));
        assertEquals("{hostname=restored, location=rack 2}", shells[1].getConfig().toString());
        assertEquals("[[Device=sch-a Result=OK upgrade to firmware 2.0.1]]", details("schtest-firmware"));
        assertEquals("2.0.1", shells[0].getFirmware());
    }

    /** The trigger's row of ScheduleJobQryAction: job, trigger, previous and next run. */
    private static String[] listed(String trigger) {
        HashMap listed = call("ScheduleJobQryAction");
        assertEquals("FALSE", listed.get("EXCEPTION"));
        ArrayList triggers = (ArrayList) listed.get("TRIGGERLIST");
        for (int i = 0; i < triggers.size(); i++) {
            if (((String[]) triggers.get(i))[1].equals(trigger)) {
                return (String[]) triggers.get(i);
            }
        }
        return null;
    }

    @Test
    public void triggersAreListedWhileTheyRunAndRemovedAndARepeatingOneStaysAfterItsRun() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String later = format.format(new Date(System.currentTimeMillis() + 3600000));
        HashMap list = on("990213", "COMMAND", new String[] {"show version"});
        schedule("schtest-later", "Once," + later, "Telnet", list);
        schedule("schtest-now", "Once", "Telnet", list);
        await("SELECT 1 FROM QRTZ_JOB_LOG WHERE TRIGGER_NAME = 'schtest-now'");
        assertEquals("0000-00-00 00:00:00", listed("schtest-now")[3]);
        details("schtest-now");
        assertNull(listed("schtest-now"));
        assertArrayEquals(new String[] {"Telnet", "schtest-later", "0000-00-00 00:00:00", later}, listed("schtest-later"));

        schedule("schtest-daily", "Daily", "Telnet", list);
        assertEquals("[[Device=sch-c\n Result=show version\nV3600 firmware 1.0.0\n]]", details("schtest-daily"));
        String[] daily = listed("schtest-daily");
        assertEquals(24 * 3600000L, format.parse(daily[3]).getTime() - format.parse(daily[2]).getTime());

        call("ScheduleJobDelAction", "DATA", daily);
        call("ScheduleJobDelAction", "DATA", listed("schtest-later"));
        assertEquals(0, rows("SELECT 1 FROM QRTZ_TRIGGERS WHERE TRIGGER_NAME LIKE 'schtest-%'").length);
        assertEquals(1, rows("SELECT 1 FROM QRTZ_JOB_LOG WHERE TRIGGER_NAME IN ('schtest-daily', 'schtest-later')").length);
    }

    @Test
    public void autoDeployRunsAProfileOnTheDevicesOfANetwork() throws Exception {
        assertEquals("NO", call("AutoDeployProfileChkAction", "PROFILENAME", "schtest-p").get("PROFILEEXIT"));
        assertEquals("Profile schtest-p already created!!", call("AutoDeployProfileUpdAction", "PROFILENAME", "schtest-p",
                "PROFILEDEVICETYPE", "V3600", "PROFILETEXTCOMMAND", "show version").get("MESSAGE"));
        assertEquals("Profile schtest-p already updated!!", call("AutoDeployProfileUpdAction", "PROFILENAME", "schtest-p",
                "PROFILEDEVICETYPE", "V3600", "PROFILETEXTCOMMAND", "set contact noc\nshow version").get("MESSAGE"));
        assertEquals("YES", call("AutoDeployProfileChkAction", "PROFILENAME", "schtest-p").get("PROFILEEXIT"));
        assertArrayEquals(new String[] {"schtest-p", "V3600", "set contact noc\nshow version"},
                (String[]) call("AutoDeployProfileQryAction", "PROFILENAME", "schtest-p").get("PROFILEDATA"));
        assertTrue(Arrays.asList((String[]) call("AutoDeployProfilesQryAction").get("PROFILENAMES")).contains("schtest-p"));

        assertEquals("Schedule Succeed!! Please see the log of deploying result!!", call("AutoDeployScheduleUpdAction",
                "SCHEDULENAME", "schtest-deploy", "NETWORKNAME", "sch-net", "PROFILENAME", "schtest-p", "SCHEDULE", "Now",
                "STARTTIME", "", "LOOPCOUNT", "1", "LOOPINTERVAL", "").get("MESSAGE"));
        assertEquals("Succeed", deployed("schtest-deploy"));
        Object[] later = {"SCHEDULENAME", "schtest-deploylater", "NETWORKNAME", "sch-net", "PROFILENAME", "schtest-p", "SCHEDULE", "",
                "STARTTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000)),
                "LOOPCOUNT", "1", "LOOPINTERVAL", ""};
        call("AutoDeployScheduleUpdAction", later);
        assertEquals("Schedule Failed!! Please contact with sys developer!!", call("AutoDeployScheduleUpdAction", later).get("MESSAGE"));
        assertTrue(Arrays.asList((String[]) call("AutoDeployLogsQryAction").get("DEPLOYNAMES")).contains("schtest-deploy"));
        String[] times = (String[]) call("AutoDeployLogtimesQryAction", "DEPLOYNAME", "schtest-deploy").get("STARTTIMES");
        assertEquals(1, times.length);
        HashMap log = call("AutoDeployLogQryAction", "DEPLOYNAME", "schtest-deploy", "STARTTIME", times[0]);
        assertEquals("[schtest-deploy, sch-net, schtest-p, Succeed]", Arrays.asList((String[]) log.get("LOG")).subList(0, 4).toString());
        String[][] detail = (String[][]) log.get("LOGDETAIL");
        assertEquals(2, detail.length);
        for (int i = 0; i < 2; i++) {
            assertEquals("[sch-" + (char) ('a' + i) + ", 127.0.0.6" + (i + 1) + ", set contact noc\nshow version, Succeed, "
                    + "set contact noc is successful\nshow version is successful\n]", Arrays.asList(detail[i]).subList(0, 5).toString());
        }

        assertEquals("DELETE SUCCESS!!", call("AutoDeployLogDelAction", "DEPLOYNAME", "schtest-deploy", "STARTTIME", times[0]).get("MESSAGE"));
        assertEquals(0, ((String[]) call("AutoDeployLogtimesQryAction", "DEPLOYNAME", "schtest-deploy").get("STARTTIMES")).length);
        assertEquals("Profile Delete Succeed!!", call("AutoDeployProfileDelAction", "PROFILENAME", "schtest-p").get("MESSAGE"));
        assertEquals("NO", call("AutoDeployProfileChkAction", "PROFILENAME", "schtest-p").get("PROFILEEXIT"));
    }

    @Test
    public void devicesAreThoseOfTheNetworksAndTheAddedOnesLessTheRemovedOnesOfTheType() throws Exception {
        schedule("schtest-select", "Once", "Telnet", devices(new String[] {"990200", "990201"}, new String[] {"990213"},
                new String[] {"990211"}, "COMMAND", new String[] {"show version"}));
        schedule("schtest-select2", "Once", "Telnet", devices(NONE, NONE, new String[] {"990211"},
                "COMMAND", new String[] {"show version"}));
        assertEquals("[[Device=sch-b\n Result=show version\nV3600 firmware 1.0.0\n], "
                + "[Device=sch-c\n Result=show version\nV3600 firmware 1.0.0\n]]", details("schtest-select"));
        assertEquals("[]", details("schtest-select2"));
    }

    @Test
    public void aFailingCommandIsLoggedAndFailsTheDeploy() throws Exception {
        schedule("schtest-bad", "Once", "Telnet", on("990213", "COMMAND", new String[] {"bogus", "show version"}));
        schedule("schtest-nofile", "Once", "Restore", on("990213", "PROTOCOL_TYPE", "TFTP", "DIR", "schtest", "FILENAME", "no.cfg"));
        call("AutoDeployProfileUpdAction", "PROFILENAME", "schtest-bad", "PROFILEDEVICETYPE", "V3600",
                "PROFILETEXTCOMMAND", "show version\nbogus\nshow version");
        call("AutoDeployScheduleUpdAction", "SCHEDULENAME", "schtest-baddeploy", "NETWORKNAME", "sch\\sub",
                "PROFILENAME", "schtest-bad", "SCHEDULE", "Now", "STARTTIME", "", "LOOPCOUNT", "", "LOOPINTERVAL", "");

        assertEquals("[[Device=sch-c\n Result=bogus\nERROR unknown command: bogus\nshow version\nV3600 firmware 1.0.0\n]]",
                details("schtest-bad"));
        String restore = details("schtest-nofile");
        assertTrue(restore, restore.startsWith("[[Device=sch-c\n Result=ERROR restore failed: "));
        assertEquals("Failed", deployed("schtest-baddeploy"));
        assertEquals("[[Failed, show version is successful\nERROR unkn\n]]", Arrays.deepToString(
                rows("SELECT status, errordesc FROM autodeploylogdetail WHERE deployname = 'schtest-baddeploy'")));

        // a deploy whose log row is taken (same name, same second) deploys nothing and its job is logged failed
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String taken = "";
        for (int i = 0; i < 30; i++) {
            taken += ", ('schtest-dup', '" + format.format(new Date(System.currentTimeMillis() / 1000 * 1000 + i * 1000L)) + "')";
        }
        sql("INSERT INTO autodeploylog (deployname, starttime) VALUES " + taken.substring(2));
        call("AutoDeployScheduleUpdAction", "SCHEDULENAME", "schtest-dup", "NETWORKNAME", "sch-net", "PROFILENAME", "schtest-bad",
                "SCHEDULE", "Now", "STARTTIME", "", "LOOPCOUNT", "", "LOOPINTERVAL", "");
        assertEquals("N", await("SELECT SUCCESS FROM QRTZ_JOB_LOG WHERE TRIGGER_NAME = 'T_schtest-dup' AND COMPLETE_TIME IS NOT NULL"));
        assertEquals(0, rows("SELECT 1 FROM autodeploylogdetail WHERE deployname = 'schtest-dup'").length);
        assertEquals("TRUE", schedule("schtest-nojob", "Once", "Reboot", on("990213")).get("EXCEPTION"));
    }
}
