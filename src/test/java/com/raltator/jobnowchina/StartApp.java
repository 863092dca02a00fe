package com.raltator.jobnowchina;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import server.BackendServer;

/**
 * The start command, a run and not a test (its name does not end in Test): starts the backend
 * stand-in, boots the app in Robolectric with App as the application, points it at the stand-in,
 * launches HomeActivity, passes the first-run guide with its entry button and saves a PNG of the
 * screen in the build directory (target/), printing its path.
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dedition=customer]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		try {
			Constant.setApiDomain(server.apiUrl());
			HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager guide = (ViewPager) activity.findViewById(R.id.view);
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				guide.findViewById(R.id.button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The build directory, where the build put the resource package.
			Properties config = new Properties();
			config.load(StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
			File dir = new File(config.getProperty("android_resource_apk")).getParentFile();
			File png = new File(dir, "start-" + System.getProperty("edition", "business") + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen saved: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Robolectric's own shadow of TabHost (and TabSpec) keeps the tabs in a list and puts their
	 * indicators on the host; these empty ones let the framework's TabHost run instead.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
