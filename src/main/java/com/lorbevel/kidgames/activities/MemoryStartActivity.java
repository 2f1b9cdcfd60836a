/*
 * Shows the memory game's category chooser: nine image buttons, one per card pack, plus a
 * card-count button and a scoreboard button. onCreate loads each pack's list of drawable IDs,
 * opens the app preferences, starts analytics, binds the views and wires the click handlers.
 * onResume paints every category button with the card at one random index shared by all packs, and
 * onStop strips those drawables again. A category click saves the pack name and the first two
 * characters of the count button's text to shared preferences, then starts MemoryActivity. The
 * scoreboard button reads the count from that same text.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.dialogs.MemoryStartGridSize;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * Its state lives in fields shared by the lifecycle callbacks and the click handlers; `buttons`
 * links the view loading done in onResume to the cleanup done in onStop.
 */
public class MemoryStartActivity extends Activity implements HitRecords {
    /**
     * The nine category buttons. Each one shows a sample card and, when clicked, starts the game
     * with its pack; the last three get a pro badge over their image.
     */
    private ImageButton toy;
    private ImageButton fruit;
    private ImageButton letter;
    private ImageButton number;
    private ImageButton instrument;
    private ImageButton color;
    private ImageButton proAnimal;
    private ImageButton proShapes;
    private ImageButton proToys;

    private RelativeLayout root;

    /**
     * Lists of drawable resource IDs, one per pack, filled once in onCreate and indexed by the
     * random card index on each resume. Every list must be longer than the index tried, or that
     * try fails and another index is drawn.
     */
    private ArrayList<Integer> fruits;
    private ArrayList<Integer> colors;
    private ArrayList<Integer> numbers;
    private ArrayList<Integer> instruments;
    private ArrayList<Integer> toys;
    private ArrayList<Integer> letters;
    private ArrayList<Integer> animalsPro;
    private ArrayList<Integer> toysPro;
    private ArrayList<Integer> shapesPro;
    /**
     * The buttons painted by the latest initializeLoadedViews call, which clearDrawableReferences
     * walks; it stays null until the first resume.
     */
    private Vector<ImageButton> buttons;

    private GoogleAnalyticsTracker tracker;

    private SharedPreferences mAppPrefs;
    /**
     * A single editor kept for the activity's life, shared by every click handler and handed to
     * the grid-size dialog; each put here is followed by a synchronous commit.
     */
    private SharedPreferences.Editor edit;

    /**
     * Created lazily on the first resume and reused on later ones.
     */
    private Random random;

