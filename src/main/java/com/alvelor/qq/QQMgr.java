/*
 * Keeps one lazily created QQMgr. Its shareQQ switches to the main activity's UI thread, loads the
 * IQQShare implementation by reflection on first use and passes it the share text.
 */
package com.alvelor.qq;

import com.alvelor.game.ActivityMain;

public class QQMgr {
	private static QQMgr qqMgr = null;
	private IQQShare qqShare = null;
	public static QQMgr GetInstance(){
		if (qqMgr == null) {
			qqMgr = new QQMgr();
		}
		return qqMgr;
	}
	private void createQQShare(String strType){
		if (qqShare == null) {
			try {
				String strPackageName = "com.alvelor.qq";
				// This resolves com.alvelor.qq.QQShare. A reflection failure is only printed and
				// leaves qqShare null, so the check below skips this share and the next call tries
				// again.
				qqShare = (IQQShare) Class.forName(strPackageName+"."+strType).newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	public void shareQQ(final String strInfo){
		ActivityMain.GetInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				createQQShare("QQShare");
				if (qqShare != null) {
					qqShare.shareContent(strInfo);
				}
			}
		});
	}
}
