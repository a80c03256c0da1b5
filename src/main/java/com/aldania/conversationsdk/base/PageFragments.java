/*
 * Picks the page object for a PageType and returns it typed as Page<Fragment>. Each page is a
 * shared singleton instance taken from another class, not a new object. The first four types also
 * pass that instance to PageBindings.bindPage before it is returned. All four LEAVE_MESSAGE types
 * return the same ChatPageFactory instance, each after setting a different index on it. That index
 * is shared state, so the caller should use the returned page before the next createPage call
 * resets it.
 */
package com.aldania.conversationsdk.base;

import androidx.fragment.app.Fragment;

import exceptions.UnknownPageTypeException;

import chat.binding.PageBindings;

import app.conversation.view.ChatPageFactory;
import app.conversation.view.ChatPageLauncher;
import app.conversation.view.ConversationEventsController;
import app.conversation.view.ErrorStateController;
import app.conversation.view.LeaveMessagePageLauncher;

import pages.Page;

public final class PageFragments {
    public static final PageFragments INSTANCE = new PageFragments();

    /**
     * Every path either returns a page or throws, so the result is never null.
     */
    public final Page<Fragment> createPage(PageType pageType) {
        Page<Fragment> page;

        switch (pageType) {
            case CONVERSATION_LANDING_PAGE:
                page = ChatPageLauncher.instance;
                PageBindings.INSTANCE.bindPage(page);
                break;
            case ERROR_DISCONNECTED_PAGE:
                page = ErrorStateController.instance;
                PageBindings.INSTANCE.bindPage(page);
                break;
            case CONVERSATION_CHANNELS_PAGE:
                page = ConversationEventsController.instance;
                PageBindings.INSTANCE.bindPage(page);
                break;
            case CONVERSATION_PAGE:
                page = LeaveMessagePageLauncher.instance;
                PageBindings.INSTANCE.bindPage(page);
                break;
            // The leave-message pages share one factory that is switched by page index
            case LEAVE_MESSAGE_ENABLE_PAGE:
                // Unlike the cases above, none of the leave-message cases calls bindPage.
                ChatPageFactory pageFactory = ChatPageFactory.instance;
                page = pageFactory;
                // The index is written on the shared factory, so it stays in force until another
                // leave-message case sets it again.
                pageFactory.setPageType(0);
                break;
            case LEAVE_MESSAGE_INPUT_PAGE:
                pageFactory = ChatPageFactory.instance;
                page = pageFactory;
                pageFactory.setPageType(1);
                break;
            case LEAVE_MESSAGE_DISABLE_PAGE:
                pageFactory = ChatPageFactory.instance;
                page = pageFactory;
                pageFactory.setPageType(2);
                break;
            case LEAVE_MESSAGE_SUCCESS_PAGE:
                pageFactory = ChatPageFactory.instance;
                page = pageFactory;
                pageFactory.setPageType(3);
                break;
            // Every current constant has its own case, so only a constant added to PageType
            // without a matching case gets here. A null pageType fails at the switch with a
            // NullPointerException and never reaches this line.
            default:
                throw new UnknownPageTypeException();
        }

        return page;
    }

    public static enum PageType {
        CONVERSATION_LANDING_PAGE,
        ERROR_DISCONNECTED_PAGE,
        CONVERSATION_CHANNELS_PAGE,
        CONVERSATION_PAGE,
        LEAVE_MESSAGE_ENABLE_PAGE,
        LEAVE_MESSAGE_INPUT_PAGE,
        LEAVE_MESSAGE_DISABLE_PAGE,
        LEAVE_MESSAGE_SUCCESS_PAGE;

        private PageType(){

        }

        /**
         * Builds a new array on each call, in declaration order, so a caller can change the array
         * it gets without affecting later calls.
         */
        public static final PageType[] all() {
            return new PageType[]{
                    CONVERSATION_LANDING_PAGE,
                    ERROR_DISCONNECTED_PAGE,
                    CONVERSATION_CHANNELS_PAGE,
                    CONVERSATION_PAGE,
                    LEAVE_MESSAGE_ENABLE_PAGE,
                    LEAVE_MESSAGE_INPUT_PAGE,
                    LEAVE_MESSAGE_DISABLE_PAGE,
                    LEAVE_MESSAGE_SUCCESS_PAGE};
        }
    }
}
