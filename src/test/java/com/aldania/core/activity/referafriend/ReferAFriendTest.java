/*
 * Checks the two outcomes of the refer-a-friend screen by setting, or leaving unset, the referral
 * content held by the user data manager before the activity is created. With content, the web
 * view's last loaded URL and the title text come straight from that response. Without it, the
 * screen starts the common error page and finishes itself. The test then builds a real activity
 * from that started intent to read what the error page shows.
 */
package com.aldania.core.activity.referafriend;

import android.content.Intent;
import android.widget.TextView;

import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Refer a friend: the page opens the referral page the prefetched content names, under its
 * title; without that content the error page shows instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferAFriendTest
{
    @Test
    public void referralPageOpensTheContentsPage()
    {
        // The content must be in place before create(), because the assertions right after
        // creation already see it. The first two calls to action are null, and only the third, the
        // Page, carries the title.
        CoreServices.getUserDataManager().referAFriendContent = new ReferAFriendContentResponse("https://refer.example.com/share",
                new ReferAFriendContentResponse.CallsToAction(null, null, new ReferAFriendContentResponse.Page("Give $20, get $20")));
        ReferAFriendActivity page = Robolectric.buildActivity(ReferAFriendActivity.class).create().get();
        // The web view's shadow records the URL passed to it, so this checks what the screen asked
        // to load without loading anything.
        assertEquals("https://refer.example.com/share", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Give $20, get $20", ((TextView) page.findViewById(R.id.refer_text)).getText().toString());
        // With content present the screen stays open, unlike the error case below.
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutReferralContentTheErrorPageShows()
    {
        ReferAFriendActivity page = Robolectric.buildActivity(ReferAFriendActivity.class).create().get();
        // getNextStartedActivity returns the intent the screen started without launching it.
        Intent error = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonErrorMessagePageActivity.class.getName(), error.getComponent().getClassName());
        assertTrue(page.isFinishing());
        // the error page shows the referral's title and message
        CommonErrorMessagePageActivity shown = Robolectric.buildActivity(CommonErrorMessagePageActivity.class, error).setup().get();
        assertEquals(page.getString(R.string.refer_a_friend_title), ((TextView) shown.findViewById(R.id.txt_common_error_title)).getText().toString());
        assertEquals(page.getString(R.string.refer_a_friend_subtitle), ((TextView) shown.findViewById(R.id.txt_common_error_content)).getText().toString());
    }
}
