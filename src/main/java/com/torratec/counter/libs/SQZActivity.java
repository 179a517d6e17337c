/*
 * Base activity that gives subclasses three shared services: main-thread message dispatch keyed by
 * message code, local broadcast dispatch keyed by intent action, and banner plus interstitial ads.
 * Subclasses supply the handler and receiver maps by overriding the two onGet methods. The message
 * map is read once in onCreate, while the receiver map is re-read and registered on each onResume
 * and unregistered in onPause. setupAds must run after the subclass sets its content view.
 * enterInterstitialAdFlow always ends in onInterstitialAdClosed, whether or not an ad is shown.
 */
package com.torratec.counter.libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torratec.counter.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The class is abstract only through onInterstitialAdClosed; the two map hooks default to
 * returning null.
 */
public abstract class SQZActivity extends AppCompatActivity {
    protected AdView mAdView = null;
    protected FrameLayout mFrameLayoutAd = null;
    protected AdRequest mAdRequest;
    protected SQZAdListener mSQZAdListener;
    protected InterstitialAd mInterstitialAd = null;
    protected LinearLayout mLinearLayoutAdNotLoaded = null;
    protected int miClickInterstitialId;

    protected LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * The key set becomes the IntentFilter in onResume, so only actions present as keys reach
     * mLocalBroadcastReceiver.
     */
    protected HashMap<String, SQZInterfaceCommandReceiver> mHashMapLocalBroadcastReceivers = null;
    protected SharedPreferences mSharedPreferences = null;
    /**
     * Created once in onCreate for subclasses; edits made through it persist only after the caller
     * commits or applies them.
     */
    protected SharedPreferences.Editor mSharedPreferencesEditor = null;

    /**
     * Stays null unless onGetMessageHandlers is overridden, in which case mHandlerWorker drops
     * every message.
     */
    protected HashMap<Integer, SQZInterfaceMessageHandler> mHashMapMessageHandlers = null;

