/*
 * Decides whether an update package already on disk can be used, by comparing the local, cached
 * and server version strings and matching the package file's MD5 against the value the server
 * sent. checkCache applies the version rules and may stop the download and decrypt loaders and
 * wipe the cache; getPackageState reports whether the plain zip or the recovered images exist;
 * buildUpgradeNotice formats the version and description text. Every method reads shared state in
 * AppConfig, so AppConfig.config and AppConfig.packageCache must be set before any call.
 */
package cn.drarito.update.core;

import android.content.Context;

import cn.drarito.util.StringUtils;
import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.util.CryptoUtil;
import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.util.Locale;

/**
 * 升级包文件检查器
 */
public class UpdateChecker {
    
    /**
     * 检查缓存的升级包是否可用：
     * 
     * 1. 缓存版本或服务端版本与本地版本相同时不可用
     * 
     * 2. 缓存版本与服务端版本不一致时删除全部缓存，不可用
     * 
     * 3. 否则MD5校验通过或图片文件存在时可用
     * 
     * @param context
     * @param serverPkg
     * @return
     */
    public boolean checkCache(Context context, ItvPackage serverPkg) {
        boolean isAvailable = false;
        // 缓存包信息
        ItvPackage cachePkg = AppConfig.packageCache.loadPackageInfo(context);
        if (null == cachePkg) {
            // With no saved package info there are no versions to compare, so the file on disk
            // counts only if its MD5 equals the server's extra value.
            isAvailable = isMd5Matched(serverPkg);
        } else {
            String versionCache = cachePkg.getVersion();
            String versionServer = serverPkg.getVersion();
            
            String versionLocal = "";
            // Update type "3" compares against the factory version and any other type against the
            // current version; UpdateApi sends local_version by the same rule.
            if ("3".equals(AppConfig.config.updateType)) {
                // 厂商version
                versionLocal = AppConfig.config.factoryVersion;
            } else {
                // 用户自定义version
                versionLocal = AppConfig.config.currentVersion;
            }

            UpgradeLog.logDebug("itvUpgrade", "versionCache " + versionCache);
            UpgradeLog.logDebug("itvUpgrade", "versionLocal " + versionLocal);
            UpgradeLog.logDebug("itvUpgrade", "versionServer " + versionServer);
            
            // isVersionDifferent is false when the second version is empty or equal to the first,
            // so a cache whose version is empty or already installed is never used; for example
            // local "1.2" and cache "1.2" give false here.
            if(!isVersionDifferent(versionLocal, versionCache)) {
                isAvailable = false;
            } else if(!isVersionDifferent(versionLocal, versionServer)) {
                isAvailable = false;
            } else {
                // The server version is non-empty at this point, since the branch above catches
                // empty ones, so this holds only when cache and server versions match, the first
                // test ignoring case; cache "V2.0" with server "v2.0" counts as newest.
                boolean isNewest = (StringUtil.equalsIgnoreCase(versionServer, versionCache) || !isVersionDifferent(versionCache, versionServer));
                if(!isNewest) {
                    UpgradeLog.logInfo("itvUpgrade", "package info cache not newest,delete all");
                    // The loaders are stopped before the cache is deleted; each may be null when
                    // it was never created.
                    if (null != AppConfig.downloadLoader) {
                        AppConfig.downloadLoader.stop();
                    }
                    if (null != AppConfig.decryptLoader) {
                        AppConfig.decryptLoader.stop();
                    }
                    // Deletion is keyed by the server package name, while the readiness check
                    // below uses the cached name.
                    AppConfig.packageCache.deleteAllPackageCache(serverPkg.getName());
                    isAvailable = false;
                } else {
                    boolean isMd5Match = isMd5Matched(serverPkg);
                    String cachePkgName = cachePkg.getName();
                    boolean isFineCacheExist = AppConfig.packageCache.isEncryptedPackageReady(cachePkgName);
                    // isNewest is always true in this branch, so the result is an MD5 match or
                    // ready encrypted images.
                    isAvailable = (isNewest && (isMd5Match || isFineCacheExist));
                }
            }
        }
        return isAvailable;
    }

    /**
     * 升级包文件是否存在
     * 
     * @param serverPkg
     *            向服务端请求到的最新升级包文件信息
     * @return
     */
    public boolean isPackageFileExists(ItvPackage serverPkg) {
        // Only existence is checked; content is verified separately by isMd5Matched.
        File f = AppConfig.packageCache.getThirdZipPackageFile(serverPkg.getName());
        return f.exists();
    }

    /**
     * 检查version是否不同,若新version为空则认为相同.
     * 
     * @param oldVersion
     *            旧version
     * @param currenetVersion
     *            当前version
     * @return true：不同 false：相同
     */
    public boolean isVersionDifferent(String oldVersion, String currenetVersion) {
        
        // An empty new version counts as unchanged; otherwise exact, case-sensitive equals
        // decides, so ("1.0", "1.1") is true, ("1.0", "") and ("1.0", "1.0") are false, and (null,
        // "1.1") is true.
        return !StringUtils.isEmpty(currenetVersion) && !currenetVersion.equals(oldVersion);
    }

