/*
 * Empty marker interface identifying a request handed to listener callbacks.
 */
package cn.drarito.api.request;

public interface RequestTag {
}
