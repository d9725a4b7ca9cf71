/*
 * Reads length-prefixed JSON messages from one Connection until it closes: each message is a
 * 4-byte header decoded by PacketUtils.bytesToInt, then that many bytes of UTF-8 JSON handed to
 * the ApiClient's dispatch for delivery on the main thread. End of stream or any exception closes
 * the connection, which ends the loop.
 */
package cn.drarito.server;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取服务端的数据
 * 
 * 
 */
public class ReadThread extends Thread {

    private ApiClient client = null;
    private Connection connection = null;

    /**
	 * 获取流数据
	 * 
	 * @param apiChannel
	 * 
	 * @param conn
	 */
	protected ReadThread(ApiClient apiChannel,Connection conn) {
		if (apiChannel==null||conn == null)
			throw new NullPointerException();
		
        this.client=apiChannel;
		this.connection = conn;
		this.setName("SmartApi Read");
	}

    @Override
    public void run() {
        //报文头部
        byte[] header = new byte[4];
        //报文body
        byte[] body = new byte[2000];

        //不能断开
        while (connection.isConnected()) {
            try {
                InputStream inputStream = connection.getInput();
                // 消息传输,流错误
                
                int headerSize = inputStream == null ? 0 : readFully(inputStream, header, header.length);
                if (headerSize == header.length) {
                    int bodySize = PacketUtils.bytesToInt(header);
                    // The body buffer starts at 2000 bytes and grows to the largest size seen; it
                    // never shrinks.
                    if (bodySize > body.length) {
                        body = new byte[bodySize];
                    }
                    // A size of zero or less, or a body cut short by end of stream, is skipped; in
                    // the latter case the next header read sees the end and closes the connection.
                    if (bodySize > 0 && readFully(inputStream, body, bodySize) == bodySize) {
                        
                        String json = new String(body, 0, bodySize, "UTF-8");

                        // Invalid JSON throws and closes the connection in the catch below.
                        JSONObject jsonObj = new JSONObject(json);

                        // 信息分发出来
                        client.dispatch(jsonObj);
                    }
                }else if (headerSize < 0) {
                    // 对方已关闭连接
                    connection.closeConnection();
                }else{
                    // 消息传输,流错误,当前线程休息500ms
                    Thread.sleep(500L);
                }
                
            } catch (Exception e) {
                // 连接异常后断开连接
                e.printStackTrace();
                connection.closeConnection();
            }
        }
	}

	/**
	 * 读满length个字节, 流在读到任何字节前结束时返回-1
	 */
	private static int readFully(InputStream in, byte[] buffer, int length) throws IOException {
		// Example: asked for 4 bytes, reads of 3 and then 1 return 4; end of stream after 3 bytes
		// returns 3.
		int count = 0;
		while (count < length) {
			int n = in.read(buffer, count, length - count);
			if (n < 0) {
				return count == 0 ? -1 : count;
			}
			count += n;
		}
		return count;
	}
	
}
