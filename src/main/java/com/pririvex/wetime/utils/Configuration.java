/*
 * Holds app-wide settings as static state: setApplication stores the Application and opens the
 * private "config" preferences, and every persisted getter and setter then reads or writes that
 * store, so setApplication must run before any of them. Some values live only in static fields for
 * the life of the process, such as the download URL, current URL and reconnect delay. Setters that
 * persist call commit, which writes synchronously, and several also mirror the value in a field.
 * Other helpers compute fixed intervals, parse version strings into a packed long, cycle through a
 * list of sign-in numbers and back off reconnect delays exponentially.
 */
package com.pririvex.wetime.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Configuration Class.<br>
 *
 */
public final class Configuration {
	//Constants  Variables
	public final static String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public final static String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public final static String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public final static String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String URL_ACTIVITY_CALLBACK = "BrandLight://SinaWeiboBind";// 回调地址

	public static final byte CLIENT_TYPE_ANDROID = 8;
	public static final byte CLIENT_TYPE_ACTIVITY = 9;
	public static final int WEIBO_MAX_LENGTH = 140;
	/**
	 * Integer.MAX_VALUE shifted right by six, which is 33554431.
	 */
	public static final int MAXMETHODDATALENGTH = Integer.MAX_VALUE >> 6;
	
	private static ContextWrapper wrapper;
	private static SharedPreferences setting;
	private static String planetDeviceId;
	private static String planetClientInstallationId;
	private static String planetAccountId;
	private static String planetAccessToken;
	private static String downloadURL;
	private static String spNumberAndString;
	private static int experienceStatus;
	private static boolean canUpdateClient;
	private static int timeInterval = 0;
	private static int saveContactCount = -1;
	private static int nextModemNumberIndex = -1;
	private static String[] signinModemNumbers;
	private static Application _application;
	private static String currentUrl;
	/**
	 * Parsed once at class load from the SDK string with Integer.decode.
	 */
	public static final int BUILD_PLATFORM = Integer.decode(Build.VERSION.SDK);
	private static boolean isDownloading = true;
	
	public static void setApplication(Application application) {
		// setting, _application and wrapper are assigned only here, so getDeviceId and every
		// preference-backed method depend on this call having run.
		setting = application.getSharedPreferences("config", Context.MODE_PRIVATE);
		_application = application;
		wrapper = application;
	}
	
	public static Application getApplication() {
		return _application;
	}
	
	public static String getLine1Number(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever the telephony service reports for line one; unlike getDeviceId, a null
		// is passed through unchanged.
		return tm.getLine1Number();
	}
	
	public static boolean isMobileNO(String mobiles)
	   {
	    // Matches exactly eleven digits: one of the listed three-digit prefixes, where the 15
	    // group excludes 4 as its third digit, followed by eight digits; matches() requires the
	    // whole string to fit.
	    Pattern p = Pattern.compile("^((13[0-9])|(147)|(145)|(15[^4,\\D])|(18[0-9]))\\d{8}$");
	    Matcher m = p.matcher(mobiles);
	    return m.matches();
	   }
	
	/**
	 * 加载配置项目
	 */
	public static void loadConfiguration() {
	}
	

	

	public static boolean isCanUpdateClient() {
		return canUpdateClient;
	}

	public static void setCanUpdateClient(boolean canUpdateClient) {
		Configuration.canUpdateClient = canUpdateClient;
	}

	
	public static String getDeviceId() {
		TelephonyManager tManager = (TelephonyManager)wrapper.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id from the telephony service is turned into an empty string.
		return tManager.getDeviceId()==null ? "" : tManager.getDeviceId();
	}
	
	public static void setPlanetDeviceId(String deviceId) {
		// Writes the id under "PlanetDeviceId" and also keeps it in a field; the other planet
		// setters below follow the same pattern with their own keys.
		Editor editor = setting.edit();
		editor.putString("PlanetDeviceId", deviceId);
		editor.commit();
		planetDeviceId = deviceId;
	}
	
	public static void setPlanetClientInstallationId(String clientInstallationId) {
		Editor editor = setting.edit();
		editor.putString("PlanetClientInstallationId", clientInstallationId);
		editor.commit();
		planetClientInstallationId = clientInstallationId;
	}
	
	public static void setPlanetAccountId(String AccountId) {
		Editor editor = setting.edit();
		editor.putString("planetAccountId", AccountId);
		editor.commit();
		planetAccountId = AccountId;
	}
	
	public static void setAccessToken(String AccessToken) {
		Editor editor = setting.edit();
		editor.putString("planetAccessToken", AccessToken);
		editor.commit();
		planetAccessToken = AccessToken;
	}
	
