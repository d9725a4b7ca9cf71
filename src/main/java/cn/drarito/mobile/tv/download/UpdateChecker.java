/*
 * Sets up the update library with this app's version, device details and cached account values,
 * then registers itself as the library's listener. When the library reports a downloaded package,
 * its version is compared with the installed one. If the two differ and the file exists, message 1
 * goes to UpdateHandler, which shows the install prompt. UpdateHandler uses the `dialog` and
 * `context` fields stored here. The remaining callbacks do nothing; sendAction and
 * getUpgradeDomain are standalone helpers.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.contract.UpdateCallback;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.AppConfig;
import cn.drarito.update.UpdateConfig;
import cn.drarito.update.util.StringUtil;
import cn.drarito.mobile.tv.widget.MessageDialog;

import java.io.File;

/**
 * Android客户端自动更新
 * 
 */
public class UpdateChecker implements UpdateCallback {
    
    /**
     * 上下文
     */
    Context context = null;
    
    /**
     * 文件路径
     */
    String apkPath;
    
    /**
     * 提示对话框
     */
    MessageDialog dialog;
    
    /**
     * 处理消息
     */
    private Handler handler = new UpdateHandler(this);
    
    /**
     * 构造方法
     * 
     * @param context 上下文
     */
    public UpdateChecker(Context context) {
        this.context = context;
        UpdateConfig config = new UpdateConfig();
        config.setAppName("TvMobile");
        config.setBrand(Build.BRAND);
        config.setCurrentVersion(getCurrentVersion());
        config.setServerUrl("http://update.test.example");
        config.setUpgradeDomain(getUpgradeDomain());
        config.setDisplayVersion(Build.DISPLAY);
        config.setMacAddress(getMacAddress2());
        config.setNodeId(ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID"));
        config.setExtra("");
        config.setPlatform("Mobile");
        config.setProjectName("ItvAndroidMobile");
        config.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.drarito.mobile.tv/update");
        config.setUserId(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
        config.setPlatformId("2");
        config.setCityId(ConfigCache.getValue("cn.drarito.api.config.auth.CITY_ID"));
        // The application context is assigned before init(config) so it is already in place when
        // init runs.
        AppConfig.context = context.getApplicationContext();
        AppConfig.init(config);
        // From here on, this object receives the library's callbacks, including onPackageReady.
        AppConfig.callbacks.setListener(this);
    }
    
    /**
     * 获取当前的版本号
     * 
     * @return 版本号
     */
    private String getCurrentVersion() {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Drops one trailing non-digit character, e.g. "2.3.1b" becomes "2.3.1". Only one is
            // removed, so "2.3.1rc" becomes "2.3.1r". On NameNotFoundException the empty string is
            // returned.
            if (!StringUtil.isNullOrEmpty(versionName)
                    && !Character.isDigit(versionName.charAt(versionName.length() - 1))) {
                versionName = versionName.substring(0, versionName.length() - 1);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * 获取Mac地址
     * 
     * @return mac地址
     */
    private String getMacAddress2() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Returns whatever WifiManager reports for the current connection.
        return info.getMacAddress();
    }
    
    /**
     * 更新包准备就绪可以安装的回调
     */
    @Override
    public void onPackageReady(ItvPackage itvPackage) {
        // A null package is only logged; no dialog is shown.
        if (itvPackage != null) {
            UpgradeLog.logInfo("cn.drarito.mobile.tv.utils.UpdateManager", "mobile apk update complete");
            // 给一个最新版本号
            String newVersion = itvPackage.getVersion();
            // getCurrentVersion already stripped one trailing non-digit. The check below strips
            // another before comparing. "2.3.1rc" becomes "2.3.1r" and then "2.3.1", while
            // "2.3.1b" becomes "2.3.1" and stays that way.
            String currentVersion = getCurrentVersion();
            
            // 当前版本号末位不是数字时，去掉末位再比较
            if (!StringUtil.equalsIgnoreCase((Object) newVersion,
                    !StringUtil.isNullOrEmpty(currentVersion)
                    && !Character.isDigit(currentVersion.charAt(currentVersion.length() - 1))
                    ? (Object) currentVersion.substring(0, currentVersion.length() - 1) : (Object) currentVersion)) {
                // The check is plain case-insensitive inequality, not an ordering. Any version
                // that differs from the installed one leads here, whether newer or older.
                apkPath = itvPackage.getFilePath();
                File file = new File(apkPath);
                try {
                    // The prompt appears only if the package file is actually present at the
                    // reported path.
                    if (file.exists()) {
                        // `what` value 1 is the only case UpdateHandler handles; it builds and
                        // shows the update dialog.
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            UpgradeLog.logInfo("cn.drarito.mobile.tv.utils.UpdateManager", "mobile apk update complete, itvPackage is null");
        }
    }
    
    /**
     * 更新出错时的回调
     */
    @Override
    public void onFailure(Exception e) {
        // Failures are only printed; no dialog or retry follows.
        e.printStackTrace();
    }
    
    @Override
    public void onStatus(int state, String message, String n, String i, String v) {
        
    }
    
    @Override
    public void onComplete() {
        
    }
    
    @Override
    public void onReport(String action, boolean enabled, int responseCode, String result, String message,
            String response, String v) {
        
    }
    
    @Override
    public void onStart() {
        
    }
    
    /**
     * 发送动作
     */
    public void sendAction(String action) {
        if (context != null) {
            Intent intent = new Intent();
            // setPackage limits delivery to receivers in this app's own package. With a null
            // context nothing is sent.
            intent.setAction(action);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * 获取更新域名
     */
    public String getUpgradeDomain() {
        String upgradeDomain = "";
        try {
            upgradeDomain = ConfigCache.getValue("cn.drarito.api.config.domain.UPGRADE");
            if (upgradeDomain.startsWith("http://")) {
                upgradeDomain = upgradeDomain.substring(7);
                int slashIndex = upgradeDomain.indexOf("/");
                if (slashIndex >= 0) {
                    upgradeDomain = upgradeDomain.substring(0, slashIndex);
                }
                upgradeDomain = "http://" + upgradeDomain;
            }
        } catch (Exception e) {
            
        }
        // Any exception is swallowed, and the value held at that point is returned.
        return upgradeDomain;
    }
}
