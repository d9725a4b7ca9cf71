/*
 * Gives RequestListener empty callbacks so subclasses override only what they need, and reports a
 * retry count of 2.
 */
package cn.drarito.api.request;

/**
 * RequestListener 的基础实现类
 */
public abstract class BaseListener implements RequestListener {
    @Override
    public void onSuccess(RequestTag request) {
        // 空实现
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        // 空实现
    }

    /**
     * 返回失败重试次数
     */
    public int getRetryCount() {
        return 2;
    }
}