	/**
	 *  获取访问Token
	 */
	public static String getAccessToken() {
		// A non-empty stored token replaces the cached field; otherwise the field set by
		// setAccessToken in this process is returned, which may be null.
		String token = setting.getString("planetAccessToken", "");
		if(!TextUtils.isEmpty(token)) {
			planetAccessToken = token;
		}
		return planetAccessToken;
	}
	
	public static int getTimeInterval() {
		return timeInterval;
	}

	public static void setTimeInterval(int timeInterval) {
		Configuration.timeInterval = timeInterval;
	}
	
	public static int getMinUpdateIntervalSeconds() {
		// 48 hours expressed in seconds, 172800.
		return 48 * 60 * 60;
	}
	
	public static long getContactAutoUpdateFirstDelay() {
		// 15 seconds in milliseconds.
		return 15000;
	}
	
	public static long getContactAutoUpdateCheckPeriod() {
		// Two hours in milliseconds, 7200000.
		return 2 * 60 * 60 * 1000;
	}
	
	private static long reconnectSleepTime = 4000;
	private static final long RECONNECTSLEEPMINTIME = 4000;
	/**
	 * Cap of 256 times the 4000 ms minimum, 1024000 ms.
	 */
	private static final long RECONNECTSLEEPMAXTIME = 256 * RECONNECTSLEEPMINTIME;
	public static long getReconnectSleepTime() {
		// Returns the current delay, then doubles it for the next call up to the cap: successive
		// calls yield about 4000, 8000, 16000 ms until 1024000 is reached, and
		// resetReconnectSleepTime starts over at 4000.
		long ret = reconnectSleepTime;
		reconnectSleepTime *= 2;
		if (reconnectSleepTime > RECONNECTSLEEPMAXTIME)
			reconnectSleepTime = RECONNECTSLEEPMAXTIME;
		// nextInt(10000) minus 5000 adds jitter in the range -5000 to 4999 ms to the returned
		// value only, not to the stored delay.
		int rand = new Random().nextInt(10 * 1000) - 5 * 1000;
		return ret + rand;
	}
	public static void resetReconnectSleepTime() {
		reconnectSleepTime = RECONNECTSLEEPMINTIME;
	}
	
	public static void setSpNumberAndString(String str) {
		spNumberAndString = str;
	}
	
	public static String getSpNumberAndString() {
		return spNumberAndString;
	}
	
	public static int getExperienceStatus() {
		return experienceStatus;
	}

	public static String getDownloadURL() {
		return downloadURL;
	}

	public static void setDownloadURL(String downloadURL) {
		Configuration.downloadURL = downloadURL;
	}

