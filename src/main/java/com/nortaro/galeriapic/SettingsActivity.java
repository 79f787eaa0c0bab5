/*
 * Builds the radio buttons from the sort_modes string array at run time and writes the chosen
 * button's index straight to preferences. The array's order therefore has to match the mode
 * numbers MainActivity reads.
 */
package com.nortaro.galeriapic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Lets the user choose the sort order that MainActivity uses at its next start, stored as the int
 * preference "sorting" (the modes of MainActivity.sortAlbums).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        RadioGroup sortGroup = (RadioGroup) findViewById(R.id.sortGroup);

        // One button per sort mode, in mode order, so a button's index is its mode
        for (String label : getResources().getStringArray(R.array.sort_modes)) {
            RadioButton button = new RadioButton(this);
            // The RadioGroup tracks the checked button by id, so each runtime button needs its own
            // generated id.
            button.setId(android.view.View.generateViewId());
            button.setText(label);
            sortGroup.addView(button);
        }
        ((RadioButton) sortGroup.getChildAt(preferences.getInt("sorting", 1))).setChecked(true);

        // Attached after the preselection, so checking the stored button above does not write it
        // back.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is mapped back to the button's position, which is the mode.
                // commit writes synchronously, so MainActivity's next start reads the new value.
                int mode = group.indexOfChild(group.findViewById(checkedId));
                preferences.edit().putInt("sorting", mode).commit();
            }
        });
    }
}
