/*
 * Runs AuthActions for one authority on its own background queue and caches login credentials per
 * group key. enqueue hands actions to the QueuedThread, and perform runs doPerform and turns any
 * thrown error into a failure of the action. doPerform sends database updates to
 * EventbaseDBUpdater and favorite updates through updateFavorite. updateFavorite either enqueues a
 * register action first or sets a bounded favorite degree in the object's store. Policy hooks such
 * as supports, allows, loggedIn and loginIsPerPid return fixed defaults here, so subclasses can
 * override them.
 */
package com.pritelor.core.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pritelor.core.AppError;
import com.pritelor.core.model.ConfigReader;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.KV;
import com.pritelor.core.model.Model;
import com.pritelor.core.model.Store;
import com.pritelor.core.model.TabDefinition;
import com.pritelor.core.service.EventbaseDBUpdater;
import com.pritelor.core.util.HttpRequest;
import com.pritelor.core.util.Log;
import com.pritelor.core.util.QueuedThread;
import com.pritelor.core.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every Authority has a QueuedThread on which AuthActions to that authority are performed in the background.
 */
public class Authority
{
	/**
	 * Each instance gets one queue thread, named "eb." plus the runtime subclass's simple name.
	 */
	private final QueuedThread mQueue;
	/**
	 * Keys are the group strings built in credentialsForPid. Every access synchronizes on this
	 * map.
	 */
	private final HashMap<String, AuthCredentials> mCredentialsByGroup = new HashMap<String, AuthCredentials>();

	protected	Authority()
	{
		mQueue = new QueuedThread( "eb." + this.getClass().getSimpleName() );
	}

	public Auth.Strategy getDefaultLoginStrategy() { return Auth.Strategy.DEFAULT; }
	public Auth.Strategy getStrategyShareMySchedule()
	{
		Auth.Strategy strategy;
		// Only "facebook" and "linkedin" are recognised. Any other value, including null, logs an
		// error and falls back to FACEBOOK.
		String serviceString = KV.CONFIG_share_my_schedule_social_network();
		if( "facebook".equals( serviceString ) )
		{
			strategy = Auth.Strategy.FACEBOOK;
		}
		else if( "linkedin".equals( serviceString ) )
		{
			strategy = Auth.Strategy.LINKEDIN;

		}
		else
		{
			Log.e( this, Log.currentMethodName() + " Not supported?" );
			strategy = Auth.Strategy.FACEBOOK;
		}
		return strategy;
	}
	public boolean supportsStrategy( Auth.Strategy strategy ) { return true; }
	public boolean loginIsPerPid() { return false; }
	public @NonNull AuthCredentials currentCredentials() { return credentialsForPid( Model.sharedInstance().getSelectedPid() ); }
	public @NonNull AuthCredentials credentialsForAction( @NonNull AuthAction action ) { return credentialsForPid( action.getAuthPid() ); }
	public @NonNull AuthCredentials credentialsForPid( @Nullable String pid )
	{
		final Context context = Auth.sharedInstance().getContext();
		final String group;
		// The group key is the cid, ":::" and the class name, with ":::" and the pid appended when
		// login is per pid. For example, cid "c1", class "MyAuth" and pid "42" give
		// "c1:::MyAuth:::42". A missing pid is only logged and still becomes part of the key.
		if( loginIsPerPid() )
		{
			if( pid == null || pid.length() == 0 ) Log.e( this, Log.currentMethodName() + ": Need a PID set" );
			group = ConfigReader.getCid( context ) + ":::" + this.getClass().getSimpleName() + ":::" + pid;
		}
		else
		{
			group = ConfigReader.getCid( context ) + ":::" + this.getClass().getSimpleName();
		}

		// The lookup, insert and first load happen under one lock. This means concurrent callers
		// for the same group share one instance, and load runs once, when that instance is
		// created.
		synchronized( mCredentialsByGroup )
		{
			AuthCredentials creds = mCredentialsByGroup.get( group );
			if( creds == null )
			{
				creds = new AuthCredentials( group, this );
				mCredentialsByGroup.put( group, creds );
				creds.load();
			}
			return creds;
		}
	}
	public void updateUserDataJso( @NonNull JSONObject userData, @NonNull AuthAction action )
	{
		AuthCredentials creds = credentialsForAction( action );
		// The user data is stored as its JSON string form and then persisted with save.
		creds.setUserData( userData.toString() );
		creds.save();
	}

	public @Nullable Authority getCustomStrategyAuthority() { return null; }

	public String getDefaultUserAgent() { return this.getClass().getSimpleName(); }
	public String getUserDefaultLanguage() { return "en"; }

	public void handleFailure( @Nullable HttpRequest request, @NonNull AuthAction action, boolean handleAuthenticationFailure )
	{
		action.failure( new AppError( "Fix me" ) );
	}

	/**
	 * @return true if this authority supports actions of that type
	 */
	public boolean supports( @NonNull AuthAction action )
	{
		return true;
	}

	/**
	 * @return true if this authority will allow the actions of that type
	 */
	public boolean allows( @NonNull AuthAction action )
	{
		return true;
	}
	/**
	 * @return true if Authority already has the credentials and is thus logged in to fulfill the action
	 */
	public boolean loggedIn( @NonNull AuthAction action ) { return true; }

