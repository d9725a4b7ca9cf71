/*
 * Reports whether a write finished, passing a message when it failed.
 */
package cn.drarito.update.core.cache;

public interface WriteCallback {
    void onSuccess();
    void onFailure(String message);
}
