/*
 * Receives the play URL resolved for one virtual-channel program, stores it in the controller's
 * shared arguments Bundle, and then starts or preloads playback based on the program's schedule
 * type. The controller's scheduleLoaded flag picks the path: while it is false, prepare is called,
 * and once it is true, delayedLoad is used instead. A null program or an unknown schedule type is
 * reported through the controller's onError.
 */
package cn.drarito.playback.controller;

import android.os.Bundle;
import android.util.Log;

import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.types.PlayType;

class VirtualLivePlayCallback extends AbstractPlayCallback {
	
	VirtualLivePlayCallback(VirtualLiveController controller, Program item) {
		super(controller, item);
	}

	@Override
	public void onPlayUrl(PlayInfo playInfo) {
		
		if(VirtualLiveController.DEBUG)
			Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 请求播放地址 :: 完成");
		
		// 如果控制器没有被后续操作释放则执行以下代码
		if(!controller.isNotReady()) {
			
			// 设置播放地址
			if(controller.arguments == null) {
				controller.arguments = new Bundle();
			}
			// Both entries are written before the null-item check, so they stay in the Bundle even
			// when that check then fails.
			controller.arguments.putString("PLAY_ASPECT", playInfo.getExtraUrl());
			
			// 播放地址放到arguments
			controller.arguments.putSerializable("urlInfo", playInfo);
			
			if(item == null) {
				onError(PlayerException.create(651, getPlayType(), 4));
				return;
			}
			
			PlayType scheduleType = item.getSchedule();
			Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: scheduleType = " + scheduleType);
			switch(scheduleType) {
			case VOD: // 点播
			case PLAY_BACK: // 回看
			case AD: // 广告
				
				// 计算截取进度
				int progress = ServerClock.getServerTimeInt() - item.getIndex();
				// The offset is server time minus the program's index, for example 5000 - 4400 =
				// 600. It reaches prepare only on the first load, because delayedLoad receives
				// just the arguments.
				if(!controller.scheduleLoaded) {
					// 点播播放
					if(VirtualLiveController.DEBUG)
						Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 点播播放 " + progress + " url : " + playInfo.getPlayUrl() + playInfo.getBackupUrl());
					controller.getPlaybackState().prepare(controller.context, controller.arguments, controller.getPlayerType(), progress);
				} else {
					if(VirtualLiveController.DEBUG)
						Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 点播播放预加载 " + progress + " url : " + playInfo.getPlayUrl() + playInfo.getBackupUrl());
					controller.getPlaybackState().delayedLoad(controller.arguments, 10);
				}
				break;
			case LIVE: // 直播
				
				if(!controller.scheduleLoaded) {
					// 直播播放
					if(VirtualLiveController.DEBUG)
						Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 直播播放 url : " + playInfo.getPlayUrl() + playInfo.getBackupUrl());
					// Live playback passes -1 instead of a computed offset.
					controller.getPlaybackState().prepare(controller.context, controller.arguments, controller.getPlayerType(), -1);
				} else {
					if(VirtualLiveController.DEBUG)
						Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 直播播放预加载 url : " + playInfo.getPlayUrl() + playInfo.getBackupUrl());
					controller.getPlaybackState().delayedLoad(controller.arguments, 10);
				}
				break;
				
			default:
				// For an unknown type, the error goes straight to the controller and playback is
				// stopped, but scheduleLoaded is still set below.
				PlayerException error = PlayerException.create(651, getPlayType(), 4);
				controller.onError(error);
				Log.i("itvapp","mp-->VirtualLiveController:MPlayCallback() switch default.");
				controller.getPlaybackState().stop2();
				if(VirtualLiveController.DEBUG)
					Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 节目单类型错误");
				
				break;
			}
			// Reached after every switch branch but not after the null-item return, so a null
			// program leaves the flag unchanged.
			controller.scheduleLoaded = true;
		}
	}

	@Override
	public void onError(PlayerException error) {
		
		if(VirtualLiveController.DEBUG)
			Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 请求播放地址 :: 失败 " + error.getErrorCode());
		
		// 报错无需判断控制器是否有效
		controller.onError(error);
	}
}
