package com.alvelor.game;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own package.
 */
public class MResource {
	/**
	 * Returns 0 when the package has no resource of that type and name.
	 */
	public static int getIdByName(Context context, String strType, String strName) {
		return context.getResources().getIdentifier(strName, strType, context.getPackageName());
	}
}
