/*
 * Playback is a serializable record pairing a Folder with a time, a note, a position and a length.
 */
package cn.drarito.c.c.a.a.model;

import cn.drarito.player.types.VideoCategory;

import java.io.Serializable;
import java.util.Date;

public class Playback
  implements Serializable
{
  private Folder folder = null;
  private Date time = null;
  private String note = null;
  /**
   * Position and length default to -1 until set.
   */
  private int position = -1;
  private int length = -1;

  /**
   * The type comes from the folder, or is null when no folder is set.
   */
  public VideoCategory getType()
  {
    if (this.folder != null)
      return this.folder.getType();
    return null;
  }

  public void setPosition(int paramInt)
  {
    this.position = paramInt;
  }

  public void setFolder(Folder paramFolder)
  {
    this.folder = paramFolder;
  }

  public void setTime(Date paramDate)
  {
    this.time = paramDate;
  }

  public Folder getFolder()
  {
    return this.folder;
  }

  public void setLength(int paramInt)
  {
    this.length = paramInt;
  }

  public Date getTime()
  {
    return this.time;
  }

  public void setNote(String paramString)
  {
    this.note = paramString;
  }

  public int getPosition()
  {
    return this.position;
  }

  public int getLength()
  {
    return this.length;
  }
}
