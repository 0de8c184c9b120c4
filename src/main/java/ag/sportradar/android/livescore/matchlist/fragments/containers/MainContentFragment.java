package ag.sportradar.android.livescore.matchlist.fragments.containers;

/**
 * A fragment that MatchesActivity can show as its main content (the match lists, the tournament
 * pages, news, videos or an app's own BaseFragment).
 */
public interface MainContentFragment {

    /**
     * The host of the main content: shows the content's title and subtitle in the toolbar.
     */
    interface MatchesContainerDelegate {
        void updateTitle(String title, String subtitle);
    }
}
