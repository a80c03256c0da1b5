/*
 * A screen where the user writes a message and sends it through the device's e-mail app. onCreate
 * reads the address and deflection label from the arguments, and falls back to the stored
 * company's support address. onCreateView styles the layout and wires the send button. send builds
 * a SENDTO intent and records the e-mail with the event tracker. The nested Presenter only pops
 * the back stack, and the Factory packs the arguments under the keys onCreate reads.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * The e-mail screen: the user writes the message, and it is sent with the device's e-mail app to
 * the given address (the company's support address when none is given).
 */
public class CallEvents extends BaseFragment {

    /** What the e-mail screen's back key does. */
    public static class Presenter {
        public final CallEvents fragment;

        public Presenter(CallEvents fragment) {
            this.fragment = fragment;
        }

        /** Leaves the e-mail screen; what was written is dropped. */
        public void onBackPressed() {
            // The manager is null once the fragment is detached, and then the back key does
            // nothing here.
            FragmentManager manager = fragment.getFragmentManager();
            if (manager != null) {
                manager.popBackStack();
            }
        }
    }

    public static final class Factory {
        public CallEvents newInstance(@Nullable String emailAddress, @Nullable String deflectionLabel) {
            // Builds an EmailFragment typed as CallEvents. The keys "email" and "deflection_label"
            // must match the ones onCreate reads.
            CallEvents fragment = new EmailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("email", emailAddress);
            arguments.putString("deflection_label", deflectionLabel);
            fragment.setArguments(arguments);
            return fragment;
        }

        public CallEvents createEmailFragment(@Nullable String emailAddress, @Nullable String deflectionLabel) {
            return newInstance(emailAddress, deflectionLabel);
        }
    }

    /**
     * A single shared factory. It holds no state, so one instance serves every caller.
     */
    public static final Factory factory = new Factory();

    @Nullable
    public Presenter presenter;
    @Nullable
    public String emailAddress;
    @Nullable
    public String deflectionLabel;
    @Nullable
    public EditText messageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the arguments are read, so the presenter is always set after onCreate.
        presenter = new Presenter(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            emailAddress = arguments.getString("email");
            deflectionLabel = arguments.getString("deflection_label");
        }
        // A missing address and an empty address both fall back. With no stored company the
        // address stays null, and send then does nothing.
        if (TextUtils.isEmpty(emailAddress)) {
            LocalRepository repository = ServiceLocator.provideLocalRepository(requireContext());
            Company company = repository.getCompany();
            emailAddress = company != null ? company.supportEmail : null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.ujet_fragment_email, container, false);
        UjetStyle style = getUjetStyle();
        ViewStyler.styleRootView(style, view);
        TextView addressView = view.findViewById(R.id.ujet_email_address);
        ViewStyler.styleTextView(style, addressView);
        addressView.setText(emailAddress);
        // Kept so that send can read the text later. It is null until the view is made.
        messageView = view.findViewById(R.id.ujet_email_message);
        ViewStyler.styleEditText(style, messageView);
        FancyButton send = view.findViewById(R.id.ujet_email_send);
        ViewStyler.styleButton(style, send);
        send.setOnClickListener(v -> send());
        return view;
    }

    /** Opens the e-mail app with the address, the subject and the message. */
    public void send() {
        Activity activity = getActivity();
        // Without an activity or an address, nothing is sent, nothing is shown and nothing is
        // tracked.
        if (activity == null || TextUtils.isEmpty(emailAddress)) {
            return;
        }
        // For example, the label "over_capacity" gives "[over_capacity]" as the subject's format
        // argument, and no label gives an empty string.
        String tag = deflectionLabel != null ? "[" + deflectionLabel + "]" : "";
        // SENDTO with a mailto URI offers only apps that handle e-mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ujet_email_subject, tag));
        intent.putExtra(Intent.EXTRA_TEXT, messageView != null ? messageView.getText().toString() : "");
        // When no app can handle the intent, a toast says so and no event is tracked.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ViewStyler.showToast(activity, activity.getString(R.string.ujet_error_no_email_client));
            return;
        }
        startActivity(intent);
        // Tracked as soon as the e-mail app is opened, whether or not the user actually sends the
        // message there.
        ServiceLocator.provideEventTracker(activity).trackEmailSent(emailAddress, deflectionLabel);
    }
}
