/*
 * Polls one SNMP action on one device every step seconds and records each polled index into its
 * own JRobin database, kept in rrdData keyed by index. A registration count decides how long the
 * poll loop in run lives: callers must raise it above zero before start, since run exits at once
 * on zero. Once the count drops to zero, the loop ends after its current sleep and closes every
 * database. Index add, remove and lookup are synchronized on the thread object, so a poll round
 * and outside callers work on one map.
 */
package tw.com.altabex.server.service.rrd;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jrobin.core.RrdDb;
import org.jrobin.core.Sample;

import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.rrd.RrdDefFactory;
import tw.com.altabex.server.ServerConstants;

public class RrdActionThread extends Thread{
	
	String actionName;
	Device device;
	
	private static SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;
	volatile int registerClientCount;
	Map rrdData;
	RrdDefFactory rrdDefFactory = RrdDefFactory.getInstance();
	int step = 15;
	
	public RrdActionThread(int step, String actionName, Device device, String[] index ){
		// Insertion order is kept, so each poll sends indexes, and receives rows, in the order
		// they were added.
		rrdData = Collections.synchronizedMap(new LinkedHashMap());
		registerClientCount = 0;
		this.step = step;
		this.actionName = actionName;
		this.device = device;
		addIndex(index);
		setDaemon(true);
	}

	public synchronized void addIndex( String index ) {
		if ( rrdData.get( index ) == null ) {
			// The database name is toString plus the index, e.g. action ifInOctets on host sw1
			// with index 3 gives ifInOctets_sw1_3; an index already present is left untouched.
			rrdData.put( index, rrdDefFactory.createRrdDb(actionName, toString()+"_"+index, step) );
		}				
	}

	public void addIndex( String[] index ) {
		for ( int i=0; i<index.length; i++ ) {
			addIndex( index[i] );
		}
	}
	
	public synchronized void addRegisterClientCount() {
		registerClientCount ++;
	}

	public String getActionName() {
		return actionName;
	}
	
	public Device getDevice() {
		return device;
	}
	
	public int getRegisterClientCount() {
		return registerClientCount;
	}	
	
	public synchronized RrdDb getRrdDb( String index ) {
		RrdDb rrdDb = (RrdDb)rrdData.get( index );
		// Creates on demand, so a poll that reaches an index removed during the round recreates
		// its database.
		if ( rrdDb == null ) {
			rrdDb = rrdDefFactory.createRrdDb(actionName, 
										      toString()+"_"+index, 
										      step);
			rrdData.put(index, rrdDb);
		}
		
		return rrdDb;
	}

	public synchronized void removeIndex( String index ) {
		RrdDb rrdDb = (RrdDb)rrdData.get( index );
		if ( rrdDb != null ) {
			rrdData.remove( index );
			try {
				rrdDb.close();
			} catch ( IOException e ) {
			}
		}	
		
	}

	public void removeIndex( String[] index ) {
		for( int i=0; i<index.length; i++ ) {
			removeIndex( index[i] );
		}
	}
	
	public synchronized void removeRegisterClientCount() {
		registerClientCount = registerClientCount - 1;
	}
	
	public void run() {
		while( registerClientCount > 0 ) {
			try {
				// Keys are copied so changes made during a round apply from the next round; row i
				// of the reply is paired with index[i].
				String[] index = (String[])rrdData.keySet().toArray(new String[0]);
				if ( index != null&& index.length > 0 ) {
					String[][] data = factory.getPDUVariableToStringArray(
							 factory.sendMultiRequestMibPDU(device.getIp(),
									   						device.getCommunity(),
									   						device.getPort(),
									   						actionName,
									   						index));
					for( int i=0; i<index.length; i++ ) {
						RrdDb rrdDb = getRrdDb( index[i] );
						// The last update time is in seconds, hence dividing the clock by 1000; a
						// database already updated past the current second is skipped this round.
						if ( rrdDb.getLastUpdateTime() <= System.currentTimeMillis()/1000) {
							Sample sample = rrdDb.createSample();
							for( int j=0; j<data[i].length; j++ ) {
								// Column j feeds data source j; an empty reply string is stored as
								// 0.
								sample.setValue( j,  data[i][j].equals("")?0:Double.parseDouble(data[i][j]));
							}
							
							sample.update();
						}
					}
				}
			} catch( Exception ex ) {
				ex.printStackTrace();
			}

			try {
				// A step of 15 sleeps 15000 ms; errors raised above are printed and the loop goes
				// on.
				Thread.currentThread().sleep( step * 1000 );	
			} catch ( InterruptedException ex ) {
				ex.printStackTrace();
			}						
		}
		
		if ( registerClientCount == 0 ) {			
			Object[] index = rrdData.keySet().toArray();
			for ( int i=0; i<index.length; i++ ) {
				try {
					((RrdDb) rrdData.get(index[i])).close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
			return;
		}		
	}
	
	public void setRegisterClientCount(int registerClientCount) {
		this.registerClientCount = registerClientCount;
	}
	
	public String toString() {
		return actionName+"_"+device.getHost();
	}
}
