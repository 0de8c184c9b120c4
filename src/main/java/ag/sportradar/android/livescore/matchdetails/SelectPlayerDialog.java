/*
 * Shows two players as a pick list and hands the tapped one to a listener that only showDialog
 * sets. The players travel in the fragment arguments, so they come back with a restored dialog.
 * The listener lives only on the instance that showDialog built, and onCreate closes any instance
 * without one. onCreateDialog reads the arguments back both to label the items and to find the
 * player for the tapped index.
 */
package ag.sportradar.android.livescore.matchdetails;

import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.sdk.models.SRTeamBase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Lets the user pick one player of a tennis doubles team; the pick is handed to the listener
 * (which opens that player's team screen).
 */
public class SelectPlayerDialog extends DialogFragment {

    private static final String TAG = "SelectPlayerDialog";
    private static final String ARG_PLAYER_1 = "sr_args_player_1";
    private static final String ARG_PLAYER_2 = "sr_args_player_2";

    private OnTeamClickListener listener;

    public interface OnTeamClickListener {
        void onTeamClicked(SRTeamBase team);
    }

    /**
     * Use this rather than the constructor, because it is the only place the listener gets
     * attached; the dialog is added under TAG.
     */
    public static void showDialog(FragmentManager fragmentManager, SRTeamBase player1, SRTeamBase player2, OnTeamClickListener listener) {
        SelectPlayerDialog dialog = new SelectPlayerDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLAYER_1, player1);
        args.putSerializable(ARG_PLAYER_2, player2);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener does not survive a recreated screen, so a restored dialog closes.
        if (listener == null) {
            // With showsDialog off, the framework builds no dialog window for this instance, so
            // nothing is shown before the dismissal takes effect.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SRTeamBase[] players = {
                (SRTeamBase) getArguments().getSerializable(ARG_PLAYER_1),
                (SRTeamBase) getArguments().getSerializable(ARG_PLAYER_2)
        };
        // A missing player gets an empty label, so the list keeps two rows and the tapped index
        // still matches the players array.
        String[] names = new String[players.length];
        for (int i = 0; i < players.length; i++) {
            names[i] = players[i] != null ? TeamUtils.getTeamDisplayName(players[i], getResources()) : "";
        }

        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the empty row of a missing player only closes the dialog.
                        if (listener != null && players[which] != null) {
                            listener.onTeamClicked(players[which]);
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
