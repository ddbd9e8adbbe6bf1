package com.alvelor.base;

/**
 * A package update check for the game's activity.
 */
public interface IPackageUpdate {
}
