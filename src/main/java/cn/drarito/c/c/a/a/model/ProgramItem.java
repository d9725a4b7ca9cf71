/*
 * Extends Playback with catalog, COD and content ids and names. Only catalogId and contentId can
 * be read back here; codId and the three names have setters only.
 */
package cn.drarito.c.c.a.a.model;

/**
 * The view history of a COD program
 */
public class ProgramItem extends Playback
{
  private String catalogId = null;
  private String catalogName = null;
  private String codId = null;
  private String codName = null;
  private String contentId = null;
  private String contentName = null;

  public void setCatalogId(String paramString)
  {
    this.catalogId = paramString;
  }

  public void setCatalogName(String paramString)
  {
    this.catalogName = paramString;
  }

  public void setCodId(String paramString)
  {
    this.codId = paramString;
  }

  public void setCodName(String paramString)
  {
    this.codName = paramString;
  }

  public void setContentId(String paramString)
  {
    this.contentId = paramString;
  }

  public void setContentName(String paramString)
  {
    this.contentName = paramString;
  }

  /**
   * Returns null until setCatalogId is called.
   */
  public String getCatalogId()
  {
    return this.catalogId;
  }

  public String getContentId()
  {
    return this.contentId;
  }
}
