/*
 * Finds the menu on create, builds one styled button for each enabled channel it can name, and
 * starts that channel on a click. Chat, instant calls and voicemail finish the host activity and
 * start the chat or call service for the menu id. Scheduled calls and e-mail open another
 * fragment, a phone number opens the dialer, and a link opens the browser. When no menu is found
 * the list stays empty and clicks do nothing.
 */
package co.lorbemex.android.app.channel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.ChatChannel;
import co.lorbemex.android.EmailChannel;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.InstantCallChannel;
import co.lorbemex.android.MenuRepository;
import co.lorbemex.android.PhoneCallChannel;
import co.lorbemex.android.R;
import co.lorbemex.android.ScheduledCallChannel;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.VoicemailChannel;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;

/**
 * The ways to reach support that the picked menu offers (chat, a call now or later, voicemail,
 * e-mail, a phone number, help pages); picking one starts it.
 */
public class ChannelFragment extends BaseFragment {

    /**
     * Null until onCreate, and it stays null when the repository has no menu with the id.
     */
    @Nullable
    public Menu menu;

    @Keep
    public ChannelFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuRepository repository = ServiceLocator.provideMenuRepository(requireContext());
        // The menu screen passes the picked menu; its saved selection may not be written yet.
        Bundle args = getArguments();
        // With no arguments or no menu_id key, the stored selected id is used.
        menu = repository.findMenu(args != null && args.containsKey("menu_id")
                ? args.getInt("menu_id") : repository.getSelectedMenuId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_channel, container, false);
        UjetStyle style = getUjetStyle();
        ViewStyler.styleRootView(style, view);
        TextView title = view.findViewById(R.id.title_view);
        ViewStyler.styleTextView(style, title);
        LinearLayout list = view.findViewById(R.id.ujet_channel_list);
        if (menu != null) {
            // Only enabled channels get a button, in the order the menu gives them.
            for (final Channel channel : menu.getChannels().getEnabledChannels()) {
                int name = nameOf(channel);
                // Types that nameOf does not know get no button, so the fallback toast in select
                // is reached only from other callers.
                if (name == 0) {
                    continue;
                }
                FancyButton button = new FancyButton(requireContext());
                button.setText(name);
                // The tag is the channel's class name, for example "ChatChannel", so a button can
                // be found by its type.
                button.setTag(channel.getClass().getSimpleName());
                ViewStyler.styleButton(style, button);
                button.setOnClickListener(v -> select(channel));
                list.addView(button);
            }
        }
        return view;
    }

    /**
     * Maps a channel type to its button text; 0 means no button.
     */
    private static int nameOf(Channel channel) {
        if (channel instanceof ChatChannel) return R.string.ujet_chat_title;
        if (channel instanceof ScheduledCallChannel) return R.string.ujet_schedule_time_title;
        if (channel instanceof InstantCallChannel) return R.string.ujet_ivr_call_support_call;
        if (channel instanceof VoicemailChannel) return R.string.ujet_incall_voicemail;
        if (channel instanceof EmailChannel) return R.string.ujet_channel_email;
        if (channel instanceof PhoneCallChannel) return R.string.ujet_channel_phone;
        if (channel instanceof ExternalDeflectionLinks) return R.string.ujet_channel_link;
        return 0;
    }

    /** Starts the picked channel for the menu. */
    public void select(Channel channel) {
        Activity activity = getActivity();
        // A click can land after the fragment is detached or when there is no menu; then nothing
        // happens.
        if (activity == null || menu == null || !isAdded()) {
            return;
        }
        int menuId = menu.id;
        if (channel instanceof ChatChannel) {
            // The channel screen closes before the chat service starts for this menu.
            activity.finish();
            UjetChatService.Companion.start(activity, menuId);
        } else if (channel instanceof ScheduledCallChannel) {
            // Scheduled calls stay on this screen: the time picker gets the channel's deflection
            // type.
            ViewStyler.showFragment(this, ScheduleTimePickerFragment.Factory.createFragment(
                    ((ScheduledCallChannel) channel).deflectionType), "ScheduleTimePickerFragment");
        } else if (channel instanceof InstantCallChannel) {
            activity.finish();
            // A null reason starts a plain call; voicemail passes its reason instead.
            UjetCallService.LAUNCHER.startForMenu(activity, menuId, null);
        } else if (channel instanceof VoicemailChannel) {
            activity.finish();
            UjetCallService.LAUNCHER.startForMenu(activity, menuId,
                    ((VoicemailChannel) channel).voiceCallChannel.voicemailReason);
        } else if (channel instanceof EmailChannel) {
            // The e-mail form gets the channel's address and the menu key.
            ViewStyler.showFragment(this, EmailFragment.Companion.newInstance(((EmailChannel) channel).email, menu.key),
                    "EmailFragment");
        } else if (channel instanceof PhoneCallChannel) {
            // ACTION_DIAL only fills in the dialer with the number and the user places the call,
            // so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + ((PhoneCallChannel) channel).voiceCallChannel.phoneNumber)));
        } else if (channel instanceof ExternalDeflectionLinks) {
            // Only the first of the channel's links is opened.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(((ExternalDeflectionLinks) channel).links.get(0).url)));
        } else {
            Toast.makeText(activity, R.string.ujet_error_call_unknown, Toast.LENGTH_LONG).show();
        }
    }
}
