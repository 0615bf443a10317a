/*
 * Robolectric tests that placed widgets follow the picker. A shadow AppWidgetManager places
 * MainActivity widgets. save drives the picker through Cristmas3Test's helpers and lets its update
 * broadcast run, and shownFaces reads which clock views are visible on a placed widget.
 */
package com.solvovel.christmasclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(getApplication()));

	/** The indices i whose analogClock(i+1) shows on the placed widget. */
	private List<Integer> shownFaces(int widgetId) {
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			// Relies on the eight analogClock ids being consecutive, stepping from analogClock1 by
			// i.
			if (widgets.getViewFor(widgetId).findViewById(R.id.analogClock1 + i).getVisibility() == View.VISIBLE) {
				shown.add(i);
			}
		}
		return shown;
	}

	private static void save(int prevClicks, int nextClicks) {
		Cristmas3 picker = Cristmas3Test.open();
		Cristmas3Test.click(picker, R.id.prev, prevClicks);
		Cristmas3Test.click(picker, R.id.next, nextClicks);
		Cristmas3Test.click(picker, R.id.Savebtn, 1);
		// Runs the queued update broadcast on the main looper so onUpdate has reached the placed
		// widgets before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void widgetWithNothingSavedShowsFaceZero() {
		int widgetId = widgets.createWidget(MainActivity.class, R.layout.activity_main);
		assertEquals(List.of(0), shownFaces(widgetId));
	}

	@Test
	public void widgetsShowOnlyTheSavedFace() {
		int placedBefore = widgets.createWidget(MainActivity.class, R.layout.activity_main);
		save(0, 2);
		assertEquals(List.of(2), shownFaces(placedBefore));
		// Three prev presses from face 0 wrap back to index 5, and config.txt then holds 2;5;, so
		// face 2 must be hidden again.
		save(3, 0);
		assertEquals(List.of(5), shownFaces(placedBefore));
		// A widget placed after saving gets the saved face on its first update.
		int placedAfter = widgets.createWidget(MainActivity.class, R.layout.activity_main);
		assertEquals(List.of(5), shownFaces(placedAfter));
	}

	@Test
	public void tappingTheWidgetOpensThePicker() {
		int widgetId = widgets.createWidget(MainActivity.class, R.layout.activity_main);
		widgets.getViewFor(widgetId).findViewById(R.id.widget1).performClick();
		assertEquals(Cristmas3.class.getName(),
				shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
