/*
 * On success, if the tag is a ChannelListRequest, stores its getChannels() result in
 * VoiceFragment's channels. On any error, sets channels to null so that channel matching finds
 * nothing.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ChannelListRequest;

class VoiceResultListener implements RequestListener {
    final VoiceFragment fragment;

    VoiceResultListener(VoiceFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess(RequestTag tag) {
        if (tag != null && tag instanceof ChannelListRequest) {
            fragment.channels = ((ChannelListRequest) tag).getChannels();
        }
    }

    @Override
    public void onError2(RequestTag tag, Throwable throwable) {
        fragment.channels = null;
    }
}
