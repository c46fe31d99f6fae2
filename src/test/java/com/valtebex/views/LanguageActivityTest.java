/*
 * Checks that choosing Hindi in LanguageActivity and pressing Save stores "hi", applies it to the
 * activity's configuration and hands over to InitScreenActivity. A later launch must then skip the
 * list and go straight on. SharedData and the default locale outlive a single test, so the
 * tear-down puts both back.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.valtebex.storage.SharedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Captured when the test instance is built, before the test changes the locale.
     */
    private final Locale locale = Locale.getDefault();

    /** The stored choice and the default locale outlive the test in this JVM: put them back. */
    @After
    public void tearDown() {
        Locale.setDefault(locale);
        SharedData.storeFirst(false);
        SharedData.storeLanguage("en");
    }

    /** Hindi, Save: the language is stored and applied, InitScreenActivity opens; a later launch goes straight there. */
    @Test
    public void saveHindiThenLaterLaunchGoesStraightOn() {
        // Stores false through storeFirst before launching, the same state the tear-down leaves
        // behind.
        SharedData.storeFirst(false);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ((ListView) language.findViewById(R.id.languageList)).performItemClick(null, 0, 0);
        ArrayList<View> save = new ArrayList<>();
        // Save is found by its string resource text among all views of the window.
        language.getWindow().getDecorView().findViewsWithText(save, language.getString(R.string.language_save_txt), View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();

        assertEquals("hi", SharedData.getLanguage());
        assertEquals("hi", language.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(InitScreenActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        assertTrue(language.isFinishing());

        // Same process state: with the choice already stored, this launch starts
        // InitScreenActivity and finishes at once.
        LanguageActivity later = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(InitScreenActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