    private TextView title;
    private TextView subtitle;
    private Button difficulty;
    private Button scoreboard;
    private Typeface tf;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_chooser);

        // Order matters: preferences must be open before initializeComponents reads the saved
        // count into the difficulty button, and views must be bound before setTypefaces and the
        // listeners touch them.
        initializator();
        setupSharedPreferences();
        setupGoogleAnalytics();
        initializeComponents();
        setTypefaces();
        setupOnClickListeners();
    }


    private void initializator() {
        // The second argument picks which pack getCardPack returns; packs load once here and are
        // reused on every resume.
        fruits = new ResourceListManager(this, "fruits", null).getCardPack();
        colors = new ResourceListManager(this, "colors", null).getCardPack();
        numbers = new ResourceListManager(this, "numbers", null).getCardPack();
        instruments = new ResourceListManager(this, "instruments", null).getCardPack();
        toys = new ResourceListManager(this, "toys", null).getCardPack();
        letters = new ResourceListManager(this, "letters", null).getCardPack();
        animalsPro = new ResourceListManager(this, "animals", null).getCardPack();
        toysPro = new ResourceListManager(this, "toys2", null).getCardPack();
        shapesPro = new ResourceListManager(this, "shapes", null).getCardPack();
    }


    private void setupSharedPreferences() {
        mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, MODE_PRIVATE);
        edit = mAppPrefs.edit();
    }


    private void setupGoogleAnalytics() {
        tracker = GoogleAnalyticsTracker.getInstance();
        // Started here and again in every onResume, while onPause stops it; the page view is
        // recorded once per creation.
        tracker.start("UA-00000000-0", 5, this);
        tracker.trackPageView("/Memory_Game_Start");
    }


    private void initializeComponents() {
        toy = (ImageButton) findViewById(R.id.memory_start_button_toy);
        fruit = (ImageButton) findViewById(R.id.memory_start_button_fruit);
        letter = (ImageButton) findViewById(R.id.memory_start_button_letter);
        number = (ImageButton) findViewById(R.id.memory_start_button_number);
        instrument = (ImageButton) findViewById(R.id.memory_start_button_instrument);
        color = (ImageButton) findViewById(R.id.memory_start_button_color);
        proAnimal = (ImageButton) findViewById(R.id.memory_start_button_pro_animals);
        proShapes = (ImageButton) findViewById(R.id.memory_start_button_pro_shapes);
        proToys = (ImageButton) findViewById(R.id.memory_start_button_pro_toys2);

        root = (RelativeLayout) findViewById(R.id.category_chooser_root);

        title = (TextView) findViewById(R.id.memory_title);
        title.setText(getResources().getString(R.string.games_memory));
        subtitle = (TextView) findViewById(R.id.memory_subtitle);
        subtitle.setText(getResources().getString(R.string.choose_category));

        scoreboard = (Button) findViewById(R.id.memory_start_button_scoreboard);
        difficulty = (Button) findViewById(R.id.memory_start_button_difficulty);
        // With nothing saved the count defaults to "12", so the text becomes "12", a space and the
        // cards string. Handlers later take the first two characters of this text as the count, so
        // the text must begin with the number.
        difficulty.setText(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12") + " " +
                getResources().getString(R.string.cards));
    }


    private void setTypefaces() {
        // The same typeface object is applied to all four text views.
        tf = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
        title.setTypeface(tf);
        subtitle.setTypeface(tf);
        difficulty.setTypeface(tf);
        scoreboard.setTypeface(tf);
    }


    private void setupOnClickListeners() {
        toy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The label uses the count saved before this click, because the preference is read
                // before the lines below overwrite it. Example: saved "12" with the button now
                // showing "24 cards" gives the label Toy-12, and then "24" is saved.
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options",
                                   "Memory_Game_Start/Game_Options/Toy-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                // Both values are committed before startActivity, so they are stored by the time
                // the next activity starts.
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "toy").commit();
                // substring(0, 2) keeps the leading count, so "24 cards" gives "24". Text shorter
                // than two characters would throw StringIndexOutOfBoundsException.
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        // This and the next four handlers repeat the toy sequence, differing only in the event
        // label and the stored pack name.
        fruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options",
                                   "Memory_Game_Start/Game_Options/Fruit-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "fruit").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options",
                                   "Memory_Game_Start/Game_Options/Letter-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "letter").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options",
                                   "Memory_Game_Start/Game_Options/Number-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "number").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        instrument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options",
                                   "Memory_Game_Start/Game_Options/Instrument-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "instrument").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options",
                                   "Memory_Game_Start/Game_Options/Color-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "color").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        scoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MemoryStartActivity.this, ScoreboardMemory.class);
                int difficult = -1;
                // ScoreboardMemory picks its tab from the card count itself (12, 24, 30 or 48), so
                // the count is sent as "FormOfGame"; the index worked out below is left unused.
                if (Integer.parseInt(difficulty.getText().toString().substring(0, 2)) == 12) {
                    difficult = 0;
                }
                if (Integer.parseInt(difficulty.getText().toString().substring(0, 2)) == 24) {
                    difficult = 1;
                }
                if (Integer.parseInt(difficulty.getText().toString().substring(0, 2)) == 30) {
                    difficult = 2;
                }
                if (Integer.parseInt(difficulty.getText().toString().substring(0, 2)) == 48) {
                    difficult = 3;
                }
                // parseInt of the first two characters turns "30 cards" into 30. Non-digits there
                // would throw NumberFormatException before the scoreboard starts.
                intent.putExtra("FormOfGame", Integer.parseInt(difficulty.getText().toString().substring(0, 2)));
                startActivity(intent);
            }
        });

        difficulty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog receives the current button text, the shared editor and the button
                // itself; other handlers read the count back from the button's text only when they
                // are clicked.
                new MemoryStartGridSize(MemoryStartActivity.this,
                                        difficulty.getText().toString(),
                                        edit,
                                        difficulty).show();
            }
        });

        // The three pro handlers use the Game_Options_Pro action and store the pack names
        // "animals", "shapes" and "toys2".
        proAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options_Pro",
                                   "Memory_Game_Start/Game_Options_Pro/Animal-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "animals").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        proShapes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                                     "Memory_Game_Start/Game_Options_Pro",
                                                     "Memory_Game_Start/Game_Options_Pro/Shape-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                                     0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "shapes").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });

        proToys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tracker.trackEvent("Memory_Game_Start",
                                   "Memory_Game_Start/Game_Options_Pro",
                                   "Memory_Game_Start/Game_Options_Pro/Toy2-" + mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, "12"),
                                   0);
                edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "toys2").commit();
                edit.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, difficulty.getText().toString().substring(0, 2)).commit();
                startActivity(new Intent(MemoryStartActivity.this, MemoryActivity.class));
            }
        });
    }


    /**
     * Rebuilds `buttons` on every call, so clearDrawableReferences releases exactly the views
     * filled here. Any pack that is too short for `cardIndex` makes `get` throw, which aborts this
     * call partway through.
     */
    private void initializeLoadedViews(final int cardIndex) throws Exception {
        buttons = new Vector<ImageButton>();

        // The background is set on every call, so a retry after a failed index sets it again.
        root.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_menu_background_grass));

        // Each button is added to `buttons` only after its image and background are set. After a
        // partial failure the vector therefore holds exactly the buttons that were finished.
        toy.setImageDrawable(getResources().getDrawable(toys.get(cardIndex)));
        toy.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(toy);

        fruit.setImageDrawable(getResources().getDrawable(fruits.get(cardIndex)));
        fruit.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(fruit);
        
        letter.setImageDrawable(getResources().getDrawable(letters.get(cardIndex)));
        letter.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(letter);
        
        number.setImageDrawable(getResources().getDrawable(numbers.get(cardIndex)));
        number.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(number);
        
        instrument.setImageDrawable(getResources().getDrawable(instruments.get(cardIndex)));
        instrument.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(instrument);
        
        color.setImageDrawable(getResources().getDrawable(colors.get(cardIndex)));
        color.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(color);

        // LayerDrawable draws its layers in array order, so the pro badge is drawn over the card
        // image.
        proAnimal.setImageDrawable(new LayerDrawable(
                new Drawable[] {getResources().getDrawable(animalsPro.get(cardIndex)),
                                getResources().getDrawable(R.drawable.pro)}));
        proAnimal.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(proAnimal);

        proShapes.setImageDrawable(new LayerDrawable(
                new Drawable[] {getResources().getDrawable(shapesPro.get(cardIndex)),
                                getResources().getDrawable(R.drawable.pro)}));
        proShapes.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(proShapes);

        proToys.setImageDrawable(new LayerDrawable(
                new Drawable[] {getResources().getDrawable(toysPro.get(cardIndex)),
                                getResources().getDrawable(R.drawable.pro)}));
        proToys.setBackgroundDrawable(getResources().getDrawable(R.drawable.cardpack_selector));
        buttons.add(proToys);
    }


    public void setupScreenAfterProgress() {
        boolean isOk = false;
        int cardIndex;
        if (random == null) {
            random = new Random();
        }
        // Retry with another random card index until all card images load
        while (!isOk) {
            try {
                // nextInt(24) yields 0 to 23. With a 20-entry pack, index 22 throws inside
                // initializeLoadedViews and another index is drawn. The loop ends only when one
                // index fits all nine packs, so each pack must hold at least one entry for it to
                // finish.
                cardIndex = random.nextInt(24);
                initializeLoadedViews(cardIndex);
                isOk = true;
            } catch (final Exception e) {
                // Every failed try is logged at debug level, so packs shorter than 24 can produce
                // several log lines per resume.
                Log.d("debug", "exception:" + e.getMessage());
            }
        }
    }


    @Override
    protected void onResume() {
        // onPause stops the tracker, so each resume starts it again.
        tracker.start("UA-00000000-0", 5, this);
        // Runs on every resume, including the first one after onCreate. It repaints the buttons
        // that onStop cleared, each time with a fresh random index.
        setupScreenAfterProgress();

        super.onResume();
    }


    @Override
    protected void onPause() {
        // Paired with the start in onResume, so tracking runs only while the screen is in the
        // foreground.
        tracker.stop();
        super.onPause();
    }


    @Override
    protected void onStop() {
        // Drops the button drawables while the screen is hidden; onResume loads them again before
        // it is shown.
        clearDrawableReferences();
        super.onStop();
    }


    private void clearDrawableReferences() {
        Bitmap bitmapDrawable = null;
        Bitmap bitmapBackground = null;

        // Walks the `buttons` vector from the latest initializeLoadedViews call made in onResume.
        for (final ImageButton element : buttons) {
            try {
                // The cast throws ClassCastException for drawables that are not BitmapDrawable,
                // such as the LayerDrawable on the three pro buttons. The exception is ignored and
                // the image is cleared regardless.
                bitmapDrawable = ((BitmapDrawable) element.getDrawable()).getBitmap();
            } catch (final Exception exc) {
            }
            element.setImageDrawable(null);
            if (bitmapDrawable != null) {
                bitmapDrawable = null;
            }

            try {
                bitmapBackground = ((BitmapDrawable) element.getBackground()).getBitmap();
            } catch (final Exception exc) {
            }
            // Clearing the background too leaves the button with no drawables at all until the
            // next resume.
            element.setBackgroundDrawable(null);
            if (bitmapBackground != null) {
                bitmapBackground = null;
            }
        }
    }
}
