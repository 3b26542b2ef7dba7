// Stand-in for the Play Games leaderboards client (not served here): keeps submitted scores in memory; the leaderboard intent names the board in an extra.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    /** One submitted score. */
    public static final class Score {
        public final String leaderboardId;
        public final long score;

        Score(String leaderboardId, long score) {
            this.leaderboardId = leaderboardId;
            this.score = score;
        }
    }

    private static final List<Score> submitted = new ArrayList<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (submitted) {
            submitted.add(new Score(leaderboardId, score));
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        // Play Games returns an intent that opens its own leaderboard screen, whereas this one
        // only names the board and opens nothing.
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /** Test hook: a copy of the scores submitted so far, oldest first. */
    public static List<Score> getSubmittedScores() {
        synchronized (submitted) {
            return new ArrayList<>(submitted);
        }
    }
}
