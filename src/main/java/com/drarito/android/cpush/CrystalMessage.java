package com.drarito.android.cpush;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.json.JSONObject;

public class CrystalMessage {
  private MqttMessage cm = null;

  private String clientID = "";
  private String content = "";

  /**
   * Wraps a received message and reads its "content" and "clientid" fields from the JSON payload.
   * @param cm the received message
   */
  protected CrystalMessage(MqttMessage cm) {
    this.cm = cm;
    try {
      String payload = new String(cm.getPayload(), "utf-8");
      JSONObject jo = new JSONObject(payload);
      content = jo.optString("content");
      clientID = jo.optString("clientid");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void validateQos(int qos) {
    MqttMessage.validateQos(qos);
  }

  
  /**
   * Clears the payload of the underlying message.
   */
  public void clearPayload() {
	  cm.clearPayload();                
  }

  /**
   * Returns the content of the received message as bytes.
   */
  public byte[] getPayload() {
    return content.getBytes();
  }

  /**
   * Returns the quality of service to be used for delivering this message.
   * @return the quality of service specified
   */
  public int getQos() {
    return cm.getQos();
  }

  /**
   * Returns whether or not this message might be a duplicate of one which has already been received.
   */
  public boolean isDuplicate() {
    return cm.isDuplicate();
  }

  /**
   * Returns whether or not this message should be/was retained by the server.
   */
  public boolean isRetained() {
    return cm.isRetained();
  }

  /**
   * Sets the bytes to be used as the payload for this message.
   * @param payload  the bytes to use as the payload
   */ 
  public void setPayload(byte[] payload) {
    cm.setPayload(payload); 
  }
  
  /**
   * Sets the quality of service to be used for delivering this message.
   * @param qos  the quality of service to use
   */
  public void setQos(int qos) {
    cm.setQos(qos);
  }
  
  /**
   * Sets whether or not this message should be retained by the server.
   * @param retained  whether or not this message should be retained
   */ 
  public void setRetained(boolean retained) {
    cm.setRetained(retained);
  }

  /**
   * Returns the content of the received message.
   */
  @Override
  public final String toString() {
    return content;
  }
  
  protected boolean verify(String cid){
  	boolean rt = "*".equals(clientID)||clientID.equals(cid);
  	if(!rt){
		try{
			Log.d("CrystalPush", "CrystalMessage clientdiff message.clientid="+clientID+",config.clientid="+cid);
		}catch(Exception e){
			Log.d("CrystalPush", "clientid null");
			e.printStackTrace();
		}
  	}
  	return rt;
  }
}
