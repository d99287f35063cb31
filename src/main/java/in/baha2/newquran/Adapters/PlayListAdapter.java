/*
 * Shows each playlist category (PCat) as a tappable row with its name. In Arabic mode the built-in
 * name "favorite" is replaced with an Arabic label. Taps report the row's adapter position to the
 * subclass's onItemClick.
 */
package in.baha2.newquran.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.baha2.newquran.R;
import in.baha2.newquran.model.PCat;

import java.util.List;

public abstract class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder> {

    private List<PCat> pCats;
    /**
     * Affects only the favorite label.
     */
    private boolean isArabic = false;

    public abstract void onItemClick(int pos);

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public LinearLayout ly;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.pname);
            ly = view.findViewById(R.id.linearLayout);
        }
    }


    public PlayListAdapter(List<PCat> pCats, boolean isArabic) {
        this.pCats = pCats;
        this.isArabic = isArabic;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PCat pCat = pCats.get(position);

        // Only the exact lowercase name "favorite" is translated; every other name, and all names
        // in English mode, show as stored.
        if (isArabic && pCat.name.equals("favorite")) {
            holder.name.setText("المفضلة");
        } else {
            holder.name.setText(pCat.name);
        }

        // The click handler reads the position back from this tag, so a recycled row reports its
        // current position.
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
        return pCats.size();
    }
}
