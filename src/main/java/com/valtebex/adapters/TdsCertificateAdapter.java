package com.valtebex.adapters;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valtebex.beans.TdsCertificates;
import com.valtebex.utils.Utils;
import com.valtebex.views.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists TDS certificates with an inline preview and a download button.
 */
@SuppressWarnings("deprecation")
public class TdsCertificateAdapter extends RecyclerView.Adapter<TdsCertificateAdapter.TdsCertificateViewHolder> {

    private ArrayList<TdsCertificates> arrayList;
    private Context context;
    /**
     * path and downloadId track only the latest download. Each tap overwrites both, so only the
     * last file is opened on completion.
     */
    public String path;
    public DownloadManager manager;
    public long downloadId;
    private boolean receiverRegistered;

    public TdsCertificateAdapter(Context context, ArrayList<TdsCertificates> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public TdsCertificateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tds_certificate_layout, parent, false);
        return new TdsCertificateViewHolder(view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindViewHolder(@NonNull TdsCertificateViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The preview goes through the Google Docs viewer with cert_url encoded as its url
        // parameter. That viewer page needs JavaScript.
        holder.pdfView.getSettings().setLoadWithOverviewMode(true);
        holder.pdfView.getSettings().setJavaScriptEnabled(true);
        String url = "https://docs.google.com/gview?embedded=true&url="+Uri.encode(arrayList.get(position).getCert_url());
        holder.pdfView.loadUrl(url);

        holder.uploadDate.setText("Uploaded on\n"+arrayList.get(position).getUpload_date());

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A seconds timestamp keeps file names apart across taps, e.g.
                // "tds-certificate-<date>-1600000000.pdf".
                Long tsLong = System.currentTimeMillis()/1000;
                String ts = tsLong.toString();
                path = "tds-certificate-" +arrayList.get(position).getUpload_date()+ "-"+ ts +".pdf"; //fileName with timestamp
                manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(arrayList.get(position).getCert_url()); //providing url to download
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // showPdf rebuilds this same public Documents location from path.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, path);   //path to download file
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                downloadId = manager.enqueue(request);
                // The receiver is registered on the first tap, after the download is queued, and
                // released by unregisterReceiver when the screen is destroyed.
                if (!receiverRegistered) {
                    context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); //register broadcast receiver
                    receiverRegistered = true;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Unregisters the download receiver if a tap registered it; the screen calls this when it is
     * destroyed.
     */
    public void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(onDownloadComplete);
            receiverRegistered = false;
        }
    }

    //receive status of the download file
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadId == id) {
                // A missing extra gives -1, and downloadId is 0 before any tap, so neither matches
                // a real download.
                showPdf(path);
            }
        }
    };


    public class TdsCertificateViewHolder extends RecyclerView.ViewHolder {

        public WebView pdfView;
        public TextView uploadDate;
        public Button downloadButton;

        public TdsCertificateViewHolder(@NonNull View itemView) {
            super(itemView);
            pdfView = itemView.findViewById(R.id.pdfView);
            uploadDate  = itemView.findViewById(R.id.uploadDate);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    /**
     * Opens a downloaded PDF from public Documents through FileProvider.
     */
    public void showPdf(String file){
        File newFile= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), file);
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The authority must match a provider in the manifest whose paths cover Documents.
        // Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.valtebex.views.provider", newFile);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant lets the viewer app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no installed app that handles application/pdf the file stays in Documents and the
        // user is told so.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showToast("No app to open PDF files. The certificate is saved in Documents.", context);
        }
    }
}
