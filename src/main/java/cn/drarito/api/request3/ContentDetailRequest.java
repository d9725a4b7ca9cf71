/*
 * Fetches details for one content id from the ContentDetail endpoint and turns the reply into a
 * single Folder. getParams adds the id to the base parameters. onJsonResult checks ResultCode,
 * then picks one of the three static parsers according to which detail object the reply contains,
 * attaches the parent node, and notifies the listener. Callers read the outcome through getContent
 * after onSuccess, and it can be null.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.types.StreamType;
import cn.drarito.player.types.VideoCategory;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体详细请求
 */
public class ContentDetailRequest extends StatsRequest
{
	/**
	 * Identifier sent as the id parameter; the constructor rejects it when empty.
	 */
	private String id = null;
	/**
	 * Result of the last parse; it stays null when the reply holds none of the three detail
	 * objects.
	 */
	private Folder content = null;
	/**
	 * Parent catalog node, handed to the parsed Folder through setChannel.
	 */
	private CatalogNode listener2 = null;

	public ContentDetailRequest(CatalogNode parent, String id) {
		this.id = id;
		// The id is stored before this check, but an empty id still aborts construction with
		// NullPointerException.
		if (StringUtils.isEmpty(id)) {
			throw new NullPointerException();
		}
		this.listener2 = parent;
	}

	/**
	 * Maps a VideoDetail object onto a VOD Folder, or returns null for a null object. Integer
	 * fields missing from the JSON become 0 through optInt, so each boolean flag is true only when
	 * its field is exactly 1.
	 */
	protected static Folder parseVod(JSONObject vod) {
		Folder newFolder = null;
		if (null != vod) {
			newFolder = new Folder();
			newFolder.setType(VideoCategory.VOD);
			newFolder.setId(StringUtils.nullIfLiteral(vod.optString("ContentID")));
			newFolder.setName(StringUtils.nullIfLiteral(vod.optString("Name")));
			newFolder.setPosition(vod.optInt("Rating"));
			newFolder.setScore(vod.optInt("Length"));
			newFolder.setThumbnail(StringUtils.nullIfLiteral(vod.optString("ReleaseDate")));
			newFolder.setLanguage(StringUtils.nullIfLiteral(vod.optString("Language")));
			newFolder.setActor(StringUtils.nullIfLiteral(vod.optString("Actor")));
			newFolder.setDirector(StringUtils.nullIfLiteral(vod.optString("Director")));
			newFolder.setSourceUrl(StringUtils.nullIfLiteral(vod.optString("ImageURI")));
			newFolder.setImageUrl(StringUtils.nullIfLiteral(vod.optString("Desc")));
			newFolder.setDescription(StringUtils.nullIfLiteral(vod.optString("Desc")));
			newFolder.setFree(vod.optInt("IsParentalControl") == 1);
			newFolder.setVip(vod.optInt("HasTrailer") == 1);
			newFolder.setIndex(vod.optInt("TrailerLength"));
			newFolder.setRecommended(vod.optInt("IsFree") == 1);
			newFolder.setLeaf(vod.optInt("IsEncryption") == 1);
			// A missing SubtitleDetail array reaches parseList as null.
			JSONArray tracks = vod.optJSONArray("SubtitleDetail");
			newFolder.setTags(LanguageTrack.parseList(tracks));
		}
		return newFolder;
	}

	/**
	 * Follows the same field mapping as parseVod, but types the Folder LINK_VOD, adds the series
	 * counts and reads no subtitle list.
	 */
	protected static Folder parseSeries(JSONObject vod) {
		Folder newFolder = null;
		if (null != vod) {
			newFolder = new Folder();
			newFolder.setType(VideoCategory.LINK_VOD);
			newFolder.setId(StringUtils.nullIfLiteral(vod.optString("ContentID")));
			newFolder.setName(StringUtils.nullIfLiteral(vod.optString("Name")));
			newFolder.setDuration(vod.optInt("TitlesTime"));
			newFolder.setCount(vod.optInt("TrailerTime"));
			newFolder.setRank(vod.optInt("SeriesCount"));
			newFolder.setPosition(vod.optInt("Rating"));
			newFolder.setThumbnail(StringUtils.nullIfLiteral(vod.optString("ReleaseDate")));
			newFolder.setLanguage(StringUtils.nullIfLiteral(vod.optString("Language")));
			newFolder.setActor(StringUtils.nullIfLiteral(vod.optString("Actor")));
			newFolder.setDirector(StringUtils.nullIfLiteral(vod.optString("Director")));
			newFolder.setSourceUrl(StringUtils.nullIfLiteral(vod.optString("ImageURI")));
			newFolder.setImageUrl(StringUtils.nullIfLiteral(vod.optString("Desc")));
			newFolder.setDescription(StringUtils.nullIfLiteral(vod.optString("Desc")));
			newFolder.setVip(vod.optInt("HasTrailer") == 1);
			newFolder.setFree(vod.optInt("IsParentalControl") == 1);
			newFolder.setLeaf(vod.optInt("IsEncryption") == 1);
		}
		return newFolder;
	}

