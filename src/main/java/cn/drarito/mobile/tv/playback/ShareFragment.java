/*
 * Shows a share panel over the player and sends the currently playing program to a chosen social
 * platform. onResume loads the share title, text, link and image from the config cache, with local
 * fallbacks. onClick maps the pressed button to a platform, checks that the matching app is
 * installed and puts the program name into the text. It then shares either through a direct send
 * intent for Sina or through the Umeng ShareAction. The host PlayerActivity's controls come back
 * on cancel and are hidden once a share starts.
 */
package cn.drarito.mobile.tv.playback;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.download.ScreenUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareFragment extends Fragment implements View.OnClickListener {

    /**
     * These share content fields stay null until the first onResume; after it each one holds a
     * non-null value, so the config is read only once per fragment instance.
     */
    private UMImage shareImage = null;
    private String shareTitle = null;
    private String shareText = null;
    private String shareUrl = null;
    private SHARE_MEDIA shareMedia = null;
    /**
     * Package info of the app behind the chosen platform, or null when that app is not installed.
     */
    PackageInfo installedPackage = null;

    /**
     * The activity is null while the fragment is detached, and then nothing happens; otherwise the
     * host is cast to PlayerActivity.
     */
    private void setControlsVisible(boolean visible) {
        PlayerActivity activity = (PlayerActivity) getActivity();
        if (activity != null) {
            activity.showControlFragment(visible);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are reset so a previous click cannot carry over; an id not matched below
        // leaves shareMedia null, and the click does nothing further.
        shareMedia = null;
        installedPackage = null;
        // Cancel only brings the player controls back, with no share.
        if (id == ViewIds.share_cancel) {
            setControlsVisible(true);
        } else if (id == ViewIds.share_WenXin) {
            shareMedia = SHARE_MEDIA.WEIXIN;
            installedPackage = ScreenUtils.getInstalledPackage(getActivity(), ScreenUtils.WECHAT_PACKAGE);
        } else if (id == ViewIds.share_PengYouQuan) {
            // Both WeChat targets check the same package, as do both QQ targets below.
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
            installedPackage = ScreenUtils.getInstalledPackage(getActivity(), ScreenUtils.WECHAT_PACKAGE);
        } else if (id == ViewIds.share_SinaWeiBo) {
            shareMedia = SHARE_MEDIA.SINA;
            installedPackage = ScreenUtils.getInstalledPackage(getActivity(), ScreenUtils.SINA_PACKAGE);
        } else if (id == ViewIds.share_QQ) {
            shareMedia = SHARE_MEDIA.QQ;
            installedPackage = ScreenUtils.getInstalledPackage(getActivity(), ScreenUtils.QQ_PACKAGE);
        } else if (id == ViewIds.share_QQKongJian) {
            shareMedia = SHARE_MEDIA.QZONE;
            installedPackage = ScreenUtils.getInstalledPackage(getActivity(), ScreenUtils.QQ_PACKAGE);
        }
        if (shareMedia != null) {
            // A missing app shows the install prompt instead of sharing.
            if (installedPackage == null) {
                Toast.makeText(getActivity(), getString(StringResources.share_please_install), Toast.LENGTH_SHORT).show();
            } else {
                MediaItem program = PlayerFacade.getInstance().getPlayItem();
                // shareText is set in onResume; for example "Watch {ProgramName} now" with a
                // program named News becomes "Watch 《News》 now".
                String programText = shareText.replace("{ProgramName}", "《" + program.getName() + "》");
                if (shareMedia == SHARE_MEDIA.SINA) {
                    // Sina skips ShareAction and aims a send intent at the resolved Sina activity;
                    // if none is found, the install prompt is shown even though the package
                    // exists.
                    ResolveInfo info = ScreenUtils.findSinaShareActivity(getActivity());
                    if (info != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        // The link is appended right after the text, with no separator.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, programText + shareUrl);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Setting the component delivers the intent to that one activity rather
                        // than letting the system choose.
                        shareIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        startActivity(shareIntent);
                        setControlsVisible(false);
                    } else {
                        Toast.makeText(getActivity(), getString(StringResources.share_please_install), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Other platforms go through the Umeng share builder, with the image attached
                    // as media; the controls are hidden right after the call.
                    new ShareAction(getActivity()).setPlatform(shareMedia)
                            .withTitle(shareTitle)
                            .withText(programText)
                            .withTargetUrl(shareUrl)
                            .withMedia(shareImage)
                            .share();
                    setControlsVisible(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params apply; the fragment itself
        // handles clicks on the cancel button and all five platform buttons.
        View view = inflater.inflate(LayoutRes.frag_player_share, null);
        view.findViewById(ViewIds.share_cancel).setOnClickListener(this);

        view.findViewById(ViewIds.share_WenXin).setOnClickListener(this);
        view.findViewById(ViewIds.share_PengYouQuan).setOnClickListener(this);
        view.findViewById(ViewIds.share_SinaWeiBo).setOnClickListener(this);
        view.findViewById(ViewIds.share_QQ).setOnClickListener(this);
        view.findViewById(ViewIds.share_QQKongJian).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("ShareFragment onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The config is reloaded only while some field is still null; an empty config value falls
        // back to a local string resource, or for the link to a fixed URL.
        if (shareImage == null || shareTitle == null || shareText == null || shareUrl == null) {
            String url = ConfigCache.getValue("cn.drarito.api.config.parm.WE_SHARE_LOGO");
            shareTitle = ConfigCache.getValue("cn.drarito.api.config.parm.WE_SHARE_TITLE");
            shareText = ConfigCache.getValue("cn.drarito.api.config.parm.WE_SHARE_DESC");
            shareUrl = ConfigCache.getValue("cn.drarito.api.config.parm.WE_SHARE_URL");
            // With no logo URL in the config, the bundled share icon bitmap is used.
            if (TextUtils.isEmpty(url)) {
                shareImage = new UMImage(getActivity(), BitmapFactory.decodeResource(getActivity().getResources(), DrawableResources.ic_share));
            } else {
                shareImage = new UMImage(getActivity(), url);
            }
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = getString(StringResources.share_title);
            }
            if (TextUtils.isEmpty(shareText)) {
                shareText = getString(StringResources.share_text);
            }
            if (TextUtils.isEmpty(shareUrl)) {
                shareUrl = "http://tv.example/qrcode";
            }
        }
    }
}
