/*
 * Runs a timed audio test: on resume it plays a sound clip while a non-cancelable dialog counts
 * down, then sweeps a circular bar and shows the elapsed clip time until the user ends the test or
 * the clip finishes. The default run goes pre-countdown timer, then main countdown timer, then bar
 * animation. Version 1 (EXTRAS_IDLE_TIME_TEST) skips the pre-countdown and uses a shorter clip and
 * countdown. Both timers write to the one dialog and pace themselves with the counters mPreDelay
 * and mCountDown. tcttEnd, clip completion and onDestroy each clear the app's TCTT_TESTING flag.
 */
package obmetro.tctt.fgc;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import obmetro.android.ObmetroBaseActivity;
import obmetro.android.Util;

public class TCTTTestActivity extends ObmetroBaseActivity {
    private static final String TAG = TCTTTestActivity.class.getSimpleName();
    public static final String TCTT_RESULT = "TCTT_RESULT";
    public static final String EXTRAS_UNIPOST = "EXTRAS_UNIPOST";
    public static final String EXTRAS_IDLE_TIME_TEST = "EXTRAS_IDLE_TIME_TEST";

    /**
     * Delays are in tenths of a second, since the timers multiply them by 100 to get milliseconds:
     * 60 gives a 6 s pre-countdown, 120 a 12 s countdown and 20 a 2 s short countdown.
     */
    private static final long PRE_DELAY = 60;
    private static final long CD_DELAY = 120;
    private static final long SHORT_CD_DELAY = 20;

    private MediaPlayer mTCTTCount;
    private AlertDialog mAlertDialog = null;
    private HoloCircularProgressBar mTCTTTimeBar;
    private ObjectAnimator mProgressBarAnimator;
    /**
     * Milliseconds of clip playback past the countdown offset; it goes negative if read before
     * that point and is reset to 0 in onResume.
     */
    private int mProgress = 0;
    private int mVersion = 0;
    private TextView mCountView;

    private CountDownTimer mPreCDTimer = null;
    private String mPreMsg;
    /**
     * Tenths of a second of pre-countdown not yet shown; each dialog update lowers it by 5.
     */
    private long mPreDelay = PRE_DELAY;

