package com.pritelor.core;

/**
 * An error reported to the listener of an action, with an optional cause.
 */
public class AppError extends Exception
{
	public AppError( String message )
	{
		super( message );
	}

	public AppError( String message, Throwable cause )
	{
		super( message, cause );
	}
}
