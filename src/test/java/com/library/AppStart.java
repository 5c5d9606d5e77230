package com.library;

import static com.cyraren.JobViews.showsPicture;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.unseenControl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.user.UserLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): with the backend stand-in up, launches StartupActivity as the
 * launcher would, lets the app route itself, and saves a PNG of each screen under target/screens/.
 * A first run, then a run with a stored login whose run the stand-in was sent. Each step
 * asserts the screen the app routed to (intro, login, home with the run counted).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void firstRun() {
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shot(startup, "1-startup");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Activity intro = next(startup);
		assertEquals(StartBannerActivity.class, intro.getClass());
		shot(intro, "2-intro");
		click(intro, R.id.btn_start_banner_enter);
		Activity login = next(intro);
		assertEquals(UserLoginActivity.class, login.getClass());
		shot(login, "3-login");
		assertNull("a login control with no size", unseenControl(login.getWindow().getDecorView()));
	}

	@Test
	public void storedLogin() throws Exception {
		String urid = logIn("跑者乙").getString("urid");
		post("/user/edit", "urid", urid, "avatar", URL + "/files/article-33-stretch.png");
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "5200", "duration", "1800",
				"pace", "346", "inputtype", "1", "points", "[]");
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shot(startup, "4-startup");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Activity home = next(startup);
		assertEquals(MainActivity.class, home.getClass());
		waitFor("home totals", () -> "1".equals(text(home, R.id.tv_count)));
		shot(home, "5-home");
		// 抽屉里的头像: 两次应答各要一次同一张图, 图都到
		openDrawer((MainActivity) home);
		waitFor("the drawer's avatar", () -> showsPicture(home.findViewById(R.id.sicv_avatar)));
	}

	private static void shot(Activity a, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, name + "-" + a.getClass().getSimpleName() + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
