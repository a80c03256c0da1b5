/*
 * Loads the user's transfer schedules into a plain string list and lets a long press delete one.
 * onViewCreated sets up the adapter and asks for the list. onServiceEvent then rebuilds schedules
 * and the adapter rows together, so a row position indexes both. A delete success fetches the
 * whole list again instead of removing one row. The fragment listens to the gateway from
 * onCreateView until onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gateway.GetACHTransactionSchedulesResponse;
import com.aldania.core.fragment.BaseV4Fragment;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduled tab of the bank transfer dashboard: lists the repeating pulls (events 184 and 185);
 * a long press deletes a schedule (events 192 and 193) and reloads the list.
 */
public class ACHPullScheduledFragment extends BaseV4Fragment implements ILptServiceListener {

    public View emptyView;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter rows: the long-press handler looks a schedule up by row position, so
     * both are rebuilt in the same step.
     */
    public List<GetACHTransactionSchedulesResponse.Schedule> schedules = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ach_pull_scheduled, null);
        listView = (ListView) rootView.findViewById(R.id.list_ach_pull_scheduled);
        emptyView = rootView.findViewById(R.id.ll_empty);
        // Registered here, before onViewCreated sends the first fetch, so its answer reaches this
        // fragment.
        GatewayAPIManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty; rows appear only once event 184 arrives.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                showProgressDialog(R.string.loading);
                // The row is not removed here: success (192) fetches the list again, failure (193)
                // only closes the dialog and leaves the list as it was.
                GatewayAPIManager.getInstance().deleteAchPullScheduled(schedules.get(position).achtransferscheduleid, ACHPullScheduledFragment.this);
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().fetchAchPullScheduled(this);
    }

    @Override
    public void onDestroy() {
        GatewayAPIManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    /** One line per schedule: amount, frequency label and bank. */
    public final String describe(GetACHTransactionSchedulesResponse.Schedule schedule) {
        String[] frequencies = getResources().getStringArray(R.array.ach_pull_frequency_labels);
        // frequencytype arrives as text; a value that is not a number counts as 0.
        int type = 0;
        try {
            type = Integer.parseInt(schedule.frequencytype);
        } catch (NumberFormatException e) {
            type = 0;
        }
        // Example: type 2 picks frequencies[1]; 0, a negative value or one past the array's length
        // gives an empty label.
        String frequency = type >= 1 && type <= frequencies.length ? frequencies[type - 1] : "";
        // A null bank name becomes empty text, so the line never shows "null".
        return LptUtil.formatMoney(schedule.amount) + " " + frequency + " " + (schedule.externalbankname == null ? "" : schedule.externalbankname);
    }

    @Override
    public void onServiceEvent(final int reqType, final int statusCode, final Object data) {
        // The answer can arrive after the fragment is detached; without an activity there is no UI
        // thread to post to.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reqType != 201) {
                    return;
                }
                switch (statusCode) {
                    case 184: {
                        dismissProgressDialog();
                        GetACHTransactionSchedulesResponse response = (GetACHTransactionSchedulesResponse) data;
                        // A null list becomes an empty one, so the loop and the empty check need
                        // no null test.
                        schedules = response.schedules == null ? new ArrayList<GetACHTransactionSchedulesResponse.Schedule>() : response.schedules;
                        adapter.clear();
                        for (GetACHTransactionSchedulesResponse.Schedule schedule : schedules) {
                            adapter.add(describe(schedule));
                        }
                        adapter.notifyDataSetChanged();
                        // The empty view shows exactly when the fetched list has no schedules.
                        emptyView.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
                        break;
                    }
                    case 185:
                        dismissProgressDialog();
                        // A failed load shows the empty view; the adapter and schedules keep their
                        // previous contents.
                        emptyView.setVisibility(View.VISIBLE);
                        break;
                    case 192:
                        // The progress dialog from the long press stays up through this fetch and
                        // is closed by 184 or 185.
                        GatewayAPIManager.getInstance().fetchAchPullScheduled(ACHPullScheduledFragment.this);
                        break;
                    case 193:
                        dismissProgressDialog();
                        break;
                }
            }
        });
    }
}
