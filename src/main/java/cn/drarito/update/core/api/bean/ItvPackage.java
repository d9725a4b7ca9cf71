/*
 * Holds the description of one update package, either parsed from the server's JSON reply by
 * fromJson or rebuilt from a Parcel through CREATOR, an ItvPackageCreator. Only the first fifteen
 * declared fields cross a Parcel, written by writeToParcel in a fixed order the creator reads
 * back; the rest, such as available, filePath and packageInfo, come back with their declared
 * defaults. setName reads AppConfig.config, so in update type "3" every path that sets the name,
 * JSON or Parcel, stores a fixed factory name instead. UpdateChecker reads the version, name,
 * suffix, extra and description.
 */
package cn.drarito.update.core.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.drarito.update.AppConfig;
import cn.drarito.update.messages.InstallStatus;
import cn.drarito.update.util.StringUtil;

import org.json.JSONObject;

/**
 * 升级包
 */
public class ItvPackage implements Parcelable {

    /**
     * 升级包创建
     */
    public final static Parcelable.Creator CREATOR = new ItvPackageCreator();

    /**
     * 升级包名
     */
    private String name = null;
    /**
     * 升级类型
     */
    private String type = null;
    /**
     * 版本号
     */
    private String version = null;
    /**
     * 升级包MD5值
     */
    private String extra = null;
    /**
     * 升级包地址
     */
    private String url = null;
    /**
     * 升级包大小
     */
    private int size = 0;
    /**
     * 提示信息
     */
    private String msg = null;
    /**
     * 升级包描述
     */
    private String description = null;
    /**
     * 状态
     */
    private int status = -1;
    /**
     * 自动升级时间间隔
     */
    private long interval = 600;
    /**
     * 静默模式
     */
    private int silent = -1;
    /**
     * 强制升级
     */
    private int necessary = 0;
    /**
     * 社区版本升级包名称
     */
    private String communityPkgName = null;
    /**
     * 服务端通知是否为社区版本
     */
    private int isCommunity = 0;
    /**
     * 升级包后缀
     */
    private String suffix = null;
    /**
     * 推荐版本
     */
    private String recommendVersion = null;
    /**
     * 要升级的版本
     */
    private String targetVersion = null;
    /**
     * 版本名称
     */
    private String versionName = null;
    /**
     * 存在新版本的标识
     */
    private String hasNewVersion = null;
    /**
     * 是否强制要求升级
     */
    private String forceUpgrade = null;
    /**
     * 包信息
     */
    private InstallStatus packageInfo = null;
    /**
     * 升级包类型
     */
    private String packageType = null;
    /**
     * 升级包下载地址
     */
    private String downloadUrl = null;
    /**
     * 升级包是否有效
     */
    private boolean available = false;
    /**
     * 上报结果
     */
    private String result = null;
    /**
     * 上报升级方式
     */
    private String updateType = null;
    /**
     * 上报信息
     */
    private String message = null;
    /**
     * 升级包本地路径
     */
    private String filePath = null;
    /**
     * 升级包在update目录下的路径
     */
    private String updatePath = null;
    /**
     * 服务端返回的升级包信息原文
     */
    private String packageText = null;

    /**
     * 构造函数
     */
    public ItvPackage() {
        // All fields keep their declared defaults, such as interval 600 and status and silent -1,
        // until setters run.
        super();
    }

