/*
 * Ad event kinds, each carrying the numeric code that AdReportTask sends as the Type parameter.
 */
package cn.drarito.ad.request;

public enum AdEventType {
	//开始
	start (1),
	//结束
	stop (2),
	//点击
	click (3),
	sys_start (4),
	user_start (5);
	
	public final int code;
	private AdEventType(int c){
		code = c;
		
	}
}
