/* Stand-in for the JPush SDK (cn.jpush.android.api, not on Maven Central): the extra keys of a notification's Intent. */
package cn.jpush.android.api;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
}
