/*
 * Main player screen for reciting surahs: onCreate checks saved preferences and either redirects
 * to the welcome or language screen, or applies the saved locale, builds the layout, starts the
 * Player service if needed and wires every control to a small set of transport methods that drive
 * the service through PServices. Shared state lives in static MyApplication fields: playList,
 * reciter, reciterList and surah, where surah is an index into playList's surah list and -1 means
 * none is chosen. A self-reposting Runnable on mHandler polls the service every 500 ms to refresh
 * the seek bar, time labels, buffering spinner and sleep countdown, and calls WriteInfo when the
 * current surah changes. Settings and ListUpdate callbacks react to remote version numbers, and a
 * CountDownTimer for sleep ends in exit, which stops the service and closes the screen.
 */
package in.baha2.newquran;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import in.baha2.newquran.Control.Player;
import in.baha2.newquran.activity.ActivityWelcome;
import in.baha2.newquran.activity.CPlayList;
import in.baha2.newquran.activity.LangActivity;
import in.baha2.newquran.activity.RecOrPlay;
import in.baha2.newquran.activity.SlideshowDialogFragment;
import in.baha2.newquran.activity.SurahList;
import in.baha2.newquran.model.ListUpdate;
import in.baha2.newquran.model.PCat;
import in.baha2.newquran.model.Reciter;
import in.baha2.newquran.model.Settings;
import in.baha2.newquran.model.Surah;
import in.baha2.newquran.receiver.MediaPlayerReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * JavaScript is turned on for the WebView that shows the page whose address is kept as the ads
 * link in preferences.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends 
