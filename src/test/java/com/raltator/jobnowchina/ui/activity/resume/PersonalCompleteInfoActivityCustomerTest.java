/*
 * Drives a person account through profile completion from the mine header. An empty save is
 * refused with the nickname toast. Then nickname and name are typed, birthday and gender are
 * confirmed at their wheels' defaults, a photo is uploaded, and the form is saved. The server
 * account and the local user are checked afterwards, with the gender compared against whatever the
 * wheel left in its field.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Account;

/** A person completes his profile from the mine tab (nickname, name, birthday, gender, a photo); the server keeps it. */
public class PersonalCompleteInfoActivityCustomerTest extends AppCase {

	@Test
	public void completesTheProfile() throws Exception {
		signIn("13700000071", User.ROLE_PERSON);
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.header);
		PersonalCompleteInfoActivity info = next(mine, PersonalCompleteInfoActivity.class);
		info.getTitleBar().getRightTextButton().performClick();
		waitForToast("请填写昵称");

		inputFor(info, info.findViewById(R.id.nick_view), "小张");
		inputFor(info, info.findViewById(R.id.name_view), "张三");
		click(info, R.string.birthday);
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_complete).performClick();
		click(info, R.string.gender);
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_complete).performClick();
		String gender = ((InputItemView) info.findViewById(R.string.gender)).getmName();
		// The photo view's tag becomes an UploadImg whose status reaches 1 once the upload is
		// done, and the wait holds the save until then.
		pickPhoto(info, R.id.photo1);
		waitUntil(() -> info.findViewById(R.id.photo1).getTag() instanceof UploadImg
				&& ((UploadImg) info.findViewById(R.id.photo1).getTag()).status == 1);
		info.getTitleBar().getRightTextButton().performClick();

		// The record is fetched before the form finishes, but its fields are only read after the
		// wait below.
		Account a = server.accounts.get("0008613700000071");
		waitUntil(() -> info.isFinishing());
		assertTrue(User.getUser().hasCompleteInfo);
		assertEquals(1, a.isCompleted);
		assertEquals("小张|张三", a.nickName + "|" + a.name);
		// The gender shown in the field maps to the stored code: 男 gives "1", anything else gives
		// "2".
		assertEquals(gender.equals("男") ? "1" : "2", a.gender);
		// The birthday wheel's untouched default is 1990-01-01, stored as epoch milliseconds.
		assertEquals(CommonUtils.parseDate("1990-01-01", "yyyy-MM-dd").getTime(), a.birthday);
		assertTrue(a.images, a.images.startsWith(server.host() + "/files/"));
	}
}
