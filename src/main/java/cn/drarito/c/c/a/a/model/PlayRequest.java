/*
 * Holds a source folder, a priority, an error code and message, server time, retry count, stream
 * URL, token and IP. Only the source folder has a getter; every other field can be set but not
 * read back through this class.
 */
package cn.drarito.c.c.a.a.model;

/**
 * The price of a program (GetProgramPrice)
 */
public class PlayRequest
{
  private Folder source = null;
  private int priority = 0;
  /**
   * Starts at 0, so an object that was never given an error reads as code 0.
   */
  private int errorCode = 0;
  private String errorMessage = null;
  private String serverTime = null;
  private int retryCount = 0;
  private String streamUrl = null;
  private String token = null;
  private String ip = null;

  public void setSource(Folder paramFolder)
  {
    this.source = paramFolder;
  }

  public Folder getSource()
  {
    return this.source;
  }

  public void setPriority(int paramInt)
  {
    this.priority = paramInt;
  }

  public void setErrorCode(int paramInt)
  {
    this.errorCode = paramInt;
  }

  public void setErrorMessage(String paramString)
  {
    this.errorMessage = paramString;
  }

  public void setServerTime(String paramString)
  {
    this.serverTime = paramString;
  }

  public void setRetryCount(int paramInt)
  {
    this.retryCount = paramInt;
  }

  public void setStreamUrl(String paramString)
  {
    this.streamUrl = paramString;
  }

  public void setToken(String paramString)
  {
    this.token = paramString;
  }

  public void setIp(String paramString)
  {
    this.ip = paramString;
  }
}
