/*
 * Switches the remote TV's channel from spoken text. onCreateView requests the channel list, which
 * VoiceResultListener stores in channels, and picks a recognizer language from ItvSdk. A click
 * goes through VoiceClickListener to startRecognition, which launches the system speech
 * recognizer. Given recognized text, switchToChannel first looks for an exact match in channels
 * and then a substring match, sends the matched id to RemoteController and shows a two-second
 * toast. While channels is null, every match fails.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request3.ChannelListRequest;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.ExtraCodes;
import cn.drarito.mobile.tv.download.RemoteController;

import java.util.List;

public class VoiceFragment extends Fragment {
	/**
	 * This is package-visible so that HideToastRunnable can hide it.
	 */
	LinearLayout toastLayout;
	private TextView toastText;
	private String language = null;
	/**
	 * Holds Folder items written by VoiceResultListener. It is null before the request succeeds
	 * and again after any error.
	 */
	List channels = null;
	/**
	 * Holds the name of the last channel findChannel matched, for use in the switch toast. It
	 * changes only when a match is found.
	 */
	private String matchedChannel = "";
	private Handler handler = new Handler();

	private View.OnClickListener clickListener = new VoiceClickListener(this);

	private RequestListener recognizerListener = new VoiceResultListener(this);

	/**
	 * Removes dashes, underscores, spaces, and both ASCII and full-width parentheses and commas,
	 * then upper-cases the result. For example, "CCTV-1 (HD)" becomes "CCTV1HD".
	 */
	private String replaceName(String name) {
		name = name.replace("-", "");
		name = name.replace("_", "");
		name = name.replace("(", "");
		name = name.replace(")", "");
		name = name.replace("（", "");
		name = name.replace("）", "");
		name = name.replace(" ", "");
		name = name.replace(",", "");
		name = name.replace("，", "");
		name = name.toUpperCase();
		return name;
	}

	/**
	 * 开始语音识别
	 */
	final void startRecognition() {
		try {
			// The language is normally set in onCreateView; this only fills it in if it is still
			// empty.
			if (TextUtils.isEmpty(language)) {
				detectLanguage();
			}
			// 语音搜索的IntentActivity
			String LAUNCH_SPEECH_RECOGNIZER_INTENT = "android.speech.action.RECOGNIZE_SPEECH";
			Intent intent = new Intent(LAUNCH_SPEECH_RECOGNIZER_INTENT);
			// 告诉 RecognizerIntent 哪个语音模式运用于此 intent.
			// LANGUAGE_MODEL_FREE_FORM 用于自然语音识别模式的语言模型.
			// LANGUAGE_MODEL_WEB_SEARCH: 特定语境关键词的简单语言模型
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Start Speech");
			// 指定语音识别使用的语言
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);

			// 启动activity
			getActivity().startActivityForResult(intent, ExtraCodes.code1001);
		} catch (Exception e) {
			Log.d("itvapp", "voice error");
			// This is reached when, for example, no installed activity handles the
			// recognize-speech intent.
			Toast.makeText(getActivity(), "Please install Google Voice Search", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示提示的view
	 * 
	 * @param msg
	 */
	private void showToast(String msg) {
		toastText.setText(msg);
		toastLayout.setVisibility(View.VISIBLE);
		// 两秒之后隐藏view
		handler.postDelayed(new HideToastRunnable(this), 2000);
	}

	/**
	 * @param name
	 * @param matchWay
	 *            1查找是否是有名称和识别号完全相同的 2查找是否有部分匹配的
	 */
	public String findChannel(String name, int matchWay) {

		// Tries prefixes of name from longest to shortest. Mode 1 checks only the full string;
		// mode 2 keeps cutting one character off the end. For example, in mode 2, "CCTV5PLUS" is
		// tried, then "CCTV5PLU", "CCTV5PL" and so on, until a normalized name or upper-cased
		// title contains one of them. Returns the first id in list order, or null if channels is
		// null, name is empty or nothing matches.
		if (channels != null) {
			for (int j = 0; j < name.length(); j++) {
				String tempName = name.substring(0, name.length() - j);
				Log.d("itvapp", "result string temp=" + tempName);
				for (int i = 0; i < channels.size(); i++) {
					// Names pass through replaceName but titles do not. Mode 1 compares titles
					// ignoring case, and mode 2 upper-cases them before the contains check.
					String currentResultID = replaceName(((Folder) channels.get(i)).getName());
					if (matchWay == 1) {
						if (currentResultID.equalsIgnoreCase(tempName)
								|| ((Folder) channels.get(i)).getTitle().equalsIgnoreCase(tempName)) {
							matchedChannel = ((Folder) channels.get(i)).getName();
							return ((Folder) channels.get(i)).getId();
						}
					} else if (matchWay == 2) {
						if (currentResultID.contains(tempName)
								|| ((Folder) channels.get(i)).getTitle().toUpperCase().contains(tempName)) {
							matchedChannel = ((Folder) channels.get(i)).getName();
							return ((Folder) channels.get(i)).getId();
						}
					}
				}
				// Stops exact mode after the full-length string, so shorter prefixes are never
				// compared exactly.
				if (matchWay == 1) {
					break;
				}
			}
		}
		return null;
	}

	/**
	 * 根据机顶盒用户模式设置搜索引擎语言
	 */
	public void detectLanguage() {
		// Compares the SDK language name ignoring case: chinese maps to zh, thailand to th, and
		// anything else, including null, to en.
		String str = ItvSdk.getLanguageName();
		if (("chinese").equalsIgnoreCase(str)) {
			language = "zh";
		} else if ("thailand".equalsIgnoreCase(str)) {
			language = "th";
		} else {
			language = "en";
		}
	}

	/**
	 * 切换到某个频道
	 * 
	 * @param result
	 */
	public void switchToChannel(String result) {
		// Tries the exact match first, so a channel that matches exactly wins over one that only
		// contains part of the text.
		String id = findChannel(result.toUpperCase(), 1);
		if (id == null) {
			id = findChannel(result.toUpperCase(), 2);
		}
		if (id != null) {
			RemoteController.getInstance().sendPlay(id, "", "", "0");
			Activity activity = getActivity();
			// The play command is already sent, so a missing activity only skips the toast.
			if (activity != null) {
				showToast(activity.getResources().getString(StringResources.push_switched_to) + " " + matchedChannel);
			}
			Log.d("itvapp", "voice switch channel id=" + id);
		} else {
			Activity activity = this.getActivity();
			if (activity != null) {
				showToast(activity.getResources().getString(StringResources.push_no_content_matched));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragment_voice, container, false);
		view.findViewById(ViewIds.imageBtn).setOnClickListener(clickListener);

		toastLayout = (LinearLayout) view.findViewById(ViewIds.linearLayoutToast);
		toastText = (TextView) view.findViewById(ViewIds.textViewToast);

		// The list arrives later through recognizerListener, so a switch attempted before then
		// finds no channel.
		new ChannelListRequest().execute(recognizerListener);
		detectLanguage();
		return view;
	}
}
