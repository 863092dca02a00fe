/*
 * Collects up to three work places for one intention category, then hands them with the category
 * to the tag screen. Each place comes back from LocationSearchActivity as a LocationResult,
 * becomes a LocationAddress and gets a row in mContent; mLocations and the rows are kept in step
 * by addItem and the long-press handler. The Add button is enabled only while fewer than MAX_NUM
 * places are held.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.LocationAddress;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity.LocationResult;
import com.raltator.jobnowchina.ui.widget.ListCellAddAddressView;

import java.util.ArrayList;

/**
 * First step of publishing a job intention: where the person wants to work (up to three places,
 * a long press removes one) for the category tapped in HomeOpFragment ("tag"). Next opens
 * TagActivity in intention mode, which publishes it with the tags chosen.
 */
public class HomeIntentAddAddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * With three places, addItem disables Add; a long press that drops one turns it back on.
	 */
	private static final int MAX_NUM = 3;
	private Tag mTag;
	private LinearLayout mContent;
	private Button mAdd;
	private ArrayList<LocationAddress> mLocations = new ArrayList<LocationAddress>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intent_add_address);
		// The "tag" extra is required: setTitle reads mTag.name right away, so a missing extra
		// throws a NullPointerException.
		mTag = (Tag) getIntent().getSerializableExtra("tag");
		setTitle(mTag.name);
		mContent = (LinearLayout) findViewById(R.id.address_content);
		mAdd = getButton(R.id.add);
		mAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request code 5 must match the check in onActivityResult.
		startActivityForResult(new Intent(this, LocationSearchActivity.class), 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search or a result without data adds nothing.
		if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
			LocationResult result = (LocationResult) data.getSerializableExtra(LocationResult.NAME);
			if (result != null) {
				LocationAddress la = new LocationAddress();
				la.address = result.address;
				// The result carries one address string, so it fills both the address and its
				// detail.
				la.addressDetail = result.address;
				// The chained assignment gives both latitude fields, and on the next line both
				// longitude fields, the same value.
				la.addressLat = la.lati = result.lati;
				la.addressLon = la.longi = result.longi;
				la.cityCode = result.cityCode;
				la.areaName = result.district;
				addItem(la);
			}
		}
	}

	private void addItem(final LocationAddress la) {
		// The list is grown before the size check below, so that check counts the new place: the
		// third add makes the size 3, and 3 < 3 is false, which disables Add.
		mLocations.add(la);
		final ListCellAddAddressView item = new ListCellAddAddressView(this);
		item.setIcon(R.drawable.icon_address);
		item.getTitleView().setText(la.address);
		item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The place and its row are dropped together, and the count is now below MAX_NUM,
				// so Add is enabled again.
				mLocations.remove(la);
				mContent.removeView(item);
				mAdd.setEnabled(true);
				return true;
			}
		});
		mContent.addView(item);
		mAdd.setEnabled(mLocations.size() < MAX_NUM);
	}

	@Override
	public void onRightButtonPressed() {
		// Next with no place only shows a toast and stays on this screen.
		if (mLocations.isEmpty()) {
			toast(R.string.intent_address_empty);
			return;
		}
		Intent intent = new Intent(this, TagActivity.class);
		intent.putExtra(TagActivity.ISINTENT, true);
		intent.putExtra(TagActivity.HEADERTAG, mTag);
		// The children are put into an ArrayList so they go through the Serializable extra;
		// getChilds never returns null, so this does not throw on a category with no children.
		intent.putExtra(TagActivity.PARENT_TAG_NEED_LOAD, new ArrayList<Tag>(mTag.getChilds()));
		intent.putExtra("locations", mLocations);
		intent.putExtra("title", mTag.name);
		startActivity(intent);
	}
}
