/*
 * Builds a grid of tag categories and routes a tapped tag to a screen chosen by the account type.
 * onCreateView creates the adapter, wires the click handler and records appType (0 for a person, 1
 * otherwise). lazyLoad then posts that appType to the tag query and fills the grid, giving each
 * tag an icon derived from its name. Clicks read appType at tap time, after onCreateView has set
 * it.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.IntentMenuAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.HomeIntentAddAddressActivity;
import com.raltator.jobnowchina.ui.activity.job.PostNetPartTimeJobActivity;
import com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivity;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.List;

public class HomeOpFragment extends BaseFragment {

	IntentMenuAdapter adapter;
	// 0 = person, 1 = business
	int appType;
	private int[] texts = new int[] { R.string.job_net, R.string.sale_customer, R.string.business_active,
			R.string.school_job, R.string.house_keeping, R.string.house_teaching, R.string.food, R.string.help };
	private int[] imgs = new int[] { R.drawable.icon_intent_netjob, R.drawable.icon_intent_sale_customer,
			R.drawable.icon_intent_bussiness, R.drawable.icon_intent_school, R.drawable.icon_intent_house_keeping,
			R.drawable.icon_intent_house_teaching, R.drawable.icon_intent_food, R.drawable.icon_intent_help };

	private void loadMenu() {
		final JSHttp http = new JSHttp(App.getInstance(), "center_menu");
		http.putToBody("tagId", -1);
		http.putToBody("appType", appType);
		http.post("/enterprise/base/commonTagQuery", Resp.NewTagListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					Resp.NewTagListResp resp = (Resp.NewTagListResp) response;
					// On failure nothing is shown and the grid keeps its previous items; on
					// success the old items are cleared first, so a reload replaces rather than
					// appends.
					if (resp.success) {
						adapter.removeAll();
						List<Tag> list = resp.list;
						for (int i = 0; i < list.size(); i++) {
							Tag t = list.get(i);
							// The icon is stored as the string form of whatever getTagIcon
							// returns, so a returned 5 would be kept as "5".
							t.icon = "" + DisplayUtils.getTagIcon(t.getName());
						}
						adapter.add(list);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void lazyLoad() {
		loadMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_home_op_menu, null);
		GridView gridView = (GridView) view.findViewById(R.id.grid_view);
		adapter = new IntentMenuAdapter(getContext());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Person accounts go to the address step with the tag under "tag"; business
				// accounts go to a posting screen with it under "parentTag", where tag id 10001
				// selects the net part-time form and every other id the quick-job form.
				if (appType == 0) {
					intent = new Intent(getActivity(), HomeIntentAddAddressActivity.class);
					intent.putExtra("tag", (Tag) adapter.getItem(position));
				} else {
					Tag parentTag = (Tag) adapter.getItem(position);
					if (10001 == parentTag.id) {
						intent = new Intent(getActivity(), PostNetPartTimeJobActivity.class);
					} else {
						intent = new Intent(getActivity(), PostQuickJobActivity.class);
					}
					intent.putExtra("parentTag", parentTag);
				}
				startActivity(intent);
			}
		});
		// Set after the listener is attached but still inside onCreateView, so both the click
		// handler and the later loadMenu see the account type.
		appType = User.getUser().isPerson() ? 0 : 1;

		return view;
	}
}
