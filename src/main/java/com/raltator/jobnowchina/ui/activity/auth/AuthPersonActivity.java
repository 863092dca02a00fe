/*
 * Collects a person's real name, ID number and an uploaded ID photo, then posts them for identity
 * verification. The two text fields are edited in InputForResultActivity and come back through
 * onActivityResult under request codes 1000 and 1001. Photo picking and upload go to an
 * UploadImageController, which is also the callback of the shared UploadManager2 until onDestroy
 * clears it. submit reads the upload state from the image view's tag before posting. On success it
 * opens AuthStatusActivity under request code 901, and an OK result from there finishes this
 * screen as well.
 */
package com.raltator.jobnowchina.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.Logger;

import java.util.List;

public class AuthPersonActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = AuthPersonActivity.class.getSimpleName();
	
	private ImageView mImageView;
	private InputItemView mRealName;
	private InputItemView mIDNo = null;
	
	private TextView mDes = null;
	private ProgressBar mBar = null;
	
	/**
	 * Handles clicks on the photo view and receives upload-manager callbacks, plus any activity
	 * result not matched by onActivityResult's own request codes.
	 */
	private UploadImageController mImageUpload = null;

    /**
     * Must run after setContentView, since every view here is looked up by id. The upload
     * controller binds its own views before it becomes the image view's click listener.
     */
    private void initView() {

		mImageView = (ImageView) findViewById(R.id.btn_opt_upload);
		mDes = (TextView) findViewById(R.id.txt_opt_des);
		mBar = (ProgressBar) findViewById(R.id.progress_opt);
		mImageUpload = new UploadImageController(this);
		mImageUpload.bindOptViews();
		mImageView.setOnClickListener(mImageUpload);
		// UploadManager2 is obtained per application context, so this registration replaces any
		// earlier callback; onDestroy undoes it.
		UploadManager2.getInstance(getApplicationContext()).setCallback(mImageUpload);
		
        mRealName = (InputItemView) findViewById(R.id.inputview_item_name);
        mRealName.setTitle("真实姓名");
        mRealName.setNameColorAndGraviry(3);
        mRealName.setNameHint("点击填写真实姓名");
        mIDNo = (InputItemView) findViewById(R.id.inputview_item_idno);
        mIDNo.setTitle("身份证号");
        mIDNo.setLineShowOrDidden(false);
        mIDNo.setNameColorAndGraviry(3);
        mIDNo.setNameHint("点击填写身份证号");
        mRealName.setOnClickListener(this);
        mIDNo.setOnClickListener(this);
        setTitle(getString(R.string.auth_info_title));
    	getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
    	getTitleBar().getRightTextButton().setText("确定");
    	getTitleBar().getRightTextButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
    }

	
	/**
	 * Checks the name, then the ID number, then the photo, and stops at the first missing item
	 * with a toast; the request is sent only after all three pass.
	 */
	final void submit(){
		String name = mRealName.getmName(); 
		if(TextUtils.isEmpty(name)){
			toast("真实姓名不能为空!");
		}else{
			String no = mIDNo.getmName();
			if(TextUtils.isEmpty(no)){
        		toast("身份证号不能为空!");
			}else{
				
				// The tag is expected to be an UploadImg; a null tag means no photo was uploaded
				// or it was removed in onActivityResult.
				Object object = mImageView.getTag();
				if(object == null){
					toast("请先上传证件照!");
				}else{
					
					UploadImg img = null;	
					try {
						img = (UploadImg) object;
						// Status 3 and status 2 each block submission, with toasts asking the user
						// to wait for the upload or to upload again; any other status goes
						// through.
						if(img.status == 3){
							toast("证件照上传中,请稍等!");
							return;
						}
						if(img.status == 2){
							toast("证件照上传失败,请重新上传!");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					showLoading(getString(R.string.loading));
					JSHttp http = new JSHttp();
					http.putToBody("name", name);
					// Gender is always sent as 1 and reason as a single space; only the first
					// uploaded path is sent as the image.
					http.putToBody("gender", 1);
					http.putToBody("idNumber", no);
					http.putToBody("image", img.paths[0]);
					http.putToBody("reason", " ");
					http.post("/person/authentication/modify", Resp.SimpleResp.class, new PostResponseListener() {
						@Override
						public void onPostResponse(JSHttp http, BaseResponse resp) {
							hideLoading();
							if(resp.success){
								Intent i = new Intent();
								i.setClass(AuthPersonActivity.this, AuthStatusActivity.class);
								// Request code 901 is matched in onActivityResult, where an OK
								// result from the status screen finishes this activity too.
								startActivityForResult(i, 901);
								//更新本地已做认证标识
								User user = User.getUser();
								// The local user is saved with CREATED, the same value the status
								// screen labels as submitted.
								user.hasAuthorized = "CREATED";
								user.save();
							}else{
								toast(resp.msg);
							}
						}
					});
				}
				
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6 is checked before the RESULT_OK test and for any request code. A non-empty
		// URLS list resets the photo slot to its empty add state and clears the tag, so submit
		// will ask for a photo again.
		if(resultCode == 6){//删除该图片
			if(data != null){
				List<String> paths = (List<String>) data.getSerializableExtra("URLS");
		    	if(paths != null && paths.size() != 0){
		    		mImageView.setTag(null);
		    		mImageView.setImageBitmap(null);
		    		
		    		mImageView.setBackgroundResource(R.drawable.icon_add);
		    		mBar.setVisibility(View.GONE);
		    		mDes.setVisibility(View.VISIBLE);
		    		mDes.setText("上传证件照");
		    	}
			}
	    	return;
		}
		
		if (resultCode != RESULT_OK) {
			return;
		}
		Logger.debug(TAG, "requestCode-->"+requestCode+"   resultCode-->"+resultCode);
		// Only OK results reach here. Codes 1000 and 1001 carry the edited text under ed_txt;
		// every other request code is passed to the upload controller.
		switch (requestCode) {
		
		case 901://认证完成
			setResult(RESULT_OK);
			finish();
			break;

		case 1000:
			mRealName.setName(data.getExtras().getString("ed_txt"));
			break;
		case 1001://身份证号码的
			mIDNo.setName(data.getExtras().getString("ed_txt"));
			break;	
			
		default:
			mImageUpload.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inputview_item_name://真实姓名
			Intent input = new Intent();
			input.setClass(this, InputForResultActivity.class);
			Bundle b = new Bundle();
			// Name input is limited to 20 characters and prefilled with the current value through
			// hastxt.
			b.putInt("limitNum", 20);
			b.putString("title", "真实姓名");
			b.putString("hastxt", mRealName.getmName());
			input.putExtras(b);
			startActivityForResult(input, 1000);
			overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
			break;
		case R.id.inputview_item_idno://身份证号码
			Intent pay = new Intent();
			pay.setClass(this, InputForResultActivity.class);
			Bundle p = new Bundle();
			// The ID number input allows 18 characters and also passes pattern 2 to the input
			// screen.
			p.putInt("limitNum", 18);
			p.putString("title", "身份证号");
			p.putInt("pattern", 2);
			p.putString("hastxt", mIDNo.getmName());
			pay.putExtras(p);
			startActivityForResult(pay, 1001);
			overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
			break;	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_person);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared manager's callback so later upload events no longer reach this
		// destroyed activity's controller.
		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	/**
	 * 回退时有dialog提醒
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirm dialog. Its left button only closes the
		// dialog; its right button closes it and finishes with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.auth_tips_message);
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
					setResult(RESULT_OK);
					finish();
				}
			});
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
