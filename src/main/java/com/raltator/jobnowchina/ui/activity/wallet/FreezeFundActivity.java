/*
 * Shows a paged list of frozen-fund entries. loadData posts the list view's current page as
 * "pageStart". It runs once when the window attaches and again whenever the list view's loading
 * listener fires. Results go into FundAdapter, whose rows show each entry's title, time and
 * amount.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.TransationItem;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.ListDetailCellView;

public class FreezeFundActivity extends BaseActivity {

    BaseListView mListView;

    FundAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_fund);

        mListView = (BaseListView) findViewById(R.id.listView);
        mListView.setLoadingListener(new BaseListView.LoadingListener() {
            @Override public void onStartLoad() {
                loadData();
            }
        });

        mAdapter = new FundAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false);
    }

    public void loadData() {
        JSHttp http = new JSHttp(this);
        http.putToBody("pageStart", mListView.getPage());
        http.post("/wallet/freezeList", Resp.FreezeListResp.class, new PostResponseListener() {
            @Override public void onPostResponse(JSHttp http, BaseResponse response) {
                if (response.success) {
                    // Page 1 is a fresh load, so older rows are removed first; later pages are
                    // appended to what is already shown.
                    if (mListView.getPage() == 1) {
                        mAdapter.removeAll();
                    }
                    Resp.FreezeListResp resp = (Resp.FreezeListResp) response;
                    mAdapter.add(resp.list);
                    mAdapter.reload();
                    mListView.onLoadEnd(resp.isLastPage);
                } else {
                    // On failure the list view is still told loading ended, with false as the
                    // last-page flag, and the current rows stay.
                    mListView.onLoadEnd(false);
                }
            }
        });
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadData();
    }

    class FundAdapter extends BaseListAdapter {

        public FundAdapter(Context context) {
            super(context);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is built only when no recycled view is passed in; a recycled convertView is
            // reused and its texts are overwritten.
            if (convertView == null) {
                convertView = new ListDetailCellView(FreezeFundActivity.this.getApplicationContext());
            }
            ListDetailCellView cell = (ListDetailCellView) convertView;

            TransationItem item = (TransationItem) getItem(position);
            cell.getTitleView().setText(item.title);
            cell.getDetailView().setText(item.time);
            // The amount is formatted to two decimals in the default locale and followed by the
            // yuan string, so 12.5 becomes "12.50" plus that suffix.
            cell.getTextView().setText(String.format("%.2f", item.amount) + getString(R.string.yuan));
            cell.setArrowVisible(View.INVISIBLE);

            return convertView;
        }
    }
}
