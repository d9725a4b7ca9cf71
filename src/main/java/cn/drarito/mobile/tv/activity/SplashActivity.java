/*
 * Runs the startup screen: it shows a splash ad, loads feature switches from the manifest metadata
 * into AppConfig, sets up ItvSdk and then logs in with the saved credentials. onCreate fixes the
 * order. readMetaData runs first, so the manifest domain exists before the stored domain may
 * override it. filesDir is set before login(), which hands it to GlobalCodeStore. Results arrive
 * asynchronously through the Splash*Callback objects, each built with this activity. The tracked
 * loginDialog lets onActivityResult fill in credentials that another screen returned in encrypted
 * form, and then submit them.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import cn.drarito.crypto.TripleDes;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.api.request.GlobalCodeStore;
import cn.drarito.api.request3.GlobalizationRequest;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.StatusCodes;
import cn.drarito.mobile.tv.download.AdvertManager;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.widget.LoginDialog;
import cn.drarito.mobile.tv.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity{

	/**
	 * Wall-clock milliseconds taken in onCreate just before the first login request is sent.
	 */
	long splashStartTime = 0L;
	/**
	 * Cleared in onCreate and set just before the back key ends the process.
	 */
	boolean exiting = false;
	/**
	 * Empty until onCreate stores the app's files directory; login() passes it to GlobalCodeStore,
	 * so login must not run before that assignment.
	 */
	String filesDir =  "";
	/**
	 * Filled by initChannelIds with a fixed list of eight ids.
	 */
	List<String> channelIds;
	/**
	 * The dialog onActivityResult writes credentials into; onActivityResult does nothing while
	 * this is null.
	 */
	private LoginDialog loginDialog;

	/**
	 * Uses the last saved "Last_Token", or null if none was saved, together with
	 * AppConfig.oidDefault. The outcome arrives later in SplashLoginCallback, not as a return
	 * value.
	 */
	final void login(String username, String password) {
		GlobalCodeStore.getInstance().setBasePath(filesDir);
		String lastToken = ParentalStore.getInstance(this).getString("Last_Token", null);
		new LoginRequest(username, password, AppConfig.oidDefault, lastToken).login(new SplashLoginCallback(this));
	}

	MessageDialog tipDialog = null;

	/**
	 * With no network this returns without sending a request, so no callback follows. The stored
	 * "global_version" is passed on, or null if it was never saved.
	 */
	final void checkVersion() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			GlobalizationRequest globalReq = new GlobalizationRequest(ParentalStore.getInstance(this).getString("global_version", null));
			globalReq.execute(new SplashGlobalCodeCallback(this));
		}
	}

	/**
	 * Each optional switch is overwritten only when its key is present; otherwise AppConfig keeps
	 * its earlier value. Only the exact text "on" gives true, so for example smartplay_onoff="off"
	 * sets the flag to false. If the package lookup fails, the error is printed and no value is
	 * changed.
	 */
	private void readMetaData() {
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// The domain entry is read without a presence check, unlike the switches below;
			// onCreate may still replace it with a stored domain.
			AppConfig.domain = bundle.get("domain").toString();

			Object so = bundle.get("smartplay_onoff");
			if (so != null)
				AppConfig.smartplayOnoff = so.toString().equals("on");
			Object po = bundle.get("parental_onoff");
			if (po != null)
				AppConfig.parentalOnoff = po.equals("on");
			Object co_obj = bundle.get("changepassword_onoff");
			if (co_obj != null)
				AppConfig.changePasswordOnoff = (co_obj.toString()).equals("on");

			Object c_obj = bundle.get("support_chinese");
			if (c_obj != null)
				AppConfig.supportChinese = (c_obj.toString()).equals("on");

			Object t_obj = bundle.get("support_thailand");
			if (t_obj != null)
				AppConfig.supportThailand = (t_obj.toString()).equals("on");

			Object about_obj = bundle.get("about_display");
			if (about_obj != null)
				AppConfig.aboutDisplay = (about_obj.toString()).equals("on");

			Object community_obj = bundle.get("community_display");
			if (community_obj != null)
				AppConfig.communityDisplay = (community_obj.toString()).equals("on");

			Object favorite_obj = bundle.get("favorite_onoff");
			if (favorite_obj != null)
				AppConfig.favoriteOnoff = (favorite_obj.toString()).equals("on");

			// Copied as text rather than compared with "on"; login() sends this value with every
			// LoginRequest.
			Object oid_obj = bundle.get("oid_default");
			if (oid_obj != null)
				AppConfig.oidDefault = oid_obj.toString();

			Object rc_obj = bundle.get("remote_control_onoff");
			if (rc_obj != null)
				AppConfig.remoteControlOnoff = (rc_obj.toString()).equals("on");

			Object s_obj = bundle.get("share_onoff");
			if (s_obj != null)
				AppConfig.shareOnoff = (s_obj.toString()).equals("on");

			Object v_obj = bundle.get("baidu_voice");
			if (v_obj != null)
				AppConfig.baiduVoice = (v_obj.toString()).equals("on");

			Object rcAaa_obj = bundle.get("remote_control_byaaa_onoff");
			if (rcAaa_obj != null)
				AppConfig.remoteControlByaaaOnoff = (rcAaa_obj.toString()).equals("on");

			// Comes from stored preferences, not the manifest, and is false when never saved.
			AppConfig.testDisplay = ParentalStore.getInstance(this).getBoolean("TEST_DISPLAY",
					false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An existing list is cleared first, so repeated calls leave exactly the same eight entries in
	 * the same order instead of adding duplicates.
	 */
	private void initChannelIds() {
		if (channelIds == null)
			channelIds = new ArrayList<String>();
		else
			channelIds.clear();
		channelIds.add("311002");
		channelIds.add("302039");
		channelIds.add("302018");
		channelIds.add("302013");
		channelIds.add("302014");
		channelIds.add("302015");
		channelIds.add("302016");
		channelIds.add("302017");
	}

	final void showExitDialog() {
		// A new dialog is built on each call and is not stored in loginDialog, so onActivityResult
		// never fills it.
		LoginDialog dialog = DialogFactory.createLoginDialog(this, new SplashNavigateCallback(this), true);
		dialog.show();
	}

	/**
	 * The dialog is cancelled and forgotten only while it is showing; a hidden dialog stays
	 * referenced. Any exception from cancel is ignored.
	 */
	public void dismissLoginDialog() {
		try {
			if (loginDialog != null && loginDialog.isShowing()) {
				loginDialog.cancel();
				loginDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes any previously tracked dialog before storing the new one; this method does not call
	 * show on it.
	 */
	public void showLoginDialog(LoginDialog dialog) {
		dismissLoginDialog();

		loginDialog = dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for request code101 answered with code102 while a dialog is tracked. The
		// "result" extra is TripleDes-decrypted into JSON with "u" and "p" fields. A missing
		// extra, failed decryption or bad JSON is printed and ignored. super is called in every
		// case.
		if (requestCode == StatusCodes.code101
				&& resultCode == StatusCodes.code102 && loginDialog != null) {

			Bundle b = data.getExtras();
			String res = b.getString("result");
			try {
				String val = TripleDes.decryptWithKey(TripleDes.DEFAULT_KEY, res);
				JSONObject obj = new JSONObject(val);

				EditText etusername = (EditText) loginDialog.
						findViewById(ViewIds.login_username_edit);
				etusername.setText(obj.optString("u"));

				EditText etpassword = (EditText) loginDialog.
						findViewById(ViewIds.login_password_edit);
				etpassword.setText(obj.optString("p"));
				// Clicking the dialog's own login button submits the filled-in fields through the
				// dialog's normal path.
				loginDialog.findViewById(ViewIds.login_button).performClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.splash_layout);

		//指定广告显示的ImageView。作为参数传入。
		ImageView imageView = (ImageView) this.findViewById(ViewIds.ad_pic);
		//初始化广告SDK并显示广告。
		AdvertManager.getInstance().initAdvertSdk();
		AdvertManager.getInstance().showSplash(this, imageView);


		// When the telephony id is empty, the device model name is used instead.
		TelephonyManager mTelephonyMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = mTelephonyMgr.getDeviceId();
		if(StringUtils.isEmpty(deviceId))deviceId = Build.MODEL;
		readMetaData();
		initChannelIds();
		filesDir = this.getFilesDir().getAbsolutePath();
		// A domain saved in preferences takes priority over the manifest value read at 204.
		AppConfig.domain = ParentalStore.getInstance(this).getString("domain", AppConfig.domain);
		// The application context is passed, not the activity. The two numeric strings are passed
		// exactly as written.
		ItvSdk.init(this.getApplicationContext(), deviceId, "3", "2", AppConfig.domain, new SplashProviderFactory(this));

		// Failed SDK requests get two retries. Updates, statistics and reporting are switched off
		// below.
		ItvSdk.setRetryCount(2);
		ItvSdk.setUpdateEnabled(false);
		ItvSdk.setStatsEnabled(false);

		ItvSdk.setDeviceModel(ScreenUtils.getScreenInfo());
		ItvSdk.setReportEnabled(false);
		splashStartTime = System.currentTimeMillis();
		exiting = false;
		// Uses the saved user name and password, or empty strings when none were saved.
		login(
				ParentalStore.getInstance(this).getString(
						"user_name", ""),
				ParentalStore.getInstance(this).getString(
						"pass_word", ""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down ends the whole process with System.exit(0), so super.onKeyDown is not
		// reached for that event.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				exiting = true;
				System.exit(0);
			}
		}

		return super.onKeyDown(keyCode, event);
	}


}
