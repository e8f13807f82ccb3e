/*
 * Shows each EmojiChat as its drawable in a row inflated from chat_emoji_row, and hands the tapped
 * EmojiChat to the click listener.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.inappmarket.R;
import com.selrivio.sdk.entity.EmojiChat;

import java.util.ArrayList;

public class EmojiChatsAdapter extends RecyclerView.Adapter<EmojiChatsAdapter.MyViewHolder> {

    Context context;
    /**
     * The list passed to the constructor is kept as is, not copied.
     */
    ArrayList<EmojiChat> emojis;
    /**
     * Static, so one listener serves every EmojiChatsAdapter and the last one set replaces it for
     * all; it is called without a null check, so set it before rows can be tapped.
     */
    private static RecyclerViewClickListener mListener;

    public EmojiChatsAdapter(Context c, ArrayList<EmojiChat> p) {
        context = c;
        emojis = p;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.emojiImage.setImageResource(emojis.get(position).drawable());
        // The click reads the list at the bound position when tapped, not when bound.
        holder.emojiImage.setOnClickListener(view -> mListener.onItemClick(emojis.get(position)));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_emoji_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView emojiImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.emoji_image);
        }
    }


    public interface RecyclerViewClickListener {
        void onItemClick(EmojiChat emojiChat);
    }

}
