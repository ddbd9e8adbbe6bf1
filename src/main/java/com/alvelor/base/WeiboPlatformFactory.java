package com.alvelor.base;

/**
 * Makes the IWeiboPlatform that WeiboMgr names, loaded by name from the weibo
 * package.
 */
public class WeiboPlatformFactory {
	private static WeiboPlatformFactory weiboPlatformFactory = null;

	public static WeiboPlatformFactory getSingleton() {
		if (weiboPlatformFactory == null) {
			weiboPlatformFactory = new WeiboPlatformFactory();
		}
		return weiboPlatformFactory;
	}

	/**
	 * Returns null when the named class cannot be loaded or instantiated.
	 */
	public IWeiboPlatform createSdkPlatform(String strName) {
		IWeiboPlatform weiboPlatform = null;
		try {
			String strPackageName = "com.alvelor.weibo";
			// strName is a simple class name, so "X" loads com.alvelor.weibo.X, which needs a
			// public no-argument constructor. A class that is not an IWeiboPlatform throws
			// ClassCastException, which these catches do not handle.
			weiboPlatform = (IWeiboPlatform) Class.forName(strPackageName + "." + strName).newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return weiboPlatform;
	}
}
