/*
 * Downloads an update package over HTTP into a cache file. When resume is enabled it continues
 * from the file's current length with a Range header. downloadPackage loops and reconnects after
 * errors: handleHttpError waits about a second and retries for response codes -1, 200 and 206, and
 * otherwise cleans up and throws. After a full read, finishDownload renames the temp file to the
 * encrypted or plain update package, may copy it to the recovery location, and reports through
 * AppConfig.reporter. While downloading, run() reposts itself every second to push progress to
 * listeners.
 */
package cn.drarito.update.core.loader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.exception.ContentException;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.exception.StatusException;
import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.util.CloseUtil;
import cn.drarito.update.util.NumberUtil;
import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadLoader extends AbsLoader implements Runnable
{
  /**
   * True from the opening of the response stream until finishDownload or handleFailure; run()
   * reports only while it is set.
   */
  private boolean downloading = false;
  /**
   * Set during the wait before a reconnect. run() passes it to listeners and stops reposting while
   * it is true; scheduleNext restarts reporting after the wait.
   */
  private boolean retrying = false;
  private Handler handler = null;
  
  /**
   * When set before a reconnect, the resume offset backs up by one 1 MB buffer; it is used once
   * and then cleared.
   */
  private boolean rewind = false;

  public DownloadLoader()
  {
    this.handler = new Handler();
  }

  /**
   * Removes pending posts first, so repeated calls do not queue several runs.
   */
  private void scheduleNext(long delayMillis)
  {
    this.handler.removeCallbacks(this);
    if (delayMillis > 0)
    {
      this.handler.postDelayed(this, delayMillis);
    }
    else
    {
      this.handler.post(this);
    }
  }

  /**
   * Codes -1 (no code read), 200 and 206 mean the transfer broke after connecting, so
   * waitBeforeRetry returns and the caller's loop reconnects. Any other code is final: the cache
   * is cleared, the failure is reported, the global listener is told, and a StatusException leaves
   * the download loop.
   */
  private void handleHttpError(Context context, Exception exc, int responseCode, HttpURLConnection conn, ItvPackage pack)
  {
    switch (responseCode)
    {
    case -1:
    case 200:
    case 206:
      waitBeforeRetry(context, exc, responseCode, conn, pack);
      break;
    default:
      UpgradeLog.logWarn("itvUpgrade", "Update Package Download Fail,Http Response Code Is : " + responseCode);
      handleFailure(exc, responseCode, pack);
      StatusException error = new StatusException(ErrorCode.ExcNet, "package_download_fail");
      if (AppConfig.callbacks.listener != null)
      {
    	  AppConfig.callbacks.listener.onFailure(exc);
      }
      throw error;
    }
  }

  /**
   * Called after the loop exits, either from a complete read or from stopped. A stop clears all
   * cache and reports status "0". Otherwise the temp file is renamed by URL: a ".imgs" URL becomes
   * the encrypted package and any other URL becomes the update package.
   */
  private void finishDownload(Context context, String url, File tempFile, ItvPackage pack) throws DetailedUpgradeException
  {
    this.downloading = false;
    this.rewind = false;
    this.handler.removeCallbacks(this);
    String packName = pack.getName();
    String packSuffix = pack.getSuffix();
    String zipName = packName + packSuffix;
    
    if (this.stopped)
    {
      this.downloadedBytes = 0;
      UpgradeLog.logDebug("itvUpgrade", "stop download");
      AppConfig.packageCache.deleteAllPackageCache(zipName);
      reportStatus(pack, "用户停止下载", "0");
      String msg = StringUtil.translate(context, "package_download_stop");
      throw new DetailedUpgradeException(msg);
    }

    if(url.endsWith(".imgs")) 
    {
      boolean renameOk = tempFile.renameTo(AppConfig.packageCache.getEncryptedPackage(zipName));
      if (!renameOk)
      {
    	UpgradeLog.logError("itvUpgrade", "Encrypt Update Package Rename Fail!");
        AppConfig.packageCache.deleteAllPackageCache(zipName);
        reportStatus(pack, "下载失败:本地更新文件重命名失败", "0");
        throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_download_fail");
      }
    } 
    else
    {
      File updateFile = AppConfig.packageCache.getUpdatePackageFile(zipName);
      boolean renameOk = tempFile.renameTo(updateFile);
      if (!renameOk)
      {
        UpgradeLog.logError("itvUpgrade", "Update Package Rename Fail!");
        AppConfig.packageCache.deleteAllPackageCache(zipName);
        reportStatus(pack, "下载失败:本地更新文件重命名失败", "0");
        throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_download_fail");
      }
      
      // 检查模式为系统升级模式
      if (AppConfig.DirConfig.useRecovery)
      {
        // In recovery mode the update file is copied to the recovery location. On success the
        // update package is removed through renameAndDeleteUpdatePackage.
        File recoveryFile = AppConfig.packageCache.getRecoveryPackageFile();
        boolean copyOk = AppConfig.packageCache.copyFile(updateFile, recoveryFile);
        if (!copyOk)
        {
          UpgradeLog.logError("itvUpgrade", "Recovery Package Copy Fail!");
          AppConfig.packageCache.deleteRecoveryPackage();
          AppConfig.packageCache.deleteRecoveryTempPackage();
          reportStatus(pack, "下载失败:本地更新文件复制到更新存储路径失败", "0");
          throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_download_fail");
        }
        
        // 更新包复制成功则删除更新包缓存
        AppConfig.packageCache.renameAndDeleteUpdatePackage(zipName);
      }
    }
    // Status "1" marks success; every failure path above reports "0".
    reportStatus(pack, "下载完成", "1");
  }
  
  /**
   * Writes status and message into the caller's ItvPackage before handing it to the reporter.
   */
  private void reportStatus(ItvPackage pack, String message, String status)
  {
    pack.setStatus(status);
    pack.setMessage(message);
    AppConfig.reporter.reportDownloadEnd(pack);
  }
  
  /**
   * Resets all transfer flags, stops reporting and clears cache keyed by the bare package name.
   * The message is the exception's message, or "unknown" with no exception, except that a 404
   * always gets the fixed missing-address message.
   */
  private void handleFailure(Exception exc, int responseCode, ItvPackage pack)
  {
    this.downloading = false;
    this.retrying = false;
    this.rewind = false;
    String message = "unknown";
    String packName = pack.getName();
    AppConfig.packageCache.deleteAllPackageCache(packName);
    this.handler.removeCallbacks(this);
    if (exc != null)
    {
      message = exc.getMessage();
      exc.printStackTrace();
      UpgradeLog.logWarn("itvUpgrade", message);
    }

    switch (responseCode)
    {
    case 404:
      message = "下载失败:更新包地址不存在";
      break;
    default:
    }

    reportStatus(pack, message, "0");
  }

  /**
   * Spins on the calling thread for about a second, checking stopped on each pass. When the second
   * is up it restarts status reporting and returns so the caller reconnects. If stopped during the
   * wait, the failure is recorded and a stop exception is thrown.
   */
  private void waitBeforeRetry(Context context, Exception exc, int responseCode, HttpURLConnection conn, ItvPackage pack)
  {
    this.retrying = true;
    long waitStart = System.currentTimeMillis();
    while (true)
    {
      if (this.stopped)
      {
        break;
      }
      else if (System.currentTimeMillis() - waitStart >= 1000)
      {
        scheduleNext(0);
        break;
      }
    }

    if (this.stopped)
    {
      handleFailure(exc, responseCode, pack);
      throw new DetailedUpgradeException(StringUtil.translate(context, "package_download_stop"));
    }
  }

  /**
   * No default URL, progress reporting or downloading flag. The target file is built directly
   * under packageDir, in an "encrypt" subdirectory when the URL ends with encryptSuffix.
   */
  public void downloadThirdParty(Context context, ItvPackage pack) throws StatusException
  {
    this.stopped = false;
    HttpURLConnection conn = null;
    RandomAccessFile raf = null;
    InputStream in = null;
    String url = pack.getUrl();
    this.packageId = pack.getName();
    String packName = pack.getName();
    String packSuffix = pack.getSuffix();
    String zipName = packName + packSuffix;
    
    if (TextUtils.isEmpty(url))
    {
      throw new StatusException(ErrorCode.ExcNet, "package_download_fail");
    }
    
    AppConfig.packageCache.deleteOldThirdPartyPackage(zipName);
    
    File tempFile;
    if(url.endsWith(AppConfig.DirConfig.encryptSuffix)) 
    {
      tempFile = new File(AppConfig.DirConfig.packageDir+File.separator+"encrypt",zipName);
    }
    else
    {
      tempFile = new File(AppConfig.DirConfig.packageDir,zipName);
    }
    byte[] buffer = new byte[1024 * 1024];// 1MB
    // Resume offset; e.g. a 3 MB leftover file makes the request ask for bytes=3145728- when
    // resume is enabled.
    this.downloadedBytes = (int) tempFile.length();
    int responseCode = -1;
    while (true)
    {
      try
      {
        if (this.stopped)
        {
          break;
        }

        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(1000 * 60);
        conn.setReadTimeout(1000 * 10);
        conn.setRequestMethod("GET");

        raf = new RandomAccessFile(tempFile, "rwd");

        if (this.downloadedBytes > 0 && AppConfig.DirConfig.resumeEnabled)// 有缓存且开启断点续传
        {
          if (this.rewind)
          {
            // Backs up one buffer only if the result stays positive: 3145728 becomes 2097152,
            // while an offset of 1048576 or less is left as is.
            this.downloadedBytes = this.downloadedBytes - buffer.length > 0 ? this.downloadedBytes - buffer.length : this.downloadedBytes;
            this.rewind = false;
          }
          conn.setRequestProperty("Range", "bytes=" + this.downloadedBytes + "-");
        }
        conn.connect();

        responseCode = conn.getResponseCode();
        if (responseCode != 206 && responseCode != 200)
        {
          UpgradeLog.logWarn("itvUpgrade", "HttpURLConnection response code : " + responseCode);
        }
        // For a ranged reply the Content-Length is the remaining bytes, so the offset is added
        // back below to get the full size.
        this.totalBytes = conn.getContentLength();

        if (this.downloadedBytes > 0)//断点续传
        {
          this.totalBytes += this.downloadedBytes;
          raf.seek(this.downloadedBytes);
        }
        boolean downloadCompleted = false;

        in = conn.getInputStream();
        while (true)
        {
          if (this.stopped)
          {
            break;
          }
          int readed = in.read(buffer);

          if (readed == -1)
          {
            downloadCompleted = true;
            break;
          }
          raf.write(buffer, 0, readed);
          
        }
        // A complete file gets chmod 644. It is decrypted only when chmod exits 0 and the URL has
        // the encrypt suffix, and a decrypt failure clears the cache and becomes a
        // StatusException.
        if(downloadCompleted)
		{
        	Runtime runtime = Runtime.getRuntime();
        	Process proc;
        	
        	proc = runtime.exec(new String[] {"chmod", "644", tempFile.getAbsolutePath()});

    		if(proc.waitFor() == 0)
    		{
    			Log.i("itvUpgrade", "chmod File "+tempFile.getAbsolutePath()+" success");
    			if(url.endsWith(AppConfig.DirConfig.encryptSuffix))
    			{
    					try
    					{
    						AppConfig.decryptLoader.decryptThirdPartyPackage(context,pack);
    					}
    					catch (Exception decExc)
    					{
    						handleFailure(decExc, responseCode, pack);
    						throw new StatusException(ErrorCode.ExcNet, "package_download_fail");
    					}
    			}
    		}
    		else
    		{
    			Log.e("itvUpgrade", "chmod File "+tempFile.getAbsolutePath()+" failed");
    		}
    		
    		Log.i("itvUpgrade", "ThirdParty package download success");
		}
		else
		{
			// Without completion the read loop ended on stopped, so looping back reaches the stop
			// check and exits.
			continue;
		}
    	break;
      }
      catch (Exception exc)
      {
        // A StatusException is rethrown as is, so the decrypt failure skips retry handling. Other
        // errors go to handleHttpError, which either returns to retry or throws.
        if (exc instanceof StatusException)
        {
          throw (StatusException) exc;
        }
        handleHttpError(context, exc, responseCode, conn, pack);
      }
      finally
      {
        // Each attempt closes its connection, stream and file, so a retry reopens all three.
        CloseUtil.closeQuietly("itvUpgrade", conn, in, raf);
      }
    }
    
    // A stop outside a retry wait only throws here; the partial file is not deleted.
    if (this.stopped)
    {
      throw new DetailedUpgradeException(StringUtil.translate(context, "package_download_stop"));
    }
  }
  
  /**
   * Takes effect on the next reconnect that resumes a non-empty file.
   */
  public void setRewind(boolean rewind)
  {
    this.rewind = rewind;
  }

  /**
   * Falls back to DirConfig.defaultUrl when the package has no URL and clears any previous update
   * package. It then picks the encrypted-package file or the update temp file by URL suffix; the
   * length of that prepared file sets where the download resumes.
   */
  public void downloadPackage(Context context, ItvPackage pack) throws DetailedUpgradeException, ContentException, StatusException
  {
    this.stopped = false;
    HttpURLConnection conn = null;
    RandomAccessFile raf = null;
    InputStream in = null;
    String url = pack.getUrl();
    this.packageId = pack.getName();
    String packName = pack.getName();
    String packSuffix = pack.getSuffix();
    String zipName = packName + packSuffix;
    
    if (TextUtils.isEmpty(url))
    {
      url = AppConfig.DirConfig.defaultUrl;
    }
    
    if (TextUtils.isEmpty(url))
    {
      throw new StatusException(ErrorCode.ExcNet, "package_download_fail");
    }
    
    AppConfig.packageCache.renameAndDeleteUpdatePackage(zipName);
    
    File tempFile;
    if(url.endsWith(AppConfig.DirConfig.encryptSuffix)) 
    {
      tempFile = AppConfig.packageCache.prepareEncryptedPackageFile(zipName);
    } 
    else
    {
      tempFile = AppConfig.packageCache.prepareUpdateTempFile(zipName);
    }
    
    if (tempFile == null)
    {
      throw new ContentException(ErrorCode.ExcFile, "package_download_fail");
    }
    
    byte[] buffer = new byte[1024 * 1024];// 1MB
    this.downloadedBytes = (int) tempFile.length();
    int responseCode = -1;

    while (true)
    {
      try
      {
        if (this.stopped)
        {
           break;
        }

        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(1000 * 60);
        conn.setReadTimeout(1000 * 10);
        conn.setRequestMethod("GET");

        raf = new RandomAccessFile(tempFile, "rwd");

        if (this.downloadedBytes > 0 && AppConfig.DirConfig.resumeEnabled)// 有缓存且开启断点续传
        {
          if (this.rewind)
          {
            this.downloadedBytes = this.downloadedBytes - buffer.length > 0 ? this.downloadedBytes - buffer.length : this.downloadedBytes;
            this.rewind = false;
          }
          conn.setRequestProperty("Range", "bytes=" + this.downloadedBytes + "-");
          if (this.progressBar != null)
          {
            this.progressBar.setProgress(downloadedBytes);
          }
        }
        conn.connect();

        responseCode = conn.getResponseCode();
        if (responseCode != 206 && responseCode != 200)
        {
          UpgradeLog.logWarn("itvUpgrade", "HttpURLConnection response code : " + responseCode);
        }
        this.totalBytes = conn.getContentLength();

        if (this.downloadedBytes > 0)//断点续传
        {
          this.totalBytes += this.downloadedBytes;
          raf.seek(this.downloadedBytes);
        }
        
        if (this.progressBar != null)
        {
          this.progressBar.setMax(totalBytes);
        }
        
        // The divisor is the 1 MB buffer length, so e.g. 5242880 bytes reads as 5 MB.
        this.totalSizeMb = NumberUtil.divideToString(totalBytes, buffer.length, 2, 6);
        UpgradeLog.logDebug("itvUpgrade", "the package size is : " + this.totalSizeMb+"MB");

        boolean downloadCompleted = false;

        in = conn.getInputStream();
        this.downloading = true;
        this.retrying = false;
        
        // Starts the once-a-second report cycle now that downloading is true and retrying false;
        // run() keeps reposting itself from here.
        this.scheduleNext(0);
        
        int count = 0;
        
        while (true)
        {
          if (this.stopped)
          {
            break;
          }

          int readed = in.read(buffer);

          if (readed == -1)
          {
            downloadCompleted = true;
            break;
          }

          count++;
          this.bytesInInterval += readed;
          this.downloadedBytes += readed;

          // The progress bar is updated only on every third read to limit UI calls.
          if (this.progressBar != null && count % 3 == 0)
          {
            this.progressBar.setProgress(downloadedBytes);
          }
          raf.write(buffer, 0, readed);
        }
        
        // A stop leaves downloadCompleted false, so the loop goes round and exits at the stopped
        // check. Either way finishDownload handles the outcome.
        if (downloadCompleted)
        {
          break;
        }
      }
      catch (Exception exc)
      {
        handleHttpError(context, exc, responseCode, conn, pack);
      }
      finally
      {
        CloseUtil.closeQuietly("itvUpgrade", conn, in, raf);
      }
    }
    
    finishDownload(context, url, tempFile, pack);
  }
  
  public boolean isDownloading()
  {
    return this.downloading;
  }
  
  /**
   * Only sets flags. The read loops see stopped before their next read, and waitBeforeRetry sees
   * it during its wait.
   */
  public void cancel()
  {
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this);
    }
    this.stopped = true;
    this.retrying = false;
  }

  /**
   * Runs on the Handler thread and reports only while downloading. In finally it reposts itself a
   * second later unless retrying, so reports continue until removeCallbacks in finishDownload,
   * handleFailure or cancel, or until a retry wait begins.
   */
  @Override
  public void run()
  {
	  try 
	  {
		  String speedText = getSpeedText();
		  String totalSizeText = getTotalSizeText();
		  int totalBytesSize = getTotalSize();
		  String progress = getProgressPercent();
		  String remainingTime = getRemainingTime();
		  
		  if (this.listener != null && this.downloading)
		  {
			  this.listener.onReport(this.packageId, this.retrying, totalBytesSize, totalSizeText, speedText, progress, remainingTime);
		  }
		  
		  if (AppConfig.callbacks.listener != null && this.downloading)
		  {
			  AppConfig.callbacks.listener.onReport(this.packageId, this.retrying, totalBytesSize, totalSizeText, speedText, progress, remainingTime);
		  }
	  } 
	  catch (Exception e) 
	  {
		  if (e != null)
		  {
			  e.printStackTrace();
		  }
	  }
	  finally
	  {
		  if (!this.retrying)
			{// 非重试状态下每秒刷新一次进度
				this.handler.postDelayed(this, 1000);
			}
	  }
  }
}
