/*
 * Declares six accessors, each returning an object of a ui.dialog type, such as getDownloader
 * returning an OnlineConfirmDialog; implementations supply these objects.
 */
package cn.drarito.update.core.contract;

import cn.drarito.update.ui.dialog.DialogViews;
import cn.drarito.update.ui.dialog.OnlineConfirmDialog;
import cn.drarito.update.ui.dialog.RestartDialog;
import cn.drarito.update.ui.dialog.UpdateDialog;
import cn.drarito.update.ui.dialog.UpdateDialogPair;
import cn.drarito.update.ui.dialog.UpdateProgressDialog;

/**
 * 升级流程所用的各模块
 */
public interface ModuleProvider {

    OnlineConfirmDialog getDownloader();

    UpdateDialogPair getInstaller();

    UpdateProgressDialog getStorage();

    UpdateDialog getVerifier();

    RestartDialog getConfig();

    DialogViews getNotifier();

}
