/*
 * Shows the picker in two levels on one ListView: folders first, then one folder's files with
 * checkboxes. shownFiles tells which level is on screen, and null means folders. FileFilter
 * delivers the folders on the main thread; each folder is filtered against the caller's paths and
 * dropped if nothing is left. Picks live in pickedFiles across folders, checks are restored when a
 * folder is reopened, and Done turns the picks into AudioInfo.
 */
package com.fennotro.audioeditor.audioSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "MaxNumber" audio files of the phone, by folder (its caller always sets
 * "isNeedFolderList"). Files whose path is in "data" (what the caller already has) are not
 * offered. Done returns the picks as an ArrayList of AudioInfo under "data"; back returns nothing.
 * This picker has no recorder, so "IsNeedRecorder" is not read.
 */
public class SelectAudio extends AppCompatActivity {

    private ListView listView;
    private int maxNumber;
    /**
     * Holds only folders with at least one offered file; its indexes match the folder rows.
     */
    private List<Directory<AudioFile>> directories = new ArrayList<>();
    /**
     * Null while folders are shown; otherwise the files of the folder on screen, indexed like its
     * rows.
     */
    private List<AudioFile> shownFiles;
    /**
     * Picks in the order they were made, across folders. AudioFile has no equals of its own, so
     * contains and remove match the very objects, which works because showFiles reuses the same
     * AudioFile objects.
     */
    private ArrayList<AudioFile> pickedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);

        // Defaults to one pick when the caller gives no limit.
        maxNumber = getIntent().getIntExtra("MaxNumber", 1);
        final List<String> ownedPaths = new ArrayList<>();
        ArrayList<AudioInfo> data = getIntent().getParcelableArrayListExtra("data");
        if (data != null) {
            for (AudioInfo audioInfo : data) {
                ownedPaths.add(audioInfo.getPath());
            }
        }

        listView = (ListView) findViewById(R.id.audio_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes directories or shownFiles, depending on which level is
                // on screen.
                if (shownFiles == null) {
                    showFiles(directories.get(position).getFiles());
                } else {
                    togglePick(position);
                }
            }
        });

        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AudioInfo> picked = new ArrayList<>();
                for (AudioFile file : pickedFiles) {
                    // MediaStore gives milliseconds and AudioInfo holds whole seconds; integer
                    // division drops the rest, e.g. 61999 ms gives 61.
                    picked.add(new AudioInfo(file.getPath(), file.getName(), (int) (file.getDuration() / 1000)));
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data", picked);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The listing runs off the main thread, and the list stays empty until this callback fills
        // directories.
        FileFilter.getAudios(this, new FilterResultCallback<AudioFile>() {
            @Override
            public void onResult(List<Directory<AudioFile>> result) {
                for (Directory<AudioFile> directory : result) {
                    Directory<AudioFile> offered = new Directory<>(directory.getName());
                    for (AudioFile file : directory.getFiles()) {
                        // An exact path match drops audio the caller already has.
                        if (!ownedPaths.contains(file.getPath())) {
                            offered.getFiles().add(file);
                        }
                    }
                    if (!offered.getFiles().isEmpty()) {
                        directories.add(offered);
                    }
                }
                // The empty message shows when nothing is left after filtering, including when
                // MediaStore returned nothing.
                findViewById(R.id.txt_no_audio).setVisibility(directories.isEmpty() ? View.VISIBLE : View.GONE);
                showFolders();
            }
        });
    }

    private void showFolders() {
        shownFiles = null;
        List<String> names = new ArrayList<>();
        for (Directory<AudioFile> directory : directories) {
            names.add(directory.getName());
        }
        // The choice mode is reset so folder rows show no checks left over from the file level.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void showFiles(List<AudioFile> files) {
        shownFiles = files;
        List<String> names = new ArrayList<>();
        for (AudioFile file : files) {
            names.add(file.getName());
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Rows are checked from pickedFiles, so picks made earlier survive leaving and reopening a
        // folder.
        for (int i = 0; i < files.size(); i++) {
            listView.setItemChecked(i, pickedFiles.contains(files.get(i)));
        }
    }

    private void togglePick(int position) {
        AudioFile file = shownFiles.get(position);
        if (pickedFiles.contains(file)) {
            pickedFiles.remove(file);
        } else if (pickedFiles.size() < maxNumber) {
            pickedFiles.add(file);
        } else {
            Toast.makeText(this, getString(R.string.max_audio_msg, maxNumber), Toast.LENGTH_SHORT).show();
        }
        // The check is set from pickedFiles after each tap, so a tap refused at the limit undoes
        // the check the ListView toggled on its own.
        listView.setItemChecked(position, pickedFiles.contains(file));
    }

    @Override
    public void onBackPressed() {
        // From a folder's files, back returns to the folders; picks are kept.
        if (shownFiles != null) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
