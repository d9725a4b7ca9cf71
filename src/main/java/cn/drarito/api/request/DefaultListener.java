/*
 * Concrete BaseListener with no overrides, backing RequestListener.DEFAULT_LISTENER.
 */
package cn.drarito.api.request;

class DefaultListener extends BaseListener {

}
