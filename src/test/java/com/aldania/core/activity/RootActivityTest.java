package com.aldania.core.activity;

import android.app.Activity;

import com.aldania.core.AppStart;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest
{
	@Test
	public void newUserStartsOnTheWelcomePager()
	{
		BankServer.startForApp();
		Activity screen = AppStart.launch();

		assertEquals(PreLoginWelcomeActivity.class, screen.getClass());
		assertTrue(AppStart.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.s1_label_have_acard)));
	}
}
