package com.alvelor.game;

import com.alvelor.base.IPackageUpdate;

/**
 * The package update check that ActivityMain makes for itself.
 */
public class UpdateManager implements IPackageUpdate {
	/**
	 * Does nothing, and the activity is not kept.
	 */
	public UpdateManager(ActivityMain activity) {
	}
}
