package com.drarito.android.cpush;

public interface CrystalPushBaseReceiver {

	/** 
	 * This method is called when connection to the server is lost. 
	 * @param cause	 A CrystalOutException is an exception thrown as part of the CrystalPush Client API.
	 */
	void connectionLost(CrystalOutException cause);

	/** 
	 * This method is called when a message arrives from the server. 
	 * @param topic name of the topic on the message was published to.
	 * @param message The actual message.
	 */
	void messageArrived(String topic, CrystalMessage message);
}
