/*
 * Shows a menu that slides up from the bottom of the screen, with one row per added MenuItem and a
 * cancel button. Callers chain addMenu calls and then call show, which rebuilds the rows from the
 * item list every time. Pressing a row or cancel dismisses the dialog and passes that view's id to
 * the callback. If the Context implements MenuDialogCallBack, it becomes the callback by default.
 */
package com.raltator.jobnowchina.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单对话框
 * 
 */
public class MenuDialog extends Dialog implements View.OnClickListener {

	private MenuDialogCallBack callBack;

	private List<MenuItem> menuItems;

	private LinearLayout menuView;

	public MenuDialog(Context context) {
		this(context, R.style.DialogAnimation);
		
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Fills menuView, which only exists after onCreate has run, so this is called from show after
	 * super.show.
	 */
	private void addItems() {

		int count = menuItems.size();
		LayoutInflater inflater = getLayoutInflater();
		// Clears the old rows so that calling show again does not add the same items twice.
		menuView.removeAllViews();
		for (int i = 0; i < count; i++) {
			MenuItem menuItem = menuItems.get(i);
			View menuItemView = inflater.inflate(R.layout.view_menu_item, null);

			View divider = menuItemView.findViewById(R.id.divider);
			TextView textView = (TextView) menuItemView.findViewById(R.id.text);
			// The background depends on position: one item is rounded on all sides, the first of
			// several is rounded on top, the last is rounded at the bottom with no divider, and
			// the rest are plain. For example, with 3 items, row 0 gets the top shape, row 1 gets
			// the rectangle and row 2 gets the bottom shape.
			if (i==0){
				
				if (count==1){
					textView.setBackgroundResource(R.drawable.white_coner_bg);
					divider.setVisibility(View.GONE);
				}else{
					textView.setBackgroundResource(R.drawable.rounded_corners_top_right);
				}
			}else if (i==count-1){
				divider.setVisibility(View.GONE);
				textView.setBackgroundResource(R.drawable.bottom_round_corners_white);
			}else{
				textView.setBackgroundResource(R.drawable.rect_white_bg);
			}
			textView.setOnClickListener(this);
			// The view id becomes the item id, which onClick reports; an item with id 0 is ignored
			// there and never reaches the callback.
			textView.setId(menuItem.id);
			textView.setText(menuItem.name);
			// The default of -1 skips this, so the row keeps the text color from the layout.
			if (menuItem.textColor>0) {				
				textView.setTextColor(getContext().getResources().getColor(menuItem.textColor));
			}

			menuView.addView(menuItemView);
		}

	}

	private void init(Context context) {
		setCanceledOnTouchOutside(true);
		menuItems = new ArrayList<MenuItem>();
		if (context instanceof MenuDialogCallBack) {			
			setMenuDialogCallBack((MenuDialogCallBack) context);
		}
	}

	/**
	 * Null items are skipped, and this returns the dialog so calls can be chained. Items added
	 * while the dialog is showing appear only at the next show.
	 */
	public MenuDialog addMenu(MenuItem item) {
		if (item != null) {
			menuItems.add(item);
		}

		return this;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The cancel button also reaches the default branch, so the callback receives R.id.cancel
		// as well.
		case 0: //没有id的视图不处理
			break;
		default: //点击菜单项或取消按钮
			switch (v.getId()) {
			
			default:
				break;
			}
			// Dismisses before notifying, so the callback runs with the dialog already closing.
			this.dismiss();
			if (callBack != null) {
				callBack.onMenuItemClicked(v.getId());
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_menu_dialog);

		menuView = (LinearLayout) findViewById(R.id.menu_view);

		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setMenuDialogCallBack(MenuDialogCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void show() {
		// Must come first, because super.show triggers onCreate, which creates menuView for
		// addItems.
		super.show();
		addItems();
		int[] size = DisplayUtils.getScreenSize(getContext());
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Makes the window the full screen width and anchors it to the bottom edge.
		params.width = size[0];
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}

	/**
	 * 用来识别底部对话框选项的点击，id为菜单项的id 
	 * 
	 */
	public interface MenuDialogCallBack {
		
		public void onMenuItemClicked(int id);
	}

	/**
	 * 底部对话框的菜单项
	 * 
	 */
	public static class MenuItem {
		
		public MenuItem(int id, String name) {
			super();
			this.id = id;
			this.name = name;
		}
		
		public MenuItem(int id, String name, int textColor) {
			this(id, name);
			this.textColor = textColor;
		}
		
		public int id;
		public String name;
		public int textColor = -1;//颜色资源id，未设置时使用默认文字颜色
		
	}

}
