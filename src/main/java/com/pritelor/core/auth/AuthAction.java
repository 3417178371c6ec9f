package com.pritelor.core.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pritelor.core.AppError;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Model;

/**
 * An action performed in the background by its Authority: enqueue() hands it to the authority's
 * QueuedThread, which calls Authority.perform. It ends with success(), failure() or handle(), and
 * the listener hears of it once, on the main thread.
 */
public class AuthAction implements Runnable
{
	public enum Type { ACTION_DB_UPDATE, ACTION_FAVORITE_UPDATE, ACTION_REGISTER }

	public interface IListener
	{
		void complete( @NonNull AuthAction completedAction, boolean success, @Nullable AppError error );
	}

	private final Type mType;
	private final DataObject mObj;
	private final IListener mListener;
	private final String mAuthPid;
	private Authority mAuthority;
	private boolean mCompleted;

	public AuthAction( @NonNull Type type, @Nullable DataObject obj, @Nullable IListener listener )
	{
		mType = type;
		mObj = obj;
		mListener = listener;
		mAuthPid = Model.sharedInstance().getSelectedPid();
	}

	public @NonNull Type getType() { return mType; }

	public @Nullable DataObject getObj() { return mObj; }

	public @Nullable String getAuthPid() { return mAuthPid; }

	/**
	 * Finds the authority for this action and queues the action on it.
	 */
	public void enqueue()
	{
		Authority authority = Auth.sharedInstance().authorityFor( this );
		synchronized( this )
		{
			mAuthority = authority;
		}
		authority.enqueue( this );
	}

	/**
	 * Run by the authority's queue.
	 */
	@Override
	public void run()
	{
		Authority authority;
		synchronized( this )
		{
			authority = mAuthority;
		}
		if( authority == null ) authority = Auth.sharedInstance().authorityFor( this );
		authority.perform( this );
	}

	public void success()
	{
		handle( true, null );
	}

	public void failure( @Nullable AppError error )
	{
		handle( false, error );
	}

	/**
	 * Completes the action; only the first completion counts.
	 */
	public void handle( boolean success, @Nullable AppError error )
	{
		synchronized( this )
		{
			if( mCompleted ) return;
			mCompleted = true;
		}
		if( mListener == null ) return;
		if( Looper.myLooper() == Looper.getMainLooper() )
		{
			mListener.complete( this, success, error );
		}
		else
		{
			new Handler( Looper.getMainLooper() ).post( new CompleteRunnable( this, success, error ) );
		}
	}

	private static class CompleteRunnable implements Runnable
	{
		private final AuthAction mAction;
		private final boolean mSuccess;
		private final AppError mError;

		CompleteRunnable( AuthAction action, boolean success, AppError error )
		{
			mAction = action;
			mSuccess = success;
			mError = error;
		}

		@Override
		public void run()
		{
			mAction.mListener.complete( mAction, mSuccess, mError );
		}
	}
}
