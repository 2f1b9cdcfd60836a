/*
 * Checks that a MemoryCardsAdapter sized for 12 cards makes a three-column GridView create a cell
 * for every card once it is measured and laid out.
 */
package com.lorbevel.kidgames.memory;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.lorbevel.kidgames.container.MemoryCardsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryCardsAdapterTest {

    @Test
    public void aGridOfTwelveCardsShowsTwelveCells() {
        Context context = RuntimeEnvironment.getApplication();
        MemoryCardsAdapter cards = new MemoryCardsAdapter(context, 12, 480, 800);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(cards);
        // A GridView creates no child views until it is measured and laid out. Exact specs force
        // it to the size the adapter computed.
        grid.measure(View.MeasureSpec.makeMeasureSpec(cards.getGridWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cards.getGridHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, cards.getGridWidth(), cards.getGridHeight());
        // Twelve children means every card got a cell inside the adapter's computed size.
        assertEquals(12, grid.getChildCount());
    }
}
