/*
 * Keeps one RrdActionThread per action and host, keyed actionName_host, and hands out their
 * databases, last values and rendered graphs. addAction and removeAction raise and lower a
 * thread's registration count, so a thread keeps polling while any caller is registered. A dead
 * thread under a key is replaced by a fresh one on the next addAction. step is passed to threads
 * only when they are created, so setStep affects later threads only.
 */
package tw.com.altabex.server.service.rrd;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.jrobin.core.FetchData;
import org.jrobin.core.FetchRequest;
import org.jrobin.core.RrdDb;
import org.jrobin.core.RrdException;
import org.jrobin.graph.RrdGraph;

import tw.com.altabex.framework.rrd.RrdDefFactory;

public class RrdServer {
	private static RrdServer instance = null;	
	LinkedHashMap rrdAction;
	int step = 15;
		
	public RrdServer( int step ) {
		rrdAction = new LinkedHashMap();
		this.step = step;		
	}
	
	public void addAction( String actionName, String host, String ip, String community, String port, String[] index ) {		 
		 RrdActionThread thread = (RrdActionThread)rrdAction.get( actionName+"_"+host );
		 if ( thread != null&& thread.isAlive() ) {
			 // A thread that is already polling only counts the extra registrant; the index
			 // argument is not added here.
			 thread.addRegisterClientCount();
		 } else {			 			 
			 thread = new RrdActionThread( step, 
					 					   actionName,					 					   
					 					   new Device(host, ip, community, port),
					 					   index);
			 rrdAction.put( actionName+"_"+host, thread );
			 // The count is raised before start because run exits at once while the count is zero.
			 thread.addRegisterClientCount();
			 thread.start();
		 }		 		 
	}
	
	public void addIndex( String actionName, String host, String index ) {
		RrdActionThread thread = (RrdActionThread)rrdAction.get( actionName+"_"+host );
		if ( thread != null&& thread.isAlive() ) {
			thread.addIndex( index );
		}
	}
	
	public void clear() {
		Object[] key = rrdAction.keySet().toArray();
		RrdActionThread thread = null;
		for ( int i=0; i<key.length; i++ ) {
			thread = (RrdActionThread)rrdAction.get( key[i] );
			// A zero count makes each thread leave its loop after its current sleep and close its
			// databases.
			thread.setRegisterClientCount( 0 );
		}
		
		rrdAction.clear();
	}
	
	public String[][] getLastUpdateData( RrdDb[] rrdDb ) {
		String[][] data = new String[rrdDb.length][];		
        for( int i=0; i<rrdDb.length; i++ ) {
        	try {
	        	long time = rrdDb[i].getLastUpdateTime();
	        	long step = rrdDb[i].getRrdDef().getStep();
	        	// Fetches the AVERAGE consolidation for one step from the last update, e.g. last
	        	// update 1000 with step 15 asks for 1000 to 1015, and keeps the first row of every
	        	// column as text; a database that fails leaves its row null.
	        	FetchRequest request = rrdDb[i].createFetchRequest("AVERAGE", time, time+step);
				FetchData fetchData = request.fetchData();
				data[i] = new String[fetchData.getColumnCount()];
				for( int j=0; j<fetchData.getColumnCount(); j++ ) {					
					data[i][j] = String.valueOf(fetchData.getValues( j )[0]);
				}
        	} catch ( IOException ex ) {
        		
        	} catch ( RrdException ex ) {
        		
        	}
        }
        
        return data;
	}
	
	public byte[] getPngGraphBytes(String templateName, Object[][] variable ) {
		RrdGraph graph = null;
		try {			
			graph = RrdDefFactory.getInstance().getRrdGraph( templateName, variable );
		} catch ( RrdException ex1 ) {
			
		} catch( Exception ex1 ) {

		}
		
		// Null when the template cannot build a graph, since every exception above is swallowed.
		if ( graph != null ) {
			return graph.getRrdGraphInfo().getBytes();
		} else {
			return null;
		}							
	}
	
	public RrdDb[] getRrdDb(String actionName, String host, String[] index) {
		RrdDb[] rrdDb = new RrdDb[index.length];
		for (int i=0; i<index.length; i++) {
			// Needs a thread registered under actionName_host; an unknown index gets a new
			// database from that thread.
			rrdDb[i] = ((RrdActionThread)rrdAction.get(actionName+"_"+host)).
					    getRrdDb( index[i] );
		}
		
		return rrdDb;
	}
	
	public int getStep() {
		return step;
	}
	
	/**
	 * A lazily built shared instance with step 15, separate from any RrdServer made through the
	 * constructor.
	 */
	public static synchronized RrdServer getinstance() {		
		if ( instance == null ) {						
			instance = new RrdServer( 15 );
		}
		
		return instance;
	}
	
	public void removeAction( String actionName, String host  ) {
		 RrdActionThread thread = (RrdActionThread)rrdAction.get( actionName+"_"+host );
		 if ( thread != null&& thread.isAlive() ) {
			thread.removeRegisterClientCount();
		 } 
	}
	
	public void removeIndex( String actionName, String host, String index ) {
		RrdActionThread thread = (RrdActionThread)rrdAction.get( actionName+"_"+host );
		if ( thread != null&& thread.isAlive() ) {
			thread.removeIndex( index );
		}
	}

	public void setStep(int step) {
		this.step = step;
	}

}
