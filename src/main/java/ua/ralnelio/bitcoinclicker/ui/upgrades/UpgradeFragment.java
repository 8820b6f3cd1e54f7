package ua.ralnelio.bitcoinclicker.ui.upgrades;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.ralnelio.bitcoinclicker.R;
import ua.ralnelio.bitcoinclicker.core.Utils;
import ua.ralnelio.bitcoinclicker.model.Upgrade;

/**
 * Lists the upgrades that have come into view (canShow) and are not bought yet, with title, price
 * and bonus. A tap on a row is handed to the activity, which buys the upgrade if the wallet covers it.
 */
public class UpgradeFragment extends AppCompatDialogFragment {

    private List<Upgrade> mUpgrades = new ArrayList<>();
    private UpgradeAdapter mAdapter;
    private OnUpgradeFragmentInteractionListener mListener;

    public static UpgradeFragment getTinstance() {
        return new UpgradeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.upgrades);
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        mAdapter = new UpgradeAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) mListener.onClickUpgrade(mUpgrades.get(position), position);
            }
        });
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnUpgradeFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called on every tick, shown or not: keeps the upgrades that can be shown and are not bought,
     * and refreshes the rows while shown.
     */
    public void update(List<Upgrade> upgrades) {
        mUpgrades = new ArrayList<>();
        for (Upgrade u : upgrades) {
            if (u.canShow() && !u.isPurchased()) mUpgrades.add(u);
        }
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private class UpgradeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUpgrades.size();
        }

        @Override
        public Upgrade getItem(int position) {
            return mUpgrades.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_upgrade, parent, false);
            Upgrade u = getItem(position);
            ((TextView) view.findViewById(R.id.upgradeTitle)).setText(Utils.getStringFromResource(u.getTitle()));
            ((TextView) view.findViewById(R.id.upgradePrice))
                    .setText(getString(R.string.price, Utils.formatCostValue(u.getCostCoin())));
            // "+N" for an adding bonus (type 1), "xN" for a multiplying one, then the income it changes
            ((TextView) view.findViewById(R.id.upgradeBonus)).setText((u.getBonusType() == 1 ? "+" : "x")
                    + Utils.formatCostValue(u.getBonus()) + " "
                    + getResources().getStringArray(R.array.upgradeTypes)[u.getUpgradeType()]);
            view.setBackgroundResource(u.isAvailable() ? R.color.available : R.color.unavailable);
            return view;
        }
    }

    public interface OnUpgradeFragmentInteractionListener {
        void onClickUpgrade(Upgrade item, int position);
    }
}
