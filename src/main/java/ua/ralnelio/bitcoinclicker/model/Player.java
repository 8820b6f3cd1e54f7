/*
 * Holds the player's coins and statistics. The wallet, premium wallet, mined, spent and clicked
 * totals and the click count carry Gson annotations; income per tick, click income and the last
 * click amount do not. Clicks credit click income through addWallet(multiplier), periodic ticks
 * credit the summed building income through addWallet(), and purchases subtract through buy(). The
 * wallet and income methods are synchronized on the instance, so ticks, clicks and purchases on
 * different threads do not interleave their updates.
 */
package ua.ralnelio.bitcoinclicker.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.ralnelio.bitcoinclicker.App;

public class Player implements Serializable {
    private static final String TAG = "Player";

    @Expose
    @SerializedName(FieldName.WALLET)
    private double mWallet;
    @Expose
    @SerializedName(FieldName.WALLET_PREMIUM)
    private double mWalletPremium;
    /**
     * Sum of every building's output, built up by BaseBuilding.calcIncome through addCalcedIncome
     * and paid out by addWallet().
     */
    private double mCalcedIncome;
    /**
     * Each click earns 1 until upgrades add to it or multiply it through addClickIncome and
     * multClickIncome.
     */
    private double mClickIncome = 1;
    @Expose
    @SerializedName(FieldName.MINED_COINS)
    private double mMinedCoins = 0;
    @Expose
    @SerializedName(FieldName.SPENT_COINS)
    private double mSpentCoins = 0;
    @Expose
    @SerializedName(FieldName.CLICKED_COINS)
    private double mClickedCoins = 0;
    @Expose
    @SerializedName(FieldName.CLICKS)
    private double mClicks = 0;
    /**
     * Amount credited by the most recent click, read back through getMultiplierClickCoins.
     */
    private double mMultiplierClickCoins;

    public Player() {
    }

    public synchronized double getWallet() {
        return mWallet;
    }

    public synchronized void addWallet(double multiplier) {
        // The multiplier is a percent bonus: click income 4 with multiplier 25 gives percent 1, so
        // 5 is credited.
        double percent = mClickIncome * multiplier / 100.0;
        double calcedIncome = mClickIncome + percent;
        // A multiplier of exactly 1 credits the plain click income with no percent added.
        if (multiplier == 1) {
            calcedIncome = mClickIncome;
        }
        Log.d(TAG, "percent: " + percent + " income: " + calcedIncome);
        mWallet = mWallet + calcedIncome;
        mMinedCoins = mMinedCoins + calcedIncome;
        mClickedCoins = mClickedCoins + calcedIncome;
        mMultiplierClickCoins = calcedIncome;
        mClicks++;
    }

    public double getMultiplierClickCoins() {
        return mMultiplierClickCoins;
    }
    /**
     * Reward coins count as mined but not as clicked coins or clicks.
     */
    public synchronized void addRewardedWallet(double amountToAdd) {
        mWallet = mWallet + amountToAdd;
        mMinedCoins = mMinedCoins + amountToAdd;
        Log.d(TAG, "addRewardedWallet: " + amountToAdd);
    }

    /**
     * One tick pays the current income once; it stays 0 until building income has been added.
     */
    public synchronized void addWallet() {
        mWallet = mWallet + mCalcedIncome;
        mMinedCoins = mMinedCoins + mCalcedIncome;
    }

    public synchronized void buy(double cost) {
        // No balance check is made here; BaseBuilding.buy and Upgrade.buy compare the wallet with
        // the price before calling.
        mWallet -= cost;
        mSpentCoins = mSpentCoins + cost;
    }

    public double getWalletPremium() {
        return mWalletPremium;
    }

    public void setWalletPremium(double walletPremium) {
        mWalletPremium = walletPremium;
    }

    public synchronized double getCalcedIncome() {
        return mCalcedIncome;
    }

    public synchronized void setCalcedIncome(double calcedIncome) {
        mCalcedIncome = calcedIncome;
    }

    public synchronized void addCalcedIncome(double calcedIncome) {
        // Adds to the running total, so the total keeps growing unless setCalcedIncome resets it
        // first.
        mCalcedIncome = mCalcedIncome + calcedIncome;
    }

    public synchronized void multCalcedIncome(double calcedIncome) {
        mCalcedIncome = mCalcedIncome * calcedIncome;
    }

    public synchronized double getClickIncome() {
        return mClickIncome;
    }

    public synchronized void setClickIncome(double clickIncome) {
        mClickIncome = clickIncome;
    }

    public synchronized void addClickIncome(double clickIncome) {
        mClickIncome = mClickIncome + clickIncome;
    }

    public synchronized void multClickIncome(double clickIncome) {
        mClickIncome = mClickIncome * clickIncome;
    }

    public synchronized double getMinedCoins() {
        return mMinedCoins;
    }

    public void setMinedCoins(double minedCoins) {
        mMinedCoins = minedCoins;
    }

    public double getSpentCoins() {
        return mSpentCoins;
    }

    public void setSpentCoins(double spentCoins) {
        mSpentCoins = spentCoins;
    }

    public synchronized double getClickedCoins() {
        return mClickedCoins;
    }

    public void setClickedCoins(double clickedCoins) {
        mClickedCoins = clickedCoins;
    }

    public synchronized double getClicks() {
        return mClicks;
    }

    public synchronized void setClicks(double clicks) {
        mClicks = clicks;
    }

    @Override
    public String toString() {
        return App.gson.toJson(this);
    }

    protected interface FieldName {
        String WALLET = "wallet";
        String MINED_COINS = "minedCoins";
        String SPENT_COINS = "spentCoins";
        String CLICKED_COINS = "clickedCoins";
        String CLICKS = "clicks";
        String MULTIPLIER_CLICK_VALUE = "multiplierClickValue";
        String WALLET_PREMIUM = "walletPremium";
    }
}
