/*
 * A MessageDialog that supplies its own layout, then binds the inherited title, content and two
 * button fields to the views in that layout.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

public class RemoteNetworkDisconnectDialog extends MessageDialog {
  public RemoteNetworkDisconnectDialog(Activity activity, DialogActionListener listener) {
    super(activity, listener);
  }

  @Override
  protected void initViews() {
    // The content view must be set before the findViewById calls, or they find nothing and return
    // null.
    this.setContentView(LayoutRes.dialog_remote_network_disconnect);
    titleView = (TextView) this.findViewById(ViewIds.title);
    contentView = (TextView) this.findViewById(ViewIds.content_txt);
    // Lets long content text scroll inside its TextView instead of being cut off.
    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    okButton = (Button) this.findViewById(ViewIds.dialog_remote_netdis_btn_ok);
    cancelButton = (Button) this.findViewById(ViewIds.dialog_remote_netdis_btn_cancle);
  }
}