	public static String getVersionName() {
		String versionName = null;
		try {
			// Looks up the package "com.pririvex". If it is not found, the exception is swallowed
			// and null is returned.
			PackageInfo pi = getApplication().getPackageManager().getPackageInfo("com.pririvex", 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public static Long getVersionLong() {
		// Packs the installed version name into a long via loadClientVersion.
		return Configuration.loadClientVersion(Configuration.getVersionName());
	}

	public static String getClientVersion() {
		// Stored as a string with default "0", separate from the installed version read by
		// getVersionName.
		return setting.getString("clientVersion", "0");
	}

	public static void setClientVersion(String clientVersion) {
		Editor editor = setting.edit();
		editor.putString("clientVersion", clientVersion);
		editor.commit();
	}

	public static long getPhoneNumberTimeout() {
		// Thirty days in milliseconds; the long suffix on 30 keeps the product, 2592000000, from
		// overflowing int arithmetic.
		return 30l * 24 * 60 * 60 * 1000;
	}

	public static void setSigninModemNumbers(String[] modems) {
		signinModemNumbers = modems;  
 	}


	/**
	 * 获得联系人同步的时间间隔
	 * @return 联系人同步时间间隔（单位：秒）
	 */
	public static int getUpdateContactStatusInterval() {
		// Reads the constant declared below, 28800 seconds, which is eight hours.
		return updateContactStatusInterval;
	}
	
	private static final int updateContactStatusInterval = 8 * 3600;
	
	public static String getSigninModemNumber() {
		String ret = null;
		// The first call with a non-empty list picks a random start index; later calls return the
		// same entry until refreshNextModemNumberIndex moves on. An empty list yields null.
		if (signinModemNumbers.length > 0) {
			if (nextModemNumberIndex == -1) {
				Random random = new Random();
				nextModemNumberIndex = random.nextInt(signinModemNumbers.length);
			}
			
			ret = signinModemNumbers[nextModemNumberIndex];
		}
		return ret;
	}
	
	public static int getSigninModemNumberCount() {
		return signinModemNumbers.length;
	}
	
	public static void refreshNextModemNumberIndex() {
		// Pre-increments then wraps: with three numbers, index 2 becomes 0, and an index still at
		// -1 becomes 0.
		nextModemNumberIndex = ++nextModemNumberIndex % signinModemNumbers.length;
	}
	
	public static void setCurrentUrl(String url){
		currentUrl = url;
	}
	
	public static String getCurrentUrl(){
		return currentUrl;
	}
	
	public static byte getPhoneClientType() {
		// Returns CLIENT_TYPE_ANDROID only when the running package name equals the fixed id
		// compared here; any other package gets CLIENT_TYPE_ACTIVITY.
		return getApplication().getPackageName().equals("com.iuumobile.android")?CLIENT_TYPE_ANDROID:CLIENT_TYPE_ACTIVITY;
	}
	
	
	
	public static String getPhoneModel() {
		String model = Build.MODEL;
		String version = Build.VERSION.SDK;
		
    	// SDK levels 3 through 8 are replaced with a release label; any other level keeps its raw
    	// SDK number, so the result is the model, a space and that label.
    	if(version.equals("3")) {
    		version = "v1.5";
    	}else if(version.equals("4")) {
    		version = "v1.6";
    	}else if(version.equals("5")) {
    		version = "v2.0";
    	}else if(version.equals("6")) {
    		version = "v2.0.1";
    	}else if(version.equals("7")) {
    		version = "v2.1";
    	}else if(version.equals("8")) {
    		version = "v2.2";
    	}
    	
		return model+" "+version;
	}
	
	public final static long loadClientVersion(String version) {
		// Splits on literal dots and shifts each part into its own 16-bit slot from the top:
		// "1.2.3" gives (1<<48) + (2<<32) + (3<<16). A part that is not a number makes
		// Long.parseLong throw.
		String[] versionNumbers = version.split("\\.");
		long ret = 0;
		for(int i = 0 ; i < versionNumbers.length ; ++i) {
			ret += (Long.parseLong(versionNumbers[i])) << ((3 - i) * 16);
		}
		return ret;
	}

	public static int getSaveContactCount() {
		return saveContactCount;
	}

	public static void setLatestAddUserBehaviorRecordsTime(int time) {
		Editor editor = setting.edit();
		editor.putInt("LatestAddUserBehaviorRecordsTime", time);
		editor.commit();
	}
	
	public static void setAddUserBehaviorRecordsInterval(int time) {
		// Non-positive values are ignored, keeping the stored cycle unchanged.
		if(time > 0)
		{
			Editor editor = setting.edit();
			editor.putInt("AddUserBehaviorRecordsCycle", time);
			editor.commit();
		}
	}
	
	public static long getAddUserbehaviorRecordsInterval()
	{
		// A missing or non-positive cycle is replaced in storage with 86400 seconds, one day,
		// before the stored value is read back, so the caller gets a positive interval.
		if(setting.getInt("AddUserBehaviorRecordsCycle", -1)<=0)
		{
			Editor editor = setting.edit();
			editor.putInt("AddUserBehaviorRecordsCycle", 60*60*24);
			editor.commit();
		}
		return setting.getInt("AddUserBehaviorRecordsCycle", -1);
	}
	
	/**
	 * 设置快捷帮助文档是否拷贝到数据库
	 * @param isCopied
	 */
	public static void setHelpFileCopied(boolean isCopied) {
		Editor editor = setting.edit();
		editor.putBoolean("HelpFileCopied", isCopied);
		editor.commit();
	}
	/**
	 * 获取快捷帮助文档是否已成拷贝
	 * @return boolean
	 * 
	 */
	public static boolean getHelpFileCopied() {
		// Defaults to false until setHelpFileCopied(true) has been committed.
		return setting.getBoolean("HelpFileCopied",false);
	}
	
	public static boolean isDownloading() {
		return isDownloading;
	}
	public static void setDownloading(boolean isDownloading) {
		Configuration.isDownloading = isDownloading;
	}
	
	public static String getAggressiveInvitation(){
		return setting.getString("AggressiveInvitation","0");
	}

	//签到记录
	public static void setIsSignInOrNot(boolean isSignedIn) {
		Editor editor = setting.edit();
		editor.putBoolean("isSignedIn", isSignedIn);
		editor.commit();
	}
	
	//是否签到过
	public static boolean getIsSignInOrNot() {
		// Defaults to false when no sign-in has been recorded.
		return setting.getBoolean("isSignedIn", false);
	}
	
	//记录是否有图标
	public static void haveIcon(boolean isHaveIcon) {
		Editor editor = setting.edit();
		editor.putBoolean("haveIcon", isHaveIcon);
		editor.commit();
	}
	
	//是否有图标
	public static boolean getIsHaveIcon() {
		return setting.getBoolean("haveIcon", false);
	}
	
	public static void setCurrentCityName(String currentCityName) {
		Editor editor = setting.edit();
		// The stored name carries a leading hyphen, so "X" is saved as "-X".
		editor.putString("CurrentCityName", "-"+currentCityName);
		editor.commit();
	}
	
	public static String getCurrentCityName() {
		// A fixed prefix is prepended to the stored value, which is empty when no city has been
		// saved.
		return "\ufffd?\ufffd\ufffd\u4f18\u60e0"+setting.getString("CurrentCityName", "");
	}
	
	public static void setLatestStartAppTime(long time) {
		Editor editor = setting.edit();
		editor.putLong("LatestStartAppTime", time);
		editor.commit();
	}
	
	public static long getLatestStartAppTime() {
		// Returns 0 when no start time has been saved.
		return setting.getLong("LatestStartAppTime", 0);
	}
	
	public static void setLatestGetPollIntervalTime(long time) {
		Editor editor = setting.edit();
		editor.putLong("PollIntervalTime", time);
		editor.commit();
	}
		
	public static long getLatestGetPollIntervalTime() {
		return setting.getLong("PollIntervalTime", 0l);
	}
	
	public static void setAccountSex(boolean sex){
		Editor editor = setting.edit();
		editor.putBoolean("AccountSex", sex);
		editor.commit();
	}
	
	public static boolean getAccountSex(){
		// Defaults to true when nothing has been saved.
		return setting.getBoolean("AccountSex", true);
	}
	
	public static void setAccountName(String Name){
		Editor editor = setting.edit();
		editor.putString("AccountName", Name);
		editor.commit();
	}
	
	public static String getAccountName(){
		return setting.getString("AccountName","");
	}
	public static void setAccountPhone(String Phone){
		Editor editor = setting.edit();
		editor.putString("AccountPhone", Phone);
		editor.commit();
	}
	
	public static String getAccountPhone(){
		return setting.getString("AccountPhone","");
	}
	
	public static void setAccountBrithday(String Birthday){
		Editor editor = setting.edit();
		editor.putString("AccountBrithday", Birthday);
		editor.commit();
	}

	
	public static String getAccountBrithday(){
		return setting.getString("AccountBrithday", "1990-1-1|");
	}

	
	public static void setAccountAvatar(String Avatar){
		Editor editor = setting.edit();
		editor.putString("AccountAvatar", Avatar);
		editor.commit();
	}
	
	public static String getAccountAvatar(){
		return setting.getString("AccountAvatar", "");
	}
	
	public static void setAccountSinaWeiboUserName(String userName){
		Editor editor = setting.edit();
		editor.putString("AccountSinaWeiboUserName", userName);
		editor.commit();
	}
	
	
	public static String getAccountSinaWeiboUserName(){
		return setting.getString("AccountSinaWeiboUserName", "");
	}
	
	public static void setAccountSinaWeiboPassword(String password){
		Editor editor = setting.edit();
		editor.putString("AccountSinaWeiboPassword", password);
		editor.commit();
	}
	
	
	public static String getAccountSinaWeiboPassword(){
		return setting.getString("AccountSinaWeiboPassword", "");
	}
	
	public static void setPollInterval(int Second){
		Editor editor = setting.edit();
		editor.putInt("PollInterval", Second);
		editor.commit();
	}
	
	public static int getPollInterval(){
		// Defaults to 10800 seconds, three hours.
		return setting.getInt("PollInterval",60*60*3);
	}
	
	public static void setLastTencentWeiboUploadInfoTime(long time){
		Editor editor = setting.edit();
		editor.putLong("LastTencnetWeiboUploadTime", time);
		editor.commit();
	}
	
	public static long getLastTencentWeiboUploadInfoTime(){
		// The key spelling here matches the one its setter writes, so any change must update both.
		return setting.getLong("LastTencnetWeiboUploadTime", 0l);
	}	
	
	public static void setLastSinaWeiboUploadInfoTime(long time){
		Editor editor = setting.edit();
		editor.putLong("LastSinaWeiboUploadTime", time);
		editor.commit();
	}
	
	public static long getLastSinaWeiboUploadInfoTime(){
		return setting.getLong("LastSinaWeiboUploadTime", 0l);
	}	
	
	public static void setLastPhoneWeiboUploadInfoTime(long time){
		Editor editor = setting.edit();
		editor.putLong("LastPhoneWeiboUploadTime", time);
		editor.commit();
	}
	
	public static long getLastPhoneWeiboUploadInfoTime(){
		return setting.getLong("LastPhoneWeiboUploadTime", 0l);
	}
	
	public static void setAppVersionCode(int code){
		Editor editor = setting.edit();
		editor.putInt("AppVersionCode", code);
		editor.commit();
	}
	
	public static int getAppVersionCode() {
		// Returns 0 when no version code has been stored.
		return setting.getInt("AppVersionCode", 0);
	}
}
