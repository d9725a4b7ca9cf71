/*
 * Extends Folder with a link URL, a special-catalog flag, an expanded flag and a source folder,
 * and reuses the inherited id field as the node id.
 */
package cn.drarito.c.c.a.a.model;

public class CatalogNode extends Folder
{
  protected String linkUrl = null;
  protected boolean specialCatalog = false;
  protected boolean expanded = false;
  protected Folder source = null;

  public void setNodeId(String paramString)
  {
    // Writes the inherited id field, so the node id and the folder's id are the same value.
    this.id = paramString;
  }

  public String getNodeId()
  {
    return this.id;
  }

  public void setLinkUrl(String paramString)
  {
    this.linkUrl = paramString;
  }

  public void setSpecialCatalog(boolean paramBoolean)
  {
    this.specialCatalog = paramBoolean;
  }

  public void setExpanded(boolean paramBoolean)
  {
    this.expanded = paramBoolean;
  }

  public boolean isExpanded()
  {
    return this.expanded;
  }

  public void setSource(Folder paramFolder)
  {
    this.source = paramFolder;
  }

  public Folder getSource()
  {
    return this.source;
  }

  public CatalogNode getRoot()
  {
    // Walks up while the parent is a CatalogNode and stops at the first parent that is not one, or
    // is null, since instanceof is false for null. It returns the last CatalogNode reached, which
    // is this node itself when its own parent is not a CatalogNode.
    CatalogNode localCatalogNode = this;
    while ((localCatalogNode.parent instanceof CatalogNode))
      localCatalogNode = (CatalogNode)localCatalogNode.parent;
    return localCatalogNode;
  }

  // the catalog's ImageURI
  public String getDisplayName()
  {
    return this.imageUrl;
  }
}
