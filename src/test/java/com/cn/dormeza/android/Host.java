/*
 * Drives the app under Robolectric as one Android process would: stack holds activity controllers
 * from bottom to top, and requestCodes is kept at the same indexes. The constructor pushes the
 * launcher. run advances the main looper in steps, and after each step settle starts what the top
 * activity asked for and pops finished activities, passing their results down. tap, type, menu,
 * texts and savePng act on the top window, or on the dialog if one is showing. current and the
 * shadows' static lists outlive a test, so each test ends with closeCurrent.
 */
package com.cn.dormeza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.cn.dormeza.android.base.OpMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of Android under Robolectric: an activity stack that starts the activities the
 * app asks for, hands results back, runs the main looper, and shows what is on top.
 */
public class Host {
	/** main looper time advanced per step, and real time given to worker threads per step */
	private static final long STEP_MS = 100;
	/**
	 * With 100 ms steps, run(1000) makes ten steps, which is about 200 ms of real sleep for one
	 * second of looper time.
	 */
	private static final long REAL_MS = 20;
	/**
	 * push scales this by the display density, so at density 2 the window gets 48 pixels of top
	 * padding.
	 */
	private static final int STATUS_BAR_DP = 24;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Entry i is the request code that activity i of stack was started with; -1 means no result is
	 * wanted.
	 */
	private final List<Integer> requestCodes = new ArrayList<>();
	/** whether the top activity is resumed; the ones below it are stopped */
	private boolean topResumed;
	/** intents the app sent outside itself (browser, settings, SMS) */
	public final List<Intent> external = new ArrayList<>();

	/** the app's last start: a test ends it with {@link #closeCurrent()} */
	private static Host current;

	/** the device's GPS fix in degrees, reported again each second of looper time; null for none */
	private double[] fix;
	private long looperMs;

	/**
	 * Sets current before pushing, so closeCurrent still reaches this Host if the push throws. The
	 * -1 request code sends the launcher's result nowhere.
	 */
	public Host(Class<? extends Activity> launcher) {
		current = this;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		push(launcher, intent, -1);
	}

