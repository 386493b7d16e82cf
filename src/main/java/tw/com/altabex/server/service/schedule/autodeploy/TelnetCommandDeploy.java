/*
 * Quartz job that sends a profile's text commands over telnet to every device in a named network,
 * and in its sub-networks, whose device type matches the profile's. It reads networkname and
 * profilename from the job data, gathers network ids recursively with getNetwork, then loads the
 * devices and the profile. One Autodeploylog entity records the run and one Autodeploylogdetail
 * records each matching device, each going from Running to Succeed or Failed. sendcmd uses the
 * shared telnet field and appends progress to the current logdetail, so logdetail must be set
 * before it is called.
 */
package tw.com.altabex.server.service.schedule.autodeploy;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import tw.com.altabex.framework.net.telnet.TelnetWrapper;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.ejb.entity.Autodeploylog;
import tw.com.altabex.server.ejb.entity.AutodeploylogHome;
import tw.com.altabex.server.ejb.entity.Autodeploylogdetail;
import tw.com.altabex.server.ejb.entity.AutodeploylogdetailHome;

public class TelnetCommandDeploy implements Job
{
	/**
	 * One connection object reused for each device in turn and closed after each one.
	 */
	TelnetWrapper telnet = new TelnetWrapper();

	/**
	 * Looked up in the constructor; stays null when the lookup fails.
	 */
	AutodeploylogHome logHome = null;
	Autodeploylog log = null;

	AutodeploylogdetailHome logdetailHome = null;
	Autodeploylogdetail logdetail = null;

	/**
	 * Shared by execute and the recursive getNetwork, and reset before each use.
	 */
	String strSQL = "";

	public TelnetCommandDeploy()
    {
		try {
			logHome = (AutodeploylogHome) EJBUtil.lookup("Autodeploylog", AutodeploylogHome.class);
            logdetailHome = (AutodeploylogdetailHome) EJBUtil.lookup("Autodeploylogdetail", AutodeploylogdetailHome.class);
		} catch (RemoteException ex) {       
        } catch (NamingException ex) {
            
        }
	}
	
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
    	// whole seconds: the client finds the log again by this time as shown, "yyyy-MM-dd HH:mm:ss"
    	Date jobstarttime = new Date(System.currentTimeMillis() / 1000 * 1000);
    	// Counts devices whose detail could not be created or whose commands failed.
    	int status = 0;
    	String jobname = jobExecutionContext.getJobDetail().getName();
    	String networkname = jobExecutionContext.getJobDetail().getJobDataMap().getString("networkname");
    	String profilename = jobExecutionContext.getJobDetail().getJobDataMap().getString("profilename");;

