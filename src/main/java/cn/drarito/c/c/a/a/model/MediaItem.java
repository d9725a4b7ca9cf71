/*
 * MediaItem is the serializable base for catalog folders and schedule programs. It holds identity
 * (type and id), a parent Folder and an owning CatalogNode. The owner is resolved through the
 * parent chain: setChannel stores a non-leaf owner on the parent when one exists, and
 * getEffectiveOwner climbs parents while the owner is non-leaf. equals and hashCode both go by id,
 * with type compared by reference.
 */
package cn.drarito.c.c.a.a.model;

import cn.drarito.player.types.StreamType;
import cn.drarito.player.types.VideoCategory;

import java.io.Serializable;

public abstract class MediaItem
  implements Serializable
{
  /**
   * Holds the StreamType; getChannel returns it, whereas setChannel sets the owner instead.
   */
  protected StreamType channel;
  protected VideoCategory type = null;
  protected String id = null;
  protected String name = null;
  protected Folder parent = null;
  protected CatalogNode owner = null;
  protected boolean hidden = false;
  protected int level = 0;
  protected String code = null;
  protected boolean leaf = false;
  protected boolean locked = false;
  protected boolean selected = false;
  protected String title = null;

  public String getTitle()
  {
    return this.title;
  }

  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }

  /**
   * In every other case, including a null node, the value replaces this item's own owner.
   */
  public void setChannel(CatalogNode paramCatalogNode)
  {
    // a non-leaf owner of a child item is kept on its parent folder
    if ((this.parent != null) && (paramCatalogNode != null) && (!paramCatalogNode.leaf))
    {
      this.parent.owner = paramCatalogNode;
      return;
    }
    this.owner = paramCatalogNode;
  }

  public void setParent(Folder paramFolder)
  {
    this.parent = paramFolder;
  }

  public void setStreamType(StreamType paramStreamType)
  {
    this.channel = paramStreamType;
  }

  public void setType(VideoCategory paramVideoCategory)
  {
    this.type = paramVideoCategory;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public void setLeaf(boolean paramBoolean)
  {
    this.leaf = paramBoolean;
  }

  public StreamType getChannel()
  {
    return this.channel;
  }

  public void setCode(String paramString)
  {
    this.code = paramString;
  }

  public void setLocked(boolean paramBoolean)
  {
    this.locked = paramBoolean;
  }

  public String getCode()
  {
    return this.code;
  }

  public void setId(String paramString)
  {
    this.id = paramString;
  }

  public void setSelected(boolean paramBoolean)
  {
    this.selected = paramBoolean;
  }

  public void setName(String paramString)
  {
    this.name = paramString;
  }

  public void setHidden(boolean paramBoolean)
  {
    this.hidden = paramBoolean;
  }

  public boolean isLeaf()
  {
    return this.leaf;
  }

  public boolean isSelected()
  {
    return this.selected;
  }

  public VideoCategory getType()
  {
    return this.type;
  }

  public String getId()
  {
    return this.id;
  }

  public String getName()
  {
    return this.name;
  }

  public Folder getParent()
  {
    return this.parent;
  }

  /**
   * Example: a child whose owner is a non-leaf node and whose parent's owner is a leaf node
   * returns the parent's owner. With no parent, a null owner or a leaf owner, the item returns its
   * own owner.
   */
  public CatalogNode getEffectiveOwner()
  {
    if ((this.parent != null) && (this.owner != null) && (!this.owner.leaf))
      return this.parent.getEffectiveOwner();
    return this.owner;
  }

  /**
   * True for the COD type when no owner resolves; otherwise the owner's leaf flag decides.
   */
  public boolean isCodOnly()
  {
    if (getEffectiveOwner() == null)
      return VideoCategory.COD.equals(getType());
    return getEffectiveOwner().isLeaf();
  }

  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof MediaItem))
    {
      MediaItem localMediaItem = (MediaItem)paramObject;
      if (localMediaItem.type == this.type)
        return (localMediaItem == this) || ((localMediaItem.id != null) && (localMediaItem.id.equals(this.id)));
    }
    return false;
  }

  /**
   * Items with a null id hash to 0, which stays consistent with equals because such items equal
   * only themselves.
   */
  @Override
  public int hashCode()
  {
    return this.id == null ? 0 : this.id.hashCode();
  }

  @Override
  public String toString()
  {
    return "name : " + this.name;
  }
}
