/*
 * Requests the subtitle tracks of one content id from the Subtitle endpoint and parses them with
 * LanguageTrack.parseList.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.api.request.StatsRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字幕列表请求
 */
public class SubtitleRequest extends StatsRequest {

	private String id = null;
	/**
	 * Stays null until a reply is parsed, and is set back to null after a reply without a usable
	 * SubtitleList.
	 */
	private List subtitles = null;

	public SubtitleRequest(String id) {
		this.id = id;
		// An empty id is rejected with NullPointerException, after it has already been stored.
		if (StringUtils.isEmpty(id)){
			throw new NullPointerException();
		}
	}

	@Override
	public void onJsonResult(JSONObject data) {
		int resultCode = data.optInt("ResultCode");

		if (0 != resultCode) {
			PlayerException exception;
			exception = PlayerException.create(651, getMaxRetries(), resultCode);
			getListener().onError2(this, exception);
			return;
		}

		try {
			// getJSONArray throws when SubtitleList is missing or is not an array. The catch turns
			// that, or any parse failure, into a null list while success is still reported.
			JSONArray jsonArr = data.getJSONArray("SubtitleList");
			subtitles = LanguageTrack.parseList(jsonArr);
		} catch (Exception e) {
			subtitles = null;
		}
		getListener().onSuccess(this);
	}

	@Override
	public Map getParams() {
		Map map = super.getParams();
		map.put("id", id);
		return map;
	}

	@Override
	public String getEndpoint() {
		return "Subtitle";
	}

	public List getSubtitles() {
		return subtitles;
	}

}
