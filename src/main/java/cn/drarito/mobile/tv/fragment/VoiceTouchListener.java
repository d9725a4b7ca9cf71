/*
 * Push-to-talk for VoiceSearchFragment: pressing the mic button starts its recognizer and shows
 * the pressed background, and releasing it stops listening and restores the normal background.
 */
package cn.drarito.mobile.tv.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.drarito.mobile.tv.DrawableResources;

/**
 * 手动按下的处理监听器
 */
class VoiceTouchListener implements View.OnTouchListener {
	final VoiceSearchFragment controller;

	VoiceTouchListener(VoiceSearchFragment c) {
		controller = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		Log.d("itvapp", "onTouch");
		boolean ret = false;
		switch (ev.getAction()) {

		// 按压语音识别按键时,开始语音识别
		case MotionEvent.ACTION_DOWN:
			Log.d("itvapp", "ACTION_DOWN");
			// Cancels any session still running before starting a new one, so repeated presses do
			// not overlap.
			controller.recognizer.cancel();
			Intent i = new Intent();
			i.putExtra("vad", "touch"); // vad=touch-触屏方式
			controller.recognizer.startListening(i);
			controller.micButton.setBackgroundResource(DrawableResources.voice_bit_btn_pressed);
			// Returning true for ACTION_DOWN is what lets this view receive the later ACTION_UP.
			// Other actions, including ACTION_CANCEL, return false and leave the listening session
			// and the pressed background unchanged.
			ret = true;
			break;

		// 释放语音识别按键时,停止语音识别
		case MotionEvent.ACTION_UP:
			Log.d("itvapp", "ACTION_UP");
			controller.recognizer.stopListening();
			controller.micButton.setBackgroundResource(DrawableResources.voice_big_btn_normal);
			break;
		}
		return ret;
	}
}