	/**
	 * Add the given action to the thread safe queue for this Authority
	 */
	public void enqueue( @NonNull AuthAction action )
	{
		mQueue.enqueue( action );
	}

	/**
	 * Performs a queued action, reporting any thrown error as a failure of the action.
	 */
	void perform( @NonNull AuthAction action )
	{
		try
		{
			// Catching Throwable means any error from doPerform, checked or not, reaches the
			// action's listener as an AppError and does not propagate out of perform.
			doPerform( action );
		}
		catch( Throwable t )
		{
			action.failure( new AppError( "Failed", t ) );
		}
	}

	protected void doPerform( @NonNull AuthAction action ) throws Exception
	{
		// Only database and favorite updates are dispatched in this base implementation, and other
		// types do nothing here.
		switch( action.getType() )
		{
			case ACTION_DB_UPDATE:
				EventbaseDBUpdater.downloadChanges( (ActionDBUpdate) action );
				break;
			case ACTION_FAVORITE_UPDATE:
				this.updateFavorite( (ActionFavoriteUpdate) action );
				break;
		}
	}

	public void reloginSsoBecauseServerMergesPidInProfile( String pid ) { }

	protected void updateFavorite( final ActionFavoriteUpdate action )
	{
		DataObject obj = action.getObj();
		if( obj != null )
		{
			// When the object requires registration, a separate register action is enqueued. Its
			// success and error are handed to the favorite action's handle, and this path does not
			// call localUpdateFavorite.
			if( obj.getRegistrationRequired() )
			{
				AuthAction regAction = new AuthAction( AuthAction.Type.ACTION_REGISTER, obj, new AuthAction.IListener()
				{
					@Override
					public void complete( @NonNull AuthAction completedAction, boolean success, @Nullable AppError error )
					{
						action.handle( success, error );
					}
				} );
				regAction.enqueue();
			}
			else
			{
				this.localUpdateFavorite( action );
			}
		}
		else
		{
			action.failure( new AppError( "Could not set favorite", new Throwable( "Null object" ) ) );
		}
	}

	protected void localUpdateFavorite( ActionFavoriteUpdate action )
	{
		DataObject obj = action.getObj();
		if( obj != null )
		{
			Store favStore = obj.getStore();
			if( favStore == null )
			{
				action.failure( new AppError( "Could not set favorite", new Throwable( "Null object store" ) ) );
			}
			else
			{
				// The degree count is an exclusive bound. With a toggle, the degree steps up and
				// wraps, so with count 3 a current degree of 2 becomes 3 and then 0. Without a
				// toggle, a target of 3 or more fails.
				int newDegree = action.getTargetDegree();
				int countFaveDegrees = getFaveDegreeCount( obj );
				if( action.getToggle() )
				{
					newDegree = obj.getFavoriteDegree() + 1;
					if( newDegree >= countFaveDegrees ) newDegree = 0;
				}
				else
				{
					if( newDegree >= countFaveDegrees )
					{
						action.failure( new AppError( "Could not set favorite", new Throwable( "Degree is out of range" ) ) );
						return;
					}
				}

				favStore.setFavorite( obj, newDegree, 0, null, true );
				action.success();
			}
		}
		else
		{
			action.failure( new AppError( "Could not set favorite", new Throwable( "Null object" ) ) );
		}
	}

	public int getFaveDegreeCount( @NonNull DataObject obj )
	{
		// The first favorite tab whose types include the object's details display type sets the
		// count. If no tab matches, the configured maximum is used. For example, a tab max of 2
		// allows degrees 0 and 1.
		for( TabDefinition tab : Model.sharedInstance().getFavoriteTabs() )
		{
			for( String type : tab.getTypes() )
			{
				if( type.equals( obj.getDetailsDisplayType() ) )
				{
					return tab.getMaxFavoriteDegree();
				}
			}
		}
		return KV.CONFIG_favorite_degree_max();
	}

	public @Nullable String stringPropertyForKey( @Nullable String key ) { return null; }

	public @Nullable String getWebServiceUrl( String serviceUrl )
	{
		String url;
		// Null and http URLs pass through unchanged, and any other path gets the configured API
		// domain prepended. The result is returned only if StringUtil.isValidUrl accepts it, and
		// otherwise null.
		if( serviceUrl == null || StringUtil.isHttp( serviceUrl ) )
		{
			url = serviceUrl;
		}
		else
		{
			url = ConfigReader.getEventbaseApiDomain( Auth.sharedInstance().getContext() ) + serviceUrl;
		}
		if( StringUtil.isValidUrl( url ) )
		{
			return url;
		}
		else
		{
			return null;
		}

	}
	/**
	 * The configured extensions URL goes through StringUtil.inject with null, then is resolved
	 * against the API domain by getWebServiceUrl.
	 */
	public @Nullable String getAttendeeDataExtensionsUrl() { return getWebServiceUrl( StringUtil.inject( KV.API_attendee_data_extensions_url(), null ) ); }
}
