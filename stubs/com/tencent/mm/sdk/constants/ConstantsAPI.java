/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not on Maven Central): its command types. */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_SENDMESSAGE_TO_WX = 1;

	int COMMAND_PAY_BY_WX = 5;
}
