/*
 * Resolves, creates, checks and deletes the upgrade files: packages and their .temp and encrypted
 * forms under AppConfig.DirConfig.packageDir, update.img and its .temp under recoveryDir, and the
 * package and last_version JSON files under the context cache directory. Every readiness check
 * goes through FileIo.isFileWritable, so a file counts as ready only when it exists and is
 * readable and writable. The prepare methods create a missing file first so it can pass that
 * check, and return null otherwise. Package JSON is written via a temp file with
 * writeTextAtomically and read back into an ItvPackage by loadPackageInfo.
 */
package cn.drarito.update.core.cache;

import android.content.Context;
import android.util.Log;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfoCache {

    /**
     * Single FileIo used for every read, write and readiness check. It keeps the callback of its
     * latest write, so all writes made through this cache share that state.
     */
    private FileIo fileHelper = null;

    public PackageInfoCache() {
        this.fileHelper = new FileIo();
    }

    private File createTempPackageFile(File packageFile) {
        // Creates a uniquely named temp file in the same directory as packageFile. Returns null
        // when that directory cannot be made, when createTempFile throws, or when the new file
        // fails the readiness check.
        File parent;
        File tempFile = null;
        try {
            parent = packageFile.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    UpgradeLog.logWarn("itvUpgrade", "Create Parent Package Info File Fail ! " + parent.getAbsolutePath());
                    return tempFile;
                }
            }
            // createTempFile inserts a generated part between the temp_package prefix and the .tmp
            // suffix, so repeated saves get distinct temp names.
            tempFile = File.createTempFile("temp_package", ".tmp", parent);
            if (!isFileReady(tempFile)) {
                tempFile = null;
                UpgradeLog.logWarn("itvUpgrade", "Package Info File Not Ready ! " + parent.getAbsolutePath());
            }
        } catch (IOException e) {
            UpgradeLog.logWarn("itvUpgrade", e.getMessage());
            e.printStackTrace();
        }
        return tempFile;
    }

    /**
     * 准备目标安装缓存文件
     *
     * @return 如果已经存在或创建成功且可读写，则返回原值，否则返回null
     */
    private File prepareTargetFile(File targetFile) {
        // A null targetFile skips creation and reaches the readiness check, which fails for null,
        // so null is returned.
        if (targetFile != null) {
            if (!targetFile.exists()) {
                try {
                    File parent = targetFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // createNewFile reports false or throws when the file cannot be made, for
                    // instance when its parent directories could not be created; both cases return
                    // null.
                    boolean created = targetFile.createNewFile();
                    if (!created) {
                        UpgradeLog.logWarn("itvUpgrade", "Target Package File Cant Not Create! : " + targetFile.getAbsolutePath());
                        targetFile = null;
                        return targetFile;
                    }
                } catch (IOException e) {
                    if (e != null) {
                        UpgradeLog.logError("itvUpgrade", e.getMessage() + " : " + targetFile.getAbsolutePath());
                        e.printStackTrace();
                        targetFile = null;
                        return targetFile;
                    }

                }
            }
        }
        // An existing file is also rejected here unless it is readable and writable.
        if (!isFileReady(targetFile)) {
            targetFile = null;
        }
        return targetFile;
    }

    /**
     * 删除文件
     */
    private void deleteFile(File file) {
        // The file must be non-null; the outcome is only logged, never returned.
        if (file.exists()) {
            if (file.delete()) {
                UpgradeLog.logDebug("itvUpgrade", "delete exist : " + file.getPath() + " success");
            } else {
                UpgradeLog.logDebug("itvUpgrade", "delete exist : " + file.getPath() + " fail");
            }
        } else {
            UpgradeLog.logDebug("itvUpgrade", "delete not exist : " + file.getPath());
        }
    }

    /**
     * 删除zip和temp文件
     */
    private void deleteZipAndTempFiles(String version) {
        // For version 1.2.0 this removes packageDir/1.2.0.zip and packageDir/1.2.0.temp. The .temp
        // path is the same one getUpdateTempFile builds for that version.
        File file = new File(AppConfig.DirConfig.packageDir + File.separator + version + ".zip");
        if (file.exists()) {
            file.delete();
        }
        file = new File(AppConfig.DirConfig.packageDir + File.separator + version + ".temp");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 读取升级配置文件/cache/upgrade/package
     */
    public ItvPackage loadPackageInfo(Context context) {
        ItvPackage bean = null;
        try {
            File file = getPackageInfoCacheFile(context);
            // A missing cache directory yields a null file, which fails this check, so null is
            // returned without reading.
            if (isFileReady(file)) {
                String json = fileHelper.readFileText(file);
                // An empty file reads as an empty string, which JSONObject rejects. That and any
                // other parse error are caught below, and null is returned.
                JSONObject jsonObject = new JSONObject(json);
                bean = ItvPackage.fromJson(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UpgradeLog.logError("itvUpgrade", e.getMessage());
            return bean;
        }
        UpgradeLog.logDebug("itvUpgrade", "update package info cache get success");
        return bean;
    }

    /**
     * 初始化下载目录, 未指定时为packageDir
     */
    public void prepareDirectory(Context context, String dir) {
        // A null dir falls back to packageDir; a failure to create it is only logged.
        File file = new File(dir == null ? AppConfig.DirConfig.packageDir : dir);
        if (!file.exists() && !file.mkdirs()) {
            UpgradeLog.logWarn("itvUpgrade", "Create Download Dir Fail! " + file.getAbsolutePath());
        }
    }

    private boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // is null for a plain file, which ends the recursion. The result reflects only this file's
        // own deletion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * 删除加密包解压目录
     */
    public void deleteEncryptDir() {
        String encryptDir = AppConfig.DirConfig.packageDir + File.separator + "encrypt" + File.separator;
        File encryptFile = new File(encryptDir);
        // Runs only when packageDir/encrypt exists as a directory.
        if (encryptFile.isDirectory()) {
            if (deleteRecursively(encryptFile)) {
                UpgradeLog.logDebug("itvUpgrade", "delete encrypt dir : success");
            } else {
                UpgradeLog.logDebug("itvUpgrade", "delete encrypt dir : fail");
            }
        }
    }

    /**
     * 保存文本至/cache/upgrade/last_version文件
     *
     * @param info    升级包信息
     * @param option  是否升级
     */
    public void savePackageInfo(Context context, ItvPackage info, boolean option) {

        if (info != null) {
            File file = getLastVersionCacheFile(context);
            // Builds an object holding the upgrade flag, lastVersion from the current config,
            // startTime in epoch milliseconds, u_type and file_size.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("upgrade", option);
                jsonObject.put("lastVersion", AppConfig.config.currentVersion);
                jsonObject.put("startTime",System.currentTimeMillis());
                String type = info.getUpdateType();
                // A null or empty update type is stored as an empty string, so the u_type key is
                // always present.
                if (!StringUtil.isNullOrEmpty(type)) {
                    jsonObject.put("u_type", type);
                } else {
                    jsonObject.put("u_type", "");
                }
                jsonObject.put("file_size",info.getSize());
                // The old file is deleted and then recreated empty by prepareTargetFile, because
                // FileIo's writability check only passes for a file that already exists and is
                // readable and writable.
                if(file != null && file.exists()) {
                    boolean success = file.delete();
                    if(!success){
                        UpgradeLog.logWarn("itvUpgrade", "TargetFile Delete Fail : "+file.getAbsolutePath());
                    }
                }
                File targetFile = prepareTargetFile(file);
                // Null when the cache directory is unavailable or the file cannot be created or
                // made readable and writable; nothing is saved then.
                if(targetFile == null) return;
                File parent = targetFile.getParentFile();
                if(!parent.exists()){
                    boolean success = parent.mkdirs();
                    if(!success) UpgradeLog.logWarn("itvUpgrade","Create LastAppInfo Parent File Fail Before Upgrade!");
                }
                // saveText writes straight into the final file with a TextSaveCallback, whereas
                // savePackageText goes through a temp file.
                fileHelper.saveText(targetFile, jsonObject.toString());

            } catch (JSONException e) {
                UpgradeLog.logError("itvUpgrade", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 文本保存至/cache/upgrade/package文件
     */
    public void savePackageText(Context context, String text) {
        // Null when the context has no cache directory; nothing is written then.
        File file = getPackageInfoCacheFile(context);
        if (file != null) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    UpgradeLog.logError("itvUpgrade", "Mkdirs Fail! " + parent.getAbsolutePath());
                }
            }
            // The temp may be null, and then writeTextAtomically writes nothing; it also writes
            // nothing for null or empty text.
            File temp = createTempPackageFile(file);
            fileHelper.writeTextAtomically(file, temp, text);
        }
    }

    /**
     * 升级包是否可用
     */
    public boolean isUpdatePackageReady(String fileName) {
        // Null or empty names are rejected before any path is built.
        if (StringUtil.isNullOrEmpty(fileName)) return false;
        File file = getUpdatePackageFile(fileName);
        Log.i("itvUpgrade", "updatePackageAvailableAndExist targetFile =" + file.getAbsolutePath());
        return isFileReady(file);
    }

    /**
     * 第三方升级包是否可用
     */
    public boolean isEncryptedPackageReady(String thirdPackageName) {
        // getEncryptedPackage and getEncryptedPackageFile build the same path, so this gives the
        // same answer as isEncryptedPackageFileReady. Both create packageDir/encrypt as a side
        // effect.
        return isFileReady(getEncryptedPackage(thirdPackageName));
    }

    /**
     * 加密包是否可用
     */
    public boolean isEncryptedPackageFileReady(String thirdPackageName) {
        return isFileReady(getEncryptedPackageFile(thirdPackageName));
    }

    /**
     * 升级包temp是否可用
     */
    public boolean isUpdateTempReady(String fileName) {
        if (StringUtil.isNullOrEmpty(fileName)) return false;
        return isFileReady(getUpdateTempFile(fileName));
    }

    /**
     * 检查文件是否可用
     */
    public boolean isFileReady(File file) {
        return fileHelper.isFileWritable(file);
    }

    public boolean copyFile(File src, File dst) {
        // copyFileChannel deletes an existing dst before copying and returns false on any open or
        // transfer error.
        return fileHelper.copyFileChannel(src, dst);
    }

    /**
     * recoveryDir/update.img
     */
    public File getRecoveryPackageFile() {
        // Fixed name inside recoveryDir; getRecoveryTempFile appends .temp to this same path.
        String path = AppConfig.DirConfig.recoveryDir + File.separator + "update.img";
        return new File(path);
    }

    /**
     * recoveryDir/update.img.temp
     */
    public File getRecoveryTempFile() {
        String path = AppConfig.DirConfig.recoveryDir + File.separator +
                "update.img" + ".temp";
        return new File(path);
    }

    /**
     * packageDir/encrypt/fileName + encryptSuffix
     */
    public File getEncryptedPackage(String fileName) {
        String zipDir = AppConfig.DirConfig.packageDir + File.separator + "encrypt";
        // The suffix is appended unless it appears anywhere in the name, not only at its end; a
        // name already containing it is used unchanged.
        if (!fileName.contains(AppConfig.DirConfig.encryptSuffix)) {
            fileName = fileName + AppConfig.DirConfig.encryptSuffix;
        }
        String path = zipDir + File.separator + fileName;
        File result = new File(path);
        File parent = result.getParentFile();
        // Resolving the path creates packageDir/encrypt when it is missing, so callers that only
        // check or delete still leave that directory in place.
        if (!parent.exists())
            parent.mkdirs();
        return result;
    }

    public File getEncryptedPackageFile(String fileName) {
        String zipDir = AppConfig.DirConfig.packageDir + File.separator + "encrypt";
        if (!fileName.contains(AppConfig.DirConfig.encryptSuffix)) {
            fileName = fileName + AppConfig.DirConfig.encryptSuffix;
        }
        String path = zipDir + File.separator + fileName;
        File result = new File(path);
        File parent = result.getParentFile();
        if (!parent.exists())
            parent.mkdirs();
        return result;
    }

    /**
     * /cache/upgrade/last_version
     */
    public File getLastVersionCacheFile(Context context) {
        File file = context.getCacheDir();
        // Null when the context has no cache directory; every caller in this class handles that
        // null.
        if (file == null) {
            UpgradeLog.logError("itvUpgrade", "Context Get FilesDir Is null! Reason : System Unknown");
            file = null;
        } else {
            String root = file.getAbsolutePath();
            String path = root + "/upgrade/last_version";
            file = new File(path);
        }
        return file;
    }

    /**
     * /cache/upgrade/package
     */
    public File getPackageInfoCacheFile(Context context) {
        File file = context.getCacheDir();
        if (file == null) {
            UpgradeLog.logError("itvUpgrade", "Context Get FilesDir Is null! Reason : System Unknown");
            file = null;
        } else {
            String root = file.getAbsolutePath();
            String path = root + "/upgrade/package";
            file = new File(path);
        }
        return file;
    }

    /**
     * packageDir/fileName
     */
    public File getUpdatePackageFile(String fileName) {
        String zipDir = AppConfig.DirConfig.packageDir;

        // fileName is used as given, extension included, so app.apk resolves to
        // packageDir/app.apk.
        String path = zipDir + File.separator + fileName;
        Log.i("itvUpgrade", "getUpdatePackage filePath = " + path);
        return new File(path);
    }

    /**
     * 第三方zip包：packageDir/packageName.zip
     */
    public File getThirdZipPackageFile(String packageName) {
        String zipDir = AppConfig.DirConfig.packageDir;
        String path = zipDir + File.separator + packageName;
        // The check runs on the whole path, so a .zip anywhere in packageDir or the name
        // suppresses the suffix. For example, demo becomes packageDir/demo.zip, while demo.zip is
        // left unchanged.
        if (!path.contains(".zip")) {
            path += ".zip";
        }
        Log.i("itvUpgrade", "getThirdZipPkg filePath = " + path);
        return new File(path);
    }

    /**
     * packageDir/fileName.temp
     */
    public File getUpdateTempFile(String fileName) {
        String zipDir = AppConfig.DirConfig.packageDir;
        // For app.apk the temp path is packageDir/app.apk.temp.
        String path = zipDir + File.separator +
                fileName + ".temp";
        return new File(path);
    }

    /**
     * 准备packageDir/fileName.temp文件
     */
    public File prepareUpdateTempFile(String fileName) {
        // Returns null unless the temp file exists or could be created and is readable and
        // writable; the other prepare methods follow the same rule.
        File file = getUpdateTempFile(fileName);
        return prepareTargetFile(file);
    }

    /**
     * 准备加密包文件
     */
    public File prepareEncryptedPackageFile(String fileName) {
        File file = getEncryptedPackageFile(fileName);
        return prepareTargetFile(file);
    }

    /**
     * 准备recoveryDir/update.img.temp文件
     */
    public File prepareRecoveryTempFile() {
        File file = getRecoveryTempFile();
        return prepareTargetFile(file);
    }

    /**
     * 删除recoveryDir/update.img文件
     */
    public void deleteRecoveryPackage() {
        File file = getRecoveryPackageFile();
        UpgradeLog.logDebug("itvUpgrade", "deleteRecoveryPackageOnExist " + file.getAbsolutePath());
        deleteFile(file);
    }

    public void deleteEncryptedPackage(String fileName) {
        deleteFile(getEncryptedPackage(fileName));
    }

    public void deleteEncryptedPackageFile(String fileName) {
        deleteFile(getEncryptedPackageFile(fileName));
    }

    /**
     * 删除旧的第三方包：含加密后缀时删除加密包，否则删除升级包
     */
    public void deleteOldThirdPartyPackage(String fileName) {
        // A name containing the encrypted suffix is treated as an encrypted package, which
        // getEncryptedPackage leaves unchanged; any other name is deleted from packageDir. Only
        // the boolean result of delete is logged.
        Log.i("itvUpgrade", "deleteOldThirdPartyPkg =" + (fileName.contains(AppConfig.DirConfig.encryptSuffix)
                ? getEncryptedPackage(fileName) : getUpdatePackageFile(fileName)).delete());
    }

    public void deleteLastVersionCache(Context context) {
        File file = getLastVersionCacheFile(context);
        if (file != null) {
            // A missing file is only logged. delete is still called and then returns false, which
            // is logged as a failure.
            if (!file.exists()) {
                UpgradeLog.logDebug("itvUpgrade", "version cache file not exist");
            }
            if (file.delete()) {
                UpgradeLog.logDebug("itvUpgrade", "delete last app info cache success : " + file.getAbsolutePath());
            } else {
                UpgradeLog.logDebug("itvUpgrade", "delete last app info cache fail : " + file.getAbsolutePath());
            }
        }
    }

    /**
     * 删除recoveryDir/update.img.temp文件
     */
    public void deleteRecoveryTempPackage() {
        File file = getRecoveryTempFile();
        UpgradeLog.logDebug("itvUpgrade", "deleteRecoveryTempPackageOnExist " + file.getAbsolutePath());
        deleteFile(file);
    }

    /**
     * 删除packageDir下的升级包文件
     */
    public void renameAndDeleteUpdatePackage(String fileName) {

        File file = getUpdatePackageFile(fileName);
        // The new name appends the current epoch milliseconds to the full path, so
        // packageDir/app.apk becomes packageDir/app.apk followed by those digits.
        File nfile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        boolean f = file.renameTo(nfile);
        Log.i("itvUpgrade", "renameTo=" + f);
        Log.i("itvUpgrade", "op=" + file.getAbsolutePath());
        Log.i("itvUpgrade", "to=" + nfile.getAbsolutePath());
        if (f)
            Log.i("itvUpgrade", "rename del file");
        // After a successful rename the original path no longer exists, so this only logs it as
        // missing and the renamed file is removed next. If the rename failed, the original is
        // deleted here and the second call logs a missing file.
        deleteFile(file);
        deleteFile(nfile);
    }

    /**
     * 删除packageDir/fileName.temp文件
     */
    public void deleteUpdateTempPackage(String fileName) {
        File file = getUpdateTempFile(fileName);
        UpgradeLog.logDebug("itvUpgrade", "deleteUpdateTempPackageOnExist " + file.getAbsolutePath());
        deleteFile(file);
    }

    /**
     * 删除所有升级包缓存
     */
    public void deleteAllPackageCache(String version) {
        UpgradeLog.logDebug("itvUpgrade", "delete all package cache start");
        // version serves as the file name for the package, its .temp and both encrypted lookups.
        // The two recovery files have fixed names and are removed regardless of version.
        renameAndDeleteUpdatePackage(version);
        deleteUpdateTempPackage(version);
        deleteEncryptedPackage(version);
        deleteEncryptedPackageFile(version);
        deleteRecoveryPackage();
        deleteRecoveryTempPackage();
    }

    /**
     * 删除zip、temp以及加密包文件
     */
    public void deletePackageCache(String version) {
        // Narrower than deleteAllPackageCache: only version.zip, version.temp and the encrypted
        // package are removed, while the file named exactly version and the recovery files stay.
        deleteZipAndTempFiles(version);
        deleteEncryptedPackage(version);
    }

    public void deleteOtherApks(String fileName) {
        Log.i("itvUpgrade", "deleteOtherApk fileName = " + fileName);
        File f = new File(AppConfig.DirConfig.packageDir);
        // Only direct children of packageDir are checked. Every .apk whose name differs from
        // fileName is deleted, both name tests are case-sensitive, and delete results are ignored.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].getName().equals(fileName) && files[i].getName().endsWith(".apk")) {
                    files[i].delete();
                }
            }
        }

    }
}
