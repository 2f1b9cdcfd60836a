/*
 * Shared constants that a class picks up by implementing this interface, as
 * ScoreboardNumberOneView does, so it can use them without qualification. They cover per-mode hit
 * and time steps, score table names, the card counts of the memory modes, and game and category
 * keys.
 */
package com.lorbevel.kidgames.interfaces;

import android.os.Build;

public interface HitRecords {
    boolean ISPAID = true;
    boolean ISNOOK = false;
    /**
     * The hit steps for the 12-card mode rise by 2 from step 1 to step 5 (9 to 17). The 24-, 30-
     * and 48-card groups below rise by 3 per step.
     */
    int MEMORY12CARDSHITS1 = 9;
    int MEMORY12CARDSHITS2 = 11;
    int MEMORY12CARDSHITS3 = 13;
    int MEMORY12CARDSHITS4 = 15;
    int MEMORY12CARDSHITS5 = 17;
    /**
     * Each memory mode has six time steps that grow with the step number, for example from 15000
     * at step 1 to 100000 at step 6 for 12 cards.
     */
    int MEMORY12CARDSTIME1 = 15000;
    int MEMORY12CARDSTIME2 = 20000;
    int MEMORY12CARDSTIME3 = 30000;
    int MEMORY12CARDSTIME4 = 50000;
    int MEMORY12CARDSTIME5 = 70000;
    int MEMORY12CARDSTIME6 = 100000;
    int MEMORY24CARDSHITS1 = 20;
    int MEMORY24CARDSHITS2 = 23;
    int MEMORY24CARDSHITS3 = 26;
    int MEMORY24CARDSHITS4 = 29;
    int MEMORY24CARDSHITS5 = 32;
    int MEMORY24CARDSTIME1 = 45000;
    int MEMORY24CARDSTIME2 = 60000;
    int MEMORY24CARDSTIME3 = 90000;
    int MEMORY24CARDSTIME4 = 120000;
    int MEMORY24CARDSTIME5 = 150000;
    int MEMORY24CARDSTIME6 = 200000;
    int MEMORY30CARDSHITS1 = 25;
    int MEMORY30CARDSHITS2 = 28;
    int MEMORY30CARDSHITS3 = 31;
    int MEMORY30CARDSHITS4 = 34;
    int MEMORY30CARDSHITS5 = 37;
    int MEMORY30CARDSTIME1 = 65000;
    int MEMORY30CARDSTIME2 = 85000;
    int MEMORY30CARDSTIME3 = 110000;
    int MEMORY30CARDSTIME4 = 150000;
    int MEMORY30CARDSTIME5 = 180000;
    int MEMORY30CARDSTIME6 = 250000;
    int MEMORY48CARDSHITS1 = 40;
    int MEMORY48CARDSHITS2 = 43;
    int MEMORY48CARDSHITS3 = 46;
    int MEMORY48CARDSHITS4 = 49;
    int MEMORY48CARDSHITS5 = 52;
    int MEMORY48CARDSTIME1 = 120000;
    int MEMORY48CARDSTIME2 = 140000;
    int MEMORY48CARDSTIME3 = 170000;
    int MEMORY48CARDSTIME4 = 200000;
    int MEMORY48CARDSTIME5 = 250000;
    int MEMORY48CARDSTIME6 = 350000;
    /**
     * Order-game values run the other way: the value grows as the step number falls, from 12 at
     * step 6 to 22 at step 1.
     */
    int ORDERGAME6 = 12;
    int ORDERGAME5 = 14;
    int ORDERGAME4 = 16;
    int ORDERGAME3 = 18;
    int ORDERGAME2 = 20;
    int ORDERGAME1 = 22;
    /**
     * Pair-finder times are declared from step 6 down but, like the memory times, are smallest at
     * step 1 (11000) and largest at step 6 (60000).
     */
    int PAIRFINDERTIME6 = 60000;
    int PAIRFINDERTIME5 = 45000;
    int PAIRFINDERTIME4 = 30000;
    int PAIRFINDERTIME3 = 20000;
    int PAIRFINDERTIME2 = 14000;
    int PAIRFINDERTIME1 = 11000;
    /**
     * ScoreboardNumberOneView shows the first record of each of these tables. The memory game has
     * one hits table and one time table for each card count.
     */
    String TABLE_MEMORY_HITS12 = "memory_hits_table12";
    String TABLE_MEMORY_TIME12 = "memory_time_table12";
    String TABLE_MEMORY_HITS24 = "memory_hits_table24";
    String TABLE_MEMORY_TIME24 = "memory_time_table24";
    String TABLE_MEMORY_HITS30 = "memory_hits_table30";
    String TABLE_MEMORY_TIME30 = "memory_time_table30";
    String TABLE_MEMORY_HITS48 = "memory_hits_table48";
    String TABLE_MEMORY_TIME48 = "memory_time_table48";
    String TABLE_PAIR = "pair_table";
    String TABLE_ORDER = "order_table";
    /**
     * These equal the only card counts that MyGridViewImage.mathAlg lays out: 12 as 4x3, 24 as
     * 6x4, 30 as 6x5 and 48 as 8x6.
     */
    int MEMORYGAMEMODE1 = 12;
    int MEMORYGAMEMODE2 = 24;
    int MEMORYGAMEMODE3 = 30;
    int MEMORYGAMEMODE4 = 48;
    int SCREEN_TIMEOUT = 45000;
    /**
     * Read once when the interface is initialized, so it holds the API level of the device the app
     * runs on.
     */
    int OS_VERSION = Build.VERSION.SDK_INT;
    String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Of these keys, MEMORY_GAME, PAIRFINDER_GAME and ORDER_GAME choose which score tables
     * ScoreboardNumberOneView reads.
     */
    String VOICE_GAME = "voice_game";
    String PAIRFINDER_GAME = "pairfinder_game";
    String ORDER_GAME = "order_game";
    String MEMORY_GAME = "memory_game";
    String ORDER_NEUTRAL_LABELS = "order_neutral_labels";
    String ORDER_WRONG_LABELS = "order_wrong_labels";
    String ORDER_GOOD_LABELS = "order_good_labels";
    String SHAPES = "shapes";
    String INSTRUMENTS = "instruments";
    String ANIMALS = "animals";
    String TOYS = "toys";
    String TOYS2 = "toys2";
    String FRUITS = "fruits";
    String LETTERS = "letters";
    String COLORS = "colors";
    String NUMBERS = "numbers";
    String ODD_ONE_OUT_GAME = "odd_one_out_game";
    String TOYS_ALL = "toys_all";
    String ANIMALS_VOICE_PICTURES = "animals_voice_pictures";
    String ANIMALS_VOICE_SOUNDS = "animals_voice_sounds";
    String GAMES_LIST = "games_list";
    String GAMESTYLEFASTER = "faster";
    String GAMESTYLESMARTER = "smarter";
    String SOURCE = "source";
    String BACKGROUND = "background";
    String ANALYTICS_ID = "YOUR_ANALYTICS_ID";
}
