/*
 * Shows the stored results of the "pair_table" scoreboard in a list and lets the user reset them
 * to defaults. onCreate sets up the inflater, display and rotation first, then the views, font,
 * list contents and listeners. setupList turns every database record into a RowData and hands the
 * list to CustomAdapter. That adapter fills recycled row views and writes each score with a comma
 * before its last three digits. Pressing the clear button replaces the table with the defaults
 * from ResourceScoreboardManager, reloads the list and closes the drawer.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.adapterElements.RowData;
import com.lorbevel.kidgames.adapterElements.ViewHolder;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class ScoreboardPairfinder extends Activity implements HitRecords {

	private Vector<ScoreboardPairfinder> scoreboardPairs = new Vector<ScoreboardPairfinder>();
	
	//For the items in the adapter. 
	private Vector<RowData> data;
	
	//The list view of the scoreboards.
	private ListView list;
	private TextView title;
	
	//Screen display to get screen's dimensions
	private Display mScreen;
	
	//Here we install the items to the adapter from the layout file.
	private LayoutInflater mInflater;
	
	//The user can clear the scores with this button.
	private Button clear_data;
	
	//Clear drawer shows hide the 'clear_data' button on the scoreboard activity
	private SlidingDrawer clearDrawer;
	
	//The animation rotating the imageview
	private RotateAnimation rotation;
	
	private ImageView forgo;
	
	private RelativeLayout szelforgo;
	
	private RelativeLayout.LayoutParams params;
	
	private RowData rd;
	
	private Typeface tf;
	
	/**
	 * initializator has to run before initializeUIComponents, which sizes the icon from mScreen
	 * and starts rotation. The title and list lookups must happen before setupTypeface and
	 * setupList use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pair_scoreboard_dialog);
		
		initializator();
		initializeUIComponents();
		setupTypeface();
		setupList();
		setupAnimationListeners();
		setupUIComponentsListeners();
		
	}
	
	private void initializeUIComponents () {
		list = (ListView) findViewById(R.id.pair_scoreboard_list);
		title = (TextView) findViewById(R.id.pair_scoreboard_title);
		title.setText(getResources().getString(R.string.games_pair));
		clearDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawerPair);
		clear_data = (Button) findViewById(R.id.pair_clear_data_button);
		szelforgo = (RelativeLayout) findViewById(R.id.memory_grid_szelforgo_layout);
		forgo = (ImageView) findViewById(R.id.memory_grid_szelforgo);
		// A quarter of the display width is used for both sides, e.g. 1080 px gives a 270 by 270
		// px square.
		params = new RelativeLayout.LayoutParams(mScreen.getWidth()/4, mScreen.getWidth()/4); //the icon's size is a quarter of the screen's width
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Random r = new Random ();
		// The random left margin lies between 0 and width/4 - 1 pixels, e.g. 0 to 269 on a 1080 px
		// display.
		params.setMargins(r.nextInt(mScreen.getWidth()/4), 0, 0, 0);
		szelforgo.setLayoutParams(params);
		forgo.startAnimation(rotation);
	}
	
	private void setupUIComponentsListeners () {
		clear_data.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only "pair_table" is overwritten. setupList then builds a new adapter from the
				// updated table before the drawer closes.
				KidsGamesDatabase.getInstance(ScoreboardPairfinder.this).replaceWithNew("pair_table", new ResourceScoreboardManager(ScoreboardPairfinder.this, "pair_table").getDefaultList());
				setupList();
				clearDrawer.close();
			}
		});
	}
	
	private void setupAnimationListeners() {
		rotation.setAnimationListener(new Animation.AnimationListener () {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				Random rand = new Random ();
				// The next run lasts 2500 to 7499 ms while still turning 1440 degrees, so every
				// restart spins at a different speed.
				rotation.setDuration(rand.nextInt(5000)+2500);
				forgo.startAnimation(rotation); //continuing rotation
			}
		});
	}
	
	private void setupTypeface() {
		//set the text's typeface
		tf = Typeface.createFromAsset(getAssets(),"fonts/JandaSillyMonkey.ttf");
		title.setTypeface(tf);
	}
	
	private void initializator () {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Four full turns around the view's centre, with 5000 ms for the first run.
		rotation = new RotateAnimation(0, 1440, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(5000);
		mScreen = getWindowManager().getDefaultDisplay();
	}
	
	private void setupList () {
		// Starting from a new Vector keeps rows from an earlier load out of the rebuilt list.
		data = new Vector<RowData>();
		//COPY FROM THE DATABASE
		ArrayList<KidsGamesDatabaseRecord> records = KidsGamesDatabase.getInstance(this).getTable("pair_table");
		// Each record becomes one row, in the order getTable returns the records.
		for( KidsGamesDatabaseRecord rec : records) {
			try {
				rd = new RowData(rec.getRanking(), rec.getScore(), rec.getPostName(), rec.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}
		CustomAdapter adapter = new CustomAdapter(this,R.layout.scoreboard_lists_items, 0, data); 
		list.setAdapter(adapter);
	}
	
	class CustomAdapter extends ArrayAdapter<RowData>{

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			isEnabled(position);
			RowData rowData= getItem(position);
			if(convertView == null)
			{
				// New row views are inflated only when nothing is recycled. The ViewHolder stored
				// in the tag saves repeated view lookups for reused rows.
				convertView = mInflater.inflate(R.layout.scoreboard_lists_items, null);
				
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder holder= (ViewHolder) convertView.getTag();
			TextView id = holder.getId();
			id.setText(""+ rowData.mId);
			
			TextView time = holder.getScore();
			// For a stored score of 12345 the string is "12345", and the next step turns it into
			// "12" + "," + "345", giving "12,345".
			String timeString = ""+ rowData.mScore;
			//change to sec.ms
				timeString = timeString.subSequence(0, timeString.length()-3) + "," + (timeString.substring(timeString.length()-3));
			time.setText(""+ timeString);
			
			TextView timeExpression = holder.getPostName();
			// The space keeps the post name apart from the formatted time before it.
			timeExpression.setText(" "+ rowData.mPostName);
			
			TextView date = holder.getDate();
			date.setText(""+ rowData.mDate);
			
			
			return convertView;
		}
		
	}
	
	/**
	 * The lifecycle overrides that follow only call the superclass versions.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
	
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
