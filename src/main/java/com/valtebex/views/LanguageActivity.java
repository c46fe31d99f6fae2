/*
 * Chooses the app language and then hands off to InitScreenActivity. If SharedData's first-run
 * flag is already set, the stored language is applied and the activity forwards at once. Otherwise
 * a list of languages is shown, tapping an item stores its code, and the save or skip handlers set
 * the flag and forward.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtebex.net.NetworkConstants;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.LocaleHelper;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @SuppressLint("ObsoleteSdkInt")
    private void setLocale(String lang) {

        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The code is lowercased before building the Locale, then pushed into the resources'
        // configuration.
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, dm);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        SharedData.start(getApplicationContext());
        // Reset to 3 each time this screen is created.
        NetworkConstants.REFRESH_COUNT = 3;

        // With the flag already set, storing true again leaves it unchanged; the stored language
        // is re-applied before forwarding.
        if(SharedData.getFirst()) {
            SharedData.storeFirst(true);
            setLocale(SharedData.getLanguage());
            Intent intent;
            intent = new Intent(LanguageActivity.this, InitScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.languages));

            // Assign adapter to ListView
            ListView listView = findViewById(R.id.languageList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String lang;
                    // Position 0 maps to hi and position 1 to en; other positions return without
                    // storing, so the order of R.array.languages must match this mapping.
                    switch (position) {
                        case 0:
                            lang = "hi";
                            break;
                        case 1:
                            lang = "en";
                            break;
                        default:
                            return;
                    }

                    SharedData.storeLanguage(lang);
                }
            });
        }
    }

    public void save(View view) {
        // save applies the stored language through LocaleHelper, while skip forwards without
        // touching the locale; both set the first-run flag before going to InitScreenActivity.
        LocaleHelper.setLocale(this, SharedData.getLanguage());
        SharedData.storeFirst(true);
        Intent intent;
        intent = new Intent(LanguageActivity.this, InitScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    public void skip(View view) {
        SharedData.storeFirst(true);
        Intent intent;
        intent = new Intent(LanguageActivity.this, InitScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
