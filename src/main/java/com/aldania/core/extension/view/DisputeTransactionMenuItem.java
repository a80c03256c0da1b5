package com.aldania.core.extension.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetDisputeLinkResponse;
import com.aldania.core.extension.ZenleRoDisableChildRelativeLayout;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetDisputeLinkPacket;
import com.aldania.core.util.LptUtil;

/**
 * Пункт меню для обращения за диспутом.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DisputeTransactionMenuItem extends TransactionMenuItem {

    /**
     * Used as the highlight colour of the clickable text; colour 0 is fully transparent, so a
     * tapped span shows no highlight.
     */
    public final static int defaultFlag = 0;
    /**
     * Optional; told before the dispute-link request starts and again when its result is handled,
     * and skipped while null.
     */
    public ProgressDialogListener progressListener;

    public DisputeTransactionMenuItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisputeTransactionMenuItem(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Called from the AbstractItemView constructor, before disputeListener and
        // progressListener are assigned, so nothing here may use them. The cast that follows
        // requires the layout root to be a ZenleRoDisableChildRelativeLayout.
        super.initAttributes(context, attrs, defStyleAttr);

        ((ZenleRoDisableChildRelativeLayout) getItemRoot()).setInterceptChild(false);
        // Runs after super.initAttributes so the span is applied to the text that call has just
        // set from XML.
        setItemTextClickListener(context);
    }

    /**
     * Inner class so its click can open the enclosing item's confirmation dialog; it draws the
     * span in the primary colour and without an underline.
     */
    public class NoLineClickSpan extends ClickableSpan {
        public Context context;

        public NoLineClickSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(@NonNull View widget) {
            showFirstDisputeDialog(context);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.primary_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the confirmation dialog; Continue dismisses it, shows progress, registers
     * disputeListener and sends a GetDisputeLinkPacket, while Cancel just dismisses it.
     */
    private void showFirstDisputeDialog(Context context) {
        HoloDialog dialog = new HoloDialog(context);
        dialog.setIconResource(R.drawable.ic_dispute_transaction);
        dialog.setMessage(context.getString(R.string.transaction_a_dispute));
        dialog.applyMessageFont(true);
        dialog.setMessage2Res(R.string.transaction_dispute_dialog_content_text);

        dialog.setPositiveButton(R.string.continue_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (progressListener != null) {
                    progressListener.onProgressShown();
                }
                // Registered with the manager as well as passed to the request, and removed from
                // the manager's listeners again once a result has been handled.
                GatewayAPIManager.getInstance().addListener(disputeListener);
                // The listener branches on requestCode 196, read as a GetDisputeLinkResponse, and
                // 197, shown as a failure dialog; any other code only clears progress and
                // unregisters.
                GatewayAPIManager.getInstance().request(
                        disputeListener,
                        new GetDisputeLinkPacket(),
                        196,
                        197);
            }
        });

        int color = ContextCompat.getColor(context, R.color.primary_color);
        dialog.negativeButton.setTextColor(color);
        dialog.setNegativeButton(R.string.cancel, LptUtil.getDismissListener(dialog));
        dialog.show();
    }

    /**
     * {@link ILptServiceListener}
     * Обработчик событий запроса к гейтвею для получения ссылки для оспаривания транзакции.
     * При успешном получении ссылки открывает её в {@link WebViewActivity}.
     * При неуспешном завершении запроса или пустой ссылке показывает диалог с ошибкой.
     */
    public ILptServiceListener disputeListener = new ILptServiceListener() {
        @Override
        public void onServiceResult(final int resultCode, final int requestCode, final Object response) {
            // The result is handled through post so dialogs and startActivity run on this view's
            // UI thread, whatever thread delivered it.
            DisputeTransactionMenuItem.this.post(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgressDismissed();
                    }
                    GatewayAPIManager.getInstance().listeners.remove(disputeListener);
                    if (requestCode == 196) {
                        GetDisputeLinkResponse result = (GetDisputeLinkResponse) response;

                        // A missing or empty URL is treated like a failed request: the error
                        // dialog is shown and no WebView is opened.
                        if (result.url == null || result.url.isEmpty()) {
                            HoloDialog.createWithMessageRes(getContext(), R.string.transaction_dispute_failed);
                            return;
                        }

                        String cookie = CookieManager.getInstance().getCookie(result.url);

                        Intent intent = new Intent(getContext(), WebViewActivity.class);

                        // Extras use plain string keys, which must stay identical to the keys
                        // WebViewActivity looks up.
                        intent.putExtra("webview_url", result.url);
                        intent.putExtra("webview_redirect_external_browser", false);
                        intent.putExtra("intent_extra_is_session_required", false);
                        intent.putExtra("webview_title", getContext().getString(R.string.transaction_dispute));
                        intent.putExtra("webview_exit_enable_back", false);
                        getContext().startActivity(intent);
                    } else if (requestCode == 197) {
                        HoloDialog.createWithMessageRes(getContext(), R.string.transaction_dispute_failed);
                    }
                }
            });

        }
    };

    /**
     * Помечает только часть {@code itemText} как активную для нажатий.
     * Кликабельными становятся последние четыре символа текста.
     * @param context контекст передается в {@link NoLineClickSpan}.
     */
    private void setItemTextClickListener(Context context) {
        // The span covers the last four characters, so the text needs at least four; for a
        // 12-character text the span runs from 8 to 12.
        int start = getItemText().getText().toString().length();
        SpannableString ss = new SpannableString(getItemText().getText());
        ss.setSpan(new NoLineClickSpan(context), start - 4, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getItemText().setText(ss);
        // LinkMovementMethod is what lets a ClickableSpan inside a TextView receive taps.
        getItemText().setMovementMethod(LinkMovementMethod.getInstance());
        getItemText().setHighlightColor(defaultFlag);
    }

    /**
     * Ignores listeners from callers, so the item root is given no click listener and taps are
     * handled by the span in the text.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {}

    public void setProgressListener(ProgressDialogListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Implemented by the host to show a progress indicator while the dispute link is fetched:
     * onProgressShown before the request, onProgressDismissed when its result is handled.
     */
    public interface ProgressDialogListener {
        void onProgressDismissed();
        void onProgressShown();
    }
}
