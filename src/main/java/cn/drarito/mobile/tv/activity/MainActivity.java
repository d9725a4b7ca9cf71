/*
 * Main screen that swaps one content fragment per tab of a RadioGroup navigation bar. onCreate
 * routes through onNewIntent, which inflates the layout and checks the tab named by the intent's
 * "ID" extra. Checking fires onCheckedChanged, which instantiates that tab's fragment and replaces
 * the content view with it. onResume hides the VOD and community tabs when their config is
 * missing, falling back to home. onCreate also starts an upgrade check for logged-in users,
 * initialises RemoteController and registers a connectivity receiver that onDestroy unregisters.
 * Back presses go first to VOD or web fragment history, then need a second press within two
 * seconds to exit.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.UpdateChecker;
import cn.drarito.mobile.tv.fragment.ChannelFragment;
import cn.drarito.mobile.tv.fragment.FavoriteFragment;
import cn.drarito.mobile.tv.fragment.HomeFragment;
import cn.drarito.mobile.tv.fragment.MyTvFragment;
import cn.drarito.mobile.tv.fragment.VodFragment;
import cn.drarito.mobile.tv.fragment.WebFragment;
import cn.drarito.mobile.tv.service.PushService;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup navigationBar;
    /**
     * Fragment for the checked tab; only onCheckedChanged sets it, and onKeyDown and
     * refreshAfterLogin read it.
     */
    private Fragment currentFragment;

    /**
     * Registered in onCreate for connectivity changes; onDestroy sets it to null after
     * unregistering so it is not unregistered twice.
     */
    private MainNetworkReceiver connectLine = null;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long keyTime = 0;
    
    private void handleIntent(Intent intent) {
        navigationBar = (RadioGroup) findViewById(ViewIds.navigation_bar);
        // The listener is attached before check, so the initial check fires onCheckedChanged and
        // loads a fragment.
        navigationBar.setOnCheckedChangeListener(this);

        // Loads ParentalStore here; the exit path in onKeyDown saves it again.
        ParentalStore.getInstance(this).loadAll();

        if (intent != null) {
            // The ID extra holds a tab's view id; if it is missing, the home tab is selected.
            int id = intent.getIntExtra("ID", ViewIds.radio_home);
            navigationBar.check(id);
        } else {
            navigationBar.check(ViewIds.radio_home);
        }
    }

    private void checkUpgrade() {
        // Runs the upgrade check only for a logged-in user, by sending the boot-completed action
        // to UpdateChecker.
        if(ConfigCache.hasUserId()) {
            Log.d("itvapp", "已登录，开始执行升级");
            UpdateChecker checker = new UpdateChecker(this);
            checker.sendAction("cn.drarito.intent.action.BOOTCOMPLETED");
        }else {
            Log.d("itvapp", "未登录，不升级");
        }
    }

    public void updateTabVisibility() {
        String rootVodId = ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_VOD_ID");
        // Hides the VOD tab when ROOT_VOD_ID is empty or -1. If that tab was selected, checking
        // home swaps in HomeFragment through onCheckedChanged.
        if (StringUtils.isEmpty(rootVodId) || rootVodId.equals("-1")) {
            this.findViewById(ViewIds.radio_vod).setVisibility(View.GONE);
            if(navigationBar.getCheckedRadioButtonId()==ViewIds.radio_vod) {
                navigationBar.check(ViewIds.radio_home);
            }
        } else {
            this.findViewById(ViewIds.radio_vod).setVisibility(View.VISIBLE);
        }

        // The community tab is shown only when there is a COMMUNITY domain, a logged-in user id
        // and AppConfig.communityDisplay is set; otherwise it is hidden with the same fallback to
        // home.
        if (StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.domain.COMMUNITY")) || !ConfigCache.hasUserId() || !AppConfig.communityDisplay) {
            this.findViewById(ViewIds.radio_community).setVisibility(View.GONE);
            if(navigationBar.getCheckedRadioButtonId()==ViewIds.radio_community) {
                navigationBar.check(ViewIds.radio_home);
            }
        } else {
            this.findViewById(ViewIds.radio_community).setVisibility(View.VISIBLE);
        }
    }

    // 登录成功后刷新"我的"页的登录状态
    public void refreshAfterLogin() {
        if (currentFragment instanceof MyTvFragment) {
            ((MyTvFragment) currentFragment).refreshLoginState();
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.radio_home) {
            currentFragment = Fragment.instantiate(this,
                    HomeFragment.class.getName(), null);
        } else if (checkedId == ViewIds.radio_channel) {
            currentFragment = Fragment.instantiate(this,
                    ChannelFragment.class.getName(), null);
        } else if (checkedId == ViewIds.radio_vod) {
            currentFragment = Fragment.instantiate(this,
                    VodFragment.class.getName(), null);
        } else if (checkedId == ViewIds.radio_favorite) {
            currentFragment = Fragment.instantiate(this,
                    FavoriteFragment.class.getName(), null);
        } else if (checkedId == ViewIds.radio_myitv) {
            currentFragment = Fragment.instantiate(this,
                    MyTvFragment.class.getName(), null);
        } else if(checkedId == ViewIds.radio_community) {
            // The community tab reuses WebFragment with action 1001 and a title; the arguments are
            // set before the fragment is committed.
            currentFragment = Fragment.instantiate(this, WebFragment.class.getName(), null);
            Bundle args = new Bundle();
            args.putInt("action", 1001);
            args.putString("title", this.getString(StringResources.title_community));
            currentFragment.setArguments(args);
            
        }
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every tab change creates a new fragment instance, so each switch starts that tab's
        // fragment fresh.
        transaction.replace(ViewIds.content, currentFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes through onNewIntent so that first launch and later intents share one path for
        // layout and tab selection.
        onNewIntent(this.getIntent());
        
        this.checkUpgrade();
        RemoteController.getInstance().init(getApplicationContext());
        connectLine = new MainNetworkReceiver(this);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectLine, connectivityFilter);
    }

    @Override
    protected void onDestroy() {
        if (connectLine != null) {
            unregisterReceiver(connectLine);
            connectLine = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d("moon", currentFragment.getClass().getName());
            // VodFragment is matched by exact class name and WebFragment by instanceof; either one
            // consumes back when its goBack returns true.
            if (currentFragment.getClass().getName()
                    .equals(VodFragment.class.getName())) {
                VodFragment f = (VodFragment) currentFragment;
                if (f.goBack()) {
                    return true;
                }
            } else if (currentFragment instanceof WebFragment) {
                WebFragment wf = (WebFragment) currentFragment;
                if (wf.goBack()) {
                    return true;
                }
            }

            // A second back press within two seconds exits the app
            if (System.currentTimeMillis() - keyTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(StringResources.exit_txt), Toast.LENGTH_SHORT).show();

                // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, which is not over
                // 2000, so the second exits. A press at 12500 ms instead would be 2500 ms apart,
                // show the toast again and restart the window.
                keyTime = System.currentTimeMillis();
            } else {
                // Exiting resets RemoteController, saves ParentalStore and stops PushService, then
                // finishes and ends the process with System.exit.
                RemoteController.getInstance().reset();
                ParentalStore.getInstance(this).saveAll();
                PushService.stop(this);
                finish();
                System.exit(0);
            }
            // Every back ACTION_DOWN is consumed here, so super.onKeyDown never receives one.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each call re-inflates activity_main and re-runs handleIntent, so the navigation bar and
        // content are rebuilt for every new intent.
        this.applyLanguage();
        setContentView(LayoutRes.activity_main);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so tab visibility follows config and login state as they are when
        // the screen returns.
        this.updateTabVisibility();
        this.applyLanguage();
    }
}
