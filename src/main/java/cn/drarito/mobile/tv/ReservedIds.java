/*
 * Declares an empty final class whose body holds no constants.
 */
package cn.drarito.mobile.tv;

public final class ReservedIds {
}
