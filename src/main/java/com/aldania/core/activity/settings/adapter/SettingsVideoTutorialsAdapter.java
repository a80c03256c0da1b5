/*
 * Shows video tutorials as rows, each with a title and a preview image loaded through Glide.
 * Tapping the preview starts VideoPlayWebViewActivity with the tutorial's VideoSource. The videos
 * list starts empty and is public, so callers fill or replace it and then notify the adapter.
 * getItemCount simply reflects that list's size.
 */
package com.aldania.core.activity.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.VideoPlayWebViewActivity;
import com.aldania.core.data.gdc.VideoTutorialsResponse;
import com.aldania.core.extension.LptImageView;

import java.util.ArrayList;
import java.util.List;

public class SettingsVideoTutorialsAdapter extends RecyclerView.Adapter{

    /**
     * Starts as an empty list, so getItemCount returns zero before any data arrives; replacing it
     * without notifying the adapter leaves the shown rows unchanged.
     */
    public List<VideoTutorialsResponse.VideoTutorials> videos = new ArrayList<>();
    public Context context;

    public SettingsVideoTutorialsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_video_tutorials,parent,false);
        return new MyViewHolder(v);
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        VideoTutorialsResponse.VideoTutorials tutorial = videos.get(position);
        viewHolder.titleView.setText(tutorial.VideoTitle);
        // A fresh Glide request is built on every bind. Because it targets the row's preview
        // ImageView, a later bind of a recycled row supersedes the earlier load.
        RequestManager requestManager = Glide.with(context);
        String imageSource = tutorial.ImageSource;
        // The request is set up in steps before loading: the image source is assigned to F and H
        // is set to true. Then override takes the values ei.m returns for 374 and 207 as width and
        // height, and into() starts the load into previewImage.
        RequestBuilder requestBuilder = requestManager.c();
        // Set the image model directly on the request
        requestBuilder.F = imageSource;
        requestBuilder.H = true;
        ((RequestBuilder) requestBuilder.override(ei.m(context, 374.0F), ei.m(context, 207.0F)))
                .into(viewHolder.previewImage);
        // Only the preview image is clickable, not the whole row. The listener captures this
        // bind's tutorial and is replaced on each rebind.
        viewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayWebViewActivity.class);
                intent.putExtra("intent_extra_video_url", tutorial.VideoSource);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds one row's title and preview views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public LptImageView previewImage;
        public TextView titleView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.video_title);
            previewImage = itemView.findViewById(R.id.video_pre_image);
        }
    }
}
