package com.pritelor.core.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pritelor.core.AppError;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Store;

/**
 * Holds the application context and the authorities that perform AuthActions.
 * Navigation_Activity calls init(Context) first thing.
 */
public class Auth
{
	public enum Strategy { DEFAULT, FACEBOOK, LINKEDIN }

	private static final Auth sInstance = new Auth();

	private volatile Context mContext;
	private Authority mDefaultAuthority;

	private Auth() { }

	public static @NonNull Auth sharedInstance() { return sInstance; }

	/**
	 * Keeps the application context; a new context (a new app start) gets a fresh default authority.
	 */
	public static void init( @NonNull Context context )
	{
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized( sInstance )
		{
			if( sInstance.mContext != appContext )
			{
				sInstance.mContext = appContext;
				sInstance.mDefaultAuthority = new DefaultAuthority();
			}
		}
	}

	public @Nullable Context getContext() { return mContext; }

	public synchronized @NonNull Authority getDefaultAuthority()
	{
		if( mDefaultAuthority == null ) mDefaultAuthority = new DefaultAuthority();
		return mDefaultAuthority;
	}

	/**
	 * @return the authority that performs the action: the default one
	 */
	@NonNull Authority authorityFor( @NonNull AuthAction action )
	{
		return getDefaultAuthority();
	}

	/**
	 * The app's authority: it also performs ACTION_REGISTER, which a registration-required
	 * favorite waits for. Registering makes the object a favorite; a registered one is unregistered.
	 */
	private static class DefaultAuthority extends Authority
	{
		@Override
		protected void doPerform( @NonNull AuthAction action ) throws Exception
		{
			if( action.getType() == AuthAction.Type.ACTION_REGISTER )
			{
				register( action );
			}
			else
			{
				super.doPerform( action );
			}
		}

		private void register( @NonNull AuthAction action )
		{
			DataObject obj = action.getObj();
			Store store = obj == null ? null : obj.getStore();
			if( store == null )
			{
				action.failure( new AppError( "Could not register", new Throwable( "Null object store" ) ) );
				return;
			}
			store.setFavorite( obj, obj.getFavoriteDegree() > 0 ? 0 : 1, 0, null, true );
			action.success();
		}
	}
}
