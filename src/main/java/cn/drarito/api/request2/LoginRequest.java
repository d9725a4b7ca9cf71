/*
 * Login request built on StbLogin that supplies user credentials, a session id and a device name.
 * A null or empty user id or password is replaced by an empty string. createSessionId also records
 * both credentials in the inherited config map under the user-id key that isAnonymousLogin checks.
 */
package cn.drarito.api.request2;

import android.os.Build;

import cn.drarito.device.status.DeviceModel;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;

/**
 * 认证接口
 */
public class LoginRequest extends StbLogin {
	private String userId;
	private String password;
	private String nonce;

	/**
	 * Leaves userId and password null, so createSessionId would store nulls and append "null" to
	 * the session id.
	 */
	public LoginRequest() {
	}

	public LoginRequest(String userId, String password, String nodeId) {
		if (StringUtils.isEmpty(userId))
			this.userId = "";
		else
			this.userId = userId;

		if (StringUtils.isEmpty(password))
			this.password = "";
		else
			this.password = password;

		this.nodeId = nodeId;
	}

	public LoginRequest(String userId, String password, String nodeId, String authCode) {
		if (StringUtils.isEmpty(userId))
			this.userId = "";
		else
			this.userId = userId;

		if (StringUtils.isEmpty(password))
			this.password = "";
		else
			this.password = password;

		this.nodeId = nodeId;
		this.authCode = authCode;
	}

	@Override
	protected boolean isAnonymousLogin() {
		return "ANONYMOUS".equals(config.get("cn.drarito.api.config.auth.USER_ID"));
	}

	@Override
	protected String createSessionId() {
		config.put("cn.drarito.api.config.auth.USER_ID", userId);
		config.put("cn.drarito.api.config.auth.USER_PWD", password);

		int tag = (int) (Math.random() * 99999999);
		StringBuffer sb = new StringBuffer().append(tag).append("$");

		// The local IP is looked up once and reused by later calls on the same object.
		if (StringUtils.isEmpty(nonce)) {
			nonce = NetworkUtils.getLocalIp();
		}

		sb.append(nonce).append("$").append(userId).append("$").append(ItvSdk.getStbFlag())
				.append("");
		return sb.toString();
	}

	@Override
	protected String getDeviceName() {
		// With no known model the name is MODEL_PRODUCT(release)@BRAND; otherwise it is
		// model(release)@BRAND.
		String model = DeviceModel.getDeviceModel();
		if (StringUtils.isEmpty(model)) {
			StringBuilder sb = new StringBuilder();
			sb.append(Build.MODEL).append("_").append(Build.PRODUCT).append("(").append(Build.VERSION.RELEASE)
					.append(")@").append(Build.BRAND);
			return sb.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(model).append("(").append(Build.VERSION.RELEASE).append(")@").append(Build.BRAND);
			return sb.toString();
		}
	}
}
