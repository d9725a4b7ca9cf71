/*
 * Hosts a tabbed remote control: each radio button swaps a different fragment (buttons, mouse,
 * keyboard, push, voice) into one content frame and updates the title. dispatchCommand turns a
 * numeric command type and a string value into calls on the RemoteController singleton. When no
 * device is connected and none is listed, it instead builds a command map and sends it through
 * RemoteControlManager. When devices are listed but none is connected, it shows a device list
 * dialog. Click, touch, dialog and send listeners are separate classes that each receive this
 * activity, and currentFragment links the tab switch to the voice result handling.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.RemoteControlManager;
import cn.drarito.mobile.tv.fragment.KeyboardFragment;
import cn.drarito.mobile.tv.fragment.MouseFragment;
import cn.drarito.mobile.tv.fragment.PushFragment;
import cn.drarito.mobile.tv.fragment.RemoteControlFragment;
import cn.drarito.mobile.tv.fragment.VoiceFragment;
import cn.drarito.mobile.tv.fragment.VoiceSearchFragment;
import cn.drarito.mobile.tv.common.ExtraCodes;
import cn.drarito.mobile.tv.widget.RemoteNetworkDisconnectDialog;

import java.util.ArrayList;
import java.util.Map;

public class RemoteControlActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private TextView titleView;
    private FrameLayout contentFrame;
    private FrameLayout mouseButtonGroup;

    /**
     * Set by every onCheckedChanged call that matches a tab; onActivityResult reads it to forward
     * a voice result.
     */
    Fragment currentFragment;
    float touchStartX = 0, touchStartY = 0;
    float lastX = 0, lastY = 0;
    boolean firstTouch = true;

    /**
     * Stays 1.0 until onCreate reads the display metrics, so any reader before then gets unscaled
     * values.
     */
    float density = 1.0f;

    View.OnClickListener navClickListener = new RemoteControlClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_remote_control);

        contentFrame = (FrameLayout) findViewById(ViewIds.remote_control_content_frame);

        mouseButtonGroup = (FrameLayout) findViewById(ViewIds.remote_control_mouse_btn_group);

        radioGroup = (RadioGroup) findViewById(ViewIds.remoteControl_navigationBar_radioGroup);
        titleView = (TextView) findViewById(ViewIds.remote_control_title_txt);
        radioGroup.setOnCheckedChangeListener(this);

        // The listener is set on the line above, so this check runs onCheckedChanged and loads the
        // remote button fragment on start; swapping the two lines would leave the frame empty.
        radioGroup.check(ViewIds.remoteControl_remote_radioBtn);

        findViewById(ViewIds.remoteControl_back_img).setOnClickListener(navClickListener);

        findViewById(ViewIds.remote_control_mouse_menu_btn).setOnClickListener(navClickListener);
        findViewById(ViewIds.remote_control_mouse_home_btn).setOnClickListener(navClickListener);
        findViewById(ViewIds.remote_control_mouse_back_btn).setOnClickListener(navClickListener);

        findViewById(ViewIds.remote_control_choose_more).setOnClickListener(navClickListener);

        android.util.DisplayMetrics outMetrics = new android.util.DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;

    }

    /**
     * When true, a mouse map is sent at once and map is set to null, so the shared send at the end
     * does not send it a second time.
     */
    boolean useMapCallback = false;

    /**
     * Type 1 parses value as an integer key code, so a non-numeric value throws
     * NumberFormatException. Type 2 sends a special key and type 3 sends text. Type 4 expects
     * "x,y": "12,-5" becomes "12" and "-5". Type 5 needs four comma-separated fields. A value with
     * too few fields throws ArrayIndexOutOfBoundsException, and any other type does nothing.
     */
    public void dispatchCommand(int type, String value) {
        if (getManager().isConnected()) {
            if (type == 1) {// key
                getManager().sendRemoteKey(Integer.valueOf(value));
            } else if (type == 2) {
                getManager().sendSpecialKey(value);
            } else if (type == 3) {
                getManager().sendText(value);
            } else if (type == 4) {
                getManager().sendMouse(value.split(",")[0], value.split(",")[1]);
            } else if (type == 5) {
                String vs[] = value.split(",");
                getManager().sendPlay(vs[0], vs[1], vs[2], vs[3]);
            }
        } else if (getManager().getRemoteList().size() <= 0) {
            Map map = null;
            if (type == 1) {// key
                map = getManager().buildRemoteKeyMap(Integer.valueOf(value));
            } else if (type == 2) {
                map = getManager().buildSpecialKeyMap(value);
            } else if (type == 3) {
                map = getManager().buildTextMap(value);
            } else if (type == 4) {
                if (useMapCallback) {
                    map = null;
                    sendCommandMap(getManager().buildMouseMap(value.split(",")[0], value.split(",")[1]));
                } else {
                    map = getManager().buildMouseMap(value.split(",")[0], value.split(",")[1]);
                }

            } else if (type == 5) {
                String vs[] = value.split(",");
                map = getManager().buildPlayMap(vs[0], vs[1], vs[2], vs[3]);
            }

            // map is still null for an unknown type, or for a mouse command that was already sent
            // above.
            if (map != null) {
                sendCommandMap(map);
            }
        } else {
            // Not connected, but devices are listed; showConnectDialog then opens the device list
            // through checkLogin.
            showConnectDialog();
        }
    }

    public void sendCommandMap(Map map) {
        // Each send gets a new listener bound to this activity.
        RemoteControlManager.getInstance().sendCommand(map, new RemoteControlListener(this));
    }

    protected RemoteController getManager() {
        return RemoteController.getInstance();
    }

    public void showConnectDialog() {
        // Does nothing while connected.
        if (!getManager().isConnected()) {
            if (getManager().getRemoteList().size() <= 0) {
                RemoteNetworkDisconnectDialog d = DialogFactory
                        .createRemoteDisconnectDialog(RemoteControlActivity.this, new RemoteControlDialogListener(this));
                // Back cannot dismiss the dialog, so the user has to answer it.
                d.setDismissOnBack(false);
                d.show();
            } else {
                checkLogin();
            }
        }
    }

    final void checkLogin() {
        // Opens the device list dialog; the callback gets this activity to act on the chosen
        // device.
        DialogFactory.showStbListDialog(this, new RemoteControlConnectCallback(this));
    }

    private void bindTouchListener() {
        // Only the mouse tab installs this; onCheckedChanged clears it on every tab switch.
        contentFrame.setOnTouchListener(new RemoteControlTouchListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the speech request code when it succeeds; other results are ignored.
        if (requestCode == ExtraCodes.code1001 && resultCode == RESULT_OK) {
            /* 将结果转为一个数组 */
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                // Recognizer results are ordered with the best match first, so only index 0 is
                // used.
                String mostLikelyResult = matches.get(0);
                Log.d("itvapp", "voice result="+mostLikelyResult);
                // Only VoiceFragment gets the text; with VoiceSearchFragment active, the result is
                // logged and dropped.
                if (currentFragment instanceof VoiceFragment) {
                    ((VoiceFragment) currentFragment).switchToChannel(mostLikelyResult);
                }
            } else {
                Log.d("itvapp", "voice result error");
            }
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedID) {
        // Clears listeners and hides the mouse buttons first, so only the mouse branch below turns
        // them back on.
        contentFrame.setOnTouchListener(null);
        contentFrame.setOnClickListener(null);
        mouseButtonGroup.setVisibility(View.GONE);

        if (checkedID == ViewIds.remoteControl_remote_radioBtn) {

            titleView.setText(StringResources.remote_control_title_txt);

            currentFragment = Fragment.instantiate(this, RemoteControlFragment.class.getName(), null);

        } else if (checkedID == ViewIds.remoteControl_mouse_radioBtn) {

            titleView.setText(StringResources.remote_control_mouse_txt);
            currentFragment = Fragment.instantiate(this, MouseFragment.class.getName(), null);
            mouseButtonGroup.setVisibility(View.VISIBLE);

            // The flag defaults to true and is stored as false after the first show, so the mouse
            // tip appears only once.
            if (ParentalStore.getInstance(this).getBoolean("mouse_fragment_first", true)) {
                findViewById(ViewIds.remote_control_mouse_tip_lay).setVisibility(View.VISIBLE);
                findViewById(ViewIds.remote_control_mouse_tip_lay).setOnClickListener(navClickListener);
                ParentalStore.getInstance(this).setBoolean("mouse_fragment_first", false);
            }

            bindTouchListener();
        } else if (checkedID == ViewIds.remoteControl_jianpan_radioBtn) {
            titleView.setText(StringResources.remote_control_jian_pan_txt);
            currentFragment = Fragment.instantiate(this, KeyboardFragment.class.getName(), null);

            if (ParentalStore.getInstance(this).getBoolean("keyboard_fragment_first", true)) {
                findViewById(ViewIds.remote_control_keyboard_tip_lay).setVisibility(View.VISIBLE);
                findViewById(ViewIds.remote_control_keyboard_tip_lay).setOnClickListener(navClickListener);
                ParentalStore.getInstance(this).setBoolean("keyboard_fragment_first", false);
            }
        } else if (checkedID == ViewIds.remoteControl_push_radioBtn) {
            titleView.setText(StringResources.remote_control_push_txt);
            currentFragment = Fragment.instantiate(this, PushFragment.class.getName(), null);
        } else if (checkedID == ViewIds.remoteControl_voice_radioBtn) {
            titleView.setText(StringResources.push_voice);
            // A config switch chooses which voice fragment this tab shows.
            if (AppConfig.baiduVoice) {
                currentFragment = Fragment.instantiate(this, VoiceSearchFragment.class.getName(), null);
            } else {
                currentFragment = Fragment.instantiate(this, VoiceFragment.class.getName(), null);
            }
        }
        // If no branch matched, currentFragment still holds the previous tab's fragment and that
        // fragment is used again here.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragment was in the frame before adding the new one.
        transaction.replace(ViewIds.remote_control_content_frame, currentFragment);

        transaction.commit();
    }

}
