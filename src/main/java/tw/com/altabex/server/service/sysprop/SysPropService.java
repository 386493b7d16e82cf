/*
 * Publishes the EMS edition, title, vendor and version as read-only JBoss service attributes. Each
 * is read once from the shared ModelConstantsFactory under the "EMS" group when the bean is built,
 * so later changes to those constants are not seen.
 */
package tw.com.altabex.server.service.sysprop;

import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.framework.ems.model.ModelConstantsFactory;

public class SysPropService
    extends ServiceMBeanSupport
    implements SysPropServiceMBean {
	/**
	 * Declared first because field initializers run in textual order, and the three below call it.
	 */
	private ModelConstantsFactory factory = ModelConstantsFactory.getInstance() ;
	private String edition ;
	private String title = factory.getScalarValue("EMS", "Title") ;
	private String vendor = factory.getScalarValue("EMS", "Vendor") ;
	private String version = factory.getScalarValue("EMS", "Version") ;

	public SysPropService() {
		edition		= factory.getScalarValue("EMS", "Edition") ;
	}

 	public String getEdition() { return edition ; }
 	public String getTitle() { return title ; }
 	public String getVendor() { return vendor ; }
 	public String getVersion() { return version ; }

    public void startService() throws Exception {
	}

    public void stopService() {
    }
}
