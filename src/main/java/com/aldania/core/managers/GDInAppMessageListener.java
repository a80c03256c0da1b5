/*
 * Routes Braze in-app message taps to the app's own links and leaves brazeActions and http(s)
 * links to Braze's default handling. Each of the three custom handlers first turns off the exit
 * animation. Each returns false for null or default-handled links, and otherwise passes the link
 * to openUri and returns true to report the click as handled. openUri wraps the link in an
 * Intent's "uri" extra and hands it to BrazeNotificationUtils.handleNotificationOpened. The
 * remaining callbacks forward unchanged to static methods of j0.a_2 and j0.b_2.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.push.BrazeNotificationUtils;
import com.braze.support.BrazeFunctionNotImplemented;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.aldania.core.LooptApplication;

import j0.a_2;
import j0.b_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GDInAppMessageListener implements IInAppMessageManagerListener, IHtmlInAppMessageActionListener{

    /**
     * Returns the text before the first '?', e.g. "shop/item?x=1" gives "shop/item". For "?a",
     * split gives ["", "a"], so the result is "". For a url that is just "?", split gives an empty
     * array, so the url comes back unchanged.
     */
    public final String stripQuery(String url){

        if(url.contains("?")){
            String[] array = url.split("\\?");
            if(array.length > 0){
                return array[0];
            }
        }

        return url;
    }

    public final void openUri(Context context, String uriString) {
        // The Intent carries nothing but the "uri" string extra.
        final Intent intent = new Intent();
        intent.putExtra("uri", uriString);
        BrazeNotificationUtils.handleNotificationOpened(context, intent);
    }

    @Override
    public boolean onOtherUrlAction(@NonNull IInAppMessage inAppMessage, @NonNull String urlString, @NonNull Bundle queryBundle) {
        // Set before any early return, so default-handled links also close without the exit
        // animation.
        inAppMessage.setAnimateOut(false);
        //"brazeActions" and "http" urls are left to the default handling
        if(urlString == null ||
                urlString.startsWith("brazeActions") || urlString.startsWith("http"))
        {
            return false;
        }

        //is button url, close and handle
        if(urlString.contains("/")){
            //close msg
            BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);

            //handle open action
            Pattern pattern = Pattern.compile("([^?]+)/(\\w+)");
            Matcher matcher = pattern.matcher(urlString);
            if(matcher.find()){
                String ud = matcher.group(2);
                if(ud != null){
                    urlString = stripQuery(ud);

                    //handle open action
                    openUri(LooptApplication.instance.getApplicationContext(), urlString);
                }
                else{
                    return false;
                }
            }
            else{
                return false;
            }
        }
        else{
            //handle open action, not close
            urlString = stripQuery(urlString);
            openUri(LooptApplication.instance.getApplicationContext(), urlString);
        }

        return true;
    }

    @Override
    public boolean onInAppMessageClicked(@NonNull IInAppMessage inAppMessage) {
        //"brazeActions" and "http" uris are left to the default handling
        inAppMessage.setAnimateOut(false);
        if(inAppMessage.getUri() == null ||
                inAppMessage.getUri().toString().startsWith("brazeActions") || inAppMessage.getUri().toString().startsWith("http"))
        {
            return false;
        }
        // Unlike onOtherUrlAction, the full uri including any query is opened, and the message is
        // hidden after opening rather than before.
        String uriString = inAppMessage.getUri().toString();
        //handle open action
        openUri(LooptApplication.instance.getApplicationContext(), uriString);
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);

        return true;
    }

    @Override
    public boolean onInAppMessageButtonClicked(@NonNull IInAppMessage iInAppMessage, @NonNull MessageButton messageButton) {
        //"brazeActions" and "http" uris are left to the default handling
        iInAppMessage.setAnimateOut(false);
        // A null button is also left to the default handling.
        if(messageButton == null || messageButton.getUri() == null ||
                messageButton.getUri().toString().startsWith("brazeActions") || messageButton.getUri().toString().startsWith("http"))
        {
            return false;
        }

        String uriString = messageButton.getUri().toString();
        //handle open action
        openUri(LooptApplication.instance.getApplicationContext(), uriString);
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);

        return true;
    }

    @Override
    public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
        // This and the following callbacks pass their arguments, with this listener first, to
        // static methods of j0.b_2 or j0.a_2 and return those results unchanged.
        b_2.a(this, inAppMessage);
    }

    @Override
    public void afterInAppMessageViewOpened(View view, IInAppMessage inAppMessage) {
        b_2.b(this, view, inAppMessage);
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return b_2.c(this, inAppMessage);
    }

    @Override
    public void beforeInAppMessageViewClosed(View view, IInAppMessage inAppMessage) {
        b_2.d(this, view, inAppMessage);
    }

    @Override
    public void beforeInAppMessageViewOpened(View view, IInAppMessage inAppMessage) {
        b_2.e(this, view, inAppMessage);
    }

    @Override
    public void onCloseClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        a_2.a(this, inAppMessage, url, queryBundle);
    }

    @Override
    public boolean onCustomEventFired(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return a_2.b(this, inAppMessage, url, queryBundle);
    }

    /**
     * A separate overload that takes an InAppMessageCloser; the custom routing lives only in the
     * two-argument version above.
     */
    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton messageButton, InAppMessageCloser closer)
            throws BrazeFunctionNotImplemented {
        return b_2.g(this, inAppMessage, messageButton, closer);
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser closer)
            throws BrazeFunctionNotImplemented {
        return b_2.i(this, inAppMessage, closer);
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
        b_2.j(this, inAppMessage);
    }

    @Override
    public boolean onNewsfeedClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return a_2.c(this, inAppMessage, url, queryBundle);
    }
}
