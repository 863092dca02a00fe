/*
 * Edits up to three job location addresses plus a yes/no hide flag and returns both to the caller.
 * Addresses arrive as a JSON string in the data extra and become rows in mContent, each mirrored
 * by the entry at the same index in the JSONArray arr. Adding, editing and deleting keep the two
 * lists aligned by position. New and edited addresses come back from LocationSearchActivity under
 * request codes 5 and 6, and clickedView records which row is being edited. The right title button
 * returns arr as a string and hide as 1 for yes or 2 for no, with RESULT_OK.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.LocationAddress;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity.LocationResult;
import com.raltator.jobnowchina.ui.widget.ListCellAddAddressView;

import java.util.List;

public class SelectLocAddressActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Row limit: once mContent holds this many children, the add button is disabled.
	 */
	private static final int MAX_NUM = 3;
	private RadioGroup mRadioGroup;
	private Button addBtn;
	private View mHideView;
	private View mVisibleView;
	LinearLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_loc_address);
		setTitle(R.string.job_loc_address);
		// arr must exist before initData calls addItem.
		arr = new JSONArray();
		RadioButton yes = (RadioButton) findViewById(R.id.yes);
		RadioButton no = (RadioButton) findViewById(R.id.no);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mHideView = findViewById(R.id.hide_view);
		mVisibleView = findViewById(R.id.visible_view);
		mContent = (LinearLayout) findViewById(R.id.address_content);
		addBtn = (Button) findViewById(R.id.add);
		addBtn.setOnClickListener(this);
		// The listener is already registered, so this check runs onCheckedChanged and sets up the
		// views before initData applies the passed flag.
		no.setChecked(true);// 默认否
		initData();
	}

	private void initData() {
		// A missing hide extra defaults to 2 (no); only 1 selects yes.
		int hideFlag = getIntent().getIntExtra("hide", 2);
		mRadioGroup.check(hideFlag == 1 ? R.id.yes : R.id.no);
		String jsonStr = getIntent().getStringExtra("data");
		// Rows are added only when the data string parses to a non-null array; the string is then
		// parsed again into typed LocationAddress objects.
		if (JSONArray.parseArray(jsonStr) != null) {
			List<LocationAddress> list = JSONArray.parseArray(jsonStr, LocationAddress.class);
			for (int i = 0; i < list.size(); i++) {
				addItem(list.get(i));
			}
		}
	}

	@Override
	public void onRightButtonPressed() {
		int checkedId = mRadioGroup.getCheckedRadioButtonId();
		Intent data = new Intent();
		data.putExtra("data", arr.toString());
		// Uses the same encoding initData reads: 1 for yes, 2 for no.
		data.putExtra("hide", checkedId == R.id.yes ? 1 : 2);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK, a positive request code and an intent are read, and of
		// those only codes 5 (add) and 6 (edit) change anything.
		if (resultCode == Activity.RESULT_OK && requestCode > 0 && data != null) {
			LocationResult result = (LocationResult) data.getSerializableExtra("RESULT");
			if (result != null) {
				LocationAddress mLa = new LocationAddress();
				mLa.address = result.address;
				mLa.addressLat = result.lati;
				mLa.addressLon = result.longi;
				mLa.cityCode = result.cityCode;
				mLa.areaName = result.district;
				// Both address and addressDetail take the search result's address text, and the
				// district becomes areaName.
				mLa.addressDetail = result.address;

				if (requestCode == 5) {
					addItem(mLa);
				} else if (requestCode == 6) {
					modifyItem(mLa);
				}
			}

		}
	}

	JSONArray arr;

	private void addItem(LocationAddress mLa) {
		// The JSON entry is appended at the same moment the row is added, so arr index i always
		// matches child i of mContent.
		arr.add(JSONObject.toJSON(mLa));
		ListCellAddAddressView item = new ListCellAddAddressView(this);
		item.setIcon(R.drawable.icon_address);
		item.getTitleView().setText(mLa.address);
		item.setTag(mLa);
		item.setOnClickListener(onAddressItemClickListener);
		item.setOnLongClickListener(onLongListener);
		mContent.addView(item);
		// Example: with two rows present, adding a third makes the child count equal 3 and
		// disables add.
		if (MAX_NUM == mContent.getChildCount()) {
			addBtn.setEnabled(false);
		}
	}

	private void modifyItem(LocationAddress mLa) {
		if (clickedView != null) {
			// The row's child index is also its index in arr, so the entry is replaced in place
			// and the order is kept.
			int pos = mContent.indexOfChild(clickedView);
			arr.remove(pos);
			arr.add(pos,mLa);
			ListCellAddAddressView item = (ListCellAddAddressView) clickedView;
			item.setIcon(R.drawable.icon_address);
			item.getTitleView().setText(mLa.address);
			item.setTag(mLa);
			item.setOnClickListener(onAddressItemClickListener);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Yes hides the address list and blocks adding. No shows the list and allows adding again
		// while fewer than MAX_NUM rows exist.
		if (checkedId == R.id.yes) {
			mHideView.setVisibility(View.VISIBLE);
			mVisibleView.setVisibility(View.GONE);
			addBtn.setEnabled(false);
		} else {
			mHideView.setVisibility(View.GONE);
			mVisibleView.setVisibility(View.VISIBLE);
			addBtn.setEnabled(mContent.getChildCount() < MAX_NUM);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.add:
			// Request code 5 tells onActivityResult to add a new row.
			startActivityForResult(new Intent(this, LocationSearchActivity.class), 5);
			break;

		}

	}

	private OnLongClickListener onLongListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			try {
				// The index at press time is handed to the dialog, which removes that same
				// position from both arr and mContent.
				int pos = mContent.indexOfChild(v);
				showDeleteDialog(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	/**
	 * The dialog offers one item, and deletion happens only when that item (index 0) is chosen.
	 */
	final void showDeleteDialog(final int pos) {
		String[] items = { "删除" };
		new AlertDialog.Builder(this).setTitle("").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					arr.remove(pos);
					mContent.removeViewAt(pos);
					// Add is enabled again only while no is selected and fewer than MAX_NUM rows
					// remain.
					addBtn.setEnabled(mRadioGroup.getCheckedRadioButtonId() != R.id.yes
							&& mContent.getChildCount() < MAX_NUM);
				}
			}
		}).show();
	}

	View clickedView;

	private OnClickListener onAddressItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stored so modifyItem knows which row to replace when the code 6 result comes back.
			clickedView = v;
			LocationAddress la = (LocationAddress) v.getTag();
			Intent intent = new Intent(SelectLocAddressActivity.this, LocationSearchActivity.class);
			// The row's stored address, coordinates and city code go into the RESULT extra so the
			// search screen receives the current location.
			LocationResult result = new LocationResult();
			result.address = la.address;
			result.lati = la.addressLat;
			result.longi = la.addressLon;
			result.cityCode = la.cityCode;
			intent.putExtra("RESULT",result);
			// Request code 6 sends the returned result to modifyItem.
			startActivityForResult(intent, 6);

		}
	};
}
