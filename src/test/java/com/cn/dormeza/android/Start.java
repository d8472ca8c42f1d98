package com.cn.dormeza.android;

import com.cn.dormeza.android.manager.SaveManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): launches the app as Android would, runs it for
 * -Dstart.seconds, prints the texts of the window on top and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		long seconds = Long.getLong("start.seconds", 8);
		// MainStartActivity's part before it opens LogoActivity, until it compiles (see README)
		AppInfo.iniURL(RuntimeEnvironment.getApplication());
		SaveManager.initDatabase(RuntimeEnvironment.getApplication());
		Host host = new Host(LogoActivity.class).run(seconds * 1000);
		System.out.println("== screen ==");
		if (host.finished()) {
			System.out.println("(the app has exited)");
			return;
		}
		for (String text : host.texts()) {
			System.out.println(text);
		}
		File png = new File("target/start.png");
		host.savePng(png);
		System.out.println("== picture: " + png.getPath());
	}
}
