/*
 * Collects playback statistics for one session at a time and posts them as play-action reports
 * through a shared singleton. startPlay resets counters when needed, sends a start report and
 * schedules a HeartbeatTask. onBuffering and onSeek update the buffer, pause and skip counters.
 * stopPlay sends the final report, cancels scheduled tasks and clears the session. buildReport
 * turns the shared counters into the field map that each ActionRequest carries. A start report
 * from a PREVIEW source is held in pendingReport for ten seconds so that StatsReportTask can add
 * rate fields before sending it.
 */
package cn.drarito.player.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request.RequestListener;
import cn.drarito.c.c.d.player.Player;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.device.status.NetworkType;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayReporter {

	/**
	 * Item being reported; buildReport returns null while this is null, and stopPlay clears it
	 * right after the stop report.
	 */
	private MediaItem currentPlay = null;
	private MediaItem lastPlay = null;
	/**
	 * Server-clock session start; 0 means no session, which also makes buildReport return null.
	 */
	private long sessionStartMs = 0;
	private long totalPlayMs = 0;
	// 首次播放时间的缓冲时长
	private int firstBufferSec = -1;
	private long totalBufferMs;
	private int bufferCount = 0;
	private int lowRateCount;
	/**
	 * Wall-clock start of the current buffering spell, or 0 when not buffering.
	 */
	private long bufferStartMs = 0;
	private String rateText;
	private long maxBufferMs;
	private String sessionId;
	private PlaySource playSource = null;
	/**
	 * While this is non-null, sendAction drops every action.
	 */
	Map pendingReport = null;
	private long lastBufferMs;
	/**
	 * The no-argument Handler binds to the looper of the thread that first calls getInstance.
	 */
	Handler handler = new Handler();
	HeartbeatTask heartbeatTask;

	/**
	 * Longest span, in seconds, between the end of buffering and a report; it is only ever raised
	 * until stopPlay or reset clears it.
	 */
	private int maxProgressSec = 0;
	private long lastProgressMs = 0;

	private int skipCount = 0;
	private long pausedMs = 0;
	private int actionType = -1; // 0开始,1播放,2停止,3缓冲开始,4缓冲结束,5拖动,6暂停,7继续播放,其他为停止原因
	private boolean awaitingBuffer = false;
	private boolean initialBuffer = true;
	private long errorTime = 0;
	private long pendingBufferMs = -1;
	private String lastDp = null;

	private PlayReporter() {
	}

	/**
	 * Rounds any positive duration under one second up to 1 so that short spells still count, and
	 * otherwise truncates: 999 ms gives 1, 1999 ms gives 1, and 0 gives 0.
	 */
	private int toSeconds(long ms) {
		if (ms > 0 && ms < 1000)
			return 1;
		return (int) (ms / 1000);
	}

	private long baseSyncTime = 0;
	private long asyncTime = 0;
	private int syncStatus = 0; // 同步状态 0未同步，1同步
	private static volatile PlayReporter instance = null;

	/**
	 * The value is cached: once baseSyncTime is positive, the provider is not queried again. The
	 * value is expected as "base|async"; for example, "100|250" sets base 100, async 250 and
	 * status 1. A failed or empty query leaves the fields unchanged, so a base of 0 is retried on
	 * the next report.
	 */
	private long readSyncTime(Context c) {
		if (baseSyncTime > 0) {
			return baseSyncTime;
		}

		if (c != null) {
			Cursor query = null;
			try {
				Uri parse = Uri.parse("content://cn.drarito.auth.provider/ba_sync_time");
				query = c.getContentResolver().query(parse, new String[] { "ba_sync_time" }, null, null, null);

				if (query != null && query.moveToNext()) {
					String value = query.getString(0);
					if (!StringUtils.isEmpty(value) && value.contains("|")) {
						String[] values = value.split("\\|");
						baseSyncTime = StringUtils.parseLongOr(values[0], 0);
						asyncTime = StringUtils.parseLongOr(values[1], 0);
						syncStatus = 1;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (query != null) {
					query.close();
				}
			}
		}

		return baseSyncTime;
	}

	// 服务器要求时长类字段为不超过14亿的非负秒值，否则上报0
	private String formatSeconds(int sec) {
		// For example, an unmeasured firstBufferSec of -1 is sent as "0".
		if (sec > 1400000000 || sec < 0) {
			sec = 0;
		}
		return String.valueOf(sec);
	}

	/**
	 * Returns null when there is no current item or session. This method also changes shared
	 * state: it may clamp firstBufferSec and lastBufferMs, count a running initial buffer on play
	 * actions, raise maxProgressSec and lowRateCount, and load the sync times. Callers add "at"
	 * themselves.
	 */
	private Map buildReport(Context c, PlayAction a) {
		if (currentPlay == null || sessionStartMs <= 0)
			return null;
		Map data = new HashMap();
		// 播放时长
		int tDur = (int) ((ServerClock.getServerTimeMillis() - sessionStartMs) / 1000);
		data.put("d", formatSeconds(tDur));
		// 首次缓冲时长>tDur时 ，首次缓冲时长=播放时长
		if (firstBufferSec > tDur && tDur > 0) {
			// For example, a 12 s first buffer in a session only 8 s old becomes 8 s, with
			// lastBufferMs set to 8000.
			lastBufferMs = tDur * 1000;
			firstBufferSec = tDur;
		}
		if (firstBufferSec > totalPlayMs) {
			lastBufferMs = totalPlayMs;
			firstBufferSec = toSeconds(totalPlayMs);
		}
		// 未播放过，初次缓冲未结束
		if (bufferStartMs > 0 && (firstBufferSec == -1 || initialBuffer) && a == PlayAction.play) {
			// A play heartbeat during the still-running first buffer counts that buffer and
			// measures it up to now; a buffer started 4500 ms ago gives a firstBufferSec of 4.
			bufferCount++;// 缓冲次数
			long tbm = System.currentTimeMillis();
			lastBufferMs = tbm - bufferStartMs;
			firstBufferSec = toSeconds(lastBufferMs);
		}
		data.put("fb", formatSeconds(firstBufferSec));

		// 总时长（播放时长+缓冲时长），以秒计
		int tSec;
		tSec = toSeconds(totalPlayMs);
		// 合计播放时长
		if (bufferStartMs > 0) {
			// A running buffer spell is added up to now, so tb includes time that onBuffering has
			// not yet added to totalPlayMs.
			tSec += toSeconds(System.currentTimeMillis() - bufferStartMs);
		}
		if (maxBufferMs > 0) {
			data.put("maxb", formatSeconds(toSeconds(maxBufferMs)));
		}
		data.put("tb", formatSeconds(tSec));

		// 缓冲总毫秒数
		data.put("tbms", String.valueOf(totalBufferMs));

		// 缓冲次数
		data.put("bt", formatSeconds(bufferCount));
		// 是否wifi
		if (c != null) {
			// Only Wi-Fi sends "1"; wired, disconnected and unknown networks all send "0".
			data.put("nt", getNetworkType(c) == NetworkType.WIFICONNECTED ? "1" : "0");
		}
		// A program reports its parent's id as id and its own id as sid. A blocked program also
		// sends its index and actionType; sendAction later overwrites cat with the post-onAction
		// value for every program.
		if (currentPlay instanceof Program) {
			Program p = (Program) currentPlay;
			data.put("id", p.getParent().getId());
			data.put("sid", p.getId());
			data.put("ib", p.isBlocked() ? "1" : "0");
			if (p.isBlocked()) {
				data.put("spos", String.valueOf(p.getIndex()));
				data.put("cat", String.valueOf(actionType));
			}
		} else {
			data.put("id", currentPlay.getId());
			if (currentPlay.isCodOnly()) {
				data.put("cid", currentPlay.getEffectiveOwner().getTitle());
				data.put("codid", currentPlay.getParent().getId());
			}
		}
		// Stream type st is 0 for the main player, 1 for the backup player and 2 for the third
		// player; it is absent when there is no current player or the current player matches none
		// of them.
		PlayerManager pm = PlayerManager.getInstance();
		Player p = pm.getCurrentPlayer();
		if (p != null) {
			if (p == pm.getMainPlayer()) {
				// Keeps the last non-empty host, so a momentarily empty URL still reports the
				// previous dp.
				String ip = extractHost(pm.getUrl());
				if (StringUtils.isEmpty(ip)) {
					ip = lastDp;
				}
				lastDp = ip;
				data.put("dp", ip);
				data.put("st", "0");
			} else if (p == pm.getBackupPlayer()) {
				data.put("st", "1");
				data.put("lr", getRateText());
				data.put("avglr", p.getStatistics().getAudioFormat());
				String vrate = p.getStatistics().getVideoFormat();
				// Counts reports in which the backup player's video format parses as a number
				// above zero.
				if (StringUtils.parseFloatOr(vrate) > 0)
					lowRateCount++;
				data.put("maxlr", vrate);
				data.put("dmult", String.valueOf(p.getStatistics().getMtu()));
			} else if (p == pm.getThirdPlayer()) {
				data.put("st", "2");
			}
		}

		data.put("pid", sessionId);
		if (lastProgressMs > 0) {
			// For example, buffering that ended 95 s ago with a previous maximum of 60 gives an mp
			// of 95.
			int tmpSec = toSeconds(System.currentTimeMillis() - lastProgressMs);
			if (maxProgressSec <= tmpSec)
				maxProgressSec = tmpSec;
		}
		data.put("mp", formatSeconds(maxProgressSec));
		PlayStatus ps = pm.getStatistics();
		int bytespersec = 0;
		if (ps != null) {
			bytespersec = ps.getBufferCount();
			// Speeds are divided by 1024 using integer division.
			data.put("us", String.valueOf(ps.getStartUpSpeed() / 1024));
			data.put("maxs", String.valueOf(ps.getMaxSpeed() / 1024));
			data.put("mins", String.valueOf(ps.getMinSpeed() / 1024));
		}
		// Sends 0 when no statistics object exists.
		data.put("rate", String.valueOf(bytespersec / 1000));
		data.put("dm", ItvSdk.getDeviceModel());
		int pos = PlayerFacade.getInstance().getPosition();
		data.put("pos", String.valueOf(pos));
		if (playSource != null) {
			data.put("et", String.valueOf(playSource.getCode()));
		}
		data.put("sc", formatSeconds(skipCount));
		data.put("sb", formatSeconds(toSeconds(pausedMs)));
		if (errorTime > 0)
			data.put("ferr", String.valueOf(errorTime));

		// With a null context, only the cached sync values are sent.
		data.put("bsync", String.valueOf(readSyncTime(c)));
		data.put("async", String.valueOf(asyncTime));
		data.put("stype", String.valueOf(syncStatus));
	
		return data;
	}

	/**
	 * Types 9 and 1 are the Android ConnectivityManager constants for Ethernet and Wi-Fi; any
	 * other active type, such as mobile, is reported as DISCONNECTED.
	 */
	private NetworkType getNetworkType(Context c) {
		if (c == null) {
			return NetworkType.UNKNOWN;
		}
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo an = cm.getActiveNetworkInfo();
		if (an != null) {
			if (9 == an.getType()) {
				return NetworkType.LINECONNECTED;
			} else if (1 == an.getType()) {
				return NetworkType.WIFICONNECTED;
			}
		} else {
			return NetworkType.DISCONNECTED;
		}
		return NetworkType.DISCONNECTED;
	}

	/**
	 * The order of steps matters. buildReport runs before onAction, so its counters reflect the
	 * state before this action; onAction then sets the actionType that is written to "at". Stop
	 * reasons from 100000 to 109999 record the error time in seconds, but only if no error time
	 * has been recorded yet.
	 */
	final void sendAction(Context c, PlayAction a, int playType) {
		if (this.pendingReport != null) {
			return;
		}

		if (playType >= 100000 && playType < 110000 && this.errorTime == 0) {
			this.errorTime = System.currentTimeMillis() / 1000;
		}

		Map data = buildReport(c, a);
		if (data == null || data.isEmpty()) {
			return;
		}
		onAction(c, a, playType);

		data.put("at", String.valueOf(actionType));
		if (currentPlay instanceof Program) {
			data.put("cat", String.valueOf(actionType));
		}
		// A PREVIEW start is held for 10*1000 ms and finished by StatsReportTask. An action with
		// no source and no stop reason (playType <= 0) is discarded.
		if (actionType == 0 && PlaySource.PREVIEW.equals(playSource)) {
			this.pendingReport = data;
			pendingTask = new StatsReportTask(this);
			handler.postDelayed(pendingTask, 10 * 1000);
		} else if (playSource == null && playType <= 0) {
			// 无播放来源且未给出结束原因时不上报
		} else {
			new ActionRequest(this, data).execute((RequestListener) null);
		}
	}

	/**
	 * 获取本实例
	 */
	public static PlayReporter getInstance() {
		// Double-checked locking on a volatile field, so only one instance is created.
		if (instance == null) {
			synchronized (PlayReporter.class) {
				if (instance == null) {
					instance = new PlayReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps the action to actionType. A stop with a non-zero playType uses it as the reason code;
	 * for example, stop with 100003 stores 100003, which makes the next startPlay reset counters
	 * and create a new session id. Seek, pause and resume (5 to 7) also send their own report
	 * immediately.
	 */
	public void onAction(Context c, PlayAction a, int playType) {
		switch (a) {
		case start:
			actionType = 0;
			break;
		case play:
			actionType = 1;
			break;
		case stop:
			if (playType == 0)
				actionType = 2;
			else
				actionType = playType;
			break;
		case seek:
			actionType = 5;
			break;
		case pause:
			actionType = 6;
			break;
		case resume:
			actionType = 7;
			break;
		default:
			actionType = -1;
			break;
		}
		if (actionType >= 5 && actionType <= 7) {
			Map data = buildReport(c, null);
			if (data != null && data.size() > 0) {
				data.put("at", String.valueOf(actionType));
				new ActionRequest(this, data).execute((RequestListener) null);
			}
		}
	}

	public void startPlay(Context c, MediaItem i, PlaySource ps) {
		if (i == null) {
			throw new NullPointerException();
		}
		// Counters reset after a stop reason above 7, when the item id changes, or when
		// hasStreamHost returns true.
		if (actionType > 7 || this.lastPlay != null && !this.lastPlay.getId().equals(i.getId())
				|| this.hasStreamHost()) {
			skipCount = 0;
			pausedMs = 0;
			totalPlayMs = 0;
			totalBufferMs = 0;
			firstBufferSec = -1;
			lastBufferMs = -1;
			bufferCount = 0;
			lowRateCount = 0;
			lastPlay = i;
			awaitingBuffer = false;
			initialBuffer = true;
		}
		currentPlay = i;
		this.playSource = ps;
		// An existing session start is kept, so a repeated start keeps the session clock running.
		if (sessionStartMs <= 0) {
			sessionStartMs = ServerClock.getServerTimeMillis();
		}
		// A new session id is created after a normal stop (2), after a stop reason (>7), or from
		// the fresh state (-1).
		if (actionType == 2 || actionType > 7 || actionType == -1) {
			sessionId = UUID.randomUUID().toString();
		}
		// After a seek (5), no start report is sent and no heartbeat is scheduled.
		if (actionType != 5) {
			sendAction(c, PlayAction.start, 0);
			heartbeatTask = new HeartbeatTask(this, c);
			handler.postDelayed(heartbeatTask, ConfigCache.getIntValue("cn.drarito.api.config.parm.PLAYTALKINTERVAL", 30 * 60) * 1000);
		}
	}

	/**
	 * Called after each heartbeat report; it resets the statistics' speed range.
	 */
	final void reportRate() {
		PlayerManager pm = PlayerManager.getInstance();
		PlayStatus ps = pm.getStatistics();
		ps.resetSpeedRange();
	}

	/**
	 * Requires pendingReport to be non-null. StatsReportTask calls this just before sending the
	 * held preview start report, so these fields reflect conditions ten seconds after the start.
	 */
	final void fillRateStats() {
		PlayerManager pm = PlayerManager.getInstance();
		PlayStatus ps = pm.getStatistics();
		pendingReport.put("lr", getRateText());
		pendingReport.put("avglr", ps.getAudioFormat());
		pendingReport.put("maxlr", ps.getVideoFormat());
		pendingReport.put("dmult", String.valueOf(ps.getMtu()));
		pendingReport.put("us", String.valueOf(ps.getStartUpSpeed() / 1024));
		pendingReport.put("maxs", String.valueOf(ps.getMaxSpeed() / 1024));
		pendingReport.put("mins", String.valueOf(ps.getMinSpeed() / 1024));
	}

	/**
	 * Returns true when the current URL is empty or has an empty first label.
	 */
	private boolean hasStreamHost() {
		String host = this.extractHost(PlayerManager.getInstance().getUrl());
		return StringUtils.isEmpty(host);
	}

	/**
	 * Any value other than a case-insensitive "true", including null, turns off the buffer start
	 * (3) and buffer end (4) reports.
	 */
	private boolean isBufferReportOpen() {
		String t = ConfigCache.getValue("cn.drarito.api.config.auth.OPEN_BUFFERREPORT");
		return Boolean.parseBoolean(t);
	}

	/**
	 * A percent below 100 opens a spell (only the first such call sets bufferStartMs) and pauses
	 * progress tracking. A percent of 100 closes the spell, adding it to totalBufferMs,
	 * bufferCount and totalPlayMs; for example, a spell from 1000 ms to 3500 ms adds 2500 ms and
	 * one count.
	 */
	public void onBuffering(Context c, int percent) {
		if (percent < 100) {
			if (bufferStartMs <= 0) {
				bufferStartMs = System.currentTimeMillis();
				if (isBufferReportOpen()) {
					Map data = buildReport(c, null);
					if (data != null) {
						data.put("at", String.valueOf(3));
					}
					new ActionRequest(this, data).execute((RequestListener) null);

				}
			}
			this.lastProgressMs = 0;
		} else {
			if (bufferStartMs > 0 && initialBuffer) {
				// Once the first spell completes, later play reports no longer treat a running
				// buffer as the initial one.
				initialBuffer = false;
			}
			long tbs = System.currentTimeMillis();
			long bms = tbs - bufferStartMs;
			if (bms > 0 && bufferStartMs > 0) {
				totalBufferMs += bms;
				bufferCount++;

				if (this.pendingBufferMs > 0) {
					totalPlayMs += this.pendingBufferMs;
					this.pendingBufferMs = 0;
				} else {
					totalPlayMs += bms;
				}
			}
			// The first buffer is taken from this spell only while the session's age is within 3 s
			// of the seconds in totalPlayMs; for example, a 10 s session with 8000 ms passes
			// because 10 <= 11.
			if (bufferStartMs > 0 && toSeconds(ServerClock.getServerTimeMillis() - sessionStartMs) <= toSeconds(totalPlayMs) + 3) {
				if (firstBufferSec < 0) {
					lastBufferMs = bms;
					firstBufferSec = toSeconds(bms);
				}
			}
			if (bufferStartMs > 0) {
				bufferStartMs = 0;
				if (isBufferReportOpen()) {
					Map data = buildReport(c, null);
					if (data != null) {
						data.put("at", String.valueOf(4));
					}
					new ActionRequest(this, data).execute((RequestListener) null);
				}
				// A spell that follows onSeek is added to pausedMs, which is reported as sb.
				if (awaitingBuffer) {
					awaitingBuffer = false;
					pausedMs += bms;
				}
			}
			if (this.lastProgressMs <= 0) {
				this.lastProgressMs = System.currentTimeMillis();
			}
			// Spells of one hour (3,600,000 ms) or longer are ignored. When no spell was open, bms
			// is the raw current time, and this limit also keeps that value out.
			if (maxBufferMs >= 0 && bms > maxBufferMs) {
				if (bms < 60 * 60 * 1000) {
					maxBufferMs = bms;
				}
			}
		}
	}

	/**
	 * Sends the stop report for item i, then cancels the heartbeat and any held preview report and
	 * clears the per-session counters. actionType and sessionId are kept so that the next
	 * startPlay can decide whether to reset and create a new id. If a preview report is still
	 * held, this stop report is dropped and the held report is discarded.
	 */
	public void stopPlay(Context c, MediaItem i, int playType) {
		// Ensures a session start exists, so that buildReport does not return null for the stop.
		if (sessionStartMs <= 0) {
			sessionStartMs = ServerClock.getServerTimeMillis();
		}
		currentPlay = i;
		lastPlay = i;
		sendAction(c, PlayAction.stop, playType);
		this.currentPlay = null;
		if (heartbeatTask != null) {
			handler.removeCallbacks(heartbeatTask);
			heartbeatTask = null;
		}
		if (pendingTask != null) {
			handler.removeCallbacks(pendingTask);
			pendingTask = null;
		}
		maxProgressSec = 0;
		skipCount = 0;
		pausedMs = 0;
		firstBufferSec = -1;

		lastBufferMs = -1;
		totalPlayMs = 0;
		totalBufferMs = 0;
		bufferCount = 0;
		lowRateCount = 0;
		sessionStartMs = 0;
		lastProgressMs = 0;
		playSource = null;
		bufferStartMs = 0;
		pendingReport = null;
		initialBuffer = true;

		maxBufferMs = 0;
	}

	/**
	 * 获取实时速率
	 */
	public String getRateText() {
		// Returns the statistics' CDN name, caches it in rateText, and is sent as the lr field.
		this.rateText = PlayerManager.getInstance().getStatistics().getCdnName();
		return rateText;
	}

	/**
	 * 
	 * 在直播URL中取串码
	 * @param strUrl
	 *            统一资源定位符
	 */
	public String extractHost(String strUrl) {
		String host = null;
		if (!StringUtils.isEmpty(strUrl)) {
			String url = strUrl.replace("http://", "");
			int i = url.indexOf(".");
			host = url.substring(0, i < 0 ? url.length() : i);
		}
		return host;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	/**
	 * Counts the seek for sc and marks the next completed buffer spell to be added to pausedMs.
	 */
	public void onSeek() {
		this.skipCount++;
		this.awaitingBuffer = true;
	}

	/**
	 * Unlike stopPlay, this also clears actionType and lastDp, but it leaves sessionId,
	 * currentPlay, playSource, maxBufferMs, errorTime and any scheduled tasks unchanged.
	 */
	public void reset() {
		skipCount = 0;
		pausedMs = 0;
		totalPlayMs = 0;
		totalBufferMs = 0;
		firstBufferSec = -1;
		bufferCount = 0;
		lowRateCount = 0;
		sessionStartMs = 0;
		bufferStartMs = 0;
		maxProgressSec = 0;
		lastProgressMs = 0;
		awaitingBuffer = false;
		actionType = -1;
		lastDp = null;
		initialBuffer = true;
	}

	/**
	 * The held preview report task, which stopPlay removes.
	 */
	private Runnable pendingTask;

}
