/*
 * Builds one text block of player counters, owned buildings and bought upgrades, and redraws it
 * whenever any of the three update methods is called. Each update stores its argument and calls
 * print, which writes only when both the text view and a player exist. Data can therefore arrive
 * before the view is created, and onCreateView prints whatever has been stored so far.
 */
package ua.ralnelio.bitcoinclicker.ui.stats;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.ralnelio.bitcoinclicker.R;
import ua.ralnelio.bitcoinclicker.core.Utils;
import ua.ralnelio.bitcoinclicker.model.BaseBuilding;
import ua.ralnelio.bitcoinclicker.model.Player;
import ua.ralnelio.bitcoinclicker.model.Upgrade;

/**
 * Shows the player's counters, the buildings owned and the upgrades bought. The activity hands the
 * current state on every tap and tick, and the text is refreshed while the dialog is shown.
 */
public class StatsFragment extends AppCompatDialogFragment {

    /**
     * Stays null until the first updatePlayer, and print writes nothing until then.
     */
    private Player mPlayer;
    private List<BaseBuilding> mBuildings = new ArrayList<>();
    private List<Upgrade> mUpgrades = new ArrayList<>();
    private TextView mStats;

    public static StatsFragment getInstance() {
        return new StatsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.stats);
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        mStats = view.findViewById(R.id.statsText);
        // Prints at once, because updates that arrived while no view existed only stored their
        // data.
        print();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view makes later updates store their data without touching a destroyed
        // widget.
        mStats = null;
    }

    public void updatePlayer(Player player) {
        mPlayer = player;
        print();
    }

    public void updateBuildings(List<BaseBuilding> buildings) {
        mBuildings = buildings;
        print();
    }

    public void updateUpgrades(List<Upgrade> upgrades) {
        mUpgrades = upgrades;
        print();
    }

    private void print() {
        // Either one missing is enough to skip the whole text, so buildings and upgrades given
        // before a player never show on their own.
        if (mStats == null || mPlayer == null) return;
        StringBuilder text = new StringBuilder(getString(R.string.statsText,
                Utils.formatCostValue(mPlayer.getWallet()),
                Utils.formatCostValue(mPlayer.getMinedCoins()),
                Utils.formatCostValue(mPlayer.getSpentCoins()),
                Utils.formatCostValue(mPlayer.getClickedCoins()),
                Utils.formatCostValue(mPlayer.getClicks()),
                Utils.formatCostValue(mPlayer.getClickIncome()),
                Utils.formatCostValue(mPlayer.getCalcedIncome())));
        text.append("\n\n").append(getString(R.string.statsBuildings));
        for (BaseBuilding b : mBuildings) {
            // Only owned buildings get a line; a count of 0 is left out, so before any purchase
            // the heading stands alone.
            if (b.getCount() > 0) {
                text.append('\n').append(Utils.getStringFromResource(b.getName()))
                        .append(": ").append(Utils.formatCostValue(b.getCount()));
            }
        }
        text.append("\n\n").append(getString(R.string.statsUpgrades));
        for (Upgrade u : mUpgrades) {
            // Unbought upgrades are skipped, in the same way as unowned buildings.
            if (u.isPurchased()) text.append('\n').append(Utils.getStringFromResource(u.getTitle()));
        }
        mStats.setText(text);
    }
}
