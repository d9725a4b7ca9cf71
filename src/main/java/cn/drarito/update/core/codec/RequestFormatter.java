/*
 * Contract for turning request parameters into either a sized body stream for POST or an encoded
 * query string for GET.
 */
package cn.drarito.update.core.codec;

import cn.drarito.update.exception.DetailedUpgradeException;

import java.util.Map;

//请求格式转换器
//将请求参数转换为特定格式的数据流或请求字符串

public interface RequestFormatter {
	
	public StreamBody toStreamBody(Object params) throws DetailedUpgradeException;

	public String encodeParams(Map params);
}
