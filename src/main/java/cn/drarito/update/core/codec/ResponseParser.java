/*
 * Contract for converting a raw HTTP response into the result object that a request executor
 * returns.
 */
package cn.drarito.update.core.codec;

import org.apache.http.HttpResponse;

//响应数据格式转换器
//将网络服务器返回的数据转换成相应的格式


public interface ResponseParser {
	
	public Object parse(HttpResponse data);
	
}
