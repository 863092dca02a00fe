/*
 * Screen for writing a text entry with up to eight images, either as a step attached to a job or,
 * when the title extra equals the announcement literal, as a group announcement with no images. It
 * reads the "notice", "title", "maxLength", "jobId" and "groupId" intent extras. initView wires
 * the length counter and the photo grid to an UploadImageController, and changeAction sets the
 * right title button's label. That label is the shared state: the confirm dialog reads it to
 * choose between add, modify, delete and addAnnouncement, each of which posts to the server and
 * finishes with RESULT_OK on success. The isModifyed flag is set by the first text edit or image
 * result; it switches the label and makes back press ask before leaving.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.GroupNotice;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements TextWatcher so the activity itself listens to ed_reason for the counter and the
 * first-edit flag.
 */
public class FillNoticeActivity extends BaseActivity implements TextWatcher {
	private TextView lim;
	EditText ed_reason;
	/**
	 * Taken from the "maxLength" extra; 0 means no length filter is set, but the counter still
	 * shows "/0".
	 */
	int limitNum;
	/**
	 * False until the first edit or image result; once true, only the give-up dialog resets it.
	 */
	boolean isModifyed;
	public static final int CONFIRM = 1;
	private LinearLayout ll_img;
	private GroupNotice notice;
	/**
	 * photos, progressBars and failedTv are parallel arrays indexed by slot 0 to 7, and all three
	 * are handed to uploadImage.
	 */
	private ImageView[] photos = new ImageView[8];
	private ProgressBar[] progressBars = new ProgressBar[8];
	private TextView[] failedTv = new TextView[8];
	private UploadImageController uploadImage;
	private ArrayList<String> photosURL = new ArrayList<String>();
	private static final int LINE_PHOTO_NUMBER = 4;
	private boolean isAnnouncement;
	private boolean isDelete;
	String title;

	@Override
	protected void onDestroy() {
		// The manager is a singleton holding this activity's controller as its callback; clearing
		// it stops upload events from reaching destroyed views.
		UploadManager2.getInstance(this.getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	@Override
	public void onRightButtonPressed() {
		// The clear label is only set by changeAction in announcement mode when an existing,
		// unedited text is shown; every other label goes through the confirm dialog.
		if ("清空".equals(getTitleBar().getRightTextButton().getText().toString())) {
			showClearDialog();
		} else
			showConfirmDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillin);

		isDelete = false;
		// A null notice means a new entry is being created rather than an existing one edited.
		notice = (GroupNotice) getIntent().getSerializableExtra("notice");

		Bundle bundle = getIntent().getExtras();
		setTitle(R.string.step_add);
		if (bundle != null) {
			// title stays null when there are no extras, and the equals check below is then simply
			// false.
			title = bundle.containsKey("title") ? bundle.getString("title") : "";
			setTitle(title);
		}
		// Announcement mode hides the image row, and addAnnouncement sends no images.
		if ("公告".equals(title)) {
			isAnnouncement = true;
			this.findViewById(R.id.ll_img).setVisibility(View.GONE);

		}
		initView();
		// changeAction runs after initView, so its label reflects the prefilled notice while
		// isModifyed is still false.
		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		changeAction();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, 12 characters with maxLength 50 shows "12/50".
		lim.setText(s.length() + "/" + limitNum);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the first change relabels the button; later keystrokes skip changeAction.
		if (!isModifyed) {
			isModifyed = true;
			changeAction();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Picker, camera and crop results, plus any result code 6, count as an edit and are
		// forwarded to the controller, which owns the image slots.
		if (resultCode == 6 || requestCode == ImagePicker.pickRequestCode || requestCode == ImagePicker.cameraRequestCode || requestCode == ImagePicker.cropRequestCode) {
			if (!isModifyed) {
				isModifyed = true;
				changeAction();
			}
			uploadImage.onActivityResult(requestCode, resultCode, data);
		}
	}

	// The right title button's text decides which action the confirm dialog runs.
	private void changeAction() {
		// Labels by case: announcement with non-empty existing text gives modify or clear;
		// announcement whose notice has empty text gives confirm; announcement with a null notice
		// leaves the label unchanged; otherwise a null notice gives confirm, and an existing one
		// gives modify or delete.
		if (isAnnouncement) {
			if (notice != null) {
				if (!TextUtils.isEmpty(notice.getNotice())) {
					if (isModifyed)
						getTitleBar().getRightTextButton().setText(getString(R.string.modify));
					else {
						getTitleBar().getRightTextButton().setText("清空");
					}
				} else
					getTitleBar().getRightTextButton().setText(getString(R.string.confirm));
			}
		} else {
			if (notice != null) {
				if (isModifyed) {
					getTitleBar().getRightTextButton().setText(getString(R.string.modify));
				} else
					getTitleBar().getRightTextButton().setText(getString(R.string.delete));

			} else
				getTitleBar().getRightTextButton().setText(getString(R.string.confirm));
		}
	}

	private void initView() {
		ll_img = (LinearLayout) findViewById(R.id.ll_img);
		lim = getView(R.id.input_result_edittext_lenth);
		ed_reason = (EditText) findViewById(R.id.ed_reson);
		// Defaults to 0 when the extra is absent, which skips the LengthFilter below.
		limitNum = getIntent().getIntExtra("maxLength", 0);
		if (limitNum > 0)
			ed_reason.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limitNum) });

