/*
 * Shows playlist entries (PItem) as rows with a surah title and a reciter name. The title is
 * derived from the entry's file name and the caller's surahs array. In Arabic mode, the English
 * reciter name stored on the entry is looked up in a map built once from
 * MyApplication.reciterList. Taps forward the adapter position to onItemClick.
 */
package in.baha2.newquran.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.baha2.newquran.MyApplication;
import in.baha2.newquran.R;
import in.baha2.newquran.model.PItem;
import in.baha2.newquran.model.Reciter;

import java.util.HashMap;
import java.util.List;

public abstract class PlayListItemAdapter extends RecyclerView.Adapter<PlayListItemAdapter.MyViewHolder> {

    private List<PItem> pItems;
    private String[] surahs;
    private boolean isArabic = false;
    /**
     * Maps each English reciter name to its Arabic name. It is a snapshot, so reciters loaded
     * after construction are absent.
     */
    private HashMap<String, String> reciterArNames;

    public abstract void onItemClick(int pos);

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, reciter_title;
        public LinearLayout ly;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            reciter_title = view.findViewById(R.id.reciter_title);
            ly = view.findViewById(R.id.linearLayout);
        }
    }


    public PlayListItemAdapter(List<PItem> pItems, String[] surahs, boolean isArabic) {
        this.pItems = pItems;
        this.surahs = surahs;
        this.isArabic = isArabic;
        // MyApplication.reciterList must already be loaded when the adapter is built.
        this.reciterArNames = getArNames();
    }

    /**
     * A later reciter with the same English name overwrites the earlier one's Arabic name.
     */
    public HashMap<String, String> getArNames() {
        HashMap<String, String> map = new HashMap<>();
        for (Reciter rc : MyApplication.reciterList) {
            map.put(rc.getEnName(), rc.getArName());
        }

        return map;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlistitemview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PItem pitem = pItems.get(position);

        try {

            if (isArabic) {
                holder.reciter_title.setText(reciterArNames.get(pitem.rname));
            } else {
                holder.reciter_title.setText(pitem.rname);
            }

        } catch (Exception ex) {

        }

        // File names are expected to be a number plus ".mp3": "002.mp3" becomes 2 and shows
        // surahs[1]. Any other name makes parseInt throw.
        int id = Integer.parseInt(pitem.name.replace(".mp3", ""));
        holder.name.setText(surahs[id - 1]);

        holder.ly.setTag(position);

        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return pItems.size();
    }
}