   		/* get the network id and the ids of its sub-networks */
   		strSQL = "";
		strSQL += "SELECT id FROM network where name = ?";
   		String networkid = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery(strSQL, networkname));
   		// getNetwork returns ids with a trailing comma, such as "5,8,9,".
   		String networkids = getNetwork(networkid);
   		
   		strSQL = "";
   		strSQL += "SELECT ipv4, devicetype, displayname, loginuser, loginpassword ";
   		strSQL += "FROM basedeviceinfo ";
   		// The last character is dropped, turning "5,8,9," into "5,8,9".
   		strSQL += "WHERE networkid in ( "+networkids.substring(0, networkids.length()-1)+" )"; 
        String[][] devices = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));
        

   		strSQL = "";
   		strSQL += "SELECT profilename, profiledevicetype, profiletextcommand FROM autodeployprofile ";
   		strSQL += "WHERE profilename = ?";
        // profile[1] is the device type and profile[2] the command text, one command per line.
        String[] profile = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL, profilename));

        /* insert log record  */
    	try {
    		// The run log is keyed by job name and start time; if it cannot be created the job
    		// stops before any device is contacted.
    		log = logHome.create(jobname, networkname, profilename, jobstarttime);
    		log.setStatus("Running");
    	} catch (CreateException ex) {
            throw new JobExecutionException(ex);
        } 
   		
        for (int i=0; i< devices.length; i++) {
        	// Device columns are ipv4, devicetype, displayname, loginuser and loginpassword.
        	if (devices[i][1].equals(profile[1])) {

            	try {   
            		logdetail = logdetailHome.create(profile[2], jobname, jobstarttime, devices[i][0], devices[i][2],"","", networkname, profilename, new Date());
            		logdetail.setStatus("Running");
            	} catch (CreateException ex) {
            		// The device counts as failed and is skipped without any telnet session.
            		logdetail = null ;
            		status = status + 1 ;
            		continue;
                }

            	try {
            		sendcmd(devices[i][0], devices[i][1], devices[i][3], devices[i][4], profile[2]);
            		logdetail.setStatus("Succeed");
            		logdetail.setEndtime(new Date());
         		
           		} catch ( Exception ex ) {
           			status = status + 1 ;
           			logdetail.setStatus("Failed");
           			logdetail.setEndtime(new Date());
               		// Adds the error after the per-command lines sendcmd already wrote.
               		String errorDesc = logdetail.getErrordesc() == null ? "" : logdetail.getErrordesc();
               		logdetail.setErrordesc(errorDesc + ex.getMessage()+"\n");
           			ex.printStackTrace();
           		} finally {
           			try {
           				// Also closes the connection when connect or login threw before sendcmd's
           				// own disconnect.
           				telnet.disconnect();            			
           			} catch (IOException ex) {}
           		} 

           		try {
           			// Pauses 500 ms between devices.
           			Thread.currentThread().sleep(500);
           		} catch (InterruptedException ex) {}
			}
        }      
   		// A single failed device marks the whole run Failed.
   		if ( status > 0 ) {
   			log.setStatus("Failed");
   		} else {
   			log.setStatus("Succeed");
   		}      
        log.setEndtime(new Date());

    }

    
    /**
     * Depth first: appends id and a comma, then each child network's list, so 5 with children 8
     * and 9 yields "5,8,9,".
     */
    String getNetwork(String id) {
    	StringBuffer buf = new StringBuffer("");

    	buf.append(id+",");
    	
    	strSQL = "";
    	strSQL += "SELECT id FROM maintree ";
    	strSQL += "WHERE parentid = "+id+" ";
    	strSQL += "and type = 'Network' ";
    	
    	ResultSet resultSet =  DatabaseUtil.executeQuery(strSQL);
     	try {
     	    while (resultSet.next()) { 
     	    	buf.append(getNetwork(resultSet.getString(1)));
            }
		} catch (SQLException ex) {
		}				    	
        return buf.toString();
    }
    
    /**
     * Logs in with the device type, then sends each line of cmd; a null reply or one containing
     * "ERROR" disconnects and throws an IOException.
     */
    void sendcmd(String ip, String type, String username, String password, String cmd) throws Exception 
    {

    	telnet.connect(ip);
    	telnet.login(type, username, password);         
    	
    	String       aryCmd[]  =  StringUtil.split(cmd, "\n");
    	
		for(int i=0; i<aryCmd.length; i++){
			String ret = telnet.send(aryCmd[i]);
			if(ret!=null){
			    ret.trim();
			}
			if(ret == null){
				telnet.disconnect();
				throw new IOException("Error:0002:"+aryCmd[i]+"Command Unknown failed");
			}
			
			int errIdx = ret.indexOf("ERROR");
			if(errIdx>=0){
				telnet.disconnect();
				// Keeps at most 10 characters from "ERROR" on, so "x ERROR: bad syntax" gives
				// "ERROR: bad".
				throw new IOException(ret.substring(errIdx,Math.min(ret.length(), errIdx+10)));
			}

			String errorDesc = logdetail.getErrordesc() == null ? "" : logdetail.getErrordesc();
			logdetail.setErrordesc(errorDesc + aryCmd[i] + " is successful\n");
		}
		
		telnet.disconnect();
    }
    
}
