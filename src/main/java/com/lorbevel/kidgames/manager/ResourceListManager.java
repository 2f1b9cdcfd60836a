/*
 * Builds card packs and string lists from Android resource arrays for the kid games, choosing the
 * array by the category string and trimming the result to a card count. getCardPack and
 * getGamesList read a TypedArray, copy its entries, recycle it, optionally reorder them with
 * shuffle and then keep the first myCardsQuantity entries. The count is shared state: when it
 * starts null, the first pack built sets it to that pack's full size, and later calls on the same
 * instance reuse that number.
 */
package com.lorbevel.kidgames.manager;

import android.content.Context;
import android.content.res.TypedArray;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;
import java.util.Random;

public class ResourceListManager implements HitRecords {

    private Context myContext;
    private String myCategory;
    /**
     * Number of entries each pack keeps; null means take every entry of the first pack built.
     */
    private Integer myCardsQuantity;

    public ResourceListManager(Context context, String category, Integer cardsQuantity) {
        this.myContext = context;
        this.myCategory = category;
        this.myCardsQuantity = cardsQuantity;
    }

    /**
     * Returns the games list in resource order, cut to the card count; this list is never
     * shuffled.
     */
    public ArrayList<String> getGamesList() {
        return getShuffledStringCardPack(myContext.getResources().obtainTypedArray(R.array.games_list), false);
    }

    public ArrayList<Integer> getCardPack() {
        // Compares the category against the HitRecords constants in turn, and an unknown category
        // yields null. Order label categories keep resource order, TOYS_ALL joins toys then toys2
        // without shuffling, and every other category is shuffled.
        return myCategory.equals(COLORS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.colors)}, true) :
                myCategory.equals(LETTERS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.letters)}, true) :
                        myCategory.equals(NUMBERS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.numbers)}, true) :
                                myCategory.equals(INSTRUMENTS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.instruments)}, true) :
                                        myCategory.equals(FRUITS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.fruits)}, true) :
                                                myCategory.equals(TOYS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.toys)}, true) :
                                                        myCategory.equals(TOYS2) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.toys2)}, true) :
                                                                myCategory.equals(ANIMALS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.animals)}, true) :
                                                                        myCategory.equals(ANIMALS_VOICE_PICTURES) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.animal_pictures)}, true) :
                                                                                myCategory.equals(SHAPES) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.shapes)}, true) :
                                                                                        myCategory.equals(ORDER_GOOD_LABELS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.order_good_labels)}, false) :
                                                                                                myCategory.equals(ORDER_WRONG_LABELS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.order_wrong_labels)}, false) :
                                                                                                        myCategory.equals(ORDER_NEUTRAL_LABELS) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.order_neutral_labels)}, false) :
                                                                                                                myCategory.equals(TOYS_ALL) ? getShuffledIntegerCardPack(new TypedArray[]{myContext.getResources().obtainTypedArray(R.array.toys), myContext.getResources().obtainTypedArray(R.array.toys2)}, false) : null;
    }

    /**
     * Flattens the arrays in the given order into one list of resource ids, recycling each array
     * as soon as it has been read.
     */
    private ArrayList<Integer> getShuffledIntegerCardPack(TypedArray[] resources, boolean shuffle) {
        int i = 0;
        ArrayList<Integer> allCards = new ArrayList<Integer>();
        ArrayList<Integer> cardPack = new ArrayList<>();

        for(int j = 0 ; j < resources.length ; j++) {
            for (i = 0; i < resources[j].length(); i++) {
                // An entry that is not a resource reference is stored as -1.
                allCards.add(resources[j].getResourceId(i, -1));
            }
            resources[j].recycle();
        }

        if (shuffle)
            allCards = shuffle(allCards);

        // Writes the field, so a null count becomes this pack's size for this call and every later
        // one.
        if (this.myCardsQuantity == null)
            this.myCardsQuantity = allCards.size();

        // Keeps the first myCardsQuantity cards; with 12 requested and 10 available, get(10)
        // throws, the loop breaks and 10 cards are returned.
        for (i = 0; i < this.myCardsQuantity; i ++) {

            try {
                cardPack.add(allCards.get(i));
            } catch(Exception e) {
                break;
            }
        }

        return cardPack;
    }

    public ArrayList<String> getPerformanceExpression() {
        // Anonymous ArrayList subclass filled by an instance initializer with the five scoreboard
        // strings, level1 first.
        return new ArrayList<String>() {

            {
                add(myContext.getResources().getString(R.string.scoreboard_level1));
                add(myContext.getResources().getString(R.string.scoreboard_level2));
                add(myContext.getResources().getString(R.string.scoreboard_level3));
                add(myContext.getResources().getString(R.string.scoreboard_level4));
                add(myContext.getResources().getString(R.string.scoreboard_level5));
            }
        };
    }

    /**
     * Same flow as the integer version, for a single string array.
     */
    private ArrayList<String> getShuffledStringCardPack(TypedArray resource, boolean shuffle) {
        int i = 0;
        ArrayList<String> allStrings = new ArrayList<String>();
        ArrayList<String> stringPack = new ArrayList<>();

        for (i = 0; i < resource.length(); i ++) {

            allStrings.add(resource.getString(i));
        }

        if (shuffle)
            allStrings = shuffle(allStrings);

        // Takes the length before recycle, since a recycled TypedArray must not be read again.
        if (this.myCardsQuantity == null)
            this.myCardsQuantity = resource.length();
        resource.recycle();

        for (i = 0; i < this.myCardsQuantity; i ++) {

            try {
                stringPack.add(allStrings.get(i));
            } catch(Exception e) {
                break;
            }
        }


        return stringPack;
    }

    /**
     * Returns a new list holding the input's elements in random order and leaves the input list
     * unchanged; empty input gives a new empty list.
     */
    public ArrayList shuffle(ArrayList toBeShuffled){

        ArrayList<Object> shuffled = null;

        if (toBeShuffled.size() > 0) {
            final ArrayList<Object> toShuffle = new ArrayList<>();
            for(Object element : toBeShuffled){
                toShuffle.add(element);
            }
            final Random generator = new Random();

            shuffled = new ArrayList<>();

            do {
                // nextDouble is in [0,1), so the index falls in 0..size-1; with three elements
                // left and 0.7 drawn, index 2 is taken. Removing each pick means every element is
                // moved exactly once.
                final int indexToMove = (int) (generator.nextDouble() * (toShuffle.size()));

                final Object item = toShuffle.remove(indexToMove);

                shuffled.add(item);

            } while (toShuffle.size() > 0);
        } else
            shuffled = new ArrayList<>();

        return shuffled;
    }

}
