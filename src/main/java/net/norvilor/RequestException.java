package net.norvilor;

/**
 * The base type of all request-related exceptions.
 */
public class RequestException extends Exception
{
	/**
	 * Id for supporting cross serialization across runtime universes.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Defines a new instance.
	 */
	protected RequestException() 
	{ 
		// Protected, so only subclasses can raise an exception with neither message nor cause.
		super();
	}
	
	
	/**
	 * Defines a new instance.
	 * 
	 * @param msg
	 * 		Error message
	 */
	public RequestException(final String msg) 
	{
		super(msg);
	}
	
	
	/**
	 * Defines a new instance.
	 * 
	 * @param cause
	 * 		Root error
	 */
	public RequestException(final Throwable cause) 
	{
		super(cause);
	}
}
