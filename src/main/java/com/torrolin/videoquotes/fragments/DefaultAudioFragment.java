/*
 * Shows a vertical list of built-in sounds from Constants.soundDataArray. When one is tapped, it
 * ends the host activity with RESULT_OK and an intent whose extras carry isRawFile true and the
 * tapped asset string as resourcePath. The preselected sound travels from newInstance through the
 * arguments bundle to onCreate, then to the adapter in onViewCreated. So the fragment must be
 * built through newInstance for a preselection to reach the list.
 */
package com.torrolin.videoquotes.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioSelection.DividerListItemDecoration;
import com.torrolin.videoquotes.Constants;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.adapter.AudioRecyclerAdapter;

public class DefaultAudioFragment extends Fragment
{
    /**
     * Stays empty when the fragment has no arguments, and becomes null if arguments exist without
     * the selectedAudio key.
     */
    private String selectedAudio="";
    private RecyclerView audioRecyclerView;
    private AudioRecyclerAdapter audioRecyclerAdapter;

    public DefaultAudioFragment()
    {
        // Required empty public constructor
    }

    /**
     * The value goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static DefaultAudioFragment newInstance(String selectedAudio)
    {
        DefaultAudioFragment fragment = new DefaultAudioFragment();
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
        View view=inflater.inflate(R.layout.fragment_default_audio, container, false);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        audioRecyclerView = (RecyclerView)view.findViewById(R.id.audioRecyclerView);
        // Rows never change the list's own size, so RecyclerView can skip a full relayout on
        // adapter updates.
        audioRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        audioRecyclerView.setLayoutManager(linearLayoutManager);

        audioRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(),
                RecyclerView.VERTICAL, R.drawable.vw_divider_rv_file));


        audioRecyclerAdapter = new AudioRecyclerAdapter(getActivity(), Constants.soundDataArray);
        // Passed before the adapter is attached, so the first bind can already see the preselected
        // sound.
        audioRecyclerAdapter.setSelectedItem(selectedAudio);
        audioRecyclerView.setAdapter(audioRecyclerAdapter);

        audioRecyclerAdapter.setAudioRecyclerItemClickeListener(new AudioRecyclerAdapter.AudioRecyclerItemClickeListener()
        {
            @Override
            public void onItemClick(String asset)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRawFile", true);
                bundle.putString("resourcePath", asset);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Hands the result back to whichever activity started the host for a result;
                // finish follows so the picker closes right after the tap.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });


    }
}
