/*
 * Base of the team tabs: onAttach takes the team source from the hosting activity and onDetach
 * drops it, so subclasses can use delegate only while attached.
 */
package ag.sportradar.android.livescore.teamdetails.panels;

import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;

/**
 * Base of the team screen's tabs: the team comes from the screen, which must be a PanelDelegate.
 */
public abstract class BaseTeamPanel extends BaseFragment {

    protected PanelDelegate delegate;

    public interface PanelDelegate {
        SRTeamBase getTeam();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement PanelDelegate fails at once with a
        // ClassCastException.
        if (!(getActivity() instanceof PanelDelegate)) {
            throw new ClassCastException("The parent activity must implement the BaseTeamPanel.PanelDelegate interface!");
        }
        delegate = (PanelDelegate) getActivity();
    }

    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
        emptyView.setNoDataMode();
    }

    @Override
    protected void cleanup() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the panel keeps no reference to the activity after detaching.
        delegate = null;
    }
}
