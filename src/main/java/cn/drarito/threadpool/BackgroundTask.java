package cn.drarito.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

//==============================================================================
/**
 * Asynchronous background task, using a shared thread pool.
 * <p>
 * Call {@link #setPoolSize(int)} first to create the pool. Then either pass
 * the business logic as a {@link Runnable} to {@link #BackgroundTask(Runnable)}
 * or override {@link #onRun()}, and call {@link #execute()}.
 */
public class BackgroundTask
{
	//==========================================================================
	// Fields

	// thread pool
	private static ThreadPoolExecutor pool = null;

	// Runnable submitted to the pool, it runs the task
	private Runnable runner = new TaskRunner( this );

	// task body; when null, onRun() is executed instead
	Runnable task = null;

	// whether the task is currently running
	boolean running = false;

	//==========================================================================
	// Constructors

	/**
	 * Constructor, the task body is {@link #onRun()}.
	 */
	public BackgroundTask()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param runnable the task body
	 */
	public BackgroundTask(Runnable runnable)
	{
		this.task = runnable;
	}

	//==========================================================================
	// Class methods

	/**
	 * Get thread pool objects
	 * 
	 * @return thread pool objects
	 */
	public static ThreadPoolExecutor getPool()
	{
		return pool;
	}

	/**
	 * Replaces the thread pool with a fixed pool of the given size. A size of
	 * 0 or less only shuts down the current pool.
	 */
	public static void setPoolSize(int size)
	{
		// shut down the previous pool; already queued tasks still finish
		if ( pool != null )
		{
			pool.shutdown();
			pool = null;
		}

		if ( size > 0 )
			pool = (ThreadPoolExecutor) Executors.newFixedThreadPool( size );
	}

	//==========================================================================
	// Methods

	/**
	 * Execute the task. Returns immediately, the task runs on the pool.
	 */
	public void execute()
	{
		if ( pool == null )
		{
			throw new NullPointerException( "ThreadPool is not init" );
		}
		// set running mark and hand the task to the pool
		synchronized ( this )
		{
			running = true;
			pool.submit( runner );
		}
	}

	/**
	 * Task body used when no {@link Runnable} was given. Does nothing by
	 * default.
	 */
	public void onRun()
	{
	}
}
//==============================================================================
