/*
 * Lets the user pick a clock face for a home-screen widget by stepping through eight drawables
 * with buttons or horizontal swipes, then saves the choice and asks the widget to refresh. next,
 * prev and the fling listener all move the shared currentIndex. Saving reads config.txt from the
 * app's files directory, moves its second stored index into first place, writes the new choice
 * after it, broadcasts an APPWIDGET_UPDATE for every widget id of the MainActivity component, and
 * closes the activity.
 */
package com.solvovel.christmasclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Cristmas3 extends Activity {
	
	private ImageView imageSwitcher; // for showing the clock faces
	private GestureDetector gesturedetector = null;
	Button btnsave;
	Intent intent;
	ImageButton btnext;
	ImageButton btnprev;
	/**
	 * Set in onCreate, so the no-argument readFromFile only works once the activity has been
	 * created.
	 */
	private static Context context;
	/**
	 * Starts at 0 on every launch and is not restored from config.txt, so stepping always begins
	 * from the first face.
	 */
	int currentIndex = 0;
	int[] imageIds = { 
			R.drawable.clock0,
			R.drawable.clock2,
			R.drawable.clock10,
			R.drawable.clock5,
			R.drawable.clock6,
			R.drawable.clock7,
			R.drawable.clock8,
			R.drawable.clock3 };
	
	/**
	 * Eight entries, so valid indices run from 0 to 7.
	 */
	int imageCount = imageIds.length;

	LinearLayout linear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept rather than the activity, so the static field does not
		// hold the activity itself.
		context = this.getApplicationContext();
		setContentView(R.layout.activity_cristmas3);
		intent = new Intent(this, MainActivity.class);
		gesturedetector = new GestureDetector(new MyGestureListener());
		imageSwitcher = findViewById(R.id.imageSwitcher);
		// A long press on the face saves the choice, the same as the Save button.
		imageSwitcher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				saveChangesandClose();
				return true;
			}
		});

		linear = findViewById(R.id.linid);
		linear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gesturedetector.onTouchEvent(event);
				// Returning true consumes every touch on the layout so the detector sees the whole
				// gesture.
				return true;
			}
		});
	    btnsave = findViewById(R.id.Savebtn);
	    btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveChangesandClose();
			}
		});
	    
	    btnext = findViewById(R.id.next);
	    btnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				next();
			}
		});

	    btnprev = findViewById(R.id.prev);
	    btnprev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prev();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cristmas3, menu);
		return true;
	}
	private static String readFromFile() {
		return readFromFile(context);
	}

	static String readFromFile(Context context) {
		// Stays empty when the file is missing or unreadable, which saveChangesandClose treats as
		// no earlier choice.
		String ret = "";
		try {
			File file =  new File(context.getFilesDir(), "config.txt");
			InputStream inputStream =new BufferedInputStream(new FileInputStream(file));

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null ) {
					// Lines are joined without separators, so the ';' terminators are what keep
					// the indices apart.
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("login activity", "Can not read file: " + e.toString());
		}

		return ret;
	}	
// Save Clock Settings
	public void saveChangesandClose(){

		try { 
			int previousIndex = 0;			
			String settingsData = readFromFile();
			// config.txt holds two ';'-terminated indices; the second stored one becomes the first
			if(settingsData.length()>0){
				String afterFirst = settingsData.substring(settingsData.indexOf(";")+1);
				previousIndex = Integer.parseInt(afterFirst.substring(0, afterFirst.indexOf(";"))) ;
			}
			// MODE_PRIVATE replaces config.txt rather than appending, so the file always holds exactly
			// the two indices written on the next line. For example, "3;5;" with currentIndex 2
			// becomes "5;2;".
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("config.txt", MODE_PRIVATE));
			outputStreamWriter.write(previousIndex + ";" + currentIndex + ";");
			outputStreamWriter.close();
			// The intent targets MainActivity and carries every widget id found below, so all
			// placed widgets redraw with the new face.
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
			ComponentName thisWidget = new ComponentName(getApplication(), MainActivity.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);				
			sendBroadcast(intent);
			Toast.makeText(getApplicationContext(), "Settings saved successfully", Toast.LENGTH_LONG).show();				
			// The activity closes only after the file write and broadcast succeed; on an
			// IOException it stays open.
			finish();
		}
		catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		}				
		catch (IOException e) {
			Log.e("login activity", "File not found: " + e.toString());
		}
	}
//------------------move next item	
    public void next() {
        // Wraps forward, so with eight faces an index of 7 becomes 0.
        if (currentIndex == imageCount-1) {
            currentIndex=0;
        } else {
            currentIndex++;
        }
        imageSwitcher.setImageResource(imageIds[currentIndex]);
    }
    
//------------------move previos item
    public void prev() {
        // Wraps backward, so an index of 0 becomes 7.
        if (currentIndex!=0) {
            currentIndex--;
        } else {
            currentIndex=imageCount-1;
        }
        imageSwitcher.setImageResource(imageIds[currentIndex]);
    }

    //------------------ get swipe events for the whole activity
  	@Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
      // The event is passed to the views first so the buttons still get clicks, but the detector's
      // result is what gets returned.
      super.dispatchTouchEvent(ev);
      return gesturedetector.onTouchEvent(ev);
  }
//------------------ gesture 	
  class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
      /**
       * The limits are in pixels for distances and pixels per second for velocity.
       */
      private static final int SWIPE_MIN_DISTANCE = 150;
      private static final int SWIPE_MAX_OFF_PATH = 100;
      private static final int SWIPE_THRESHOLD_VELOCITY = 100;

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2,
                                    float velocityX, float velocityY) {
      boolean result = false;
        float distanceX = e2.getX() - e1.getX();
        float distanceY = e1.getY() - e2.getY();
        // A horizontal swipe must stay within 100 px vertically and travel at least 150 px. For
        // example, going from x=100 to x=300 with a 40 px vertical drift gives distanceX 200 and
        // calls next.
        if (Math.abs(distanceY) < SWIPE_MAX_OFF_PATH
  		      && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY
  		      && Math.abs(distanceX) >= SWIPE_MIN_DISTANCE) {
  		   // A rightward swipe (positive distanceX) moves forward, and a leftward one moves back.
  		   if (distanceX > 0)
  		    next();
  		   
  		   else
  			   prev();
  		   
  		   result = true;	
  	  }
  	  else if (Math.abs(distanceX) < SWIPE_MAX_OFF_PATH
  		      && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY
  		      && Math.abs(distanceY) >= SWIPE_MIN_DISTANCE) {
  		   
  		    // A vertical fling that meets the same limits is reported as handled but changes no
  		    // face.
  		    result = true;	
  		}
  	  
   	   return result;
  }
  }
}
