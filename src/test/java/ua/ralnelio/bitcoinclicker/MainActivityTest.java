/*
 * Each test builds a fresh MainActivity with frames paused and reads or changes the game through
 * App.sharedPrefHelper. The helpers stop the ticker after every start or resume, so income is
 * added only when a test calls tick, and each resume lets exactly one tick through. giveCoins and
 * the upgrade test edit the saved state while the activity is paused, and they rely on the resume
 * to load it again. Assertions read on-screen text, so they also check formatting.
 */
package ua.ralnelio.bitcoinclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdActivity;

import java.time.Duration;
import java.util.List;

import ua.ralnelio.bitcoinclicker.model.BaseBuilding;
import ua.ralnelio.bitcoinclicker.model.Player;
import ua.ralnelio.bitcoinclicker.model.Upgrade;
import ua.ralnelio.bitcoinclicker.ui.buildings.BuildingFragment;
import ua.ralnelio.bitcoinclicker.ui.stats.StatsFragment;
import ua.ralnelio.bitcoinclicker.ui.upgrades.UpgradeFragment;

/** The jobs of the main screen, through MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can pause, resume or destroy the activity, and so that a restart can swap
     * in a new controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // frames run only as the clock is advanced: the background turns and the particles fall for ever
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @Test
    public void firstLaunchSeedsTheGameAndShowsTheMainScreen() {
        List<BaseBuilding> buildings = App.sharedPrefHelper.loadBuildings();
        // The first launch seeds four buildings, with the laptop first, and 5 + 12 upgrades; the
        // 12 are those with building id 99.
        assertEquals(4, buildings.size());
        assertEquals("laptop", buildings.get(0).getName());
        int player = 0;
        for (Upgrade u : App.sharedPrefHelper.loadUpgrades()) if (u.getBuildingId() == 99) player++;
        assertEquals(12, player);
        assertEquals(5 + 12, App.sharedPrefHelper.loadUpgrades().size());
        assertFalse(App.sharedPrefHelper.isFirstLaunch());
        assertEquals("0", text(R.id.mainWallet));
        assertEquals("0 BTC/sec", text(R.id.mainIncome));
    }

    @Test
    public void tapsCreditTheWalletAndRaiseTheMultiplierUntilTappingStops() throws Exception {
        // With the starting tap income of 1, three taps take the wallet from 0 to 3.
        for (int i = 0; i < 3; i++) tapCoin();
        assertEquals("3", text(R.id.mainWallet));
        ViewGroup root = activity.findViewById(R.id.root);
        // The newest child of the root is taken to be the floating text of the last tap.
        assertEquals("+1", ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMultiplier).getVisibility());
        assertEquals("+1%\nfor tap", text(R.id.mainMultiplier));

        // After 1.2 s of real time without a tap, the next frames should have hidden the
        // multiplier.
        Thread.sleep(1200);
        frames();
        assertEquals(View.GONE, activity.findViewById(R.id.mainMultiplier).getVisibility());

        // a closed screen decays no more
        for (int i = 0; i < 3; i++) tapCoin();
        // Once the activity is destroyed, the same wait must leave the multiplier shown.
        controller.pause().stop().destroy();
        Thread.sleep(1200);
        frames();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMultiplier).getVisibility());
    }

    @Test
    public void particlesFallFromOneEmitterHoweverOftenTheScreenResumes() throws Exception {
        for (int i = 0; i < 3; i++) tick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int particles = ((ViewGroup) activity.findViewById(R.id.backgroundHook)).getChildCount();
        // Three resumes within 3 seconds of frames must leave between 1 and 21 particles. More
        // than that would mean each resume had added another emitter.
        assertTrue("" + particles, particles > 0 && particles <= 21);
    }

    @Test
    public void ticksAddTheIncomeOfOwnedBuildingsAndBadgesCountWhatCanBeBought() throws Exception {
        // The wallet is 15 with no income, and buying the first building for 10 leaves 5 and gives
        // an income of 1.
        giveCoins(15);
        activity.onClickBuilding(activity.getBuildings().get(0), 0);
        assertEquals("5", text(R.id.mainWallet));
        assertEquals("1 BTC/sec", text(R.id.mainIncome));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainBuildingsPin).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainUpgradesPin).getVisibility());

        tick();
        // One tick adds the income of 1: 5 + 1 = 6.
        assertEquals("6", text(R.id.mainWallet));

        giveCoins(200);
        // The resume inside giveCoins runs a tick too, so 6 + 200 + 1 = 207; the trailing space is
        // part of the text the test expects.
        assertEquals("207 ", text(R.id.mainWallet));
        assertEquals("2", text(R.id.mainBuildingsPin));
        assertEquals("1", text(R.id.mainUpgradesPin));
    }

    @Test
    public void playerUpgradesAddBeforeTheyMultiplyTheTapIncome() throws Exception {
        // Paused, so that the edited upgrades are saved before the activity loads them again on
        // resume.
        controller.pause();
        List<Upgrade> upgrades = App.sharedPrefHelper.loadUpgrades();
        for (Upgrade u : upgrades) {
            if (u.getUpgradeId() == 66 || u.getUpgradeId() == 67) u.setPurchased(true); // x2, +4
        }
        App.sharedPrefHelper.saveUpgrades(upgrades);
        controller.resume();
        settle();

        tapCoin();
        // Upgrade 67 adds 4 and upgrade 66 doubles: (1 + 4) * 2 = 10 for one tap. Multiplying
        // first would give 1 * 2 + 4 = 6.
        assertEquals("10", text(R.id.mainWallet));
    }

    @Test
    public void whatIsEarnedAndBoughtSurvivesARestart() throws Exception {
        // The trace is 20, then 21 after the tap, then 11 after paying 10 for the laptop.
        giveCoins(20);
        tapCoin();
        activity.onClickBuilding(activity.getBuildings().get(0), 0);
        assertEquals("11", text(R.id.mainWallet));

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();

        assertEquals(1, activity.getBuildings().get(0).getCount(), 0);
        assertEquals(5 + 12, activity.getUpgrades().size());
        // The restart's own first tick adds the income of 1 to the restored 11.
        assertEquals("12", text(R.id.mainWallet));
        assertEquals("1 BTC/sec", text(R.id.mainIncome));
    }

    @Test
    public void buildingsDialogBuysWhatTheWalletCovers() throws Exception {
        // 50 - 10 for the first building leaves 40. The price then rises to 10 * 1.15001 =
        // 11.5001, shown as 11.5.
        giveCoins(50);
        ListView list = (ListView) open(R.id.mainBuildings, BuildingFragment.class).getView();
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Old laptop", text(first, R.id.buildingName));
        assertEquals("10 BTC", text(first, R.id.buildingPrice));

        list.performItemClick(first, 0, 0);
        assertEquals("40", text(R.id.mainWallet));
        // The row is rebuilt, because the old view keeps the texts it had when it was drawn.
        first = list.getAdapter().getView(0, null, list);
        assertEquals("Owned: 1", text(first, R.id.buildingCount));
        assertEquals("11.5 BTC", text(first, R.id.buildingPrice));
        assertEquals("1 BTC/sec", text(R.id.mainIncome));

        // The second building must not be affordable with 40, so the tap leaves both the wallet
        // and its count unchanged.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("40", text(R.id.mainWallet));
        assertEquals(0, activity.getBuildings().get(1).getCount(), 0);
    }

    @Test
    public void upgradesDialogBuysBuildingAndTapUpgradesThatStayBought() throws Exception {
        // 1710 - 10 for the laptop leaves 1700, so Extra RAM and Steady finger together must cost
        // 1100 to reach 600.
        giveCoins(1710);
        activity.onClickBuilding(activity.getBuildings().get(0), 0);
        ListView list = (ListView) open(R.id.mainUpgrades, UpgradeFragment.class).getView();

        tapRow(list, "Extra RAM"); // +1 building income
        assertEquals("2 BTC/sec", text(R.id.mainIncome));
        tapRow(list, "Steady finger"); // x2 tap income
        assertEquals("600 ", text(R.id.mainWallet));
        assertFalse(listed(list, "Extra RAM"));
        assertFalse(listed(list, "Steady finger"));
        // It is listed at 600 because that is at least half of 1000, but 600 cannot pay 1000, so
        // nothing changes.
        tapRow(list, "Overclocked CPU"); // listed from half its price of 1000
        assertEquals("600 ", text(R.id.mainWallet));
        assertEquals("2 BTC/sec", text(R.id.mainIncome));

        tick();
        // The tick adds the income of 2: 600 + 2 = 602.
        assertEquals("602 ", text(R.id.mainWallet));
        assertEquals("2 BTC/sec", text(R.id.mainIncome));
        tapCoin();
        // Steady finger doubles the tap income of 1, so one tap adds 2.
        assertEquals("604 ", text(R.id.mainWallet));
    }

    @Test
    public void statsDialogShowsTheNumbersOfTheGame() throws Exception {
        // 10 coins plus 3 taps make 13 mined coins; the laptop then spends 10, which leaves 3 in
        // the wallet.
        giveCoins(10);
        for (int i = 0; i < 3; i++) tapCoin();
        activity.onClickBuilding(activity.getBuildings().get(0), 0);
        String stats = text(open(R.id.mainStats, StatsFragment.class).getView(), R.id.statsText);
        for (String line : new String[]{"Wallet: 3", "Mined coins: 13", "Spent coins: 10",
                "Coins from taps: 3", "Taps: 3", "Tap income: 1", "Income: 1 BTC/sec", "Old laptop: 1"}) {
            // A match needs a line end or the end of the text after the value, so "Wallet: 3"
            // cannot match a longer number such as "Wallet: 30".
            assertTrue(stats, stats.contains(line + "\n") || stats.endsWith(line));
        }
    }

    @Test
    public void videoRewardIsCreditedOnceAfterTheVideo() throws Exception {
        activity.findViewById(R.id.mainAdCoin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch a short video and get 30 BTC",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining must close the dialog and start no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.mainAdCoin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), video.getComponent().getClassName());
        controller.pause();
        // Building the video activity runs its listener callbacks, which grant the reward before
        // the main screen resumes.
        Robolectric.buildActivity(AdActivity.class, video).setup();
        controller.resume();
        settle();
        assertEquals("30", text(R.id.mainWallet));

        tick();
        // The next tick must not credit the 30 again; the income is 0, so the wallet stays at 30.
        assertEquals("30", text(R.id.mainWallet));
    }

    // --- helpers ---

    /**
     * Runs what is posted to the main thread. A frame must pass for that: a view that asks for
     * layout holds back other messages until the next frame.
     */
    private static void frames() {
        // 50 ms of looper time covers at least one frame, so work held back until the next layout
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the tick that the ticker runs at once go through, then stops the ticker. */
    private void settle() throws InterruptedException {
        // A real sleep, because the ticker's first run depends on wall-clock time; the looper's
        // fake clock does not trigger it.
        Thread.sleep(300);
        frames();
        // Stopping the ticker keeps any further income out of a test's assertions until it calls
        // tick.
        activity.stopTimer();
    }

    /** One tick: the app is paused and resumed, and its ticker runs at once. */
    private void tick() throws InterruptedException {
        controller.pause().resume();
        settle();
    }

    private void giveCoins(double coins) throws InterruptedException {
        controller.pause();
        Player player = App.sharedPrefHelper.loadPlayer();
        // Uses the reward credit, so the coins count as mined without counting as taps.
        player.addRewardedWallet(coins);
        App.sharedPrefHelper.savePlayer(player);
        controller.resume();
        settle();
    }

    private void tapCoin() {
        View coin = activity.findViewById(R.id.bitcoinButton);
        // A press and a release at (10, 10) inside the coin, delivered directly without going
        // through the looper.
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private Fragment open(int button, Class<? extends Fragment> type) {
        activity.findViewById(button).performClick();
        frames();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    private boolean listed(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled row builds a fresh view for each index, so every title is
            // read as it is now.
            if (title.equals(text(list.getAdapter().getView(i, null, list), R.id.upgradeTitle))) return true;
        }
        return false;
    }

    private void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(text(row, R.id.upgradeTitle))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private String text(int id) {
        // Searches the whole window, so views outside the content layout are also found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
