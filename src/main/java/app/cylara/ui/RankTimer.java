package app.cylara.ui;

/**
 * A room view that refreshes a rank on a timer (AudioShowActivity.rankView), started once the
 * room has been entered.
 */
public interface RankTimer {
    void startRankTimer();
}
