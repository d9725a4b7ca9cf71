/*
 * Listens for speech through an Android SpeechRecognizer, turns the top result into a channel id
 * and sends it to the hosting RemoteControlActivity. onCreateView wires the views and the
 * recognizer and requests the channel list, whose callbacks fill the shared channels list.
 * onResults rewrites leading Chinese numerals as digits and looks the text up, first by exact name
 * or title and then by substring on shrinking prefixes. It then either dispatches the id or shows
 * a timed no-match toast. onStop cancels the recognizer and onDestroyView destroys it, so
 * onCreateView must create a new one before it is used again.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ChannelListRequest;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.RemoteControlActivity;

import com.baidu.speech.VoiceRecognitionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceSearchFragment extends Fragment implements RecognitionListener, View.OnClickListener, RequestListener {

	private Context context;
	SpeechRecognizer recognizer;
	ImageView micButton;
	LinearLayout toastLayout;
	private TextView toastText;

	/**
	 * Holds Folder entries and is empty until onSuccess replaces it, so lookups before then return
	 * null and results show the no-match toast; onError2 resets it to empty.
	 */
	private List channels = new ArrayList<>();
	private Handler handler = new Handler();
	/**
	 * Raw name of the channel last matched by findChannelId, read by showSwitchedMessage; it stays
	 * empty until a match happens.
	 */
	private String lastResult = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(LayoutRes.fragment_voice, container, false);
		context = getActivity();
		micButton = (ImageView) v.findViewById(ViewIds.imageBtn);
		toastLayout = (LinearLayout) v.findViewById(ViewIds.linearLayoutToast);
		toastText = (TextView) v.findViewById(ViewIds.textViewToast);
		// Bound explicitly to the VoiceRecognitionService component from the Baidu speech library
		// rather than to the system default recognizer.
		recognizer = SpeechRecognizer.createSpeechRecognizer(context,
				new ComponentName(context, VoiceRecognitionService.class));
		recognizer.setRecognitionListener(this);
		// onClick is empty, so this touch listener is the only input wiring on the mic button.
		micButton.setOnTouchListener(new VoiceTouchListener(this));
        new ChannelListRequest().execute(this);
        
		recognizer.cancel();
		return v;
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] arg0) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onEndOfSpeech() {

	}

	@Override
	public void onError(int errorCode) {
		// The text only feeds the log; an unhandled code leaves it empty, so the log shows just
		// ":" and the code. Every error cancels the recognizer and shows the no-match toast.
		StringBuilder sb = new StringBuilder();
		switch (errorCode) {
			case SpeechRecognizer.ERROR_AUDIO:
				sb.append("音频问题");
				break;
			case SpeechRecognizer.ERROR_NO_MATCH:
				sb.append("没有匹配的识别结果");
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				sb.append("引擎忙");
				break;
			case SpeechRecognizer.ERROR_SERVER:
				sb.append("服务端错误");
				break;
			case SpeechRecognizer.ERROR_CLIENT:
				sb.append("其它客户端错误");
				break;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				sb.append("连接超时");
				break;
			case SpeechRecognizer.ERROR_NETWORK:
				sb.append("网络问题");
				break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				sb.append("权限不足");
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				sb.append("没有语音输入");
				break;
			default:
				break;
		}
		Log.d("moon", "识别失败：" + sb.append(":" + errorCode).toString());
		recognizer.cancel();
		showNoMatch();
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		switch (eventType) {
			// 11: recognizer error event
			case 11:
				Object reason = params.get("reason");
				// String concatenation yields "null" when the bundle carries no reason.
				String errorLog = "" + reason;
				Log.d("moon", "EVENT_ERROR," + errorLog);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPartialResults(Bundle result) {
		ArrayList<String> longResult = result
				.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Partial results are only logged; channel matching waits for onResults.
		if (longResult.size() > 0) {
			Log.d("moon", "~临时识别结果："
					+ Arrays.toString(longResult.toArray(new String[0])));
		}
	}

	@Override
	public void onReadyForSpeech(Bundle arg0) {
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> nbest = results
				.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		Log.d("moon", "识别成功：" + nbest.get(0));
        Log.d("moon", "allChannelList：" + channels.toString());
        // For example, "CCTV五" becomes "CCTV5" here and is then uppercased for both lookups.
        String changedString = convertChineseNumbers(nbest.get(0));
		// The exact pass runs first, so an exact name or title wins over an earlier list entry
		// that merely contains the text.
		String chanageID = findChannelId(changedString.toUpperCase(), 1);
		if (chanageID == null) {
		    chanageID = findChannelId(changedString.toUpperCase(), 2);
		}
        if (chanageID != null) {
            // The cast requires the host to be a RemoteControlActivity; the null check covers a
            // fragment that is already detached.
            RemoteControlActivity activity = (RemoteControlActivity) getActivity();
            if (activity != null) {
                activity.dispatchCommand(
                        5,
                        chanageID + ",,,0");
            }
            Log.d("moon", "id=" + chanageID);
        } else {
            showNoMatch();
        }
	}

	@Override
	public void onRmsChanged(float arg0) {
	}

	@Override
	public void onStop() {
		super.onStop();
		recognizer.cancel();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recognizer.destroy();
	}

	@Override
	public void onSuccess(RequestTag data) {
        // Only ChannelListRequest responses replace the list; other tags are ignored.
        if (data != null && data instanceof ChannelListRequest) {
            channels = ((ChannelListRequest) data).getChannels();
        }
    }
	
	@Override
	public void onError2(RequestTag data, Throwable ex) {
        channels = new ArrayList<>();
    }

    private String[] digitWords = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private int[] digitValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * digitValues runs parallel to digitWords, and each value equals its index; any other
     * character, including non-numerals, yields -1.
     */
    private int digitWordToValue(String digitWord) {
        int result = -1;
        for (int i = 0; i < digitWords.length; i ++) {
            if (digitWords[i].equals(digitWord)) {
                result = digitValues[i];
                Log.d("itvapp", digitWord);
                break;
            }
        }
        return result;
    }

    private List matches = new ArrayList<>();
    // Replaces up to two leading Chinese digit characters with their numeric value (二十 is 20, 十二 is 12)
    private String convertChineseNumbers(String original) {
        // matches is a field shared across calls, so it must be cleared before each conversion.
        matches.clear();
        String result = "";
        String suffix = "";
        int currentValue = -1;
        boolean twiceMatched = false;
        boolean numberMatched = false;
        // Characters before the first numeral go to result, up to two numerals go to matches, and
        // everything after the numerals is kept verbatim in suffix, further numerals included;
        // "三十五台" gives matches [3, 10] and suffix "五台", so the result is "30五台".
        for (int i = 0; i < original.length(); i ++) {
            String current = original.substring(i, i + 1).toString();
            int value = digitWordToValue(current);
            if (value != -1 && !twiceMatched && matches.size() < 2) {
                matches.add(value);
                numberMatched = true;
            } else if (numberMatched) {
                twiceMatched = true;
                suffix += original.substring(i, i + 1);
            } else {
                result += original.substring(i, i + 1);
            }
        }
        if (matches.size() == 2) {
            // If the second numeral is 十, the first is multiplied by ten (二十 gives 2*10=20);
            // otherwise the two are added (十二 gives 10+2=12).
            currentValue = (Integer) matches.get(1) == 10 ? (Integer) matches.get(0) * 10
                    : (Integer) matches.get(0) + (Integer) matches.get(1);
        } else if (matches.size() == 1) {
            currentValue = (Integer) matches.get(0);
        }
        // With no numeral, currentValue stays -1 and result equals the original text.
        if (currentValue != -1) {
            result += currentValue + suffix;
        }
        Log.d("itvapp", "voiceframent strconvertnum=" + result);
        return result;
    }
    
    // method 1: exact match on the full name; method 2: substring match on shrinking prefixes
    public String findChannelId(String recognizedName, int method) {
        // Each pass drops one trailing character: "CCTV5高清" tries "CCTV5高清", then "CCTV5高", then
        // "CCTV5", and so on down to one character. Empty input skips the loop and returns null.
        for (int i = 0; i < recognizedName.length(); i ++) {
            String stringToMatch = recognizedName.substring(0, recognizedName.length() - i);
            
            for (int j = 0; j < channels.size(); j ++) {
                // Only the name is normalized; the title is compared as stored, case-insensitively
                // in method 1 and uppercased in method 2.
                String channelName = normalizeName(((Folder) channels.get(j)).getName());
                if (1 == method) {
                    if (channelName.equalsIgnoreCase(stringToMatch)
                            || ((Folder) channels.get(j)).getTitle().equalsIgnoreCase(stringToMatch)) {
                        // The first matching list entry wins, and its raw name is kept for
                        // showSwitchedMessage.
                        lastResult = ((Folder) channels.get(j)).getName();
                        return ((Folder) channels.get(j)).getId();
                    }
                } else if (2 == method){
                    if (channelName.contains(stringToMatch)
                            || ((Folder) channels.get(j)).getTitle().toUpperCase().contains(stringToMatch)) {
                        lastResult = ((Folder) channels.get(j)).getName();
                        return ((Folder) channels.get(j)).getId();
                    }
                }
            }
            // Method 1 therefore compares only the full string and never a shortened prefix.
            if (1 == method) break;
        }
        return null;
    }
    
    private String normalizeName(String channelName) {
        // For example, "CCTV-5 (体育)" becomes "CCTV5体育", removing both ASCII and full-width
        // brackets and commas.
        channelName = channelName.replace("-", "");
        channelName = channelName.replace("_", "");
        channelName = channelName.replace("(", "");
        channelName = channelName.replace(")", "");
        channelName = channelName.replace("（", "");
        channelName = channelName.replace("）", "");
        channelName = channelName.replace(" ", "");
        channelName = channelName.replace(",", "");
        channelName = channelName.replace("，", "");
        channelName = channelName.toUpperCase();
        return channelName;
    }
    
    private void showToast(String message) {
        toastText.setText(message);
        toastLayout.setVisibility(View.VISIBLE);
                // Each call posts its own delayed runnable, and earlier ones are not removed, so
                // rapid calls schedule several runs of HideViewRunnable.
                handler.postDelayed(new HideViewRunnable(this), 2000);
    }
    
    public void showNoMatch() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the toast is skipped.
        if (activity != null)
            showToast(activity.getResources().getString(StringResources.push_no_content_matched));
    }
    
    public void showSwitchedMessage() {
        Activity activity = getActivity();
        if (activity != null) {
            showToast(activity.getResources().getString(StringResources.push_switched_to) + " " + lastResult);
        }
    }
}
