/*
 * Requests the "Schedule" endpoint for one content id and an optional yyyyMMdd date, parses the
 * returned channel and its schedule entries into Program objects, and passes the result to the
 * listener. onJsonResult drops entries that lie wholly outside the requested day and links the
 * neighbouring end timestamps of inner entries. For live channels it also fills the uncovered
 * start and end of the day with 30-minute live slots, then sorts the list. On failure,
 * getTimeSlots builds a day of 48 half-hour slots and stores it in a static map shared by all
 * instances before the listener is sent an error.
 */
package cn.drarito.api.request3;

import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.types.PlayType;
import cn.drarito.player.types.VideoCategory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRequest extends StatsRequest {

	/**
	 * Shared by all instances and filled only by getTimeSlots, keyed by
	 * PlayUrlCache.buildCacheKey(id, date); it holds one generated slot list per key.
	 */
	private static Map cache;
	private String id = null;
	private CatalogNode source = null;
	private String date = null;
	private Folder channel = null;
	/**
	 * Cleared only when a response carries a non-empty ScheduleList, so it is otherwise appended
	 * to.
	 */
	private List schedules = new ArrayList();

	static {

		if (null == cache) {

			cache = Collections.synchronizedMap(new HashMap());
		}
	}

	/**
	 * An empty id throws NullPointerException. parent must be non-null because getEffectiveOwner
	 * is called on it. channel is set here only for a Folder parent and is replaced by the parsed
	 * channel on success.
	 */
	public ScheduleRequest(MediaItem parent, String id, String date) {

		if (StringUtils.isEmpty(id)) {

			throw new NullPointerException();
		}

		if (parent instanceof Folder) {

			channel = (Folder) parent;
		}

		this.id = id;
		this.source = parent.getEffectiveOwner();
		this.date = date;
	}

	/**
	 * Truncates epoch milliseconds to whole seconds, the unit that index and episode hold.
	 */
	private int toSeconds(Date date) {

		return (int) (date.getTime() / 1000);
	}

	/**
	 * Builds an untitled live slot whose index and episode hold its start and end epoch seconds,
	 * like server entries, and appends it to schedules.
	 */
	private void addSchedule(Date startTime, Date endTime) {

		Program program = new Program();
		program.setParent(channel);
		program.setName("");
		program.setSchedule(PlayType.LIVE);
		program.setStartTime(startTime);
		program.setIndex(toSeconds(startTime));
		program.setEndTime(endTime);
		program.setEpisode(toSeconds(endTime));
		program.setAvailable(true);
		program.setLive(true);
		program.setReplay(false);
		program.setBlocked(false);
		schedules.add(program);
	}

	/**
	 * Builds the same slot as addSchedule but returns it without touching schedules.
	 */
	private Program buildSchedule(Date startTime, Date endTime) {

		Program program = new Program();
		program.setParent(channel);
		program.setName("");
		program.setSchedule(PlayType.LIVE);
		program.setStartTime(startTime);
		program.setIndex(toSeconds(startTime));
		program.setEndTime(endTime);
		program.setEpisode(toSeconds(endTime));
		program.setAvailable(true);
		program.setLive(true);
		program.setReplay(false);
		program.setBlocked(false);
		return program;
	}

	@Override
	public void execute(RequestListener listener) {

		super.execute(listener);
	}

	@Override
	@Deprecated
	public void onFailure(Throwable e) {

		super.onFailure(e);
		// Builds and caches the fallback slots for this id and date before the listener hears of
		// the failure.
		getTimeSlots();
		getListener().onError2(this, new Throwable("request schedule fail"));
	}

	@Override
	public void onFailure(Throwable e, String r) {

		super.onFailure(e, r);
		getTimeSlots();
		getListener().onError2(this, new Throwable("request schedule fail"));
	}

	@Override
	public void onJsonResult(JSONObject data) {

		// Any nonzero ResultCode ends parsing with error 651 and the retry count.
		int resultCode = data.optInt("ResultCode");

		if (0 != resultCode) {

			PlayerException exception;
			exception = PlayerException.create(651, getMaxRetries(), resultCode);
			getListener().onError2(this, exception);
			return;
		}

		Calendar cal = Calendar.getInstance();
		// The response's channel replaces the one from the constructor, and a null channel aborts
		// with an error.
		channel = ContentDetailRequest.parseChannel(data.optJSONObject("Channel"));

		if (null == channel) {

			getListener().onError2(this, new RuntimeException("vedio info is error"));
			return;
		}

		channel.setChannel(source);

		JSONArray pArray = data.optJSONArray("ScheduleList");

		if (null != pArray && pArray.length() > 0) {

			schedules.clear();

			for (int i = 0; i < pArray.length(); i++) {

				JSONObject pData = pArray.optJSONObject(i);
				Program program = new Program();
				program.setId(StringUtils.nullIfLiteral(pData.optString("ScheduleID")));
				program.setType(VideoCategory.SCHEDULE);
				program.setName(StringUtils.nullIfLiteral(pData.optString("Name")));
				program.setTitle(program.getName());
				// index and episode hold the start and end timestamps, and their difference sets
				// the end time below.
				program.setIndex(pData.optInt("StartTimestamp"));
				program.setEpisode(pData.optInt("EndTimestamp"));
				program.setLive(pData.optInt("DispFlag") == 1);
				program.setReplay(pData.optInt("Status") == 1);
				program.setSubtitle(StringUtils.nullIfLiteral(pData.optString("WatermarkURI")));
				program.setDuration(pData.optInt("WatermarkPos"));

				switch (pData.optInt("ScheduleType")) {

				case 1:
					program.setSchedule(PlayType.VOD);
					break;

				case 2:
					program.setSchedule(PlayType.LIVE);
					break;

				case 3:
					program.setSchedule(PlayType.PLAY_BACK);
					break;

				case 4:
					program.setSchedule(PlayType.AD);
					break;

				default:
					program.setSchedule(PlayType.NULL);
					break;
				}

				try {

					// StartDate and StartTime are joined and parsed with compactDateTime. The end
					// time is the start plus (episode - index) seconds: index 1000 and episode
					// 2800 give an end 30 minutes after the start. An entry that fails to parse is
					// skipped.
					String time = pData.optString("StartDate") + pData.optString("StartTime");
					program.setStartTime(DateFormats.compactDateTime().parse(time));
					cal.setTime(program.getStartTime());
					cal.add(Calendar.SECOND, program.getEpisode() - program.getIndex());
					program.setEndTime(cal.getTime());
				} catch (ParseException e) {

					continue;
				}

				JSONArray sArray = pData.optJSONArray("SubTitleDetail");
				program.setRelated(LanguageTrack.parseList(sArray));
				program.setParent(channel);
				schedules.add(program);
			}
		}

		Calendar day = Calendar.getInstance();

		// Defaults to today. The first four characters give the year, the next two the month
		// (minus one, since Calendar months start at zero) and the next two the day.
		if (!StringUtils.isEmpty(date) && date.length() >= 8) {

			day.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));
		}

		cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		Date endOfToday = cal.getTime();
		cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Date startOfToday = cal.getTime();

		// drop schedules outside the requested day and chain the inner ones end-to-start
		if (null != schedules && !schedules.isEmpty()) {

			// An entry is removed only when it lies wholly before midnight or wholly after
			// 23:59:59, and the i-- keeps the shifted next entry from being skipped. Entries that
			// straddle a boundary are kept. Each inner entry with neighbours on both sides becomes
			// the previous entry's episode and takes the next entry's index as its own episode,
			// which changes only the seconds and not the end Date.
			for (int i = 0; i < schedules.size(); i++) {

				Program s = (Program) schedules.get(i);

				if (s.getStartTime().before(startOfToday)) {

					if (s.getEndTime().before(startOfToday)) {

						schedules.remove(i);
						i--;
					}
				}
				else if (s.getEndTime().after(endOfToday)) {

					if (s.getStartTime().after(endOfToday)) {

						schedules.remove(i);
						i--;
					}
				}
				else if (i > 0 && i < schedules.size() - 1) {

					Program prev = (Program) schedules.get(i - 1);
					Program next = (Program) schedules.get(i + 1);
					prev.setEpisode(s.getIndex());
					s.setEpisode(next.getIndex());
				}
			}
		}

		// fill the uncovered parts of the day with 30-minute live slots
		if (VideoCategory.LIVE == channel.getType()) {

			// With no schedules, both start and end stay at midnight, so only the tail loop runs.
			// It fills the whole day with 47 full slots plus a final 23:30–23:59:59 slot.
			Date start = startOfToday;
			Date end = startOfToday;

			if (null != schedules && !schedules.isEmpty()) {

				start = ((Program) schedules.get(0)).getStartTime();
				end = ((Program) schedules.get(schedules.size() - 1)).getEndTime();
			}

			// Steps forward from midnight in 30-minute slots and clamps the last one to the first
			// start, which lets the equality test end the loop. A first start at 01:10 gives
			// 00:00–00:30, 00:30–01:00 and 01:00–01:10.
			if (start.after(startOfToday)) {

				while (startOfToday.getTime() != start.getTime()) {

					cal.setTime(startOfToday);
					cal.add(Calendar.MINUTE, 30);
					Date t = cal.getTime();

					if (t.after(start)) {

						t = start;
					}

					addSchedule(startOfToday, t);
					startOfToday = t;
				}
			}

			// Fills the tail in the same way, clamping the last slot to 23:59:59.
			if (end.before(endOfToday)) {

				while (end.getTime() != endOfToday.getTime()) {

					cal.setTime(end);
					cal.add(Calendar.MINUTE, 30);
					Date t = cal.getTime();

					if (t.after(endOfToday)) {

						t = endOfToday;
					}

					addSchedule(end, t);
					end = t;
				}
			}

			// Sorting is needed because the filler slots were appended after the server entries.
			Collections.sort(schedules, new ScheduleComparator(this));
		}

		// ServerTime is in seconds. The offset is replaced only when online and when either the
		// current offset exceeds ten years of seconds (315,360,000) or the server is more than 300
		// seconds ahead of the device clock.
		int serverTime = data.optInt("ServerTime", -1);

		if (serverTime > 0 && OfflineCache.getMode() == CacheMode.ONLINE) {

			if (Math.abs(ServerClock.getOffset()) > 3600 * 24 * 365 * 10 || serverTime > System.currentTimeMillis() / 1000 + 300) {

				ServerClock.setOffset(serverTime);
			}
		}

		getListener().onSuccess(this);
	}

	@Override
	public Map getParams() {

		Map map = super.getParams();
		// id is always sent, and date is sent only when non-empty.
		map.put("id", id);

		if (!StringUtils.isEmpty(date)) {

			map.put("date", date);
		}

		return map;
	}

	@Override
	public String getEndpoint() {

		return "Schedule";
	}

	public Folder getChannel() {

		return channel;
	}

	public List getSchedules() {

		return schedules;
	}

	public String getDate() {

		return date;
	}

	public String getId() {

		return id;
	}

	/**
	 * Returns the cached list for this id and date. It builds 48 half-hour slots from midnight,
	 * covering 24 hours, only for an 8-character date. For any other date with no cached entry it
	 * returns null. The returned list is the cached one, so changes to it persist across calls.
	 */
	public List getTimeSlots() {

		String key = PlayUrlCache.buildCacheKey(id, date);

		if (!cache.containsKey(key)) {

			if (!StringUtils.isEmpty(date) && date.length() == 8) {

				Calendar c = Calendar.getInstance();
				c.set(Integer.valueOf(date.substring(0, 4)), Integer.valueOf(date.substring(4, 6)) - 1, Integer.valueOf(date.substring(6, 8)), 0, 0, 0);

				List list = new ArrayList();

				for (int i = 0; i < 48; i++) {

					Date startTime = c.getTime();

					c.add(Calendar.MINUTE, 30);
					Date endTime = c.getTime();
					Program program = buildSchedule(startTime, endTime);
					list.add(program);
				}

				cache.put(key, list);
			}
		}

		return (List) cache.get(key);
	}
}
