/*
 * Lets the user pick a picture file from shared storage, building its screen in code with no
 * layout resource. onCreate walks two public folders through collect, sorts what it found by
 * modification time, and shows only the file names in a list below a toolbar. The list's positions
 * match the sorted file list, so a tap maps straight back to its file.
 */
package com.nortevio.image.file.selector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks an image file: lists the JPEG and PNG files under the device's Pictures and DCIM folders,
 * newest first, under a title from the extra "title". A tap ends it with RESULT_OK and the file's
 * Uri as the result's data.
 */
public class ImageFileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> files = new ArrayList<>();
        // Pictures is searched before DCIM, but the sort below sets the final order.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        // b is compared with a, so larger timestamps come first: files modified at 200 and 100 are
        // listed as 200, then 100.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        root.addView(toolbar);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        // The list and the empty text both take weight 1 at zero height; setEmptyView hides
        // whichever one does not apply, so the other fills the space.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes files directly because names was built from files in the same
            // order.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(files.get(position))));
            finish();
        });
        setContentView(root);
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which then adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lowercased so upper-case extensions such as ".JPG" match too.
            String name = child.getName().toLowerCase();
            // Directories are checked first, so a folder whose name ends in ".jpg" is searched,
            // not added.
            if (child.isDirectory()) {
                collect(child, into);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                into.add(child);
            }
        }
    }
}