		// The prefill happens before the listener is added, so loading an existing notice does not
		// set isModifyed.
		if (notice != null)
			ed_reason.setText(notice.getNotice());
		lim.setText(ed_reason.getText().length() + "/" + limitNum);
		ed_reason.addTextChangedListener(this);

		photos[0] = getImageView(R.id.photo1);
		photos[1] = getImageView(R.id.photo2);
		photos[2] = getImageView(R.id.photo3);
		photos[3] = getImageView(R.id.photo4);
		photos[4] = getImageView(R.id.photo5);
		photos[5] = getImageView(R.id.photo6);
		photos[6] = getImageView(R.id.photo7);
		photos[7] = getImageView(R.id.photo8);
		progressBars[0] = (ProgressBar) findViewById(R.id.progress1);
		progressBars[1] = (ProgressBar) findViewById(R.id.progress2);
		progressBars[2] = (ProgressBar) findViewById(R.id.progress3);
		progressBars[4] = (ProgressBar) findViewById(R.id.progress5);
		progressBars[3] = (ProgressBar) findViewById(R.id.progress4);
		progressBars[5] = (ProgressBar) findViewById(R.id.progress6);
		progressBars[6] = (ProgressBar) findViewById(R.id.progress7);
		progressBars[7] = (ProgressBar) findViewById(R.id.progress8);
		failedTv[0] = getTextView(R.id.failed_1);
		failedTv[1] = getTextView(R.id.failed_2);
		failedTv[2] = getTextView(R.id.failed_3);
		failedTv[3] = getTextView(R.id.failed_4);
		failedTv[4] = getTextView(R.id.failed_5);
		failedTv[5] = getTextView(R.id.failed_6);
		failedTv[6] = getTextView(R.id.failed_7);
		failedTv[7] = getTextView(R.id.failed_8);

