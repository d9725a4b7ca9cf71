/*
 * Handles the result of the password authentication step of StbLogin. Success records the end of
 * the Auth step and moves on to the config request. Failure becomes an exception whose message is
 * a PlayerException detail code; it is logged and reported through the owner after the login
 * config is cleared.
 */
package cn.drarito.api.request2;

import android.util.Log;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.player.error.PlayerException;
import cn.drarito.device.DebugChecker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

class AuthCallback implements RequestListener {

    final StbLogin owner;

    AuthCallback(StbLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RequestTag request) {
        owner.logStep(true, 1, "Auth", null);
        owner.requestConfig();
    }

    @Override
    public void onError2(RequestTag request, Throwable cause) {

        if (DebugChecker.isDebuggable()) {
            Log.e(StbLogin.class.getSimpleName(), cause.getMessage(), cause);
        }

        // Connection, DNS and timeout failures all become a SocketTimeoutException with detail 1.
        // Every other failure becomes an IllegalAccessException. In both cases the message is the
        // detail code.
        if (cause instanceof HttpHostConnectException //
                || cause instanceof UnknownHostException//
                || cause instanceof SocketTimeoutException//
        ) {
            PlayerException exception = PlayerException.create(651, 3, 1);
            cause = new SocketTimeoutException(String.valueOf(exception.getDetailCode()));
        } else if (cause instanceof HttpResponseException) {
            // An HTTP error passes its status code as the third argument, e.g. a 404 response
            // gives PlayerException.create(651, 3, 404).
            PlayerException exception = PlayerException.create(651, 3, ((HttpResponseException) cause).getStatusCode());
            cause = new IllegalAccessException(String.valueOf(exception.getDetailCode()));
        } else {
            try {
                // A failure whose message is a number uses that number. A null or non-numeric
                // message makes Integer.valueOf throw NumberFormatException, which falls back to
                // 2.
                PlayerException exception = PlayerException.create(651, 3, Integer.valueOf(cause.getMessage()));
                cause = new IllegalAccessException(String.valueOf(exception.getDetailCode()));
            } catch (NumberFormatException e) {
                PlayerException exception = PlayerException.create(651, 3, 2);
                cause = new IllegalAccessException(String.valueOf(exception.getDetailCode()));
            }
        }

        // Logged after the rewrite, so the step log records the mapped exception, not the original
        // one.
        owner.logStep(false, 1, "Auth", cause);
        owner.config.clear(); // 登录失败需要清理参数配置
        owner.notifyFailure(cause);
    }

}
