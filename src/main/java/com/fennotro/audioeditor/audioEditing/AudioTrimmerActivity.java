/*
 * Lets the user choose a crop range, in whole seconds, of one audio file and preview it. onCreate
 * reads the AudioInfo and its row index from the launching intent and preloads the range seekbar
 * with the saved crop range. A finished drag commits the range to mStartPos/mEndPos. Play starts a
 * MediaPlayer at mStartPos, and a Handler runnable moves a progress marker every 100 ms until the
 * selected end. Upload returns cropStartTime, cropEndTime and audioPos with RESULT_OK. onPlay,
 * handlePause, the seekbar listeners and cleanUp all share mIsPlaying, mPlayer, mHandler and
 * runnable, and cleanUp nulls the player and the handler in onDestroy.
 */
package com.fennotro.audioeditor.audioEditing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.R;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioTrimmerActivity extends Activity implements View.OnClickListener {

    private AudioInfo audioInfo;
    private TextView txtAudioEditTitle, txtAudioCancel, txtAudioUpload,
            txtAudioPlay, txtAudioRecordTimeUpdate, txtDuration, text_gap;
    private TextView txt_left, txt_right;
    private BubbleThumbRangeSeekbar bubbleThumbRangeSeekbar;
    private boolean mIsPlaying = false;
    private MediaPlayer mPlayer;
    /**
     * Crop start and end in seconds; they start from the AudioInfo crop times and change only when
     * a drag finishes, and playback always begins at mStartPos.
     */
    private int mStartPos,mEndPos;
    private File mFile;
    private Handler mHandler;

    /**
     * Centres v over the left thumb: with pos 100, a thumb 40 px wide and v 10 px wide, x = 100 +
     * 20 - 5 = 115. v.getWidth() / 2 uses integer division.
     */
    private void setViewPos(View v, float pos) {
        v.setX(pos + bubbleThumbRangeSeekbar.getLeftThumbRect().width() / 2.0F - (v.getWidth() / 2));
    }

    View progressView;
    /**
     * Row index received from the adapter and returned unchanged with the result.
     */
    private int audioPos=0;

    /**
     * Holds the current progress task so that pause, the end of a drag and cleanup can remove it.
     */
    private Runnable runnable;
    private String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_trim);

        // Must follow setContentView, because findViewById needs the inflated layout, and must
        // precede the view setup below.
        init();

        Intent intent = getIntent();
        audioInfo = intent.getParcelableExtra("audioInfo");
        filePath=audioInfo.getPath();
        audioPos=intent.getIntExtra("audioPos",0);
        // MediaPlayer.create returns null when it cannot prepare the file; onPlay then returns
        // without playing.
        mPlayer = MediaPlayer.create(this,  Uri.parse(audioInfo.getPath()));
        mStartPos=audioInfo.getCropStartTime();
        mEndPos=audioInfo.getCropEndTime();
        txtAudioEditTitle.setText(audioInfo.getAudioName());
        String filetime=" ("+getTimeString(audioInfo.getDuration())+")";
        txtAudioRecordTimeUpdate.setText(filetime);

        ///============== Thumb Range ==================
        bubbleThumbRangeSeekbar.setMaxValue(audioInfo.getDuration());
        bubbleThumbRangeSeekbar.setBarColorMode(1);
        bubbleThumbRangeSeekbar.setBarHighlightColorMode(1);
        bubbleThumbRangeSeekbar.setBarHighlightGradientStart(Color.CYAN);        // color of the gradient [ starting color ]
        bubbleThumbRangeSeekbar.setBarHighlightGradientEnd(Color.DKGRAY);  // color of the gradient [ ending color ]
        // The thumbs open at the saved crop range, so reopening a row restores its earlier
        // selection.
        bubbleThumbRangeSeekbar.setMinStartValue(audioInfo.getCropStartTime());
        bubbleThumbRangeSeekbar.setMaxStartValue(audioInfo.getCropEndTime());
        bubbleThumbRangeSeekbar.setDuration(audioInfo.getDuration());
        bubbleThumbRangeSeekbar.setSteps(1);
        bubbleThumbRangeSeekbar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bubbleThumbRangeSeekbar.apply();

        txtAudioCancel.setOnClickListener(this);
        txtAudioUpload.setOnClickListener(this);
        txtAudioPlay.setOnClickListener(this);

        // Fires repeatedly during a drag and only updates the labels. The duration label is max -
        // min, so 30 and 75 show 00:00:45.
        bubbleThumbRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue, float left, float right) {
                int min = minValue.intValue();
                int max = maxValue.intValue();

                String starttime = getTimeString(min);
                String endTime = getTimeString(max);
                String duration = getTimeString(max - min);
                txt_left.setText(starttime);
                txt_right.setText(endTime);
                txtDuration.setText(duration);
                txt_left.setX(left);
                txt_right.setX(right);
                setViewPos(progressView, left);
            }

            @Override
            public void updateLeftRightThumbPos(float left, float right) {
                txt_left.setX(left);
                txt_right.setX(right);
                setViewPos(progressView, left);
            }
        });

        // Fires once when a drag ends. It commits the range and stops playback, so the next play
        // starts from the new start.
        bubbleThumbRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {

            @Override
            public void finalValue(Number minValue, Number maxValue) {
                int min = minValue.intValue();
                int max = maxValue.intValue();
                String starttime = getTimeString(min);
                String endTime = getTimeString(max);
                txt_left.setText(starttime);
                txt_right.setText(endTime);
                mStartPos=min;
                mEndPos=max;
                if (mIsPlaying)
                    handlePause();
                // Drops any pending tick even when handlePause skipped it because the player had
                // already stopped.
                if (mHandler!=null && runnable!=null)
                mHandler.removeCallbacks(runnable);
            }
        });

    }


    private void init(){
        txtAudioEditTitle = (TextView) findViewById(R.id.txtAudioEditTitle);
        txtAudioCancel = (TextView) findViewById(R.id.txtAudioCancel);
        txtAudioUpload = (TextView) findViewById(R.id.txtAudioUpload);
        txtAudioPlay = (TextView) findViewById(R.id.txtAudioPlay);
        txtAudioRecordTimeUpdate = (TextView) findViewById(R.id.txtAudioRecordTimeUpdate);
        txtDuration = (TextView) findViewById(R.id.txtDuration);
        text_gap = (TextView) findViewById(R.id.text_gap);

        ///=============== Thumb range ==========================
        bubbleThumbRangeSeekbar = (BubbleThumbRangeSeekbar) findViewById(R.id.rangeSeekbar5);
        txt_left = (TextView) findViewById(R.id.text_left);
        txt_right = (TextView) findViewById(R.id.text_right);
        progressView = findViewById(R.id.progress_view);
        mHandler = new Handler();

    }

    @Override
    public void onClick(View view) {
        if (view==txtAudioCancel)
        {
            if (mIsPlaying) {
                handlePause();
            }
            finish();
            overridePendingTransition(R.anim.stay, R.anim.bottom_slide);
        }

        else if (view==txtAudioPlay)
        {
            // The icon flips before onPlay, which then pauses when playing (restoring the play
            // icon) or starts playback.
            if (!mIsPlaying) {
                txtAudioPlay.setBackgroundResource(R.drawable.ic_stop);
            } else {
                txtAudioPlay.setBackgroundResource(R.drawable.ic_play_btn);
            }

            // Plays from the committed start, not from a thumb that is still being dragged.
            onPlay(mStartPos);
        }

        else if(view==txtAudioUpload){
            if (mIsPlaying)
                handlePause();
            // Reads the seekbar's current selection directly instead of mStartPos/mEndPos.
            int min = bubbleThumbRangeSeekbar.getSelectedMinValue().intValue();
            int max = bubbleThumbRangeSeekbar.getSelectedMaxValue().intValue();
            Intent intent = new Intent();
            intent.putExtra("cropStartTime", min);
            intent.putExtra("cropEndTime", max);
            intent.putExtra("audioPos",audioPos);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.bottom_slide);
        }
    }

    private synchronized void handlePause() {
        // Sets the play icon and mIsPlaying = false even when the player already stopped by
        // itself. The marker resets to the left thumb only if the player was actually playing.
        txtAudioPlay.setBackgroundResource(R.drawable.ic_play_btn);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            text_gap.setVisibility(View.INVISIBLE);
            mHandler.removeCallbacks(runnable);
            setViewPos(progressView, bubbleThumbRangeSeekbar.getLeftThumbRect().left);
        }
        mIsPlaying = false;
    }


    private synchronized void onPlay(final int startPosition) {

        Log.i("startPosition", "" + startPosition);
        // Calling onPlay during playback acts as a toggle and pauses.
        if (mIsPlaying) {
            handlePause();
            return;
        }

        if (mPlayer == null) {
            // something odd has happened
            return;
        }

        try {
            mIsPlaying = true;
            text_gap.setVisibility(View.VISIBLE);
            text_gap.setText(getTimeString(startPosition));
            // seekTo takes milliseconds, so a start of 12 s seeks to 12000.
            mPlayer.seekTo(startPosition * 1000);
            mPlayer.start();

            // Removes any earlier tick so that only one runnable moves the marker.
            mHandler.removeCallbacks(runnable);


            // Advances the progress marker every 100 ms until the selected end is reached
            mHandler.postDelayed(runnable = new Runnable() {

                public void run() {

                    // Truncates to whole seconds: 12999 ms gives 12.
                    long currentPosition = TimeUnit.MILLISECONDS.toSeconds(mPlayer.getCurrentPosition());
                    int newPos = (int) currentPosition;

                    if (newPos >= startPosition && newPos <= bubbleThumbRangeSeekbar.getSelectedMaxValue().intValue()) {
                        text_gap.setText(getTimeString(newPos));
                        // Step per tick is the usable width divided by the duration in seconds,
                        // split into ten 100 ms ticks. A width of 1000, a marker 20 wide and a
                        // duration of 100 s give (1000 - 10) / 100 / 10 = 0.99 px.
                        float viewPosition = (bubbleThumbRangeSeekbar.getWidth() - (progressView.getWidth() / 2.0F)) / audioInfo.getDuration() / 10.0F;
                        Log.i("viewPosition", "" + viewPosition);
                        progressView.setX(progressView.getX() + viewPosition);
                    }

                    Log.i("currentPosition", "" + currentPosition);
                    Log.i("currentPosition1", "" + mPlayer.getCurrentPosition());
                    Log.i("currentPosition2", "" + bubbleThumbRangeSeekbar.getSelectedMaxValue().intValue() * 1000);
                    Log.i("currentPosition3", "" + Math.round(mPlayer.getCurrentPosition() / 1000f));

                    // Rounds to the nearest second instead of truncating: 44600 ms rounds to 45
                    // and stops when the selected max is 45.
                    if (Math.round(mPlayer.getCurrentPosition() / 1000f) >= bubbleThumbRangeSeekbar.getSelectedMaxValue().intValue()) {
                        if (mIsPlaying)
                            handlePause();
                    } else {
                        // Reposts itself only while below the end, so the loop stops at the range
                        // end or when handlePause removes it.
                        mHandler.postDelayed(this, 100);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.bottom_slide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUp();
    }

    /**
     * Releases the player and clears every pending handler message. The catch includes Error, so a
     * failure here does not escape onDestroy. After this call mPlayer and mHandler are null.
     */
    public void cleanUp(){
        try {

            mFile = null;
            audioInfo = null;
            mPlayer.release();
            mPlayer=null;
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();

        }catch (Exception | Error e){
               e.printStackTrace();
        }
    }

    /**
     * Converts seconds to HH:MM:SS, so 3725 gives 01:02:05. Hours do not wrap, so 90000 gives
     * 25:00:00.
     */
    public  String getTimeString(int tempDuration) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(tempDuration),
                TimeUnit.SECONDS.toMinutes(tempDuration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(tempDuration) % TimeUnit.MINUTES.toSeconds(1));
    }
}
