/*
 * Decrypts an encrypted package from the package cache into a temporary file, then renames it into
 * place as the update or recovery package. Both decrypt methods read through a CipherInputStream
 * in 128 KB chunks and check the inherited stopped flag before each read, so cancel() from another
 * thread ends the loop at the next chunk. decryptPackage also counts bytes and posts this Runnable
 * to the Handler about once a second. run() then reads the progress getters and passes them to the
 * loader's listener and to the global callbacks listener. On failure or stop the partial files are
 * removed and an exception is thrown.
 */
package cn.drarito.update.core.loader;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.cache.PackageInfoCache;
import cn.drarito.update.exception.ContentException;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.util.CloseUtil;
import cn.drarito.update.util.CryptoUtil;
import cn.drarito.update.util.NumberUtil;
import cn.drarito.update.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class DecryptLoader extends AbsLoader implements Runnable
{
  /**
   * Set at the start of each decrypt and cleared on every exit path; run() reports only while it
   * is true.
   */
  private boolean running = false;
  private Handler handler = null;
  
  public DecryptLoader()
  {
    // A Handler built without a Looper binds to the calling thread's Looper, so the constructor
    // must run on a thread that has one, and run() executes there.
    this.handler = new Handler();
  }
  
  /**
   * Throttles only when speedLimitKb is between 1 and 512, by sleeping 512 minus the limit in
   * milliseconds after each chunk whatever its size; e.g. speedLimitKb 384 gives a 128 ms sleep
   * per read. The value current feeds only the debug log.
   */
  private void limit(int downloadedBytes, int currReadBytes)
  {
    // 限速
    try
    {
      if (this.speedLimitKb > 0 && this.speedLimitKb <= 512)
      {
        int current = ((downloadedBytes + currReadBytes)) / 1024;
        int delay = Math.abs(512 - this.speedLimitKb);

        UpgradeLog.logDebug("itvUpgrade", current + "sleep : " + delay);
        Thread.sleep(delay);
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
  
  private void cleanupPackage(ItvPackage pack)
  {
    PackageInfoCache packageFileCache = AppConfig.packageCache;
    String packName = pack.getName();
    String zipName = packName + pack.getSuffix();
    packageFileCache.renameAndDeleteUpdatePackage(zipName);
    packageFileCache.deleteUpdateTempPackage(zipName);
    packageFileCache.deleteRecoveryPackage();
    packageFileCache.deleteRecoveryTempPackage();
  }
  
  /**
   * Variant with no progress reporting. It keys the cache by the bare package name rather than
   * name plus suffix, decrypts into the update temp file and renames the result to name plus
   * ".zip". The Handler is never posted here.
   */
  public void decryptThirdPartyPackage(Context context, ItvPackage pack) throws DetailedUpgradeException, ContentException
  {
    Log.i("itvUpgrade", "start decryptThirdPartyPackage.............");
    FileInputStream in = null;
    CipherInputStream cin = null;
    FileOutputStream out = null;

    this.stopped = false;
    this.running = true;
    this.downloadedBytes = 0;
    
   
    PackageInfoCache packageFileCache = AppConfig.packageCache;
    String packName = pack.getName();
    byte[] buffer = new byte[128 * 1024];
    
    Log.i("itvUpgrade", "start createUpdateTempPackage.............");
    File tempFile = packageFileCache.prepareUpdateTempFile(packName);
    // This check runs after prepareUpdateTempFile, so the temp file may already exist when it
    // throws. running is cleared first so isRunning does not stay true.
    if (!packageFileCache.isEncryptedPackageReady(packName) || tempFile == null)
    {
      this.running = false;
      Log.i("itvUpgrade", "start encryptPackage Exist.............");
      throw new ContentException(ErrorCode.ExcFile, "package_decompression_fail");
    }
    
    try
    {
      File encryptPackage = packageFileCache.getEncryptedPackage(packName);
      Cipher cipher = CryptoUtil.createDesCipher(Cipher.DECRYPT_MODE, CryptoUtil.desKey);

      in = new FileInputStream(encryptPackage);
      cin = new CipherInputStream(in, cipher);
      out = new FileOutputStream(tempFile);

      int count = 0;
      while (true)
      {
        if (this.stopped)
        {
          break;
        }
        
        if ((count = cin.read(buffer)) == -1)
        {
          Log.i("itvUpgrade", "end decryptThirdPartyPackage.............");
          break;
        }
        out.write(buffer, 0, count);
      }

    }
    catch (Exception e)
    {
      // Any read, cipher or write error drops the cache for the bare name and becomes a
      // ContentException; the finally block still closes all three streams.
      packageFileCache.deletePackageCache(packName);
      throw new ContentException(ErrorCode.ExcFile, "package_decompression_fail");
    }
    finally
    {
      this.running = false;
      CloseUtil.closeQuietly("itvUpgrade", in, cin, out);
    }
    
    // Reached when the loop broke on stopped. The temp file holds a partial decrypt, so all
    // package artifacts are removed before the stop is reported.
    if (this.stopped)
    {
    	this.running = false;
  	  	cleanupPackage(pack);
        String msg = StringUtil.translate(context, "package_decompression_stop");
        throw new DetailedUpgradeException(msg);
    }

    boolean renameOk = tempFile.renameTo(packageFileCache.getUpdatePackageFile(packName+".zip"));
    if (!renameOk)
    {
    	this.running = false;
    	cleanupPackage(pack);
    	throw new ContentException(ErrorCode.ExcFile, "package_decompression_fail");
    }
  }
  
  /**
   * Cache keys use name plus suffix. AppConfig.DirConfig.useRecovery chooses the output: the
   * recovery temp file, after any old recovery package is deleted, or the update temp file. The
   * first post gives an immediate status report, and later posts come from inside the loop.
   */
  public void decryptPackage(Context context, ItvPackage pack)
  {
    
    FileInputStream in = null;
    CipherInputStream cin = null;
    FileOutputStream out = null;

    this.stopped = false;
    this.running = true;
    this.downloadedBytes = 0;
    
    this.handler.post(this);
    
    PackageInfoCache packageFileCache = AppConfig.packageCache;
    String packName = pack.getName();
    String packSuffix = pack.getSuffix();
    String zipName = packName + packSuffix;
    byte[] buffer = new byte[128 * 1024];
    
    File tempFile;
    
    if (AppConfig.DirConfig.useRecovery)
    {
      packageFileCache.deleteRecoveryPackage();
      tempFile = packageFileCache.prepareRecoveryTempFile();
    }
    else
    {
      tempFile = packageFileCache.prepareUpdateTempFile(zipName);
    }
    
    if (!packageFileCache.isEncryptedPackageReady(zipName) || tempFile == null)
    {
      this.running = false;
      throw new ContentException(ErrorCode.ExcFile, "package_decompression_fail");
    }
    
    try
    {
      File encryptPackage = packageFileCache.getEncryptedPackage(zipName);
      // The progress total is the encrypted file length cast to int, while downloadedBytes counts
      // decrypted bytes.
      this.totalBytes = (int) encryptPackage.length();
      
      if (this.progressBar != null)
      {
        this.progressBar.setMax(totalBytes);
      }
      
      // Display size in MB; e.g. 3145728 bytes divides by 1048576 to 3.
      this.totalSizeMb = NumberUtil.divideToString(totalBytes, 1024 * 1024, 2, 6);

      Cipher cipher = CryptoUtil.createDesCipher(Cipher.DECRYPT_MODE, CryptoUtil.desKey);

      in = new FileInputStream(encryptPackage);
      cin = new CipherInputStream(in, cipher);
      out = new FileOutputStream(tempFile);

      long start = System.currentTimeMillis();
      int count = 0;
      while (true)
      {
        if (this.stopped)
        {
          break;
        }
        else if (System.currentTimeMillis() - start > 1000)
        {
          // After more than a second the timer resets and a report is posted. continue skips this
          // pass's read, so the stop check runs again before the next chunk.
          start = System.currentTimeMillis();
          this.handler.post(this);
          continue;
        }
        
        if ((count = cin.read(buffer)) == -1)
        {
          break;
        }
        
        limit(0, count);//限速

        // Both counters are bumped before the write, so a chunk whose write fails is still
        // counted.
        bytesInInterval += count;
        downloadedBytes += count;

        if (this.progressBar != null)
        {
          this.progressBar.setProgress(downloadedBytes);
        }
        out.write(buffer, 0, count);
      }

    }
    catch (Exception e)
    {
      // Unlike the third-party path, this clears all cache for name plus suffix.
      packageFileCache.deleteAllPackageCache(zipName);
      throw new ContentException(ErrorCode.ExcFile, "package_decompression_fail");
    }
    finally
    {
      this.running = false;
      CloseUtil.closeQuietly("itvUpgrade", in, cin, out);
    }
    
    // Drops any queued status post once decryption ends.
    this.handler.removeCallbacks(this);
    
    if (this.stopped)
    {
    	this.running = false;
    	cleanupPackage(pack);
        String msg = StringUtil.translate(context, "package_decompression_stop");
        throw new DetailedUpgradeException(msg);
    }

    // The rename target matches the earlier temp-file choice: the recovery package file when
    // useRecovery is set, otherwise the update package for name plus suffix.
    boolean renameOk = tempFile.renameTo(AppConfig.DirConfig.useRecovery ? packageFileCache.getRecoveryPackageFile() : packageFileCache.getUpdatePackageFile(zipName));
    if (!renameOk)
    {
      this.running = false;
      UpgradeLog.logError("itvUpgrade", "Update Package Rename Fail!");
      cleanupPackage(pack);
      throw new ContentException(ErrorCode.ExcFile, "package_decompression_fail");
    }
  }
  
  public boolean isRunning()
  {
    return this.running;
  }
  
  /**
   * Only sets flags and removes queued posts. The decrypt loop sees stopped before its next read,
   * then cleans up and throws.
   */
  public void cancel()
  {
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this);
    }
    this.stopped = true;
    this.running = false;
  }

  /**
   * Runs on the Handler's thread each time it is posted. It reports to each listener only while
   * running is true and does not repost itself. Exceptions from the getters or listeners are
   * printed and swallowed.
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
        
        if (this.listener != null && this.running)
        {
          this.listener.onStatus(totalBytesSize, totalSizeText, speedText, progress, remainingTime);
        }
        
        if (AppConfig.callbacks.listener != null && this.running)
        {
        	AppConfig.callbacks.listener.onStatus(totalBytesSize, totalSizeText, speedText, progress, remainingTime);
        }
    } 
    catch (Exception e) 
    {
    	if (e != null)
    	{
    		e.printStackTrace();
    	}
	}
  }
  
}
