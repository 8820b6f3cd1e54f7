/*
 * Checks the model and helper classes directly, without the activity: income totals, price rises,
 * tap credits, number formatting and default preferences. Each test builds its own objects, and
 * the preferences test makes a new SharedPrefHelper on App.context. The expected numbers are
 * written as the arithmetic they come from, so they show the order in which bonuses apply.
 */
package ua.ralnelio.bitcoinclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.ralnelio.bitcoinclicker.core.SharedPrefHelper;
import ua.ralnelio.bitcoinclicker.core.Utils;
import ua.ralnelio.bitcoinclicker.model.BaseBuilding;
import ua.ralnelio.bitcoinclicker.model.Player;
import ua.ralnelio.bitcoinclicker.model.Upgrade;

/** The rules that the jobs rest on: income, prices, the tap credit, formatting and saved state. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Sets only the upgrade type, bonus type, bonus, price and purchased flag; every other
     * constructor argument is fixed.
     */
    private static Upgrade upgrade(int type, int bonusType, double bonus, double cost, boolean purchased) {
        return new Upgrade(1, 1, type, bonusType, "t", bonus, 0, cost, 0, false, purchased);
    }

    @Test
    public void calcIncomeAddsBeforeItMultipliesAndEachTypeChangesItsIncome() {
        BaseBuilding b = new BaseBuilding();
        b.setIncomePer1(2);
        b.setCount(3);
        b.getUpgrades().add(upgrade(1, 2, 2, 0, true));     // building x2
        b.getUpgrades().add(upgrade(3, 2, 3, 0, true));     // building and tap x3
        b.getUpgrades().add(upgrade(1, 1, 4, 0, true));     // building +4
        b.getUpgrades().add(upgrade(2, 1, 5, 0, true));     // tap +5
        b.getUpgrades().add(upgrade(1, 1, 100, 0, false));  // not bought
        Player player = new Player();

        // Sets the building's income per unit and also writes the player's income and tap income.
        b.calcIncome(player);

        // The per-unit income is (2 + 4) * 2 * 3 = 36; the unbought +100 and the tap-only +5 leave
        // it unchanged.
        assertEquals((2 + 4) * 2 * 3, b.getCalcedIncomePer1(), 1e-9);
        // Three units at 36 each give 108 for the player.
        assertEquals((2 + 4) * 2 * 3 * 3, player.getCalcedIncome(), 1e-9);
        // The tap income starts at 1 in a new Player; the +5 is added and then the type 3 x3
        // applies: (1 + 5) * 3 = 18.
        assertEquals((1 + 5) * 3, player.getClickIncome(), 1e-9);
    }

    @Test
    public void purchasesRaiseThePriceAndAShortWalletChangesNothing() {
        Player player = new Player();
        player.addRewardedWallet(20);
        BaseBuilding b = new BaseBuilding();
        b.setCost(10);

        assertTrue(b.buy(player));
        assertEquals(1, b.getCount(), 0);
        assertEquals(10, player.getWallet(), 1e-9);
        // The price after one purchase is 10 * 1.15001 = 11.5001.
        assertEquals(10 * 1.15001, b.getCost(), 1e-9);
        assertFalse(b.buy(player));
        assertEquals(1, b.getCount(), 0);
        assertEquals(10, player.getWallet(), 1e-9);

        Upgrade u = upgrade(1, 1, 1, 15, false);
        // A price of 15 against a wallet of 10 fails and leaves everything unchanged; after 5 more
        // coins it succeeds and empties the wallet, with 10 + 15 = 25 spent.
        assertFalse(u.buy(player));
        assertFalse(u.isPurchased());
        assertEquals(10, player.getWallet(), 1e-9);
        player.addRewardedWallet(5);
        assertTrue(u.buy(player));
        assertTrue(u.isPurchased());
        assertEquals(0, player.getWallet(), 1e-9);
        assertEquals(25, player.getSpentCoins(), 1e-9);
    }

    @Test
    public void aTapCreditsTheMultiplierAsAPercentOfTapIncome() {
        Player player = new Player();
        player.setClickIncome(4);

        player.addWallet(1);
        // With a tap income of 4, a tap at 1 credits exactly 4.
        assertEquals(4, player.getWallet(), 1e-9);
        player.addWallet(50);
        // A tap at 50 credits 6, which is 4 plus half of 4; clicked coins and clicks count both
        // taps.
        assertEquals(6, player.getMultiplierClickCoins(), 1e-9);
        assertEquals(10, player.getWallet(), 1e-9);
        assertEquals(10, player.getClickedCoins(), 1e-9);
        assertEquals(2, player.getClicks(), 0);
    }

    @Test
    public void formatCostValueScalesBySuffix() {
        assertEquals("5", Utils.formatCostValue(5));
        assertEquals("2.5", Utils.formatCostValue(2.5));
        assertEquals("100", Utils.formatCostValue(100));
        assertEquals("250 ", Utils.formatCostValue(250));
        // 1234 becomes one decimal with k, and 12345678 becomes whole millions with M.
        assertEquals("1.2k", Utils.formatCostValue(1234));
        assertEquals("12M", Utils.formatCostValue(12345678));
        assertEquals("1", Utils.formatCostValue(1e36));
    }

    @Test
    public void sharedPrefHelperDefaultsAndTheStoredVideoAmount() {
        SharedPrefHelper prefs = new SharedPrefHelper(App.context);
        // An empty store reports a first launch, no buildings or upgrades, and a player with a tap
        // income of 1 and an empty wallet.
        assertTrue(prefs.isFirstLaunch());
        assertTrue(prefs.loadBuildings().isEmpty());
        assertTrue(prefs.loadUpgrades().isEmpty());
        assertEquals(1, prefs.loadPlayer().getClickIncome(), 0);
        assertEquals(0, prefs.loadPlayer().getWallet(), 0);
        assertFalse(prefs.isVideoAdShown());
        assertEquals(0, prefs.getVideoAdAmount(), 0);

        prefs.setVideoAmount(2.5);
        assertEquals(2.5, prefs.getVideoAdAmount(), 0);
    }
}
