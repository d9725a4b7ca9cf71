/*
 * Holds one public, mutable static debug switch, false by default.
 */
package cn.drarito.player.core;

public final class DebugFlags {

    public static boolean enabled = false;

}
