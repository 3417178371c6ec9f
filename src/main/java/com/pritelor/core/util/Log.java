package com.pritelor.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's log with the forms the core classes use: the tag is a String or the simple class
 * name of the object passed.
 */
public class Log extends com.selbero.azimov.util.Log
{
	private static final Set<String> sExpired = new HashSet<String>();

	protected Log() { }

	public static void d( Object tagOrThis, String msg )
	{
		d( tag( tagOrThis ), msg );
	}

	public static void e( Object tagOrThis, String msg )
	{
		e( tag( tagOrThis ), msg );
	}

	/**
	 * @return the name of the method calling this one
	 */
	public static String currentMethodName()
	{
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// 0 is getStackTrace, 1 is this method, 2 its caller
		return trace.length > 2 ? trace[2].getMethodName() : "";
	}

	/**
	 * Warns once per message when today is past the given day (yyyy-MM-dd).
	 */
	public static void xpire( String tag, String yyyyMMdd, String msg )
	{
		try
		{
			Date expiry = new SimpleDateFormat( "yyyy-MM-dd", Locale.US ).parse( yyyyMMdd );
			if( new Date().after( expiry ) )
			{
				synchronized( sExpired )
				{
					if( !sExpired.add( tag + ":" + msg ) ) return;
				}
				w( tag, "Expired " + yyyyMMdd + ": " + msg );
			}
		}
		catch( ParseException e )
		{
			e( tag, "Bad expiry date " + yyyyMMdd, e );
		}
	}

	private static String tag( Object tagOrThis )
	{
		if( tagOrThis == null ) return "null";
		if( tagOrThis instanceof String ) return (String) tagOrThis;
		return tagOrThis.getClass().getSimpleName();
	}
}
