package cn.drarito.player.listener;

public interface ThreeIntListener {

    /**
     * 通知
     * @param status
     * @param currentTime
     * @param totalTime
     */
    void onThreeInts(int status, int currentTime, int totalTime);
}
