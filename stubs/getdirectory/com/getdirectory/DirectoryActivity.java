// Stand-in for the file picker the code names com.getdirectory (see DirectorySettings.java): a list
// of the folders and files of external storage; a folder opens, ".." goes up, and a file ends the
// screen with RESULT_OK and its path in the extra "selectedFile".
package com.getdirectory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryActivity extends Activity {

    public static final String EXTRA_SELECTED_FILE = "selectedFile";

    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File entry = entries.get(position);
                if (entry.isDirectory()) {
                    show(entry);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_FILE, entry.getAbsolutePath()));
                    finish();
                }
            }
        });
        setContentView(listView);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        directory = dir;
        setTitle(dir.getAbsolutePath());
        entries.clear();
        adapter.clear();
        File parent = dir.getParentFile();
        if (parent != null && parent.canRead()) {
            entries.add(parent);
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() || file.length() <= DirectorySettings.maxFileSize) {
                    entries.add(file);
                    adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        File parent = directory.getParentFile();
        if (parent != null && parent.canRead() && !directory.equals(Environment.getExternalStorageDirectory())) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}
