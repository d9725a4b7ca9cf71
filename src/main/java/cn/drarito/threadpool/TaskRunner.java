package cn.drarito.threadpool;

import android.os.Looper;
import android.util.Log;

import cn.drarito.device.DebugChecker;

//==============================================================================
// TaskRunner
//==============================================================================
/**
 * Runs a {@link BackgroundTask} on a pool thread and notifies waiting threads
 * when it has finished.
 */
class TaskRunner implements Runnable
{
	//==========================================================================
	// Fields

	final BackgroundTask owner;

	//--------------------------------------------------------------------------

	/**
	 * @param task the task to run
	 */
	TaskRunner(BackgroundTask task)
	{
		this.owner = task;
	}

	//--------------------------------------------------------------------------
	// Methods

	@Override
	public void run()
	{
		// Throwable is caught so that errors are logged too, not only exceptions
		try
		{
			// lets the task create a Handler on this pool thread
			if ( Looper.myLooper() == null )
				Looper.prepare();

			owner.running = true;

			// without a Runnable the task body is onRun()
			if(owner.task == null)
			{
				owner.onRun();
			}
			else
			{
				// Execute the assignment
				owner.task.run();
			}
		} catch ( Throwable t )
		{
			if ( DebugChecker.isDebuggable() )
				Log.e( BackgroundTask.class.getSimpleName(), t.getMessage(), t );
		} finally
		{
			// Notice the observer thread completed
			owner.running = false;
			synchronized ( owner )
			{
				owner.notifyAll();
			}
		}
	}
}
//==============================================================================
