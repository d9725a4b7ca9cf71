/*
 * Handler that builds an OnlineStatus snapshot each time message 10104 arrives, stores it in the
 * manager's statusReport and broadcasts it through the manager's shared statusIntent and context.
 * The snapshot combines the manager's state, the identity of the current player and the manager's
 * statistics, which are copied only when present. Handling the message posts it again with a 1000
 * ms delay, so once it arrives the report repeats about every second.
 */
package cn.drarito.c.c.d.player;

import android.os.Handler;
import android.os.Message;

import cn.drarito.c.c.a.a.model.OnlineStatus;
import cn.drarito.player.manager.PlayReporter;
import cn.drarito.player.types.PlayerState;
import cn.drarito.util.StringUtils;

class StatusReporter extends Handler {

    final PlayerManager manager;

    StatusReporter(PlayerManager pm) {
        this.manager = pm;
    }

    /**
     * Maps PLAYING to 0, PAUSE to 1 and STOP to 2; any other state, including null, keeps the
     * initial 0 and so reads the same as PLAYING.
     */
    private int toStatusCode(PlayerState status) {
        int statusCode = 0;
        if (PlayerState.PLAYING == status) {
            statusCode = 0;
        } else if (PlayerState.PAUSE == status) {
            statusCode = 1;
        } else if (PlayerState.STOP == status) {
            statusCode = 2;
        }
        return statusCode;
    }

    private String extractHost(String url) {
        String host = null;
        if (!StringUtils.isEmpty(url)) {
            String tempUrl = url.replace("http://", "");
            int findIndex = tempUrl.indexOf(".");
            host = tempUrl.substring(0, findIndex >= 0 ? findIndex : tempUrl.length());
        }
        return host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10104:
                PlayerState status = manager.getStatus();
                // A new report object replaces the previous one on every tick, so values are not
                // carried over from the last broadcast.
                manager.statusReport = new OnlineStatus();

                // Players are matched by identity: "0" for main, "1" for backup, "2" for third;
                // with no current player or no match the status string is left unset.
                Player curPlayer = manager.getCurrentPlayer();
                if (curPlayer != null) {
                    if (curPlayer == manager.getMainPlayer()) {
                        manager.statusReport.setDomain(extractHost(PlayerManager.getInstance().getUrl()));
                        manager.statusReport.setStatus("0");
                        if (manager.getStatistics() != null) {
                            manager.statusReport.setConnectTime(manager.getStatistics().getBufferDuration());
                            manager.statusReport.setFirstByteTime(manager.getStatistics().getSeekTime());
                            manager.statusReport.setDnsTime(manager.getStatistics().getPlayDuration());
                        }
                    } else if (curPlayer == PlayerManager.getInstance().getBackupPlayer()) {
                        manager.statusReport.setStatus("1");
                        if (manager.getStatistics() != null) {
                            manager.statusReport.setLoadRate(manager.getStatistics().getCdnName());
                            manager.statusReport.setMaxLoadRate(manager.getStatistics().getVideoFormat());
                            manager.statusReport.setAvgLoadRate(manager.getStatistics().getAudioFormat());
                            manager.statusReport.setDownloadMultiplier(manager.getStatistics().getMtu());
                        }
                    } else if (curPlayer == PlayerManager.getInstance().getThirdPlayer()) {
                        manager.statusReport.setStatus("2");
                    }
                }
                // These divisions are integer divisions and truncate: a speed of 5000 becomes 4
                // after dividing by 1024, and a buffer count of 999 becomes 0 after dividing by
                // 1000.
                if (manager.getStatistics() != null) {
                    manager.statusReport.setRate(manager.getStatistics().getBufferCount() / 1000);

                    int dataSource = manager.getStatistics().getSpeed();
                    manager.statusReport.setDataSource(manager.getStatistics() != null ? dataSource / 1024 : 0);

                    manager.statusReport.setRetryTimes(manager.getStatistics().getStartUpSpeed() / 1024);
                    manager.statusReport.setSegmentCount(manager.getStatistics().getMaxSpeed() / 1024);
                    manager.statusReport.setErrorCount(manager.getStatistics().getMinSpeed() / 1024);
                }

                manager.statusReport.setStatusCode(toStatusCode(status));
                manager.statusReport.setProgramId(PlayReporter.getInstance().getSessionId());
                // The report travels as a serializable extra on the manager's shared intent, so
                // each broadcast overwrites the extra from the previous tick.
                manager.statusIntent.putExtra("onlineStatusBean", manager.statusReport);
                manager.context.sendBroadcast(manager.statusIntent);
                // Reposting the same message keeps the loop alive; nothing in this handler ends
                // it.
                this.sendEmptyMessageDelayed(10104, 1000);
                break;
        }
    }


}
