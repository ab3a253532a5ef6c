/* Stand-in for the QQ open SDK (com.tencent.tauth, not on Maven Central): a QQ call's error. */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
