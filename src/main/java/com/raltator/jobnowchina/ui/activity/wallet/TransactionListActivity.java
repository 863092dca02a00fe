/*
 * Paged list of wallet transactions. onAttachedToWindow makes the first request and BaseListView
 * asks for later pages through onStartLoad. Both call loadData, which posts pageStart from
 * mListView.getPage() to /wallet/transactionList. In the callback, page 1 clears the adapter
 * before adding and later pages append, and onLoadEnd tells the list view whether more pages
 * remain. Tapping a row opens TransactionDetailActivity with that row's item.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.TransationItem;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.BaseListView.LoadingListener;
import com.raltator.jobnowchina.ui.widget.ListDetailCellView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class TransactionListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener,LoadingListener{

    BaseListView mListView;
    /**
     * Holds every loaded page in arrival order; it is emptied only when a page-1 response arrives.
     */
    BaseListAdapter<TransationItem> mAdapter;

    public void loadData(){
        JSHttp http = new JSHttp(this);
        // The callback reads the same getPage value to decide between replacing and appending.
        http.putToBody("pageStart",mListView.getPage());
        http.post("/wallet/transactionList", Resp.TransactionListResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                Resp.TransactionListResp r = (Resp.TransactionListResp)response;
                // onLoadEnd runs before the success check, so the list view's loading state ends
                // even when the request fails.
                mListView.onLoadEnd(r.isLastPage);
                if(response.success){
                    // the first page replaces whatever was loaded before
                    if(mListView.getPage()==1){
                        mAdapter.removeAll();
                    }
                    mAdapter.add(r.list);
                    // reload runs once per response, after the whole page has been added.
                    mAdapter.reload();
                }
            }
        });
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first page loads on attach; later pages come through onStartLoad.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_list);

        mAdapter = new BaseListAdapter<TransationItem>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A new cell is built only when there is no view to reuse; a recycled
                    // convertView is refilled with the item at this position.
                    convertView = new ListDetailCellView(getApplicationContext());
                }
                ListDetailCellView cell = (ListDetailCellView) convertView;
                TransationItem item = getItem(position);

                cell.getTitleView().setText(item.getTypeName());
                cell.getDetailView().setText(item.time);
                cell.getTextView().setText(DisplayUtils.formatAmount(item.amount)+getString(R.string.yuan));

                // INVISIBLE rather than GONE hides the arrow but keeps its space, so the amount
                // column lines up across rows.
                cell.setArrowVisible(View.INVISIBLE);
                return convertView;
            }
        };

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The layout's listView must be a BaseListView, or this cast throws.
        mListView = (BaseListView)listView;
        mListView.setLoadingListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= mAdapter.getCount()) {
            // The item is read through parent.getAdapter(), the adapter the ListView actually
            // uses, rather than through mAdapter.
            TransationItem item = (TransationItem) parent.getAdapter().getItem(position);
            Intent intent = new Intent(this,TransactionDetailActivity.class);
            // TransactionDetailActivity reads only this item's itemId and refetches the rest.
            intent.putExtra("item",item);
            startActivity(intent);
        }
    }

    @Override
    public void onStartLoad() {
        loadData();
    }
}
