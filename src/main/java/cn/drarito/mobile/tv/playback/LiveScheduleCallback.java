package cn.drarito.mobile.tv.playback;

import cn.drarito.sdk.core.data.api.model.ScheduleInfo;
import cn.drarito.sdk.core.data.api.model.VideoInfo;
import cn.drarito.sdk.core.data.api.request.RequestCallback;
import cn.drarito.sdk.core.data.api.request.ScheduleRequest;

import java.util.List;

class LiveScheduleCallback extends RequestCallback {
    final LivePlayerFragment fragment;

    LiveScheduleCallback(LivePlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        List list = (List) result;
        int index = ScheduleRequest.findCurrentIndex(list);
        if (index >= 0) {
            ScheduleInfo current = (ScheduleInfo) list.get(index);
            if (!current.isBlocked()) {
                if (!current.isPlayable()) {
                    index--;
                    // Look back for the nearest playable program
                    for (; index > 0; index--) {
                        ScheduleInfo previous = (ScheduleInfo) list.get(index);
                        if (previous.isPlayable()) {
                            VideoInfo channel = previous.getParent();
                            if (channel != null) {
                                fragment.titleText.setText("[" + channel.getNumber() + "]" + channel.getName() + "-" + current.getName());
                                break;
                            }
                            fragment.titleText.setText(current.getName());
                            break;
                        }
                    }
                } else {
                    VideoInfo channel = current.getParent();
                    if (channel != null) {
                        fragment.titleText.setText("[" + channel.getNumber() + "]" + channel.getName() + "-" + current.getName());
                    } else {
                        fragment.titleText.setText(current.getName());
                    }
                }
            }
            fragment.onItemChanged(current);
        }
    }
}
