package com.alvelor.base;

/**
 * Makes the ISdkPlatform named by the manifest's EY_OPERATOR_TYPE, loaded by name from the game's
 * package.
 */
public class SdkPlatformFactory {
	private static SdkPlatformFactory sdkPlatformFactory = null;

	public static SdkPlatformFactory getSingleton() {
		if (sdkPlatformFactory == null) {
			sdkPlatformFactory = new SdkPlatformFactory();
		}
		return sdkPlatformFactory;
	}

	/**
	 * Returns null when the named class cannot be loaded or instantiated.
	 */
	public ISdkPlatform createSdkPlatform(String strName) {
		ISdkPlatform sdkPlatform = null;
		try {
			String strPackageName = "com.alvelor.game";
			// strName is a simple class name, so "X" loads com.alvelor.game.X, which needs a
			// public no-argument constructor. A class that is not an ISdkPlatform throws
			// ClassCastException, which these catches do not handle.
			sdkPlatform = (ISdkPlatform) Class.forName(strPackageName + "." + strName).newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return sdkPlatform;
	}
}
