/*
 * Lets the user pick what to play from a single RecyclerView, whose adapter swaps between
 * reciters, saved playlist categories and the items of one category. Picking a reciter makes that
 * reciter's surahs the play list, with no surah chosen, and opens SurahList. Picking a playlist
 * item builds a play list from every item in the category, selects the picked one, stops playback
 * and opens MainActivity. Both paths store reciter, play list and surah index through save, then
 * finish this activity.
 */
package in.baha2.newquran.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;

import in.baha2.newquran.Adapters.PlayListAdapter;
import in.baha2.newquran.Adapters.PlayListItemAdapter;
import in.baha2.newquran.Adapters.ReciterAdapter;
import in.baha2.newquran.Control.Player;
import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyApplication;
import in.baha2.newquran.MyPreferenceManager;
import in.baha2.newquran.R;
import in.baha2.newquran.model.PCat;
import in.baha2.newquran.model.PItem;
import in.baha2.newquran.model.PlayList;
import in.baha2.newquran.model.Reciter;
import in.baha2.newquran.model.Surah;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chooses what to play: a reciter, whose surahs then show in SurahList, or an item of a saved
 * playlist, which MainActivity plays at once.
 */
public class RecOrPlay extends AppCompatActivity {
    private RecyclerView recyclerView;
    String[] slist;
    boolean isArabic;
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
        setContentView(R.layout.activity_rec_or_play);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Passed to every adapter below to choose between the bilingual names.
        isArabic = pref.getString("lang").equals("ar");
        // Surah names indexed by surah id minus one, passed to the playlist item adapter.
        slist = getResources().getStringArray(R.array.surahs_array);
        findViewById(R.id.reciters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReciters();
            }
        });
        findViewById(R.id.playlists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayLists();
            }
        });
        // Reciters are the first list shown.
        showReciters();
    }

    void showReciters() {
        // The list is still being downloaded when no saved file existed.
        if (MyApplication.reciterList == null) return;
        recyclerView.setAdapter(new ReciterAdapter(MyApplication.reciterList, isArabic) {
            @Override
            public void onItemClick(int pos) {
                Reciter rc = MyApplication.reciterList.get(pos);
                MyApplication.reciter = rc;
                MyApplication.playList = new PlayList(rc.getSurahList(), true);
                // Set to -1 because an index from the previous list does not apply to the new one;
                // SurahList sets it once a surah is picked.
                MyApplication.surah = -1;
                save();
                startActivity(new Intent(RecOrPlay.this, SurahList.class));
                finish();
            }
        });
    }

    void showPlayLists() {
        final List<PCat> cats = PCat.getAll();
        recyclerView.setAdapter(new PlayListAdapter(cats, isArabic) {
            @Override
            public void onItemClick(int pos) {
                // The category's items replace the category list in the same RecyclerView.
                showItems(PItem.getAll(cats.get(pos)));
            }
        });
    }

    void showItems(final List<PItem> items) {
        recyclerView.setAdapter(new PlayListItemAdapter(items, slist, isArabic) {
            @Override
            public void onItemClick(int pos) {
                List<Surah> surahs = new ArrayList<>();
                // Every item in the category becomes a surah, so the play list covers the whole
                // category and pos indexes into it.
                for (PItem item : items) {
                    // Item names are "NNN.mp3", the surah id padded to three digits.
                    Surah surah = new Surah();
                    // Example: an item named 005.mp3 becomes surah id 5.
                    surah.setSurahId(Integer.parseInt(item.name.replace(".mp3", "")));
                    surah.setReciterID(item.rname);
                    Reciter rc = MyApplication.getReciterFromSurah(surah);
                    // The base url is copied only when the surah's reciter is in the loaded list;
                    // otherwise it stays unset.
                    if (rc != null) surah.setReciterLink(rc.getUrl());
                    surahs.add(surah);
                }
                MyApplication.playList = new PlayList(surahs, false);
                // The reciter is taken from the picked item, because items in one category may
                // come from different reciters.
                MyApplication.reciter = MyApplication.getReciterFromSurah(surahs.get(pos));
                MyApplication.surah = pos;
                save();
                // Stops the current surah so that the new list starts from the picked item.
                Player.getInstance().stop();
                startActivity(new Intent(RecOrPlay.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Stores the choice, so MyApplication restores it on the next start.
     */
    void save() {
        // Reciter and play list are stored as JSON, and the surah as an int.
        Gson gson = new Gson();
        pref.putReciter(gson.toJson(MyApplication.reciter));
        pref.putPlayList(gson.toJson(MyApplication.playList));
        pref.putSurah(MyApplication.surah);
    }
}
