/*
 * Builds and configures the app's dialogs, mostly by passing an Activity and a listener to a
 * dialog constructor. Three methods also write static fields that ErrorDialogListener reads.
 * showErrorDialog stores the activity and the DownloadCallback2 that the retry and cancel buttons
 * report to. createServerDialog and createLanguageDialog store the activity and rebuild the shared
 * serverList and serverDialog. The fields keep only the latest call's values, so a later error
 * dialog replaces the handler that an earlier dialog's buttons will use.
 */
package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.widget.AdapterView;

import cn.drarito.api.request.GlobalCodeStore;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.adapter.PackageListAdapter;
import cn.drarito.mobile.tv.adapter.VodListAdapter2;
import cn.drarito.mobile.tv.widget.LoadCallback;
import cn.drarito.mobile.tv.widget.ListDialog;
import cn.drarito.mobile.tv.widget.LoginDialog;
import cn.drarito.mobile.tv.widget.LoginResultCallback;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.PackageDialog;
import cn.drarito.mobile.tv.widget.PasswordDialog;
import cn.drarito.mobile.tv.widget.RemoteNetworkDisconnectDialog;
import cn.drarito.mobile.tv.widget.StbListDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DialogFactory
{
    public DialogFactory()
    {
    }

    /**
     * Returns the dialog unshown and with cancelable off, so back presses and outside touches do
     * not close it.
     */
    public static MessageDialog createMessageDialog(Activity activity, DialogActionListener listener)
    {
        MessageDialog messagedialog = new MessageDialog(activity, listener);
        messagedialog.setCancelable(false);
        return messagedialog;
    }

    /**
     * Shows a retry/cancel dialog for a server result code; its buttons go to a new
     * ErrorDialogListener, which reads the static activity and serverHandler set here. The text is
     * GlobalCodeStore's description, or a local fallback, followed by the code in parentheses. For
     * example, code 302015 with no stored description becomes the error_user string plus
     * "(302015)". The code is also kept on the dialog through setValue.
     */
    public static MessageDialog showErrorDialog(Activity currentActivity, String code, DownloadCallback2 callback)
    {
        activity = currentActivity;
        serverHandler = callback;
        ErrorDialogListener errordialoglistener = new ErrorDialogListener();
        String message = GlobalCodeStore.getInstance().getDescByCode(code);
        MessageDialog messagedialog = new MessageDialog(activity, errordialoglistener);
        messagedialog.setValue(code);
        messagedialog.setCancelable(false);
        messagedialog.show();
        // Fall back to a local message when the server has no description for the code
        if(StringUtils.isEmpty(message))
        {
            // Exact codes are checked first, then the numeric range 302013 to 302017, then the
            // generic connection error. A non-numeric code that reaches the range check makes
            // Integer.valueOf throw NumberFormatException.
            if(code.equals("311002"))
            {
                message = activity.getString(StringResources.password_check_error);
            } else
            if(code.equals("302039"))
            {
                message = activity.getString(StringResources.no_user);
            } else
            if(code.equals("302018"))
            {
                message = activity.getString(StringResources.error_location);
            } else
            if(Integer.valueOf(code).intValue() >= 302013 && Integer.valueOf(code).intValue() <= 302017)
            {
                message = activity.getString(StringResources.error_user);
            } else
            {
                message = activity.getString(StringResources.error_connect_server);
            }
        }
        messagedialog.setContentText((new StringBuilder()).append(message).append("(").append(code).append(")").toString());
        messagedialog.setOkText(activity.getString(StringResources.retry));
        messagedialog.setCancelText(activity.getString(StringResources.btn_cancel));
        return messagedialog;
    }

    public static ListDialog createListDialog(Activity activity)
    {
        return new ListDialog(activity);
    }

    public static LoginDialog createLoginDialog(Activity activity, LoginResultCallback loginresultcallback, boolean flag)
    {
        return new LoginDialog(activity, loginresultcallback, flag);
    }

    /**
     * Item clicks go straight to the caller's listener, which receives the position in the
     * PackageListAdapter built from list.
     */
    public static PackageDialog createPackageDialog(Activity activity, List list, AdapterView.OnItemClickListener onitemclicklistener)
    {
        PackageDialog packagedialog = new PackageDialog(activity);
        packagedialog.setAdapter(new PackageListAdapter(activity, list));
        packagedialog.setOnItemClickListener(onitemclicklistener);
        return packagedialog;
    }

    /**
     * Nothing is returned, so the caller holds no handle on the dialog and hears from it only
     * through whatever loadcallback receives.
     */
    public static void showStbListDialog(Activity activity, LoadCallback loadcallback)
    {
        (new StbListDialog(activity, loadcallback)).show();
    }

    /**
     * serverList is rebuilt from the fixed entries on every call, and the new dialog replaces
     * serverDialog, so code reading the static fields sees the current list. Short clicks go to
     * ServerItemClickListener and long presses to LongClickToastListener.
     */
    public static ListDialog createServerDialog(Activity currentActivity)
    {
        activity = currentActivity;
        initServerList();
        serverDialog = createListDialog(activity);
        serverDialog.setTitle("\u9009\u62e9\u670d\u52a1\u5668\u5730\u5740");
        serverDialog.setAdapter(new VodListAdapter2(activity, serverList));
        serverDialog.setOnItemClickListener(new ServerItemClickListener());
        serverDialog.setOnItemLongClickListener(new LongClickToastListener());
        return serverDialog;
    }

    public static PasswordDialog createPasswordDialog(Activity activity, DialogActionListener listener)
    {
        return new PasswordDialog(activity, listener);
    }

    public static RemoteNetworkDisconnectDialog createRemoteDisconnectDialog(Activity activity, DialogActionListener listener)
    {
        return new RemoteNetworkDisconnectDialog(activity, listener);
    }

    /**
     * Offers only locales without a country whose language is en, or th when
     * AppConfig.supportThailand is set, or zh when AppConfig.supportChinese is set. Each becomes a
     * CatalogNode whose id is the language code and whose name is the language written in itself.
     * The static serverList and serverDialog are reused, which replaces any server list built
     * earlier.
     */
    public static ListDialog createLanguageDialog(Activity currentActivity)
    {
        activity = currentActivity;
        serverList = new ArrayList();
        Locale locales[] = Locale.getAvailableLocales();
        int count = locales.length;
        for(int index = 0; index < count; index++)
        {
            Locale locale = locales[index];
            String language = locale.getLanguage();
            if(StringUtils.isEmpty(locale.getCountry()) && ("en".equals(language) || AppConfig.supportThailand && "th".equals(language) || AppConfig.supportChinese && "zh".equals(language)))
            {
                // Add each language only once
                boolean flag = false;
                Iterator iterator = serverList.iterator();
                do
                {
                    // flag becomes true only when the iterator runs out without a node whose id
                    // equals language. A match breaks out with flag still false, so a second "en"
                    // locale finds the existing "en" node and is skipped.
                    if(!iterator.hasNext())
                    {
                        flag = true;
                        break;
                    }
                    if(((CatalogNode)iterator.next()).getNodeId().equals(language))
                        break;
                } while(true);
                if(flag)
                {
                    CatalogNode catalognode = new CatalogNode();
                    catalognode.setNodeId(locale.getLanguage());
                    catalognode.setName(locale.getDisplayLanguage(locale));
                    serverList.add(catalognode);
                }
            }
        }

        serverDialog = createListDialog(activity);
        serverDialog.setTitle(currentActivity.getString(StringResources.language));
        serverDialog.setAdapter(new VodListAdapter2(activity, serverList));
        serverDialog.setOnItemClickListener(new LanguageItemClickListener());
        return serverDialog;
    }

    /**
     * Starts a fresh list and adds fifteen entries in display order; each name is the label shown
     * in the list and each node id holds that entry's server address.
     */
    private static void initServerList() {
        serverList = new ArrayList();

        CatalogNode cn1 = new CatalogNode();
        cn1.setName("北美");
        cn1.setNodeId("login.region-a.example");
        serverList.add(cn1);

        CatalogNode cn2 = new CatalogNode();
        cn2.setName("泰国");
        cn2.setNodeId("login.region-b.example");
        serverList.add(cn2);
        CatalogNode cn3 = new CatalogNode();
        cn3.setName("西班牙");
        cn3.setNodeId("login.region-c.example");
        serverList.add(cn3);

        CatalogNode cn4 = new CatalogNode();
        cn4.setName("Operator A");
        cn4.setNodeId("login.operator-a.example");
        serverList.add(cn4);

        CatalogNode cn5 = new CatalogNode();
        cn5.setName("Operator B");
        cn5.setNodeId("login.operator-b.example");
        serverList.add(cn5);

        CatalogNode cn6 = new CatalogNode();
        cn6.setName("Operator C");
        cn6.setNodeId("login.operator-c.example");
        serverList.add(cn6);

        CatalogNode cn7 = new CatalogNode();
        cn7.setName("北京");
        cn7.setNodeId("login.region-d.example");
        serverList.add(cn7);

        CatalogNode cn8 = new CatalogNode();
        cn8.setName("3A Test");
        cn8.setNodeId("aaa.staging.example");
        serverList.add(cn8);

        CatalogNode cn9 = new CatalogNode();
        cn9.setName("QA IP");
        cn9.setNodeId("192.168.6.221:999");
        serverList.add(cn9);

        CatalogNode cn10 = new CatalogNode();
        cn10.setName("山东默认");
        cn10.setNodeId("login.region-e.example");
        serverList.add(cn10);

        CatalogNode cn11 = new CatalogNode();
        cn11.setName("山东/陕西有线");
        cn11.setNodeId("login.region-f.example");
        serverList.add(cn11);

        CatalogNode cn12 = new CatalogNode();
        cn12.setName("Operator D");
        cn12.setNodeId("203.0.113.51");
        serverList.add(cn12);

        CatalogNode cn13 = new CatalogNode();
        cn13.setName("Operator E");
        cn13.setNodeId("login.operator-e.example");
        serverList.add(cn13);

        CatalogNode cn14 = new CatalogNode();
        cn14.setName("Operator F");
        cn14.setNodeId("login.operator-f.example");
        serverList.add(cn14);

        CatalogNode cn15 = new CatalogNode();
        cn15.setName("Operator G");
        cn15.setNodeId("login.operator-g.example");
        serverList.add(cn15);
    }

    /**
     * Activity from the latest showErrorDialog, createServerDialog or createLanguageDialog call;
     * ErrorDialogListener either finishes it or opens the server list on it.
     */
    static Activity activity = null;
    /**
     * Latest list dialog built by createServerDialog or createLanguageDialog.
     */
    static ListDialog serverDialog = null;
    /**
     * Backing list for serverDialog; it holds server entries or language entries, depending on
     * which method ran last.
     */
    static List serverList;
    /**
     * Handler for the current error dialog's buttons; null until showErrorDialog runs.
     */
    static DownloadCallback2 serverHandler = null;
}
