/*
 * Shows the surahs of the current playlist in MyApplication.playList, lets the user filter them by
 * typing, and opens MainActivity to play the one tapped. onCreate may apply a saved locale before
 * inflating the layout. It then copies the playlist into the local surahs list that the adapter is
 * built from. The text watcher rebuilds that same list on each edit. A tap maps the filtered
 * position back to the surah's index in the full playlist, stores it in MyApplication.surah, stops
 * the player and hands over to MainActivity. The search button shows the search field and Back
 * hides it.
 */
package in.baha2.newquran.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import in.baha2.newquran.Adapters.CPlayListAdapter;
import in.baha2.newquran.Control.Player;
import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyApplication;
import in.baha2.newquran.MyPreferenceManager;
import in.baha2.newquran.R;
import in.baha2.newquran.model.Surah;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CPlayList extends AppCompatActivity {
    private RecyclerView recyclerView;
    private EditText surahSearch;
    private CPlayListAdapter cPlayListAdapter;
    /**
     * Filtering clears and refills this list instead of replacing it, then calls
     * notifyDataSetChanged on the adapter built from it.
     */
    public List<Surah> surahs = null;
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
        setContentView(R.layout.activity_cplay_list);
        //INITIALIZE VARIABLES
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        surahSearch = (EditText) findViewById(R.id.reciter_search);

        if (MyApplication.playList != null) {
            boolean isArabic = pref.getString("lang").equals("ar");
            // Indexed by surahId - 1 in the filter, so surah 1 reads slist[0] and surah 114 reads
            // slist[113].
            slist = getResources().getStringArray(R.array.surahs_array);
            // A copy, so the filter can clear it without emptying the playlist itself; both lists
            // hold the same Surah objects.
            surahs = new ArrayList<>(MyApplication.playList.getSurahList());

            cPlayListAdapter = new CPlayListAdapter(surahs, slist, isArabic) {
                @Override
                public void onItemClick(int pos) {
                    // pos is a position in the filtered list. Surah defines no equals here, so
                    // indexOf matches by identity, which works because the copy shares the
                    // playlist's objects. For example, if only surah 36 survives the filter, pos 0
                    // maps to wherever surah 36 sits in the playlist.
                    Surah surah = surahs.get(pos);
                    MyApplication.surah = MyApplication.playList.getSurahList().indexOf(surah);
                    // Stops current playback before MainActivity starts with the new index; finish
                    // drops this screen from the back stack.
                    Player.getInstance().stop();
                    startActivity(new Intent(CPlayList.this, MainActivity.class));
                    finish();
                }
            };
            recyclerView.setAdapter(cPlayListAdapter);
            cPlayListAdapter.notifyDataSetChanged();
        } else {
            //empty list
            finish();
        }
        surahSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The match is a case-insensitive substring test against both the file name (for
                // example "036.mp3") and the localized name. Empty text matches every surah, which
                // restores the full list.
                String name = s.toString().toLowerCase();
                // Refilling from the playlist in its order keeps the filtered rows in playlist
                // order.
                surahs.clear();
                for (Surah sur : MyApplication.playList.getSurahList()) {
                    if (sur.getName().toLowerCase().contains(name) || slist[sur.getSurahId() - 1].toLowerCase().contains(name)) {
                        surahs.add(sur);
                    }
                }
                cPlayListAdapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surahSearch.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the search field and consumes the key; only a second Back closes the
        // screen. Hiding leaves the typed text in place, so the current filter stays applied.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && surahSearch.getVisibility() == View.VISIBLE) {
            surahSearch.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
