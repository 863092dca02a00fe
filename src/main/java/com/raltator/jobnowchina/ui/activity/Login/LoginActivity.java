/*
 * Signs a user in with an account and password, and feeds device and location details into the
 * login request. onCreate wires the fields to checkInput, so submit is enabled only while both
 * fields hold enough text. It also starts GPS updates whose callbacks store mLat/mLongi and
 * reverse-geocode them into mAddress in the background. doLogin validates the account, saves it on
 * the User, posts the encrypted password with device info and location to /user/login, and on
 * success checks that the app edition matches the account role. When the roles match, it
 * broadcasts a state change, starts IM and requests image and video upload signatures. onDestroy
 * stops the location updates.
 */
package com.raltator.jobnowchina.ui.activity.Login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMService;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.IconTextField;
import com.raltator.jobnowchina.upload.CloudManager;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ClouldUtils.Type;
import com.raltator.jobnowchina.upload.SignatureCallback;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

public class LoginActivity extends BaseActivity implements TextWatcher {


	IconTextField mAccountField;
	IconTextField mPasswordField;
	Button mSubmitButton;
	/**
	 * False means the password is masked; the right button of the password field flips it.
	 */
	boolean mIsPasswordVisible = false;

	LocationManagerProxy locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		mBar.setRightButtonText(R.string.register);

