/*
 * Drives the certificate date dialog, which shows only a year wheel and a month wheel, with its
 * third wheel hidden. It opens on the current year and month, and in the current year the month
 * wheel runs only up to this month. Dragging the year wheel two rows back gives twelve months.
 * Dragging the month wheel forward two rows moves the month. Completing writes "yyyy-MM" to the
 * field and the parsed time to the certificate.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;
import com.raltator.jobnowchina.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Through TimeWheelDialog: a certificate's year and month are turned on linked wheels and shown in the field. */
public class AddCertificateTimeWheelTest extends AppCase {

	/**
	 * Reads the text of the wheel's selected row.
	 */
	private static String text(WheelView wheel) {
		return ((TextView) wheel.getSelectedView()).getText().toString();
	}

	@Test
	public void theYearAndMonthTurnedReachTheField() throws Exception {
		AddCertificateActivity a = Robolectric.buildActivity(AddCertificateActivity.class).setup().get();
		a.findViewById(R.string.certificate_time).performClick();
		// Idling the main looper lets the dialog show before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView years = d.findViewById(R.id.wheel1), months = d.findViewById(R.id.wheel2);
		assertEquals(View.GONE, d.findViewById(R.id.wheel3).getVisibility());

		// opens on this month of this year, whose months stop at this one
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		assertEquals(String.valueOf(year), text(years));
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(months));
		// The count equals this month's number, so in May the wheel holds five months.
		assertEquals(now.get(Calendar.MONTH) + 1, months.getAdapter().getCount());

		// two years back: a whole year of months; then two months on
		int h = years.getChildAt(0).getHeight();
		drag(years, 2 * h);
		assertEquals(String.valueOf(year - 2), text(years));
		assertEquals(12, months.getAdapter().getCount());
		// The month is read after the year change and not assumed.
		int month = Integer.parseInt(text(months));
		drag(months, -2 * h);
		assertEquals(String.valueOf(month + 2), text(months));
		// The month is padded to two digits, so month 3 gives "-03".
		String picked = (year - 2) + "-" + String.format("%02d", month + 2);
		d.findViewById(R.id.wheel_complete).performClick();
		// Idling lets the completion reach the activity's field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picked, a.mTime.getText().toString());
		// mCert.time holds the millis of the same year and month parsed with "yyyy-MM".
		assertEquals(CommonUtils.parseDate(picked, "yyyy-MM").getTime(), a.mCert.time);
	}
}
