/*
 * Shows a planning website in a WebView, keeps every link inside it, and swaps each stylesheet
 * request for an app-hosted sheet. When a page finishes loading, the WebView is made visible and a
 * loading panel is hidden. Back steps through the WebView history before leaving the activity.
 */
package com.alrotia.notebornrijschool.activititties;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrotia.notebornrijschool.R;

import java.io.InputStream;
import java.net.URL;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class PlanActivity extends Activity {
	WebView wv;
	String username = "demo_user";
	String pass = "PASSWORD_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		wv = (WebView) findViewById(R.id.webView);
        // The client is set before loadUrl so the first page already goes through its overrides.
        wv.setWebViewClient(new myWebViewClient());
		wv.loadUrl("https://www.e-rijschool.nl/pda/?s=30");

        ImageView about = (ImageView) findViewById(R.id.btAboutPlan);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
            }
        });
	}

    @Override
    public void onBackPressed() {

        // Back first walks the page history; only with no page left does it leave the activity.
        if (wv.canGoBack()) {
            wv.goBack();

        } else {
            super.onBackPressed();
            finish();
        }
    }

    public class myWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL itself and returning true keeps navigation in this WebView instead
            // of handing links to a browser app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, not just the first; the panel stays gone after the
            // first one.
            RelativeLayout pb = (RelativeLayout) findViewById(R.id.loadingPanel);
            view.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
        }

        // replaces the page's stylesheets with the app's own
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Any URL containing ".css", even only in its query, gets the replacement sheet; every
            // other request goes to the default handling and loads normally.
            if (url.contains(".css")) {
                InputStream in = null;
                try {
                    URL sheetUrl;
                    // Requests whose URL contains "idStudent" get the second sheet, all others the
                    // first.
                    if(!url.contains("idStudent")) {
                        sheetUrl = new URL("https://styles.example/app/style.css");
                    }else{
                        sheetUrl = new URL("https://styles.example/app/style2.css");
                    }
                    in = sheetUrl.openStream();
                } catch (Exception e) {
                    // The replacement can't be had: the page keeps the site's own sheet.
                    return super.shouldInterceptRequest(view, url);
                }

                // WebView calls this method off the UI thread, so the blocking openStream above is
                // allowed here; the open stream is handed over and read as UTF-8 CSS.
                return getUtf8EncodedCssWebResourceResponse(in);
            }
            return super.shouldInterceptRequest(view, url);
        }

        private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
            return new WebResourceResponse("text/css", "UTF-8", data);
        }
    }

}