		mSubmitButton = (Button) findViewById(R.id.buttonSubmit);
		mAccountField = (IconTextField) findViewById(R.id.account);
		mPasswordField = (IconTextField) findViewById(R.id.password);
		mPasswordField.getRightButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIsPasswordVisible = !mIsPasswordVisible;
						// TYPE_CLASS_TEXT alone shows the password as plain text; adding
						// TYPE_TEXT_VARIATION_PASSWORD masks it again.
						if (mIsPasswordVisible)
							mPasswordField.getEdit().setInputType(
									InputType.TYPE_CLASS_TEXT);
						else
							mPasswordField.getEdit().setInputType(
									InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				});

		mAccountField.setMaxLength(getResources().getInteger(
				R.integer.account_len));
		mPasswordField.setMaxLength(getResources().getInteger(
				R.integer.password_len));
		// checkInput reads this minimum length to decide whether submit is enabled.
		mPasswordField.setMinLength(getResources().getInteger(
				R.integer.password_min_len));

		mAccountField.getEdit().addTextChangedListener(this);
		mPasswordField.getEdit().addTextChangedListener(this);
		// Text watchers fire only on edits, so this call sets the button state for the initial,
		// possibly empty, fields.
		checkInput();

		locationManager = LocationManagerProxy.getInstance(this);
		// 5000 and 10 are the minimum time in milliseconds and the minimum distance in metres
		// between updates, as in Android's requestLocationUpdates.
		locationManager.requestLocationData("gps",
				5000, 10, new AMapLocationListener() {
					@Override
					public void onLocationChanged(Location location) {

						// Each new fix overwrites the coordinates and starts another reverse
						// geocode, so mAddress follows the latest position.
						mLat = location.getLatitude();
						mLongi = location.getLongitude();
						getAddress();

					}

					@Override
					public void onProviderDisabled(String provider) {

					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					// This AMap-specific callback does the same work as the plain Location
					// overload above.
					@Override
					public void onLocationChanged(AMapLocation loc) {
						mLat = loc.getLatitude();
						mLongi = loc.getLongitude();
						getAddress();

					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	String mAddress;
	/**
	 * Both coordinates start at 0, because mLat takes the field default. Zero means no fix has
	 * arrived yet.
	 */
	double mLat, mLongi = 0d;

	final void getAddress() {
		double lat = mLat;
		double longi = mLongi;

		// The product is 0 if either coordinate is 0. For example, before the first fix both are
		// 0, so the app-wide coordinates from App are used instead.
		if (lat * longi == 0) {
			lat = App.getInstance().latitude;
			longi = App.getInstance().longitude;
		}

		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(
				lat, longi), 100, GeocodeSearch.AMAP);
		// 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、地理坐标类型。
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch
				.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// A failed lookup leaves mAddress unchanged, which is null if no lookup
						// has succeeded yet.
						if (result == null
								|| result.getRegeocodeAddress() == null)
							return;
						// The result has the form "<province> <city>", with the two parts joined
						// by a single space.
						mAddress = result.getRegeocodeAddress().getProvince()
								+ " "
								+ result.getRegeocodeAddress().getCity();
						Logger.info("login", mAddress + "");
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {

					}
				});

		// The lookup is asynchronous, so mAddress may still be null when doLogin runs; in that
		// case doLogin sends an empty address.
		geocoderSearch.getFromLocationAsyn(regeocodeQuery);
	}

	/**
	 * Submit is enabled only if the account is non-empty and the password reaches the minimum
	 * length. For example, with a minimum of 6, "abc12" keeps it disabled.
	 */
	protected void checkInput() {
		boolean isValid = true;
		isValid &= mAccountField.getEdit().length() > 0;
		isValid &= mPasswordField.getEdit().length() >= mPasswordField
				.getMinLength();
		mSubmitButton.setEnabled(isValid);
	}

	public void doLogin(View view) {
		if (!DisplayUtils.checkNotEmpty(mAccountField.getEdit(),
				R.string.login_tip))
			return;
		if (!DisplayUtils.checkNotEmpty(mPasswordField.getEdit(),
				R.string.login_tip))
			return;

		String account = mAccountField.getText();
		String password = mPasswordField.getText();

		// AccountParam decides whether the text is a valid phone number or email. Its getValue
		// result is used as the login id, both in storage and in the request.
		AccountParam param = new AccountParam(account);
		if (!param.valid()) {
			toast("请输入正确的手机或者邮箱");
			return;
		}

		// The account is saved before the request is sent, so it stays stored even when the login
		// fails.
		User me = User.getUser();
		me.account = param.getValue();
		me.save();

		JSHttp http = new JSHttp();
		http.putToBody("deviceRegistrationId", "0");
		http.putToBody("deviceType", 1);
		http.putToBody("appName", getPackageName());
		http.putToBody("appVersion", DisplayUtils.getVersionName(this));
		http.putToBody("mobileType", Build.MODEL);
		http.putToBody("mobileOsVersion", Build.VERSION.RELEASE);
		http.putToBody("loginId", param.getValue());
		Logger.debug("", "account=" + param.getValue());
		// The password is never sent as typed. It is encrypted together with the account value.
		http.putToBody(
				"password",
				DisplayUtils.encryptPassword(param.getValue(), password));
		// Unlike getAddress, each coordinate falls back on its own when it is 0.
		http.putToBody("latitude", mLat == 0 ? App.getInstance().latitude
				: mLat);
		http.putToBody("longitude", mLongi == 0 ? App.getInstance().longitude
				: mLongi);
		http.putToBody("address", mAddress != null ? mAddress : "");

		closeKeyboard();
		showLoading();

		http.post("/user/login",
				Resp.LoginResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp httpRequest,
							BaseResponse response) {
						hideLoading();

						// On success the role is read from User.getUser(). A personal account on
						// the business edition, or a company account on the customer edition, is
						// logged out and told to use the other edition.
						if (response.success) {
							if (User.isBusinessVersion()
									&& User.getUser().isPerson()) {
								User.getUser();
								User.logout();
								toast("请使用个人版登录");
							} else if (User.isCustomerVersion()
									&& User.getUser().isCompnay()) {
								User.getUser();
								User.logout();
								toast("请使用企业版登录");
							} else {
								toast(R.string.login_sucess);
								// The login screen closes here, but the rest of this callback
								// still runs.
								onBackPressed();

								Intent intent = new Intent(
										"ACTION_USER_STATE_CHANGE");
								// Other components listening for ACTION_USER_STATE_CHANGE learn
								// that the user is now signed in.
								sendBroadcast(intent);
								initIM();

								// The image and video signatures are requested separately. Each
								// result is handed to CloudManager for the photo or video bucket.
								ClouldUtils.requestSignature(LoginActivity.this,
										Type.IMAGE, new SignatureCallback() {

											@Override
											public void onSignatureGet(
													boolean success, String type,
													String sign) {
												CloudManager.getInstance(
														LoginActivity.this)
														.updatePhotoBucket(type, sign);
											}
										});

								ClouldUtils.requestSignature(LoginActivity.this,
										Type.VIDEO, new SignatureCallback() {

											@Override
											public void onSignatureGet(
													boolean success, String type,
													String sign) {
												CloudManager.getInstance(
														LoginActivity.this)
														.updateVideoBucket(type, sign);
											}
										});

							}

						} else {
							// On failure the server's message is shown and nothing is stored
							// beyond the account saved earlier.
							toast(response.msg);

						}
					}
				});
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Both fields share this watcher, so an edit in either one re-evaluates the submit button.
		checkInput();

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// buttonReg behaves exactly like the title bar's right button.
		case R.id.buttonReg:
			onRightButtonPressed();
			break;
		case R.id.buttonPwd:
			startActivity(new Intent(this, RetrievePasswordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightButtonPressed() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Type 2 is sent in the business edition and 1 otherwise, matching IdentityActivity's
		// company (2) and person (1) codes.
		intent.putExtra("type", User.isBusinessVersion() ? 2 : 1);
		startActivity(intent);
	}

	/**
	 * IM starts only when both the chat account and the signature are present. init2 must come
	 * before login2, and IMService is started after both.
	 */
	final void initIM() {
		User user = User.getUser();
		if (!TextUtils.isEmpty(user.chatAcc)
				&& !TextUtils.isEmpty(user.chatSig)) {

			IMManager.getInstance().init2(user.chatAcc, user.chatSig,
					user.chatAppId, user.chatAccountType);
			IMManager.getInstance().login2();

			startService(new Intent(this, IMService.class));
		}
	}

	@Override
	protected void onDestroy() {
		// Destroying the proxy stops location callbacks from reaching this activity after it is
		// gone.
		locationManager.destroy();
		super.onDestroy();
	}

	/**
	 * PopupMenu needs API 11. Picking an item copies its title into the account field.
	 */
	@TargetApi(11)
	private void showHistoryAccounts() {
		PopupMenu menu = new PopupMenu(this, mAccountField);
		menu.getMenuInflater().inflate(R.menu.menu_phone_login,
				menu.getMenu());
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				mAccountField.getEdit().setText(item.getTitle());
				return true;
			}
		});
		menu.show();
	}
}
