package com.alvelor.qq;

/**
 * A QQ share loaded by QQMgr by class name from this package.
 */
public interface IQQShare {
	/**
	 * strInfo is the share as JSON with Title, Desc and PageUrl.
	 */
	public void shareContent(String strInfo);
}
