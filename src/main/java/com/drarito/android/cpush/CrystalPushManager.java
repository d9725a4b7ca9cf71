package com.drarito.android.cpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drarito.android.cpush.core.ClientCallback;
import com.drarito.android.cpush.core.ClientPersistence;
import com.drarito.android.cpush.core.ConnectOptions;
import com.drarito.android.cpush.core.PushClient;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
  * CrystalPush Client API.
 */
public class CrystalPushManager implements ClientCallback{
	private static Context context;
	PushClient client;
	ConnectOptions options;
	CrystalPushBaseReceiver callback;
	ScheduledExecutorService scheduler;
	CrystalPushConfig config;
	private static CrystalPushManager instance = null;
	private String version = "-ver:2017070601-";
	
	String mTopic;
	private Handler handler = new Handler(Looper.getMainLooper());
	CrystalMessage mMessage;
	CrystalOutException mCause;
	ICrystalDeliveryToken mToken;

	private CrystalPushManager() {
	}
	
	/** 
	 * Apps should call this method to determine whether they are connected to the push server.
	 * It is Synchronous and should be called only when needed.
	 * @return Boolean:true Connect to the push server. false Not connected to the push server. 
	 */
	public static Boolean GetConnectStatus(){
		// Returns false until register has created a client.
		return  getInstance().client == null?false:getInstance().client.isConnected();
	}

	final void connect() {
		//异步方式连接服务器
		new Thread(new ConnectTask(this)).start();
	}
	
	private static CrystalPushManager getInstance(){
		if(instance == null){
			instance = new CrystalPushManager();
		}
		return instance;
	}

