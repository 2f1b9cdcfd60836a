/*
 * Builds the default rows for ten scoreboard tables, five ranked records per table, with the
 * labels taken from the app's string resources. A manager is bound to one table name and a context
 * when it is constructed. getDefaultList compares that name against the table constants inherited
 * from HitRecords and builds the rows for the branch that matches. Each row's date text comes from
 * the list returned by ResourceListManager.getPerformanceExpression. getTablesNames returns the
 * same ten constants, and each of them has a branch in getDefaultList. The only state kept is the
 * two fields, and nothing is cached between calls.
 */
package com.lorbevel.kidgames.manager;

import android.content.Context;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;

/**
 * The Resource manager for the scoreboard tables.
 */

public class ResourceScoreboardManager implements HitRecords {

    /**
     * Table name that getDefaultList compares with the HitRecords constants. It must not be null,
     * because equals is called on it. A non-null name that matches no constant makes
     * getDefaultList return null.
     */
    String myTable;

    /**
     * Context used for every resource string lookup and handed on to ResourceListManager. It is
     * kept for as long as the manager lives.
     */
    Context myContext;

    /**
     * Stores both arguments without checking them. Nothing is read from resources until
     * getDefaultList runs, so a null or unknown table name only has an effect at that point.
     */
    public ResourceScoreboardManager(Context context, String table) {
        myTable = table;
        myContext = context;
    }

    /**
     * get The holder of the resources values for the scoreboards.
     *
     * @return the holder of the predefined values for the scoreboard tables
     */
    public ArrayList<KidsGamesDatabaseRecord> getDefaultList() {

        // Stays null when no branch below matches, and that null is what the caller receives for
        // an unknown table name.
        ArrayList<KidsGamesDatabaseRecord> values = null;
        // Date texts for the five rows, fetched once per call and shared by every branch. Row n
        // takes element n-1, so the list must hold at least five entries or get throws
        // IndexOutOfBoundsException. The variable must stay effectively final because the
        // anonymous initializers below read it.
        ArrayList<String> dateColumn = new ResourceListManager(myContext, null, null).getPerformanceExpression();

        // Branches are tested in order with String.equals, so the first constant equal to myTable
        // wins. If two constants held the same text, only the earlier branch could ever run.
        if (myTable.equals(TABLE_MEMORY_HITS12)) {
            // Double-brace initialization: an anonymous ArrayList subclass whose instance
            // initializer runs the add calls, reading myContext through the enclosing manager.
            // Each record receives, in order, a row number from 1 to 5, the game label, a card-set
            // label, a numeric value, a unit label and a date text.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                // Each add looks the resource strings up again rather than reusing them. The five
                // rows in a branch differ only in row number, numeric value and date index.
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        9,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(0)));

