/*
 * Holds the settings a push manager reads: broker host and port, subjects, client id, credentials,
 * keep-alive and an optional monitor subject and message. Public constructors and setters fill it
 * in, and the protected getters hand values back to the package. Three getters supply defaults for
 * unset values, and two of them write that default back into the field.
 */
package com.drarito.android.cpush;

import android.text.TextUtils;

public class CrystalPushConfig {
	private String host;
	private int port;
	private String[] subject;
	private String clientId;

	private String username;
	private String password;

	private boolean keepalived;
	private int keepAlive;
	
	private boolean monitor;
	private String monitorSubject;
	private String monitorMessage;

	/**
	 * Wraps the single subject in a one-element array, so both constructors store subjects the
	 * same way.
	 */
	public CrystalPushConfig(String host, int port, String subject, String clientId, String username, String password, boolean keepalived) {
		this(host, port, new String[] { subject }, clientId, username, password, keepalived);
	}

	public CrystalPushConfig(String host, int port, String[] subject, String clientId, String username, String password, boolean keepalived) {
		this.host = host;
		this.port = port;
		this.subject = subject;
		this.clientId = clientId;
		this.username = username;
		this.password = password;
		this.keepalived = keepalived;
	}

	protected String getClientId() {
		return clientId;
	}

	protected String getHost() {
		return host;
	}

	/**
	 * A keepAlive of zero or below, including the unset default of 0, is replaced by 120 and
	 * stored. Later calls then return 120 too; for example, setKeepAlive(-5) yields 120.
	 */
	protected int getKeepAlive() {
		if (keepAlive <= 0) {
			keepAlive = 120;
		}
		return keepAlive;
	}
	
	protected boolean getKeepalived() {
		return keepalived;
	}
	
	protected boolean getMonitor() {
		return monitor;
	}
	
	/**
	 * When no monitor message is set (null or empty), the client id is stored and used instead.
	 * The string is encoded with the platform default charset.
	 */
	protected byte[] getMonitorMessage(){
		if(TextUtils.isEmpty(monitorMessage)){
			monitorMessage = clientId;
		}
		return monitorMessage.getBytes();
	}
	
	/**
	 * Falls back to the literal subject "monitor_subject" when none is set, and does not store it,
	 * so a later setter call still takes effect.
	 */
	protected String getMonitorSubject(){
		return TextUtils.isEmpty(monitorSubject)?"monitor_subject":monitorSubject;
	}

	protected String getPassword() {
		return password;
	}

	protected int getPort() {
		return port;
	}

	protected String[] getSubject() {
		return subject;
	}

	protected String getUsername() {
		return username;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setKeepalived(boolean keepalived) {
		this.keepalived = keepalived;
	}
	
	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}
	
	public void setMonitorMessage(String monitorMessage) {
		this.monitorMessage = monitorMessage;
	}
	
	public void setMonitorSubject(String monitorSubject) {
		this.monitorSubject = monitorSubject;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}	

	public void setSubject(String[] subject) {
		this.subject = subject;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
