/*
 * Lists the .mp4 files in the folder given by AndroidPlugin.GetCreationPath and lets the user
 * open, share or delete them. MyCreationAdapter draws the rows and calls back here through
 * MyCreationCallback for taps, single deletes and multi-select changes. The activity keeps
 * filesList, the selection bar and the empty view in step with those calls. Bulk deletion runs in
 * the startDeleting task off the main thread. Back leaves multi-select first; otherwise it shows
 * the full-screen ad and returns to a new MainActivity.
 */
package com.video.makerlib.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.ui.adapter.MyCreationAdapter;
import com.video.makerlib.ui.callbacks.MyCreationCallback;
import com.video.makerlib.utils.AndroidPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements MyCreationCallback {

    /**
     * Holds the live instance between onCreate and onDestroy, and is cleared there.
     */
    public static MyCreationActivity CreationInstance = null;

    View back, selectAll, notFound, selectionBar, delete, share;
    RecyclerView recyclerView;
    TextView selectCount;
    MyCreationAdapter adapter;

    /**
     * Starts empty, so a missing creation folder shows the empty view. getData replaces it on each
     * load, while onDeleteItem and startDeleting remove entries from it in place.
     */
    ArrayList<File> filesList = new ArrayList<>();

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.parseColor("#070707"));
        CreationInstance = this;
        setContentView(R.layout.activity_my_creation);

        findIds();
        // The count label reads 0 before any selection exists.
        setCount(0);

        recyclerView.setLayoutManager(new LinearLayoutManager(MyCreationActivity.this));

        getData();

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    String message;
                    // Exactly one selected file gets the singular wording; any other count gets
                    // the plural.
                    if (adapter.getMultiSelected().size() == 1)
                        message = "Do you want to delete selected video?";
                    else
                        message = "Do you want to delete selected videos?";
                    // The task gets its own copy of the selection, taken when delete is tapped,
                    // separate from the adapter's list.
                    final ArrayList<File> files = new ArrayList<>(adapter.getMultiSelected());
                    new AlertDialog.Builder(MyCreationActivity.this)
                            .setMessage(message)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new startDeleting().execute(files);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<File> files = new ArrayList<>(adapter.getMultiSelected());
                final ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    // Each file becomes a content URI through FileProvider, so receiving apps get
                    // a content URI instead of a raw path. The authority must match a provider
                    // declared for this app, or getUriForFile throws.
                    uris.add(FileProvider.getUriForFile(MyCreationActivity.this, "dorsafen.slideshow.maker.provider", files.get(i)));
                }
                final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This video was created in "+ getResources().getString(R.string.app_name)+" . Download this app and create your own video https://play.google.com/store/apps/details?id=" +
                        MyCreationActivity.this.getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Video(s)"));
                // Selection is cleared as soon as the chooser starts, without waiting for the
                // share. The bar hides and the count returns to 0.
                adapter.closeMultiSelected();
                changeMultiSelectMode(false);
                onMultiSelectItemSelectionChange(0);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own selected state decides the toggle: each tap flips it and pushes
                // the same value to the adapter.
                if (selectAll.isSelected()) {
                    selectAll.setSelected(false);
                    adapter.setSelectAll(false);
                } else {
                    selectAll.setSelected(true);
                    adapter.setSelectAll(true);
                }
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8FC1376211F2AFBF79F5BBE469BC5BAE")
                .addTestDevice("C0E79AB6A6EEF58C8325681FBECE38DD")
                .build();
        mAdView.loadAd(adRequest);

        AndroidPlugin.instance.LoadFullAd(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null only before the first getData in onCreate, so the first resume skips a
        // second load. Later resumes, such as returning from PreviewActivity, rescan the folder to
        // pick up changes.
        if (adapter != null) {
            getData();
        }
    }

    private void findIds() {
        back = findViewById(R.id.back);
        selectAll = findViewById(R.id.select_all);
        recyclerView = findViewById(R.id.recyclerView);
        notFound = findViewById(R.id.not_found);
        selectionBar = findViewById(R.id.selection_bar);
        selectCount = findViewById(R.id.select_count);
        delete = findViewById(R.id.delete);
        share = findViewById(R.id.share);
    }

    /**
     * Each call rescans the folder and builds a fresh adapter with a fresh empty-view observer. If
     * the folder does not exist, filesList is left as it was.
     */
    private void getData() {
        File file = new File(AndroidPlugin.GetCreationPath(MyCreationActivity.this));
        if (file.exists()) {
            File[] fileArray = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".mp4")) {
                        return true;
                    }
                    return false;
                }
            });

            filesList = new ArrayList<>(Arrays.asList(fileArray));
            // Sorts by File's path comparison in reverse, so within one folder b.mp4 comes before
            // a.mp4.
            Collections.sort(filesList, Collections.reverseOrder());
        }

        adapter = new MyCreationAdapter(MyCreationActivity.this, filesList, MyCreationActivity.this);
        recyclerView.setAdapter(adapter);

        if (filesList.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            notFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // onChanged fires for whole-set notifications such as notifyDataSetChanged, not for
        // notifyItemRemoved. For that reason onDeleteItem updates the empty view itself.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Log.e("called","helloo");
                if (filesList.isEmpty()) {
                    notFound.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    notFound.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (adapter != null) {
            // While in multi-select, back only leaves that mode and stays on this screen.
            if (adapter.isMultiSelected()) {
                adapter.closeMultiSelected();
            } else {
                // The old MainActivity is finished and a new one is started after the ad, so back
                // leads to a fresh home screen instead of the old one.
                if (MainActivity.MainInstance != null)
                    MainActivity.MainInstance.finish();
                AndroidPlugin.instance.ShowFullAd(MyCreationActivity.this, new AndroidPlugin.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Intent i = new Intent(MyCreationActivity.this, MainActivity.class);
                        startActivity(i);
                        MyCreationActivity.this.finish();
                    }
                });
            }
        } else {
            // With no adapter yet, back goes straight to the same ad-then-MainActivity path.
            if (MainActivity.MainInstance != null)
                MainActivity.MainInstance.finish();
            AndroidPlugin.instance.ShowFullAd(MyCreationActivity.this, new AndroidPlugin.MyCallback() {
                @Override
                public void callbackCall() {
                    Intent i = new Intent(MyCreationActivity.this, MainActivity.class);
                    startActivity(i);
                    MyCreationActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void changeMultiSelectMode(boolean multiSelect) {
        // The selection bar and the select-all button always show and hide together.
        selectionBar.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        selectAll.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMultiSelectItemSelectionChange(int selectedCount) {
        setCount(selectedCount);

        // Select-all is highlighted only when the count equals the list size. For example it is
        // highlighted at 3 of 3 and cleared at 2 of 3, so it also follows selections made one by
        // one.
        if (selectedCount == filesList.size()) {
            selectAll.setSelected(true);
        } else {
            selectAll.setSelected(false);
        }
    }


    private void setCount(int count) {
        selectCount.setText(count + " Video Selected");
    }

    @Override
    public void onItemClicked(final File file) {
        Intent i = new Intent(MyCreationActivity.this, PreviewActivity.class);
        // filepath and fromCreation are the extra keys the preview screen must read to get the
        // file and the origin flag.
        i.putExtra("filepath", file.getPath());
        i.putExtra("fromCreation", true);
        startActivity(i);
    }

    @Override
    public void onDeleteItem(final int pos, final File file) {
        new AlertDialog.Builder(MyCreationActivity.this)
                .setMessage("Do you want to delete this video?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pos must be the row's current index in filesList, since the same value
                        // removes the list entry and the adapter row.
                        file.delete();
                        filesList.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        // Rebinds the rows from pos to the end so each one picks up its new, lower
                        // position.
                        adapter.notifyItemRangeChanged(pos, adapter.getItemCount() - pos);
                        if (filesList.isEmpty()) {
                            notFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            notFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        CreationInstance=null;
        super.onDestroy();
    }

    /**
     * Deletes the chosen files on a worker thread while a progress dialog that cannot be dismissed
     * covers the screen. onPreExecute and onPostExecute run on the main thread, where list and
     * view changes are allowed.
     */
    private class startDeleting extends AsyncTask<ArrayList<File>, Void, ArrayList<File>> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setMessage("Deleting Videos...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<File> doInBackground(ArrayList<File>... files) {
            // Only the first list passed to execute is used. The same list is returned so
            // onPostExecute can remove those files from filesList.
            if (files.length != 0) {
                for (int i = 0; i < files[0].size(); i++) {
                    files[0].get(i).delete();
                }
                return files[0];
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<File> files) {
            super.onPostExecute(files);
            // Removes the deleted files from filesList by equality. Then it leaves multi-select,
            // hides the bar and resets the count before dismissing the dialog.
            filesList.removeAll(files);
            adapter.closeMultiSelected();
            changeMultiSelectMode(false);
            onMultiSelectItemSelectionChange(0);
            progressDialog.dismiss();
        }
    }

}
