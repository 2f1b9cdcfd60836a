package com.lorbevel.kidgames.items;

/**
 * A steps record of the scoreboard; the games hold it as a field type only.
 */
public class ScoreboardPlayersSteps {
}
