/*
 * Exception type based on BaseException, whose constructors pass a wrapped exception or a message
 * to the base class, or pass neither.
 */
package tw.com.altabex.server.service.ftp.util;

import tw.com.altabex.server.service.ftp.BaseException;

@SuppressWarnings("serial")
public class PropertiesException extends BaseException
{
	public PropertiesException(Exception e)	{
		super(e);
	}

	public PropertiesException(String msg)	{
		super(msg);
	}

	public PropertiesException() {
	}

}