    /**
     * 获取安装包状态
     * 
     * @param context
     *            Android Context
     * @param serverPkg
     *            向服务端请求到的最新升级包文件信息
     * @return
     */
    public PackageState getPackageState(final Context context, final ItvPackage serverPkg) {
        // 缓存包信息
        ItvPackage cachePkg = AppConfig.packageCache.loadPackageInfo(context);
        // Without saved package info the state is NOT_EXIST even if a zip is on disk.
        if (null == cachePkg) {
            // 缓存文件不存在
            return PackageState.NOT_EXIST;
        } else {
            // 缓存文件存在,分两种 普通升级包。加密升级包
            // 普通升级包文件是否存在
            boolean isNormalFileExist = isPackageFileExists(serverPkg);
            UpgradeLog.logDebug("itvUpgrade", "normal package exist : " + isNormalFileExist);
            // 加密升级包的图片文件是否存在
            String iPkgName = cachePkg.getName();
            boolean isImgsExist = AppConfig.packageCache.isEncryptedPackageReady(iPkgName);
            UpgradeLog.logDebug("itvUpgrade", "encrypt package exist : " + isImgsExist);
            // The zip wins when both forms exist.
            if (isNormalFileExist) {
                // 本地zip包文件存在
                return PackageState.ZIP_EXIST;
            } else if (isImgsExist) {
                // 图片文件存在
                return PackageState.IMGS_EXIST;
            } else {
                return PackageState.NOT_EXIST;
            }
        }
    }

    /**
     * 升级包MD5校验
     * 
     * @param serverPkg
     *            向服务端请求到的最新升级包文件信息
     * @return
     */
    public boolean isMd5Matched(ItvPackage serverPkg) {
        try {
            // extra carries the server MD5, filled from the JSON key md5 by ItvPackage.fromJson.
            String rkey = serverPkg.getExtra();
            String rpkgName = serverPkg.getName();
            String rsuffix = serverPkg.getSuffix();
            // The file name is name plus suffix, so name "pkg" with suffix ".zip" gives "pkg.zip";
            // a null part is appended as the text "null".
            String rfileName = new StringBuilder(String.valueOf(rpkgName)).append(rsuffix).toString();
            // 文件路径
            String rfilePath = AppConfig.packageCache.getUpdatePackageFile(rfileName).getAbsolutePath();
            String rvalue = CryptoUtil.md5(rfilePath);
            if (!StringUtil.isNullOrEmpty(rkey)) {
                // Both sides are lowercased with a fixed locale so the comparison depends neither
                // on the device language nor on the hex case either side uses.
                rkey = rkey.toLowerCase(Locale.ENGLISH);
            }
            if (!StringUtil.isNullOrEmpty(rvalue)) {
                rvalue = rvalue.toLowerCase(Locale.ENGLISH);
            }
            // 两者都为空时视为不匹配
            if (StringUtil.isNullOrEmpty(rkey) && StringUtil.isNullOrEmpty(rvalue)) {
                return false;
            } else {
                return StringUtil.equalsIgnoreCase(rkey, rvalue);
            }
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
                UpgradeLog.logError("itvUpgrade", e.getMessage());
            }
        }
        return false;
    }

    /**
     * 拼装更新提示信息
     * 
     * @param context
     *            Android Context
     * @param serverPkg
     *            向服务端请求到的最新升级包文件信息
     * @return
     */
    public String buildUpgradeNotice(Context context, ItvPackage serverPkg) {

        StringBuffer sb = new StringBuffer();
        sb.append(StringUtil.translate(context, "have_a_new_upgrade_package")).append("\n\r\r");
        String currentVer = AppConfig.config.currentVersion;
        // Only one trailing "t" or "m" is removed, so "2.1.0t" shows as "2.1.0"; other final
        // letters are kept, unlike UpdateApi, which drops any final letter.
        if (currentVer.endsWith("t")) {
            currentVer = currentVer.substring(0, currentVer.length() - 1);
        } else if (currentVer.endsWith("m")) {
            currentVer = currentVer.substring(0, currentVer.length() - 1);
        }
        sb.append(StringUtil.translate(context, "current_version") + currentVer).append("\n\r\r");

        sb.append(StringUtil.translate(context, "new_version") + serverPkg.getVersion()).append("\n").append(StringUtil.translate(context, "notice")).append("\n\r\r");

        // Each CRLF in the description gains "\r\r", matching the "\n\r\r" breaks used for the
        // lines above.
        String msg = serverPkg.getDescription().replace("\r\n", "\r\n\r\r");
        sb.append(StringUtil.isNullOrEmpty(msg) ? "" : msg);

        return sb.toString();
    }
}