                // In the HITS12 branch the value rises by 2 per row: 9, 11, 13, 15, 17. Row 1
                // therefore holds the smallest number.
                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        11,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(1)));

                // Row 3 pairs with dateColumn.get(2). Keeping the row number one above the date
                // index is what lines each default row up with its own date text.
                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        13,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        15,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(3)));

                // The last row of every branch uses dateColumn.get(4), the highest index this
                // method reads, so that is why the five-entry minimum applies.
                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        17,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_HITS24)) {
            // HITS24 rows step by 3 from 20: 20, 23, 26, 29, 32, all under the scoreboard_cards2
            // label.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        20,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(0)));

                // Only the row number, value and date index change from the first HITS24 row; the
                // game, card-set and unit labels are repeated unchanged.
                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        23,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        26,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        29,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        32,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_HITS30)) {
            // HITS30 rows also step by 3, from 25 up to 37: 25, 28, 31, 34, 37, under
            // scoreboard_cards3.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        25,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        28,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        31,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        34,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        37,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_HITS48)) {
            // HITS48 steps by 3 from 40 to 52 under scoreboard_cards4. All four hits branches use
            // the scoreboard_item_static_steps unit label and values that rise with the row
            // number.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        40,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        43,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        46,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        49,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        52,
                        myContext.getResources().getString(R.string.scoreboard_item_static_steps),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_TIME12)) {
            // The time branches switch the unit label to scoreboard_item_static_time and use much
            // larger values with uneven gaps. For TIME12 the values run from 15000 to 70000, with
            // gaps of 5000, 10000, 20000 and 20000.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        15000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(0)));

                // The second TIME12 row, 20000, is only 5000 above row 1; this is the smallest gap
                // in this branch.
                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        20000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        30000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        50000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards1),
                        70000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_TIME24)) {
            // TIME24 runs 45000, 60000, 90000, 120000, 150000. That is a gap of 15000, followed by
            // three gaps of 30000.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        45000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        60000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        90000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        120000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards2),
                        150000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_TIME30)) {
            // TIME30 runs from 65000 to 180000, with gaps of 20000, 25000, 40000 and 30000, so the
            // steps are not monotone.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        65000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        85000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        110000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        150000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards3),
                        180000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_MEMORY_TIME48)) {
            // TIME48 runs from 120000 to 250000, with gaps of 20000, 30000, 30000 and 50000. Its
            // first value equals the fourth TIME24 value.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        120000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        140000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        170000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        200000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_memory),
                        myContext.getResources().getString(R.string.scoreboard_cards4),
                        250000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_PAIR)) {
            // The pair table has no card-set variant, so an empty string fills that argument in
            // all five rows. Its values run 11000, 14000, 20000, 30000, 45000 under the time unit
            // label.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_pair),
                        "",
                        11000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_pair),
                        "",
                        14000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_pair),
                        "",
                        20000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_pair),
                        "",
                        30000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(3)));

                // Row 5 of the pair table, 45000, is its largest value, which matches the rising
                // order of the time branches above.
                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_pair),
                        "",
                        45000,
                        myContext.getResources().getString(R.string.scoreboard_item_static_time),
                        dateColumn.get(4)));

            }};

        } else if (myTable.equals(TABLE_ORDER)) {
            // Order rows use the points label and, unlike every other branch, their values fall as
            // the row number rises: 22, 20, 18, 16, 14, a step of 2 downward.
            values = new ArrayList<KidsGamesDatabaseRecord>() {{
                add(new KidsGamesDatabaseRecord(
                        1,
                        myContext.getResources().getString(R.string.games_order),
                        "",
                        22,
                        myContext.getResources().getString(R.string.points),
                        dateColumn.get(0)));

                add(new KidsGamesDatabaseRecord(
                        2,
                        myContext.getResources().getString(R.string.games_order),
                        "",
                        20,
                        myContext.getResources().getString(R.string.points),
                        dateColumn.get(1)));

                add(new KidsGamesDatabaseRecord(
                        3,
                        myContext.getResources().getString(R.string.games_order),
                        "",
                        18,
                        myContext.getResources().getString(R.string.points),
                        dateColumn.get(2)));

                add(new KidsGamesDatabaseRecord(
                        4,
                        myContext.getResources().getString(R.string.games_order),
                        "",
                        16,
                        myContext.getResources().getString(R.string.points),
                        dateColumn.get(3)));

                add(new KidsGamesDatabaseRecord(
                        5,
                        myContext.getResources().getString(R.string.games_order),
                        "",
                        14,
                        myContext.getResources().getString(R.string.points),
                        dateColumn.get(4)));

            }};

        }

        // A new list is built on every call, so a caller can change the result without affecting
        // later calls. A null result means myTable matched none of the ten constants.
        return values;
    }

    /**
     * Get all score table names
     *
     * @return ArrayList of scoreboards tables
     */
    public ArrayList<String> getTablesNames() {
        // Lists the same ten constants as the branches of getDefaultList and in the same order:
        // four hits tables, four time tables, then pair and order. This method does not read
        // myTable or myContext.
        ArrayList<String> list = new ArrayList<String>() {{
            add(TABLE_MEMORY_HITS12);
            add(TABLE_MEMORY_HITS24);
            add(TABLE_MEMORY_HITS30);
            add(TABLE_MEMORY_HITS48);
            add(TABLE_MEMORY_TIME12);
            add(TABLE_MEMORY_TIME24);
            add(TABLE_MEMORY_TIME30);
            add(TABLE_MEMORY_TIME48);
            add(TABLE_PAIR);
            add(TABLE_ORDER);
        }};

        // A new list on each call, always with these ten names in this fixed order.
        return list;
    }


}
