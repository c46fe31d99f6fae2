/*
 * Robolectric tests of TDSDetailActivity for one seeded user, reading its two RecyclerViews of
 * yearly TDS totals and uploaded certificates. The download is played out by hand: the button
 * queues a request in the shadowed DownloadManager, and the test fetches the file from the fake
 * server into that request's destination. It then broadcasts ACTION_DOWNLOAD_COMPLETE with the id
 * the adapter kept, so the screen's receiver can open the file. The second test turns on activity
 * checking so no PDF viewer resolves, and counts registered receivers to show that repeated
 * downloads share one receiver, which goes away when the screen is destroyed.
 */
package com.valtebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** TDS per financial year, and a certificate that previews and downloads into Documents, then opens through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class TDSDetailActivityTest extends AppTest {

    @Before
    public void setUp() {
        AppHost.signIn(server, "+919800000001");
        // On a device the public folders sit in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void listsTdsPerYearAndOpensACertificate() throws Exception {
        TDSDetailActivity a = AppHost.launch(TDSDetailActivity.class);
        RecyclerView years = a.findViewById(R.id.tdsDetailRecycler), certificates = a.findViewById(R.id.tdsCertificateRecycler);
        // Each list is measured and laid out large enough for its rows, because a RecyclerView
        // attaches no children otherwise.
        for (RecyclerView list : new RecyclerView[]{years, certificates}) {
            list.measure(0, 0);
            list.layout(0, 0, 3000, 1000);
        }
        // Three rows, one for each financial year the redemption seeds fall in.
        assertEquals(3, years.getAdapter().getItemCount());
        View fy = years.getChildAt(0);
        assertEquals("Financial Year : 2025", AppHost.text(fy, R.id.financialYearTxt));
        // Rs.120 redeemed, all still pending: nothing paid out, TDS Rs.12, Rs.108 pending.
        assertEquals("Total Redeem : Rs.0", AppHost.text(fy, R.id.fyTotalRedeem));
        // Rs.12 is a tenth of the Rs.120 redeemed.
        assertEquals("Total TDS : Rs.12", AppHost.text(fy, R.id.fyTotalTds));
        assertEquals("Total Buffer Amount : Rs.108", AppHost.text(fy, R.id.fyTotalBa));
        // The grand total is 0 paid + 12 TDS + 108 buffer = 120.
        assertEquals("Grand Total : Rs.120", AppHost.text(fy, R.id.grandTotal));

        assertEquals(3, certificates.getAdapter().getItemCount());
        View certificate = certificates.getChildAt(0);
        // The certificate sits on the same server as the API, under files/, and is named by the
        // phone digits and the year.
        String url = server.getBaseUrl().replace("api/", "files/tds-919800000001-2025.pdf");
        // The preview wraps the encoded file URL in a Google Docs viewer URL.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), shadowOf((WebView) certificate.findViewById(R.id.pdfView)).getLastLoadedUrl());
        // The upload date goes on a second line after the label.
        assertEquals("Uploaded on\n01 Jun 2025", AppHost.text(certificate, R.id.uploadDate));

        // The system's download manager: fetch the queued file into its destination and announce it.
        certificate.findViewById(R.id.downloadButton).performClick();
        // The adapter keeps the id of its latest queued request, and the completion broadcast must
        // carry that id.
        long id = a.certificateAdapter.downloadId;
        DownloadManager.Request request = shadowOf((DownloadManager) a.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        File file = new File(shadowOf(request).getDestination().getPath());
        // This does the download manager's job here: the bytes are read from the fake server and
        // written to the path the request named.
        try (InputStream in = new URL(url).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // The broadcast is sent only after the file exists, because the receiver opens the file
        // when it arrives.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHost.drain();

        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        // The file is handed over through the app's FileProvider authority, and querying that URI
        // gives back the downloaded file's name and size.
        assertEquals("com.valtebex.views.provider", uri.getAuthority());
        try (Cursor c = a.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void downloadsShareOneReceiverThatLeavingReleasesAndNoPdfAppIsReported() {
        // A device with no app that opens PDF files.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<TDSDetailActivity> screen = Robolectric.buildActivity(TDSDetailActivity.class).setup();
        AppHost.drain();
        TDSDetailActivity a = screen.get();
        RecyclerView certificates = a.findViewById(R.id.tdsCertificateRecycler);
        certificates.measure(0, 0);
        certificates.layout(0, 0, 3000, 1000);
        View download = certificates.getChildAt(0).findViewById(R.id.downloadButton);
        download.performClick();
        // The second click must not add a second completion receiver.
        download.performClick();
        assertEquals(1, downloadReceivers());

        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, a.certificateAdapter.downloadId));
        AppHost.drain();
        // Instead of opening an activity, the screen keeps the file and tells the user where it
        // is.
        assertEquals("No app to open PDF files. The certificate is saved in Documents.", ShadowToast.getTextOfLatestToast());

        // Destroying the screen must unregister the shared receiver.
        screen.pause().stop().destroy();
        assertEquals(0, downloadReceivers());
    }

    private static long downloadReceivers() {
        // Counts the receivers still registered on the application that listen for download
        // completion.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }
}
