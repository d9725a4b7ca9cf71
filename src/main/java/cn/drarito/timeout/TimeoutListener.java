/*
 * Single-method callback interface; implementers decide what resetTimer does.
 */
package cn.drarito.timeout;

public interface TimeoutListener {

	void resetTimer();
}
