/*
 * Runnable run on the SendThread that packs one JSON object with PacketUtils.packJson and writes
 * it to the connection's output stream; any failure, including a connection already closed, closes
 * the connection.
 */
package cn.drarito.server;

import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 发送
 */
class SendTask implements Runnable {
    private JSONObject json = null;
    private Connection connection=null;
    
    SendTask(JSONObject json, Connection conn) {
        this.json = json;
        this.connection=conn;
    }
    
    @Override
    public void run() {
    	try{
	        byte[] bytes = PacketUtils.packJson(json);
	        if (bytes != null) {
	            OutputStream output = connection.getOutput();
	            output.write(bytes);
	            output.flush();
	        }
    	}catch(Exception e){
    		connection.closeConnection();
    	}
    }
}
