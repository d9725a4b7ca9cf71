/*
 * Process-wide static holder for the upgrade library: the Context, the UpdateConfig, module
 * instances created when the class loads, two loaders created by init, and the storage and install
 * settings in DirConfig. init copies savePath, currentVersion and userId from the UpdateConfig
 * into DirConfig, so code reading DirConfig before init sees nulls or the defaults below.
 */
package cn.drarito.update;

import android.content.Context;

import cn.drarito.update.core.UpdateChecker;
import cn.drarito.update.core.cache.CallbackHolder;
import cn.drarito.update.core.cache.HttpClientFactory;
import cn.drarito.update.core.cache.PackageInfoCache;
import cn.drarito.update.core.cache.UpdateViewController;
import cn.drarito.update.core.cache.UpgradeReporter;
import cn.drarito.update.core.loader.DecryptLoader;
import cn.drarito.update.core.loader.DownloadLoader;

/**
 * 升级库全局配置及各模块
 */
public class AppConfig {

    public static Context context = null;

    public static UpdateConfig config = null;

    public static PackageInfoCache packageCache = new PackageInfoCache();
    public static UpdateChecker checker = new UpdateChecker();
    public static UpgradeReporter reporter = new UpgradeReporter();
    public static UpdateViewController viewController = new UpdateViewController();
    public static CallbackHolder callbacks = new CallbackHolder();
    public static HttpClientFactory httpClientFactory = new HttpClientFactory();

    /**
     * Both loaders stay null until init runs, so anything using them depends on init having been
     * called first.
     */
    public static DownloadLoader downloadLoader = null;
    public static DecryptLoader decryptLoader = null;

    /**
     * 升级包存储及安装配置
     */
    public static class DirConfig {
        public static String packageDir = null;
        public static String recoveryDir = "/cache";
        public static String encryptSuffix = ".imgs";
        public static String defaultUrl = null;
        public static String separator = " ";
        public static String serviceCode = "";
        public static String clientId = "";
        public static int countdownSeconds = 10;
        public static int speedLimitDefaultKb = 256;
        public static boolean directInstall = false;
        public static boolean resumeEnabled = true;
        public static boolean useRecovery = false;
    }

    /**
     * 初始化(在主线程调用)
     */
    public static void init(UpdateConfig updateConfig) {
        // Every field is reassigned on each call, so a second init replaces the config and creates
        // fresh loader instances.
        config = updateConfig;
        DirConfig.packageDir = updateConfig.savePath;
        // serviceCode takes the host's currentVersion value, and clientId takes its userId.
        DirConfig.serviceCode = updateConfig.currentVersion;
        DirConfig.clientId = updateConfig.userId;
        downloadLoader = new DownloadLoader();
        decryptLoader = new DecryptLoader();
    }
}
