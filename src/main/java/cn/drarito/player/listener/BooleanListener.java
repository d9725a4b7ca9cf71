/*
 * Receives a single boolean; CollectionManager sends each favorite-state result here.
 */
package cn.drarito.player.listener;

/**
 * 布尔型监听
 */
public interface BooleanListener {

    void onBoolean(boolean is);
}
