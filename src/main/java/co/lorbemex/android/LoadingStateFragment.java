/*
 * Fragment shown while a channel's session is prepared. onCreate reads the channel type from the
 * "channel_type" argument. onCreateView inflates the loading layout and styles its root and state
 * text with the current style.
 */
package co.lorbemex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Shows that the session of a channel ("channel_type") is being prepared. */
public class LoadingStateFragment extends BaseFragment {

    @Nullable
    public ChannelType channelType;

    @Keep
    public LoadingStateFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments or a missing key fall back to ChannelNone. A string that names no
        // ChannelType constant makes valueOf throw IllegalArgumentException.
        String type = arguments != null ? arguments.getString("channel_type") : null;
        channelType = type != null ? ChannelType.valueOf(type) : ChannelType.ChannelNone;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_loading_state, container, false);
        // The root view is styled first, then the state text, both from the same style object.
        ViewStyler.styleRootView(getUjetStyle(), view);
        TextView state = view.findViewById(R.id.state);
        ViewStyler.styleTextView(getUjetStyle(), state);
        return view;
    }
}
