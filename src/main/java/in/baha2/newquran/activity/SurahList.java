/*
 * Maps each surah id of the current play list into the surahs array and shows the resulting names
 * in a plain ListView, so list positions equal play list indices. A click stores the position in
 * MyApplication.surah and the preferences, stops playback and opens MainActivity. The download
 * button fills MyApplication.DOWNLOAD_LIST with the whole list before opening DownloadActivity.
 */
package in.baha2.newquran.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.baha2.newquran.Control.Player;
import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyApplication;
import in.baha2.newquran.MyPreferenceManager;
import in.baha2.newquran.R;
import in.baha2.newquran.model.Surah;

import java.util.List;
import java.util.Locale;

/**
 * Lists the surahs of MyApplication.playList. Picking one stores its index in MyApplication.surah
 * and returns to MainActivity, which plays it; the download button downloads the whole list.
 */
public class SurahList extends AppCompatActivity {
    String[] slist;
    MyPreferenceManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new MyPreferenceManager(this);
        //WORKING WITH LANGUAGE
        if (pref.getBool("language")) {
            Locale myLocale = new Locale(pref.getString("lang"));
            Resources res = this.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.activity_surah_list);
        slist = getResources().getStringArray(R.array.surahs_array);
        // Requires a play list to be set before this activity starts.
        final List<Surah> surahs = MyApplication.playList.getSurahList();
        String[] names = new String[surahs.size()];
        for (int i = 0; i < names.length; i++) {
            // Ids start at 1, so surah id 2 shows slist[1].
            names[i] = slist[surahs.get(i).getSurahId() - 1];
        }
        ListView list = (ListView) findViewById(R.id.surah_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.surah = position;
                // Stored in the preferences as well, so the pick survives a restart.
                pref.putSurah(position);
                // Current playback stops, so MainActivity plays the picked surah.
                Player.getInstance().stop();
                startActivity(new Intent(SurahList.this, MainActivity.class));
                finish();
            }
        });
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the download covers only this list and nothing left from an
                // earlier one.
                MyApplication.DOWNLOAD_LIST.clear();
                MyApplication.DOWNLOAD_LIST.addAll(surahs);
                startActivity(new Intent(SurahList.this, DownloadActivity.class));
            }
        });
    }
}
