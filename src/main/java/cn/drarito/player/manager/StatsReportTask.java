/*
 * Runs ten seconds after a PREVIEW start. It adds rate statistics to the held report, sends the
 * report, and clears pendingReport so that later actions are reported again.
 */
package cn.drarito.player.manager;

import cn.drarito.api.request.RequestListener;

class StatsReportTask implements Runnable {

    final PlayReporter reporter;

    StatsReportTask(PlayReporter r) {
        this.reporter = r;
    }

    public void run() {
        try {
            reporter.fillRateStats();
            new ActionRequest(reporter, reporter.pendingReport).execute((RequestListener) null);
            reporter.pendingReport=null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
