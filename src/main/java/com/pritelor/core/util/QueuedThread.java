package com.pritelor.core.util;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One background thread that runs the enqueued items one after the other, in FIFO order.
 * The thread starts with the first item.
 */
public class QueuedThread
{
	private final String mName;
	private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
	private Thread mThread;

	public QueuedThread( String threadName )
	{
		mName = threadName;
	}

	public void enqueue( Runnable item )
	{
		mQueue.add( item );
		synchronized( this )
		{
			if( mThread == null )
			{
				mThread = new Thread( new Worker(), mName );
				mThread.setDaemon( true );
				mThread.start();
			}
		}
	}

	private class Worker implements Runnable
	{
		@Override
		public void run()
		{
			while( true )
			{
				Runnable item;
				try
				{
					item = mQueue.take();
				}
				catch( InterruptedException e )
				{
					return;
				}
				try
				{
					item.run();
				}
				catch( Throwable t )
				{
					Log.e( mName, "Queued item failed", t );
				}
			}
		}
	}
}
