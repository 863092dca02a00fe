/*
 * Base class for the app's screens. It adds each instance to ActivityStack in onCreate and removes
 * it in onDestroy, and it reports resume and pause to StatService. Every receiver registered
 * through registerReceiver is pushed onto a stack, and onDestroy pops and unregisters them.
 * setContentView finds the title bar by tag, copies the activity title into it and routes its
 * buttons to onLeftButtonPressed and onRightButtonPressed for subclasses to override. A back press
 * is first offered to the last fragment when it is a BaseFragment, and starting or leaving a
 * screen plays slide and fade transitions.
 */
package com.raltator.jobnowchina.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.ui.fragment.BaseFragment;
import com.raltator.jobnowchina.ui.widget.ActionTitleBar;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.HUD;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

public class BaseActivity extends FragmentActivity {

	public int DEFAULT_PAGE_START = 1;
	
	protected void addFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}
	
	/**
	 * Each call adds another listener, so calling it twice on one view makes the keyboard
	 * callbacks fire twice per layout pass.
	 */
	public void addKeyboardObserverOnView(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				view.getWindowVisibleDisplayFrame(r);

				// A hidden area taller than 100px is taken to be the soft keyboard
				int keyboard = view.getRootView().getHeight() - (r.bottom - r.top);
				// For example, a root height of 1920 and a visible frame from 72 to 1200 gives
				// 1920 - 1128 = 792, which is reported as shown on every layout pass while the
				// keyboard stays up. When the gap drops back to 100 or less, the last stored
				// height is reported once through onKeyboardHide and then reset, so a hide is not
				// reported twice.
				if (keyboard > 100) {
					mKeyboardHeight = keyboard;
					onKeyboardShow(keyboard);
				} else if (mKeyboardHeight > 100) {
					onKeyboardHide(mKeyboardHeight);
					mKeyboardHeight = 0;
				}
			}

		});
	}

	/**
	 * Shows tip as a toast and returns false only when the text is empty; whitespace-only text
	 * counts as filled.
	 */
	public boolean checkTextField(EditText field, String tip) {
		if (field.getText().length() == 0) {
			this.toast(tip);
			return false;
		}
		return true;
	}
	
	public boolean checkTextView(TextView field, String tip) {
		if (field.getText().length() == 0) {
			this.toast(tip);
			return false;
		}
		return true;
	}
	
	public void closeKeyboard() {
		closeKeyboard(this.findViewById(android.R.id.content));
	}
	
	public void closeKeyboard(View v) {
		v.clearFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public Button getButton(int i) {
		return (Button)this.findViewById(i);
	}

	public View getContentView() {
		try {
			// The root of the layout passed to setContentView is the content container's first
			// child; any exception during the lookup is printed and null is returned.
			return ((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected ImageView getImageView(int i) {
		return (ImageView)findViewById(i);
	}

	protected EditText getTextField(int i) {
		return (EditText)findViewById(i);
	}

	public TextView getTextView(int i) {
		return (TextView) findViewById(i);
	}

	/**
	 * Searches the whole decor view and caches the first non-null result; later layout changes are
	 * not picked up.
	 */
	public ActionTitleBar getTitleBar() {
		if (mBar == null)
			mBar = (ActionTitleBar)getWindow().getDecorView().findViewWithTag("ActionTitleBar");
		return mBar;
	}

	public <T extends View> T getView(int i) {
		return (T)this.findViewById(i);
	}

	public void hideLoading() {
		HUD.dismiss(BaseActivity.this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		try {
			// Only the last fragment in the manager's list is asked; if its onBackPressed returns
			// true, the press is consumed and neither the default handling nor the exit transition
			// runs. Any exception is printed and falls through to the default handling.
			List<Fragment> frags = this.getSupportFragmentManager().getFragments();
			if (frags != null && frags.size() > 0) {
				Fragment frag = frags.get(frags.size() - 1);
				if (frag instanceof BaseFragment) {
					if (((BaseFragment)frag).onBackPressed()) {
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
		// The animation is applied right after the default handling has finished or changed the
		// activity.
		overrideExitTransition();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		// registerReceiver pushes onto this stack, so it must not be called before this line has
		// run.
		mBroadcastReceivers = new Stack<BroadcastReceiver>();
		Log.i("Activity", "Enter=> "+this.getClass().getSimpleName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		// Receivers are popped in reverse order of registration; a null entry ends the loop.
		while (this.mBroadcastReceivers.size() > 0){
			BroadcastReceiver r = mBroadcastReceivers.pop();
			if (r == null)
				break;
			unregisterReceiver(r);
		}
		super.onDestroy();
		Log.i("Activity", "Destory=> "+this.getClass().getSimpleName());
	}

	@Override
	public void onDetachedFromWindow() {
		// Dismisses any loading HUD along with the window.
		this.hideLoading();
		super.onDetachedFromWindow();
	}

	/**
	 * These two default hooks only log; subclasses override them to react to the keyboard.
	 */
	public void onKeyboardHide(int height) {
		Log.i("Keyboard", "Hide h="+height);
	}

	public void onKeyboardShow(int height) {
		Log.i("Keyboard", "Show h="+height);
	}

	public void onLeftButtonPressed() {
		this.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Empty by default; both right-side buttons of the title bar call it.
	 */
	public void onRightButtonPressed() {

	}

	public void openKeyboard(View v) {
		v.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	protected void overrideEnterTransition() {
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
	}

	public void overrideExitTransition() {
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		mBroadcastReceivers.push(receiver);
		return super.registerReceiver(receiver, filter);
	}

	protected void replaceFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.getTitleBar();
		if (mBar != null) {
			setTitle(this.getTitle());
			mBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftButtonPressed();
				}
			});
			mBar.getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightButtonPressed();
				}
			});
			mBar.getRightTextButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightButtonPressed();
				}
			});
		}
	}

	@Override
	public void setTitle(int textId) {
		super.setTitle(textId);
		mBar.getTextView().setText(textId);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mBar.getTextView().setText(title);
	}

	protected CommonDialog showDialog(String tip, String left) {
		// The right button text is always the cancel string; the caller supplies the left text and
		// gets back the already-shown dialog.
		CommonDialog dialog = new CommonDialog(this);
		dialog.show();
		dialog.setMessage(tip);
		dialog.setLeft_btn(left);
		dialog.setRight_btn(R.string.cancel);
		return dialog;
	}

	public void showLoading() {
		// The HUD is placed over the content container and removed again by hideLoading.
		HUD.getInstance(this).showLoading(findViewById(android.R.id.content), getResources().getString(R.string.loading));
	}

	public void showLoading(String tip) {
		HUD.getInstance(this).showLoading(findViewById(android.R.id.content), tip);
	}

	@Override
	public void startActivity(Intent i) {
		super.startActivity(i);
		// Every start through this method and startActivityForResult plays the enter animation;
		// startActivityWithNoAmi skips it.
		overrideEnterTransition();
	}

	@Override
	public void startActivityForResult(Intent i, int requestCode, Bundle options) {
		super.startActivityForResult(i, requestCode, options);
		overrideEnterTransition();
	}
	
	/**
	 * Calls the superclass directly so that no enter transition is applied.
	 */
	public void startActivityWithNoAmi(Intent i) {
		super.startActivity(i);
	}

	public void toast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	protected ActionTitleBar mBar;
	protected Stack<BroadcastReceiver> mBroadcastReceivers;
	/**
	 * Last detected keyboard height: above 100 while the keyboard is up, and reset to 0 after
	 * onKeyboardHide fires.
	 */
	int mKeyboardHeight = 0;
	
	/**
	 * Serializable, so an instance can be put into an Intent extra.
	 */
	public static class Params implements Serializable {
		public String info;
	}
	public static final String KEY_PARAMS = "Params";
	
}
