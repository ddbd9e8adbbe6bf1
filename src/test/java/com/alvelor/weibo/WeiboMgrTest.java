/*
 * Runs the Tencent Weibo share through WeiboMgr against a local HTTP server. shareWeibo opens an
 * authorize dialog, the test hands that dialog's WebView the redirect, and the token in the
 * redirect leads to a POST whose result is shown as a toast. Each test serves one fixed answer and
 * compares the requests the server recorded; the server is stopped after every test.
 */
package com.alvelor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvelor.ahxy.qh.R;
import com.alvelor.game.ActivityMain;
import com.alvelor.game.TestGame;
import com.alvelor.weibo.common.Weibo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shares through WeiboMgr as the native game does, with Weibo.SERVER on a server of the test's
 * own (config key "tencentWeibo" in src/test/assets/qh/config.dat).
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboMgrTest {
	private static final String REDIRECT = "http://alvelor.test/weibo";
	/**
	 * Written on the server's handler thread and read on the test thread, hence a copy-on-write
	 * list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	/** Answers every request with the status and body given; records "METHOD path body". */
	private void serve(final int status, final String answer) throws Exception {
		// Port 0 lets the system pick a free port, which share() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Shares the JSON, points Weibo at the test's server, returns the authorize dialog's WebView. */
	private WebView share(String json) {
		WeiboMgr.GetSingleton().shareWeibo(json);
		TestGame.idle();
		// Set after the dialog opens; the request is only sent once the redirect is handled later.
		Weibo.SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/t/";
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content view holds the WebView as its first child.
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String awaitToast() throws Exception {
		// The post runs off the main thread, so this polls for up to about five seconds and idles
		// the looper each time so a posted toast can show.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			TestGame.idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sharePostsTheContentWithTheTokenAndShowsSuccess() throws Exception {
		ActivityMain activity = TestGame.launch();
		serve(200, "{\"ret\":0}");
		WebView webView = share("{\"platform\":\"TecentWeiboPlatform\",\"content\":\"hi weibo\"}");
		assertEquals("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=801000001"
				+ "&response_type=token&redirect_uri=http%3A%2F%2Falvelor.test%2Fweibo",
				shadowOf(webView).getLastLoadedUrl());

		// The token and openid arrive in the URL fragment of the redirect.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				REDIRECT + "#access_token=TOKEN1&expires_in=604800&openid=OPENID1");

		assertEquals(activity.getString(R.string.share_success), awaitToast());
		assertEquals("[POST /api/t/add format=json&content=hi+weibo&clientip=203.0.113.26"
				+ "&oauth_consumer_key=801000001&access_token=TOKEN1&openid=OPENID1"
				+ "&oauth_version=2.a&scope=all]", requests.toString());
	}

	@Test
	public void errorStatusNoTokenOrMissingFieldsPostNothingOrReportTheError() throws Exception {
		TestGame.launch();
		serve(403, "{\"ret\":3,\"msg\":\"denied\"}");
		WebView webView = share("{\"platform\":\"TecentWeiboPlatform\",\"content\":\"a\"}");
		// A redirect that carries an openid but no access_token sends nothing and shows no toast.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, REDIRECT + "?openid=OPENID1", null);
		TestGame.idle();
		assertEquals("[]", requests.toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		Dialog last = ShadowDialog.getLatestDialog();
		WeiboMgr.GetSingleton().shareWeibo("{\"platform\":\"TecentWeiboPlatform\"}");
		WeiboMgr.GetSingleton().shareWeibo("{\"content\":\"a\"}");
		TestGame.idle();
		// A JSON without content, or without platform, opens no new dialog.
		assertSame(last, ShadowDialog.getLatestDialog());

		webView = share("{\"platform\":\"TecentWeiboPlatform\",\"content\":\"b\"}");
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				REDIRECT + "#access_token=TOKEN2&openid=OPENID2");
		// A non-200 answer shows the body after a Process error prefix, and only this share
		// reached the server.
		assertEquals("Process error:{\"ret\":3,\"msg\":\"denied\"}", awaitToast());
		assertEquals(1, requests.size());
	}
}
