/*
 * Runs the main clicker screen. A tap on the coin adds to the player's wallet and builds a
 * short-lived tap multiplier, while a one-second timer adds passive income, pays any pending
 * video-ad reward and refreshes which buildings and upgrades can be bought. Player, building and
 * upgrade state is loaded from the preferences helper on resume and written back on pause, stop
 * and destroy, so changes made between those points live only in the fields. Purchases come back
 * from the building and upgrade dialogs through listener callbacks, which buy against the player,
 * then recompute availability and income. Banner and rewarded-video ads are loaded in onCreate;
 * onRewarded stores the reward amount in preferences and the next tick pays it.
 */
package ua.ralnelio.bitcoinclicker;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.plattysoft.leonids.ParticleSystem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import ua.ralnelio.bitcoinclicker.core.Utils;
import ua.ralnelio.bitcoinclicker.core.utils.PinPrintingUtils;
import ua.ralnelio.bitcoinclicker.model.BaseBuilding;
import ua.ralnelio.bitcoinclicker.model.Player;
import ua.ralnelio.bitcoinclicker.model.Upgrade;
import ua.ralnelio.bitcoinclicker.ui.buildings.BuildingFragment;
import ua.ralnelio.bitcoinclicker.ui.stats.StatsFragment;
import ua.ralnelio.bitcoinclicker.ui.upgrades.UpgradeFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        BuildingFragment.OnBuildingFragmentInteractionListener,
        UpgradeFragment.OnUpgradeFragmentInteractionListener,
        RewardedVideoAdListener{

    private static final String TAG = "MainActivity";

    private TextView mWallet;
    private TextView mIncome;
    private TextView mMultiplier;
    private TextView mAdVideo;
    private ImageButton mCoin;
    private ImageButton mSettings;

    /**
     * Filled by initFirstLaunch only on a fresh install, and replaced on every resume by loadInfo.
     */
    private List<BaseBuilding> mBuildingList;
    private List<Upgrade> mUpgradeList;

    private ImageView mBacgroundMemme;

    private Button mUpgradesPin;
    private Button mBuildingsPin;
    private Button mStatsPin;

    /**
     * mTimer and mTimerTask drive the once-per-second tick; both are null while stopped, which
     * startTimer uses as its guard.
     */
    private Timer mTimer;
    /**
     * Replaced on every coin tap so that only the latest tap's decay schedule runs; cancelled for
     * good in onDestroy.
     */
    private Timer mMultipierTimer;
    private TimerTask mMultiplierTask;
    private TickerTask mTimerTask;
    private AdView mAdViewFooter;
    private ParticleSystem mParticleSystem;

    private UpgradeFragment mUpgradeFragment;
    private BuildingFragment mBuildingFragment;
    private StatsFragment mStatsFragment;
    private DecimalFormat mFormatter;

    /**
     * Amount one tap adds to the wallet. It starts at 1, grows by 1 on every third tap and shrinks
     * by a third toward 1 once tapping stops.
     */
    private double mMultipl = 1;
    /**
     * Taps since the multiplier last grew; reset at 3 and by the decay task.
     */
    private int mClickCount;

    private Player mPlayer;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Last reward paid out by the tick; used for the floating text.
     */
    private double mRewardedValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Chartboost.startWithAppId(this, App.res.getString(R.string.appIdChartBoost),
                App.res.getString(R.string.appSignatureChartBoost));

        setContentView(R.layout.activity_main);
        // Must run before onResume's loadInfo, so on a fresh install the preferences already hold
        // the seeded buildings, upgrades and player.
        initFirstLaunch();
        initViews();
        initFormatter();
        initAdMob();
        // Fragments must exist before the first tick, because checkAvailability and the stats
        // updates call into them on every tick.
        initDialogs();

        // Created here so the first coin tap has a timer to cancel.
        mMultipierTimer = new Timer();


    }


    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: state is loaded before income is counted and views are printed, and the
        // timer starts last because its first tick runs with zero delay and needs mPlayer.
        loadInfo();
        countIncome();
        setUpViews();
        startTimer();
        // Runs on every resume, so each resume attaches a new rotation and a new layout listener;
        // that listener replaces the previous particle emitter.
        initAnimations();

        if (mAdViewFooter != null) mAdViewFooter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping first keeps further ticks from changing the wallet after it has been written.
        stopTimer();
        saveInfo();
        if (mAdViewFooter != null) mAdViewFooter.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the stop and save done in onPause; stopTimer does nothing once the timer is
        // already null.
        stopTimer();
        saveInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        // Cancels the pending multiplier decay so no decay task runs after destroy.
        mMultipierTimer.cancel();
        saveInfo();
        if (mAdViewFooter != null) mAdViewFooter.destroy();
        if (mParticleSystem != null) mParticleSystem.cancel();
    }

    /**
     * Returns the live list, not a copy, so callers see and share changes made here.
     */
    public List<Upgrade> getUpgrades() {
        return mUpgradeList;
    }

    public List<BaseBuilding> getBuildings() {
        return mBuildingList;
    }

    private void initDialogs() {
        mBuildingFragment = BuildingFragment.getInstance();
        mStatsFragment = StatsFragment.getInstance();
        mUpgradeFragment = UpgradeFragment.getTinstance();
    }

    /**
     * Initialises AdMob with the app id from resources, loads the footer banner, and preloads a
     * rewarded video with this activity as its listener so the reward callbacks arrive here.
     */
    private void initAdMob() {
        MobileAds.initialize(getApplicationContext(), App.res.getString(R.string.AppIdAdmob));
        mAdViewFooter = findViewById(R.id.footerAd);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdViewFooter.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        mAdViewFooter.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(App.res.getString(R.string.AdVideoAdmobButton),
                new AdRequest.Builder().build());
    }

    /**
     * US number format with a space as the grouping separator, so 1234567 prints as "1 234 567".
     */
    private void initFormatter() {
        mFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = mFormatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        mFormatter.setDecimalFormatSymbols(symbols);
    }


    /**
     * Spins the background image once every 20000 ms about its centre and starts the falling
     * particle effect once the layout has been measured.
     */
    private void initAnimations() {
        //This animates the background memme
        final RotateAnimation rAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setInterpolator(new LinearInterpolator());
        rAnim.setFillAfter(true);
        rAnim.setFillEnabled(true);
        rAnim.setDuration(20000);

        rAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting from the end listener makes the spin loop with no repeat count;
                // fillAfter keeps the last frame between runs.
                mBacgroundMemme.startAnimation(rAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mBacgroundMemme.startAnimation(rAnim);

        //we use this listener because we are unaware of given layout's width and height unless we look at onGlobalLayout

        final ViewTreeObserver viewTreeObserver = findViewById(R.id.mainBackground).getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Below Jelly Bean nothing is emitted, because removeOnGlobalLayoutListener
                    // needs API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener is dropped after the first layout, so one emitter starts
                        // per listener once view sizes are known. It replaces the emitter of the
                        // resume before.
                        findViewById(R.id.mainBackground).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (mParticleSystem != null) mParticleSystem.cancel();
                        // Up to 50 particles of the launcher icon, each living 2000 ms, drawn into
                        // the backgroundHook view.
                        mParticleSystem = new ParticleSystem(MainActivity.this, 50, R.mipmap.ic_launcher, 2000, R.id.backgroundHook);
                        // No horizontal speed and a positive vertical speed of 0.05 to 0.1, so
                        // particles move toward the bottom of the screen and fade out on an
                        // accelerating curve.
                        mParticleSystem.setAcceleration(0.0005f, 90)
                                .setSpeedByComponentsRange(0f, 0f, 0.05f, 0.1f)
                                .setFadeOut(2500, new AccelerateInterpolator());
                        // Emits 10 particles per second from the bottom edge of the foreground
                        // view.
                        mParticleSystem.emitWithGravity(findViewById(R.id.mainForeground), Gravity.BOTTOM, 10);
                    }
                }
            });
        }
    }

    /**
     * Only on the first launch: seeds buildings from the buildings_init_script asset, gathers each
     * building's upgrades followed by the player upgrades, and saves them with a new Player. The
     * flag is cleared last, so an exception before that point makes the next launch seed again.
     */
    private void initFirstLaunch() {
        if (App.sharedPrefHelper.isFirstLaunch()) {
            mBuildingList = App.gson.fromJson(Utils.loadJSONFromAsset("buildings_init_script"), BaseBuilding.getType());
            mUpgradeList = new ArrayList<>();
            for (BaseBuilding b : mBuildingList) {
                mUpgradeList.addAll(b.getUpgrades());
            }
            mUpgradeList.addAll(Utils.createPlayerUpgrades());
            App.sharedPrefHelper.saveBuildings(mBuildingList);
            App.sharedPrefHelper.saveUpgrades(mUpgradeList);
            App.sharedPrefHelper.savePlayer(new Player());
            Log.d(TAG, mBuildingList.toString());
            App.sharedPrefHelper.setFirstLaunch(false);
        }
    }

    private void initViews() {
        mWallet = findViewById(R.id.mainWallet);
        mIncome = findViewById(R.id.mainIncome);
        mMultiplier = findViewById(R.id.mainMultiplier);
        mCoin = findViewById(R.id.bitcoinButton);
        // Handled as raw touches rather than clicks: a press shrinks the coin to 90 percent, and a
        // release or cancel restores it and counts a tap, so a cancelled gesture also earns coins.
        // Returning true consumes every event for this view.
        mCoin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mCoin.setScaleX(0.9f);
                        mCoin.setScaleY(0.9f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        clickOnBitcoin();
                        mCoin.setScaleX(1f);
                        mCoin.setScaleY(1f);
                        break;
                }
                return true;
            }
        });
        mAdVideo = findViewById(R.id.mainAdCoin);
        mBuildingFragment = BuildingFragment.getInstance();
        mBacgroundMemme = findViewById(R.id.mainBackgroundMemme);
        mBuildingsPin = findViewById(R.id.mainBuildingsPin);
        mUpgradesPin = findViewById(R.id.mainUpgradesPin);
        mStatsPin = findViewById(R.id.mainStatsPin);

    }



    private void setUpViews() {
        printWallet();
        printMultiplier();
    }

    /**
     * The null guard keeps a second resume from starting a second timer; the first tick fires at
     * once, then one every 1000 ms at a fixed rate.
     */
    private void startTimer() {
        if (mTimer == null && mTimerTask == null) {
            mTimer = new Timer();
            mTimerTask = new TickerTask();
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
        }
    }

    /**
     * Both objects are cancelled and nulled so startTimer can create fresh ones. A tick already
     * posted to the UI thread still runs after cancel.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Rebuilt from scratch on each call: calculated income is reset to 0 and click income to 1,
     * player click upgrades are applied, then each building adds its own share through calcIncome.
     * Because of the reset, repeated calls do not pile up.
     */
    private void countIncome() {
        mPlayer.setCalcedIncome(0);
        mPlayer.setClickIncome(1);
        countPlayerClickIncome();
        for (BaseBuilding b : mBuildingList) {
            b.calcIncome(mPlayer);
        }
        printIncome();
    }

    /**
     * Sorts mUpgradeList itself ascending by bonus type, so type-1 upgrades, which go through
     * addClickIncome, are applied before the higher types that go through multClickIncome. The
     * reordered list is the one later saved and shown.
     */
    private void countPlayerClickIncome() {
        Collections.sort(mUpgradeList, new Comparator<Upgrade>() {
            @Override
            public int compare(Upgrade u1, Upgrade u2) {
                return u1.getBonusType() > u2.getBonusType() ? 1 : (u1.getBonusType() < u2.getBonusType() ? -1 : 0);
            }
        });
        for (Upgrade u : mUpgradeList) {
            // Only purchased upgrades whose building id is 99 count toward click income here.
            if (u.getBuildingId() == 99 && u.isPurchased()) {
                if (u.getBonusType() == 1) mPlayer.addClickIncome(u.getBonus());
                else mPlayer.multClickIncome(u.getBonus());
            }
        }
    }

    private void loadInfo() {
        mPlayer = App.sharedPrefHelper.loadPlayer();
        mBuildingList = App.sharedPrefHelper.loadBuildings();
        mUpgradeList = App.sharedPrefHelper.loadUpgrades();
    }

    private void saveInfo() {
        App.sharedPrefHelper.savePlayer(mPlayer);
        App.sharedPrefHelper.saveBuildings(mBuildingList);
        App.sharedPrefHelper.saveUpgrades(mUpgradeList);
    }

    /**
     * Adds mMultipl to the wallet, and every third tap raises the multiplier. Each tap then
     * restarts the decay schedule. Example: six quick taps raise it to 3. After the last tap the
     * decay runs 300 ms later and then every 500 ms: 3 becomes 2, then about 1.333, then about
     * 0.889, which is clamped to 1. The task keeps firing without effect until the next tap
     * replaces it.
     */
    private void clickOnBitcoin() {
        mPlayer.addWallet(mMultipl);
        statsUpdatePlayer();
        printWallet();
        printFloatingText("+" + Utils.formatCostValue(mPlayer.getMultiplierClickCoins()), 500);
        mClickCount++;

        if (mClickCount == 3) {
            mClickCount = 0;
            increaseMultiplier();
        }

        // A cancelled Timer cannot schedule again, so a new Timer is made for each tap.
        mMultipierTimer.cancel();
        mMultipierTimer.purge();
        mMultipierTimer = new Timer();
        mMultiplierTask = new TimerTask() {
            @Override
            public void run() {
                // Posted to the UI thread so the counter, the multiplier and its TextView are only
                // touched on the thread that handles taps.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mClickCount = 0;
                        if (mMultipl > 1) {
                            decreaseMultiplier();
                        }
                    }
                });
            }
        };
        mMultipierTimer.schedule(mMultiplierTask, 300, 500);
    }

    private void increaseMultiplier() {
        mMultipl++;
        printMultiplier();
    }


    private void decreaseMultiplier() {
        // Removes a third of the current value, e.g. 2 becomes about 1.333; the clamp below keeps
        // the floor at 1.
        mMultipl -= mMultipl / 3;
        if (mMultipl < 1) mMultipl = 1;
        printMultiplier();
    }

    /**
     * Routes clicks by view id to the ad offer or to one of the three dialog fragments, each of
     * which is reused for every show.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mainAdCoin:
                showAdDialog();
                break;
            case R.id.mainBuildings:
                mBuildingFragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.mainUpgrades:
                mUpgradeFragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.mainStats:
                mStatsFragment.show(getSupportFragmentManager(), null);
        }
    }

    private void showAdDialog() {
        final AlertDialog.Builder theDialogBuildedr = new AlertDialog.Builder(this);
        theDialogBuildedr.setCancelable(true);
        theDialogBuildedr.setTitle(getString(R.string.earnMoneyTitle));

        // Offers 30 times the summed passive and click income. onRewarded recomputes the same
        // formula, so the amount paid reflects income at reward time, not at dialog time.
        final String theBonus = Utils.formatCostValue((mPlayer.getCalcedIncome() + mPlayer.getClickIncome()) * 30);
        final String theAdMessage = String.format(getString(R.string.earnMoneyMessage), theBonus);

        theDialogBuildedr.setNegativeButton(R.string.naah, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        theDialogBuildedr.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // If no video is loaded yet, the tap only requests another load.
                if(mRewardedVideoAd.isLoaded()) {
                    dialog.dismiss();
                    // Stops ticks while the video is up; startTimer in onResume is what restarts
                    // them.
                    stopTimer();
                    mRewardedVideoAd.show();
                } else {
                    mRewardedVideoAd.loadAd(App.res.getString(R.string.AdVideoAdmobButton),
                            new AdRequest.Builder().build());
                }
            }
        });
        theDialogBuildedr.setMessage(theAdMessage);
        theDialogBuildedr.create().show();
    }

    @Override
    public void onClickBuilding(BaseBuilding mItem, int position) {
        Log.d(TAG, mItem.toString());
        // buy reports whether the purchase went through; only then are availability, income and
        // the wallet display refreshed.
        if (mItem.buy(mPlayer)) {
            checkAvailability();
            printWallet();
        }
    }

    @Override
    public void onClickUpgrade(Upgrade item, int position) {
        Log.d(TAG, item.toString());
        if (item.buy(mPlayer)) {
            syncUpdate(item);
            checkAvailability();
            printWallet();
        }
    }

    /**
     * Hands the bought upgrade to the first building whose upgradeUpdate accepts it, then swaps
     * the list entry with the same upgrade id for this object. The loop breaks right after set, so
     * it stops at the first match.
     */
    private void syncUpdate(Upgrade item) {
        for (BaseBuilding b : mBuildingList) {
            if (b.upgradeUpdate(item)) break;
        }
        for (Upgrade u : mUpgradeList) {
            if (u.getUpgradeId() == item.getUpgradeId()) {
                mUpgradeList.set(mUpgradeList.indexOf(u), item);
                break;
            }
        }
    }

    private void printMultiplier() {
        // Hidden when the multiplier is exactly 1; otherwise shows mMultipl - 1 with no decimals
        // as a percent, e.g. 3 shows "+2%" and about 1.333 shows "+0%".
        if (mMultipl == 1) {
            mMultiplier.setVisibility(View.GONE);
        } else {
            mMultiplier.setVisibility(View.VISIBLE);
            mMultiplier.setText("+" + String.format("%.0f", mMultipl - 1) + "%\n" + App.res.getString(R.string.forTap));
        }
    }

    /**
     * Adds a short-lived label over the coin that rises 100 px and fades over the given duration,
     * then is removed from root in the end action so labels do not pile up. The horizontal bound
     * is the coin width minus Utils.convertToPx(16) and the vertical bound is half the coin
     * height; Random.nextInt throws unless each bound is positive.
     */
    public void printFloatingText(String text, long duration) {
        final TextView t = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        Random r = new Random();

        // place the text at a random spot over the coin
        params.setMargins((int) (mCoin.getX() + r.nextInt(mCoin.getWidth() - Utils.convertToPx(16))),
                (int) (mCoin.getY() + mCoin.getHeight()/2 - r.nextInt(mCoin.getHeight()/2)), 0, 0);
        t.setLayoutParams(params);
        t.setTextSize(25);
        t.setText(text);

        ((FrameLayout) findViewById(R.id.root)).addView(t);
        t.animate()
                .translationYBy(-100)
                .setDuration(duration)
                .alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ((FrameLayout) findViewById(R.id.root)).removeView(t);
                    }
                })
                .start();
    }

    private void printWallet() {
        mWallet.setText(Utils.formatCostValue(mPlayer.getWallet()));
    }


    private void printIncome() {
        // Shows only the calculated passive income per second; click income is not included.
        mIncome.setText(Utils.formatCostValue(mPlayer.getCalcedIncome()) + " " + getString(R.string.BTCPerSec));
    }

    /**
     * Marks each building affordable when its cost is at most the wallet, counts those for the pin
     * badge, and pushes the list to the building and stats fragments.
     */
    private void checkBuildingsAvailability() {
        int buildings = 0;
        for (BaseBuilding b : mBuildingList) {
            b.setAvailibility(b.getCost() <= mPlayer.getWallet());
            if (b.isAvailibility()) buildings++;
        }
        PinPrintingUtils.printPin(mBuildingsPin, buildings);
        mBuildingFragment.update(mBuildingList);
        statsUpdateBuilding();
    }

    /**
     * Upgrades are counted on the pin only when shown, affordable and not yet bought.
     */
    private void checkUpgradesAvailability() {
        int upgrades = 0;
        for (Upgrade u : mUpgradeList) {
            BaseBuilding b = BaseBuilding.getBuildingByUpgradeId(mBuildingList, u);

            if (b != null) {
                // Upgrades of a building that is not owned yet are skipped entirely, so their
                // flags keep their earlier values.
                if (b.getCount() == 0) continue;
                // Shown once half the cost is affordable or the requirement is met. For example,
                // with a cost of 100 and a wallet of 50, the upgrade is shown but not yet
                // available.
                u.setCanShow(u.getCostCoin()/2 <= mPlayer.getWallet() || ((u.getRequirements()) <= b.getCount()));
            } else {
                // Upgrades that belong to no building are checked against the player's clicked
                // coins instead.
                u.setCanShow(u.getCostCoin()/2 <= mPlayer.getWallet() || ((u.getRequirements()) <= mPlayer.getClickedCoins()));
            }

            u.setAvailable(u.getCostCoin() <= mPlayer.getWallet());
            if (u.canShow() && u.isAvailable() && !u.isPurchased()) {
                upgrades++;
            }
        }
        PinPrintingUtils.printPin(mUpgradesPin, upgrades);
        mUpgradeFragment.update(mUpgradeList);
        statsUpdateUpgrades();
    }

    /**
     * Income is recounted last so it reflects any purchase that has just been made.
     */
    private void checkAvailability(){
        checkBuildingsAvailability();
        checkUpgradesAvailability();
        countIncome();
    }

    /**
     * Runs on the timer thread and posts all its work to the UI thread, so game state is only
     * changed on the UI thread.
     */
    private class TickerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayer.addWallet();
                    // A reward recorded by onRewarded is paid once: the amount is added, then the
                    // flag and amount are cleared so later ticks skip it. A stored amount of zero
                    // is never paid.
                    if (App.sharedPrefHelper != null &&
                            App.sharedPrefHelper.isVideoAdShown() &&
                            App.sharedPrefHelper.getVideoAdAmount() != 0) {
                        mRewardedValue = App.sharedPrefHelper.getVideoAdAmount();
                        mPlayer.addRewardedWallet(mRewardedValue);
                        printFloatingText("+ " + Utils.formatCostValue(mRewardedValue), 1000);
                        App.sharedPrefHelper.setVideoAdShown(false);
                        App.sharedPrefHelper.setVideoAmount(0);
                    }
                    printWallet();
                    checkAvailability();
                    statsUpdatePlayer();
                }
            });
        }
    }


    private void statsUpdatePlayer(){
        mStatsFragment.updatePlayer(mPlayer);
    }

    private void statsUpdateBuilding(){
        mStatsFragment.updateBuildings(mBuildingList);
    }

    private void statsUpdateUpgrades(){
        mStatsFragment.updateUpgrades(mUpgradeList);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e(TAG, "RewardListener: AdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e(TAG, "RewardListener: AdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e(TAG, "RewardListener: Started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.e(TAG, "RewardListener: Closed");
    }

    /**
     * Records the reward in preferences rather than paying it directly; the next tick pays it. For
     * example, passive income 5 and click income 2 store (5 + 2) * 30 = 210.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.e(TAG, "RewardListener: Rewarded");
        App.sharedPrefHelper.setVideoAdShown(true);
        App.sharedPrefHelper.setVideoAmount((mPlayer.getCalcedIncome() + mPlayer.getClickIncome()) * 30);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.e(TAG, "RewardListener: LeftApplication");
    }

    /**
     * A failed load immediately requests another load with a fresh request and logs the error
     * code.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        mRewardedVideoAd.loadAd(App.res.getString(R.string.AdVideoAdmobButton), new AdRequest.Builder().build());
        Log.e(TAG, "RewardListener: FailedToLoad: " + i);
    }
}
