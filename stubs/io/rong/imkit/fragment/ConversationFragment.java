/*
 * Stand-in for RongCloud IMKit's conversation fragment (instant-messaging cloud; not served here):
 * it lists the messages the in-memory store holds for the conversation its screen was opened on
 * (the rong:// URI's targetId), oldest first, one line each, and follows the store as it changes.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.clear();
            adapter.addAll(lines());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stub shows only a plain list with no input bar, while IMKit's conversation fragment
        // also lets the user write and send messages.
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines());
        list.setAdapter(adapter);
        RongIMClient.watch(refresh, true);
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.watch(refresh, false);
        super.onDestroyView();
    }

    private List<String> lines() {
        String targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
        List<String> lines = new ArrayList<String>();
        for (Message message : RongIMClient.getInstance().getLatestMessages(
                Conversation.ConversationType.PRIVATE, targetId, Integer.MAX_VALUE)) {
            // Content that is not text, image or voice gets no line here, unlike IMKit, which also
            // displays other message types.
            if (message.getContent() instanceof TextMessage) {
                lines.add(((TextMessage) message.getContent()).getContent());
            } else if (message.getContent() instanceof ImageMessage) {
                lines.add("[图片]");
            } else if (message.getContent() instanceof VoiceMessage) {
                lines.add("[语音] " + ((VoiceMessage) message.getContent()).getDuration() + "\"");
            }
        }
        return lines;
    }
}
