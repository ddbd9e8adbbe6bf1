package com.alvelor.weibo.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The app's key, its redirect URL and access token, and the OAuth 2 token flow in a WebView dialog.
 */
public class Weibo {
	/** The API base; requests go to SERVER + the API's name. */
	public static String SERVER = "";
	/**
	 * One shared instance. The key, the redirect URL and the authorize URL must be set before
	 * authorize is called.
	 */
	private static Weibo mWeiboInstance = null;
	private String mAppKey = "";
	private String mRedirectUrl = "";
	private String mAuthorizeUrl = "";
	private WeiboToken mAccessToken = null;

	public static Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	/**
	 * The key is the client_id; the token flow has no use for the secret.
	 */
	public void setupConsumerConfig(String consumerKey, String consumerSecret) {
		mAppKey = consumerKey;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	/**
	 * Only the API base and the OAuth 2 authorize page are used; the other endpoints are left as
	 * the caller's empty strings.
	 */
	public void setOperateUrl(String server, String requestTokenUrl, String authorizeUrl,
			String accessTokenUrl, String authenticateUrl, String oauth2AccessTokenUrl,
			String oauth2AuthorizeUrl) {
		SERVER = server;
		mAuthorizeUrl = oauth2AuthorizeUrl;
	}

	public WeiboToken getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(WeiboToken token) {
		mAccessToken = token;
	}

	/**
	 * Shows the authorize page in a dialog; its redirect ends the dialog (see WeiboDialogListener).
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for the redirect URL stops the WebView from loading it.
				return handleRedirect(url, dialog, listener);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Catches a redirect URL that starts loading without passing through
				// shouldOverrideUrlLoading, and stops that load.
				if (handleRedirect(url, dialog, listener)) {
					view.stopLoading();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// dismiss does not trigger the cancel listener, so a failed page reports onError
				// only, not onCancel.
				dialog.dismiss();
				listener.onError(new WeiboDialogError(description + " (" + errorCode + "): " + failingUrl));
			}
		});
		dialog.setContentView(webView);
		try {
			webView.loadUrl(mAuthorizeUrl + "?client_id=" + URLEncoder.encode(mAppKey, "UTF-8")
					+ "&response_type=token&redirect_uri=" + URLEncoder.encode(mRedirectUrl, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		dialog.show();
	}

	/**
	 * For a URL under the redirect URL: closes the dialog, hands its values to the listener and
	 * returns true.
	 */
	private boolean handleRedirect(String url, Dialog dialog, WeiboDialogListener listener) {
		// This is a prefix match, so any path, query or fragment under the redirect URL counts.
		if (!url.startsWith(mRedirectUrl)) {
			return false;
		}
		dialog.dismiss();
		Bundle values = new Bundle();
		// "a?x=1#y=2": the query and the fragment, split at '?', '#' and '&'.
		String[] pairs = url.split("[?#&]");
		try {
			// Piece 0 is the URL before the first separator, so it is skipped.
			for (int i = 1; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				// Pieces with no '=' or an empty key are dropped. A repeated key keeps its last
				// value.
				if (eq > 0) {
					values.putString(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
							URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the presence of an error value decides the outcome; that value becomes the
		// exception's message.
		String error = values.getString("error");
		if (error == null) {
			listener.onComplete(values);
		} else {
			listener.onWeiboException(new WeiboException(error));
		}
		return true;
	}
}
