/*
 * Robolectric tests that drive the face picker Cristmas3 as a user would. open starts it through
 * the package's launch intent, click and fling feed it button presses and swipes, and face and
 * config read back the shown drawable and the saved config.txt. The tests check the starting face
 * and menu, wrap-around browsing both ways, and that only horizontal swipes change the face. They
 * also check that saving writes "previous;current;", shows a toast, finishes and broadcasts a
 * widget update.
 */
package com.solvovel.christmasclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Cristmas3Test {

	/** Starts the face picker as the launcher does, from the manifest's launcher activity. */
	static Cristmas3 open() {
		Intent launch = getApplication().getPackageManager()
				.getLaunchIntentForPackage(getApplication().getPackageName());
		// Stops early unless the launcher entry is Cristmas3, so every test starts the picker the
		// way the launcher does.
		assertEquals(Cristmas3.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Cristmas3.class, launch).setup().get();
	}

	static void click(Cristmas3 picker, int id, int times) {
		for (int i = 0; i < times; i++) {
			picker.findViewById(id).performClick();
		}
	}

	static int face(Cristmas3 picker) {
		// Identifies the face by the drawable resource the ImageSwitcher's image was created from.
		return shadowOf(((ImageView) picker.findViewById(R.id.imageSwitcher)).getDrawable()).getCreatedFromResId();
	}

	static String config() throws Exception {
		return new String(Files.readAllBytes(new File(getApplication().getFilesDir(), "config.txt").toPath()));
	}

	static void fling(Cristmas3 picker, float dx, float dy) {
		// A down, a midway move and an up, 50 ms apart, from (200,200) to (200+dx,200+dy) form one
		// swipe for the picker's gesture handling.
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
	}

	@Test
	public void opensOnFirstFaceWithButtonsAndSettingsMenu() {
		Cristmas3 picker = open();
		assertEquals(R.drawable.clock0, face(picker));
		assertTrue(picker.findViewById(R.id.prev).isShown());
		assertTrue(picker.findViewById(R.id.next).isShown());
		assertTrue(picker.findViewById(R.id.Savebtn).isShown());
		Menu options = new RoboMenu(picker);
		assertTrue(picker.onCreateOptionsMenu(options));
		assertEquals("Settings", options.findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void buttonsStepThroughFacesAndWrapAtBothEnds() {
		Cristmas3 picker = open();
		// Prev from face 0 wraps to the last entry, so the eight next presses walk imageIds[0]
		// through imageIds[7], wrapping forward on the first press.
		click(picker, R.id.prev, 1);
		assertEquals(R.drawable.clock3, face(picker));
		for (int i = 0; i < 8; i++) {
			click(picker, R.id.next, 1);
			assertEquals(picker.imageIds[i], face(picker));
		}
	}

	@Test
	public void horizontalFlingsBrowseAndVerticalOnesDoNot() {
		Cristmas3 picker = open();
		fling(picker, 200, 0);
		assertEquals(R.drawable.clock2, face(picker));
		fling(picker, -200, 0);
		assertEquals(R.drawable.clock0, face(picker));
		// A purely vertical swipe of the same length must leave the face unchanged.
		fling(picker, 0, 200);
		assertEquals(R.drawable.clock0, face(picker));
	}

	@Test
	public void saveWritesPreviousAndCurrentBroadcastsAndCloses() throws Exception {
		Cristmas3 picker = open();
		click(picker, R.id.next, 1);
		click(picker, R.id.Savebtn, 1);
		// no config.txt yet: previous is 0
		assertEquals("0;1;", config());
		assertEquals("Settings saved successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		Intent update = shadowOf(getApplication()).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		assertEquals(MainActivity.class.getName(), update.getComponent().getClassName());

		// The second picker starts on face 0 again despite the saved choice, so three next presses
		// give 3. The earlier current 1 becomes the previous, and a long press on the image saves
		// just as the button does.
		Cristmas3 again = open();
		click(again, R.id.next, 3);
		again.findViewById(R.id.imageSwitcher).performLongClick();
		assertEquals("1;3;", config());
	}
}
