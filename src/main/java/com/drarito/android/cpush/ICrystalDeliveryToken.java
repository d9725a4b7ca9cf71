package com.drarito.android.cpush;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ICrystalDeliveryToken {
  private IMqttDeliveryToken token = null;
  protected ICrystalDeliveryToken(IMqttDeliveryToken token) {
    this.token = token;
  }
  
  /**
   * Returns the error which caused the operation to fail.
   */
  public Exception getException() {
	  return new Exception(token.getException().getMessage());
  }
  
  /**
   * Not supported.
   * @return always null
   */
  public MqttMessage getMessage() {
    return null;
  }
  
  /**
   * Not supported.
   * @return always 0
   */
  public int getMessageId() {
    return 0;
  }
  
  /**
   * Returns the topics for the token
   * @return The topics for the token
   */
  public String[] getTopics() {
    return token.getTopics();
  }
  
  /**
   * Not supported.
   * @return always null
   */
  public Object getUserContext() {
    return null;
  }

  /**
   * Used to check to see if the operation has completed.
   * @return whether the token is complete
   */
  public boolean isComplete() {
    return token.isComplete();
  }
}
