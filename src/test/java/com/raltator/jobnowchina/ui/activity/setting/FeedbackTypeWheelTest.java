package com.raltator.jobnowchina.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.CenterApi;

/** Through WheelDialog: the feedback type is turned on a wheel, confirmed, shown in its field and sent. */
public class FeedbackTypeWheelTest extends AppCase {

	@Test
	public void theTypeTurnedOnTheWheelReachesTheField() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListCellView type = a.findViewById(R.id.type);
		View send = a.getTitleBar().getRightTextButton();
		type(a, R.id.editText, "地图打不开");
		assertFalse(send.isEnabled());
		click(a, R.id.type);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("反馈类型", ((TextView) d.findViewById(R.id.wheel_title)).getText().toString());
		WheelView wheel = d.findViewById(R.id.wheel);
		assertEquals("功能建议", ((TextView) wheel.getSelectedView()).getText().toString());

		// two items up: the third type comes to the middle
		drag(wheel, -2 * wheel.getChildAt(0).getHeight());
		assertEquals("界面体验", ((TextView) wheel.getSelectedView()).getText().toString());
		d.findViewById(R.id.wheel_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals("界面体验", type.getTextView().getText().toString());

		// the text came first: choosing the type enables Send, and the chosen type is sent
		assertTrue(send.isEnabled());
		send.performClick();
		waitUntil(a::isFinishing);
		assertEquals(3, CenterApi.feedback(server).get(0).getIntValue("type"));
	}
}
