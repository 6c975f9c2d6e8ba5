/*
 * Builds the HTTP endpoint addresses once, at class initialization, from a host read from the
 * system property "healthapi.base" or a fixed default.
 */
package com.belvedex.entity;

public class Url {
	public static String BASE=System.getProperty("healthapi.base", "www.healthapi.example:8081");//正式
	public static String ZCJK="http://"+BASE+"/jsonRegister.action?";//注册
	public static String ZHYZ="http://"+BASE+"/jsonGetPhoneCode.action?";//账号验证
	public static String LOGIN="http://"+BASE+"/jsonLogin.action?"; //登陆
	public static String HQYZM="http://"+BASE+"/jsonGetPhoneCode.action?"; //获取验证码
	public static String ZHMM="http://"+BASE+"/jsonFindPassword.action?"; //找回密码
	public static String SCBG="http://"+BASE+"/jsonSubmitReport.action?";
	public static String YANZHENG="http://"+BASE+"/jsonRegister.action?"; //手机登陆是否注册过
	public static String UPDATE=System.getProperty("healthapi.update", "http://app.updates.example/yytj/gzysUpdate.aspx");
}
