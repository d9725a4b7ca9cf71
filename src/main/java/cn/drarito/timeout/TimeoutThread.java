/*
 * Waits on a Future and calls the HttpRequest's onTimeout when it does not finish in time. run
 * takes the timeout from ConfigCache, then from OfflineCache, then falls back to 10000 ms. It
 * waits on the future and afterwards cancels it with interruption. resetTimer moves the deadline
 * to one timeout after the latest reset. setFuture must be called before the thread starts, or
 * nothing is awaited.
 */
package cn.drarito.timeout;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.util.StringUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutThread extends Thread implements TimeoutListener{

	private HttpRequest callback;
	private Future future;
	private boolean running = true;
	private long startTime = 0;
	
	public TimeoutThread(HttpRequest callback){
		this.callback = callback;
	}
	
	@Override
	public void resetTimer() {
		startTime = System.currentTimeMillis();
	}
	
	public void setFuture(Future future){
		this.future = future;
	}
	
	public void run() {
		if(running){
			String httpTimeOut = ConfigCache.getValue("cn.drarito.api.config.parm.HTTP_TIME_OUT");
			int timeout = 0;
			if(!StringUtils.isEmpty(httpTimeOut)) {
				timeout = Integer.valueOf(httpTimeOut);
			}else {
				if(OfflineCache.getInstance()!=null) {
					
					String timeOut = OfflineCache.getInstance().get("cn.drarito.api.config.parm.HTTP_TIME_OUT");
					if(!StringUtils.isEmpty(timeOut)) {
						timeout = Integer.valueOf(timeOut);
					}else {
						timeout = 10000;
					}
				}else {
					// With no OfflineCache the value is 0, which the check below turns into 10000,
					// so the effective timeout is at least 1000 ms.
					timeout = 0;
				}
			}
			if(timeout < 1000){timeout = 10000;}
			
			long ot = timeout;
			while(true){
				try {
					if(ot > 0 && future != null){
						future.get(ot, TimeUnit.MILLISECONDS);
					}
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				} catch (ExecutionException e) {
					e.printStackTrace();
					break;
				} catch (TimeoutException e) {
					e.printStackTrace();
					// Example: timeout 10000, with resetTimer called 4000 ms after the wait began.
					// The first wait ends at 10000 ms, 6000 ms have passed since the reset, so ot
					// is 4000 and the loop waits again. With no reset, ot becomes 0.
					if(startTime > 0){
						ot = Long.valueOf(timeout) - (System.currentTimeMillis() - startTime);
					}else{
						ot = 0;
					}
					// When ot is 0 or less, the next pass skips get and breaks, so onTimeout fires
					// at most once.
					if(callback != null && ot <= 0){
						callback.onTimeout(e, "TimeoutException");
					}
				}
			}
			// Cancels with interruption after success, failure or timeout alike; clearing running
			// afterwards makes a second call to run do nothing.
			if(future != null){
				future.cancel(true);
			}
			running = false;
		}
	}
}
