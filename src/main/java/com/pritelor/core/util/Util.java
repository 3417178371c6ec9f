package com.pritelor.core.util;

import android.webkit.CookieManager;

/**
 * General helpers. Holds no anonymous classes: the binary name Util$1 is the cookie callback.
 */
public class Util
{
	/**
	 * Removes the web cookies (the signed-in session of any web page); the result is logged.
	 */
	public static void removeAllCookies()
	{
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies( new Util$1() );
		cookieManager.flush();
	}
}
