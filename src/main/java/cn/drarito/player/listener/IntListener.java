/*
 * Receives one int value that ListenerDispatcher.dispatchInt sends to registered listeners.
 */
package cn.drarito.player.listener;

/**
 * 整型监听
 */
public interface IntListener {
    
    void onIntChanged(int value);

}
