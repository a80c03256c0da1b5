/*
 * Loads the tutorial list once, when the screen is created. The answer arrives in onServiceEvent,
 * where it is copied, sorted by each video's Order and given to SettingsVideoTutorialsAdapter; a
 * failure shows dialog 1904 instead. The screen listens to the user data manager from onCreate
 * until onDestroy.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.adapter.SettingsVideoTutorialsAdapter;
import com.aldania.core.data.gdc.VideoTutorialsResponse;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.VideoTutorialsPacket;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The app's tutorial videos, in the order the server gives each one (events 301/302); tapping a
 * preview plays it.
 */
public class SettingsVideoTutorialsActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    /**
     * Created empty in onCreate and filled only when event 301 arrives.
     */
    public SettingsVideoTutorialsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_video_tutorials);
        titleBar.setTitle(R.string.settings_option_video_tutorials);

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_video_tutorials);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsVideoTutorialsAdapter(this);
        list.setAdapter(adapter);

        userDataManager = CoreServices.getUserDataManager();
        // Registered before the request is sent, so that its answer reaches onServiceEvent.
        userDataManager.addListener(this);
        showProgressDialog(R.string.dialog_loading_msg);
        // The answer arrives as 301 on success or 302 on failure; either one closes the loading
        // dialog.
        userDataManager.request(this, new VideoTutorialsPacket(userDataManager.session), 301, 302);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        userDataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service type 10 is handled, and other events leave the loading dialog up.
                if (serviceType != 10)
                    return;
                if (eventType == 301) {
                    dismissProgressDialog();
                    VideoTutorialsResponse response = (VideoTutorialsResponse) data;
                    // A new list is built and sorted, so the response's own list keeps its order;
                    // a null response or a null list leaves the adapter with an empty list.
                    ArrayList<VideoTutorialsResponse.VideoTutorials> videos = new ArrayList<>();
                    if (response != null && response.Videos != null)
                        videos.addAll(response.Videos);
                    Collections.sort(videos, new Comparator<VideoTutorialsResponse.VideoTutorials>() {
                        @Override
                        public int compare(VideoTutorialsResponse.VideoTutorials a, VideoTutorialsResponse.VideoTutorials b) {
                            // Sorts ascending by Order, so for example orders 3, 1, 2 come out as
                            // 1, 2, 3; Collections.sort is stable, so equal orders keep the
                            // server's sequence.
                            return Integer.compare(a.Order, b.Order);
                        }
                    });
                    // The adapter's list is replaced as a whole, so it must be told that all of
                    // its data changed.
                    adapter.videos = videos;
                    adapter.notifyDataSetChanged();
                } else if (eventType == 302) {
                    dismissProgressDialog();
                    // A failed load closes the loading dialog and shows alert 1904.
                    showAlertDialog(1904);
                }
            }
        });
    }
}
