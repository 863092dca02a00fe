/*
 * Shows the current person's job intentions in a list and lets each row be reactivated or deleted
 * from an action sheet. lazyLoad fetches the whole list and replaces the adapter contents. A row
 * tap builds a menu whose entries depend on the row's active flag, and the chosen entry calls
 * active or delete. Those post the row's id and update the shared adapter in place once the server
 * reports success. The adapter is created in onViewCreated, and every network callback writes into
 * it.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.IntentListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyIntent;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.DialogMenuItem;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;

import java.util.ArrayList;

public class HomeIntentListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	IntentListAdapter mAdapter;

	@Override protected int getLayoutId() {
		return R.layout.fragnebt_home_intent_list;
	}

	@Override protected void lazyLoad() {
		super.lazyLoad();
		load();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Menu ids are fixed keys, not positions: an inactive row gets 11 at position 0 and 22 at
		// position 1, an active row gets only 22 at position 0, so the click handler looks the id
		// up in list by the clicked position.
		final MyIntent item = (MyIntent) mAdapter.getItem(position);
		final ArrayList<DialogMenuItem> list = new ArrayList<>();
		// 11 = reactivate, 22 = delete
		if (!item.isActive) {
			list.add(new DialogMenuItem(11, "重新激活"));
		}
		list.add(new DialogMenuItem(22, getString(R.string.delete)));
		final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), list, null);
		dialog.titleTextSize_SP(14.5f).isTitleShow(false).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				int methodId = list.get(position).id;
				switch (methodId) {
				case 11:
					active(item);
					break;

				case 22:
					delete(item);
					break;
				}
			}
		});
	}

	/**
	 * The flag is set locally only after a successful reply, so the next tap on this row no longer
	 * offers reactivation; on failure the server message is toasted and the item stays unchanged.
	 */
	final void active(final MyIntent intent) {
		showLoading(getString(R.string.loading));
		final JSHttp http = new JSHttp();
		http.putToBody("id", intent.id);
		http.post("/person/personalIntentionActivation", Resp.SimpleResp.class, new PostResponseListener() {
			@Override public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					if (response.success) {
						intent.isActive = true;
						mAdapter.notifyDataSetChanged();
					} else {
						toast(response.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The row leaves the adapter only after a successful reply; otherwise it stays and the server
	 * message is toasted.
	 */
	final void delete(final MyIntent intent) {
		showLoading(getString(R.string.loading));
		final JSHttp http = new JSHttp();
		http.putToBody("id", intent.id);
		http.post("/person/personalIntentionDelete", Resp.MyIntentListResp.class, new PostResponseListener() {
			@Override public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					if (response.success) {
						mAdapter.remove(intent);
						mAdapter.notifyDataSetChanged();
					} else {
						toast(response.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Unlike active and delete, this shows no loading indicator. Success empties the adapter
	 * before adding, so repeated loads replace rows instead of duplicating them.
	 */
	private void load() {
		final JSHttp http = new JSHttp();
		http.post("/person/personalIntentionListQuery", Resp.MyIntentListResp.class, new PostResponseListener() {
			@Override public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					// The cast relies on the response class passed to post.
					Resp.MyIntentListResp myIntentListResp = (Resp.MyIntentListResp) response;
					if (myIntentListResp.success) {
						mAdapter.removeAll();
						mAdapter.add(myIntentListResp.list);
						mAdapter.notifyDataSetChanged();
					} else {
						toast(myIntentListResp.msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		mAdapter = new IntentListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
}
