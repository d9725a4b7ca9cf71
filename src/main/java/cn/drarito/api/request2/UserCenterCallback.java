/*
 * Handles the result of the user center request that opens a StbLogin run. Success logs the step
 * and continues with loginWithCode. Failure becomes an exception whose message is a
 * PlayerException detail code and is reported through notifyFailure; the config is left as it is.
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

class UserCenterCallback implements RequestListener {

    final StbLogin owner;

    UserCenterCallback(StbLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RequestTag request) {
        owner.logStep(true, 1, "UserCenter", null);
        owner.loginWithCode();
    }

    @Override
    public void onError2(RequestTag request, Throwable cause) {

        if (DebugChecker.isDebuggable()) {
            Log.e(StbLogin.class.getSimpleName(), cause.getMessage(), cause);
        }

        // Network failures become a SocketTimeoutException with detail 1. HTTP errors pass their
        // status code, e.g. 503 gives create(651, 3, 503).
        if (cause instanceof HttpHostConnectException //
                || cause instanceof UnknownHostException//
                || cause instanceof SocketTimeoutException//
        ) {
            PlayerException e = PlayerException.create(651, 3, 1);
            cause = new SocketTimeoutException(String.valueOf(e.getDetailCode()));
        } else if (cause instanceof HttpResponseException) {
            PlayerException e = PlayerException.create(651, 3, ((HttpResponseException) cause).getStatusCode());
            cause = new IllegalAccessException(String.valueOf(e.getDetailCode()));
        } else {
            try {
                // A numeric message, such as the error code UserCenterRequest reports, becomes the
                // third argument, e.g. "2039" gives create(651, 3, 2039). A null or non-numeric
                // message falls back to 2.
                PlayerException e = PlayerException.create(651, 3, Integer.valueOf(cause.getMessage()));
                cause = new IllegalAccessException(String.valueOf(e.getDetailCode()));
            } catch (NumberFormatException e) {
                PlayerException exception = PlayerException.create(651, 3, 2);
                cause = new IllegalAccessException(String.valueOf(exception.getDetailCode()));
            }
        }

        owner.logStep(false, 1, "UserCenter", cause);
        owner.notifyFailure(cause);
    }

}
