/*
 * Lists reciters with a localized name, an optional "new" hint and a favorite checkbox. Favorites
 * live in the app's preferences, keyed by the reciter's English name; they are read on each bind
 * and written on each toggle. Row taps send the adapter position to the subclass's onItemClick.
 */
package in.baha2.newquran.Adapters;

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
import in.baha2.newquran.model.Reciter;

import java.util.List;

public abstract class ReciterAdapter extends RecyclerView.Adapter<ReciterAdapter.MyViewHolder> {

    /**
     * Source rows; the count and order come from this list.
     */
    private List<Reciter> reciterList;
    private boolean isArabic = false;

    public abstract void onItemClick(int pos);

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, hint;
        public CheckBox fav;
        public LinearLayout ly;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.reciter_name);
            hint = view.findViewById(R.id.hint);
            fav = view.findViewById(R.id.fav_check);
            ly = view.findViewById(R.id.linearLayout);
        }
    }


    public ReciterAdapter(List<Reciter> reciterList, boolean isArabic) {
        this.reciterList = reciterList;
        this.isArabic = isArabic;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reciter_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Reciter reciter = reciterList.get(position);

        // Language is fixed at construction. The English name is still the favorite key below,
        // whatever the language.
        if (isArabic) {
            holder.name.setText(reciter.getArName());
        } else {
            holder.name.setText(reciter.getEnName());
        }

        // Whether a hint shows is decided by the English tag alone; in Arabic mode the Arabic tag
        // is then shown as stored.
        if (reciter.getEnNewTag() != null) {
            if (isArabic) {
                holder.hint.setText(reciter.getArNewTag());
            } else {
                holder.hint.setText(reciter.getEnNewTag());
            }
        } else {
            // Clearing is needed because a recycled row would otherwise keep the previous
            // reciter's hint.
            holder.hint.setText("");
        }

        // The checkbox listener takes the reciter from this tag, so it writes the favorite of the
        // reciter currently bound.
        holder.fav.setTag(reciter);
        holder.ly.setTag(position);

        // Reads the same English-name key that putFavorite writes.
        if (MyApplication.getInstance().getPrefManager().getFavorite(reciter.getEnName())) {
            holder.fav.setChecked(true);
        } else {
            holder.fav.setChecked(false);
        }

        holder.fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Reciter rec = (Reciter) buttonView.getTag();
                if (rec != null) {
                    // Each toggle commits to preferences synchronously through
                    // MyPreferenceManager.
                    MyApplication.getInstance().getPrefManager().putFavorite(rec.getEnName(), isChecked);
                }
            }
        });

        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovers the bound position from the row's Integer tag.
                onItemClick(Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return reciterList.size();
    }
}
