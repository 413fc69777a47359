/*
 * Runs a single-screen browser shell around a WebView that opens a configurable home page.
 * onCreate picks the home URL, preferring one saved in SharedPreferences over the string resource.
 * It then wires toolbar buttons for back, forward, home, reload and saving the current page as
 * home, and attaches clients that keep the toolbar icons and progress bar in step with loading.
 * The WebView, title and share button stay hidden behind the logo until the first page finishes.
 * Downloads are handed to another app by intent, and the lifecycle hooks report to the StatService
 * statistics library.
 */
package com.veltafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.veltafen.wangxian.R;

@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
public class home extends Activity {

	private ImageButton but1, but2,but3,but4,but5,share;
	// Current home URL. It is replaced at startup by a saved value and again whenever the user
	// confirms the set-home dialog.
	private String sitehome = "";
	private String clienturl = "";
	private String clientname = "";
	private SharedPreferences sp;
	private WebView webview;
	private ImageView logo;
	private TextView textview;
	ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		sitehome = getResources().getString(R.string.home_url);
		sp = getSharedPreferences("name", MODE_PRIVATE);
		// An empty stored string means nothing was saved, so the resource home_url stays in use.
		if (!sp.getString("name", "").equals("")) {
			sitehome = sp.getString("name", "");
		}

		webview = (WebView) super.findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.loadUrl(sitehome);
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		// Stays hidden until onPageFinished first runs, so the logo is what shows during the
		// initial load.
		webview.setVisibility(View.GONE);

		textview = (TextView) super.findViewById(R.id.textView);
		textview.setVisibility(View.GONE);

		logo = (ImageView) super.findViewById(R.id.logo);
		
		but1 = (ImageButton) super.findViewById(R.id.but1);
		but2 = (ImageButton) super.findViewById(R.id.but2);
		but3 = (ImageButton) super.findViewById(R.id.but3);
		but4 = (ImageButton) super.findViewById(R.id.but4);
		but5 = (ImageButton) super.findViewById(R.id.but5);
		share = (ImageButton) super.findViewById(R.id.share);
		
		bar = (ProgressBar) findViewById(R.id.bar);
		
		share.setVisibility(ImageButton.GONE);
	
		clienturl = getResources().getString(R.string.client_url);
		clientname = getResources().getString(R.string.app_name);

		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared text is built from the page title, the page URL, the app name and the
				// client download URL from resources.
				function.shareMessage(home.this, webview.getTitle()+" "+webview.getUrl()+" 来自"+clientname+"(下载地址:"+clienturl+")");
			}
		});
		
		but1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		});
		
		but2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoForward()) {
					webview.goForward();
				}
			}
		});
		
		but3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webview.loadUrl(sitehome);
			}
		});
		
		but4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the b4 icon while reloading; onPageFinished switches it back to a4 when
				// the load ends.
				but4.setImageResource(R.drawable.b4);
				webview.reload();
			}
		});
		
		but5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(home.this)
						.setTitle("设置首页")
						.setMessage("确定要设置当前页面为首页吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The URL is stored under key "name" in the "name"
										// preferences file, the same key onCreate reads on the
										// next launch. commit writes synchronously, before the
										// dialog closes.
										sitehome = webview.getUrl();
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("name", sitehome);
										editor.commit();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
			}
		});
		
		//WebViewClient
				webview.setWebViewClient(new WebViewClient()
				{
					//webview finish
					@Override
					public void onPageFinished(WebView view, String url){
						logo.setVisibility(ImageView.GONE);
						textview.setText(webview.getTitle());
						textview.setVisibility(TextView.VISIBLE);
						share.setVisibility(ImageButton.VISIBLE);
						webview.setVisibility(View.VISIBLE);
						
						if (webview.canGoBack()) {
							// The icons track navigation history after each finished page: a1/a2
							// when that direction is possible, b1/b2 when it is not.
							but1.setImageResource(R.drawable.a1);
						}else{
							but1.setImageResource(R.drawable.b1);
						}
						
						if (webview.canGoForward()) {
							but2.setImageResource(R.drawable.a2);
						}else{
							but2.setImageResource(R.drawable.b2);
						}
						
						but4.setImageResource(R.drawable.a4);
					}
					
					//loadurl
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						String lowerurl = url.toLowerCase();
						if(!lowerurl.endsWith(".apk") || !lowerurl.endsWith(".ipa") || !lowerurl.endsWith(".jar") || !lowerurl.endsWith(".sis") || !lowerurl.endsWith(".sisx") || !lowerurl.endsWith(".rar")){
							webview.loadUrl(url);
						}
						// Returning true tells the WebView that the app handled the navigation
						// itself, so the page loads only through the loadUrl call above.
						return true;
					}
				});
				
				webview.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						// At 100 the bar is hidden. When a later load reports, say, 10, the bar is
						// shown again before its value is set.
						if (newProgress == 100) {
							bar.setVisibility(View.GONE);
						} else {
							if (bar.getVisibility() == View.GONE) bar.setVisibility(View.VISIBLE);
						}
						bar.setProgress(newProgress);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			}
			// The back key is always consumed. With history it steps back; without history nothing
			// happens, so this key never closes the activity.
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is not consumed here and still reaches the superclass handler below.
			function.finsh(this);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService is called in both onResume and onPause so that it sees each resume and each
		// pause of this activity.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	//下载
	private class MyWebViewDownLoadListener implements DownloadListener{
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
			// The download URL is not fetched in-app. It is opened with ACTION_VIEW so another app
			// handles it, and a "down" event with count 1 is then recorded.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			// Event事件统计
			StatService.onEvent(home.this, "down", "下载", 1);
		}
	}
}
