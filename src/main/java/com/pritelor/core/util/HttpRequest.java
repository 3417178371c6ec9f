/*
 * Sends one blocking HTTP request through HttpURLConnection and keeps its status code and body
 * text for the getters. Callers chain setMethod, addHeader and setBody, call execute, then read
 * getResponseCode, getResponseString or getResponseJson. Before execute has run, the code is -1
 * and the body is null, so isSuccess is false and getResponseJson returns null.
 */
package com.pritelor.core.util;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A blocking HTTP request over HttpURLConnection; call execute() off the main thread.
 */
public class HttpRequest
{
	/**
	 * Applied to both the connect and the read timeout, so a slow server can block execute for
	 * about 15 seconds per phase.
	 */
	private static final int TIMEOUT_MS = 15000;

	private final String mUrl;
	private String mMethod = "GET";
	/**
	 * Headers go out in the order added; adding a name again replaces its earlier value.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private byte[] mBody;
	/**
	 * Stays -1 when the connection fails before any answer, which keeps isSuccess false.
	 */
	private int mResponseCode = -1;
	private String mResponseString;

	public HttpRequest( String url )
	{
		mUrl = url;
	}

	public HttpRequest setMethod( String method )
	{
		mMethod = method;
		return this;
	}

	public HttpRequest addHeader( String name, String value )
	{
		mHeaders.put( name, value );
		return this;
	}

	public HttpRequest setBody( String body, String contentType )
	{
		// The body is sent as UTF-8 bytes; a null body clears it, but the Content-Type header is
		// still recorded.
		mBody = body == null ? null : body.getBytes( java.nio.charset.Charset.forName( "UTF-8" ) );
		mHeaders.put( "Content-Type", contentType );
		return this;
	}

	/**
	 * Sends the request and reads the whole response.
	 * @return true for a 2xx answer
	 */
	public boolean execute()
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL( mUrl ).openConnection();
			connection.setConnectTimeout( TIMEOUT_MS );
			connection.setReadTimeout( TIMEOUT_MS );
			connection.setRequestMethod( mMethod );
			for( Map.Entry<String, String> header : mHeaders.entrySet() )
			{
				connection.setRequestProperty( header.getKey(), header.getValue() );
			}
			// The output stream is opened only when there is a body to write.
			if( mBody != null )
			{
				connection.setDoOutput( true );
				OutputStream out = connection.getOutputStream();
				out.write( mBody );
				out.close();
			}
			mResponseCode = connection.getResponseCode();
			// For codes of 400 and up, getInputStream throws, so the body is read from the error
			// stream. For example, a 404 makes execute return false while getResponseString still
			// holds the server's text. The error stream may be null, and then the body stays null.
			InputStream in = mResponseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			mResponseString = in == null ? null : readAll( in );
			// Only codes 200 to 299 count as success: 204 gives true, 304 gives false.
			return isSuccess();
		}
		catch( IOException e )
		{
			Log.e( "HttpRequest", mMethod + " " + mUrl + " failed", e );
			// An IOException while reading can come after mResponseCode was already set, so the
			// code may be valid while the body is null.
			return false;
		}
		finally
		{
			// Runs after readAll, so the body is complete before the connection is dropped.
			if( connection != null ) connection.disconnect();
		}
	}

	public boolean isSuccess() { return mResponseCode >= 200 && mResponseCode < 300; }

	public int getResponseCode() { return mResponseCode; }

	public @Nullable String getResponseString() { return mResponseString; }

	/**
	 * @return the response parsed as a JSON object, or null when it is not one
	 */
	public @Nullable JSONObject getResponseJson()
	{
		if( mResponseString == null ) return null;
		try
		{
			// Text that is valid JSON but not an object, such as an array, also throws
			// JSONException and yields null.
			return new JSONObject( mResponseString );
		}
		catch( JSONException e )
		{
			return null;
		}
	}

	private static String readAll( InputStream in ) throws IOException
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while( ( read = in.read( buffer ) ) != -1 )
			{
				bytes.write( buffer, 0, read );
			}
			// Always decodes as UTF-8, whatever charset the response declares.
			return bytes.toString( "UTF-8" );
		}
		finally
		{
			// The stream is closed even when a read fails midway.
			in.close();
		}
	}
}
