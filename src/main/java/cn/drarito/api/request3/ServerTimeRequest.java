/*
 * Queries the ServerTime endpoint and, on success, may pass the server's time to ServerClock
 * before notifying the listener. A checkOnly instance only confirms that a reply arrived.
 */
package cn.drarito.api.request3;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.device.time.ServerClock;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.StatsRequest;

import org.json.JSONObject;

public class ServerTimeRequest extends StatsRequest {

	private boolean checkOnly = false;

	public ServerTimeRequest() {

	}

	public ServerTimeRequest(boolean checkOnly) {

		this.checkOnly = checkOnly;
	}

	@Override
	public void execute(RequestListener listener) {

		super.execute(listener);
	}

	@Override
	public void onFailure(Throwable e, String r) {

		super.onFailure(e, r);
		if (DebugChecker.isDebuggable()) {
			
			Log.i("itvapp","ServerTimeRequest request fail");
		}
	}

	@Override
	public void onJsonResult(JSONObject data) {
		Log.i("itvapp","ServerTimeRequest onSuccess data ="+data.toString());
		int resultCode = data.optInt("ResultCode");

		// In check-only mode the result code is ignored and ServerClock is left untouched.
		if (checkOnly) {

			getListener().onSuccess(this);
		}
		else if (0 == resultCode) {

			// A missing or non-numeric ServerTime makes Long.valueOf throw NumberFormatException
			// out of this method.
			long serverTime = Long.valueOf(data.optString("ServerTime"));
			
			// The clock is reset only when the stored offset exceeds 315,360,000 (ten 365-day
			// years of seconds) in magnitude, or when the server time is more than 300 seconds
			// ahead of local time in seconds. For example, a local time of 1000 and a server time
			// of 1301 trigger the reset.
			if(Math.abs(ServerClock.getOffset()) > 3600 * 24 * 365 * 10 || serverTime > System.currentTimeMillis() / 1000 + 300)
			{
				ServerClock.setOffset(serverTime);
			}
			getListener().onSuccess(this);
		}
		else {

			if (DebugChecker.isDebuggable()) {
				Log.i("itvapp","ServerTimeRequest error code="+resultCode );
			}
			getListener().onError2(this, new IllegalStateException("ServerTime error code=" + resultCode));
		}
	}

	@Override
	public String getEndpoint() {

		return "ServerTime";
	}
}
