/*
 * Holds one UpdateCallback in a public field, null until setListener replaces it.
 */
package cn.drarito.update.core.cache;

import cn.drarito.update.core.contract.UpdateCallback;

/**
 * Description ：回调封装
 */

public class CallbackHolder {
    public  UpdateCallback listener = null;


    public void  setListener(UpdateCallback listener){
        this.listener = listener;
    }
}
