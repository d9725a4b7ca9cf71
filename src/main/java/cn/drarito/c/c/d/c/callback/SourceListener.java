/*
 * Serializable listener for opening a folder with a play request, attaching a folder, each with a
 * PlayerCallback, and setting a URL.
 */
package cn.drarito.c.c.d.c.callback;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.PlayRequest;

import java.io.Serializable;

public interface SourceListener extends Serializable {
	public void openSource(Folder folder, PlayRequest request, PlayerCallback playerCallback, int nProtocol);

	public void attachSource(Folder folder, PlayerCallback playerCallback);

	public void setSourceUrl(String url);
}
