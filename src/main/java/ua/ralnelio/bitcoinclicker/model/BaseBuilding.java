/*
 * Models a purchasable building whose annotated fields are written and read as JSON by Gson, and
 * which owns its list of upgrades. The price grows geometrically with the number owned, and buy()
 * moves that price out of the Player's wallet. calcIncome() applies the purchased upgrades to the
 * base income per unit and pushes both the building's total and any click-income bonuses into the
 * Player. It adds to the player's totals rather than replacing them, so each call accumulates on
 * top of earlier ones.
 */
package ua.ralnelio.bitcoinclicker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.ralnelio.bitcoinclicker.App;

public class BaseBuilding implements Serializable {
    private static final String TAG = "BaseBuilding";

    @Expose
    @SerializedName(FieldNames.COUNT)
    private double mCount;
    @Expose
    @SerializedName(FieldNames.COST)
    private double mCost;
    /**
     * Used only by calcCost, where each unit costs mCost plus mCost / 6.67.
     */
    private static final double COST_DIVIDER = 6.67;
    @Expose
    @SerializedName(FieldNames.INCOME_PER_1)
    private double mIncomePer1;
    /**
     * Per-unit income after upgrades, set by calcIncome. It carries no Gson annotations and stays
     * 0 until calcIncome runs.
     */
    private double mCalcedCountPer1;
    @Expose
    @SerializedName(FieldNames.ICON_RESOURCE_ID)
    private String mIconResourseId;
    @Expose
    @SerializedName(FieldNames.BUILDING_ID)
    private int mBuildingId;
    @Expose
    @SerializedName(FieldNames.AVAILIBILITY)
    private boolean mAvailibility;
    @Expose
    @SerializedName(FieldNames.UPGRADES)
    private List<Upgrade> mUpgrades;
    @Expose
    @SerializedName(FieldNames.BUILDING_NAME)
    private String mName;

    /**
     * The anonymous TypeToken subclass keeps the generic List<BaseBuilding> type for Gson, which a
     * plain List.class would lose.
     */
    public static Type getType() {
        return new TypeToken<List<BaseBuilding>>(){}.getType();
    }

    public BaseBuilding() {
        // Starts with an empty list so calcIncome and upgradeUpdate can iterate before any
        // upgrades are set.
        mUpgrades = new ArrayList<>();
    }

    public String getIconResourseId() {
        return mIconResourseId;
    }

    public void setIconResourseId(String iconResourseId) {
        mIconResourseId = iconResourseId;
    }

    public int getBuildingId() {
        return mBuildingId;
    }

    public void setBuildingId(int buildingId) {
        mBuildingId = buildingId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public double getCost() {
        // Returns the compounded price for the next unit, not the stored base cost that setCost
        // writes.
        return calcCostComplex();
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public double getIncomePer1() {
        return mIncomePer1;
    }

    public void setIncomePer1(double incomePer1) {
        mIncomePer1 = incomePer1;
    }

    public double getCount() {
        return mCount;
    }

    public void setCount(double count) {
        mCount = count;
    }

    public boolean isAvailibility() {
        return mAvailibility;
    }

    public void setAvailibility(boolean availibility) {
        mAvailibility = availibility;
    }

    public List<Upgrade> getUpgrades() {
        return mUpgrades;
    }

    public void setUpgrades(List<Upgrade> upgrades) {
        mUpgrades = upgrades;
    }

    public double getCalcedIncomePer1() {
        return mCalcedCountPer1;
    }

    public void calcIncome(Player player) {
        double res = mIncomePer1;
        // Sorting by bonusType puts additive bonuses (1) before multiplicative ones. For example,
        // base 2 with +3 and ×2 gives 10 rather than 7. The sort also reorders the stored list
        // itself.
        Collections.sort(mUpgrades, new Comparator<Upgrade>() {
            @Override
            public int compare(Upgrade u1, Upgrade u2) {
                return u1.getBonusType() > u2.getBonusType() ? 1 : (u1.getBonusType() < u2.getBonusType() ? -1 : 0);
            }
        });

        for (Upgrade u : mUpgrades) {
            if (u.isPurchased()) {
                if (u.getUpgradeType() == 1) {
                    if (u.getBonusType() == 1) {
                        res = res + u.getBonus();
                    } else {
                        res = res * u.getBonus();
                    }
                } else if (u.getUpgradeType() == 2) {
                    if (u.getBonusType() == 1) {
                        player.addClickIncome(u.getBonus());
                    } else {
                        player.multClickIncome(u.getBonus());
                    }
                } else {
                    if (u.getBonusType() == 1) {
                        player.addClickIncome(u.getBonus());
                        res = res + u.getBonus();
                    } else {
                        player.multClickIncome(u.getBonus());
                        res = res * u.getBonus();
                    }
                }
            }
        }

        // Stores the per-unit value before it is scaled by count; for example, 0.5 per unit with 4
        // owned adds 2 to the player.
        mCalcedCountPer1 = res;
        res = res * mCount;

        player.addCalcedIncome(res);
    }

    public double calcCost() {
        double res = 0;
        // Sums a flat price per owned unit: cost 10 and count 3 give 3 × (10 + 1.499…) ≈ 34.5.
        for(int i = 0; i < mCount; i++) {
            res += mCost + (mCost / COST_DIVIDER);
        }

        return res;
    }

    public double calcCostComplex() {
        // Compounds 15.001% per owned unit: cost 100 with 2 owned gives 100 × 1.15001² ≈ 132.25.
        return mCost * Math.pow(1.15001, mCount);
    }

    public boolean buy(Player player) {
        boolean res = false;
        // The price is taken before the count increases, so each purchase pays for the current
        // count.
        double cost = calcCostComplex();

        // With too little in the wallet, neither the count nor the wallet changes, and the method
        // returns false.
        if (player.getWallet() >= cost) {
            mCount++;
            player.buy(cost);
            res = true;
        }

        return res;
    }

    public boolean upgradeUpdate(Upgrade item) {
        boolean res = false;

        for (Upgrade u : mUpgrades) {
            if (u.getUpgradeId() == item.getUpgradeId()) {
                // Replaces the first upgrade with a matching id in place and keeps its position;
                // if no id matches, the list is unchanged and false is returned.
                mUpgrades.set(mUpgrades.indexOf(u), item);
                res = true;
                break;
            }
        }

        return res;
    }


    /**
     * Returns the first building whose id equals the upgrade's buildingId, or null when none
     * matches, as for the player upgrades with id 99.
     */
    public static BaseBuilding getBuildingByUpgradeId(List<BaseBuilding> list, Upgrade u) {
        BaseBuilding result = null;
        for (BaseBuilding b : list) {
            if (b.getBuildingId() == u.getBuildingId()) {
                result = b;
                break;
            }
        }

        return result;
    }


    @Override
    public String toString() {
        return App.gson.toJson(this);
    }

    protected interface FieldNames {
        String COUNT = "count";
        String COST = "cost";
        String INCOME_PER_1 = "incomePer1";
        String ICON_RESOURCE_ID = "icon";
        String BUILDING_ID = "buildingId";
        String AVAILIBILITY = "availability";
        String UPGRADES = "upgrades";
        String BUILDING_NAME = "name";
    }
}
