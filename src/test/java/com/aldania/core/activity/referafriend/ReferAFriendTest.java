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
        CoreServices.getUserDataManager().referAFriendContent = new ReferAFriendContentResponse("https://refer.example.com/share",
                new ReferAFriendContentResponse.CallsToAction(null, null, new ReferAFriendContentResponse.Page("Give $20, get $20")));
        ReferAFriendActivity page = Robolectric.buildActivity(ReferAFriendActivity.class).create().get();
        assertEquals("https://refer.example.com/share", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Give $20, get $20", ((TextView) page.findViewById(R.id.refer_text)).getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutReferralContentTheErrorPageShows()
    {
        ReferAFriendActivity page = Robolectric.buildActivity(ReferAFriendActivity.class).create().get();
        Intent error = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonErrorMessagePageActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(page.getString(R.string.refer_a_friend_title), error.getStringExtra("intent_extra_error_message_title"));
        assertTrue(page.isFinishing());
    }
}
