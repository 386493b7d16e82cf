/*
 * A unit of work whose execute method may throw any exception.
 */
package tw.com.altabex.server.service.ftp.util;

public interface Message
{
public void execute() throws Exception;
}
