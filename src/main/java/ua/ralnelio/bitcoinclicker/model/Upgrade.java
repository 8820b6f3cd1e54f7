/*
 * Describes one upgrade that is tied to a building through its building id and stored by Gson
 * under the FieldNames keys. In BaseBuilding.calcIncome, upgradeType decides the target: 1 is the
 * building's income, 2 is the player's click income, and any other value is both. bonusType 1 adds
 * the bonus and any other value multiplies by it. Only purchased upgrades count there; buy() pays
 * the coin cost from the player's wallet and marks the upgrade purchased. mCanShow carries no Gson
 * annotations and starts false.
 */
package ua.ralnelio.bitcoinclicker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ua.ralnelio.bitcoinclicker.App;

public class Upgrade {
    @Expose
    @SerializedName(FieldNames.UPGRADE_ID)
    private int mUpgradeId;
    @Expose
    @SerializedName(FieldNames.BUILDING_ID)
    private int mBuildingId;
    @Expose
    @SerializedName(FieldNames.UPGRADE_TYPE)
    private int mUpgradeType;
    @Expose
    @SerializedName(FieldNames.BONUS_TYPE)
    private int mBonusType;
    @Expose
    @SerializedName(FieldNames.TITLE)
    private String mTitle;
    /**
     * Added or multiplied in according to mBonusType, so a multiplicative bonus of 1 changes
     * nothing.
     */
    @Expose
    @SerializedName(FieldNames.BONUS)
    private double bonus;
    @Expose
    @SerializedName(FieldNames.REQUIREMENT)
    private double mRequirements;
    @Expose
    @SerializedName(FieldNames.COST_COIN)
    private double mCostCoin;
    /**
     * Stored and returned only; buy() charges the coin cost alone.
     */
    @Expose
    @SerializedName(FieldNames.COST_PREM)
    private double mCostPrem;
    @Expose
    @SerializedName(FieldNames.AVAILABLE)
    private boolean mAvailable;
    @Expose
    @SerializedName(FieldNames.PURCHASED)
    private boolean mPurchased;

    private boolean mCanShow = false;

    public Upgrade() {
    }

    /**
     * The argument order matches the column comment above the list in Utils.createPlayerUpgrades.
     */
    public Upgrade(int upgradeId, int buildingId, int upgradeType, int bonusType, String title,
                   double bonus, double requirements, double costCoin, double costPrem,
                   boolean available, boolean purchased) {
        mUpgradeId = upgradeId;
        mBuildingId = buildingId;
        mUpgradeType = upgradeType;
        mBonusType = bonusType;
        mTitle = title;
        this.bonus = bonus;
        mRequirements = requirements;
        mCostCoin = costCoin;
        mCostPrem = costPrem;
        mAvailable = available;
        mPurchased = purchased;
    }

    /**
     * The anonymous TypeToken keeps List<Upgrade> as a generic type for Gson, which loadUpgrades
     * uses when parsing.
     */
    public static Type getClassType() {
        return new TypeToken<List<Upgrade>>(){}.getType();
    }

    public int getUpgradeId() {
        return mUpgradeId;
    }

    public void setUpgradeId(int upgradeId) {
        mUpgradeId = upgradeId;
    }

    public int getBuildingId() {
        return mBuildingId;
    }

    public void setBuildingId(int buildingId) {
        mBuildingId = buildingId;
    }

    public int getUpgradeType() {
        return mUpgradeType;
    }

    public void setUpgradeType(int type) {
        mUpgradeType = type;
    }

    public int getBonusType() {
        return mBonusType;
    }

    public void setBonusType(int bonusType) {
        mBonusType = bonusType;
    }

    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    public double getCostCoin() {
        return mCostCoin;
    }

    public void setCostCoin(double costCoin) {
        mCostCoin = costCoin;
    }

    public double getCostPrem() {
        return mCostPrem;
    }

    public void setCostPrem(double costPrem) {
        mCostPrem = costPrem;
    }

    public double getRequirements() {
        return mRequirements;
    }

    public void setRequirements(double requirements) {
        mRequirements = requirements;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public boolean canShow() {
        return mCanShow;
    }

    public void setCanShow(boolean canShow) {
        mCanShow = canShow;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public boolean isPurchased() {
        return mPurchased;
    }

    public void setPurchased(boolean purchased) {
        mPurchased = purchased;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean buy(Player player) {
        boolean result = true;

        // Only the coin cost is compared with the wallet; mAvailable and mRequirements are not
        // checked here.
        if (player.getWallet() >= mCostCoin) {
            player.buy(mCostCoin);
            // The purchased flag is not checked first, so calling buy again charges the coin cost
            // again and leaves the flag true.
            mPurchased = true;
        } else {
            // A failed purchase leaves both the wallet and the purchased flag unchanged.
            result = false;
        }

        return result;

    }

    @Override
    public String toString() {
        // Serializes through the shared App.gson instance, so the output follows that instance's
        // settings and the FieldNames keys.
        return App.gson.toJson(this);
    }

    protected interface FieldNames {
        String UPGRADE_ID = "id";
        String BUILDING_ID = "buildingId";
        String UPGRADE_TYPE = "upgradeType";
        String TITLE = "title";
        String BONUS_TYPE = "bonusType";
        String BONUS = "bonus";
        String REQUIREMENT = "requirement";
        String COST_COIN = "costCoin";
        String COST_PREM = "costPrem";
        String AVAILABLE = "available";
        String PURCHASED = "purchased";
    }
}
