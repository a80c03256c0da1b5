/*
 * A DialogFragment whose layout and contents come entirely from its arguments bundle: the layout
 * id, an optional title, an icon, and two message slots. Without arguments it falls back to the
 * default DialogFragment view. Any layout passed in must contain R.id.title and R.id.close_btn,
 * because both are used directly once the layout is inflated. onStart stretches the dialog window
 * to full screen each time the fragment starts.
 */
package com.aldania.core.extension.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class GDDialogFragment extends DialogFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE,
            theme = R.style.dialogStyle;
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            // getInt returns 0 when the key is absent, and inflating resource id 0 throws, so the
            // arguments must carry EXTRA_LAYOUT_ID.
            int resourceID = getArguments().getInt("EXTRA_LAYOUT_ID");
            View view = inflater.inflate(resourceID, container, false);

            TextView title = view.findViewById(R.id.title);
            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_TITLE")))
            {
                title.setText(getArguments().getString("EXTRA_TITLE"));
            }

            ImageView closeButton = view.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

            // A missing key also reads as 0, so 0 means "no icon" and the layout's own image stays
            // in place.
            Integer icon = getArguments().getInt("EXTRA_ICON_ID");
            if (icon == null || icon == 0)
            {
                icon = 0;
            }
            else
            {
                icon = getArguments().getInt("EXTRA_ICON_ID");
                ((ImageView) view.findViewById(R.id.dialog_icon)).setImageResource(icon);
            }

            // This key is read as a string, not as a resource id, and is parsed as HTML.
            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_MESSAGE_RES_ID")))
            {
                ((TextView) view.findViewById(R.id.message1)).setText(Html.fromHtml(getArguments().getString("EXTRA_MESSAGE_RES_ID")));
            }

            // This also writes message1, so when both message keys are set, EXTRA_MESSAGE_STRING
            // is applied last and its text is the one that shows.
            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_MESSAGE_STRING")))
            {
                ((TextView) view.findViewById(R.id.message1)).setText(Html.fromHtml(getArguments().getString("EXTRA_MESSAGE_STRING")));
            }

            // message2 gets plain text, with no HTML parsing.
            if (!LptUtil.isNullOrEmpty(getArguments().getString("EXTRA_MESSAGE2_RES_ID")))
            {
                ((TextView) view.findViewById(R.id.message2)).setText(getArguments().getString("EXTRA_MESSAGE2_RES_ID"));
            }

            return view;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // The dialog's window exists only once the dialog has been created, so the theme's
            // size is overridden here rather than in onCreate.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
