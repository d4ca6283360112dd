/*
 * Holds two fixed strings: a web view activity class name and the agreement page address.
 */
package com.prilanex.meigua.data;

public class AgreementConstants {
	
	public static final String webViewActivityName="com.ishumai.likes.activity.WebViewActivity";
	
	public static final String agreementUrl="http://www.appsite.example/agreement.html";
}
