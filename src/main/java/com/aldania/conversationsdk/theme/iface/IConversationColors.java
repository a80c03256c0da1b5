package com.aldania.conversationsdk.theme.iface;

/**
 * 要求协作类实现的颜色代理类
 */
public interface IConversationColors {
    /**
     * Every getter returns a packed color int, not a resource id.
     */
    int getPrimary();
    /**
     *Message bubble text
     * 消息气泡文本
     */
    int getBubbleText();
    /**
     *Incoming message bubble background
     * 消息气泡背景
     */
    int getIncomingMessageBg();

    /**
     * Colors are grouped by the widget that uses them, so one implementation can restyle the whole
     * conversation screen.
     */
    int getDescriptionText();

    int getHoOpPageDescriptionText();

    int getImageLoadingText();

    int getCounterText();

    int getInputFieldHint();
    int getInputFieldText();
    int getPickImagePopBg();
    int getSolidButtonTitle();
    int getOutlineButtonTitle();
    int getError();
    int getBorder();
    int getDivider();

    int getSecondary();

    int getCursorColor();

    /**
     * Color of the border in focus
     * 聚焦时边框颜色
     */
    int getFocusRing();
    /**
     * Send message error text
     * 发送消息错误文本
     */
    int getMsgFailedOperationText();

    int getFloatingShadow();
     /**
     *White
        * 白色
     */
    int getWhite();
    int getBlack();

    int getIconBackgroundAccent();

    /**
     * Page background shadows
     * 页面背景阴影
     */
    int getWindowShadow();
}