	private boolean isNetworkConnected() {
		boolean bool = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			// A network that is still connecting counts as connected. Any exception, including one
			// from a missing context, gives false.
			bool = networkInfo != null && networkInfo.isConnectedOrConnecting();
			Log.d("CrystalPush", "bool=" + bool);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CrystalPush", "Exception=" + e.toString());
		}
		return bool;
	}

	private void log(String msg) {
		Log.i("CrystalPush", msg);
	}

	/** 
	 * Publish a message to a topic.
	 * The content to publish is specified in with the <code>data</code> parameter. The QoS specifies the quality of service 
	 * to use when delivering the message to the recipients.
	 * @param topic to deliver the content to
	 * @param data content to deliver
	 * @param qos the quality of service to deliver the message at
	 * @return ErrorCode 1 on success, 0 on failure
	 */
	private int publish(String topic, String data, int qos){
		int rt = 1;
		if (client != null) {
			try {
				// The message is published as retained.
				client.publish(topic, data.getBytes(), qos, true);
			} catch (MqttPersistenceException e) {
				Log.i("CrystalPush", e.getMessage());
				e.printStackTrace();
				rt = 0;//发送失败
			} catch (MqttException e) {
				Log.i("CrystalPush", e.getMessage());
				e.printStackTrace();
				rt = 0;//发送失败
			}
		} else {
			rt = 0;//发送失败
		}
		return rt;
	}
	
	/** 
	 * Publish a message to a topic with a QoS of 1.
	 * The content to publish is specified in with the <code>data</code> parameter. 
	 * @param clientid to deliver the content to
	 * @param topic to deliver the content to
	 * @param data content to deliver
	 * @return ErrorCode
	 */
	public static int publish(String clientid, String topic, String data) {
		return publish(clientid, topic,data,1);
	}
	
	/** 
	 * Publish a message to a topic.
	 * The content to publish is specified in with the <code>data</code> parameter. The QoS specifies the quality of service 
	 * to use when delivering the message to the recipients.
	 * An empty clientid is sent as "*", which every client accepts.
	 * @param clientid to deliver the content to
	 * @param topic to deliver the content to
	 * @param data content to deliver
	 * @param qos the quality of service to deliver the message at
	 * @return ErrorCode
	 */
	public static int publish(String clientid,String topic,String data,int qos) {
		String message;
		// data is parsed as JSON so objects, arrays and numbers are embedded as values. If
		// anything but whitespace follows the first value, the whole text is sent as a string
		// instead: "hello world" reads "hello" and then finds "w", so content becomes "hello
		// world". Empty data or text that starts like JSON but does not parse throws and returns
		// 0.
		try {
			JSONObject jo = new JSONObject();
			// An empty or null clientid is sent as "*".
			jo.put("clientid", TextUtils.isEmpty(clientid)?"*":clientid);
			Object content = JSONObject.NULL;
			if (data != null) {
				JSONTokener tokener = new JSONTokener(data);
				content = tokener.nextValue();
				// nextClean() returns 0 only at the end of input, which means the single value
				// used up all of data.
				if (tokener.nextClean() != 0) {
					content = data;
				}
			}
			// A null data is sent as JSON null, not as an empty string.
			jo.put("content", content);
			message = jo.toString();
		} catch (JSONException e) {
			Log.i("CrystalPush", e.getMessage());
			e.printStackTrace();
			return 0;//发送失败
		}
		return getInstance().publish(topic, message, qos);
	}
	
	private int register(CrystalPushConfig config,CrystalPushBaseReceiver callback){
		log("CrystalPushManager register start"+version);
		// A non-null client marks this instance as registered, and the call returns 0 without
		// applying the new config or receiver.
		if (client != null) {
			log("push service has been registered");
			return 0;
		}
		this.config = config;
		try {
			log("CrystalPushManager register (new CrystalClient)");
			this.callback = callback;
			client = new PushClient(config.getHost() + ":" + config.getPort(), config.getClientId(), new ClientPersistence());
			options = new ConnectOptions();
			// keepalived true keeps the broker session across connections; false starts a clean
			// one.
			options.setCleanSession(!config.getKeepalived());
			if (!TextUtils.isEmpty(config.getUsername())) {
				options.setUserName(config.getUsername());
			}
			if (!TextUtils.isEmpty(config.getPassword())) {
				options.setPassword(config.getPassword().toCharArray());
			}
			// Paho counts this timeout in seconds.
			options.setConnectionTimeout(10);
			options.setKeepAliveInterval(config.getKeepAlive());
			if(config.getMonitor()){
				// The will is sent with QoS 1 and retained.
				options.setWill(config.getMonitorSubject(), config.getMonitorMessage(), 1, true);
			}
			client.setCallback(this);
			client.connect(options);
			// Subscribing happens only after connect. Any failure here also lands in the catch,
			// which resets client so a later register call is not refused as already registered.
			subscribeToTopic(config.getSubject());
			log("CrystalPushManager register end");
			log("CrystalPushManager register ErrorCode=1");
			return 1;
		} catch (Exception e) {
			client = null;
			options = null;
			log("CrystalPushManager register ErrorCode=-999");
			e.printStackTrace();
			return -999;
		}
	}

	/**
	 * 使用远程消息推送功能。
	 * @param config 服务端对应配置信息
	 * @param receiver 消息到达时的回调方法
	 * @param paramContext Android程序上下文
	 * @return ErrorCode 0:已注册 1:执行完成 其它:执行有错误
	 */
	public static int registerPush(CrystalPushConfig config,CrystalPushBaseReceiver receiver,Context paramContext) {
		// context is stored before validation, so it changes even when the config is rejected.
		context = paramContext;
		try {
			if(TextUtils.isEmpty(config.getHost())){
				Log.d("CrystalPush", "CrystalPushManager register ErrorCode=-1");
				return -1;
			}
			
			// Ports below 1024 are rejected as well as out-of-range ones.
			if(config.getPort()<1024 || config.getPort()>65535){
				Log.d("CrystalPush", "CrystalPushManager register ErrorCode=-2");
				return -2;
			}
			
			if(config.getSubject()==null){
				Log.d("CrystalPush", "CrystalPushManager register ErrorCode=-3");
				return -3;
			}
			
			if(TextUtils.isEmpty(config.getClientId())){
				Log.d("CrystalPush", "CrystalPushManager register ErrorCode=-4");
				return -4;
			}
			
			return getInstance().register(config,receiver);
		} catch (Exception e) {
			Log.d("CrystalPush", "CrystalPushManager register ErrorCode=-999");
			e.printStackTrace();
			return -999;
		}
	}

	/** 
	 * Apps should call this method to engage with the push service.
	 * @param host push server host
	 * @param port	push server port
	 * @param subject	Message received and sent.
	 * @param clientId	Identity client
	 * @param username	Login username
	 * @param password Login password
	 * @param keepalived Whether to keep the connection
	 * @param receiver	connection status callback method
	 * @param context Android context
	 * @return ErrorCode
	 */
	public static int registerPush(String host,int port,String subject,String clientId,String username,String password,boolean keepalived,CrystalPushBaseReceiver receiver,Context context) {
		CrystalPushConfig config = new CrystalPushConfig(host, port, new String[]{subject}, clientId, username, password, keepalived);
		return registerPush(config,receiver,context);
	}
	
	/** 
	 * Apps should call this method to engage with the push service.
	 * @param host push server host
	 * @param port	push server port
	 * @param subject	Message received and sent.
	 * @param clientId	Identity client
	 * @param username	Login username
	 * @param password Login password
	 * @param keepalived Whether to keep the connection
	 * @param receiver	connection status callback method
	 * @param context Android context
	 * @return ErrorCode
	 */
	public static int registerPush(String host,int port,String[] subject,String clientId,String username,String password,boolean keepalived,CrystalPushBaseReceiver receiver,Context context) {
		CrystalPushConfig config = new CrystalPushConfig(host, port, subject, clientId, username, password, keepalived);
		return registerPush(config,receiver,context);
	}

	private void startReconnect() throws InterruptedException {
		// This waits 3 seconds on the thread that reported the lost connection, then retries every
		// 10 seconds with the first attempt at once.
		Thread.sleep(3000);
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new ReconnectTask(this), 0, 10000, TimeUnit.MILLISECONDS);
	}

	final void subscribeToTopic(String[] subject) throws MqttException {
		if (client != null && client.isConnected()) {
			client.subscribe(subject);
		} else {
			Log.i("CrystalPush", "Connection errorNo connection");
		}
	}
	
	private Boolean unregister(){
		try {
			Log.i("CrystalPush", "CrystalPushManager unregister start");
			if (client != null) {
				// If disconnect throws, the fields stay set and the method returns false, so the
				// instance still counts as registered.
				client.disconnect();
			}
			client = null;
			options = null;
			callback = null;
			Log.i("CrystalPush", "CrystalPushManager unregister end");
			return true;
		} catch (Exception e) {
			Log.i("CrystalPush", "CrystalPushManager unregister Error");
			e.printStackTrace();
			return false;
		}
	}
	
	/** 
	 * Unregister from the service by disconnecting the client.
	 * @return Boolean false:执行有错误 true:执行完成
	 */
	public static Boolean unregisterPush(){
		return getInstance().unregister();
		
	}

	@Override
	public void connectionLost(Throwable cause) {
		try {
			// A null cause throws here and is caught, so neither the receiver nor the reconnect
			// runs.
			mCause = new CrystalOutException(cause.getMessage());
			mCause.setErrorCode(32110);
			Log.i("CrystalPush", "connectionLost " + mCause.getMessage() + ",will reconnect later");
			if (callback != null) {
				// The receiver hears about the loss before the reconnect delay starts.
				callback.connectionLost(mCause);
			}
			startReconnect();// 连接丢失时，自动重连
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		//内部方法无须对外调用
	}

	@Override
	public void messageArrived(String topic, MqttMessage cm) {
		if (callback != null) {
			// The topic and message go into fields that the posted task reads later, so each
			// arrival overwrites the previous one.
			mTopic = topic;			
			mMessage = new CrystalMessage(cm);
			// Only messages that pass verify() against this client's id reach the receiver, on the
			// main thread.
			if(mMessage.verify(config.getClientId())){
				handler.post(new MessageArrivedTask(this));
			}
		}
	}
}
