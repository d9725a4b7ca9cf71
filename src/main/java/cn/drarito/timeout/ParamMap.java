package cn.drarito.timeout;

import java.util.Map;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数
 */
public class ParamMap extends RequestParams {

	public ParamMap(Map<String, String> source) {
		super(source);
	}
}
