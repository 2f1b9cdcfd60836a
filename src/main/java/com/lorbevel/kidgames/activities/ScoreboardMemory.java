/*
 * Shows the memory game's scoreboards in four tabs, each holding a steps list and a time list
 * loaded from a pair of database tables whose names end in 12, 24, 30 or 48. onCreate finds every
 * view, builds the tabs, picks the starting tab from the "FormOfGame" intent extra, and places a
 * large rotating forgo and szal pair under the selected tab and a small pair under each other tab.
 * The tab listener moves these pairs again on every switch. Each clear button replaces one table
 * with its default rows and then rebuilds all eight lists through setupList.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.adapterElements.RowData;
import com.lorbevel.kidgames.container.ScoreboardAdapter;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Scoreboard activity of the memory game.
 * Shows the steps and time scoreboard lists for each card count.
 */

public class ScoreboardMemory extends Activity implements HitRecords{
	
	/**
	 * Set in onCreate before setupTab runs, because setupTab reads its height and both
	 * pair-placement methods read its width.
	 */
	private Display screen;

	//scoreboard lists and Adapters
	private ListView cards1_steps, cards2_steps, cards3_steps, cards4_steps;
	private ListView cards1_time, cards2_time, cards3_time, cards4_time;
	
	/**
	 * The first four of each set are rebuilt by every setupList call, one per card-count tab.
	 */
	private Vector<RowData> dataSteps1, dataSteps2, dataSteps3, dataSteps4, dataSteps5;
	private Vector<RowData> dataTime1, dataTime2, dataTime3, dataTime4, dataTime5;
	private ScoreboardAdapter sAdapter, tAdapter;
			
	//Content widgets (sliding drawers)
	private SlidingDrawer hits1, hits2, hits3, hits4;	
	private SlidingDrawer time1, time2, time3, time4;		
	private Button clearHits1, clearTime1;
	private Button clearHits2, clearTime2;
	private Button clearHits3, clearTime3;
	private Button clearHits4, clearTime4;
	
	//widgets: Shown text 
	private TextView title;
	private TextView timeTitle, stepsTitle, timeTitle1, stepsTitle1;
	private TextView timeTitle2, stepsTitle2, timeTitle3, stepsTitle3;
	private TextView tv;			

	//list of widgets for Tab infos
	private TabHost host;
	private ImageView tabImage;
	private TextView tabText;
		
	//User chosen Activities elements
	private ImageView forgo, szal; 
	private ImageView forgoSmall1, szalSmall1;
	private ImageView forgoSmall2, szalSmall2;
	private ImageView forgoSmall3, szalSmall3;
	/**
	 * The small forgo views, matched by index with smallSzalak. There are three pairs, one for
	 * each tab that is not selected out of four.
	 */
	private Vector<ImageView> smallSzelforgok = new Vector<ImageView>();
	private Vector<ImageView> smallSzalak = new Vector<ImageView>();
	
	private LayoutInflater mInflater;
	
	//other stuffs
	private RelativeLayout root;  		
	/**
	 * Shared by every call to setSzelforgo, so starting it again on the large forgo restarts the
	 * spin.
	 */
	private RotateAnimation rotation;
	private RowData rd1;
	private Typeface tf;
	private Bundle bdlReceivedData = null;
	private Intent self = null;
	
