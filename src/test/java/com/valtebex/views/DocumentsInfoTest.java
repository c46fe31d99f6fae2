/*
 * Drives the KYC documents tab of MainActivity's profile against the local backend. A PAN image
 * and a cheque PDF are chosen through the file chooser, whose result is faked, then saved and
 * uploaded. Each thumbnail then opens ViewDocuments, whose pager shows either an image or a file
 * link. A second test starts ViewDocuments directly with an address that has no extension. Every
 * test signs in the same phone number first, and main must be launched before choose is used.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The KYC documents tab and the document viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsInfoTest extends AppTest {

    /**
     * The first asserts expect the PAN and status the backend already holds for this number, so it
     * must match a known user.
     */
    private static final String PHONE = "+919800000001";
    /**
     * Set by the test that launches the screen; choose reads it, so choose must not run before the
     * launch.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test so every launched screen finds a signed-in user.
        AppHost.signIn(server, PHONE);
    }

    /** The user chooses a file for the kind whose button is given. */
    private void choose(int pickId, String name, byte[] content) throws Exception {
        main.findViewById(pickId).performClick();
        // The pick button must have started an activity for result; its intent is replayed below
        // so the app can match the answer to its own request.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // Written into the app's files directory so the returned file Uri points at a real file
        // with PNG or PDF header bytes.
        File file = new File(main.getFilesDir(), name);
        Files.write(file.toPath(), content);
        // RESULT_OK with the file's Uri as data is what the app reads as the chosen document.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.drain();
    }

    /** PAN saved with its image (67), a cheque PDF uploaded (65); each opens in ViewDocuments. */
    @Test
    public void saveAndViewDocuments() throws Exception {
        main = AppHost.launch(MainActivity.class);
        main.findViewById(R.id.profile_btn).performClick();
        ((TabLayout) main.findViewById(R.id.profile_tab_layout)).getTabAt(2).select();
        AppHost.drain();
        assertEquals("ABCDE1234F", ((TextView) main.findViewById(R.id.pan_num_et)).getText().toString());
        assertEquals("Status: verified", ((TextView) main.findViewById(R.id.pan_status_txt)).getText().toString());

        choose(R.id.pancard_pick_btn, "pan.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ((TextView) main.findViewById(R.id.pan_num_et)).setText("pqrst6789k");
        main.findViewById(R.id.pan_save_btn).performClick();
        AppHost.drain();
        assertEquals("PQRST6789K", ((TextView) main.findViewById(R.id.pan_num_et)).getText().toString());
        assertEquals("Status: pending", ((TextView) main.findViewById(R.id.pan_status_txt)).getText().toString());
        choose(R.id.cheque_pick_btn, "cheque.pdf", "%PDF-1.4".getBytes());
        main.findViewById(R.id.docs_upload_btn).performClick();
        AppHost.drain();

        main.findViewById(R.id.pancard_img).performClick();
        Activity pan = AppHost.next(main);
        assertTrue(pan instanceof ViewDocuments);
        // The time text is two lines: "Uploaded on", then a two-digit day, month, four-digit year,
        // and hours and minutes.
        assertTrue(((TextView) pan.findViewById(R.id.imageTime)).getText().toString().matches("Uploaded on\n\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        // An image document shows in the pager's image view, while the PDF below gets the fileLink
        // text instead.
        assertEquals(View.VISIBLE, pan.findViewById(R.id.view_pager).findViewById(R.id.image).getVisibility());

        main.findViewById(R.id.cheque_img).performClick();
        Activity cheque = AppHost.next(main);
        TextView link = cheque.findViewById(R.id.view_pager).findViewById(R.id.fileLink);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Open File", link.getText().toString().trim());
    }

    /** A document address without an extension opens as an image. */
    @Test
    public void documentWithoutExtensionOpens() {
        // The same one-entry list is passed as both the address list and the time list.
        ArrayList<String> address = new ArrayList<>(Arrays.asList("http://localhost:" + server.getPort() + "/files/cheque"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDocuments.class)
                .putStringArrayListExtra("IMAGES_LIST", address).putStringArrayListExtra("IMAGES_TIME", address);
        ViewDocuments documents = Robolectric.buildActivity(ViewDocuments.class, intent).setup().get();
        AppHost.drain();
        // With no extension to go by, the image view is the one made visible.
        assertEquals(View.VISIBLE, documents.findViewById(R.id.view_pager).findViewById(R.id.image).getVisibility());
    }
}
