/*
 * Connects the game to a Play Games leaderboard. checkSignIn asks Play Games whether the player is
 * authenticated, then either caches a leaderboards client or clears it and flags the activity for
 * a retry. submitScore sends the host's duration as the score, through the cached client or a
 * fresh one, and then opens the leaderboard screen. checkSignIn must run before the snackbar's
 * login action can start a sign-in, because checkSignIn creates the sign-in client.
 */
package app.crossword.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;

public class LeaderboardController {
  public interface ActivityHost {
    MainActivity getActivity();
    long getDuration();
  }
  /**
   * Request code under which the leaderboard screen is started, so its result can be told apart.
   */
  private static final int RC_LEADERBOARD_UI = 9004;
  private volatile LeaderboardsClient client;
  private boolean signedIn = false;
  private GamesSignInClient signInClient = null;
  private final ActivityHost host;

  public LeaderboardController(MainActivity host) {
    this.host = host;
  }

  private void startSignIn() {
    try {
      if (signInClient != null) {
        signInClient.signIn();
      }
    } catch (Throwable e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  private void initClient() {
    this.client = PlayGames.getLeaderboardsClient(host.getActivity());
  }

  private void clearClient() {
    this.client = null;
  }

  private void showLeaderboard() {
    PlayGames.getLeaderboardsClient(host.getActivity())
        .getLeaderboardIntent(host.getActivity().getString(R.string.leaderboard_id))
        .addOnSuccessListener(new OnSuccessListener<Intent>() {
          @Override
          public void onSuccess(Intent intent) {
            try {
              host.getActivity().startActivityForResult(intent, RC_LEADERBOARD_UI);
            } catch (Exception e) {
              FirebaseCrashlytics.getInstance().recordException(e);
            }
          }
        });
  }

  public void checkSignIn() {
    try {
      signInClient = PlayGames.getGamesSignInClient(host.getActivity());
      final Task<AuthenticationResult> authTask = signInClient.isAuthenticated();
      authTask.addOnCompleteListener(task -> {
        boolean authenticated =
            task.isSuccessful() && task.getResult().isAuthenticated();
        this.signedIn = authenticated;
        if (authenticated) {
          initClient();
        } else {
          clearClient();
          host.getActivity().setNeedsRetry(true);
        }
      });
    } catch (Throwable e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  public boolean isSignedIn() {
    return signedIn;
  }

  public void onActivityResult(int requestCode, int resultCode,
      Intent data) {

  }

  public void showSnackbar(View view, String text) {
    Snackbar.make(view, text, Snackbar.LENGTH_LONG)
        .setAction("Login", v -> {
          startSignIn();
        })
        .show();
  }

  /**
   * Queries authentication again only while signedIn is false; once it is true, later calls do
   * nothing.
   */
  public void signInIfNeeded() {
    if (!isSignedIn()) {
      checkSignIn();
    }
  }

  public void submitScore() {
    if (client != null) {
      // The host's duration is submitted unchanged as the raw score, under the leaderboard id from
      // resources.
      client.submitScore(host.getActivity().getString(R.string.leaderboard_id),
                         host.getDuration());
    } else {
      PlayGames.getLeaderboardsClient(host.getActivity())
          .submitScore(host.getActivity().getString(R.string.leaderboard_id),
                       host.getDuration());
    }
    // Runs right after submission, without waiting for the submit call to finish.
    showLeaderboard();
  }
}
