/*
 * Tests LogoActivity's start dialogs. Each test sets the installed version name, prepares what
 * MainStartActivity would have done (URLs and database), and runs LogoActivity alone in a Host for
 * 4000 ms of looper time. It then presses a dialog button and checks the finish, the result and
 * the saved files. Installed version 2.0.0 brings the statement dialog and 1.0.0 brings the
 * version dialog.
 */
package com.cn.dormeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.cn.dormeza.android.manager.SaveManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** MainStartActivity's part before it opens LogoActivity, then LogoActivity until it shows a dialog */
	private LogoActivity startLogo(String installedVersion) {
		// The package manager's version name is what the installed app reports, so changing it
		// decides which dialog LogoActivity shows.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
		AppInfo.iniURL(app);
		SaveManager.initDatabase(app);
		// LogoActivity is the Host's launcher here with request code -1, so its result reaches no
		// activity and the tests read it from the shadow instead.
		Host host = new Host(LogoActivity.class).run(4000);
		return (LogoActivity) host.top();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the button posted, so the finish and the result are
		// in place before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog shownDialog() {
		AlertDialog dialog = (AlertDialog) Host.dialog();
		assertNotNull(dialog);
		return dialog;
	}

	@Test
	public void firstRunShowsStatementAndAgreeingSavesTheTexts() {
		LogoActivity logo = startLogo("2.0.0");
		AlertDialog dialog = shownDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains(app.getString(R.string.statement_title)));

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity shadow = shadowOf(logo);
		assertTrue(logo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// length() is 0 for a missing file, so a file that was never written fails the check just
		// like an empty one.
		for (String name : new String[] { "help.txt", "about.txt", "info.txt" }) {
			assertTrue(name, new File(app.getFilesDir(), "savedata/" + name).length() > 0);
		}
	}

	@Test
	public void disagreeingExits() {
		LogoActivity logo = startLogo("2.0.0");
		click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Declining leaves params_sign set to true in the result intent.
		assertTrue(shadowOf(logo).getResultIntent().getBooleanExtra("params_sign", false));
	}

	@Test
	public void forcedUpdateLaterExits() {
		LogoActivity logo = startLogo("1.0.0");
		AlertDialog dialog = shownDialog();
		// An older installed version gets the version dialog. Its positive button finishes
		// LogoActivity with params_sign true, the same exit signal that declining the statement
		// gives.
		assertEquals(app.getString(R.string.msg_version_title), shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(logo.isFinishing());
		assertTrue(shadowOf(logo).getResultIntent().getBooleanExtra("params_sign", false));
	}
}
