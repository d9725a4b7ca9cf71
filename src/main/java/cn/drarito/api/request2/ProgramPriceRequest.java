/*
 * Asks ProductOrderServices.ashx for the price of one content item. It posts XML with the cached
 * user token, the content id and, when playType is positive, the play type, and puts the common
 * parameters in the query string. content, price and resultCode are package-private because
 * ProgramPriceCallback and its XML handler read and fill them. getPrice returns the filled
 * PlayRequest once the listener has been called.
 */
package cn.drarito.api.request2;

import android.content.Context;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.PlayRequest;
import com.loopj.android.http.RequestParams;
import cn.drarito.timeout.QueryBuilder;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 获取指定节目的计费策略
 */
public class ProgramPriceRequest extends BaseRequest {
	
	private Context context = null;
	Folder content = null;
	PlayRequest price = null;
	/**
	 * Starts at 0, and the handler only overwrites it with a nonzero ErrorCode, so a reply without
	 * ErrorCode counts as success.
	 */
	int resultCode = 0;
	private int playType = 1;

	public ProgramPriceRequest(Context context, Folder content, int playType) {
		this.content = content;
		this.context = context;
		this.playType = playType;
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
			  .append("<Cmd>GetProgramPrice</Cmd> \n")
			  .append("<ContentID>").append(content.getId()).append("</ContentID> \n");
		// A playType of 0 or below omits the PlayType element.
		if(playType > 0){
			entity.append("<PlayType>").append(this.playType).append("</PlayType> \n");
		}
		entity.append("</Request>");
			
		byte[] data = null;
		try {
			data = entity.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		HttpEntity body = new ByteArrayEntity(data);
		getHttpClient().post(this.context, url, body, "multipart/form-data", new ProgramPriceCallback(this));
	}

	public String getServicePath() {
		return "ProductOrderServices.ashx";
	}

	public PlayRequest getPrice() {
		return price;
	}
}
