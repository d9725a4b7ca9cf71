/*
 * Base activity that applies a saved language, holds at most one login dialog, and ties each
 * screen's lifecycle to HeartbeatManager and PushService. A returned activity result can decrypt a
 * username and password, fill them into the held dialog and submit it. onCreate sends users with
 * no cached user id to SplashActivity.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.EditText;

import cn.drarito.crypto.TripleDes;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.StatusCodes;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.heartbeat.HeartbeatManager;
import cn.drarito.mobile.tv.service.PushService;
import cn.drarito.mobile.tv.widget.LoginDialog;

import java.util.Locale;

import org.json.JSONObject;

public class BaseActivity extends Activity {
    private LoginDialog dialog;
	
	protected void applyLanguage() {
		// An empty saved code skips the whole block, leaving the configuration untouched.
		String language = ParentalStore.getInstance(this).getString("language", "");
		if (!StringUtils.isEmpty(language)) {
			Locale locales[] = Locale.getAvailableLocales();
			
			Configuration config = this.getResources().getConfiguration();
		
			// Set to the saved code even when no available locale matches it.
			AppConfig.language = language;
			
			// For example, a saved "th" matches only when supportThailand is on; otherwise
			// config.locale stays as it was, yet the configuration is still pushed below.
			for (Locale locale : locales) {
			// 只匹配不带地区的语言：英语总可用，泰语和中文需开启
			if(locale.getLanguage().equals("en") && StringUtils.isEmpty(locale.getCountry())||locale.getLanguage().equals("th") && 
			StringUtils.isEmpty(locale.getCountry())&&AppConfig.supportThailand||locale.getLanguage().equals("zh") && 
			StringUtils.isEmpty(locale.getCountry())&&AppConfig.supportChinese){
			if(locale.getLanguage().equals(AppConfig.language)){
			config.locale = locale;
			
			// The SDK language is changed only when a locale matches.
			ItvSdk.setLanguage(locale.getLanguage());
			
			}
			
			}
		}
	// Runs once after the loop, applying the possibly changed locale to the base context's
	// resources.
	getBaseContext().getResources().updateConfiguration(config,
					null);
		}
	}
	
    public void showDialog(LoginDialog dialog) {
    	// Any currently showing dialog is cancelled first; this method only stores the new
    	// reference and does not call show on it.
    	this.dismissDialog();
		this.dialog = dialog;
	}
	
	public void dismissDialog() {
		try{
			// The reference is cleared only if the dialog was showing, and any exception from
			// cancel is ignored.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
		}catch(Exception e){
			
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads extras only for code101 with code102 while a dialog is held.
		if(requestCode == StatusCodes.code101&&resultCode == StatusCodes.code102&&dialog!=null){
			Bundle bundle=data.getExtras();  
			String str = bundle.getString("result");
			try {
				// The "result" extra is Triple DES ciphertext of JSON with "u" and "p" fields; a
				// decrypt or parse failure is printed and the dialog is left unchanged.
				String str2 = TripleDes.decryptWithKey(TripleDes.DEFAULT_KEY, str);
				JSONObject obj = new JSONObject(str2);
				((EditText)this.dialog.findViewById(ViewIds.login_username_edit)).setText(obj.optString("u"));
				((EditText)this.dialog.findViewById(ViewIds.login_password_edit)).setText(obj.optString("p"));
				// performClick runs the login button's own handler, so the submit follows the
				// normal path.
				this.dialog.findViewById(ViewIds.login_button).performClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.applyLanguage();
		// The activity finishes and opens SplashActivity, but heartbeat registration below still
		// runs.
		if(StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"))){
			this.finish();
			Intent intent = new Intent(this, SplashActivity.class);
			this.startActivity(intent);
		}
		HeartbeatManager.getInstance().registerActivity(this);
		
	}
	

	@Override
    protected void onDestroy() {
		// Undoes the registration made in onCreate.
		HeartbeatManager.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause only schedules a stop, and resume starts the heartbeat again.
        HeartbeatManager.getInstance().scheduleHeartbeatStop();
    }

    @Override
    protected void onResume() {
		super.onResume();
		HeartbeatManager.getInstance().startHeartbeat();
		// Reapplied on each resume, so a language saved on another screen takes effect here.
		this.applyLanguage();
		PushService.start(this);
    }

}
