/*
 * Mutable settings object the host app fills before passing it to AppConfig.init. Fields are
 * public, so the setters are optional, and setCityId writes to ctid. The two intervals default to
 * 600000 ms (ten minutes) between info requests and 60000 ms (one minute) before a retry.
 */
package cn.drarito.update;

import java.util.Map;

/**
 * 升级配置: 业务方设置的信息及升级库读取的请求参数
 */
public class UpdateConfig {

    public String appName;
    public String brand;
    /**
     * AppConfig.init copies this value into DirConfig.serviceCode. UpdateCheckTask reads the
     * installed versionName instead of this field.
     */
    public String currentVersion;
    public String serverUrl;
    public String upgradeDomain;
    public String displayVersion;
    public String macAddress;
    public String nodeId;
    public String extra;
    public String platform;
    public String projectName;
    /**
     * AppConfig.init copies this value into DirConfig.packageDir.
     */
    public String savePath;
    /**
     * AppConfig.init copies this value into DirConfig.clientId.
     */
    public String userId;
    public String platformId;

    /** 请求参数(业务方未设置时为空) */
    public String mcid;
    public String userToken;
    public String chipType;
    public String img;
    public String productModel;
    public String encrypt;
    public String ctid;
    public String factoryVersion;
    public String manufactureId;
    public String updateDir;
    /**
     * A raw Map with no type parameters; it is null unless the host assigns it.
     */
    public Map requestParams;

    /** 升级方式 2：APK 3：厂商 */
    public String updateType = "2";

    /** 升级包信息请求时间间隔(ms) */
    public long requestInterval = 600 * 1000L;
    /** 请求失败后的重试间隔(ms) */
    public long checkInterval = 60 * 1000L;

    /**
     * All three flags start false, so each one has to be switched on explicitly.
     */
    public boolean autoInstall = false;
    public boolean forceTipsEnabled = false;
    public boolean silentEnabled = false;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUpgradeDomain(String upgradeDomain) {
        this.upgradeDomain = upgradeDomain;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * No field is named cityId, so the value is stored in ctid.
     */
    public void setCityId(String cityId) {
        this.ctid = cityId;
    }
}
