/*
 * Hosts a two-page audio picker, with DefaultAudioFragment on page 0 and LocalAudioFragment on
 * page 1, and can show a banner ad. onCreate reads the passed audio path and the ad preference,
 * then builds the pager, whose adapter creates both fragments once with that path. A page-change
 * listener restyles the two tab labels, and onClick maps label taps to pages. On page 1, back
 * presses go first to the local-audio fragment, which may consume them.
 */
package com.torrolin.videoquotes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennotro.audioeditor.audioSelection.AudioFile;
import com.fennotro.audioeditor.audioSelection.Directory;
import com.torrolin.videoquotes.fragments.DefaultAudioFragment;
import com.torrolin.videoquotes.fragments.LocalAudioFragment;

import java.util.List;

public class AudioListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txt_default_audio,txt_local_audio;

    private ViewPager audio_viewpager;
    private AudioViewPagerAdapter audioViewPagerAdapter;

    private List<Directory<AudioFile>> mAll;

    private AdView mAdView;
    private TextView mAdViewLoadingTextview;

    private RelativeLayout mAdViewLayout;

    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Path of the selected audio, read from the "resourcePath" extra; it is null when the extra is
     * absent, and it is handed to both fragments when the adapter is built.
     */
    private String selectedAudio = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_audio_list);

        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = appPreferences.edit();

        // Read before the pager adapter is created below, because the adapter's field initializers
        // pass this value to both fragments at construction time.
        selectedAudio = getIntent().getStringExtra("resourcePath");

        mAdView = findViewById(R.id.adView);
        mAdViewLayout = findViewById(R.id.adView_layout);
        mAdViewLoadingTextview = findViewById(R.id.adView_loading_text);

        // Ads load only while the "isAdsDisabled" preference is false, which is the default when
        // it is unset; otherwise the ad area is hidden at once.
        if(!appPreferences.getBoolean("isAdsDisabled",false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load removes the whole ad area, loading text included, so no empty
                    // space remains.
                    mAdViewLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Swaps the loading text for the loaded ad and makes sure both the area and
                    // the ad view are visible.
                    mAdViewLoadingTextview.setVisibility(View.GONE);
                    mAdViewLayout.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);

            // Without a network the ad area is hidden right away instead of waiting for the
            // request to fail; the listener still shows it if a load later succeeds.
            if (!Constants.isNetworkAvailable(AudioListActivity.this)) {
                mAdViewLayout.setVisibility(View.GONE);
            }
        }else{
            mAdViewLayout.setVisibility(View.GONE);
        }

        audio_viewpager = findViewById(R.id.audio_viewpager);
        audioViewPagerAdapter = new AudioViewPagerAdapter(getSupportFragmentManager());
        audio_viewpager.setAdapter(audioViewPagerAdapter);

        txt_default_audio = findViewById(R.id.txt_default_audio);
        txt_local_audio = findViewById(R.id.txt_local_audio);

        audio_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Position 0 is the built-in list and any other position the local list; the
                // selected label gets the rounded background and white text, the other gets no
                // background and gray text.
                if (pos == 0) {
                    txt_default_audio.setBackgroundResource(R.drawable.rounded_corner_left_button);
                    txt_local_audio.setBackgroundResource(0);

                    txt_default_audio.setTextColor(ContextCompat.getColor(AudioListActivity.this,R.color.colorTextWhite));
                    txt_local_audio.setTextColor(ContextCompat.getColor(AudioListActivity.this,R.color.colorTextGray));
                } else {
                    txt_default_audio.setBackgroundResource(0);
                    txt_local_audio.setBackgroundResource(R.drawable.rounded_corner_right_button);

                    txt_default_audio.setTextColor(ContextCompat.getColor(AudioListActivity.this,R.color.colorTextGray));
                    txt_local_audio.setTextColor(ContextCompat.getColor(AudioListActivity.this,R.color.colorTextWhite));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The "isRawFile" extra picks the starting page and defaults to true, so a caller that
        // omits it opens on page 0.
        if (getIntent().getBooleanExtra("isRawFile", true)) {
            audio_viewpager.setCurrentItem(0);
        }
        else {
            audio_viewpager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so disabling ads while this screen is paused hides the ad area
        // when it returns.
        if(appPreferences.getBoolean("isAdsDisabled",false)) {
            mAdViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.txt_default_audio:
                audio_viewpager.setCurrentItem(0);
                break;
            case R.id.txt_local_audio:
                audio_viewpager.setCurrentItem(1);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        int currentPage = audio_viewpager.getCurrentItem();

        // Only the local page gets a chance to handle back; when performBackPress returns false,
        // or on page 0, the default back handling runs.
        if (currentPage == 1) {

            // instantiateItem returns the fragment the pager holds for page 1, the one on screen,
            // also when the system restored it after the activity was recreated.
            boolean isConsumed = ((LocalAudioFragment) (audioViewPagerAdapter.instantiateItem(audio_viewpager, currentPage))).performBackPress();

            if (!isConsumed) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Serves exactly two fragments, created once with selectedAudio when the adapter is
     * constructed; getItem returns those same instances rather than new ones, and any position
     * other than 0 or 1 yields null.
     */
    private class AudioViewPagerAdapter extends FragmentStatePagerAdapter {

        DefaultAudioFragment defaultAudioFragment = DefaultAudioFragment.newInstance(selectedAudio);
        LocalAudioFragment localAudioFragment = LocalAudioFragment.newInstance(selectedAudio);

        public AudioViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return defaultAudioFragment;
            } else if (position == 1) {
                return localAudioFragment;
            } else
                return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
