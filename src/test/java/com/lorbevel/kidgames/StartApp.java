package com.lorbevel.kidgames;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorbevel.kidgames.activities.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way the launcher does, inside Robolectric, and prints what the main menu
 * shows. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainMenuActivity menu = Screens.open(MainMenuActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ViewPager pager = (ViewPager) menu.findViewById(R.id.main_menu_games_viewpager);
        // The second direction table holds the buttons; the first one only the trunk.
        View directions = ((ViewGroup) menu.findViewById(R.id.main_manu_layout_bottom)).getChildAt(1);
        Button previous = (Button) directions.findViewById(R.id.direction_layout_left);
        Button next = (Button) directions.findViewById(R.id.direction_layout_right);

        System.out.println("== " + ((TextView) menu.findViewById(R.id.main_menu_title)).getText() + " ==");
        System.out.println("current page: " + pageText(pager));
        System.out.println("previous: " + label(previous) + " | next: " + label(next));
        System.out.println("pages in order:");
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            Screens.idleFor(Screens.FRAME_MILLIS);
            System.out.println("  " + (page + 1) + ". " + pageText(pager));
        }
    }

    private static String label(Button button) {
        return button.getVisibility() == View.VISIBLE ? "[" + button.getText() + "]" : "-";
    }

    /** The texts of the page on screen, its game's title first. */
    static String pageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(page, texts);
                return texts.toString().trim();
            }
        }
        return "?";
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText().toString().trim()).append(view instanceof Button ? " [button]" : "").append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
