/*
 * Shows a web page over the current screen. Callers set the title and the address through the
 * chained title and url setters before the fragment is added. onCreateView then loads that address
 * into the layout's WebView and puts the title in the title bar. The title-bar left button and
 * back handling both remove the fragment with a fade-in/slide-out-bottom animation.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;

public class AgreementFragment extends ActivityFragment {


	String mTitle;
	String mUrl;

	public AgreementFragment title(String title) {
		mTitle = title;
		return this;
	}
	public AgreementFragment url(String url) {
		mUrl = url;
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_agreement;
	}

	@Override
	public boolean onBackPressed() {

		// Removing itself and returning true marks the back press as consumed, so the caller does
		// not also act on it.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.slide_out_bottom)
				.remove(this).commit();
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showBack(true);
		View view = super.onCreateView(inflater, container, savedInstanceState);


		WebView webView = (WebView)view.findViewById(R.id.webView);
		// mUrl is only read here, so url() has to be called before the view is created for the
		// page to load.
		webView.loadUrl(mUrl);
		webView.setWebViewClient(new WebViewClient(){
			// Returning true after loading the link in this same WebView keeps every navigated
			// page inside the fragment.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 运行webview中自己跳转
				view.loadUrl(url);
				// 告诉APP程序这里无需处理
				return true;
			}
		});

		getTitleBar().getTextView().setText(mTitle);
		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Consume touches so they do not reach views underneath
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}

}
