package cn.telnelia;

import android.app.Activity;

import java.io.File;

import cn.telnelia.activity.InitAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the server replacement on a free loopback port, InitAty launched as Android would
 * (the manifest's application class first), the looper run through the 2-second start delay, then the
 * activity shown is printed and its screen written to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Activity shown = Host.launch(InitAty.class, null);
		Host.run(2500);
		Activity next = Host.follow();
		if (next != null) {
			shown = next;
			Host.run(1000);
		}
		File png = Host.screenshot(shown, new File("target/screen.png"));
		System.out.println("Shown: " + shown.getClass().getName());
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
