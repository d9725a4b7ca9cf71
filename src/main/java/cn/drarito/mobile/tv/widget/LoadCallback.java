package cn.drarito.mobile.tv.widget;

/**
 * Receives an operation's outcome: onSuccess, or onError with the failure cause.
 */
public interface LoadCallback {
  /**
   * Called when the operation succeeds.
   */
  void onSuccess();

  /**
   * Called when the operation fails.
   *
   * @param t The cause of the failure
   */
  void onError(Throwable t);
}
