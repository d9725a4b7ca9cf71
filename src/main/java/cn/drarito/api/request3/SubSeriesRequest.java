/*
 * Loads every episode of a series from the SubSeriesDetail endpoint into a list of LINK_VOD_CHILD
 * Folders. getParams sends the series id with limit and skip both set to 0. onJsonResult checks
 * ResultCode, converts each array entry and then notifies the listener, after which getEpisodes
 * returns the collected list.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 剧集结果请求
 */
public class SubSeriesRequest extends StatsRequest {

	private String seriesId = null;
	/**
	 * Filled by onJsonResult and never cleared, so parsing a second reply appends its episodes
	 * after the first reply's.
	 */
	private List episodes = new ArrayList();

	public SubSeriesRequest(String seriesId) {

		if (StringUtils.isEmpty(seriesId)){
			throw new NullPointerException();
		}
		this.seriesId = seriesId;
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

		JSONArray jsonArr = data.optJSONArray("SubSeriesDetails");
		// Without a SubSeriesDetails array the list stays empty, yet success is still reported.
		if (null != jsonArr) {

			for (int i = 0; i < jsonArr.length(); i++) {

				JSONObject vod = jsonArr.optJSONObject(i);
				Folder episode = new Folder();
				episode.setId(StringUtils.nullIfLiteral(vod.optString("ContentID")));
				episode.setType(VideoCategory.LINK_VOD_CHILD);
				episode.setName(StringUtils.nullIfLiteral(vod.optString("Name")));
				// VolID becomes the episode number; an absent value reads as 0.
				episode.setEpisode(vod.optInt("VolID"));
				episode.setScore(vod.optInt("Length"));
				episode.setFree(vod.optInt("IsParentalControl") == 1);
				// Subtitle tracks are read from the SubTitleDetails key, which is spelled
				// differently from the key parseVod reads.
				episode.setTags(LanguageTrack.parseList(vod.optJSONArray("SubTitleDetails")));
				episodes.add(episode);
			}
		}

		getListener().onSuccess(this);
	}

	@Override
	public Map getParams() {

		Map map = super.getParams();
		map.put("id", seriesId);
		map.put("limit", "0");
		map.put("skip", "0");
		return map;
	}

	@Override
	public String getEndpoint() {

		return "SubSeriesDetail";
	}

	public String getId() {

		return seriesId;
	}

	public List getEpisodes() {

		return episodes;
	}

}
