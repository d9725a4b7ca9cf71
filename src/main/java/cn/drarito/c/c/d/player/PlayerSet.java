/*
 * Exposes three player slots: main, backup and third.
 */
package cn.drarito.c.c.d.player;

public interface PlayerSet {
    public Player getMainPlayer();
    public Player getBackupPlayer();
    public Player getThirdPlayer();
}
