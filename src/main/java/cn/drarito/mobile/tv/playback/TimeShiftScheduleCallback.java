package cn.drarito.mobile.tv.playback;

import cn.drarito.sdk.core.data.api.model.BaseInfo;
import cn.drarito.sdk.core.data.api.request.RequestCallback;
import cn.drarito.sdk.core.data.api.request.ScheduleRequest;

import java.util.List;

class TimeShiftScheduleCallback extends RequestCallback {
    final TimeShiftPlayerFragment fragment;

    TimeShiftScheduleCallback(TimeShiftPlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        List list = (List) result;
        int index = ScheduleRequest.findCurrentIndex(list);
        if (index >= 0) {
            this.fragment.onItemChanged((BaseInfo) list.get(index));
        }
    }
}
