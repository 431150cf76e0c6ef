/*
 * Plays a saved video in a looping VideoView with a mute toggle, offers to share it through a
 * chooser, and hosts a three-choice rating panel plus banner, interstitial and more-apps ads. The
 * "isAdsDisabled" preference decides in onCreate whether the banner and interstitial are loaded,
 * and shareVideo checks it again before showing an interstitial. Playback state moves through
 * isPlaying: it is set at start or left false while the saved-path dialog is up, saved in onPause
 * and used in onResume. A rating tap stores "feedBack" and launches email or the store page; the
 * result callback and later onCreate calls then hide the feedback panel.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;
import com.inhouse.adslibrary.MoreAppAd;

import java.io.File;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener{

	LinearLayout lay_helpFeedback;
	LinearLayout lay_instructions;
	/**
	 * The click handler uses ImageArr by position (0 bad, 1 good, 2 excellent), while
	 * setTextSelected and setLayoutSelected match TextArr and LayArr entries by view id.
	 */
	View ImageArr[]=new View[3];
	RelativeLayout LayArr[]=new RelativeLayout[3];
	TextView TextArr[]=new TextView[3];
	MoreAppAd moreAppAd;
	
	private SharedPreferences appPreferences;

	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	private RelativeLayout mAdViewLayout;
	private TextView mAdViewLoadingTextview;

	/**
	 * Request code shared by the email and store launches; onActivityResult reacts to it whatever
	 * the result code is.
	 */
	private static final int OPEN_HELP_ACITIVITY = 2299;

	/**
	 * Created once in onCreate and reused by every rating click.
	 */
	SharedPreferences.Editor editor;
	
	private Uri videoUri = null;
	private VideoView videoView;
	private MediaController mediaController;
	/**
	 * Null until onPrepared; the mute listeners dereference it, and they are attached to btn_mute
	 * only inside onPrepared, after this is set.
	 */
	private MediaPlayer mediaPlayer;
	private ImageButton btn_mute;
	/**
	 * Whether the video should run once prepared or resumed; onPause overwrites it with the real
	 * playback state.
	 */
	private boolean isPlaying=false;
	/**
	 * Starts from the intent extra and flips with each mute button tap.
	 */
	private boolean isMediaPlayerMuted=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

		appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = appPreferences.edit();

		mAdView = (AdView) findViewById(R.id.adView);
		mAdViewLayout = (RelativeLayout) findViewById(R.id.adView_layout);
		mAdViewLoadingTextview = (TextView) findViewById(R.id.adView_loading_text);

		// mInterstitialAd is created only in this branch. shareVideo uses it only under the same
		// preference check.
		if (!appPreferences.getBoolean("isAdsDisabled",false))
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			// A failed load hides the whole banner container; a successful one swaps the loading
			// text for the ad.
			mAdView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					mAdViewLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					mAdViewLoadingTextview.setVisibility(View.GONE);
					mAdViewLayout.setVisibility(View.VISIBLE);
					mAdView.setVisibility(View.VISIBLE);
				}

			});
			mAdView.loadAd(adRequest);

			// Hide the banner area when there is no network connection
			boolean networkState = Constants.isNetworkAvailable(this);
			// onAdLoaded can still make the container visible again if a banner arrives later.
			if (networkState == false)
			{
				mAdViewLayout.setVisibility(View.GONE);
			}

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

			// Starts loading the interstitial early so shareVideo can show it right away.
			requestNewInterstitial();
		}
		else
		{
			// With ads disabled nothing is requested and the banner area stays hidden.
			mAdViewLayout.setVisibility(View.GONE);
		}
		
		// more apps
		moreAppAd=(MoreAppAd) findViewById(R.id.moreAppAd);

		if (Ads_init.isMoreAppsLoaded())
			moreAppAd.load(getResources().getString(R.string.dev_name));
		else
			moreAppAd.requestandload(getPackageName(),getResources().getString(R.string.dev_name));

		moreAppAd.otherapps.setBackgroundColor(getResources().getColor(R.color.colorGray));
		moreAppAd.otherapps.setTextColor(getResources().getColor(R.color.colorTextWhite));
		moreAppAd.settextcolor(getResources().getColor(R.color.colorGray));

		videoView = (VideoView) findViewById(R.id.video_view);
		btn_mute = (ImageButton) findViewById(R.id.btn_mute);
		String savedPath = getIntent().getStringExtra("uri");
		// Applied once the player is prepared, together with the matching mute icon and listener.
		isMediaPlayerMuted = getIntent().getBooleanExtra("isMediaPlayerMuted", false);


		videoUri = Uri.parse(savedPath);

		// shareVideo later builds a File from this URI's path, so sharing expects a file path or
		// file URI in the "uri" extra.
		videoView.setVideoURI(videoUri);

		// Create a MediaController and set it as the media controller for the VideoView
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		// The check below defaults to true: an intent without "fromEditor" also shows the dialog
		// and leaves isPlaying false, and dismissing the dialog starts playback instead.
		videoView.setMediaController(mediaController);

		// Coming from the editor shows the saved path first; otherwise playback starts right away
		if (getIntent().getBooleanExtra("fromEditor",true))
			showSavedPathDialog(savedPath);
		else
			isPlaying=true;

		// Keeps the player for the mute listeners and loops it; when isPlaying is false only the
		// controls are shown, and playback waits for the dialog or the user.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer =mp;
				mediaPlayer.setLooping(true);
				if (isPlaying)
					videoView.start();
				else
					mediaController.show();

				// The button always gets the listener for the opposite action, so the muted state
				// installs unmuteListener and the unmuted state installs muteListener.
				if (isMediaPlayerMuted)
				{
					mediaPlayer.setVolume(0f, 0f);
					btn_mute.setBackgroundResource(R.drawable.ic_mute);
					btn_mute.setOnClickListener(unmuteListener);
				}
				else
				{
					mediaPlayer.setVolume(1f, 1f);
					btn_mute.setBackgroundResource(R.drawable.ic_unmute);
					btn_mute.setOnClickListener(muteListener);
				}
			}
		});

		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this);

		((ImageButton) findViewById(R.id.btn_home)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.lay_good)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lay_bad)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lay_excellent)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.lay_good_Hide)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lay_bad_Hide)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lay_excellent_Hide)).setOnClickListener(this);

		// Filled in bad, good, excellent order, matching the indexes the rating cases set
		// drawables on.
		ImageArr[0]=findViewById(R.id.img_b);
		ImageArr[1]=findViewById(R.id.img_g);
		ImageArr[2]=findViewById(R.id.img_e);

		TextArr[0]=findViewById(R.id.txt_b);
		TextArr[1]=findViewById(R.id.txt_g);
		TextArr[2]=findViewById(R.id.txt_e);

		LayArr[0]=findViewById(R.id.lay_UseBad);
		LayArr[1]=findViewById(R.id.lay_UseGood);
		LayArr[2]=findViewById(R.id.lay_UseExcellent);

		((RelativeLayout) findViewById(R.id.lay_TabBad)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lay_TabGood)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lay_TabExcelent)).setOnClickListener(this);

		lay_helpFeedback=(LinearLayout)findViewById(R.id.lay_helpFeedback);
		lay_instructions=(LinearLayout)findViewById(R.id.lay_instructions);

		// A stored "feedBack" means a rating was already given. The feedback panel is hidden, and
		// the left more-apps area is shown when online or the bottom side layout when offline;
		// otherwise the feedback panel shows and the more-apps area is hidden.
		if(appPreferences.getBoolean("feedBack", false))
		{
			lay_helpFeedback.setVisibility(View.GONE);

			if (Constants.isNetworkAvailable(this)) {
				findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
				findViewById(R.id.side_layout_left).setVisibility(View.VISIBLE);
				findViewById(R.id.side_layout_bottom).setVisibility(View.GONE);
			} else {
				findViewById(R.id.moreAppAd_rel_layout).setVisibility(View.GONE);
				findViewById(R.id.side_layout_left).setVisibility(View.GONE);
				findViewById(R.id.side_layout_bottom).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			lay_helpFeedback.setVisibility(View.VISIBLE);
			findViewById(R.id.moreAppAd_rel).setVisibility(View.GONE);
			findViewById(R.id.side_layout_left).setVisibility(View.VISIBLE);
			findViewById(R.id.side_layout_bottom).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every resume, so the banner is hidden if the preference became true while
		// this screen was paused.
		if (appPreferences.getBoolean("isAdsDisabled", false)) {
			mAdViewLayout.setVisibility(View.GONE);
		}
		
		// Restarts playback only if the video was playing at the last pause, or was set to
		// autoplay in onCreate.
		if (isPlaying)
		{
			if (videoView != null)
				videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers the real state so onResume does not start a video the user had paused.
		if (videoView != null)
			isPlaying=videoView.isPlaying();
	}

	/**
	 * muteListener and unmuteListener each set the volume, swap the icon and install the other
	 * listener on btn_mute, so one button alternates between the two actions.
	 */
	View.OnClickListener muteListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mediaPlayer.setVolume(0f, 0f);
			btn_mute.setBackgroundResource(R.drawable.ic_mute);
			btn_mute.setOnClickListener(unmuteListener);
			isMediaPlayerMuted=true;
		}
	};

	/**
	 * Mirror of muteListener: full volume on both channels and the unmute icon.
	 */
	View.OnClickListener unmuteListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mediaPlayer.setVolume(1f, 1f);
			btn_mute.setBackgroundResource(R.drawable.ic_unmute);
			btn_mute.setOnClickListener(muteListener);
			isMediaPlayerMuted=false;
		}
	};

	/**
	 * Shows the saved path in a cancelable dialog; any dismissal, from OK or from cancelling,
	 * starts the video if it is not already playing.
	 */
	private void showSavedPathDialog(String saved_path) {
		final Dialog dialog=new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);


		dialog.setContentView(R.layout.save_success_dialog);


		((TextView)dialog.findViewById(R.id.header_text)).setText(getString(R.string.video_saved).toString());
		((TextView)dialog.findViewById(R.id.txt_free)).setText(getString(R.string.video_saved_as).toString()+"\n"+saved_path);

		((TextView)dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});


		dialog.show();

		// Registered after show(), which works because it only has to be in place before the
		// dialog is dismissed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if ((videoView != null) && (!videoView.isPlaying())) {
					videoView.start();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		// CLEAR_TOP with SINGLE_TOP returns to an existing IntroTextActivity in the task and
		// removes the screens above it; this activity also finishes itself.
		case R.id.btn_home:
			Intent intent = new Intent(getApplicationContext(), IntroTextActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);
			finish();
			break;

		// Each rating case hides the instructions, gives the chosen face its "_2" drawable and the
		// other two their plain ones, then highlights the matching text and shows the matching
		// layout.
		case R.id.lay_good:
		case R.id.lay_good_Hide:
			lay_instructions.setVisibility(View.GONE);
			ImageArr[0].setBackgroundResource(R.drawable.bad);
			ImageArr[1].setBackgroundResource(R.drawable.good_2);
			ImageArr[2].setBackgroundResource(R.drawable.excellent);

			setTextSelected(R.id.txt_g);
			setLayoutSelected(R.id.lay_UseGood);
			break;

		case R.id.lay_bad:
		case R.id.lay_bad_Hide:	
			lay_instructions.setVisibility(View.GONE);
			ImageArr[0].setBackgroundResource(R.drawable.bad_2);
			ImageArr[1].setBackgroundResource(R.drawable.good);
			ImageArr[2].setBackgroundResource(R.drawable.excellent);
			setTextSelected(R.id.txt_b);
			setLayoutSelected(R.id.lay_UseBad);
			break;

		case R.id.lay_excellent:
		case R.id.lay_excellent_Hide:	
			lay_instructions.setVisibility(View.GONE);
			ImageArr[0].setBackgroundResource(R.drawable.bad);
			ImageArr[1].setBackgroundResource(R.drawable.good);
			ImageArr[2].setBackgroundResource(R.drawable.excellent_2);
			setTextSelected(R.id.txt_e);
			setLayoutSelected(R.id.lay_UseExcellent);
			break;

		case R.id.btn_back:
			finish();	
			break;

		case R.id.btn_share_lay:
		case R.id.btn_share_lay1:
         shareVideo();
			break;

		case R.id.btn_more_lay:
		case R.id.btn_more_lay1:
				// Opens the developer's store listing, built from the dev_name string, in whatever
				// app handles the view intent.
				String developerUrl = "https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.dev_name);
				Intent developerIntent = new Intent(Intent.ACTION_VIEW);
				developerIntent.setData(Uri.parse(developerUrl));
				startActivity(developerIntent);
			break;
		
		case R.id.lay_TabBad:	
			// The flag is committed before launching, so the next onCreate hides the panel even if
			// no result comes back.
			editor.putBoolean("feedBack", true);
			editor.commit();
			sendEmail();
			break;

		case R.id.lay_TabExcelent:	
			editor.putBoolean("feedBack", true);
			editor.commit();
			String storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
			Intent storeIntent = new Intent(Intent.ACTION_VIEW);
			storeIntent.setData(Uri.parse(storeUrl));
			// Uses the shared request code so that returning from the store page hides the
			// feedback panel.
			startActivityForResult(storeIntent, OPEN_HELP_ACITIVITY);
			break;

		case R.id.lay_TabGood:
			editor.putBoolean("feedBack", true);
			editor.commit();
			sendEmail();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//check for which intent the result occurred 
		if(requestCode == OPEN_HELP_ACITIVITY){
			// Same layout as onCreate applies when "feedBack" is already stored.
			lay_helpFeedback.setVisibility(View.GONE);
			if (Constants.isNetworkAvailable(this)) {
				findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
				findViewById(R.id.side_layout_left).setVisibility(View.VISIBLE);
				findViewById(R.id.side_layout_bottom).setVisibility(View.GONE);
			} else {
				findViewById(R.id.moreAppAd_rel_layout).setVisibility(View.GONE);
				findViewById(R.id.side_layout_left).setVisibility(View.GONE);
				findViewById(R.id.side_layout_bottom).setVisibility(View.VISIBLE);
			}
		}
	}

	private void sendEmail() {
		// Builds a mailto URI with an empty cc, the app name plus a fixed suffix as subject, and
		// an encoded body; ACTION_SENDTO with a mailto URI targets email apps. Starting it throws
		// when no app can handle it, and the catch turns that into a toast.
		String uriText = "mailto:"+getResources().getString(R.string.support_email_id)+"?cc=" +
				"&subject=" + Uri.encode(getResources().getString(R.string.app_name)+" V1.0 2") +
				"&body=" + Uri.encode(getResources().getString(R.string.email_msg));

		Uri uri = Uri.parse(uriText);

		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(uri);
		try {
		 	startActivityForResult(sendIntent,OPEN_HELP_ACITIVITY);
		}
		catch (Exception e)
		{
			Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setTextSelected(int id) 
	{
		// Green for the entry whose id matches and gray for the rest; an id not among the three
		// leaves all of them gray.
		for (int j = 0; j < TextArr.length; j++) 
		{
			if (TextArr[j].getId() == id) 
			{
				TextArr[j].setTextColor(ContextCompat.getColor(this,R.color.colorGreen));
			} 
			else 
			{
				TextArr[j].setTextColor(ContextCompat.getColor(this,R.color.colorTextGray));
			}
		}
	}

	public void setLayoutSelected(int id) 
	{
		// Shows only the layout with the given id and hides the other two; an unmatched id hides
		// all three.
		for(int j=0;j<LayArr.length;j++)
		{
			if(LayArr[j].getId()==id)
			{
				LayArr[j].setVisibility(View.VISIBLE);
			}
			else
			{
				LayArr[j].setVisibility(View.GONE);
			}
		}
	}
	
	private void shareVideo()
	{
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		// Converts the stored URI's path back to a File for FileProvider.
		File videoFile = new File(videoUri.getPath());

		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.sharetext_vid)+" "+
			     getResources().getString(R.string.app_name)+". "+getResources().getString(R.string.sharetext1)+"\n\n"+"https://play.google.com/store/apps/details?id=" + getPackageName());

		// The authority is the package name plus ".provider" and must match the provider declared
		// for the app; getUriForFile throws IllegalArgumentException if the file lies outside that
		// provider's configured paths.
		Uri videoContentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", videoFile);

		// Grants read access to every app that can handle the share, because the chooser wraps the
		// intent and the content URI must be readable by whichever app is picked.
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, videoContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		shareIntent.putExtra(Intent.EXTRA_STREAM, videoContentUri);
		
		startActivity(Intent.createChooser(shareIntent,getString(R.string.share_via).toString()));

		// Prefers this screen's own interstitial; if it has not loaded, falls back to Ads_init,
		// showing its ad when ready or starting a load otherwise.
		if (!appPreferences.getBoolean("isAdsDisabled",false))
		{
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				String devName = getResources().getString(R.string.dev_name);
				if (Ads_init.isLoaded()) {
					Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(),devName);
				} else {
					Ads_init admob = new Ads_init(getApplicationContext(), getPackageName(), devName);
					admob.loadInterstitialAds();
				}
			}
		}
	}

	/**
	 * Needs mInterstitialAd to exist; it is called only from the ads-enabled branch of onCreate.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
}
