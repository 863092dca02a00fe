/*
 * Shows a saved item read-only in a WebView, building an HTML page with the item's text followed
 * by each of its comma-separated images at full width. Without an "item" extra the screen finishes
 * at once. JavaScript is enabled and the cache is cleared each time the page opens.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.FavoriteItem;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class FavoriteDetailActivity extends BaseActivity {
	String[] imgs;
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.activity_favorite_detail);
		setTitle("内容查看");
		
		FavoriteItem item = (FavoriteItem) getIntent().getSerializableExtra("item");
		if(item==null){
			finish();
			return;
		}
		
		webView =(WebView) getView(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		
		if(!TextUtils.isEmpty(item.getImages())){
			imgs = item.getImages().split("\\,");
		}
		// The style rule keeps every image within the page width and puts each on its own line.
		StringBuffer sb = new StringBuffer("<!DOCTYPE html><html><head><style>img{max-width:100%; display:block;}</style></head><boby>");
		// user content is escaped before it is placed in the page
		sb.append("<div><label style=\";font-size: 14px; font-family: 'microsoft yahei';\">"+TextUtils.htmlEncode(String.valueOf(item.getText()))+"</label></div>");
		// imgs stays null when the item has no images, so only the text is shown.
		if(imgs!=null&&imgs.length>0){
			for(int i=0; i<imgs.length;i++){	
				sb.append("<div style=\"margin:10px 0;\"><img width=\"100%\" src=\""+TextUtils.htmlEncode(imgs[i])+"\" alt=\"\"></div>");
			}
		}
		sb.append("</boby></html>");
		// The page is loaded from the built string as UTF-8 HTML, with empty base and history
		// URLs.
		webView.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", "");
	}
	
}
