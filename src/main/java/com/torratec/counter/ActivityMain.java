/*
 * Runs a counter screen that raises, lowers or resets an integer shown in a text view, can keep it
 * in shared preferences, and gives feedback by beep, spoken value and vibration, each switched on
 * or off by its own preference. onCreate loads the saved value, and each onResume rereads the
 * preferences, redraws the value, then releases and rebuilds the speech engine and vibrator, which
 * onDestroy releases again. The preferences and their editor come from the SQZActivity base class.
 * The settings screen opens only from onInterstitialAdClosed, after the menu item has started the
 * ad flow.
 */
package com.torratec.counter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torratec.counter.libs.SQZActivity;

public class ActivityMain extends SQZActivity implements AppCommon {
    /**
     * Current count, with no upper or lower bound; onCreate sets it from PREFERENCES_VALUE when
     * saving is on, and to 0 otherwise.
     */
    int miValue;
    /**
     * These four flags are reread on every resume, so changes made on the settings screen take
     * effect on return.
     */
    boolean mbSaveCounter;
    boolean mbPlaySound;
    boolean mbPlayVoice;
    boolean mbVibrate;

    LinearLayout mLinearLayoutRoot;
    TextView mTextViewValue;

    MediaPlayer mMediaPlayer;
    TextToSpeech mSpeech;
    Vibrator mVibrator;
    /**
     * Written only by the speech engine's init callback: the first flag means the callback has
     * run, the second that it reported success.
     */
    boolean mbFlagTTSInitialized;
    boolean mbFlagTTSInitializeOK;

    /**
     * Kinds passed to playSound; every kind plays the same beep.
     */
    final int SOUND_TYPE_INC = 0;
    final int SOUND_TYPE_DEC = 1;
    final int SOUND_TYPE_RESET = 2;

    final int VOICE_TYPE_COUNTER = 0;
    final int VOICE_TYPE_RESET = 1;

    /**
     * Base-class hook that opens the settings screen; menu_settings reaches it through
     * enterInterstitialAdFlow.
     */
    @Override
    protected void onInterstitialAdClosed() {
        Intent intent = new Intent();
        intent.setClass(this, ActivitySettings.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    void getUIControls() {
        mLinearLayoutRoot = findViewById(R.id.linearLayoutRoot);
        mTextViewValue = findViewById(R.id.textViewValue);
    }

    void readPreferences() {
        // Every default is true, so each feature stays on until the user turns it off.
        mbSaveCounter = mSharedPreferences.getBoolean(PREFERENCES_SAVE_COUNTER, true);
        mbPlaySound = mSharedPreferences.getBoolean(PREFERENCES_PLAY_SOUND, true);
        mbPlayVoice = mSharedPreferences.getBoolean(PREFERENCES_PLAY_VOICE, true);
        mbVibrate = mSharedPreferences.getBoolean(PREFERENCES_VIBRATE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getUIControls();

        readPreferences();

        // With saving off, each new creation of the activity starts again from 0.
        if (mbSaveCounter) {
            miValue = mSharedPreferences.getInt(PREFERENCES_VALUE, 0);
        } else {
            miValue = 0;
        }

        setupAds();
    }

    void initVars() {
        try {
            // If the service lookup throws, mVibrator is left null.
            mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            mVibrator = null;
        }

        mbFlagTTSInitialized = false;
        mbFlagTTSInitializeOK = false;
        // The engine binds in the background, so onInit runs some time after this constructor
        // returns.
        mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mbFlagTTSInitialized = true;
                if (status == TextToSpeech.SUCCESS) {
                    mbFlagTTSInitializeOK = true;
                } else {
                    mbFlagTTSInitializeOK = false;
                }
            }
        });
    }

    /**
     * Each release call has its own try, so one failure does not skip the rest, and the fields are
     * nulled, so repeated calls do nothing.
     */
    void releaseResources() {
        // MediaPlayer
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception _e) {
            }

