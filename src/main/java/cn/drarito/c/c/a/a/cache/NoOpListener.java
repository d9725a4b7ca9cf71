/*
 * The concrete listener behind LoadListener.DEFAULT; all of its behaviour comes from
 * LoadCallbackBase.
 */
package cn.drarito.c.c.a.a.cache;

class NoOpListener extends LoadCallbackBase {
    NoOpListener() {
    }
}
