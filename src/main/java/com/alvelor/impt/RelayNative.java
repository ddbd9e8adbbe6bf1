package com.alvelor.impt;

import com.alvelor.game.ActivityMain;

/**
 * The bridge to the native game library "game", which ActivityMain loads; status reports and
 * results go to the engine through these calls.
 */
public class RelayNative {
	/**
	 * Each native method binds by package, class and method name, spelling included ("Memroy",
	 * "Avaliable"). Renaming any of them breaks its binding.
	 */
	public static native void setActivityMain(ActivityMain activity);

	public static native void doExit();

	public static native void LogMsg(String strMsg);

	public static native void SetDefaultAlphaPixelFormat(int nTotalMem, int nAvailMem);

	public static native void InitUninstallMonitor(String strPackageName, String strUrl, String strUserSerial);

	/**
	 * The engine fills the two Integers with the crash report's server and client descriptors.
	 */
	public static native void GetCrashReportFd(Integer nServerFd, Integer nClientFd);

	/**
	 * Takes the two descriptors that GetCrashReportFd filled in.
	 */
	public static native void InitCrashReport(String strFilesPath, String strDocPath, Integer nServerFd, Integer nClientFd);

	/**
	 * A relative path is read under the external asset path.
	 */
	public static native String DecryptFile(String strPath);

	public static native String DecryptData(byte[] data);

	public static native void OnInputString(String strText);

	public static native void OnKeyboardShow(boolean bShow, int nHeight);

	public static native void OnMemoryLow();

	public static native void OnProcUpdateMemroyInfo(int nAvailMemory, int nUsedMemory, float fCpuUsage);

	public static native void OnNetworkStatusChanged(int nCurType, int nPreType);

	public static native void OnAvaliableStorageSize(int nSize);

	public static native void OnLogin(int nResult, String strInfo);

	public static native void OnPay(String strInfo);

	public static native void OnWeixinShareRst(String strInfo);
}
