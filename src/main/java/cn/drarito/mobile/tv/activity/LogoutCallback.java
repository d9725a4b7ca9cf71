/*
 * Clears the saved login credentials once a logout request succeeds: on success it overwrites the
 * "user_name" and "pass_word" entries in ParentalStore with empty strings, and it ignores errors.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.download.ParentalStore;

class LogoutCallback implements RequestListener{
    /**
     * Supplies the Context for ParentalStore.getInstance; nothing else is read from the activity.
     */
    final PlayerActivity   activity;

    LogoutCallback ( PlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onSuccess (    RequestTag tag ) {
        ParentalStore . getInstance ( activity ) . setString ( "user_name" , "" );
        ParentalStore . getInstance ( activity ) . setString ( "pass_word" , "" );
    }

    @Override
    public void onError2 (    RequestTag tag , Throwable t ) {
    }
}
