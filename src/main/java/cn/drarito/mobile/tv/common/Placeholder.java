/*
 * Declares an empty public class with no fields or methods.
 */
package cn.drarito.mobile.tv.common;

public class Placeholder {

}
