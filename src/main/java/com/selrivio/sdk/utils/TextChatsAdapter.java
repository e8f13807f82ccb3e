/*
 * Shows each EmojiChat's chat text in a row inflated from chat_text_row, set in the theme's
 * typeface, and hands the tapped EmojiChat to this adapter's own listener.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.inappmarket.R;
import com.selrivio.sdk.entity.EmojiChat;
import com.selrivio.sdk.entity.SDKTheme;

import java.util.ArrayList;

public class TextChatsAdapter extends RecyclerView.Adapter<TextChatsAdapter.MyViewHolder> {

    Context context;
    ArrayList<EmojiChat> emojis;
    /**
     * Held per adapter, unlike the static listener in EmojiChatsAdapter; clicks call it without a
     * null check, so set it before rows can be tapped.
     */
    private TextChatsAdapter.OnRecyclerViewItemClickListener mListener;
    private SDKTheme theme;

    public TextChatsAdapter(Context c, ArrayList<EmojiChat> p, SDKTheme theme) {
        this.context = c;
        emojis = p;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public void setOnRecyclerViewItemClickListener(TextChatsAdapter.OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(TextChatsAdapter.MyViewHolder holder, int position) {
        holder.chatText.setText(emojis.get(position).chat());
        holder.chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the list at the bound position when tapped, not when bound.
                TextChatsAdapter.this.mListener.onItemClicked(emojis.get(position));

            }
        });

    }

    @Override
    public TextChatsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_row, parent, false);
        return new TextChatsAdapter.MyViewHolder(itemView);
    }

    /**
     * An inner class so its constructor can read the adapter's theme; theme must be non-null
     * before the first view holder is made.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView chatText;

        public MyViewHolder(View itemView) {
            super(itemView);
            chatText = itemView.findViewById(R.id.emoji_text);
            chatText.setTypeface(theme.fontTypeface);
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(EmojiChat emojiChat);
    }
}
