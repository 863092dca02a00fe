package com.raltator.jobnowchina;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.ActionTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout inflates in a started screen (fragments and themes at work), and each
 * title bar carries the tag by which BaseActivity and ActivityFragment find it.
 */
public class LayoutsTest extends AppCase {

	@Test
	public void everyLayoutInflates() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// Attached to a parent, as <merge> layouts need.
				View root = LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), true);
				if (untaggedBar(root))
					failed.add(f.getName() + ": ActionTitleBar without tag \"ActionTitleBar\"");
			} catch (Throwable e) {
				Throwable cause = e;
				while (cause.getCause() != null)
					cause = cause.getCause();
				failed.add(f.getName() + ": " + cause);
			}
		}
		assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
	}

	private static boolean untaggedBar(View v) {
		if (v instanceof ActionTitleBar && !"ActionTitleBar".equals(v.getTag()))
			return true;
		if (v instanceof ViewGroup && !(v instanceof ActionTitleBar))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (untaggedBar(((ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}
}
