/*
 * Shows one page in a title-less dialog whose only content is a WebView. loadUrl first gives the
 * shared cookie store the cookies passed in at construction, then loads the page.
 */
package play.com.ibibo.rummy;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/** A dialog that shows one web page, with the login cookies set for it. */
public class WebViewInsideDialog extends Dialog {
	private final WebView webView;
	private final ArrayList<String> cookies;

	public WebViewInsideDialog(Context context, String url, ArrayList<String> cookies) {
		super(context);
		this.cookies = cookies;
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(context);
		// With a WebViewClient set, links the page follows load in this WebView instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
	}

	/** Sets the cookies for the URL, then loads it. */
	public void loadUrl(String url) {
		// With null cookies the page loads with whatever the cookie store already holds. Each
		// cookie is stored under the URL about to load, before loading, so the first request
		// carries it.
		if (cookies != null) {
			CookieManager cookieManager = CookieManager.getInstance();
			for (String cookie : cookies) {
				cookieManager.setCookie(url, cookie);
			}
		}
		webView.loadUrl(url);
	}
}