    private CountDownTimer mCountDownTimer = null;
    private String mCDMsg;
    private long mCountDown = CD_DELAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tctttest);
        mCountView = (TextView)findViewById(R.id.tctt_tv_count);
        mTCTTTimeBar = (HoloCircularProgressBar)findViewById(R.id.tctt_time_bar);
        mTCTTTimeBar.setProgressBackgroundColor(Color.parseColor("#80FFFFFF"));
        mTCTTTimeBar.setProgressColor(Color.parseColor("#FC94FF"));
        mTCTTTimeBar.setThumbImage(R.drawable.tctt_thumb);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only the value 1 selects the short variant; a missing extra reads as 0, the full run.
        mVersion = getIntent().getIntExtra(EXTRAS_IDLE_TIME_TEST, 0);

        // 音声の準備
        if ( mVersion == 1 ) {
            mCountDown = SHORT_CD_DELAY;
            mTCTTCount = MediaPlayer.create(this, R.raw.tctt_short);
        } else {
            mTCTTCount = MediaPlayer.create(this, R.raw.tctt);
        }
        // 終了時の処理
        mTCTTCount.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                ((FgcApp)getApplication()).TCTT_TESTING = false;
                finish();
            }
        });

        if ( mAlertDialog == null) {
            final AlertDialog.Builder dbuilder = new AlertDialog.Builder(this)
                    .setTitle("Starting")
                    .setMessage("1")
                    .setCancelable(false);
            mAlertDialog = dbuilder.create();
        }

        if ( mPreCDTimer == null ) {
            // Runs 6000 ms with 200 ms ticks. tmp is the remaining time in tenths, and the dialog
            // only changes once tmp falls below mPreDelay, which then drops by 5, so the text
            // changes every half second. At multiples of 20 (2 s) the text restarts from the
            // precount string, otherwise a dot is appended: 60 gives text, 55, 50 and 45 add dots,
            // 40 gives text again.
            mPreCDTimer = new CountDownTimer(mPreDelay*100,200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long tmp = millisUntilFinished/100;
                    if (mPreDelay > tmp ) {
                        if ( (mPreDelay%20) == 0 ) {
                            mPreMsg = getString(R.string.msg_tctt_precount);
                        }
                        else {
                            mPreMsg += "." ;
                        }
                        mAlertDialog.setMessage(mPreMsg);
                        mPreDelay -= 5;
                    }
                }
                @Override
                public void onFinish() {
                    // Hands over to the main countdown; 120 matches the length that timer was
                    // built with in the default version.
                    mCDMsg ="1";
                    mCountDown = CD_DELAY;
                    mCountDownTimer.start();
                }
            };
        }

        if ( mCountDownTimer == null ) {
            // The length is taken from mCountDown once, here, so it is 12000 ms by default or 2000
            // ms in version 1; later changes to mCountDown only affect the messages.
            mCountDownTimer = new CountDownTimer(mCountDown*100,100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long tmp = millisUntilFinished/100;
                    if (mCountDown > tmp ) {
                        // Above 20, every 2 s a number 6 - tmp/20 is shown, with dots between: at
                        // mCountDown 120 with tmp 119 it shows 6 - 5 = 1, and it reaches 5 at
                        // mCountDown 40. The last 2 s (20 down to 5) show cd1 and then append cd2,
                        // cd3 and cd4, one each half second. Version 1 starts at 20, so it shows
                        // only these four steps.
                        if ( mCountDown > 20 ) {
                            if ( (mCountDown%20) == 0 ) {
                                mCDMsg = ""+(6-(tmp/20));
                            } else {
                                mCDMsg += ".";
                            }
                        } else if (mCountDown >= 20 ) {
                            mCDMsg = getString(R.string.tcc_dialog_cd1);
                        } else if (mCountDown >= 15 ) {
                            mCDMsg += getString(R.string.tcc_dialog_cd2);
                        } else if (mCountDown >= 10 ) {
                            mCDMsg += getString(R.string.tcc_dialog_cd3);
                        } else if (mCountDown >= 5 ) {
                            mCDMsg += getString(R.string.tcc_dialog_cd4);
                        }
                        mAlertDialog.setMessage(mCDMsg);
                        mCountDown -= 5;
                    }
                }

                @Override
                public void onFinish() {
                    // Failures are only logged to Crashlytics, so the bar animation below still
                    // starts.
                    try {
                        mAlertDialog.dismiss();
                    } catch ( Exception e ) {
                        Crashlytics.logException(e);
                    }
                    animate(mTCTTTimeBar, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled sweep is forced to its end, which runs the end listener
                            // and leaves the bar at its target value.
                            animation.end();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            };
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.setString("ACTIVITY", TAG);
        FgcApp app = (FgcApp)getApplication();
        app.stateDump();
        mProgress = 0;

        if ( mVersion == 1 ) {
            // The guard keeps a resume during playback from restarting the timers or the clip. The
            // clip starts together with the first timer, and that start is what the 2000 and 18000
            // ms offsets are measured from.
            if ( !mTCTTCount.isPlaying() ) {
                mCountDown = SHORT_CD_DELAY;
                mCountDownTimer.start();
                mAlertDialog.show();
                mTCTTCount.start();
            }
        } else {
            if ( !mTCTTCount.isPlaying() ) {
                mPreDelay = PRE_DELAY;
                mPreCDTimer.start();
                mAlertDialog.show();
                mTCTTCount.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Countdowns still running stop with the screen, and so does their dialog.
        mPreCDTimer.cancel();
        mCountDownTimer.cancel();
        mAlertDialog.dismiss();
        // Stop only a playing clip, then release it. Nulling the field lets the update listener
        // and tcttEnd see that the player is gone.
        if (mTCTTCount.isPlaying()) {
            mTCTTCount.stop();
        }
        mTCTTCount.release();
        mTCTTCount = null;
        ((FgcApp)getApplication()).TCTT_TESTING = false;
    }

    /**
     * A full sweep to 1.0 over 20 seconds.
     */
    private void animate(HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener) {
        final float progress = 1.0F;
        int duration = 20000;
        animate(progressBar, listener, progress, duration);
    }

    private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {

        // Drives the bar's "progress" property toward the target value; the optional listener is
        // added after the listener that sets the final value.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Snaps the bar to the exact target once the animation ends.
                progressBar.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Each frame moves the bar and shows the clip time. The offsets equal the timer
                // lengths before the bar starts: 20 × 100 = 2000 ms for version 1, and 6000 +
                // 12000 = 18000 ms for the pre-countdown plus countdown. The shown number
                // therefore starts near 0 when the countdown ends.
                progressBar.setProgress((Float) animation.getAnimatedValue());
                if ( mTCTTCount != null ) {
                    if (mVersion == 1) {
                        mProgress = mTCTTCount.getCurrentPosition() - 2000;
                    } else {
                        mProgress = mTCTTCount.getCurrentPosition() - 18000;
                    }
                }
                mCountView.setText(""+mProgress);
            }
        });
        progressBar.setMarkerProgress(progress);
        mProgressBarAnimator.start();
    }


    public void tcttEnd(View view) {
        FgcApp app = (FgcApp)getApplication();
        // A released player (null after onDestroy) records and returns nothing, but the screen
        // still closes.
        if (mTCTTCount != null) {
            if (mVersion == 1) {
                mProgress = mTCTTCount.getCurrentPosition() - 2000;
            } else {
                mProgress = mTCTTCount.getCurrentPosition() - 18000;
            }

            // An extra of 1 stores the time through the app. Any other value, including a missing
            // extra, returns the time to the caller under TCTT_RESULT.
            final int iUniPost = getIntent().getIntExtra(EXTRAS_UNIPOST, 0);
            if (iUniPost == 1){
                app.getTCTT().Time = mProgress;
                // Tab-separated record: "DATA", the current epoch milliseconds and the measured
                // time. It is stored under the sport's timestamp and test mode.
                String payload = "DATA\t" + System.currentTimeMillis() + "\t" + app.getTCTT().Time;
                Util.store(""+app.getSport().Timestamp, app.getSport().TestMode, payload);
                app.getTCTT().NeedUpdate = true;
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(TCTT_RESULT, mProgress);
                setResult(Activity.RESULT_OK, resultIntent);
            }
        }
        app.TCTT_TESTING = false;
        finish();
    }
}
