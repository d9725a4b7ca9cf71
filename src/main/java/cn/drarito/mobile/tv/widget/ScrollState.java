/*
 * Scroll states of a list: idle, dragged by touch, or flinging.
 */
package cn.drarito.mobile.tv.widget;

/**
 * 滚动状态枚举
 */
public enum ScrollState {
    SCROLL_STATE_IDLE,
    SCROLL_STATE_TOUCH_SCROLL,
    SCROLL_STATE_FLING;
}
