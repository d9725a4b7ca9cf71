package cn.drarito.c.c.a.a.model;

/**
 * A hot link of the home screen (FocusList)
 */
public class StreamAddress
{
  private String title = null;
  private String imageUrl = null;
  private String linkUrl = null;
  private String description = null;

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public void setImageUrl(String paramString)
  {
    this.imageUrl = paramString;
  }

  public void setLinkUrl(String paramString)
  {
    this.linkUrl = paramString;
  }

  public void setDescription(String paramString)
  {
    this.description = paramString;
  }

  /**
   * Returns the value given to setTitle.
   */
  public String getBackupUrl()
  {
    return this.title;
  }

  public String getPrimaryUrl()
  {
    return this.imageUrl;
  }

  public String getRawUrl()
  {
    return this.linkUrl;
  }

  // 0: the link is a web address, 1: the link is a content id
  public int getUrlType()
  {
    // A null link gives 0; any link without "://" (for example a bare id) gives 1.
    if ((this.linkUrl != null) && (this.linkUrl.indexOf("://") < 0))
      return 1;
    return 0;
  }
}
