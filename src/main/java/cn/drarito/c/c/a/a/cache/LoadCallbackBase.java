/*
 * Gives every LoadListener callback an empty body, so a subclass overrides only the events it
 * needs.
 */
package cn.drarito.c.c.a.a.cache;

public class LoadCallbackBase implements LoadListener {
    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object obj) {
    }

    /**
     * 返回失败重试次数
     */
    public int getRetryCount() {
        // A constant 2 unless a subclass overrides this method.
        return 2;
    }
}
