/*
 * Static helpers that all work through the app-wide App.context or App.res. They look up drawable
 * and string resources by name, read an asset file as UTF-8 text, convert dp to pixels, and
 * shorten large costs with a thousands suffix. They also build the fixed list of upgrades that
 * raise the player's click income.
 */
package ua.ralnelio.bitcoinclicker.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ua.ralnelio.bitcoinclicker.App;
import ua.ralnelio.bitcoinclicker.model.Upgrade;

public class Utils {
    /////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////

    private static final String TAG = "Utils";

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    public static Drawable getDrawableFromResource(String drawableResourceId) {
        Drawable drawable = null;

        Context context = App.context;

        if (drawableResourceId != null) {
            // getIdentifier returns 0 when no drawable has that name; a null name or a 0 id both
            // give a null result.
            int resId = context.getResources().getIdentifier(
                    drawableResourceId,
                    "drawable",
                    context.getApplicationContext().getPackageName());

            if (resId != 0) {
                drawable = context.getResources().getDrawable(resId);
            }
        }

        return drawable;
    }

    public static String getStringFromResource(String stringResourceId) {
        // Falls back to the resource name itself when no string resource matches
        String result = stringResourceId;
        Context context = App.context;
        if (stringResourceId != null) {
            int resId = context.getResources().getIdentifier(
                    stringResourceId,
                    "string",
                    context.getApplicationContext().getPackageName());
            // The name is kept as the result here, so callers always get a non-null string when
            // they pass a non-null name.
            if (resId == 0) {
                Log.e(TAG, "getStringFromResource: no String found for " + stringResourceId);
            } else {
                result = context.getResources().getString(resId);
            }
        }
        return result;
    }

    public static String loadJSONFromAsset(String fileName) {
        String json = null;

        try {
            InputStream is = App.context.getAssets().open(fileName);
            // The whole file is read into one buffer sized from available(), then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            Log.d(TAG, json);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Any I/O failure, including a missing asset, returns null, so callers must check for
            // it.
            return null;
        }

        return json;
    }

    public static int convertToPx(int dp) {
        float scale = App.res.getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static String formatCostValue(double value) {
        String formattedNumber;

        // Values up to 100 are shown plainly: 42 becomes "42", 42.5 becomes "42.5".
        if (value <= 100) {
            if (value % 1 == 0) {
                formattedNumber = String.format("%.0f", value);
            } else {
                formattedNumber = String.format("%.1f", value);
            }
        } else {
            // Scale down to the nearest power of a thousand and append its suffix
            DecimalFormat formatter = new DecimalFormat("#,###.#");
            char[] sufixes = " kMBTPEZYXWV".toCharArray();
            // The integer log10 picks the group: 123456 has power 5, so it is divided by 10^3 to
            // 123.456, formatted as "123.5", and gets suffix 'k'.
            int power = (int) StrictMath.log10(value);
            formattedNumber = formatter.format(value / Math.pow(10, (power / 3) * 3));

            // Index 0 of the suffix table is a space, so 150 becomes "150 ". Values with power 36
            // or more lie past the table and keep the scaled number with no suffix.
            if ((power/3) < sufixes.length) {
                formattedNumber += sufixes[power/3];
                // Results longer than four characters lose their fraction: "123.5k" becomes
                // "123k", while "1.2M" from 1234567 stays as it is.
                if (formattedNumber.length() > 4) {
                    formattedNumber = formattedNumber.replaceAll("[.,][0-9]+", "");
                }
            }
        }

        return formattedNumber;
    }

    /**
     * Builds twelve upgrades, all tied to building id 99 with upgradeType 2. In
     * BaseBuilding.calcIncome, that type changes only the player's click income: bonusType 1 adds
     * the bonus and 2 multiplies by it. Each upgrade starts unavailable and unpurchased.
     */
    public static List<Upgrade> createPlayerUpgrades() {
        List<Upgrade> result = new ArrayList<>();

        //                                        id, b_id, upType, bonusType, title, bonus, requirement, costCoin, costPrem, availability, purchased
        result.add(new Upgrade(66, 99, 2, 2, "player1", 2, 200, 1000, 0, false, false));
        result.add(new Upgrade(67, 99, 2, 1, "player2", 4, 500, 10000, 0, false, false));
        result.add(new Upgrade(68, 99, 2, 2, "player3", 2, 2000, 25000, 0, false, false));
        result.add(new Upgrade(69, 99, 2, 1, "player4", 50, 10000, 500000, 0, false, false));
        result.add(new Upgrade(70, 99, 2, 2, "player5", 2, 100000, 15000000, 0, false, false));
        result.add(new Upgrade(71, 99, 2, 2, "player6", 5, 500000, 500000000, 0, false, false));
        result.add(new Upgrade(72, 99, 2, 1, "player7", 1000, 2000000, 100000000, 0, false, false));
        result.add(new Upgrade(73, 99, 2, 2, "player8", 10, 10000000, 500000000, 0, false, false));
        result.add(new Upgrade(74, 99, 2, 2, "player9", 50, 1000000000, 500000000000l, 0, false, false));
        result.add(new Upgrade(75, 99, 2, 1, "player10", 1000000, 10000000000l, 50000000000000l, 0, false, false));
        result.add(new Upgrade(76, 99, 2, 2, "player11", 50, 100000000000l, 1000000000000000l, 0, false, false));
        result.add(new Upgrade(77, 99, 2, 2, "player12", 100000000, 1000000000000000l, 100000000000000000l, 0, false, false));

        return result;
    }
}
