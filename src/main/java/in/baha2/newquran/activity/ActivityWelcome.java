package in.baha2.newquran.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.baha2.newquran.MainActivity;
import in.baha2.newquran.MyPreferenceManager;
import in.baha2.newquran.R;

/**
 * Shown on the first launch. Its start button marks the welcome as finished and opens
 * MainActivity, which then opens the language chooser.
 */
public class ActivityWelcome extends AppCompatActivity {
    MyPreferenceManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new MyPreferenceManager(this);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.putBool("isfinsih", true);
                startActivity(new Intent(ActivityWelcome.this, MainActivity.class));
                finish();
            }
        });
    }
}