    /**
     * 工厂方法
     *
     * @param json json data
     * @return ItvPackage
     */
    public static ItvPackage fromJson(JSONObject json) {
        // A null reply yields null rather than an empty package, so callers must check the result.
        if (json == null) {
            return null;
        }
        ItvPackage itvPackage = new ItvPackage();
        // optString gives "" for a missing key, so absent text fields become empty strings, not
        // null; in factory mode setName then replaces the name.
        itvPackage.setName(json.optString("name"));
        itvPackage.setType(json.optString("type"));
        itvPackage.setVersion(json.optString("version"));
        // The JSON md5 value is stored in extra, which UpdateChecker.isMd5Matched compares with
        // the file's digest.
        itvPackage.setExtra(json.optString("md5"));
        // optInt gives 0 for a missing or non-numeric value.
        itvPackage.setSize(json.optInt("size"));
        itvPackage.setStatus(json.optInt("status"));
        itvPackage.setMsg(json.optString("msg"));
        itvPackage.setDescription(json.optString("description"));
        itvPackage.setSilent(json.optInt("silent"));
        // A reply without interval sets it to 0, so the 600 default only survives packages not
        // built from JSON.
        itvPackage.setInterval(json.optInt("interval"));
        itvPackage.setNecessary(json.optInt("necessary"));
        itvPackage.setCommunityPkgName(json.optString("communityPkgName"));
        itvPackage.setCommunity(json.optInt("isCommunity"));

        String sUrl = json.optString("url");
        String sSuffix = json.optString("suffix");
        itvPackage.setUrl(sUrl);
        // 优先取suffix
        if (!StringUtil.isNullOrEmpty(sSuffix)) {
            // An explicit suffix wins over one taken from the URL.
            itvPackage.setSuffix(sSuffix);
        } else if (!StringUtil.isNullOrEmpty(sUrl)) {
            // 如果suffix没有，再截取url中的suffix
            int lastIndexPoint = sUrl.lastIndexOf(".");
            if (lastIndexPoint >= 0) {
                itvPackage.setSuffix(sUrl.substring(lastIndexPoint));
            }
        }

        return itvPackage;
    }

    /**
     * 升级包后缀
     *
     * @return String suffix
     */
    public String getSuffix() {
        // May be null when neither the JSON nor the URL gave one; UpdateChecker appends it to the
        // name to locate the file.
        return suffix;
    }

    /**
     * 升级包后缀
     *
     * @param suffix 升级包后缀
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * 服务端通知是否为社区版本
     *
     * @param isCommunity 服务端通知是否为社区版本
     */
    public void setCommunity(int isCommunity) {
        this.isCommunity = isCommunity;
    }

    /**
     * 自动升级时间间隔
     *
     * @param interval 时间间隔
     */
    public void setInterval(long interval) {
        // Takes a long; fromJson passes the int from optInt, which widens.
        this.interval = interval;
    }

    /**
     * @param packageInfo 包信息
     */
    public void setPackageInfo(InstallStatus packageInfo) {
        this.packageInfo = packageInfo;
    }

    /**
     * @param available 升级包是否有效
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * 强制升级
     *
     * @return 是否强制升级
     */
    public int getNecessary() {
        return necessary;
    }

    /**
     * 强制升级
     *
     * @param necessary 是否强制升级
     */
    public void setNecessary(int necessary) {
        this.necessary = necessary;
    }

    /**
     * 社区版本升级包名称
     *
     * @param communityPkgName 升级包名称
     */
    public void setCommunityPkgName(String communityPkgName) {
        this.communityPkgName = communityPkgName;
    }

    /**
     * @return 升级包名称
     */
    public String getName() {
        return name;
    }

    /**
     * setSize
     *
     * @param size 升级包大小
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * setName
     *
     * @param name 升级包名称
     */
    public void setName(String name) {
        // The argument is ignored in update type "3"; AppConfig.config must be set before any
        // call, JSON parsing and unparcelling included.
        if ("3".equals(AppConfig.config.updateType)) {
            this.name = "ItvFactoryUpgrade";
        } else {
            this.name = name;
        }

    }

    /**
     * @return 版本号
     */
    public String getVersion() {
        // Compared with the local and cached versions in UpdateChecker.checkCache.
        return version;
    }

    /**
     * @param status 状态
     */
    public void setStatus(int status) {
        // This int overload fills status; the String overload further down fills result instead.
        this.status = status;
    }

