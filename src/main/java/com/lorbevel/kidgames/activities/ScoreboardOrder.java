/*
 * Shows the stored rankings of the "order_table" scoreboard in a list and lets the user reset
 * them. onCreate first gets the inflater, the display and the rotation animation, then looks up
 * the views, sets the title font, fills the list from the database and attaches the animation and
 * button listeners. setupList reads the whole table into a fresh Vector of RowData and binds it
 * through CustomAdapter, which reuses row views through a ViewHolder kept in each view's tag. The
 * clear button overwrites the table with ResourceScoreboardManager's default list, closes the
 * drawer and rebuilds the list.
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

public class ScoreboardOrder extends Activity implements HitRecords {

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
	 * The call order matters: initializator must run first because initializeUIComponents reads
	 * mScreen and starts rotation. initializeUIComponents must come before setupTypefaces and
	 * setupList, which use title and list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pair_scoreboard_dialog);
		
		initializator();
		initializeUIComponents();
		setupTypefaces();
		setupList();
		setupAnimationListeners();
		setupUIComponentsListeners();
	}
	
	/**
	 * Initializes the services for the inflater, screen and the rotaing animation.
	 */
	private void initializator () {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mScreen = getWindowManager().getDefaultDisplay();
		// 1440 degrees is four full turns around the view's own centre (0.5 of its width and
		// height), spread over 5000 ms on the first run.
		rotation = new RotateAnimation(0, 1440, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(5000);
	}
	
	/**
	 * Initializes the the ui component's variables
	 */
	private void initializeUIComponents () {
		list = (ListView) findViewById(R.id.pair_scoreboard_list);
		title = (TextView) findViewById(R.id.pair_scoreboard_title);
		title.setText(getResources().getString(R.string.games_order));
		clearDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawerPair);
		clear_data = (Button) findViewById(R.id.pair_clear_data_button);
		szelforgo = (RelativeLayout) findViewById(R.id.memory_grid_szelforgo_layout);
		forgo = (ImageView) findViewById(R.id.memory_grid_szelforgo);
		// For a display 720 px wide, the icon layout becomes 180 by 180 px.
		params = new RelativeLayout.LayoutParams(mScreen.getWidth()/4, mScreen.getWidth()/4); //the icon's size is a quarter of the screen's width
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Random r = new Random ();
		// The left margin is picked from 0 up to one below a quarter of the width, e.g. 0 to 179
		// px on a 720 px display, so the icon's position changes on each launch.
		params.setMargins(r.nextInt(mScreen.getWidth()/4), 0, 0, 0);
		szelforgo.setLayoutParams(params);
		// The animation starts before setupAnimationListeners attaches its listener. That is
		// enough because the listener is only needed when a run ends.
		forgo.startAnimation(rotation);
	}
	
	/**
	 * Here we set up the listeners for the ui components. 
	 */
	private void setupUIComponentsListeners () {
		clear_data.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only "order_table" is reset. setupList then rereads it, so the list shows the
				// default entries rather than the old scores.
				KidsGamesDatabase.getInstance(ScoreboardOrder.this).replaceWithNew("order_table",
						new ResourceScoreboardManager(ScoreboardOrder.this, "order_table").getDefaultList());
				clearDrawer.close();
				setupList();
			}
		});
	}
	
	/**
	 * Sets up the title's typeface. 
	 */
	private void setupTypefaces() {
		//set the text's typeface
		tf = Typeface.createFromAsset(getAssets(),"fonts/JandaSillyMonkey.ttf");
		title.setTypeface(tf);
	}
	
	/**
	 * Here we set up the animation listeners. 
	 */
	private void setupAnimationListeners() {
		rotation.setAnimationListener(new Animation.AnimationListener () {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				Random rand = new Random ();
				// Each new run takes 2500 to 7499 ms for the same 1440 degrees, so the spin speed
				// changes from one run to the next.
				rotation.setDuration(rand.nextInt(5000)+2500);
				forgo.startAnimation(rotation); //continuing rotation
			}
		});
	}
	
	/**
	 * Here we set up the list. 
	 */
	private void setupList () {
		// A new Vector on every call keeps a rebuild after a reset from adding rows to the old
		// ones.
		data = new Vector<RowData>();
		//COPY FROM THE DATABASE
		ArrayList<KidsGamesDatabaseRecord> records = KidsGamesDatabase.getInstance(this).getTable("order_table");
		// Rows keep the order in which getTable returns the records, and each record's ranking
		// goes into the first column.
		for( KidsGamesDatabaseRecord rec : records) {
			try {
				rd = new RowData(rec.getRanking(), rec.getScore(), rec.getPostName(),rec.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}
		// getView is overridden, so the adapter never uses the text view id passed here. It only
		// takes the row list from this constructor.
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
			// A row view is inflated and given a ViewHolder only when the list has no recycled
			// view. Recycled views already carry their holder in the tag.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.scoreboard_lists_items, null);
				
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder holder= (ViewHolder) convertView.getTag();
			TextView id = holder.getId();
			// Concatenating with an empty string turns the stored value into display text.
			id.setText(""+ rowData.mId);
			
			TextView score = holder.getScore();
			String scoreString = ""+ rowData.mScore;
			score.setText(""+ scoreString);
			
			TextView unit = holder.getPostName();
			// The leading space separates the post name from the score shown before it.
			unit.setText(" "+ rowData.mPostName);
			
			TextView date = holder.getDate();
			date.setText(""+ rowData.mDate);
			
			
			return convertView;
		}
		
	}
	
	/**
	 * These lifecycle overrides only hand control to the superclass and add no behaviour.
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
