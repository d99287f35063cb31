/*
 * Binds a list of surahs to rows that show the surah title, optionally the reciter name, a
 * favorite checkbox and a highlight for the track now playing. The title comes from the caller's
 * surahs array. The highlight reads the shared MyApplication.playList and MyApplication.surah
 * index, so both must be set before binding. Favorite toggles write through PCat, and row taps
 * hand the adapter position to the subclass's onItemClick.
 */
package in.baha2.newquran.Adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.baha2.newquran.MyApplication;
import in.baha2.newquran.R;
import in.baha2.newquran.model.PCat;
import in.baha2.newquran.model.Reciter;
import in.baha2.newquran.model.Surah;

import java.util.List;

public abstract class CPlayListAdapter extends RecyclerView.Adapter<CPlayListAdapter.MyViewHolder> {

    private List<Surah> surahList;
    /**
     * Titles indexed by surah ID minus one, as used in onBindViewHolder.
     */
    private String[] surahs;
    private boolean isArabic = false;

    public abstract void onItemClick(int pos);

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, reciter_title;
        public CheckBox fav;
        public LinearLayout ly;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            reciter_title = view.findViewById(R.id.reciter_title);
            fav = view.findViewById(R.id.fav_check);
            ly = view.findViewById(R.id.linearLayout);
        }
    }


    public CPlayListAdapter(List<Surah> surahList, String[] surahs, boolean isArabic) {
        this.surahList = surahList;
        this.surahs = surahs;
        this.isArabic = isArabic;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cplaylistitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Surah surah = surahList.get(position);

        // IDs are 1-based: ID 2 shows surahs[1], and an ID outside 1..length throws.
        holder.name.setText(surahs[surah.getSurahId() - 1]);

        // Single-reciter playlists blank the title so a recycled row keeps no old reciter name.
        if (MyApplication.playList.isSingle()) {
            holder.reciter_title.setText("");
        } else {
            String reciterName = "";
            // An unknown reciter makes rc null; the exception is swallowed and the title stays
            // empty.
            try {
                Reciter rc = MyApplication.getReciterFromSurah(surah);

                if (isArabic) {
                    reciterName = rc.getArName();
                } else {
                    reciterName = rc.getEnName();
                }

            } catch (Exception ex) {

            }

            holder.reciter_title.setText(reciterName);
        }

        // The checkbox listener reads the surah from this tag rather than capturing it, so it acts
        // on the surah the recycled view currently shows.
        holder.fav.setTag(surah);
        holder.ly.setTag(position);

        // MyApplication.surah indexes the shared playlist. The row is highlighted only when both
        // its name and its reciter ID match that entry, so the same surah by another reciter stays
        // plain.
        Surah currentSurah = MyApplication.playList.getSurahList().get(MyApplication.surah);

        if (currentSurah.getName().equals(surah.getName()) && currentSurah.getReciterID().equals(surah.getReciterID())) {
            holder.ly.setBackgroundResource(R.drawable.highlight);
            holder.name.setTextColor(Color.RED);
            holder.reciter_title.setTextColor(Color.DKGRAY);
        } else {
            // Both branches set the background and both colors, because recycled holders keep
            // their previous styling.
            holder.ly.setBackgroundColor(Color.TRANSPARENT);
            holder.name.setTextColor(Color.WHITE);
            holder.reciter_title.setTextColor(Color.BLUE);
        }

        // Reloaded from PCat on each bind so the box shows the stored state.
        if (PCat.isFavorite(surah)) {
            holder.fav.setChecked(true);
        } else {
            holder.fav.setChecked(false);
        }

        holder.fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Surah s = (Surah) buttonView.getTag();
                if (s != null) {
                    if (isChecked) {
                        PCat.addFavorite(s);
                    } else {
                        PCat.removeFavorite(s);
                    }
                }
            }
        });

        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the bound position as an Integer, and toString plus parseInt
                // recover it.
                onItemClick(Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return surahList.size();
    }
}
