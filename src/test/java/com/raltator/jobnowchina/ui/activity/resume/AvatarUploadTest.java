package com.raltator.jobnowchina.ui.activity.resume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.upload.CloudManager;
import com.raltator.jobnowchina.upload.ImagePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** N4: a photo picked for the profile's avatar (person or company) is uploaded to the file store and shown from the URL it returned. */
public class AvatarUploadTest extends AppCase {

	@Test
	public void uploadsAndShowsThePickedAvatar() throws Exception {
		User me = signIn("13900000301", editionRole());
		server.sessions.get(me.token).name = "张小工";
		// The upload signature is kept for the process; one of an earlier test's stand-in is no good here.
		CloudManager.getInstance(RuntimeEnvironment.getApplication()).updatePhotoBucket(null, null);
		Class<? extends BaseActivity> screen = User.isBusinessVersion() ? CompanyCompleteInfoActivity.class
				: PersonalCompleteInfoActivity.class;
		BaseActivity a = Robolectric.buildActivity(screen).setup().get();
		waitUntil(() -> textsOf(a.findViewById(android.R.id.content)).contains("张小工"));

		click(a, R.id.avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImagePicker.pickRequestCode, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File photo = new File(a.getCacheDir(), "me.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		CircularImageView avatar = (CircularImageView) a.findViewById(R.id.avatar);
		waitUntil(() -> avatar.getUrl() != null && avatar.getUrl().startsWith(server.host() + "/files/"));
		assertTrue(avatar.getUrl(), avatar.getUrl().endsWith(".jpg"));
		// The store serves what was uploaded: the picked image cut to the avatar's size.
		File[] cut = a.getCacheDir().listFiles((dir, name) -> name.startsWith("pick_"));
		assertEquals(1, cut.length);
		assertArrayEquals(Files.readAllBytes(cut[0].toPath()), http(avatar.getUrl(), null, null));
	}
}
