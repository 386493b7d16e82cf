/*
 * Turns syslog messages with an ALARM header into alarm records and publishes them on a JMS topic.
 * setParameters must come first, because openAction looks up the topic by parameters[1] and builds
 * the connection and session that sendMessage uses. processMessage splits the text into four
 * fields. sendTo maps those fields, a fixed index and status, and the message timestamp onto the
 * seven names in ms_elemList. sendMessage then publishes the resulting map as an ObjectMessage.
 */
package tw.com.altabex.server.service.syslog.daemon.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

import tw.com.altabex.server.service.syslog.daemon.SyslogMessage;

public class SyslogAlarmAction implements SyslogActionInterface{
  private String[] parameters = null;
  private TopicConnection connection = null;
  private Topic topic = null;
  private TopicSession session = null;
  /**
   * Positions in ms_elemList; sendTo uses them to choose the value each name receives, so they
   * must stay in step with the table order.
   */
  public static final int ALARM_INDEX = 0;
  public static final int ALARM_TYPE = 1;
  public static final int ALARM_SEVERITY = 2;
  public static final int ALARM_CAUSE = 3;
  public static final int ALARM_STATUS = 4;
  public static final int ALARM_DESC = 5;
  public static final int TIMESTAMP = 6;
  private static String[] ms_elemList = null;

  static{
    ms_elemList = new String[7];
    int ndx = 0;
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.1");
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.2");
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.3");
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.4");
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.5");
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.6");
    ms_elemList[ndx++] = new String(".1.3.6.1.4.1.7367.1.2.3.2.1.7");

  }

  public SyslogAlarmAction(){
    connection = null;
    topic = null;
    session = null;
  }

  public void closeAction(){
    try{
      session.close();
      connection.close();
    }catch(javax.jms.JMSException ex){
    }
  }

  /**
   * Looks up the connection factory under a fixed JNDI name and the topic under parameters[1],
   * then opens a non-transacted auto-acknowledge session; any failure is printed and leaves the
   * fields not yet assigned unchanged.
   */
  private void initialize(){
    try{
      InitialContext ctx = new InitialContext();
      TopicConnectionFactory tcf = (TopicConnectionFactory)ctx.lookup(
          "java:/ConnectionFactory");
      connection = tcf.createTopicConnection();
      topic = (Topic)ctx.lookup(parameters[1]);
      session = connection.createTopicSession(false,
                                             Session.AUTO_ACKNOWLEDGE);
    }catch(Exception ex){
      ex.printStackTrace();
    }

  }

  public void openAction(){
    initialize();
  }

  public void processMessage(SyslogMessage logMsg){
    String message = logMsg.message;
    // Alarm messages have the form "ALARM:type,severity,cause,description"
    int index = message.indexOf(":");
    // Text without a colon, or with a header other than ALARM in any letter case, is ignored.
    if(index != -1){
      String header = message.substring(0,index);
      if(header.equalsIgnoreCase("ALARM")){
	System.out.println(message.substring(index + 1));
	// "ALARM:link,3,down,WAN lost" gives four fields. Missing fields are sent empty, and the
	// description keeps any further commas.
	String content[] = Arrays.copyOf(message.substring(index + 1).split(",", 4), 4);
	// Arrays.copyOf pads a short split with nulls, so "ALARM:link,3" gives ["link","3",null,null],
	// which this loop turns into ["link","3","",""].
	for(int i = 0; i < content.length; i++) if(content[i] == null) content[i] = "";
        sendTo(content,logMsg.timestamp,logMsg.hostName);
      }
    }
  }

  public void restart(){
    closeAction();
    openAction();
  }

  /**
   * A publisher is created and closed for every message; a JMSException is swallowed, so that
   * message is not published.
   */
  public void sendMessage(java.io.Serializable obj){
    try{
      TopicPublisher send = session.createPublisher(topic);
      ObjectMessage message = session.createObjectMessage();
      message.setObject(obj);
      send.publish(message);
      send.close(); 
    }catch(javax.jms.JMSException ex){
    }
  }

  /**
   * Expects content to hold at least four entries. Builds a map with HOST and VARBINDLIST, where
   * the list holds one map per name in ms_elemList, in table order.
   */
  public void sendTo(String content[],String timestamp,String hostName){
    HashMap message = new HashMap();
    message.put("HOST",hostName);
    ArrayList parameters = new ArrayList();

    for(int i = 0;i < ms_elemList.length;i++){
      HashMap val = new HashMap();
      val.put("VARBINDNAME",ms_elemList[i]);
      switch(i){
        // Index and status always carry "0"; the other slots take the four content fields and the
        // timestamp.
        case ALARM_INDEX:
        	val.put("VARBINDCONTENT","0");
        	break;
        case ALARM_TYPE:
        	val.put("VARBINDCONTENT",content[0]);
        	break;
        case ALARM_SEVERITY:
          	val.put("VARBINDCONTENT",content[1]);
          	break;
        case ALARM_CAUSE:
        	val.put("VARBINDCONTENT",content[2]);
        	break;
        case ALARM_STATUS:
           	val.put("VARBINDCONTENT","0");
           	break;
        case ALARM_DESC:
        	val.put("VARBINDCONTENT",content[3]);
        	break;
        case TIMESTAMP:
        	val.put("VARBINDCONTENT",timestamp);
        	break;
      }
      parameters.add(val);
    }
    message.put("VARBINDLIST",parameters);
    sendMessage(message);
  }

  public void setParameters(String[] parameters) {
    this.parameters = parameters;
  }
}
