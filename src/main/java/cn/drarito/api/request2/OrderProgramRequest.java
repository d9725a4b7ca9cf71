/*
 * Orders the content behind a PlayRequest by posting XML to ProductOrderServices.ashx under the
 * AAA base path. The XML carries the cached user token, the content id, a check number derived
 * from both and, when playType is positive, the play type. resultCode and errorMessage are
 * package-private so OrderProgramCallback and its XML handler can fill them in before the listener
 * is told.
 */
package cn.drarito.api.request2;

import android.content.Context;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.PlayRequest;
import com.loopj.android.http.RequestParams;
import cn.drarito.timeout.QueryBuilder;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 订购指定产品
 */
public class OrderProgramRequest extends BaseRequest {

	private Context context = null;
	private PlayRequest product = null;
	/**
	 * Stays -1 until the reply sets it; only 0 counts as success.
	 */
	int resultCode = -1;
	String errorMessage = null;
	private int playType = 1;

	public OrderProgramRequest(Context context, PlayRequest product, int playType) {
		this.product = product;
		this.context = context;
		this.playType = playType;
	}

	@Override
	protected void execute() {
		String url = getBasePath() + getServicePath();
		RequestParams params = new RequestParams(getCommonParams());
		url = QueryBuilder.build(url, params);

		String userToken = ConfigCache.getUserToken();
		String cId = product.getSource().getId();

		StringBuffer entity = new StringBuffer();
		entity.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n")
				.append("<Request>")
				.append("<UserToken>").append(userToken).append("</UserToken> \n")
				.append("<Cmd>OrderProgram</Cmd> \n")
				.append("<ContentID>").append(cId).append("</ContentID> \n")
				.append("<CheckNum>").append(computeCheckNum(userToken, cId)).append("</CheckNum> \n");
		// A playType of 0 or below leaves the PlayType element out.
		if (playType > 0) {
			entity.append("<PlayType>").append(this.playType).append("</PlayType> \n");
		}
		entity.append("</Request>");

		byte[] data = null;
		try {
			data = entity.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		HttpEntity body = new ByteArrayEntity(data);
		getHttpClient().post(this.context, url, body, "multipart/form-data", new OrderProgramCallback(this));
	}

	public String getServicePath() {
		return "ProductOrderServices.ashx";
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Adds the char codes of the first 3 token characters and the first 8 content-id characters to
	 * 12315; e.g. token "AAA…" gives 195 and id "00000000" gives 384, so 195 + 384 + 12315 =
	 * 12894. Shorter strings make charAt throw StringIndexOutOfBoundsException.
	 */
	private static int computeCheckNum(String userToken, String contextId) {
		final int checkAdder = 12315;
		int toknum = 0;
		for (int i = 0; i < 3; i++)
			toknum += userToken.charAt(i);
		int conNum = 0;
		for (int i = 0; i < 8; i++)
			conNum += contextId.charAt(i);
		int checkNum = toknum + conNum + checkAdder;
		return checkNum;
	}
}
