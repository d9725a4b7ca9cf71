/*
 * Keeps a process-wide schedule cache keyed by id^date, a set of keys marked stale, and a list of
 * listeners. queryEpg serves a cached day of programs and marks ended ones as blocked. When the
 * key is stale it also starts a background ScheduleRequest that reports to the default listener.
 * On a miss it reports loading and fetches through ScheduleCallback using the caller's listener.
 * Index lookups treat each Program's getIndex and getEpisode as a start and end range checked
 * against server time.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request3.ScheduleRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayUrlCache {
	
	/**
	 * 节目单缓存
	 * 
	 * <pre>
	 * key:id^date
	 * 
	 * value:List(Program, ...)
	 * </pre>
	 */
	static Map<String, List<Program>> cacheByKey = Collections.synchronizedMap(new HashMap<String, List<Program>>());

	/**
	 * 需要刷新的缓存键
	 */
	static Set<String> cacheKeys = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Unlike the two caches this list is not synchronized, and notifyListeners walks its iterator
	 * directly. Listeners must not add or remove listeners from inside onListLoaded, because the
	 * ArrayList iterator fails fast.
	 */
	private static List<ListCallback> listeners = new ArrayList<ListCallback>();

	public static void addListener(ListCallback l) {
		listeners.add(l);
	}

	public static void removeListener(ListCallback l) {
		listeners.remove(l);
	}

	private static void evictCacheByPrefix(String prefix) {
		if (StringUtils.isEmpty(prefix)) {
			return;
		}
		// Scans a copy of the keys so entries can be removed from the synchronized map during the
		// loop. Matching uses contains, so prefix "12" also removes a key such as "112^d".
		Set<String> keys = new HashSet<String>(cacheByKey.keySet());
		Iterator<String> i = keys.iterator();
		String next;
		while (i.hasNext()) {
			next = i.next();
			if (next.contains(prefix)) {
				cacheByKey.remove(next);
			}
		}
		keys = new HashSet<String>(cacheKeys);
		i = keys.iterator();
		while (i.hasNext()) {
			next = i.next();
			if (next.contains(prefix)) {
				cacheKeys.remove(next);
			}
		}
	}

	// 通知列表信息
	public static void notifyListeners(List<?> arg, String entityId) {
		Iterator<ListCallback> i = listeners.iterator();
		ListCallback next;
		while (i.hasNext()) {
			next = i.next();
			next.onListLoaded(arg, entityId);
		}
	}

	/**
	 * 找到当前的节目索引
	 * 
	 * @param arg 列表数据
	 * @return
	 */
	public static final int findCurrentIndex(List<?> arg) {
		return findIndexAt(arg, ServerClock.getServerTimeInt());
	}

	/**
	 * 找出节目对应的播放索引
	 * 
	 * @param arg 列表数据
	 * @param ts 播放时间戳
	 * @return {@code 0..n}，未找到为 -1
	 */
	@SuppressWarnings("unchecked")
	public static final int findIndexAt(List<?> arg, int ts) {
		if (arg == null || arg.isEmpty()) {
			return -1;
		}
		List<Program> list = (List<Program>) arg;
		Program next;
		for (int i = 0, len = list.size(); i < len; i++) {
			next = list.get(i);
			// The range is half-open. A program with index 100 and episode 200 matches ts 100
			// through 199, and ts 200 falls to the next program.
			if (ts >= next.getIndex() && ts < next.getEpisode()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 清除所有缓存
	 */
	public static void clearAll() {
		cacheByKey.clear();
		cacheKeys.clear();
	}

	/**
	 * 清除当前所有包含id的缓存(包含父节点)
	 * 
	 * @param arg
	 */
	public static void clearCacheFor(MediaItem arg) {
		if (arg != null) {
			Folder parentItem = arg.getParent();
			if (parentItem != null) {
				evictCacheByPrefix(parentItem.getId());
			}
			evictCacheByPrefix(arg.getId());
		}
	}

	/**
	 * 将所有缓存标记为需要刷新
	 */
	public static void clearCacheKeys() {
		// Marks every cached key as stale without dropping any data. queryEpg keeps serving these
		// lists and refetches them in the background.
		cacheKeys.clear();
		cacheKeys.addAll(cacheByKey.keySet());
	}

	/**
	 * 标记当前已经播放过的
	 * 
	 * @param list 数据列表
	 * @return
	 */
	static List<Program> markEndedPrograms(List<Program> list) {
		int ts = ServerClock.getServerTimeInt();
		Program next;
		for (int i = 0, len = list.size(); i < len; i++) {
			next = list.get(i);
			// A program whose end value is at or before server time is marked blocked. The Program
			// objects are changed in place, so the cached list shows the flag too.
			if (next.getEpisode() <= ts) {
				next.setBlocked(true);
			}
		}
		return list;
	}

	/**
	 * 构造分时缓存标识
	 * 
	 * @param id 频道或点播id
	 * @param date 日期
	 * @return id^date
	 */
	public static String buildCacheKey(String id, String date) {
		// An empty id gives an empty key whatever the date. ("A", "") gives "A", and ("A", "d")
		// gives "A^d".
		if (StringUtils.isEmpty(id)) {
			id = "";
		} else {
			if (!StringUtils.isEmpty(date)) {
				id = id + "^" + date;
			}
		}
		return id;
	}

	/**
	 * 查询具体一天的节目单汇总
	 * 
	 * @param arg 媒体资源
	 * @param date 具体时间戳
	 * @param callback 加载回调
	 */
	public static void queryEpg(MediaItem arg, Date date, LoadListener callback) {
		if (callback == null) {
			callback = LoadListener.DEFAULT;
		}
		callback.onStart();
		// Invalid input still gets onStart, then onError, then onFinish.
		if (arg == null || StringUtils.isEmpty(arg.getId()) || date == null) {
			callback.onError(new IllegalAccessError());
			callback.onFinish();
		} else {
			String formateDate = DateFormats.compactDate().format(date);
			String key = buildCacheKey(arg.getId(), formateDate);
			List<Program> list = cacheByKey.get(key);
			if (list != null && !list.isEmpty()) {
				// A stale key gets a background refresh through the default listener, while the
				// caller gets the cached list at once.
				if (cacheKeys.contains(key)) {
					new ScheduleRequest(arg, arg.getId(), formateDate).execute(new ScheduleCallback(LoadListener.DEFAULT));
				}
				callback.onSuccess(markEndedPrograms(list));
				callback.onFinish();
			} else {
				// On a miss onFinish is not called here; the caller's listener is passed to
				// ScheduleCallback instead.
				callback.onLoading();
				new ScheduleRequest(arg, arg.getId(), formateDate).execute(new ScheduleCallback(callback));
			}
		}
	}

	/**
	 * 加载播放URL
	 * 
	 * @param arg 媒体资源
	 * @param callback 回调
	 */
	public static void loadUrlWithCallback(Program arg, LoadListener callback) {
		new NextProgramFinder(arg, callback).load();
	}

	/**
	 * 加载播放url
	 * 
	 * @param arg 媒体资源
	 * @param callback 回调
	 * @param items 设置来源列表
	 */
	public static void loadWithList(Program arg, LoadListener callback, List<Program> items) {
		ScheduleFinder f = new ScheduleFinder();
		f.findNext(arg, callback, items);
	}

	public static void loadPlayUrl(Program arg, LoadListener callback) {
		// Same as loadWithList with no source list.
		loadWithList(arg, callback, null);
	}
}