            mMediaPlayer = null;
        }

        // TextToSpeech
        if (mSpeech != null) {
            try {
                mSpeech.stop();
            } catch (Exception _e) {
            }

            try {
                mSpeech.shutdown();
            } catch (Exception _e) {
            }

            mSpeech = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        readPreferences();

        refreshValue();

        // Release all resources before init
        releaseResources();

        initVars();

        mLinearLayoutRoot.requestLayout();
    }

    @Override
    protected void onDestroy() {
        // Resources are released before the base class tears down the activity.
        releaseResources();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            enterInterstitialAdFlow();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onClickInc(View view) {
        // Each change is written through at once, so the stored value always matches the displayed
        // one.
        miValue++;

        if (mbSaveCounter) {
            mSharedPreferencesEditor.putInt(PREFERENCES_VALUE, miValue);
            // commit writes synchronously; its result is ignored.
            mSharedPreferencesEditor.commit();
        }

        refreshValue();

        playSound(SOUND_TYPE_INC);
        playVoice(VOICE_TYPE_COUNTER);
        vibrate();
    }

    /**
     * Feedback plays as soon as reset is tapped, before confirming, and speaks the reset word; the
     * count stays unchanged unless Yes is chosen.
     */
    public void onClickReset(View view) {
        playSound(SOUND_TYPE_RESET);
        playVoice(VOICE_TYPE_RESET);
        vibrate();

        new AlertDialog
            .Builder(this)
            .setTitle(R.string.common_confirm)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(R.string.activity_main_reset_confirm)
            .setCancelable(true)
            .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    miValue = 0;

                    if (mbSaveCounter) {
                        mSharedPreferencesEditor.putInt(PREFERENCES_VALUE, miValue);
                        mSharedPreferencesEditor.commit();
                    }

                    dialog.dismiss();

                    refreshValue();

                    playSound(SOUND_TYPE_RESET);
                    // After confirming, the new value (0) is spoken rather than the reset word.
                    playVoice(VOICE_TYPE_COUNTER);
                    vibrate();
                }
            })
            .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * The count can go below zero, for example from 0 to -1.
     */
    public void onClickDec(View view) {
        miValue--;

        if (mbSaveCounter) {
            mSharedPreferencesEditor.putInt(PREFERENCES_VALUE, miValue);
            mSharedPreferencesEditor.commit();
        }

        refreshValue();

        playSound(SOUND_TYPE_DEC);
        playVoice(VOICE_TYPE_COUNTER);
        vibrate();
    }

    void refreshValue() {
        mTextViewValue.setText(String.format("%d", miValue));
    }

    void playSound(int _iType) {
        if (!mbPlaySound) {
            return;
        }

        // Release first
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception _e) {
            }

            mMediaPlayer = null;
        }

        // Init (every sound type uses the same beep)
        mMediaPlayer = MediaPlayer.create(this, R.raw.beep);

        // Play
        try {
            mMediaPlayer.start();
        } catch (Exception _e) {
        }
    }

    void vibrate() {
        if (!mbVibrate) {
            return;
        }

        // Vibrates for 150 milliseconds.
        mVibrator.vibrate(150);
    }

    void playVoice(int _iType) {
        if (!mbPlayVoice) {
            return;
        }

        // Stays empty if the type matches neither case.
        String strText = "";

        switch (_iType) {
            case VOICE_TYPE_COUNTER:
                if (miValue >= 0) {
                    strText = String.format("%d", miValue);
                } else {
                    // For -5 this yields the minus word followed by " 5", so the engine says the
                    // word and then 5 rather than reading the sign.
                    strText = getString(R.string.activity_main_minus) + String.format(" %d", Math.abs(miValue));
                }
                break;

            case VOICE_TYPE_RESET:
                strText = getString(R.string.activity_main_reset);
                break;
        }

        try {
            // QUEUE_FLUSH drops any speech still in progress, so quick taps speak only the latest
            // value; any exception, such as one from a null engine, is swallowed.
            mSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, null, "counter_tts");
        } catch (Exception _e) {
        }
    }
}
