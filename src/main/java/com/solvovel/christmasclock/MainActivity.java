/*
 * Draws every placed home-screen widget from the face choice the picker saved. onUpdate reads the
 * stored previous and current indices, hides the previous clock and shows the current one in a
 * fresh RemoteViews. It also makes a tap on the widget open the picker, then pushes the views to
 * every given widget.
 */
package com.solvovel.christmasclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

/** The home-screen clock widget: shows the face saved in config.txt by Cristmas3. */
public class MainActivity extends AppWidgetProvider {
	// analogClock(i+1) has the dial Cristmas3.imageIds[i]
	private static final int[] clockIds = {
			R.id.analogClock1,
			R.id.analogClock2,
			R.id.analogClock3,
			R.id.analogClock4,
			R.id.analogClock5,
			R.id.analogClock6,
			R.id.analogClock7,
			R.id.analogClock8 };

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int previousIndex = 0;
		int currentIndex = 0;
		// config.txt holds "previous;current;"; with none saved yet face 0 shows
		String settingsData = Cristmas3.readFromFile(context);
		// An empty read leaves both indices at 0. Otherwise both fields must parse as integers and
		// lie in 0..7 to index clockIds.
		if (settingsData.length() > 0) {
			String[] indices = settingsData.split(";");
			previousIndex = Integer.parseInt(indices[0]);
			currentIndex = Integer.parseInt(indices[1]);
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_main);
		views.setViewVisibility(clockIds[previousIndex], View.GONE);
		views.setViewVisibility(clockIds[currentIndex], View.VISIBLE);
		Intent picker = new Intent(context, Cristmas3.class);
		// FLAG_IMMUTABLE states the intent's mutability, which newer Android versions require of
		// every PendingIntent.
		views.setOnClickPendingIntent(R.id.widget1,
				PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_IMMUTABLE));
		// The same views go to every widget id, so all placed widgets show one face.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
