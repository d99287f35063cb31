/*
 * Lists the languages from a resource array and, on a tap, stores the matching code as the app
 * language, then opens MainActivity. Labels come from languages_array and codes from
 * languages_code_array, and both are read by the same position. Setting the "language" flag here
 * is what lets other screens, such as CPlayList and DownloadActivity, apply the saved "lang" in
 * their onCreate.
 */
package in.baha2.newquran.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyPreferenceManager;
import in.baha2.newquran.R;

public class LangActivity extends ListActivity {

    Context mContext;
    ProgressBar prog1;
    String[] mLanguagesArray;
    String[] mLanguagesCodeArray;
    MyPreferenceManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        Resources res = getResources();

        mLanguagesArray = res.getStringArray(R.array.languages_array);
        // Must be at least as long as the labels array and in the same order: the label at
        // position n gets the code at position n.
        mLanguagesCodeArray = res.getStringArray(R.array.languages_code_array);

        setContentView(R.layout.activity_lang);

        pref = new MyPreferenceManager(this);

        setListAdapter(new CustomAdapter(this));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String val = mLanguagesCodeArray[position];
        // Both keys are needed: the other screens read "lang" only when "language" is true.
        pref.putString("lang", val);
        pref.putBool("language", true);

        // A freshly created MainActivity reads the new locale; finish removes the picker from the
        // back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * One row per label. getItem returns the position rather than the label.
     */
    public class CustomAdapter extends BaseAdapter {

        private Context ctx;

        public CustomAdapter(Context c) {
            ctx = c;
        }

        @Override
        public int getCount() {
            return mLanguagesArray.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View elem;

            // Recycled rows are reused and only their title is rewritten; new rows are inflated
            // without attaching them to the parent.
            if (convertView == null) {
                elem = getLayoutInflater().inflate(R.layout.languages_item, parent, false);
            } else {
                elem = convertView;
            }

            TextView title = (TextView) elem.findViewById(R.id.title);

            title.setText(mLanguagesArray[position]);
            return elem;
        }

    }

}
