/*
 * Writes text or byte streams to files and reads file text back, reporting each write's outcome
 * through a WriteCallback. Text is turned into a stream by stringToStream and copied by
 * writeStreamToFile, which calls onSuccess only after the output has been closed without error.
 * saveText and writeTextAtomically differ in the callback they attach, and the atomic form writes
 * to the temp file rather than the target. Reads go through openFileStream and then
 * readStreamText, and both return null instead of throwing when the file or stream is unavailable.
 */
package cn.drarito.update.core.cache;

import android.text.TextUtils;

import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.util.CloseUtil;
import cn.drarito.update.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileIo {
    /**
     * Callback of the most recent writeStreamToFile call; each write overwrites it, so an instance
     * holds only one callback at a time.
     */
    private WriteCallback callback = null;

    /**
     * 将输入流写入目标文件，写入成功结束时回调onSuccess
     */
    private void writeStreamToFile(InputStream inputStream, File targetFile, WriteCallback callback) {
        this.callback = callback;
        // A null stream, which stringToStream returns for null or empty text, ends the write here
        // with onFailure and leaves the target untouched.
        if (inputStream == null) {
            UpgradeLog.logError("itvUpgrade", "inputStream write targetFile fail! reason : inputStream is null ");
            if (this.callback != null) {
                this.callback.onFailure("inputStream write targetFile fail! reason : inputStream or targetFile is null ");
            }
            return;
        }
        // isFileWritable fails for a target that does not exist yet, so callers create the file
        // before writing.
        if (!isFileWritable(targetFile)) {
            UpgradeLog.logError("itvUpgrade", "inputStream write targetFile fail! reason : ready() not pass");
            if (this.callback != null) {
                this.callback.onFailure("inputStream write targetFile fail! reason : ready() not pass");
            }
        }
        OutputStream outputStream = null;
        boolean succeeded = false;
        try {
            int len;
            // With a 10240-byte buffer, a 25000-byte input is copied in reads of 10240, 10240 and
            // 4520 bytes, and the loop ends when read returns -1.
            byte[] buffer = new byte[1024 * 10];
            // FileOutputStream truncates existing content, so the target ends up holding only this
            // stream's bytes.
            outputStream = new FileOutputStream(targetFile);
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            succeeded = true;
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onFailure(e.getMessage());
            }
            if (e != null) {
                e.printStackTrace();
                UpgradeLog.logError("itvUpgrade", e.getMessage());
            }
        } finally {
            // Success is reported only after the output is closed. If an exception was thrown,
            // onFailure has already run and succeeded stays false, so the two callbacks never both
            // fire for one write.
            CloseUtil.closeQuietly("itvUpgrade", outputStream);
            if (succeeded && this.callback != null) {
                this.callback.onSuccess();
            }
        }
    }

    //读取是需要用到
    private InputStream openFileStream(File file) {
        BufferedInputStream inputStream = null;
        try {
            // Returns null after logging for a missing or unreadable file or a failed open;
            // readStreamText turns that null into a null result.
            if (!file.exists()) {
                UpgradeLog.logError("itvUpgrade", "read " + file.getAbsolutePath() + " fail! reason : targetFile not exist");
                return inputStream;
            }
            if (!file.canRead()) {
                UpgradeLog.logError("itvUpgrade", "read " + file.getAbsolutePath() + " targetFile fail! reason : targetFile can not read");
                return inputStream;
            }
            inputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                UpgradeLog.logError("itvUpgrade", e.getMessage());
            }
        }
        return inputStream;
    }

    //转换为流，写文件需要用到
    public InputStream stringToStream(String text) {
        InputStream inputStream = null;
        // Null or empty text gives a null stream, which writeStreamToFile reports as a failure.
        if (!TextUtils.isEmpty(text)) {
            inputStream = new ByteArrayInputStream(text.getBytes());
        }
        return inputStream;
    }

    //读取是需要用到
    public String readStreamText(InputStream inputStream) {
        String result = null;
        if (inputStream == null) {
            UpgradeLog.logError("itvUpgrade", "load text fail! reason : inputStream is null");
            return result;
        }
        BufferedReader br = null;
        StringBuffer buffer = null;
        try {
            String line;
            buffer = new StringBuffer();
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // readLine strips line terminators and the lines are appended with nothing between
            // them, so a file with the two lines a and b reads back as ab.
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
                UpgradeLog.logError("itvUpgrade", e.getMessage());
            }
        } finally {
            // Both the reader and the caller's stream are closed here, so the stream cannot be
            // reused afterwards.
            CloseUtil.closeQuietly("itvUpgrade", inputStream, br);
        }
        // The buffer exists before anything can throw, so an I/O error mid-read returns the text
        // gathered so far rather than null.
        result = buffer.toString();
        return result;
    }

    public void writeTextAtomically(File targetFile, File tempFile, String text) {
        // Null or empty text, or either file null, writes nothing. Otherwise the text goes to
        // tempFile, not targetFile, and FileReplaceCallback receives the outcome along with both
        // files.
        if (!StringUtil.isNullOrEmpty(text)) {
            if (targetFile != null && tempFile != null) {
                InputStream inputStream = stringToStream(text);
                FileReplaceCallback callback = new FileReplaceCallback(targetFile, tempFile);
                writeStreamToFile(inputStream, tempFile, callback);
            }
        }
    }

    public void saveText(File targetFile, String text) {
        TextSaveCallback callback = new TextSaveCallback(text, targetFile);
        writeText(targetFile, text, callback);
    }

    public void writeText(File targetFile, String text, WriteCallback callback) {
        InputStream inputStream = stringToStream(text);
        writeStreamToFile(inputStream, targetFile, callback);
    }

    //检查文件是否可用
    public boolean isFileWritable(File file) {
        // Only an existing file that is both readable and writable passes; null or a path not yet
        // created fails, so this also acts as an existence check.
        if (file == null) {
            UpgradeLog.logWarn("itvUpgrade", "Target File Ready Fail! Reason : Temp File Is Null");
            return false;
        }
        if (!file.exists()) {
            UpgradeLog.logWarn("itvUpgrade", "Target File Can Not Find! : " + file.getAbsolutePath());
            return false;
        }
        if (!file.canRead()) {
            UpgradeLog.logWarn("itvUpgrade", "Target File Can Not Read! : " + file.getAbsolutePath());
            return false;
        }
        if (!file.canWrite()) {
            UpgradeLog.logWarn("itvUpgrade", "Target File Can Not Write! : " + file.getAbsolutePath());
            return false;
        }
        return true;
    }

    //拷贝
    public boolean copyFileChannel(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        if (src == null || dst == null) return false;
        try {
            // An existing destination is deleted before copying, so the destination never keeps
            // stale bytes past the copied length.
            if (dst.exists()) {
                dst.delete();
            }
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            outChannel = outStream.getChannel();
            inChannel = inStream.getChannel();
            long transfered = 0L;
            long bytes = inChannel.size();
            // transferFrom may move fewer bytes than requested, so each pass resumes at the
            // running total. For a 5000-byte source, a first pass of 4096 bytes is followed by a
            // request at position 4096 for 904 bytes.
            while (transfered < bytes) {
                transfered += outChannel.transferFrom(inChannel, transfered, bytes - transfered);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {

            CloseUtil.closeQuietly(inStream, outStream, outChannel, inChannel);
        }
        return true;
    }

    //读取文件文本
    public String readFileText(File file) {
        // Null for a missing or unreadable file, empty string for an empty one.
        InputStream inputStream = openFileStream(file);
        return readStreamText(inputStream);
    }
}