	protected static Folder parseChannel(JSONObject vod) {
		Folder newFolder = null;
		if (null != vod) {
			newFolder = new Folder();
			// An absent ChannelType defaults to 2, and any value other than 1, 2 or 3 also falls
			// back to LIVE, so every channel gets a type.
			switch (vod.optInt("ChannelType", 2)) {
				case 1:
					newFolder.setType(VideoCategory.VIRTUAL_LIVE);
					break;
				case 2:
					newFolder.setType(VideoCategory.LIVE);
					break;
				case 3:
					newFolder.setType(VideoCategory.COD);
					break;
				default:
					newFolder.setType(VideoCategory.LIVE);
					break;
			}
			newFolder.setId(StringUtils.nullIfLiteral(vod.optString("ContentID")));
			newFolder.setKey(StringUtils.nullIfLiteral(vod.optString("CatalogID")));
			newFolder.setName(StringUtils.nullIfLiteral(vod.optString("Name")));
			newFolder.setTitle(StringUtils.nullIfLiteral(vod.optString("ChannelNumber")));
			newFolder.setImageUrl(StringUtils.nullIfLiteral(vod.optString("Desc")));
			newFolder.setGenre(StringUtils.nullIfLiteral(vod.optString("WatermarkURI")));
			// A WatermarkPos of 0 is replaced by 3. Because optInt also returns 0 when the field
			// is absent, a missing field gives 3 too.
			newFolder.setYear(vod.optInt("WatermarkPos") == 0 ? 0x3 : vod.optInt("WatermarkPos"));
			newFolder.setSourceUrl(StringUtils.nullIfLiteral(vod.optString("LogoURI")));
			newFolder.setRating(StringUtils.nullIfLiteral(vod.optString("AdURI")));
			newFolder.setRegion(StringUtils.nullIfLiteral(vod.optString("SwitchURI")));
			newFolder.setFree(vod.optInt("IsParentalControl") == 1);
			newFolder.setHidden(vod.optInt("IsFingerprint") == 1);
			newFolder.setLeaf(vod.optInt("IsEncryption") == 1);
			newFolder.setStreamType(StreamType.fromValue(vod.optInt("LiveChannelType")));
		}
		return newFolder;
	}

	@Override
	public void onJsonResult(JSONObject data) {
		// An absent ResultCode reads as 0 and is treated as success.
		int resultCode = data.optInt("ResultCode");
		if (0 != resultCode) {
			PlayerException exception;
			// Reports failure with code 651, the retry count and the server's result code; content
			// keeps whatever value it had before.
			exception = PlayerException.create(651, getMaxRetries(), resultCode);
			getListener().onError2(this, exception);
			return;
		}

		JSONObject vod = data.optJSONObject("VideoDetail");
		JSONObject series = data.optJSONObject("SeriesDetail");
		JSONObject channel = data.optJSONObject("ChannelDetail");
		// Only one detail is parsed: ChannelDetail takes precedence over SeriesDetail, which takes
		// precedence over VideoDetail.
		if (null != channel) {
			content = parseChannel(channel);
		} else if (null != series) {
			content = parseSeries(series);
		} else if (null != vod) {
			content = parseVod(vod);
		}
		if (null != content) {
			content.setChannel(listener2);
		}

		// Success is reported even when none of the detail objects was present.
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
		return "ContentDetail";
	}

	public Folder getContent() {
		return content;
	}
}
