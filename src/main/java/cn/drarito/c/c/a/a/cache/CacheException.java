/*
 * Exception carrying the error and detail codes of the PlayerException built by
 * PlayerException.create(656, 2, 5).
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.player.error.PlayerException;

public class CacheException extends PlayerException
{
  public CacheException()
  {
    PlayerException localPlayerException = PlayerException.create(656, 2, 5);
    this.errorCode = localPlayerException.getErrorCode();
    this.detailCode = localPlayerException.getDetailCode();
  }
}
