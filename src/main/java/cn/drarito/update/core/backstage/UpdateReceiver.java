/*
 * Forwards three recognized broadcast actions to UpdateService, passing the received action string
 * as the "action" extra so the service can tell why it was started; any other or empty action is
 * ignored.
 */
package cn.drarito.update.core.backstage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.drarito.update.AppConfig;

public class UpdateReceiver extends BroadcastReceiver {

	private void startUpdateService(Context context, String action){

		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("action", action);
		context.startService(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Nothing is started until AppConfig.context has been set, so broadcasts that arrive
		// before that are dropped.
		if (AppConfig.context == null || intent == null)
			return;

		String action = intent.getAction();
		if (TextUtils.isEmpty(action))
			return;

		if (action.equals("cn.drarito.intent.action.BOOTCOMPLETED")){
			startUpdateService(context, "cn.drarito.intent.action.BOOTCOMPLETED");
		} else if (action.equals("cn.drarito.intent.action.UPDATESTART")){
			startUpdateService(context, "cn.drarito.intent.action.UPDATESTART");
		} else if (action.equals("cn.drarito.intent.action.UPGRADEMAIN")){
			startUpdateService(context, "cn.drarito.intent.action.UPGRADEMAIN");
		}
	}
}
