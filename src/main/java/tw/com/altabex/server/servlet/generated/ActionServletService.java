/*
 * Service interface that hands out ActionServlet proxies, either for the address from
 * getActionServletAddress or for a given URL.
 */
package tw.com.altabex.server.servlet.generated;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ActionServletService extends Service {
    public String getActionServletAddress();

    public ActionServlet getActionServlet() throws ServiceException;

    public ActionServlet getActionServlet(URL portAddress) throws ServiceException;
}
