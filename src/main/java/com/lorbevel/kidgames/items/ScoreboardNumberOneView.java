/*
 * A view that shows the top record of the score tables for one game and, when there are several
 * tables, cycles through them with fades. setupNextView reads the first record of the current
 * table and fills the unit, header and footer text. The end of fadeIn posts a delayed message
 * whose handler starts fadeOut, and the end of fadeOut advances tableSwitcher and calls
 * setupNextView again. The memory game cycles through eight tables, while the pair-finder and
 * order games show one table with no animation and a hidden header.
 */
package com.lorbevel.kidgames.items;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;

public class ScoreboardNumberOneView extends LinearLayout implements HitRecords {

    /**
     * This is the index into tables of the record on show. It starts at 0 and is reset to 0 in
     * setupNextView once it reaches tables.size().
     */
    private int tableSwitcher;
    private KidsGamesDatabase database;
    private Context myContext;
    private LayoutInflater myInflater;

    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;

    private TextView headerTextView, footerTextView, unitTextView;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Each
     * message it gets starts the fade-out 5000 ms after a fade-in has ended.
     */
    Handler showingViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startAnimation(fadeOut);
        }
    };

    private RelativeLayout backgroundLayout;
    private ArrayList<String> tables;
    Typeface jandaSillyMonkey;

    @SuppressWarnings("deprecation")
    public ScoreboardNumberOneView(Context context, String gameTable, Typeface janda) {
        super(context);

        myContext = context;
        database = KidsGamesDatabase.getInstance(myContext);
        myInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myInflater.inflate(R.layout.scoreboard_number_one, this);

        jandaSillyMonkey = janda;
        initializeComponents();
        backgroundLayout = (RelativeLayout) this.findViewById(R.id.scoreboard_number_one_background_root);
        // A game key other than these three leaves tables null, and setupNextView then throws
        // NullPointerException.
        if (gameTable.equals(MEMORY_GAME)) {
            tables = new ArrayList<String>() {{
                add(TABLE_MEMORY_HITS12);
                add(TABLE_MEMORY_TIME12);
                add(TABLE_MEMORY_HITS24);
                add(TABLE_MEMORY_TIME24);
                add(TABLE_MEMORY_HITS30);
                add(TABLE_MEMORY_TIME30);
                add(TABLE_MEMORY_HITS48);
                add(TABLE_MEMORY_TIME48);
            }};
        } else if (gameTable.equals(PAIRFINDER_GAME)) {
            // For a single-table game the header is hidden, though setupNextView still sets its
            // text.
            headerTextView.setVisibility(View.GONE);
            tables = new ArrayList<String>() {{
                add(TABLE_PAIR);
            }};
        } else if (gameTable.equals(ORDER_GAME)) {
            headerTextView.setVisibility(View.GONE);
            tables = new ArrayList<String>() {{
                add(TABLE_ORDER);
            }};
        }
        initializeAnimations();
        setupNextView();
    }

    private void initializeComponents() {
        headerTextView = (TextView) this.findViewById(R.id.scoreboard_number_one_header);
        headerTextView.setTypeface(jandaSillyMonkey);
        footerTextView = (TextView) this.findViewById(R.id.scoreboard_number_one_footer);
        footerTextView.setTypeface(jandaSillyMonkey);
        unitTextView = (TextView) this.findViewById(R.id.scoreboard_number_one_unit);
        unitTextView.setTypeface(jandaSillyMonkey);
    }

    private void initializeAnimations() {
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        // setFillAfter keeps the final alpha, so the view stays opaque after fadeIn and stays
        // transparent after fadeOut until the next fadeIn.
        fadeIn.setFillAfter(true);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShowingDelay();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The index is advanced before setupNextView so that method can wrap it: with
                // eight memory tables, index 7 becomes 8 and is reset to 0.
                if (tables.size() > 1) {
                    tableSwitcher++;
                    setupNextView();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    private void viewShowingDelay() {
        // One cycle is 500 ms of fade-in, this 5000 ms hold and 500 ms of fade-out, so each table
        // is shown for about six seconds.
        Message msg = new Message();
        showingViewHandler.sendMessageDelayed(msg, 5000);
    }

    private void setupNextView() {
        KidsGamesDatabaseRecord currentRecord;
        if (tableSwitcher == tables.size()) tableSwitcher = 0;
        // Any exception from the lookup, such as get(0) on an empty result or a missing table,
        // breaks out of the loop with currentRecord still null.
        do {
            currentRecord = null;
            try {
                currentRecord = database.getTable(tables.get(tableSwitcher)).get(0);
            } catch (Exception e) {
                // leaving currentRecord as null
                break;
            }
        } while (currentRecord == null);

        // When there is no record the view is hidden, but a multi-table game still starts fadeIn
        // below, so the next table is tried after the next fade-out.
        if (currentRecord == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            unitTextView.setText(currentRecord.getPostName());
            headerTextView.setText(currentRecord.getMode());
            // When the unit text equals the time label, the score is treated as milliseconds and
            // shown as seconds with a comma. Other scores print as plain integers.
            if (unitTextView.getText().toString().equals(myContext.getResources().getString(R.string.scoreboard_item_static_time))) {
                footerTextView.setText(millisToSeconds(currentRecord.getScore()));
            } else {
                footerTextView.setText((currentRecord.getScore()) + "");
            }
            // Unit labels of six characters or fewer are padded with three spaces on each side.
            if (unitTextView.getText().toString().length() <= 6) {
                unitTextView.setText("   " + unitTextView.getText().toString() + "   ");
            }
        }
        if (tables.size() > 1) startAnimation(fadeIn);
    }

    /**
     * A comma goes before the last three digits, so 15230 becomes "15,230" and 999 becomes ",999".
     * A value below 100 makes substring throw StringIndexOutOfBoundsException.
     */
    private String millisToSeconds(int millis) {
        String toSeconds = millis + "";
        return toSeconds.substring(0, toSeconds.length() - 3) + ","
                + toSeconds.substring(toSeconds.length() - 3);
    }
}
