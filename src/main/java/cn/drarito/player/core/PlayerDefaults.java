/*
 * Declares an empty final class with no fields or methods.
 */
package cn.drarito.player.core;

public final class PlayerDefaults {

}
