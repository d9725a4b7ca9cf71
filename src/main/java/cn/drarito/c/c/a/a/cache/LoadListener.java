/*
 * The callback contract used by every cache loader here; DEFAULT is used when a caller passes null
 * and for background refetches.
 */
package cn.drarito.c.c.a.a.cache;

public interface LoadListener {
    public static final LoadListener DEFAULT = new NoOpListener();

    void onError(Throwable th);

    void onFinish();

    void onLoading();

    void onStart();

    void onSuccess(Object obj);
}
