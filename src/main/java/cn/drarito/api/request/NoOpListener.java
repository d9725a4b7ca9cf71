/*
 * RequestListener whose two callbacks do nothing, for callers needing no notification.
 */
package cn.drarito.api.request;

class NoOpListener implements RequestListener {
    @Override
    public void onSuccess(RequestTag request) {
        // 空实现
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        // 空实现
    }
}
