/*
 * Maps ConversationPage onto controller-style names. Each default page method forwards to one
 * abstract method here, so an implementer writes only those four. close reports events, launch
 * runs cleanup, createFragment shows, and launch with a bundle restores state.
 */
package app.conversation.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.iface.IGenericCallback;

import pages.ConversationPage;

/**
 * A chat page written as a state controller (the error and channels states): its own names for a
 * page's steps, which the page calls map onto.
 */
public interface StateController<T> extends ConversationPage<T> {

    void reportConversationEvents();

    void show(FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle);

    void onCleanup(FragmentManager fragmentManager);

    void onRestoreState(FragmentManager fragmentManager, Bundle bundle);

    @Override
    default void onClose() {
        reportConversationEvents();
    }

    @Override
    default void launch(FragmentManager fragmentManager) {
        // The launch without a bundle only runs cleanup; showing the page happens in
        // createFragment.
        onCleanup(fragmentManager);
    }

    @Override
    default void createFragment(FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle) {
        show(fragmentManager, callback, bundle);
    }

    @Override
    default void launch(FragmentManager fragmentManager, Bundle bundle) {
        onRestoreState(fragmentManager, bundle);
    }
}
