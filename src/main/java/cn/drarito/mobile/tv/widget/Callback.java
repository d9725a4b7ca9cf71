/*
 * Single-method callback that is told once some work has completed.
 */
package cn.drarito.mobile.tv.widget;

public interface Callback {
    void onComplete();
}
