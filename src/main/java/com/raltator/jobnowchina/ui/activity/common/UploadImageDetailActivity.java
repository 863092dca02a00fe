/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, starting at the
 * given position, and lets the user delete the current image unless the caller turns deletion off.
 * Each deleted URL is added to deletedurls, and that list goes back to the caller with result code
 * 6. This happens when the user leaves by the back key or the left button, or at once when the
 * last image is removed. onPageSelected keeps the index field in step with the pager, and the
 * title always reads position/count.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.raltator.jobnowchina.adapter.ImagePagerAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;

import java.util.ArrayList;
import java.util.List;

public class UploadImageDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	public final static String URLS = "URLS";
	public final static String INDEX = "INDEX";
	public final static String CANDELETE = "canDelete";
	public final static int RESULT_CODE = 6;
	/**
	 * Replaced in onCreate by the list from the intent; deletions remove entries from that same
	 * list.
	 */
	List<String> urls = new ArrayList<String>();
	/**
	 * Created as an ArrayList so the casts used when putting it into the result intent succeed.
	 */
	List<String> deletedurls = new ArrayList<String>();
	int index;
	ViewPager mViewPager;

	private void showDeleteDialog() {
		final ActionSheetDialog dialog = new ActionSheetDialog(
				UploadImageDetailActivity.this,
				new String[] { getString(R.string.delete) }, null);
		dialog.title(getString(R.string.if_delete_image)).titleTextSize_SP(14.5f).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// This local shadows the index field and reads the pager directly, so the image
				// removed is the one on screen.
				int index = mViewPager.getCurrentItem();
				deletedurls.add(urls.get(index));
				urls.remove(index);
				// Removing the last image returns the deleted URLs and closes the viewer, since
				// there is nothing left to page through.
				if (urls.size() == 0) {
					Intent intent = new Intent();
					intent.putExtra(URLS, (ArrayList<String>) deletedurls);
					setResult(RESULT_CODE, intent);
					finish();

				} else {
					// Clamps the position to the shortened list: with three images at index 2,
					// deleting one leaves size 2, so index becomes 1.
					if (UploadImageDetailActivity.this.index > urls.size() - 1) {
						UploadImageDetailActivity.this.index = urls.size() - 1;
					}
					// A new adapter over the shortened list rebuilds the pages so the removed
					// image disappears.
					ImagePagerAdapter adapter = new ImagePagerAdapter(
							UploadImageDetailActivity.this, urls,
							ImageView.ScaleType.FIT_CENTER, true);
					mViewPager.setAdapter(adapter);
					mViewPager.setCurrentItem(UploadImageDetailActivity.this.index);

					setTitle((UploadImageDetailActivity.this.index + 1) + "/"
							+ urls.size());
				}

			}

		});
	}

	@Override
	public void onBackPressed() {
		onLeftButtonPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionButton2:
			showDeleteDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadimage_detail);
		getTitleBar().getRightButton().setOnClickListener(this);
		Intent intent = getIntent();
		// Defaults to true, so the delete button shows unless the caller passes false.
		boolean canDelete = intent.getBooleanExtra(CANDELETE, true);
		getTitleBar().getRightButton().setVisibility(
				canDelete ? View.VISIBLE : View.GONE);
		index = intent.getIntExtra(INDEX, 0);
		// The caller must pass a serializable list of strings here, or the cast fails.
		urls = (List<String>) intent.getSerializableExtra(URLS);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setOnPageChangeListener(this);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, urls,
				ImageView.ScaleType.FIT_CENTER, true);
		mViewPager.setAdapter(adapter);
		// Index 0 is already the pager's starting page.
		if (index != 0) {
			mViewPager.setCurrentItem(index);
		}

		// For example, index 2 of five images gives the title "3/5".
		setTitle((index + 1) + "/" + urls.size());
	}

	@Override
	public void onLeftButtonPressed() {
		Intent intent = new Intent();
		intent.putExtra(URLS, (ArrayList<String>) deletedurls);
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		this.index = index;
		setTitle((index + 1) + "/" + urls.size());
	}

	// Closes the viewer on a single tap.
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			finish();
			return true;
		}
	}
}
