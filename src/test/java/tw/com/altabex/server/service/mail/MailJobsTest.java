package tw.com.altabex.server.service.mail;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;
import tw.com.altabex.server.service.trap.handler.EventInfoHandler;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * An alarm queues a mail for the users whose mail config names its severity; the mail service
 * sends it to the SMTP server of mail.address (port 25) and logs it.
 */
public class MailJobsTest {
    /**
     * Assigned only in sendQueued, and cleanUp stops it after each test.
     */
    private MailService service;

    @BeforeClass
    public static void boot() throws Exception {
        Launcher.boot();
    }

    @After
    public void cleanUp() {
        service.stop();
        // The backslash escapes the underscore, so only names beginning with the literal 'Link_'
        // match, which includes the 'Link_moved' row of the first test.
        sql("DELETE FROM mailservice", "DELETE FROM mailservicelog WHERE name LIKE 'Link\\_%'");
    }

    /** Raises a Major alarm, which the mail config of the user "ops" names, and runs the service. */
    private String[] sendQueued() throws Exception {
        sql("INSERT INTO users (username, userpassword, useremail, status) VALUES ('ops', 'x', 'ops@ems', 'Active')",
                "INSERT INTO alarmmailconfig VALUES (91, 'Link', 'ALL', 'Major')",
                "INSERT INTO alarmmailconfig_users SELECT 91, userid FROM users WHERE username = 'ops'");
        AlarmLinkImpl alarm = new AlarmLinkImpl("mail-test", "127.0.0.198", "V3300", 2);
        alarm.setAlarmType("LinkDown");
        alarm.setEntity("port", "3");
        // Processing the alarm queues the mail row, and the seed rows go right after, before the
        // service starts, so only the queued mail itself carries the address.
        new EventInfoHandler().process(alarm);
        sql("DELETE FROM alarmmailconfig_users WHERE alarmmailconfigid = 91", "DELETE FROM alarmmailconfig",
                "DELETE FROM users WHERE username = 'ops'", "DELETE FROM alarmentity WHERE primarykey IN"
                + " (SELECT primarykey FROM alarminfo WHERE devicename = 'mail-test')",
                "DELETE FROM alarminfo WHERE devicename = 'mail-test'");
        service = new MailService();
        service.start();
        // Polls for up to 5000 ms; the address comes back with a trailing comma, as the tests
        // expect.
        String[][] logged = await("SELECT toaddr, status FROM mailservicelog WHERE name LIKE 'Link\\_%'", 5000);
        // An empty mailservice table shows the service removed the queued row once it was handled,
        // whether the send worked or not.
        assertEquals(0, rows("SELECT 1 FROM mailservice").length);
        return logged[0];
    }

    @Test
    public void queuedMailIsSentAndLogged() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            assertArrayEquals(new String[] {"ops@ems,", "Y"}, sendQueued());
            MimeMessage[] received = smtp.getReceivedMessages();
            assertEquals(1, received.length);
            assertEquals("ops@ems", received[0].getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(received[0]).contains("Device Name : mail-test"));
            assertTrue(GreenMailUtil.getBody(received[0]).contains("Alarm Severity : Major"));
            // a later mail goes to the host named since, where nothing listens, not to the first one's
            sql("INSERT INTO mailservice VALUES ('Link_moved', NOW(), 'ops@ems', '', '', 'ems@ems', 'moved', 'x', '')");
            new MailServer("127.0.0.2").mailsend();
            assertEquals("N", rows("SELECT status FROM mailservicelog WHERE name = 'Link_moved'")[0][0]);
            // The count is still one, because the second mail never reached the GreenMail server
            // on 127.0.0.1.
            assertEquals(1, smtp.getReceivedMessages().length);
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void mailWithNoServerListeningIsLoggedAsFailed() throws Exception {
        // No SMTP server is started here, so the send fails and the log row records N.
        assertArrayEquals(new String[] {"ops@ems,", "N"}, sendQueued());
    }
}
