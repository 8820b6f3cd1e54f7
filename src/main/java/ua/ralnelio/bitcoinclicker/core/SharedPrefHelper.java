/*
 * Persists game state in one private SharedPreferences file. Building lists, upgrade lists and the
 * player are stored as Gson JSON strings, the two flags as booleans, and the ad amount as a
 * decimal string. A single editor is created in the constructor and reused, and every setter
 * commits synchronously before it returns. Each loader supplies its own default when the key is
 * absent, so a fresh install reads as a first launch with empty lists, a default player, no ad
 * shown and an amount of zero.
 */
package ua.ralnelio.bitcoinclicker.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import ua.ralnelio.bitcoinclicker.App;
import ua.ralnelio.bitcoinclicker.model.BaseBuilding;
import ua.ralnelio.bitcoinclicker.model.Player;
import ua.ralnelio.bitcoinclicker.model.Upgrade;

public class SharedPrefHelper {
    /////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////

    private static final String PREF = "ua.ralnelio.bitcoinClicker";

    /**
     * Key names inside the preferences file; renaming one orphans the data already saved under the
     * old key.
     */
    private interface Preferences
    {
        String FIRST_LAUNCH = "firstLaunch";
        String BASE_BUILDINGS = "baseBuildings";
        String UPGRADES = "upgrades";
        String PLAYER = "player";
        String VIDEO_AD_SHOWN = "videoAdShown";
        String VIDEO_AD_AMOUNT = "videoAdAmount";
    }

    /////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////

    private SharedPreferences mSharedPreferences;
    /**
     * Opened once and shared by all setters; each setter ends with its own commit, so nothing is
     * left pending between calls.
     */
    private SharedPreferences.Editor mEditor;

    /////////////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////////////

    public SharedPrefHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /////////////////////////////////////////////////////////////////////////
    // Methods
    /////////////////////////////////////////////////////////////////////////

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
        // is stored.
        return mSharedPreferences.getBoolean(Preferences.FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        mEditor.putBoolean(Preferences.FIRST_LAUNCH, firstLaunch).commit();
    }

    public void saveBuildings(List<BaseBuilding> baseBuildings) {
        mEditor.putString(Preferences.BASE_BUILDINGS, App.gson.toJson(baseBuildings)).commit();
    }

    public List<BaseBuilding> loadBuildings() {
        // A missing key yields "[]", which parses to an empty list rather than null.
        return App.gson.fromJson(mSharedPreferences.getString(Preferences.BASE_BUILDINGS, "[]"), BaseBuilding.getType());
    }

    public void saveUpgrades(List<Upgrade> upgrades) {
        mEditor.putString(Preferences.UPGRADES, App.gson.toJson(upgrades)).commit();
    }

    public List<Upgrade> loadUpgrades() {
        return App.gson.fromJson(mSharedPreferences.getString(Preferences.UPGRADES, "[]"), Upgrade.getClassType());
    }

    public void savePlayer(Player player) {
        mEditor.putString(Preferences.PLAYER, App.gson.toJson(player)).commit();
    }

    public Player loadPlayer() {
        // A missing key yields "{}", which gives a Player built through its no-argument
        // constructor, with click income starting at 1.
        return App.gson.fromJson(mSharedPreferences.getString(Preferences.PLAYER, "{}"), Player.class);
    }

    public boolean isVideoAdShown() {
        return mSharedPreferences.getBoolean(Preferences.VIDEO_AD_SHOWN, false);
    }

    public void setVideoAdShown(boolean isShown) {
        mEditor.putBoolean(Preferences.VIDEO_AD_SHOWN, isShown).commit();
    }

    public double getVideoAdAmount() {
        // SharedPreferences has no double type, so the amount round-trips through String.valueOf
        // and Double.parseDouble to keep full precision.
        String amount = mSharedPreferences.getString(Preferences.VIDEO_AD_AMOUNT, "0");
        double result = 0;
        if (amount != null) {
            try {
                // Text that does not parse leaves the result at 0.
                result = Double.parseDouble(amount);
            } catch (NumberFormatException e) { }
        }
        return result;
    }

    public void setVideoAmount(double amount) {
        mEditor.putString(Preferences.VIDEO_AD_AMOUNT, String.valueOf(amount)).commit();
    }
}
