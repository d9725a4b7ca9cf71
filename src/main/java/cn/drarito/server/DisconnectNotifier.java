/*
 * Main-thread Runnable that reports a closed connection to every registered listener, ignoring
 * exceptions a listener throws.
 */
package cn.drarito.server;

import java.util.Set;

class DisconnectNotifier implements Runnable
{
	final Connection connection;
	
	DisconnectNotifier(Connection conn)
	{
		this.connection=conn;
	}

	@Override
	public void run()
	{
		Set<ServerListener> listeners=SmartApi.getListeners();
		for(ServerListener l:listeners)
		{
			try
			{
				l.onConnectionRemoved(connection);
			}
			catch (Exception e)
			{
				//异常丢弃,防止接口执行报错影响功能
			}
		}	
	}

}
