/*
 * Lets the user pick an audio file from device storage in two steps. FileFilter.getAudios supplies
 * folders of audio files, the folder list shows them, and tapping a folder swaps that list for the
 * folder's files. Tapping a file ends the host activity with RESULT_OK, isRawFile false and the
 * file path as resourcePath, unless the file is over 5 MB, in which case a warning dialog asks
 * first. Both lists live in one layout and only their visibility switches; performBackPress undoes
 * that switch.
 */
package com.torrolin.videoquotes.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioSelection.AudioFile;
import com.fennotro.audioeditor.audioSelection.Directory;
import com.fennotro.audioeditor.audioSelection.DividerListItemDecoration;
import com.fennotro.audioeditor.audioSelection.FileFilter;
import com.fennotro.audioeditor.audioSelection.FilterResultCallback;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.adapter.FolderRecyclerAdapter;
import com.torrolin.videoquotes.adapter.LocalFileRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioFragment extends Fragment
{
    /**
     * Empty without arguments, null if the arguments lack the selectedAudio key; handed to every
     * file adapter created later.
     */
    private String selectedAudio="";

    private RecyclerView folderRecyclerView, localAudioRecyclerView;
    private FolderRecyclerAdapter folderRecyclerAdapter;
    private LocalFileRecyclerAdapter localFileRecyclerAdapter;

    public LocalAudioFragment()
    {
        // Required empty public constructor
    }

    public static LocalAudioFragment newInstance(String selectedAudio)
    {
        LocalAudioFragment fragment = new LocalAudioFragment();
        Bundle args = new Bundle();
        args.putString("selectedAudio", selectedAudio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            selectedAudio = getArguments().getString("selectedAudio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_local_audio, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both lists get the same setup: fixed size, a vertical linear layout and the same divider
        // drawable.
        folderRecyclerView = (RecyclerView)view.findViewById(R.id.folderRecyclerView);
        folderRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        folderRecyclerView.setLayoutManager(linearLayoutManager);

        folderRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(),
                RecyclerView.VERTICAL, R.drawable.vw_divider_rv_file));

        localAudioRecyclerView = (RecyclerView)view.findViewById(R.id.localAudioRecyclerView);
        localAudioRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        localAudioRecyclerView.setLayoutManager(linearLayoutManager2);

        localAudioRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(),
                RecyclerView.VERTICAL, R.drawable.vw_divider_rv_file));

        // The folder list receives its adapter only inside this callback, so it stays empty until
        // the callback runs; the view parameter is captured to reach the empty-state text.
        FileFilter.getAudios(getActivity(), new FilterResultCallback<AudioFile>()
        {
            @Override
            public void onResult(List<Directory<AudioFile>> directories)
            {
                // With no folders the no-audio message is shown and no adapter is created, so both
                // lists stay empty.
                if (directories.size()==0)
                {
                    view.findViewById(R.id.txt_no_audio).setVisibility(View.VISIBLE);
                    return;
                }

                // The callback's generic list is copied into a raw Directory list, the type handed
                // to the folder adapter here.
                ArrayList<Directory> directoryArrayList=new ArrayList<Directory>();

                directoryArrayList.addAll(directories);

                folderRecyclerAdapter = new FolderRecyclerAdapter(getActivity(), directoryArrayList,
                        FolderRecyclerAdapter.FolderType.MUSIC);
                folderRecyclerView.setAdapter(folderRecyclerAdapter);

                folderRecyclerAdapter.setFolderRecyclerItemClickeListener(new FolderRecyclerAdapter.FolderRecyclerItemClickeListener()
                {
                    @Override
                    public void onItemClick(Directory<Object> directory)
                    {
                        List<Object> audioFiles = directory.getFiles();

                        // Each folder tap hides the folder list and builds a fresh file adapter,
                        // replacing the one from any earlier folder.
                        folderRecyclerView.setVisibility(View.GONE);
                        localAudioRecyclerView.setVisibility(View.VISIBLE);

                        localFileRecyclerAdapter = new LocalFileRecyclerAdapter(getActivity(),audioFiles);
                        localFileRecyclerAdapter.setSelectedItem(selectedAudio);
                        localAudioRecyclerView.setAdapter(localFileRecyclerAdapter);

                        localFileRecyclerAdapter.setAudioRecyclerItemClickeListener(new LocalFileRecyclerAdapter.AudioRecyclerItemClickeListener()
                        {
                            @Override
                            public void onItemClick(AudioFile audioFile)
                            {
                                // Size in MB
                                final long fileSize=audioFile.getSize()/1000000L;
                                // Bytes are divided by 1,000,000 with integer division, so the
                                // size rounds down. For example, 5,999,999 bytes gives 5 and
                                // returns at once, while 6,000,000 bytes gives 6 and shows the
                                // warning.
                                if(fileSize>5)
                                {
                                    showWarningDialog(audioFile.getPath(), fileSize);
                                }
                                else
                                {
                                    // Same result shape as the dialog's continue path; isRawFile
                                    // is false here, unlike the built-in list, which sends true.
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isRawFile", false);
                                    bundle.putString("resourcePath", audioFile.getPath());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Builds a modal choice for large files. One button just closes the dialog and leaves the file
     * list open for another pick. The other closes it and returns the path exactly as a small file
     * would. Being cancelable, the back key closes it the same way as the first button.
     */
    private void showWarningDialog(final String resourcePath, final long fileSize)
    {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        Resources res=getResources();
        TextView headertxt = (TextView) dialog.findViewById(R.id.header_text);
        headertxt.setText(res.getString(R.string.alert));

        String message=res.getString(R.string.file_size_msg1)+" "+fileSize+" MB ";
        // Files over 10 MB get the third message, files of 6 to 10 MB the second; for 12 MB the
        // text is msg1, a space, 12, MB, then msg3.
        if(fileSize>10)
            message=message+res.getString(R.string.file_size_msg3);
        else
            message=message+res.getString(R.string.file_size_msg2);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(message);

        TextView no = (TextView) dialog.findViewById(R.id.no);
        no.setText(res.getString(R.string.continue_));
        // The view with id no is labelled continue and the view with id yes is labelled try
        // another; the click handlers below follow the labels, not the ids.
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        yes.setText(res.getString(R.string.try_another));

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isRawFile", false);
                bundle.putString("resourcePath", resourcePath);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        // Window attributes are set before show so the dim level and animation apply as the dialog
        // appears.
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Returns true when it used a back press to go from the file list to the folder list. Returns
     * false when the folder list is already showing, so the caller can handle back itself. Call it
     * only after onViewCreated, since it reads list fields set there.
     */
    public boolean performBackPress()
    {
        if(localAudioRecyclerView.getVisibility()==View.VISIBLE)
        {
            folderRecyclerView.setVisibility(View.VISIBLE);
            localAudioRecyclerView.setVisibility(View.GONE);

            return true;
        }

        return false;
    }
}
