package cn.drarito.mobile.tv.util;

import android.content.Context;
import android.util.Log;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.cache.ProgramListCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.LanguageTrack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕管理: 加载点播的字幕列表(api/Subtitle), 下载并解析选中的 srt 字幕, 按播放位置给出字幕文字
 */
public class SubtitleManager extends LoadCallbackBase {

    private LoadListener callback;
    /**
     * 当前字幕: 每条为 {开始毫秒, 结束毫秒}, 文字在 texts 的同一位置
     */
    private volatile List<int[]> times = new ArrayList<int[]>();
    private volatile List<String> texts = new ArrayList<String>();

    public SubtitleManager(Context context, Folder video, LoadListener callback) {
        this.callback = callback;
        ProgramListCache.loadProgramList(video.getId(), this);
    }

    @Override
    public void onSuccess(Object obj) {
        // 只有存在字幕时才通知
        List list = (List) obj;
        if (list != null && !list.isEmpty()) {
            callback.onSuccess(list);
        }
    }

    /**
     * 选择字幕, 在后台下载解析
     */
    public void setSubtitle(final LanguageTrack track) {
        times = new ArrayList<int[]>();
        texts = new ArrayList<String>();
        if (track == null || track.getUri() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<int[]> newTimes = new ArrayList<int[]>();
                List<String> newTexts = new ArrayList<String>();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(track.getUri()).openStream(), "UTF-8"));
                    String line;
                    int[] time = null;
                    StringBuilder text = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        line = line.replace("\uFEFF", "").trim();
                        if (line.contains("-->")) {
                            String[] parts = line.split("-->");
                            time = new int[]{toMillis(parts[0]), toMillis(parts[1])};
                            text.setLength(0);
                        } else if (line.length() == 0) {
                            if (time != null) {
                                newTimes.add(time);
                                newTexts.add(text.toString());
                            }
                            time = null;
                        } else if (time != null) {
                            text.append(text.length() > 0 ? "\n" : "").append(line);
                        }
                    }
                    if (time != null) {
                        newTimes.add(time);
                        newTexts.add(text.toString());
                    }
                    reader.close();
                } catch (Exception e) {
                    Log.e(SubtitleManager.class.getSimpleName(), "load subtitle failed: " + track.getUri(), e);
                }
                texts = newTexts;
                times = newTimes;
            }
        }).start();
    }

    /**
     * 获取播放位置(秒)对应的字幕文字
     */
    public String getText(int seconds) {
        List<int[]> t = times;
        List<String> s = texts;
        long millis = seconds * 1000L;
        for (int i = 0; i < t.size() && i < s.size(); i++) {
            if (millis >= t.get(i)[0] && millis < t.get(i)[1]) {
                return s.get(i);
            }
        }
        return "";
    }

    /**
     * srt 时间 "00:01:02,500" 换算为毫秒
     */
    private static int toMillis(String time) {
        String[] hms = time.trim().replace('.', ',').split("[:,]");
        return ((Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1])) * 60 + Integer.parseInt(hms[2])) * 1000
                + (hms.length > 3 ? Integer.parseInt(hms[3]) : 0);
    }
}
