/*
 * Downloads an SRT file on a background thread, parses it into cue time ranges and texts, and
 * returns the cue for a playback position. load returns at once, so getTextAt can run while parse
 * is still adding cues. Both methods lock on the loader, which guards the two parallel lists.
 */
package cn.drarito.subtitle;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕加载器: 在后台下载SRT字幕文件并解析, 按播放位置取字幕文本
 */
public class SubtitleLoader {

    /**
     * Groups 1–4 hold the start hours, minutes, seconds and fraction; groups 5–8 hold the end.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final List<int[]> times = new ArrayList<int[]>();
    private final List<String> texts = new ArrayList<String>();

    /**
     * 加载字幕
     * @param uri 字幕地址
     */
    public static SubtitleLoader load(Context context, final String uri) {
        final SubtitleLoader loader = new SubtitleLoader();
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    loader.parse(reader);
                    reader.close();
                } catch (Exception e) {
                    Log.e("itvapp", "subtitle load failed: " + uri, e);
                }
            }
        }.start();
        return loader;
    }

    void parse(BufferedReader reader) throws java.io.IOException {
        String line;
        int[] time = null;
        StringBuilder text = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            Matcher m = TIME.matcher(line);
            if (m.find()) {
                // A timing line starts a new cue and clears any pending text.
                time = new int[] {millis(m, 1), millis(m, 5)};
                text.setLength(0);
            } else if (line.trim().length() == 0) {
                // A blank line closes the cue. With time null, text lines before the next timing
                // line are ignored.
                add(time, text);
                time = null;
            } else if (time != null) {
                text.append(text.length() > 0 ? "\n" : "").append(line.trim());
            }
        }
        // Adds the final cue when the file has no trailing blank line; add skips a null time.
        add(time, text);
    }

    private synchronized void add(int[] time, StringBuilder text) {
        if (time != null) {
            times.add(time);
            texts.add(text.toString());
        }
    }

    private static int millis(Matcher m, int group) {
        // For 00:01:02,500 this gives ((0*60+1)*60+2)*1000+500 = 62500 ms. The fraction is added
        // as written.
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    /**
     * @param position 播放位置(毫秒)
     * @return 该位置的字幕, 没有时为空串
     */
    public synchronized CharSequence getTextAt(int position) {
        for (int i = 0; i < times.size(); i++) {
            // Cues are checked in file order with both ends inclusive, so the first of any
            // overlapping cues wins.
            if (position >= times.get(i)[0] && position <= times.get(i)[1]) {
                return texts.get(i);
            }
        }
        return "";
    }
}
