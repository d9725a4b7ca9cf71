/*
 * Sends a keyword search of a given kind, with paging limit and skip, to the "Search" endpoint. It
 * turns each VideoList entry into a Folder whose type comes from VideoType, then reports success
 * or error through the listener. getResults holds the parsed list, or null if the list was empty
 * or missing.
 */
package cn.drarito.api.request3;

import android.text.TextUtils;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索返回结果
 */
public class SearchRequest extends StatsRequest
{
	private String keyword;
	private List results = null;
	private int limit = 0;
	private int skip = 0;
	private int kind = 1;

	/**
	 * An empty keyword leaves keyword null, and it is still put into the params as "k". limit and
	 * skip stay 0 unless the four-argument constructor sets them.
	 */
	public SearchRequest(String keyword, int kt) {
		if (!TextUtils.isEmpty(keyword)) {
			this.keyword = keyword;
		}
		this.kind = kt;
	}

	public SearchRequest(String keyword, int limit, int skip, int kt) {
		this(keyword, kt);
		this.limit = limit;
		this.skip = skip;
	}

	@Override
	public void onJsonResult(JSONObject data) {
		// Any nonzero ResultCode reports error 651 and stops parsing.
		int resultCode = data.optInt("ResultCode");

		if (0 != resultCode) {
			PlayerException exception;
			exception = PlayerException.create(651, getMaxRetries(), resultCode);
			getListener().onError2(this, exception);
			return;
		}

		try {
			// getJSONArray throws when VideoList is missing, which reaches onError2. An empty
			// array reports success with results still null.
			JSONArray jsonArr = data.getJSONArray("VideoList");
			if (jsonArr != null) {
				int len = jsonArr.length();
				if (len <= 0) {
					getListener().onSuccess(this);
					return;
				}

				results = new ArrayList();
				for (int i = 0; i < len; i++) {
					JSONObject vod = jsonArr.optJSONObject(i);
					Folder search = new Folder();
					search.setId(StringUtils.nullIfLiteral(vod.optString("ContentID")));
					search.setName(StringUtils.nullIfLiteral(vod.optString("Name")));
					search.setPosition(vod.optInt("Rating"));
					search.setSourceUrl(StringUtils.nullIfLiteral(vod.optString("ImageURI")));
					search.setImageUrl(StringUtils.nullIfLiteral(vod.optString("Desc")));
					search.setScore(vod.optInt("Length"));
					search.setFree(vod.optInt("IsParentalControl") == 1);

					// Only 0, 1 and 2 are accepted. Any other value aborts the whole parse through
					// the catch below, and results keeps the entries added before it.
					switch (vod.optInt("VideoType")) {
					case 0:
						search.setType(VideoCategory.VOD);
						break;
					case 1:
						search.setType(VideoCategory.LINK_VOD);
						break;
					case 2:
						search.setType(VideoCategory.LINK_VOD_CHILD);
						break;
					default:
						throw new JSONException("IllegalAccess VideoType!!!");
					}

					results.add(search);
				}
			}
		} catch (JSONException e) {
			getListener().onError2(this, e);
			return;
		}

		getListener().onSuccess(this);
	}

	@Override
	public Map getParams() {
		// Every value is sent as a string, and the defaults are sent when not set: kind 1, limit 0
		// and skip 0.
		Map map = super.getParams();
		map.put("kt", String.valueOf(kind));
		map.put("limit", String.valueOf(limit));
		map.put("skip", String.valueOf(skip));
		map.put("k", keyword);
		return map;
	}

	@Override
	public String getEndpoint() {
		return "Search";
	}

	public List getResults() {
		return results;
	}

}