	private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
		// topResumed is false only when the top was already stopped by a pop, so no activity is
		// paused or stopped twice.
		if (topResumed) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.create();
		// the system's status bar above the window, as on a device
		View decor = controller.get().getWindow().getDecorView();
		decor.setPadding(0, (int) (STATUS_BAR_DP * decor.getResources().getDisplayMetrics().density), 0, 0);
		controller.start().postCreate(null).resume().visible();
		topResumed = true;
	}

	/** The program from its start to the main screen; on a first run the statement is agreed to. */
	public static Host launch() {
		// Gives 3500 ms of looper time for LogoActivity to show its dialog. If an AlertDialog is
		// showing over LogoActivity, its positive button is clicked, and another 1000 ms lets the
		// main screen settle on top.
		Host host = new Host(MainStartActivity.class).run(3500);
		if (host.top() instanceof LogoActivity && dialog() instanceof AlertDialog) {
			((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		return host.run(1000);
	}

	/** A GPS fix from the device, in degrees, with GPS and network location on. */
	public static void gps(double lon, double lat) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		location.setAccuracy(10);
		// Stamps the fix with the current wall-clock and elapsed-realtime times on every call, so
		// each report, repeats included, carries a new time.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(location);
	}

	/** A device that keeps its GPS fix: reports it now and again each second of looper time. */
	public void keepGps(double lon, double lat) {
		fix = new double[] { lon, lat };
		gps(lon, lat);
	}

	/** The access points the device sees (their BSSIDs), with network location on. */
	public static void wifi(String... bssids) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Replaces the whole list. Each access point gets an empty SSID and level -50, so only its
		// BSSID tells them apart.
		AndroidWifiShadow.seen.clear();
		for (String bssid : bssids) {
			ScanResult result = new ScanResult();
			result.BSSID = bssid;
			result.SSID = "";
			result.level = -50;
			AndroidWifiShadow.seen.add(result);
		}
	}

	/**
	 * Ends the app's last start, and what a new process would not have (the static activity list
	 * of OpMenuActivity), so that nothing of it reaches the next test.
	 */
	public static void closeCurrent() throws Exception {
		if (current != null) {
			current.close();
			current = null;
		}
		// The list is private, so it is reached through reflection; if the field is renamed,
		// getDeclaredField throws instead of leaving the list filled.
		Field list = OpMenuActivity.class.getDeclaredField("activityList");
		list.setAccessible(true);
		((List<?>) list.get(null)).clear();
		AndroidWifiShadow.seen.clear();
	}

	/** Ends every activity of the app, top first, as the system does when the process goes. */
	public void close() {
		// Each pop stops only a resumed top; the activities below it are already stopped and are
		// just destroyed.
		while (!stack.isEmpty()) {
			pop();
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public boolean finished() {
		return stack.isEmpty();
	}

	/** Runs the main looper for ms of its time, handling starts and finishes on the way. */
	public Host run(long ms) {
		// The loop tests t before each step, so run(250) makes three steps and advances 300 ms of
		// looper time. The loop stops early once every activity has finished.
		for (long t = 0; t < ms && !stack.isEmpty(); t += STEP_MS) {
			try {
				// The real sleep lets worker threads post their results before the looper runs; an
				// interrupt just ends the sleep early.
				Thread.sleep(REAL_MS);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			looperMs += STEP_MS;
			if (fix != null && looperMs % 1000 == 0) {
				gps(fix[0], fix[1]);
			}
			settle();
		}
		return this;
	}

	/** Ends the top activity; gives the request code it was started with. */
	private int pop() {
		// Removes from both lists together so their indexes stay aligned, and leaves topResumed
		// false for the caller to set when it resumes the new top.
		ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
		if (topResumed) {
			done.pause().stop();
			topResumed = false;
		}
		done.destroy();
		return requestCodes.remove(requestCodes.size() - 1);
	}

	/** Starts what the top activity asked for, and closes finished activities. */
	@SuppressWarnings("unchecked")
	private void settle() {
		// Repeats until a pass changes nothing, so a start that starts another activity, or a
		// finish that uncovers another finishing activity, is fully handled within one step.
		boolean bChanged = true;
		while (bChanged && !stack.isEmpty()) {
			bChanged = false;
			Activity top = top();
			ShadowActivity shadow = shadowOf(top);
			// forResult only supplies the request code; the intent itself comes from
			// getNextStartedActivity.
			ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
			Intent started = shadow.getNextStartedActivity();
			if (started != null) {
				int requestCode = forResult != null ? forResult.requestCode : -1;
				Class<? extends Activity> cls = null;
				// An intent with no component, or one naming a class that is not on the classpath,
				// is treated as leaving the app and is kept in external instead of being started.
				if (started.getComponent() != null) {
					try {
						cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
					} catch (ClassNotFoundException e) {
					}
				}
				if (cls == null) {
					external.add(started);
				} else {
					push(cls, started, requestCode);
				}
				bChanged = true;
			} else if (top.isFinishing()) {
				// A request code of 0 or more means the finished activity was started for a
				// result, so its result code and intent, read from its shadow, go to the new top.
				int requestCode = pop();
				if (!stack.isEmpty()) {
					if (requestCode >= 0) {
						shadowOf(top()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
					}
					// A new top that is also finishing stays stopped and is handled by the next
					// pass.
					if (!top().isFinishing()) {
						stack.get(stack.size() - 1).restart().resume();
						topResumed = true;
					}
				}
				bChanged = true;
			}
		}
	}

	/**
	 * Taps the view of the window on top whose text is text ("text#2": the second such view in
	 * drawing order), as the user would; false if none. As on Android the nearest clickable view
	 * under the finger takes the tap, and a row of a list that takes none is the list's item click.
	 */
	public boolean tap(String text) {
		View view = find(text);
		if (view == null) {
			return false;
		}
		// Going up from the match, the first clickable view gets performClick, and a view directly
		// inside an AdapterView becomes an item click at its position.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				v.performClick();
				return true;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return true;
			}
		}
		// A match with neither a clickable view nor a list row above it still counts as tapped.
		return true;
	}

	/** Types text into the field of the window on top that shows label as its text or hint ("label#2" as in tap); false if none. */
	public boolean type(String label, String text) {
		View view = find(label);
		if (!(view instanceof TextView)) {
			return false;
		}
		((TextView) view).setText(text);
		return true;
	}

	/**
	 * the view of the window on top showing text, else the one so described (an image button),
	 * "text#n" the n-th of them in drawing order
	 */
	private View find(String text) {
		int n = 1;
		// 'name#2' gives n 2 and text 'name'. Because '.+' needs a character before '#', '#2'
		// alone is looked up as plain text, and 'name#0' finds nothing.
		if (text.matches(".+#[0-9]+")) {
			n = Integer.parseInt(text.substring(text.lastIndexOf('#') + 1));
			text = text.substring(0, text.lastIndexOf('#'));
		}
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		List<View> found = new ArrayList<>();
		find(root, text, false, found);
		// Content descriptions are tried only when no text or hint matched, so a visible label
		// wins over an image button with the same description.
		if (found.isEmpty()) {
			find(root, text, true, found);
		}
		return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
	}

	private static void find(View view, String text, boolean described, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text is compared after trimming; a hint counts only while the field is empty, which is
		// when it is shown.
		if (described ? view.getContentDescription() != null && text.equals(view.getContentDescription().toString())
				: view instanceof TextView && (text.equals(((TextView) view).getText().toString().trim())
						|| (((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null
								&& text.equals(((TextView) view).getHint().toString())))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), text, described, found);
			}
		}
	}

	/** Opens the top activity's option menu (the menu key) and gives the titles of its visible items. */
	public List<String> menu() {
		Menu menu = openMenu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				titles.add(menu.getItem(i).getTitle().toString());
			}
		}
		return titles;
	}

	/** Opens the option menu and taps the item with that title; false if none. */
	public boolean menu(String title) {
		Menu menu = openMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible() && title.equals(menu.getItem(i).getTitle().toString())) {
				// Returns true once the item is found, whatever onOptionsItemSelected answers.
				return top().onOptionsItemSelected(menu.getItem(i)) || true;
			}
		}
		return false;
	}

	private Menu openMenu() {
		Activity activity = top();
		// The PopupMenu only lends an empty Menu and is never shown. Create and then prepare run
		// on every open, in the order the framework calls them.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The dialog showing on top, or null. */
	public static Dialog dialog() {
		// Searches from the most recently shown dialog backwards, passing over dismissed ones that
		// Robolectric still lists, so the newest dialog still showing counts as the top.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The texts of the window on top, the dialog if one shows. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		Dialog dialog = dialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), texts);
		} else if (top() != null) {
			collect(top().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Saves a picture of the screen: the top activity, and the dialog over it. */
	public void savePng(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		// Each side is at least 1 pixel, because createBitmap rejects 0, which is what a window
		// that has not been laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			// Centres the dialog over the screen: a 1080-pixel-wide screen and a 900-pixel-wide
			// dialog give an x offset of 90.
			canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
