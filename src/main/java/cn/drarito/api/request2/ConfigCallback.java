/*
 * Handles the result of the config request that ends a StbLogin run. Success logs the Config step
 * and reports login success. Failure maps the cause to an exception carrying a PlayerException
 * detail code and reports login failure. On either path the SDK user agent is refreshed after the
 * listeners have been notified.
 */
package cn.drarito.api.request2;

import android.util.Log;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.player.error.PlayerException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

class ConfigCallback implements RequestListener {

    final StbLogin owner;

    ConfigCallback(StbLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RequestTag request) {
        owner.logStep(true, 1, "Config", null);
        owner.notifySuccess();
        cn.drarito.sdk.ItvSdk.updateUserAgent();
    }

    @Override
    public void onError2(RequestTag request, Throwable cause) {

        if (cn.drarito.device.DebugChecker.isDebuggable()) {
            Log.e(StbLogin.class.getSimpleName(), cause.getMessage(), cause);
        }

        // Network-level failures map to detail 1 inside a SocketTimeoutException. HTTP errors pass
        // their status code, e.g. 500 gives create(651, 2, 500).
        if (cause instanceof HttpHostConnectException //
                || cause instanceof UnknownHostException//
                || cause instanceof SocketTimeoutException//
        ) {
            PlayerException e = PlayerException.create(651, 2, 1);
            cause = new SocketTimeoutException(String.valueOf(e.getDetailCode()));
        } else if (cause instanceof HttpResponseException) {
            PlayerException e = PlayerException.create(651, 2, ((HttpResponseException) cause).getStatusCode());
            cause = new IllegalAccessException(String.valueOf(e.getDetailCode()));
        } else {
            // Unlike the other login callbacks, the message is not parsed here: any failure that
            // is neither a network nor an HTTP error gets detail 2.
            PlayerException exception = PlayerException.create(651, 2, 2);
            cause = new IllegalAccessException(String.valueOf(exception.getDetailCode()));
        }

        owner.logStep(false, 1, "Config", cause);
        owner.notifyFailure(cause);
        ItvSdk.updateUserAgent();
    }

}
