/*
 * Shows a dialog with a ViewPager whose adapter builds one centred TextView page per entry of the
 * surahs array when needed and removes it when the pager drops it. The page at index i shows surah
 * number i + 1 and its name, and the dialog opens on the page for the surah id passed in the
 * arguments.
 */
package in.baha2.newquran.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.baha2.newquran.R;

/**
 * Pages through the 114 surahs, one page each with its number and name. The "position" argument
 * is the surah id to open at.
 */
public class SlideshowDialogFragment extends DialogFragment {

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.slideshow, container, false);
        // Declared final so the anonymous adapter can read it.
        final String[] slist = getResources().getStringArray(R.array.surahs_array);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slist.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so the pager matches pages by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(getActivity());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(32);
                // Surah ids start at 1, pages at 0.
                page.setText((position + 1) + "\n" + slist[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Requires arguments holding position; without setArguments, getArguments returns null.
        // Example: position 1 opens page 0.
        viewPager.setCurrentItem(getArguments().getInt("position") - 1);
        return v;
    }
}
