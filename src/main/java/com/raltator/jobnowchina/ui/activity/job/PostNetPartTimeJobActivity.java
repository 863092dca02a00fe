/*
 * Builds a net part-time job from fields that each open an input, tag or address screen for a
 * result, plus two typed fields for pay and head count. onCreate decides between create and update
 * from the job extra and fills the form through fillData. onActivityResult routes each returned
 * value back by request code, and onSubmit validates the form, then posts it to the create or
 * update endpoint. The chosen types, the address JSON and its hide flag are kept in fields, so a
 * reopened picker starts from the current choice and the submit body reuses them.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.QuickJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.TagActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Form for posting a net (online) part-time job, or editing one when the "job" extra carries a
 * positive job id. Its addresses are optional and may be hidden. A new job ends on the "job posted"
 * page; an edited one just closes.
 */
public class PostNetPartTimeJobActivity extends BaseActivity implements View.OnClickListener {

	private TextView mJobTitle;
	private TextView mJobType;
	private TextView mJobDesc;
	private EditText mJobPrice;
	private EditText mJobNeedPerson;
	private TextView mJobContact;
	private TextView mJobPhone;
	private TextView mJobEmail;
	private TextView mJobAddress;

	/**
	 * The job being edited; it is read only in fillData and for the update id, both of which
	 * happen only when isModify is true.
	 */
	QuickJob job;
	/**
	 * Category sent as type and typeName. The edited job's type, when both its id and name are
	 * set, overrides the parentTag extra; if neither supplies one, a net-job tag with id 10001 is
	 * used.
	 */
	Tag parentTag;
	boolean isModify;
	/**
	 * Types picked in TagActivity; on submit their ids and names are each joined with commas, e.g.
	 * tags 3 and 7 give workTypeId "3,7".
	 */
	ArrayList<Tag> mSelectedTypes = new ArrayList<Tag>();
	/** The addresses as SelectLocAddressActivity returns them (a JSON array) and its hide flag (1 hidden, 2 shown). */
	String addressData = "[]";
	int hide = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_net_parttime_job);
		setTitle(R.string.post_net_parttime_job);
		mJobTitle = getTextView(R.id.job_title_name);
		mJobType = getTextView(R.id.job_type_name);
		mJobDesc = getTextView(R.id.job_desc);
		mJobPrice = getTextField(R.id.price_name);
		mJobNeedPerson = getTextField(R.id.need_person);
		mJobContact = getTextView(R.id.contact_name);
		mJobPhone = getTextView(R.id.txt_input_item_name);
		mJobEmail = getTextView(R.id.email_name);
		mJobAddress = getTextView(R.id.job_address_name);
		for (TextView v : new TextView[] { mJobTitle, mJobType, mJobDesc, mJobContact, mJobPhone, mJobEmail, mJobAddress }) {
			v.setOnClickListener(this);
		}

		parentTag = (Tag) getIntent().getSerializableExtra("parentTag");
		job = (QuickJob) getIntent().getSerializableExtra("job");
		if (job != null && job.getJobId() > 0) {
			isModify = true;
			fillData();
		}
		// Checked after fillData, so a type taken from the edited job is kept and the default only
		// fills a gap.
		if (parentTag == null) {
			parentTag = new Tag(10001, getString(R.string.job_net));
		}
	}

	private void fillData() {
		mJobTitle.setText(job.getTitle());
		mJobDesc.setText(job.getDesc());
		mJobPrice.setText(String.valueOf(job.getSallary()));
		mJobNeedPerson.setText(String.valueOf(job.getNeedPersons()));
		mJobContact.setText(job.getContact());
		mJobPhone.setText(job.getContactPhone());
		// Only the NetPartTimeJob subtype carries a contact e-mail; for any other QuickJob the
		// e-mail field stays empty.
		if (job instanceof NetPartTimeJob) {
			mJobEmail.setText(((NetPartTimeJob) job).getContactEmail());
		}
		if (!TextUtils.isEmpty(job.getTypeId()) && !TextUtils.isEmpty(job.getType())) {
			parentTag = new Tag(Integer.valueOf(job.getTypeId()), job.getType());
		}
		// Ids and names are paired by position; if their counts differ no type is kept.
		if (!TextUtils.isEmpty(job.getWorkTypeId()) && !TextUtils.isEmpty(job.getWorkTypeStr())) {
			String[] ids = job.getWorkTypeId().split(",");
			String[] names = job.getWorkTypeStr().split(",");
			if (ids.length == names.length) {
				for (int i = 0; i < ids.length; i++) {
					mSelectedTypes.add(new Tag(Integer.parseInt(ids[i]), names[i]));
				}
			}
		}
		// Runs after the parsing loop so the type field shows exactly the tags that were paired.
		showTypes();
		setAddresses(job.getLocAddressListText(), job.getHide());
	}

	private void showTypes() {
		List<String> names = new ArrayList<String>();
		for (Tag t : mSelectedTypes) {
			names.add(t.getName());
		}
		mJobType.setText(TextUtils.join(",", names));
	}

	/**
	 * Normalizes what it stores: empty data becomes "[]" and any hide flag other than 1 becomes 2.
	 * The label then shows the hidden text when hidden, the address count when there is at least
	 * one, and nothing otherwise; e.g. a two-entry array with flag 2 shows num_addressed formatted
	 * with 2.
	 */
	private void setAddresses(String data, int hideFlag) {
		addressData = TextUtils.isEmpty(data) ? "[]" : data;
		hide = hideFlag == 1 ? 1 : 2;
		int size = JSONArray.parseArray(addressData).size();
		mJobAddress.setText(hide == 1 ? getString(R.string.hided) : size > 0 ? getString(R.string.num_addressed, size) : "");
	}

	/**
	 * Opens the shared text input screen with the field's current text as its starting value. A
	 * negative pattern leaves the pattern extra out. The result returns under requestCode, which
	 * onActivityResult maps back: 1 title, 2 description, 4 phone, 7 contact, 8 e-mail.
	 */
	private void input(int title, TextView field, int wordsType, int limit, int pattern, int requestCode) {
		Intent intent = new Intent(this, InputForResultActivity.class);
		intent.putExtra("title", getString(title));
		intent.putExtra("wordsType", wordsType);
		intent.putExtra("limitNum", limit);
		if (pattern >= 0) {
			intent.putExtra("pattern", pattern);
		}
		intent.putExtra("hastxt", field.getText().toString());
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		// The edit fields lose focus before another screen opens.
		findViewById(R.id.focus_view).requestFocus();
		switch (v.getId()) {
		case R.id.job_title_name:
			input(R.string.job_title, mJobTitle, 0, 30, -1, 1);
			break;
		case R.id.job_desc:
			input(R.string.job_desc, mJobDesc, 2, 500, -1, 2);
			break;
		case R.id.txt_input_item_name:
			input(R.string.contact_phone, mJobPhone, 1, 0, 0, 4);
			break;
		case R.id.contact_name:
			input(R.string.contact, mJobContact, 0, 30, -1, 7);
			break;
		case R.id.email_name:
			input(R.string.contact_email, mJobEmail, 0, 50, 1, 8);
			break;
		case R.id.job_type_name:
			// At most three types, with no custom tags, all under the net job category.
			Intent tagIntent = new Intent(this, TagActivity.class);
			tagIntent.putExtra("title", getString(R.string.job_type));
			tagIntent.putExtra("MAX_SELECT_SIZE", 3);
			tagIntent.putExtra("data", mSelectedTypes);
			tagIntent.putExtra("canCustomer", false);
			ArrayList<Tag> tags = new ArrayList<Tag>();
			tags.add(parentTag);
			tagIntent.putExtra("parent_tag_need_load", tags);
			startActivityForResult(tagIntent, 6);
			break;
		case R.id.job_address_name:
			Intent addressIntent = new Intent(this, SelectLocAddressActivity.class);
			// The picker gets the current JSON and hide flag, so it opens on the present choice
			// and returns both under request 5.
			addressIntent.putExtra("data", addressData);
			addressIntent.putExtra("hide", hide);
			startActivityForResult(addressIntent, 5);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen or a missing Intent leaves the form unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Read once for all cases. The text screens return it under ed_txt, while the address (5)
		// and tag (6) cases read their own extras instead.
		String txt = data.getStringExtra("ed_txt");
		switch (requestCode) {
		case 1:
			mJobTitle.setText(txt);
			break;
		case 2:
			mJobDesc.setText(txt);
			break;
		case 4:
			mJobPhone.setText(txt);
			break;
		case 5:
			setAddresses(data.getStringExtra("data"), data.getIntExtra("hide", 2));
			break;
		case 6:
			// The tag screen returns the whole selection, so the old list is replaced rather than
			// merged.
			mSelectedTypes.clear();
			mSelectedTypes.addAll((ArrayList<Tag>) data.getSerializableExtra("tags"));
			showTypes();
			break;
		case 7:
			mJobContact.setText(txt);
			break;
		case 8:
			mJobEmail.setText(txt);
			break;
		}
	}

	/**
	 * Checks run in screen order and stop at the first failure with a toast: title, at least one
	 * type, description, a positive price, then a non-zero head count. Address, contact, phone and
	 * e-mail are not checked here and are sent as they stand.
	 */
	public void onSubmit(View v) {
		if (!checkTextView(mJobTitle, getString(R.string.job_title_hint))) {
			return;
		}
		if (mSelectedTypes.size() == 0) {
			toast(R.string.job_type_hint);
			return;
		}
		if (!checkTextView(mJobDesc, getString(R.string.job_desc_hint))) {
			return;
		}
		// Empty input, a lone dot and any value that is zero, such as "0.00", are refused.
		BigDecimal price = BigDecimal.ZERO;
		try {
			price = new BigDecimal(mJobPrice.getText().toString());
		} catch (NumberFormatException e) {
		}
		if (price.signum() <= 0) {
			toast(mJobPrice.getHint().toString());
			return;
		}
		// The empty test comes first, so parseInt is never handed an empty string.
		if (mJobNeedPerson.length() == 0 || Integer.parseInt(mJobNeedPerson.getText().toString()) == 0) {
			toast(mJobNeedPerson.getHint().toString());
			return;
		}

		List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (Tag t : mSelectedTypes) {
			ids.add(String.valueOf(t.getId()));
			names.add(t.getName());
		}
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		String api = "/job/networkJob/create";
		// An update posts to a different path and also needs the job id; the rest of the body is
		// the same for both.
		if (isModify) {
			api = "/job/networkJob/update";
			http.putToBody("id", String.valueOf(job.getJobId()));
		}
		// The stored string is parsed back into a JSON array, so the addresses go out as a list
		// rather than as text.
		http.putToBody("addressList", JSONArray.parseArray(addressData));
		http.putToBody("hide", hide);
		http.putToBody("number", Integer.parseInt(mJobNeedPerson.getText().toString()));
		http.putToBody("title", mJobTitle.getText().toString());
		http.putToBody("content", mJobDesc.getText().toString());
		// The validated BigDecimal is sent, not the raw text of the field.
		http.putToBody("salary", price);
		http.putToBody("contactPeople", mJobContact.getText().toString());
		http.putToBody("contactMobile", mJobPhone.getText().toString());
		http.putToBody("email", mJobEmail.getText().toString());
		http.putToBody("images", "");
		http.putToBody("workType", TextUtils.join(",", names));
		http.putToBody("workTypeId", TextUtils.join(",", ids));
		http.putToBody("typeName", parentTag.getName());
		http.putToBody("type", parentTag.getId());
		http.post(api, Resp.JobDetailResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
				hideLoading();
				if (response.success) {
					// Only a new job opens the posted page; in both cases the form closes.
					if (!isModify) {
						startActivity(new Intent(PostNetPartTimeJobActivity.this, JobPostSuccessActivity.class));
					}
					finish();
				} else {
					toast(response.msg);
				}
			}
		});
	}
}