AppCompatActivity {

  
//*********************************************Big Object*******************************************
	MyPreferenceManager pref;
	private MediaPlayerReceiver mButtonReceiver;
	/**
	 * Assigned only on the branch of onCreate that builds the player layout.
	 */
	public static MainActivity instance=null;
	ImageView btnRepeat,btnRandom,btnAutoPlayNext,btnStop, btnPlay, btnBack, btnNext,btnCPlayList;
	TextView btnSleep;
	SeekBar seekBar;
	ProgressBar progressBar;
	TextView tNow, tTotal,reciterName,surahName;
	Settings settings;
	CheckBox star;
	ListUpdate listUpdate;
	String[] slist;
	HashMap<String, String> arNames;
	WebView webView;
	AudioManager mAudioManager;
	ComponentName mReceiverComponent;
	/**
	 * Last hour and minute picked in the sleep dialog, used as the picker's starting values next
	 * time; both start at 0.
	 */
	private int pHour;
	private int pMinute;
	/**
	 * Remaining sleep time in milliseconds: set to the full span by setLocalSleepTimer, then
	 * lowered on each tick and read by the refresh loop for the sleep label.
	 */
	long sleepTime;
	CountDownTimer LocalSleepTimer;
	/**
	 * Created when the activity is constructed on the main thread, so every posted run of
	 * mUpdateTimeTask touches views on that thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Surah whose details WriteInfo last drew; the refresh loop compares it by reference with the
	 * playlist entry to notice a track change.
	 */
	Surah cSurah = null;
	boolean isSleepOn = false,isArabic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only one of three branches runs: welcome screen, full player setup, or language
		// selection; the first and last finish this activity without building any views.
		super.onCreate(savedInstanceState);
		pref=new MyPreferenceManager(this);
		if(!pref.getBool("isfinsih")){
			startActivity(new Intent(this,ActivityWelcome.class));
			this.finish();
		}else if(pref.getBool("language")){
			
		// The saved locale is applied before setContentView, so the layout's strings resolve in
		// the chosen language.
		Locale myLocale = new Locale(pref.getString("lang"));
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.activity_mainapp);
		
		instance=this;
		// Starts the Player service only if it is not already running, so playback begun earlier
		// is left alone.
		if (!MyApplication.isMyServiceRunning(this, Player.class))
		startService(new Intent(this, Player.class));

		// WebView
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Any link followed inside the page is sent out as an ACTION_VIEW intent, and returning
		// true stops the WebView from loading it itself.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				 return true;
				}
	       @Override
	       public void onPageFinished(WebView view, String url) {
	           // Once the page has rendered, the transparent background is set again and the view
	           // switches to software rendering.
	           webView.setBackgroundColor(Color.TRANSPARENT);
	           webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	       }
	   });
		webView.setOnTouchListener(new View.OnTouchListener() {  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	           // Returning true for ACTION_MOVE consumes drags so the page cannot be scrolled,
	           // while taps still reach the WebView.
	           return (event.getAction() == MotionEvent.ACTION_MOVE);  
	        }  
	   });
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// Remote Control
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mReceiverComponent = new ComponentName(this,
				MediaPlayerReceiver.class);
		// Media button presses go to MediaPlayerReceiver from here until onDestroy unregisters the
		// same component.
		mAudioManager.registerMediaButtonEventReceiver(mReceiverComponent);

		star=(CheckBox)findViewById(R.id.star);
		// The favourite key is the reciter ID, "--" and the surah name, the same key WriteInfo
		// reads; WriteInfo's setChecked fires this listener, which writes the shown value back.
		star.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Surah s=MyApplication.playList.getSurahList().get(MyApplication.surah);
				if(s!=null)MyApplication.getInstance().getPrefManager().putFavorite(s.getReciterID()+"--"+s.getName(), isChecked);
			}
		});
		btnCPlayList=(ImageView)findViewById(R.id.playlist);btnCPlayList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,CPlayList.class));	
			}
		});
		
		btnPlay = (ImageView) findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the player reports no surah loaded, the selected index is started from the
				// beginning; otherwise playback resumes where it paused.
				if (!PServices().insurah)
				PPlay(MyApplication.surah);
				else PContinue();
			}
		});

		// The stop button only pauses; the service and its position are kept.
		btnStop = (ImageView) findViewById(R.id.stop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PPause();
			}
		});

		btnNext = (ImageView) findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PNext();
			}
		});

		btnBack = (ImageView) findViewById(R.id.previous);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PBack();
			}
		});

		btnRepeat = (ImageView) findViewById(R.id.repeat);
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchRepeat();
			}
		});
		
		btnRandom = (ImageView) findViewById(R.id.random);
		btnRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchRandom();
			}
		});

		btnSleep = (TextView) findViewById(R.id.sleep);
		btnSleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSleep();
			}
		});

		btnAutoPlayNext = (ImageView) findViewById(R.id.play_next);
		btnAutoPlayNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoPlayNext();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.bufferingProgressBar);
		progressBar.setVisibility(View.INVISIBLE);
		// Seek
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// The refresh loop is halted while the thumb is dragged so it cannot overwrite the
				// position the user is choosing.
				mHandler.removeCallbacks(mUpdateTimeTask);

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				// The duration stays 0 unless a surah is loaded, playing or paused.
				int totalDuration = 0;
				if ((PServices() != null) && PServices().insurah) {
					totalDuration = PServices().getTotalTime();
				}
				// The bar's progress and the total duration go to MyApplication.progressToTimer,
				// and its result is the position handed to seekTo.
				int currentPosition = MyApplication.progressToTimer(
						seekBar.getProgress(), totalDuration);
				if (PServices() != null) {
					PServices().seekTo(currentPosition);
				}
				// Restarts the loop that was removed above, first run after 500 ms.
				updateProgressBar();
			}
		});
		// Textviews
		tNow = (TextView) findViewById(R.id.elapsedTime);
		tNow.setText("0:0");
		tTotal = (TextView) findViewById(R.id.durationTime);
		tTotal.setText("0:0");
		reciterName = (TextView) findViewById(R.id.header);
		surahName = (TextView) findViewById(R.id.surahnamex);
		// When a reciter list arrives it replaces MyApplication.reciterList and arNames is
		// rebuilt, so Arabic reciter names follow the new list.
		listUpdate=new ListUpdate(this){
			@Override
			public void ReciterList(List<Reciter> reciterList) {
				MyApplication.reciterList=reciterList;
				arNames=getArNames();
			}
		};
		listUpdate.getList();
		settings=new Settings(this){

			@Override
			public void version(int version,String updateLink) {
				// Only a remote version strictly greater than Config.APP_VERSION opens the update
				// dialog.
				if(version>Config.APP_VERSION) updateDialog(updateLink);
			}

			@Override
			public void reciterUpdate(int version) {
				// Example: stored list version 3, remote 4 downloads the list and stores 4; a
				// later remote 4 does nothing. The new number is stored right after the download
				// call, whatever its outcome.
				int listVersion=pref.getListVersion();
				if(version>listVersion) {
					listUpdate.downloadList();
					pref.setListVersion(version);
				}
			}

			@Override
			public void addLink(String adLink) {
				// A link equal to the saved one is ignored; a new one is loaded now and saved, so
				// later launches load it through the startup load below.
				String oldLink = pref.getAdsLink();
				if (adLink.equals(oldLink))
					return;
				else {
					webView.loadUrl(adLink);
					pref.setAdsLink(adLink);
				}
			}
			
		};
		settings.checkUpdate();
		
		//Buttons menu
		findViewById(R.id.allRecitersButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,RecOrPlay.class));
			}
		});
		findViewById(R.id.allSurahsButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The surah list needs both a reciter and a playlist; without them the user is
				// sent to choose first.
				if(MyApplication.reciter==null||MyApplication.playList==null) 
					startActivity(new Intent(MainActivity.this,RecOrPlay.class));
				else startActivity(new Intent(MainActivity.this,SurahList.class));
			}
		});
		
		findViewById(R.id.pages).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The slideshow gets the current surah's ID under "position".
				bundle.putInt("position", MyApplication.playList.getSurahList().get(MyApplication.surah).getSurahId());
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
				newFragment.setArguments(bundle);
				newFragment.show(ft, "slideshow");
			}
		});
		
		findViewById(R.id.language).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseLanguage();
			}
		});
		
		findViewById(R.id.exit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		
		findViewById(R.id.rate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAppLink(Config.APP_LINK);
				Toast.makeText(getApplicationContext(),R.string.ThankYou,Toast.LENGTH_SHORT).show();
			}
		});
		
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
		
		// Selects Arabic reciter names in WriteInfo and getCurrentReciterAndSurahName when the
		// saved language is "ar".
		isArabic=pref.getString("lang").equals("ar");
		// Indexed by surah ID minus one, so surah IDs are 1-based: ID 1 reads slist[0].
		slist=getResources().getStringArray(R.array.surahs_array);
		arNames=getArNames();
		
		// Startup routing: no reciter or playlist opens RecOrPlay, no chosen surah (-1) opens
		// SurahList, otherwise startWork runs from a Handler message, which is handled after
		// onCreate returns.
		if(MyApplication.reciter==null||MyApplication.playList==null) startActivity(new Intent(this,RecOrPlay.class));
		else if(MyApplication.surah==-1) startActivity(new Intent(this, SurahList.class));
		else new Handler(){@Override public void handleMessage(Message msg) {startWork();}}.sendEmptyMessage(1000);

		// If the service is already playing, for example when the screen is rebuilt, the pause
		// button and refresh loop are shown without restarting the track.
		if (PServices().isPlay()) {
			btnPlay.setVisibility(View.GONE);
			btnStop.setVisibility(View.VISIBLE);
			updateProgressBar();
		}
		// The web page is loaded only when a network is available; otherwise the view is removed
		// from the layout.
		if (MyApplication.isNetworkAvailable(this)) {
			webView.loadUrl(pref.getAdsLink());
		} else {
			webView.setVisibility(View.GONE);
		}
		
		PCat.getFavorite();//For Get favorite List [Show more star]
		
		// The drawer opens from the right edge when the menu button is tapped.
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		findViewById(R.id.menuopen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(Gravity.RIGHT);
			}
		});
		
		
		}else chooseLanguage();
	}

	/**
	 * Starts the selected surah only when nothing is playing; if playback is already running, only
	 * the buttons and refresh loop are brought in line with it.
	 */
	public void startWork(){
		if (!PServices().isPlay())PPlay(MyApplication.surah);
		else {
			btnPlay.setVisibility(View.GONE);
			btnStop.setVisibility(View.VISIBLE);
			updateProgressBar();
		}
	}
	
	/**
	 * setIntent makes getIntent return the newest intent; routing matches onCreate, but startWork
	 * is called directly because the views already exist.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	    setIntent(intent);
	    if(MyApplication.reciter==null||MyApplication.playList==null) startActivity(new Intent(this,RecOrPlay.class));
		else if(MyApplication.surah==-1) startActivity(new Intent(this, SurahList.class));
		else startWork();
	}
	
	/**
	 * Finishing this screen means the locale from onCreate is applied only when a new instance is
	 * created.
	 */
	public void chooseLanguage(){
		startActivity(new Intent(this, LangActivity.class));
	    finish();
	}
	
	public void makeToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void updateDialog(String updateLink) {
		updateAppDialog(updateLink);
	}


	//**************************************Big Functions*****************************************************

	public void updateProgressBar() {
		// The task re-posts itself at the end of each run, so one call keeps it going every 500 ms
		// until removeCallbacks is called in PPause, the seek listener, exit or onDestroy.
		mHandler.postDelayed(mUpdateTimeTask, 500);
	}
	
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				
				 if (PServices().isPlay()) {
					 // WriteInfo redraws names and the star only when the current playlist entry
					 // is a different object from cSurah.
					 if(cSurah==null||cSurah!=MyApplication.playList.getSurahList().get(MyApplication.surah))
						WriteInfo();
					long totalDuration = 0;
					if ((PServices() != null) && PServices().isPlay()) {
						totalDuration = PServices().getTotalTime();
					}
					long currentDuration = 0;
					if ((PServices() != null) && PServices().isPlay()) {
						currentDuration = PServices().getCurrentTime();
					}
					tTotal.setText(MyApplication.milliSecondsToTimer(totalDuration));
					tNow.setText(MyApplication.milliSecondsToTimer(currentDuration));
					int progress = MyApplication.getProgressPercentage(currentDuration, totalDuration);
					seekBar.setProgress(progress);
					seekBar.setSecondaryProgress(PServices().bufferPercent);
					// Spinner rule: shown while the buffer is at most 5 points ahead of playback
					// and under 99. Example: progress 40 with buffer 44 shows it, buffer 46 hides
					// it, buffer 99 always hides it.
					if (PServices().bufferPercent <= progress + 5 && PServices().bufferPercent < 99)
						progressBar.setVisibility(View.VISIBLE);
					else
						progressBar.setVisibility(View.INVISIBLE);
				}
				// These durations stay 0 whenever the player is not playing, so they are equal in
				// that case.
				long totalDuration = 0;
				if ((PServices() != null) && PServices().isPlay()) {
					totalDuration = PServices().getTotalTime();
				}
				long currentDuration = 0;
				if ((PServices() != null) && PServices().isPlay()) {
					currentDuration = PServices().getCurrentTime();
				}
				// With no surah loaded and equal durations (both 0 when not playing), the screen
				// returns to the stopped state: spinner hidden, play button shown.
				if (!PServices().insurah) {
					if (totalDuration == currentDuration) {
						if (progressBar.getVisibility() == View.VISIBLE)
							progressBar.setVisibility(View.INVISIBLE);
						if (btnPlay.getVisibility() == View.GONE)
							btnPlay.setVisibility(View.VISIBLE);
						if (btnStop.getVisibility() == View.VISIBLE)
							btnStop.setVisibility(View.GONE);
					}
				}

				// The remaining sleep time is shown in place of the sleep label, for example
				// 5,400,000 ms as "01:30:00".
				if (isSleepOn) {
					btnSleep.setText(convertToTimeFormat((int)sleepTime));
				}
			} catch (Exception e) {
				makeToast(e.toString());
			}
			// The re-post sits after the catch, so a failed run is reported in a toast and the
			// loop still continues.
			mHandler.postDelayed(this, 500);
		}
	};

	/**
	 * startService only queues the start, so the service is not yet created when this returns; the
	 * value returned is whatever Player.getInstance gives at that moment.
	 */
	public Player PServices() {
		if (Player.instance == null)
			startService(new Intent(this, Player.class));
		return Player.getInstance();
	}

	/**
	 * Zeroes the bar and labels and shows the spinner; the refresh loop hides it again once
	 * buffering is far enough ahead.
	 */
	public void reset() {
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		tNow.setText("0:0");
		tTotal.setText("0:0");
	}
	
	/**
	 * Any exception ends the update silently, so the labels may be only partly refreshed.
	 */
	public void WriteInfo(){
		try{
		long totalDuration = 0;
		cSurah = MyApplication.playList.getSurahList().get(MyApplication.surah);
		String rcName="";
		// arNames is keyed by English reciter name and looked up with the reciter ID; a missing
		// key gives null, which shows as empty text.
		try{if(isArabic) rcName=arNames.get(cSurah.getReciterID());
		 else rcName=cSurah.getReciterID();}catch(Exception e){}
		reciterName.setText(rcName);
		surahName.setText(slist[cSurah.getSurahId()-1]);
	
		if ((PServices() != null) && PServices().isPlay())
			totalDuration = PServices().getTotalTime();
		long currentDuration = 0;
		if ((PServices() != null) && PServices().isPlay())
			currentDuration = PServices().getCurrentTime();
		tTotal.setText(MyApplication.milliSecondsToTimer(totalDuration));
		tNow.setText(MyApplication.milliSecondsToTimer(currentDuration));
		progressBar.setVisibility(View.VISIBLE);
		
		// The star is set from the saved favourite; this fires the star listener, which stores the
		// same value again.
		star.setChecked(pref.getFavorite(cSurah
				.getReciterID() + "--" + cSurah.getName()));
		}catch(Exception e){}
	}
	
	/**
	 * Returns the reciter name and surah name separated by CRLF, using the same name choice as
	 * WriteInfo; it is used for the share text.
	 */
	public String getCurrentReciterAndSurahName() {
		String rcName="";
		try{cSurah = MyApplication.playList.getSurahList().get(MyApplication.surah);
		if(isArabic) rcName=arNames.get(cSurah.getReciterID());
		else rcName=cSurah.getReciterID();
		}catch(Exception e){}
		return rcName+"\r\n"+slist[cSurah.getSurahId()-1];
	}

	/**
	 * index is a position in the playlist; the buttons switch to the playing state before the
	 * service is asked to play, then the labels and loop are refreshed.
	 */
	public void PPlay(int index){
		btnPlay.setVisibility(View.GONE);
		btnStop.setVisibility(View.VISIBLE);
		PServices().playSurah(index);
		WriteInfo();
		updateProgressBar();
	}
	
	/**
	 * The loop is removed first, so the labels stay at the paused position.
	 */
	public void PPause(){
		mHandler.removeCallbacks(mUpdateTimeTask);
		btnPlay.setVisibility(View.VISIBLE);
		btnStop.setVisibility(View.GONE);
		PServices().pause();
	}
	/**
	 * reset zeroes the display; the restarted loop fills in the real position within about 500 ms.
	 */
	public void PContinue(){
		reset();
		btnPlay.setVisibility(View.GONE);
		btnStop.setVisibility(View.VISIBLE);
		PServices().continues();
		updateProgressBar();
	}
	/**
	 * In shuffle mode any index from 0 to size-1 is picked at random, which can repeat the current
	 * one; otherwise the previous one is played.
	 */
	public void PBack(){
		reset();
		if (PServices().isShuffle) {
			Random rand = new Random();
			MyApplication.surah = rand.nextInt(MyApplication.playList.getSurahList().size());
			PPlay(MyApplication.surah);
		} else {
			// Wraps around: with 10 surahs and index 0, index 9 is played.
			if (MyApplication.surah > 0)
				PPlay(MyApplication.surah - 1);
			else PPlay(MyApplication.playList.getSurahList().size() - 1);
		}
	}
	
	/**
	 * Same shuffle rule as PBack; otherwise the next index is played.
	 */
	public void PNext(){
		reset();
		if (PServices().isShuffle) {
			Random rand = new Random();
			MyApplication.surah = rand.nextInt(MyApplication.playList.getSurahList().size());
			PPlay(MyApplication.surah);
		} else {
			// Wraps around: with 10 surahs and index 9, index 0 is played.
			if (MyApplication.surah < MyApplication.playList.getSurahList().size() - 1)
				PPlay(MyApplication.surah + 1);
			else PPlay(0);
		}
	}
	
	/**
	 * Shuffle and single-repeat never both stay on: enabling shuffle clears single mode and resets
	 * its icon, while disabling shuffle leaves single mode as it is.
	 */
	public void switchRandom() {
		if (PServices().isShuffle) {
			PServices().isShuffle = false; 
			btnRandom.setImageDrawable(getResources().getDrawable(R.drawable.random));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.RandomOff), Toast.LENGTH_SHORT).show();
		} else { 
			PServices().isShuffle = true;
			PServices().isSingleMode = false;
			btnRandom.setImageDrawable(getResources().getDrawable(R.drawable.random_click));
			btnRepeat.setImageDrawable(getResources().getDrawable(R.drawable.repet));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.RandomOn), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirror of switchRandom: enabling single-repeat turns shuffle off and resets the random icon.
	 */
	public void switchRepeat() {
		if (PServices().isSingleMode) {
			PServices().isSingleMode = false;
			btnRepeat.setImageDrawable(getResources().getDrawable(R.drawable.repet));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.RepeatOff), Toast.LENGTH_SHORT).show();
		} else { 
			PServices().isSingleMode = true;
			PServices().isShuffle = false;
			btnRandom.setImageDrawable(getResources().getDrawable(R.drawable.random));
			btnRepeat.setImageDrawable(getResources().getDrawable(R.drawable.repet_click));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.RepeatOn), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Flips the service's autoPlayNext flag and its icon, independent of shuffle and repeat.
	 */
	public void autoPlayNext() {
		if (PServices().autoPlayNext) {
			PServices().autoPlayNext = false;
			btnAutoPlayNext.setImageDrawable(getResources().getDrawable(R.drawable.playnext_selector));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.PlayNextOff), Toast.LENGTH_SHORT).show();
		} else { 
			PServices().autoPlayNext = true;
			btnAutoPlayNext.setImageDrawable(getResources().getDrawable(R.drawable.playnext_click));
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.PlayNextOn), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The refresh loop ends with the screen. The sleep timer runs on, so it still ends playback.
		mHandler.removeCallbacks(mUpdateTimeTask);
		try {
			if (mAudioManager != null) 
			mAudioManager.unregisterMediaButtonEventReceiver(mReceiverComponent);
		}catch(Exception e){}
	}

	/**
	 * Maps each reciter's English name to its Arabic name; a later duplicate English name
	 * overwrites the earlier one. If reciterList is null the loop throws and the empty map is
	 * returned; entries added before a failure are kept.
	 */
	public  HashMap<String, String> getArNames(){
		HashMap<String, String> map = new HashMap<String,String>();
		try{
		for(Reciter rc:MyApplication.reciterList){
			
		  map.put(rc.getEnName(), rc.getArName());
		}
		}catch(Exception e){}
		return map;
	}
	
	/**
	 * Used by the exit button and the sleep timer; if any step throws, the remaining steps are
	 * skipped and the screen stays open.
	 */
	private void exit() {
		try {
			PPause();
			PServices();
			if (Player.getInstance() != null) {
				PServices();
				Player.getInstance().StopAudioService();
			}
			mHandler.removeCallbacks(mUpdateTimeTask);
			finish();
		} catch (Exception e) {
		}
	}
	
	 //******************************AlertDialog**************************************
		public void updateAppDialog(final String updatedAppLink)
		{
			// The dialog cannot be dismissed with Back; its only button opens the given link.
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.NewAppUpdateMessage))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.OK),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					gotoAppLink(updatedAppLink);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		//******************************gotoAppLink**************************************		
		public void gotoAppLink(String link) {	
			// Throws ActivityNotFoundException if no installed app can view the link.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
		//******************Share tools start here**************************
		private void shareDialog(){
			// "Share App" sends Config.APP_LINK; "Share Surah" sends the reciter and surah names
			// and the current surah's link. Only a missing resource is caught.
			try{
				Builder b = new Builder(this);
				b.setTitle(getString(R.string.Share));
				b.setPositiveButton(getString(R.string.ShareApp),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(Config.APP_LINK);
					}
				});	
				b.setNegativeButton(getString(R.string.ShareSurah),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(getCurrentReciterAndSurahName()+"\n"+MyApplication.playList.getSurahList().get(MyApplication.surah).getLink());
					}
				});	
				b.show();
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
		}
		/**
		 * Subject is the app name, and the text is the app name, a newline, then shareText,
		 * offered through a chooser.
		 */
		private void share(String shareText){
			Resources res = getResources();
			Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name));
		    intent.putExtra(Intent.EXTRA_TEXT,res.getString(R.string.app_name)+"\n"+shareText);
		    startActivity(Intent.createChooser(intent, res.getString(R.string.Share)));
			}
		/**
		 * Toggles the sleep timer: when it is on, the timer is cancelled and the label restored;
		 * when it is off, a 24-hour picker opens with the previous values.
		 */
		public void doSleep() {
			if (isSleepOn) {
				isSleepOn = false;
				btnSleep.setText(R.string.Sleep);
				if (LocalSleepTimer != null) 
					LocalSleepTimer.cancel();		
			} else {
				TimePickerDialog sleepDialog = new TimePickerDialog(MainActivity.this,
						mTimeSetListener, pHour, pMinute,true);
				sleepDialog.setTitle(R.string.Sleep);
				Resources res = getResources();
				// Passing the dialog itself as the positive listener makes TimePickerDialog report
				// the chosen time to mTimeSetListener; Cancel only dismisses it, so no timer
				// starts.
				sleepDialog.setButton(DialogInterface.BUTTON_POSITIVE,res.getString(R.string.SetTime), sleepDialog);
				sleepDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();	
					}					
				});
				sleepDialog.show(); 
			}
		}
		private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
			new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				pHour = hourOfDay;
				pMinute = minute;
				isSleepOn = true;
				// The picked hour and minute are a duration, not a clock time: 1 and 30 give
				// 3,600,000 + 1,800,000 = 5,400,000 ms. 0 and 0 give 0 ms, so the timer finishes
				// at once and exit runs.
				setLocalSleepTimer((pHour * 60 * 60 * 1000) + (pMinute * 60 * 1000));
			}
		};  
		/**
		 * Any running timer is cancelled before the new one starts, so only one countdown is
		 * active.
		 */
		public void setLocalSleepTimer(long time) {
			sleepTime = time;	
			if (LocalSleepTimer != null) LocalSleepTimer.cancel();
			// Ticks every second to update sleepTime; when it finishes, exit stops playback and
			// closes the screen.
			LocalSleepTimer = new CountDownTimer(time, 1000) {
				public void onTick(long millisUntilFinished) {
					sleepTime = millisUntilFinished;
				}
				public void onFinish() {
					exit();
				}
			};
			LocalSleepTimer.start();  
		}
		
		/**
		 * Formats milliseconds as mm:ss, with zero-padded hours in front when nonzero. Example:
		 * 65,000 ms gives "01:05"; 5,400,000 ms gives 1 hour, 30 minutes, 0 seconds, so
		 * "01:30:00".
		 */
		private String convertToTimeFormat(int timeInMilliS){
			String temp;
			int seconds = (timeInMilliS / 1000) % 60 ;
			int minutes = (timeInMilliS / (1000*60)) % 60;
			int hours   = timeInMilliS / (1000*60*60);
			if(minutes<10)
			temp="0"+String.valueOf(minutes);
			else
			temp=String.valueOf(minutes);
			if(seconds<10)
			temp=temp+":0"+String.valueOf(seconds);
			else
			temp=temp+":"+String.valueOf(seconds);
			// Hours are not wrapped, so 10 hours or more print as is, for example "12:00:00".
			if(hours!=0){
				if(hours<10)
			 temp="0"+String.valueOf(hours)+":"+temp;
				else
			temp=String.valueOf(hours)+":"+temp;	 
			}
			return temp;
		}	
	
}
