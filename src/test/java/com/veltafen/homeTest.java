/*
 * Drives the home activity under Robolectric and checks what its web view, buttons, set-home
 * dialog, keys and started intents do. Each test starts from a fresh activity built by launch and
 * reaches the page through the WebView shadow, which records loads, history, reloads and the
 * installed clients. The helpers click a view or a dialog button and then idle the main looper so
 * queued work runs before any assertion. The stat-file helper polls the app's files directory
 * rather than expecting those files to exist at once.
 */
package com.veltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltafen.wangxian.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class homeTest {

	private static final String HOME_URL = "http://www.veltafen.com/";
	private ActivityController<home> controller;
	private home activity;
	private WebView webview;
	private ShadowWebView web;

	@Before
	public void launch() {
		// setup runs the activity through creation and resume, so the first page load has already
		// happened when a test begins.
		controller = Robolectric.buildActivity(home.class).setup();
		activity = controller.get();
		webview = activity.findViewById(R.id.webView);
		web = shadowOf(webview);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper lets tasks posted by the click run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setHome(int button) {
		click(R.id.but5);
		// Reads the most recent dialog, which must be the one the set-home button just opened; the
		// button constant picks OK or cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int image(int id) {
		// Returns the drawable resource id the button image was created from, so tests compare
		// against R.drawable ids instead of bitmaps.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void pageFinished() {
		// Calls the activity's own WebViewClient directly so the page-finished handler runs
		// exactly when the test wants it.
		web.getWebViewClient().onPageFinished(webview, webview.getUrl());
	}

	private boolean key(int code) {
		return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private String statFile(String name, String text) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		// Polls up to 100 times at 100 ms, about ten seconds, idling the looper each round; an
		// empty string comes back if the text never appears, which makes the callers' contains and
		// length checks fail.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (file.exists()) {
				String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				if (content.contains(text)) return content;
			}
			Thread.sleep(100);
		}
		return "";
	}

	@Test
	public void startLoadsHomeUrlThenSavedHome() {
		// With no saved preference the first launch loads the fixed home address.
		assertEquals(HOME_URL, web.getLastLoadedUrl());
		// commit writes synchronously, so the second activity sees the saved address when it is
		// created.
		activity.getSharedPreferences("name", Context.MODE_PRIVATE).edit().putString("name", "http://saved/").commit();
		home again = Robolectric.buildActivity(home.class).setup().get();
		assertEquals("http://saved/", shadowOf((WebView) again.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void pageFinishedShowsPageAndHistoryImages() {
		// Two entries leave the view on b with a back entry and no forward one: after page
		// finished, back shows a1 and forward b2; after goBack the two images swap.
		web.pushEntryToHistory("http://a/");
		web.pushEntryToHistory("http://b/");
		// Reload first sets the b4 image, so the later a4 check shows page finished restores it.
		click(R.id.but4);
		pageFinished();
		assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
		TextView title = activity.findViewById(R.id.textView);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(webview.getTitle(), title.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
		assertEquals(View.VISIBLE, webview.getVisibility());
		assertEquals(R.drawable.a1, image(R.id.but1));
		assertEquals(R.drawable.b2, image(R.id.but2));
		assertEquals(R.drawable.a4, image(R.id.but4));
		webview.goBack();
		pageFinished();
		assertEquals(R.drawable.b1, image(R.id.but1));
		assertEquals(R.drawable.a2, image(R.id.but2));
	}

	@Test
	public void backAndForwardOnlyWhenHistoryAllows() {
		// With empty history neither button may call goBack or goForward.
		click(R.id.but1);
		click(R.id.but2);
		assertEquals(0, web.getGoBackInvocations() + web.getGoForwardInvocations());
		web.pushEntryToHistory("http://a/");
		web.pushEntryToHistory("http://b/");
		click(R.id.but1);
		assertEquals("http://a/", webview.getUrl());
		// This click goes forward to b; the next finds no forward entry, so the forward count
		// stays at 1.
		click(R.id.but2);
		click(R.id.but2);
		assertEquals("http://b/", webview.getUrl());
		assertEquals(1, web.getGoForwardInvocations());
	}

	@Test
	public void homeButtonLoadsHomePage() {
		webview.loadUrl("http://elsewhere/");
		click(R.id.but3);
		assertEquals(HOME_URL, web.getLastLoadedUrl());
	}

	@Test
	public void reloadShowsReloadingImage() {
		click(R.id.but4);
		assertEquals(R.drawable.b4, image(R.id.but4));
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void setHomeSavesCurrentPageOnlyOnOk() {
		SharedPreferences sp = activity.getSharedPreferences("name", Context.MODE_PRIVATE);
		web.pushEntryToHistory("http://new-home/");
		// Cancelling leaves preferences untouched; only OK stores the current URL, which the home
		// button then loads.
		setHome(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(sp.contains("name"));
		setHome(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://new-home/", sp.getString("name", ""));
		click(R.id.but3);
		assertEquals("http://new-home/", web.getLastLoadedUrl());
	}

	@Test
	public void shareSendsTitleUrlAndDownloadAddress() {
		web.pushEntryToHistory("http://page/");
		click(R.id.share);
		// The share button starts a chooser that wraps the send intent, so the inner intent is
		// read from EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shadow reports the pushed URL as the page title too, so the address appears twice
		// before the fixed suffix.
		assertEquals("http://page/ http://page/ 来自Veltafen(下载地址:http://www.veltafen.com/download/)",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void linkLoadsUnchangedInWebView() {
		// true means the activity handled the link by loading it itself, with case and query kept.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webview, "http://site/Page?ID=A"));
		assertEquals("http://site/Page?ID=A", web.getLastLoadedUrl());
	}

	@Test
	public void progressBarShowsUntilHundred() {
		ProgressBar bar = activity.findViewById(R.id.bar);
		// 100 hides the bar; any lower value shows it again and becomes its progress.
		web.getWebChromeClient().onProgressChanged(webview, 100);
		assertEquals(View.GONE, bar.getVisibility());
		web.getWebChromeClient().onProgressChanged(webview, 30);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(30, bar.getProgress());
	}

	@Test
	public void backKeyWalksHistoryAndIsAlwaysConsumed() {
		// Back with no history is still consumed and does not finish the activity.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		web.pushEntryToHistory("http://a/");
		web.pushEntryToHistory("http://b/");
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("http://a/", webview.getUrl());
	}

	@Test
	public void menuKeyClosesApp() {
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadOpensUrlAndCountsDownEvent() throws Exception {
		// A download start hands the URL to a VIEW intent and also records an event in the local
		// stat cache file.
		web.getDownloadListener().onDownloadStart("http://files/app.apk", "", "", "application/octet-stream", 10);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://files/app.apk", view.getDataString());
		assertTrue(statFile("__local_stat_cache.json", "\"i\":\"down\"").contains("\"l\":\"下载\""));
	}

	@Test
	public void resumeAndPauseReachStatService() throws Exception {
		// Pausing must write the last-session file naming this page.
		controller.pause();
		assertTrue(statFile("__local_last_session.json", "\"n\":\"home\"").length() > 0);
	}
}