    /**
     * @param type 升级类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * @return extra
     */
    public String getExtra() {
        // Holds the server MD5 when built by fromJson.
        return extra;
    }

    /**
     * @param silent 静默模式
     */
    public void setSilent(int silent) {
        this.silent = silent;
    }

    /**
     * @param version 版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return 升级包地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param extra extra
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @return 升级包大小
     */
    public int getSize() {
        return size;
    }

    /**
     * @param url 升级包地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return 升级包描述
     */
    public String getDescription() {
        // Empty rather than null when fromJson found no description; buildUpgradeNotice reads it.
        return description;
    }

    /**
     * @param msg 信息
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @return 时间间隔
     */
    public long getInterval() {
        return interval;
    }

    /**
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return 静默模式
     */
    public int getSilent() {
        return silent;
    }

    /**
     * @param recommendVersion 推荐版本
     */
    public void setRecommendVersion(String recommendVersion) {
        this.recommendVersion = recommendVersion;
    }

    /**
     * @return 推荐版本
     */
    public String getRecommendVersion() {
        return recommendVersion;
    }

    /**
     * @param targetVersion 要升级的版本
     */
    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    /**
     * @return 版本名称
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @param versionName 版本名称
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @return 存在新版本的标识
     */
    public String getHasNewVersion() {
        return hasNewVersion;
    }

    /**
     * @param hasNewVersion 存在新版本的标识
     */
    public void setHasNewVersion(String hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    /**
     * @return 是否强制要求升级
     */
    public String getForceUpgrade() {
        return forceUpgrade;
    }

    /**
     * @param forceUpgrade 是否强制要求升级
     */
    public void setForceUpgrade(String forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    /**
     * @return 包信息
     */
    public InstallStatus getPackageInfo() {
        return packageInfo;
    }

    /**
     * @param packageType 升级包类型
     */
    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    /**
     * @return 升级包类型
     */
    public String getPackageType() {
        return packageType;
    }

    /**
     * @param downloadUrl 升级包下载地址
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return 升级包下载地址
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @return 升级包是否有效
     */
    public boolean isAvailable() {
        // Set only through setAvailable and not parcelled, so it is false after unparcelling.
        return available;
    }

    /**
     * @param result 上报结果
     */
    public void setStatus(String result) {
        // This overload stores into result, which getResult returns, not into status.
        this.result = result;
    }

    /**
     * @return 上报结果
     */
    public String getResult() {
        return result;
    }

    /**
     * @param updateType 上报升级方式
     */
    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    /**
     * @return 上报升级方式
     */
    public String getUpdateType() {
        return updateType;
    }

    /**
     * @param message 上报信息
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return 上报信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param filePath 升级包本地路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return 升级包本地路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param updatePath 升级包在update目录下的路径
     */
    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    /**
     * @return 升级包在update目录下的路径
     */
    public String getUpdatePath() {
        return updatePath;
    }

    /**
     * @param packageText 服务端返回的升级包信息原文
     */
    public void setPackageText(String packageText) {
        this.packageText = packageText;
    }

    /**
     * @return 服务端返回的升级包信息原文
     */
    public String getPackageText() {
        return packageText;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The write order must match ItvPackageCreator.fromParcel exactly; moving or adding one
        // value shifts every later read.
        out.writeString(description);
        // interval is written as a long and must be read back with readLong.
        out.writeLong(interval);
        out.writeString(extra);
        out.writeString(msg);
        // The stored name is written; reading it back passes it through setName again.
        out.writeString(name);
        out.writeInt(silent);
        out.writeInt(status);
        out.writeString(type);
        out.writeString(url);
        out.writeInt(size);
        out.writeString(version);
        out.writeInt(necessary);
        out.writeString(communityPkgName);
        out.writeInt(isCommunity);
        // recommendVersion and every field declared after it are not written.
        out.writeString(suffix);
    }
}