		uploadImage = new UploadImageController(this);
		photos[0].setOnClickListener(uploadImage);
		photos[1].setOnClickListener(uploadImage);
		photos[2].setOnClickListener(uploadImage);
		photos[3].setOnClickListener(uploadImage);
		photos[4].setOnClickListener(uploadImage);
		photos[5].setOnClickListener(uploadImage);
		photos[6].setOnClickListener(uploadImage);
		photos[7].setOnClickListener(uploadImage);
		// Four squares per row share the width left after 20dp of margins; on a 1080px screen at
		// 3x density, 20dp is 60px, so each square is (1080-60)/4 = 255px.
		int width = (DisplayUtils.getScreenSize(this)[0] - DisplayUtils.dpToPx(4 * 5)) / 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.leftMargin = DisplayUtils.dpToPx(5);
		photos[0].setLayoutParams(params);
		photos[1].setLayoutParams(params);
		photos[2].setLayoutParams(params);
		photos[3].setLayoutParams(params);
		// The second row gets its own params object so that only those four views get the 5dp top
		// margin.
		params = new RelativeLayout.LayoutParams(width, width);
		params.leftMargin = DisplayUtils.dpToPx(5);
		params.topMargin = DisplayUtils.dpToPx(5);
		photos[4].setLayoutParams(params);
		photos[5].setLayoutParams(params);
		photos[6].setLayoutParams(params);
		photos[7].setLayoutParams(params);
		uploadImage.setViews(photos, failedTv, progressBars, photosURL);
		// Registers the controller so upload progress and results from the manager update these
		// slots.
		UploadManager2.getInstance(this.getApplicationContext()).setCallback(uploadImage);
		fillImage();
	}

	/**
	 * Shows an existing notice's images, which are stored as one comma-separated string.
	 */
	private void fillImage() {
		if (notice != null) {

			if (!TextUtils.isEmpty(notice.getImgs())) {
				String[] urls = notice.getImgs().split(",");
				photosURL = new ArrayList<String>(Arrays.asList(urls));
			}
			for (int i = 0; i < photosURL.size(); i++) {
				UploadImg img = new UploadImg();
				img.paths[0] = photosURL.get(i);
				img.uri = photosURL.get(i);
				// Each existing URL is tagged as an already-uploaded image with status 1 so the
				// controller treats the slot as filled.
				img.status = 1;
				photos[i].setTag(img);
				photos[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ClouldUtils.getThumbnailUrl(photosURL.get(i)), photos[i], App.getInstance().imageOptions);
			}
			// The slot after the last image is made visible as the empty slot for adding; with 3
			// images, photos[3] is shown.
			if (photosURL.size() < 8)
				photos[photosURL.size()].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the edited text and the controller's image paths for the existing notice's id; empty
	 * text shows the field's hint as a toast instead.
	 */
	final void modify() {

		String reason = ed_reason.getText().toString();
		if (TextUtils.isEmpty(reason))
			toast(ed_reason.getHint().toString());
		else {
			showLoading();
			JSHttp http = new JSHttp();
			http.putToBody("id", notice.getId());
			http.putToBody("content", reason);
			http.putToBody("images", uploadImage.getPathsString());
			http.post("/chat/modifyStep", Resp.SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					try {
						// On success the caller gets RESULT_OK and this screen closes; otherwise
						// the server message is shown and the form stays open.
						if (response.success) {
							setResult(RESULT_OK);
							finish();
						} else
							toast(response.msg);
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Needs a non-null notice; changeAction only shows the delete label when notice is set.
	 */
	final void delete() {
		showLoading();
		JSHttp http = new JSHttp();
		http.putToBody("id", notice.getId());
		http.post("/chat/deleteStep", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				try {
					if (response.success) {
						setResult(RESULT_OK);
						finish();
					} else
						toast(response.msg);
				} catch (Exception e) {

				}
			}
		});
	}

	final void add() {
		String reason = ed_reason.getText().toString();
		if (TextUtils.isEmpty(reason))
			toast(ed_reason.getHint().toString());
		else {
			showLoading();
			JSHttp http = new JSHttp();
			// jobId falls back to 0 when the extra is missing.
			http.putToBody("jobId", getIntent().getLongExtra("jobId", 0));
			http.putToBody("content", reason);
			http.putToBody("images", uploadImage.getPathsString());
			http.post("/chat/addStep", Resp.SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					try {
						if (response.success) {
							setResult(RESULT_OK);
							finish();
						} else
							toast(response.msg);
					} catch (Exception e) {

					}
				}
			});
		}

	}

	/**
	 * Serves both new and edited announcements; the "groupId" extra supplies the id, and no images
	 * are sent.
	 */
	final void addAnnouncement() {
		final String reason = ed_reason.getText().toString();
		if (TextUtils.isEmpty(reason))
			toast(ed_reason.getHint().toString());
		else {
			showLoading();
			JSHttp http = new JSHttp();
			http.putToBody("id", getIntent().getLongExtra("groupId", 0));
			http.putToBody("announcement", reason);
			http.post("/chat/announce", Resp.SimpleResp.class, new PostResponseListener() {

				@Override
				public void onPostResponse(JSHttp http, BaseResponse response) {
					hideLoading();
					try {
						if (response.success) {
							// Broadcasts the new text under the "announcement" action, then
							// returns a fresh GroupNotice holding only that text to the caller.
							Intent i = new Intent("announcement");
							i.putExtra("announcement", reason);
							sendBroadcast(i);
							Intent intent = new Intent();
							GroupNotice notice = new GroupNotice();
							notice.setNotice(reason);
							intent.putExtra("notice", notice);
							setResult(RESULT_OK, intent);
							finish();
						} else
							toast(response.msg);
					} catch (Exception e) {

					}
				}

			});

		}
	}

	/**
	 * Confirming sets the text to empty, which fires onTextChanged; on the first edit that sets
	 * isModifyed, and changeAction switches the label from clear to modify.
	 */
	private void showClearDialog() {
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage("是否确认清空？");

		dialog.setRight_btn("清空");
		dialog.setLeft_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setRight_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ed_reason.setText("");
			}
		});

	}

	/**
	 * The dialog offers a single confirm item; the action is chosen from the title button's label
	 * read at click time, not when the dialog opened.
	 */
	private void showConfirmDialog() {
		String[] items = { getString(R.string.confirm) };
		String cancelString = null;
		final ActionSheetDialog dialog = new ActionSheetDialog(this, items, cancelString);
		dialog.title(getString(R.string.if_submit)).titleTextSize_SP(14.5f).show();

		dialog.setOnOperItemClickL(new OnOperItemClickL() {

			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				String action = getTitleBar().getRightTextButton().getText().toString();
				// In announcement mode the modify label goes to addAnnouncement, since
				// announcements use one endpoint for both create and edit.
				if (action.equals(getString(R.string.modify))) {
					if ("公告".equals(title))
						addAnnouncement();
					else
						modify();
				} else if (action.equals(getString(R.string.delete))) {
					delete();
				} else if (action.equals(getString(R.string.confirm))) {
					if ("公告".equals(title))
						addAnnouncement();
					else
						add();
				}
			}
		});

	}

	/**
	 * Asks before discarding edits when leaving the screen.
	 */
	private void showGiveUpEditDialog() {
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage("是否放弃编辑内容？");

		dialog.setRight_btn("放弃");
		dialog.setLeft_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setRight_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reset first so the onBackPressed call below falls through to super instead of
				// reopening this dialog.
				isModifyed = false;
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Unedited screens close immediately; edited ones ask for confirmation first.
		if (isModifyed) {
			showGiveUpEditDialog();
		} else
			super.onBackPressed();
	}
}
