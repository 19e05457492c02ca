/* Stand-in for the sign-in library's AppConfig (not served, not rebuilt): keeps the signed-in user. */
package shared.local.data;

public class AppConfig {

	public static String token;
	public static String nickName;
	public static String account;
	public static String userId;
	public static String email;
	public static int loginType;

	public static void setUserInfo(String token, String nickName, String account, String userId, String email,
			int loginType) {
		AppConfig.token = token;
		AppConfig.nickName = nickName;
		AppConfig.account = account;
		AppConfig.userId = userId;
		AppConfig.email = email;
		AppConfig.loginType = loginType;
	}
}