    // Message handler
    Handler mHandlerWorker = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Codes with no entry, or with a null entry, are ignored.
            if (mHashMapMessageHandlers != null && mHashMapMessageHandlers.containsKey(message.what) && mHashMapMessageHandlers.get(message.what) != null) {
                mHashMapMessageHandlers.get(message.what).onMessage(message);
            }
            // Removes any still-queued messages with the same code, so a burst collapses: three
            // sendHandlerCommand(5) calls queued before the first runs produce one onMessage call.
            // A message with that code sent from inside onMessage is removed as well.
            removeMessages(message.what);
        }
    };

    /**
     * Only what is set, so the receiving handler sees no arguments; handling happens later on
     * mHandlerWorker, not inside this call.
     */
    public void sendHandlerCommand(int nCommand) {
        Message message = Message.obtain();
        message.what = nCommand;
        mHandlerWorker.sendMessage(message);
    }

    /**
     * The caller's what field picks the handler, and its arg and obj fields reach onMessage
     * unchanged.
     */
    public void sendHandlerCommand(Message message) {
        mHandlerWorker.sendMessage(message);
    }

    // for broadcast
    protected BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // when broadcast, invoke this
            String strAction = intent.getAction();
            // Routes each broadcast to the receiver registered for its action.
            if (mHashMapLocalBroadcastReceivers != null && mHashMapLocalBroadcastReceivers.containsKey(strAction)) {
                mHashMapLocalBroadcastReceivers.get(strAction).onCommandReceived(context, intent);
            }
        }    // onReceive
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for broadcast
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mSharedPreferencesEditor = mSharedPreferences.edit();

        // get message handlers
        mHashMapMessageHandlers = onGetMessageHandlers();
    }

    protected HashMap<String, SQZInterfaceCommandReceiver> onGetLocalBroadcastReceivers() {
        return null;
    }

    protected HashMap<Integer, SQZInterfaceMessageHandler> onGetMessageHandlers() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for broadcast
        mHashMapLocalBroadcastReceivers = onGetLocalBroadcastReceivers();
        if (mHashMapLocalBroadcastReceivers != null) {
            Iterator<String> iterator = mHashMapLocalBroadcastReceivers.keySet().iterator();
            // One filter holds every key; an empty map registers a filter with no actions, which
            // matches nothing.
            IntentFilter intentFilter = new IntentFilter();
            while (iterator.hasNext()) {
                intentFilter.addAction(iterator.next());
            }
            mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver, intentFilter);
        }

        // mAdView exists only after setupAds has run reloadBannerAd.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        // stop receiving broadcasts
        if (mHashMapLocalBroadcastReceivers != null)
            mLocalBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);

        // Pausing stops banner refresh while the activity is not in front.
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes width in density-independent units, e.g. 1080 px at
        // density 2.75 gives (int) 392.7 = 392.
        int adWidth = (int) (widthPixels / density);

        // Here is an example for getting the full width of the device.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Replaces the banner outright: the old view is detached and destroyed, and a new one sized
     * for the current width is added and loaded. mFrameLayoutAd is set only in setupAds, after
     * mAdRequest and mSQZAdListener, so before setupAds this does nothing and afterwards the
     * request and listener exist.
     */
    protected void reloadBannerAd() {
        if (mFrameLayoutAd != null) {
            if (mAdView != null) {
                mFrameLayoutAd.removeView(mAdView);
                try {
                    // Exceptions from destroy are swallowed so the new banner is still created.
                    mAdView.destroy();
                } catch (Exception e) {

                }
            }
            mAdView = new AdView(this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mFrameLayoutAd.addView(mAdView);
            mAdView.forceLayout();
            // The shared listener hides the not-loaded placeholder once any banner load succeeds.
            mAdView.setAdListener(mSQZAdListener);
            mAdView.loadAd(mAdRequest);
        }
    }

    /**
     * Loads asynchronously; mInterstitialAd stays null until onAdLoaded, so
     * enterInterstitialAdFlow skips straight to the close callback while no ad is ready.
     */
    protected void reloadInterstitialAd() {
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/1111111111", mAdRequest,
                new InterstitialAdLoadCallback()  {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The callback attached here chains loads: once shown, the reference is
                        // cleared and the next ad requested, so each loaded ad is shown at most
                        // once.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                onInterstitialAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show: the failed ad is
                                // dropped and a new one loaded.
                                mInterstitialAd = null;

                                reloadInterstitialAd();
                                // A failure to show is treated as a close so the subclass flow
                                // still continues.
                                onInterstitialAdClosed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;

                                reloadInterstitialAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry here; another load starts only when reloadInterstitialAd is
                        // called again.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Needs the content view already set, since it looks up the ad container and placeholder by
     * id; the request and listener are built before reloadBannerAd uses them.
     */
    protected void setupAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // register the test device ids
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(SQZCommonApis.mListTestDevices)
                .build();
        // Set before the request is built and before either load, so the test device ids apply to
        // both ad kinds.
        MobileAds.setRequestConfiguration(requestConfiguration);

        mAdRequest = new AdRequest.Builder().build();
        mSQZAdListener = new SQZAdListener();
        mFrameLayoutAd = findViewById(R.id.frameLayoutAd);
        mLinearLayoutAdNotLoaded = findViewById(R.id.linearLayoutAdNotLoaded);

        // The placeholder stays visible and clickable until a banner loads, opening the developer
        // page in the store app.
        if (mLinearLayoutAdNotLoaded != null) {
            mLinearLayoutAdNotLoaded.setClickable(true);
            mLinearLayoutAdNotLoaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                    // The explicit class name targets the store app; if starting it throws, a
                    // browser view of the vendor site is tried, and if that throws too the address
                    // is only shown as a message.
                    intentGooglePlay.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    intentGooglePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intentGooglePlay);
                    } catch (Exception e) {
                        try {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("http://www.vendor.example"));
                            startActivity(i);
                        } catch (Exception e1) {
                            SQZCommonApis.showMessage(SQZActivity.this, "http://www.vendor.example");
                        }
                    }
                }
            });
        }

        // Both ad kinds start loading at once.
        reloadBannerAd();
        reloadInterstitialAd();
    }

    protected void enterInterstitialAdFlow() {
        // Every path ends in onInterstitialAdClosed: directly here when no ad is loaded, otherwise
        // after dismissal or a failure to show.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
        else {
            onInterstitialAdClosed();
        }
    }

    /**
     * Subclasses continue their own flow here once the interstitial step is over.
     */
    protected abstract void onInterstitialAdClosed();

    @Override
    protected void onDestroy() {
        // Destroy failures are ignored so super.onDestroy always runs.
        if (mAdView != null) {
            try {
                mAdView.destroy();
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilt because the adaptive size depends on the width in the current orientation; this
        // callback runs only when the activity handles configuration changes itself.
        reloadBannerAd();
    }

    class SQZAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // Only a successful load hides the placeholder; failed loads leave it visible.
            if (mLinearLayoutAdNotLoaded != null) {
                mLinearLayoutAdNotLoaded.setVisibility(View.GONE);
            }
        }
    }
}
