/*
 * Shows the buildings in a dialog list that the activity keeps current. update swaps in the
 * activity's list and, while a view exists, tells the adapter to redraw; the adapter reads that
 * same field for its count, its rows and the tapped item. The host must implement
 * OnBuildingFragmentInteractionListener, because onAttach casts the context to it, and a tap
 * passes the building and its index back through it. The adapter lives only from onCreateView to
 * onDestroyView, and the listener only from onAttach to onDetach; the null checks make calls
 * outside those spans skip the refresh or the callback.
 */
package ua.ralnelio.bitcoinclicker.ui.buildings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.ralnelio.bitcoinclicker.R;
import ua.ralnelio.bitcoinclicker.core.Utils;
import ua.ralnelio.bitcoinclicker.model.BaseBuilding;

/**
 * Lists every building with its icon, name, price, owned count and income per unit. A tap on a row
 * is handed to the activity, which buys the building if the wallet covers it.
 */
public class BuildingFragment extends AppCompatDialogFragment {

    /**
     * Starts empty, so the list shows no rows until the first update. Afterwards it is the
     * caller's own list, not a copy, so the rows reflect any change the caller makes to it.
     */
    private List<BaseBuilding> mBuildings = new ArrayList<>();
    /**
     * Null whenever no view exists; update relies on this to keep the data without redrawing.
     */
    private BuildingAdapter mAdapter;
    private OnBuildingFragmentInteractionListener mListener;

    public static BuildingFragment getInstance() {
        return new BuildingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.buildings);
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        mAdapter = new BuildingAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mBuildings, the same list the adapter draws, so the tapped
                // row and the building passed on always match.
                if (mListener != null) mListener.onClickBuilding(mBuildings.get(position), position);
            }
        });
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes later ticks only store the list instead of notifying a list
        // view that is gone.
        mAdapter = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a ClassCastException as
        // soon as it attaches.
        mListener = (OnBuildingFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called on every tick, shown or not: keeps the list and refreshes the rows while shown.
     */
    public void update(List<BaseBuilding> buildings) {
        mBuildings = buildings;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private class BuildingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBuildings.size();
        }

        @Override
        public BaseBuilding getItem(int position) {
            return mBuildings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; every field below is reset, so
            // nothing from its previous building remains.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_building, parent, false);
            BaseBuilding b = getItem(position);
            ((ImageView) view.findViewById(R.id.buildingIcon))
                    .setImageDrawable(Utils.getDrawableFromResource(b.getIconResourseId()));
            ((TextView) view.findViewById(R.id.buildingName)).setText(Utils.getStringFromResource(b.getName()));
            ((TextView) view.findViewById(R.id.buildingPrice))
                    .setText(getString(R.string.price, Utils.formatCostValue(b.getCost())));
            ((TextView) view.findViewById(R.id.buildingCount))
                    .setText(getString(R.string.owned, Utils.formatCostValue(b.getCount())));
            ((TextView) view.findViewById(R.id.buildingIncome))
                    .setText(getString(R.string.incomeEach, Utils.formatCostValue(b.getCalcedIncomePer1())));
            // The row is coloured by the building's own availability flag, not by a wallet check
            // made here.
            view.setBackgroundResource(b.isAvailibility() ? R.color.available : R.color.unavailable);
            return view;
        }
    }

    public interface OnBuildingFragmentInteractionListener {
        void onClickBuilding(BaseBuilding mItem, int position);
    }
}
