/*
 * Gathers the int event codes in one class. The values run from 1000 to 1024 with no gaps and no
 * repeats, so each constant stands for a distinct value that can be told apart in a switch or an
 * equality test.
 */
package com.media.xinhua.model.entity;

/**
 * 事件码
 */
public class EventCode {
	public static final int EVENT_CANCLE = 1000;
	public static final int EVENT_AGREE = 1001;
	public static final int EVENT_PRIVACY= 1002;
	public static final int EVENT_AGREEMENT= 1003;

	public static final int EVENT_FINISH= 1004;
	public static final int EVENT_CHECKAGAIN= 1005;
	public static final int EVENT_ONSURE = 1006;
	public static final int EVENT_ONCLICK_2= 1007;
	public static final int EVENT_ONCLICK_1= 1008;
	public static final int EVENT_UPLOAD= 1009;
	public static final int EVENT_C= 1010;
	public static final int EVENT_D= 1011;


	//微信支付
	public static final int EVENT_WEIXSUCCESS= 1012;
	public static final int EVENT_WEIXFAIL= 1013;
	public static final int EVENT_WEIXCANCLE= 1014;
	public static final int EVENT_ORDER_PAY_SUCCESS= 1015;

	//二维码扫描
	public static final int EVENT_SCAN_CODE_FINISH= 1016;

	public static final int EVENT_DOWN_APK_FINISH= 1017;



	//QQ登录
	public static final int EVENT_QQCORE= 1018;
	//微信登录
	public static final int EVENT_WEIXCORE= 1019;


	public static final int EVENT_NET_CONNECT_SUCCESS= 1020;
	public static final int EVENT_NET_CONNECT_FAIL = 1021;
	public static final int EVENT_REFRESH_ADDRESS_INFO = 1022;
	public static final int EVENT_REFRESH_USER_INFO = 1023;

	/**
	 * 1024 is the highest value in use; a new code needs a value not already taken, such as 1025,
	 * or two events would share one number.
	 */
	public static final int EVENT_REFRESH_LEVEL_INFO = 1024;


}
