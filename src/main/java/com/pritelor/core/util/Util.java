package com.pritelor.core.util;

import android.webkit.CookieManager;

/**
 * General helpers. The cookie callback is RemoveCookiesCallback.
 */
public class Util
{
	/**
	 * Removes the web cookies (the signed-in session of any web page); the result is logged.
	 */
	public static void removeAllCookies()
	{
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies( new RemoveCookiesCallback() );
		cookieManager.flush();
	}
}
