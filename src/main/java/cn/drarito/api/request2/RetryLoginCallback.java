/*
 * Continues to password login after the auth-code request whether it succeeded or failed, so the
 * auth-code call never ends the login flow.
 */
package cn.drarito.api.request2;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;

/**
 * 认证码登录回调
 */
class RetryLoginCallback implements RequestListener  {

    final StbLogin owner;

    RetryLoginCallback(StbLogin owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RequestTag request) {
        owner.loginWithPassword();
    }

    @Override
    public void onError2(RequestTag request, Throwable cause) {
        owner.loginWithPassword();
    }

}
