/*
 * Changes the user's password by posting a small XML document to UserAccountServices.ashx under
 * the AAA base path, with the common parameters in the query string. The document carries the
 * cached user token and both passwords, each 3DES-encrypted with the default key at construction.
 * The reply goes through ChangePasswordCallback and ChangePasswordXmlHandler, which set errorCode
 * before calling onSuccess, so getErrorCode is meaningful only after that callback.
 */
package cn.drarito.api.request2;

import android.content.Context;

import cn.drarito.crypto.TripleDes;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import com.loopj.android.http.RequestParams;
import cn.drarito.timeout.QueryBuilder;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 修改密码请求
 */
public class ChangePasswordRequest extends BaseRequest {
	/**
	 * Package-private so the XML handler can write the server's ErrorCode text here.
	 */
	String errorCode;
	private Context context;
	private String originalPassword;
	private String newPassword;
	
	public ChangePasswordRequest(Context context, String oldPassword, String newPassword) {
		this.context = context;
		// Only the ciphertext of each password is kept in the object.
		this.originalPassword = encrypt(oldPassword);
		this.newPassword = encrypt(newPassword);
	}

	private String encrypt(String originalPassword) {
		return TripleDes.encrypt(TripleDes.DEFAULT_KEY, originalPassword);
	}

	@Override
	protected void execute() {
		String url = getBasePath() + getServicePath();
		RequestParams params = new RequestParams(getCommonParams());
		url = QueryBuilder.build(url, params);

		StringBuffer entity = new StringBuffer();
		entity.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n")
				.append("<Request> \n")
				.append("<UserToken>").append(ConfigCache.getUserToken()).append("</UserToken> \n")
				.append("<OriginalPassword>").append(originalPassword).append("</OriginalPassword> \n")
				.append("<NewPassword>").append(newPassword).append("</NewPassword> \n")
				.append("<Cmd>ChangePassword</Cmd> \n")
				.append("</Request>");
		byte[] data = null;
		try {
			data = entity.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		HttpEntity body = new ByteArrayEntity(data);
		getHttpClient().post(this.context, url, body, "multipart/form-data", new ChangePasswordCallback(this));

	}

	/**
	 * Returns -1 while no code has been parsed; a non-numeric code makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getErrorCode() {
		return (StringUtils.isEmpty(errorCode) ? -1 : Integer.valueOf(errorCode));
	}

	public String getServicePath() {
		return "UserAccountServices.ashx";
	}

	/**
	 * Decrypts the stored new-password ciphertext with the default key, so the result is the plain
	 * new password.
	 */
	public String getEncryptedNewPassword() {
		return TripleDes.decryptWithKey(TripleDes.DEFAULT_KEY, newPassword);
	}

}
