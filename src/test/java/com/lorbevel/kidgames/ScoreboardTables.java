package com.lorbevel.kidgames;

import android.content.Context;

import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.KidsGamesDatabaseInitializator;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Fills the scoreboard tables with their defaults, as the main menu does on start, before a test
 * that opens a game or scoreboard directly; background tasks then run at once. Closes the shared
 * database afterwards, so that the next test opens its own.
 */
public class ScoreboardTables extends ExternalResource {

    private final Context context = RuntimeEnvironment.getApplication();

    @Override
    protected void before() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new KidsGamesDatabaseInitializator(context, new ResourceScoreboardManager(context, null).getTablesNames());
    }

    @Override
    protected void after() {
        KidsGamesDatabase.getInstance(context).close();
    }
}