	/**
	 * Holds the card count read from the intent (12, 24, 30 or 48), not a tab index. It is turned
	 * into an index by the switch in onCreate.
	 */
	private int currentTab = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoreboard);

		// Passed to every ScoreboardAdapter built in setupList.
		mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Set the rotation used for the szels
		rotation = new RotateAnimation(0f, 1440f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 1440 degrees over 5000 ms is four full turns in five seconds, pivoting on the view's own
		// center.
		rotation.setDuration(5000);
		
		root = (RelativeLayout) findViewById(R.id.scoreboard_root);
		root.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_menu_background_grass));
		
		//setup all TextViews
		
		title = (TextView) findViewById(R.id.scoreboard_title);
		title.setText(getResources().getString(R.string.games_memory));
		stepsTitle  = (TextView) findViewById(R.id.scoreboard_steps_title);
		timeTitle = (TextView) findViewById(R.id.scoreboard_time_title);
		
		stepsTitle1 = (TextView)findViewById(R.id.scoreboard_steps_title1);
		timeTitle1 = (TextView)findViewById(R.id.scoreboard_time_title1);
		stepsTitle2  = (TextView) findViewById(R.id.scoreboard_steps_title2);
		timeTitle2 = (TextView) findViewById(R.id.scoreboard_time_title2);
		stepsTitle3 = (TextView)findViewById(R.id.scoreboard_steps_title3);
		timeTitle3 = (TextView)findViewById(R.id.scoreboard_time_title3);
			
		//setup sliding Drawer
		hits1 = (SlidingDrawer) findViewById(R.id.SlidingDrawerHits1);	
		hits2 = (SlidingDrawer) findViewById(R.id.SlidingDrawerHits2);
		hits3 = (SlidingDrawer) findViewById(R.id.SlidingDrawerHits3);
		hits4 = (SlidingDrawer) findViewById(R.id.SlidingDrawerHits4);

		time1 = (SlidingDrawer) findViewById(R.id.SlidingDrawerTime1);
		time2 = (SlidingDrawer) findViewById(R.id.SlidingDrawerTime2);
		time3 = (SlidingDrawer) findViewById(R.id.SlidingDrawerTime3);
		time4 = (SlidingDrawer) findViewById(R.id.SlidingDrawerTime4);

		//setup all buttons
		clearHits1 = (Button) findViewById(R.id.clear_data_button_hits1);
		clearHits2 = (Button) findViewById(R.id.clear_data_button_hits2);
		clearHits3 = (Button) findViewById(R.id.clear_data_button_hits3);
		clearHits4 = (Button) findViewById(R.id.clear_data_button_hits4);
		
		clearTime1 = (Button) findViewById(R.id.clear_data_button_time1);
		clearTime2 = (Button) findViewById(R.id.clear_data_button_time2);
		clearTime3 = (Button) findViewById(R.id.clear_data_button_time3);
		clearTime4 = (Button) findViewById(R.id.clear_data_button_time4);		
		
		// set fonts
		tf = Typeface.createFromAsset(this.getAssets(),"fonts/JandaSillyMonkey.ttf");
		
		title.setTypeface(tf);
		timeTitle.setTypeface(tf);
		stepsTitle.setTypeface(tf);
		
		timeTitle1.setTypeface(tf);
		stepsTitle1.setTypeface(tf);
		timeTitle2.setTypeface(tf);
		stepsTitle2.setTypeface(tf);
		timeTitle3.setTypeface(tf);
		stepsTitle3.setTypeface(tf);

		
		//Szel and forgok
		szal = (ImageView) findViewById(R.id.scoreboard_back_forgo);
		forgo = (ImageView) findViewById(R.id.scoreboard_back_szel);
		szalSmall1 = (ImageView) findViewById(R.id.scoreboard_back_forgo1);
		forgoSmall1 = (ImageView) findViewById(R.id.scoreboard_back_szel1);
		szalSmall2 = (ImageView) findViewById(R.id.scoreboard_back_forgo2);
		forgoSmall2 = (ImageView) findViewById(R.id.scoreboard_back_szel2);
		szalSmall3 = (ImageView) findViewById(R.id.scoreboard_back_forgo3);
		forgoSmall3 = (ImageView) findViewById(R.id.scoreboard_back_szel3);
		

		smallSzalak.add(szalSmall1);
		smallSzalak.add(szalSmall2);
		smallSzalak.add(szalSmall3);
		
		smallSzelforgok.add(forgoSmall1);
		smallSzelforgok.add(forgoSmall2);
		smallSzelforgok.add(forgoSmall3);

		// Must come before setupTab below, which reads screen.getHeight().
		screen = getWindowManager().getDefaultDisplay();
		
		//setup all values for Tab widget
		tabImage = new ImageView(this);
		tabText = new TextView(this);
		// Also creates host. Every later host call in onCreate depends on this running first, and
		// tf must already be loaded because setupTab applies it to the tab titles.
		setupTab();

		try {

			// If the intent has no extras, getExtras returns null and getInt throws, so the catch
			// falls back to 12, the first tab. If the extras lack the key, getInt returns 0, no
			// case matches, and the host stays on tab 0, which TabHost selects when the first tab
			// is added.
			self = getIntent();
			bdlReceivedData = self.getExtras();
			currentTab = bdlReceivedData.getInt("FormOfGame");

		} catch (Exception e) {
			currentTab = 12;
		}

		if (currentTab != -1) {
			// Maps the card count to the tab index: 12 to 0, 24 to 1, 30 to 2, 48 to 3. These are
			// the same suffixes setupList uses for the table names.
			switch (currentTab) {
			
			case 12:
				host.setCurrentTab(0);
				break;

			case 24:
				host.setCurrentTab(1);
				break;

			case 30:
				host.setCurrentTab(2);
				break;

			case 48:
				host.setCurrentTab(3);
				break;
			}
		}
		tabImage = (ImageView) host.getTabWidget().getChildAt(host.getCurrentTab()).findViewById(android.R.id.icon);
  
		tabText = (TextView) host.getTabWidget().getChildAt(host.getCurrentTab()).findViewById(android.R.id.title);  
		tabText.setTextColor(getResources().getColor(R.color.full_white));
		// Puts the large pair under the starting tab and starts its rotation.
		setSzelforgo(screen, forgo, szal, host.getCurrentTab());
				
		
		// this for cycle is to generate the szelforgo elements for the other tabs
		// (not the tab chosen by the user)
		int p = 0;					
		// p counts only the tabs that are skipped over, so each of the three small pairs is used
		// once. For example, with tab 2 selected: l=0 uses pair 0, l=1 uses pair 1, and l=3 uses
		// pair 2.
		for (int l = 0; l < 4; l++)
			if (l == host.getCurrentTab()) {
			
			} else {
				setSmallSzelforgo(screen,
								smallSzelforgok.get(p), 
								smallSzalak.get(p),
								l);
					p++;

		}
		
		//create elements to the different information tabs		
		cards1_steps=(ListView) findViewById(R.id.cards1_tab_content_steps_list);
		// These ListViews must all be found before setupList, which sets an adapter on each one.
		cards2_steps=(ListView) findViewById(R.id.cards2_tab_content_steps_list);
		cards3_steps=(ListView)findViewById(R.id.cards3_tab_content_steps_list);
		cards4_steps=(ListView)findViewById(R.id.cards4_tab_content_steps_list);

		cards1_time=(ListView) findViewById(R.id.cards1_tab_content_time_list);
		cards2_time=(ListView)findViewById(R.id.cards2_tab_content_time_list);
		cards3_time=(ListView)findViewById(R.id.cards3_tab_content_time_list);
		cards4_time=(ListView)findViewById(R.id.cards4_tab_content_time_list);
		
		//populate lists of times and steps
		setupList();

		//if user selected a tab, the app shows that selected tab
		host.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Closing every drawer first keeps a drawer opened on the previous tab from
				// staying open when that tab is shown again.
				closeDrawers();
				int i = host.getCurrentTab();
				// Same indexing as the loop in onCreate: j advances only for tabs that are not
				// selected, so the three small pairs are reassigned in tab order on every switch.
				int j = 0;
				for (int k = 0; k < host.getTabWidget().getChildCount(); k++) {
					if (k == i) { // check it is the selected tab or not, and create
									// what will be shown, depends to widget is it
									// selected or not
						tabImage = (ImageView) host.getTabWidget().getChildAt(k).findViewById(android.R.id.icon);
					  	tabText = (TextView) host.getTabWidget().getChildAt(k).findViewById(android.R.id.title);
					  	tabText.setTextColor(getResources().getColor(R.color.full_white));
						// Moves the shared large pair under the new tab and restarts the rotation
						// there.
						setSzelforgo(screen, forgo, szal, k);
						
					} else { // It will be executed, if the current element not selected
						// Clears the background, icon and white text of a tab that may have been
						// selected before, so only the current tab looks highlighted.
						host.getTabWidget().getChildAt(k).setBackgroundDrawable(null);

						tabImage = (ImageView)host.getTabWidget().getChildAt(k).findViewById(android.R.id.icon);
					  	tabText = (TextView)host.getTabWidget().getChildAt(k).findViewById(android.R.id.title);
					  	tabText.setTextColor(getResources().getColor(R.color.black));
				    	tabImage.setImageDrawable(null);	
						// Each call also replaces the pair's click listener, so clicking a small
						// forgo always switches to the tab it currently sits under.
						setSmallSzelforgo(screen, 
								smallSzelforgok.get(j),
								smallSzalak.get(j), k);
						j++;
					}
				}
			}
	    });

		
		/*clear all stats and create new, filled with default numbers*/
		clearHits1.setOnClickListener(new OnClickListener() {
			
			// Writes the default rows from ResourceScoreboardManager into the 12-card steps table
			// first. setupList then rereads all eight tables, so the list shows the reset rows.
			// Reversing these two steps would show the old scores.
			@Override
			public void onClick(View v){
				//reset scoreboard
				KidsGamesDatabase.getInstance(ScoreboardMemory.this).replaceWithNew("memory_hits_table12",
																					new ResourceScoreboardManager(ScoreboardMemory.this,
																												"memory_hits_table12")
																					.getDefaultList());
				setupList();
				// Closes the drawer that held this clear button so the refreshed list is visible.
				hits1.close();
			};
		});
	
		// Same reset sequence as the handler above, applied to the 24-card steps table and its
		// drawer.
		clearHits2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_hits_table24",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_hits_table24")
													.getDefaultList());
				setupList();
				hits2.close();
			}
		});
		
		clearHits3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_hits_table30",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_hits_table30")
													.getDefaultList());
				setupList();
				hits3.close();
			}
		});

		clearHits4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_hits_table48",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_hits_table48")
													.getDefaultList());
				setupList();
				hits4.close();
			}
		});
			
		// Time tables are reset the same way as the steps tables. Each of the eight handlers uses
		// its own table name and closes its own drawer.
		clearTime1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				//reset scoreboard
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_time_table12",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_time_table12")
													.getDefaultList());
				setupList();
				time1.close();
			}
		});
		
		clearTime2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_time_table24",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_time_table24")
													.getDefaultList());
				setupList();
				time2.close();
			}
		});
		
		clearTime3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_time_table30",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_time_table30")
													.getDefaultList());
				setupList();
				time3.close();
			}
		});

		clearTime4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KidsGamesDatabase	.getInstance(ScoreboardMemory.this)
									.replaceWithNew("memory_time_table48",
													new ResourceScoreboardManager(ScoreboardMemory.this, "memory_time_table48")
													.getDefaultList());
				setupList();
				time4.close();
			}
		});
	}

	// =================================================================================
		
	private void setupTab() {
 	    
		host = (TabHost) findViewById(R.id.tabhost);
		// setup() must be called before addTab when the TabHost is taken from the layout rather
		// than supplied by a TabActivity.
		host.setup();

		TabSpec spec;
		
	    //setting up cards1 tab
		spec = host.newTabSpec("cards1Tab");
	   	// The null icon leaves each tab indicator with text only until the tab listener changes
	   	// it.
	   	spec.setIndicator(getResources().getString(R.string.scoreboard_cards1), null);
	   	spec.setContent(R.id.cards1_tab_content);
	   	host.addTab(spec);
	   	
	   	//setting up cards2 tab
	   	spec = host.newTabSpec("cards2Tab");
	   	spec.setIndicator(getResources().getString(R.string.scoreboard_cards2), null);
	   	spec.setContent(R.id.cards2_tab_content);
        host.addTab(spec);
        
       	//setting up cards3 tab
       	spec = host.newTabSpec("cards3Tab");
       	spec.setIndicator(getResources().getString(R.string.scoreboard_cards3), null);
       	spec.setContent(R.id.cards3_tab_content);
	   	host.addTab(spec);
	   	
	   	//setting up cards4 tab
	   	spec = host.newTabSpec("cards4Tab");
	   	spec.setIndicator(getResources().getString(R.string.scoreboard_cards4), null);
	   	spec.setContent(R.id.cards4_tab_content);
	   	host.addTab(spec);
		
	   	// Set the colors of Tabs, and check the height of the screen. If bigger than 1000,
	   	// Set the font size to 25, like this the tab widget is bigger
	    for (int j = 0; j < host.getTabWidget().getChildCount(); j++) {
				host.getTabWidget().getChildAt(j).setBackgroundDrawable(null);

	     		// With the default unit, setTextSize(25) is in scaled pixels. tf is applied here
	     		// because it was loaded in onCreate before setupTab was called.
	     		tv = (TextView) host.getTabWidget().getChildAt(j).findViewById(android.R.id.title);
	     		tv.setTextColor(getResources().getColor(R.color.black));
	     		tv.setTypeface(tf);

	     		if (screen.getHeight() > 1000)
	     			tv.setTextSize(25);
	    }
	}
	
	/**
	 * Populate the scoreboard tables
	 */
	private void setupList() {
		
		// New vectors are built on every call because retrieveTables only appends.
		// Reusing the old vectors after a reset would show each row twice.
		dataSteps1 = new Vector<RowData>();
		dataTime1 = new Vector<RowData>();
		
		dataSteps2 = new Vector<RowData>();
		dataTime2 = new Vector<RowData>();
		
		dataSteps3 = new Vector<RowData>();
		dataTime3 = new Vector<RowData>();

		dataSteps4 = new Vector<RowData>();
		dataTime4 = new Vector<RowData>();
		
		// Each call fills one steps vector and one time vector from the hits and time tables of
		// one card count.
		retrieveTables(dataSteps1, dataTime1, "memory_hits_table12", "memory_time_table12");
		retrieveTables(dataSteps2, dataTime2, "memory_hits_table24", "memory_time_table24");
		retrieveTables(dataSteps3, dataTime3, "memory_hits_table30", "memory_time_table30");
		retrieveTables(dataSteps4, dataTime4, "memory_hits_table48", "memory_time_table48");
		
		// sAdapter and tAdapter are reassigned for each list, so only the last adapter stays in
		// the field. Each ListView keeps its own adapter.
		sAdapter = new ScoreboardAdapter(this, mInflater, dataSteps1);
		cards1_steps.setAdapter(sAdapter);
		sAdapter = new ScoreboardAdapter(this, mInflater, dataSteps2);
		cards2_steps.setAdapter(sAdapter);
		sAdapter = new ScoreboardAdapter(this, mInflater, dataSteps3);
		cards3_steps.setAdapter(sAdapter);
		sAdapter = new ScoreboardAdapter(this, mInflater, dataSteps4);
		cards4_steps.setAdapter(sAdapter);
		
		tAdapter = new ScoreboardAdapter(this, mInflater, dataTime1);
		cards1_time.setAdapter(tAdapter);
		tAdapter = new ScoreboardAdapter(this, mInflater, dataTime2);
		cards2_time.setAdapter(tAdapter);
		tAdapter = new ScoreboardAdapter(this, mInflater, dataTime3);
		cards3_time.setAdapter(tAdapter);
		tAdapter = new ScoreboardAdapter(this, mInflater, dataTime4);
		cards4_time.setAdapter(tAdapter);
	}
	
	
	//=========================================================================================
	
	/*
	 * Puts the rotating Szel and forgo under the currently selected tab.
	 * Each one takes a quarter of the screen width, so the left margin is
	 * the tab index multiplied by that width.
	 */
	public void setSzelforgo(Display d, ImageView forgo, ImageView szal, 
			int currentTab) {
		RelativeLayout.LayoutParams param;
		int h;	
		
		// For example, on a screen 480 pixels wide, h is 120. Selecting tab 2 gives a left margin
		// of 240, and both views are 120 by 120 squares on the bottom edge.
		h = d.getWidth() / 4;

		param = new RelativeLayout.LayoutParams(h, h);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.setMargins(h * currentTab, 0, 0, 0);
		forgo.setLayoutParams(param);
		// Both views get the same LayoutParams object, so szal lies exactly under forgo. Only
		// forgo is animated.
		szal.setLayoutParams(param);

		forgo.startAnimation(rotation);
	}
	
	/*
	 * The szel and forgo of a not selected tab are smaller and do not rotate.
	 * Clicking the forgo switches to its tab.
	 */
    private void setSmallSzelforgo(Display scr, ImageView forgo, ImageView szal, int order) {
    	
    	RelativeLayout.LayoutParams param;
    	// A final copy is needed so the click listener below can capture the tab index.
    	final int i = order;
    	// An eighth of the width makes the small pair half the size of the large one. For example,
    	// width 480 gives h = 60. For tab 3 the left margin is 2*3*60 + 30 = 390, so the image
    	// spans 390 to 450 and is centered at 420, the middle of the fourth quarter (360 to 480).
    	// The bottom margin of 30 lifts it off the edge.
    	int h = scr.getWidth() / 8;
	
    	param = new RelativeLayout.LayoutParams(h, h);
    	param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	param.setMargins(2 * i * h + (h / 2), 0, 0, h / 2);
	
    	forgo.setLayoutParams(param);
    	szal.setLayoutParams(param);
    	
		forgo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the tab fires the OnTabChangeListener set in onCreate, which rearranges
				// all the pairs.
				host.setCurrentTab(i);
			}
		});
	}
	
    /**
     * Closes all sliding drawers.
     */
	private void closeDrawers() {
		// close() shuts each drawer at once without animating. Calling it on a drawer that is
		// already closed is harmless.
		hits1.close();
		hits2.close();
		hits3.close();
		hits4.close();
		
		time1.close();
		time2.close();
		time3.close();
		time4.close();
	}
	//=================================================================================================

	public void retrieveTables(Vector<RowData> vectorStep, 
										  Vector<RowData> vectorTime, 
										  String tableHits,
										  String tableTimes){
		
		// Both tables come from the KidsGamesDatabase singleton. Rows are added in the order
		// getTable returns them, which is the order the lists display.
		ArrayList<KidsGamesDatabaseRecord> recordHits = KidsGamesDatabase.getInstance(this).getTable(tableHits);
		ArrayList<KidsGamesDatabaseRecord> recordTimes = KidsGamesDatabase.getInstance(this).getTable(tableTimes);
		
		for(KidsGamesDatabaseRecord rec: recordHits){
			// Each record is copied into a RowData of ranking, score, post name and date, the form
			// that ScoreboardAdapter displays.
			vectorStep.add(new RowData(rec.getRanking(), rec.getScore(), rec.getPostName(), rec.getDate()));
		}
		
		for(KidsGamesDatabaseRecord rec: recordTimes){
			vectorTime.add(new RowData(rec.getRanking(), rec.getScore(), rec.getPostName(), rec.getDate()));
		}
		
	}

	//==================================================================================================
	
	@Override
	protected void onResume(){
		// The lists are loaded only in onCreate and after a clear, so resuming does not reread the
		// tables.
		super.onResume();
		
	}
	
	@Override
	public void onBackPressed() {			
		super.onBackPressed();
	}

	//========================================================================================================
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
}
