package com.aldania.conversationsdk;

public final class R {
    private R() {}

    public static final class anim {
        public static final int conversation_floating_bottom_sheet_fide_out = 2130771993;
        public static final int conversation_floating_bottom_sheet_slide_in = 2130771994;
        public static final int conversation_floating_bottom_sheet_slide_out = 2130771995;

        private anim() {}
    }

    public static final class attr {
        public static final int DialogsListView = 2130968576;
        public static final int MessageInput = 2130968578;
        public static final int MessagesList = 2130968579;
        public static final int album_dropdown_count_color = 2130968617;
        public static final int album_dropdown_title_color = 2130968618;
        public static final int album_element_color = 2130968619;
        public static final int album_emptyView = 2130968620;
        public static final int album_emptyView_textColor = 2130968621;
        public static final int album_thumbnail_placeholder = 2130968622;
        public static final int attachmentButtonBackground = 2130968640;
        public static final int attachmentButtonDefaultBgColor = 2130968641;
        public static final int attachmentButtonDefaultBgDisabledColor = 2130968642;
        public static final int attachmentButtonDefaultBgPressedColor = 2130968643;
        public static final int attachmentButtonDefaultIconColor = 2130968644;
        public static final int attachmentButtonDefaultIconDisabledColor = 2130968645;
        public static final int attachmentButtonDefaultIconPressedColor = 2130968646;
        public static final int attachmentButtonHeight = 2130968647;
        public static final int attachmentButtonIcon = 2130968648;
        public static final int attachmentButtonMargin = 2130968649;
        public static final int attachmentButtonWidth = 2130968650;
        public static final int bottomToolbar_apply_textColor = 2130968702;
        public static final int bottomToolbar_bg = 2130968703;
        public static final int bottomToolbar_preview_textColor = 2130968704;
        public static final int capture_textColor = 2130968741;
        public static final int chatBackgroundIcon = 2130968753;
        public static final int chatButtonEnable = 2130968754;
        public static final int chatButtonType = 2130968755;
        public static final int chatOverlayImageType = 2130968756;
        public static final int chatViewIcon = 2130968757;
        public static final int containerCornerRadius = 2130968868;
        public static final int containerDeltaLength = 2130968869;
        public static final int containerShadowColor = 2130968870;
        public static final int containerShadowRadius = 2130968871;
        public static final int containerShadowRound = 2130968872;
        public static final int dateHeaderFormat = 2130968922;
        public static final int dateHeaderPadding = 2130968923;
        public static final int dateHeaderTextColor = 2130968924;
        public static final int dateHeaderTextFont = 2130968925;
        public static final int dateHeaderTextSize = 2130968926;
        public static final int dateHeaderTextStyle = 2130968927;
        public static final int delayTypingStatus = 2130968936;
        public static final int deltaX = 2130968939;
        public static final int deltaY = 2130968940;
        public static final int dialogAvatarHeight = 2130968944;
        public static final int dialogAvatarWidth = 2130968945;
        public static final int dialogDateColor = 2130968947;
        public static final int dialogDateFont = 2130968948;
        public static final int dialogDateSize = 2130968949;
        public static final int dialogDateStyle = 2130968950;
        public static final int dialogDividerColor = 2130968951;
        public static final int dialogDividerEnabled = 2130968952;
        public static final int dialogDividerLeftPadding = 2130968953;
        public static final int dialogDividerRightPadding = 2130968954;
        public static final int dialogItemBackground = 2130968955;
        public static final int dialogMessageAvatarEnabled = 2130968956;
        public static final int dialogMessageAvatarHeight = 2130968957;
        public static final int dialogMessageAvatarWidth = 2130968958;
        public static final int dialogMessageTextColor = 2130968959;
        public static final int dialogMessageTextFont = 2130968960;
        public static final int dialogMessageTextSize = 2130968961;
        public static final int dialogMessageTextStyle = 2130968962;
        public static final int dialogTitleTextColor = 2130968965;
        public static final int dialogTitleTextFont = 2130968966;
        public static final int dialogTitleTextSize = 2130968967;
        public static final int dialogTitleTextStyle = 2130968968;
        public static final int dialogUnreadBubbleBackgroundColor = 2130968969;
        public static final int dialogUnreadBubbleEnabled = 2130968970;
        public static final int dialogUnreadBubbleTextColor = 2130968971;
        public static final int dialogUnreadBubbleTextFont = 2130968972;
        public static final int dialogUnreadBubbleTextSize = 2130968973;
        public static final int dialogUnreadBubbleTextStyle = 2130968974;
        public static final int dialogUnreadDateColor = 2130968975;
        public static final int dialogUnreadDateFont = 2130968976;
        public static final int dialogUnreadDateStyle = 2130968977;
        public static final int dialogUnreadItemBackground = 2130968978;
        public static final int dialogUnreadMessageTextColor = 2130968979;
        public static final int dialogUnreadMessageTextFont = 2130968980;
        public static final int dialogUnreadMessageTextStyle = 2130968981;
        public static final int dialogUnreadTitleTextColor = 2130968982;
        public static final int dialogUnreadTitleTextFont = 2130968983;
        public static final int dialogUnreadTitleTextStyle = 2130968984;
        public static final int incomingAvatarHeight = 2130969178;
        public static final int incomingAvatarWidth = 2130969179;
        public static final int incomingBubbleDrawable = 2130969180;
        public static final int incomingBubblePaddingBottom = 2130969181;
        public static final int incomingBubblePaddingLeft = 2130969182;
        public static final int incomingBubblePaddingRight = 2130969183;
        public static final int incomingBubblePaddingTop = 2130969184;
        public static final int incomingDefaultBubbleColor = 2130969185;
        public static final int incomingDefaultBubblePressedColor = 2130969186;
        public static final int incomingDefaultBubbleSelectedColor = 2130969187;
        public static final int incomingDefaultImageOverlayPressedColor = 2130969188;
        public static final int incomingDefaultImageOverlaySelectedColor = 2130969189;
        public static final int incomingImageOverlayDrawable = 2130969190;
        public static final int incomingImageTimeTextColor = 2130969191;
        public static final int incomingImageTimeTextFont = 2130969192;
        public static final int incomingImageTimeTextSize = 2130969193;
        public static final int incomingImageTimeTextStyle = 2130969194;
        public static final int incomingTextColor = 2130969195;
        public static final int incomingTextFont = 2130969196;
        public static final int incomingTextLinkColor = 2130969197;
        public static final int incomingTextSize = 2130969198;
        public static final int incomingTextStyle = 2130969199;
        public static final int incomingTimeTextColor = 2130969200;
        public static final int incomingTimeTextFont = 2130969201;
        public static final int incomingTimeTextSize = 2130969202;
        public static final int incomingTimeTextStyle = 2130969203;
        public static final int inputBackground = 2130969214;
        public static final int inputButtonBackground = 2130969215;
        public static final int inputButtonDefaultBgColor = 2130969216;
        public static final int inputButtonDefaultBgDisabledColor = 2130969217;
        public static final int inputButtonDefaultBgPressedColor = 2130969218;
        public static final int inputButtonDefaultIconColor = 2130969219;
        public static final int inputButtonDefaultIconDisabledColor = 2130969220;
        public static final int inputButtonDefaultIconPressedColor = 2130969221;
        public static final int inputButtonHeight = 2130969222;
        public static final int inputButtonIcon = 2130969223;
        public static final int inputButtonMargin = 2130969224;
        public static final int inputButtonWidth = 2130969225;
        public static final int inputCursorDrawable = 2130969226;
        public static final int inputHint = 2130969227;
        public static final int inputHintColor = 2130969228;
        public static final int inputMaxLines = 2130969231;
        public static final int inputText = 2130969236;
        public static final int inputTextColor = 2130969237;
        public static final int inputTextFont = 2130969238;
        public static final int inputTextSize = 2130969239;
        public static final int item_checkCircle_backgroundColor = 2130969246;
        public static final int item_checkCircle_borderColor = 2130969247;
        public static final int item_placeholder = 2130969248;
        public static final int listPopupWindowStyle = 2130969379;
        public static final int outcomingBubbleDrawable = 2130969501;
        public static final int outcomingBubblePaddingBottom = 2130969502;
        public static final int outcomingBubblePaddingLeft = 2130969503;
        public static final int outcomingBubblePaddingRight = 2130969504;
        public static final int outcomingBubblePaddingTop = 2130969505;
        public static final int outcomingDefaultBubbleColor = 2130969506;
        public static final int outcomingDefaultBubblePressedColor = 2130969507;
        public static final int outcomingDefaultBubbleSelectedColor = 2130969508;
        public static final int outcomingDefaultImageOverlayPressedColor = 2130969509;
        public static final int outcomingDefaultImageOverlaySelectedColor = 2130969510;
        public static final int outcomingImageOverlayDrawable = 2130969511;
        public static final int outcomingImageTimeTextColor = 2130969512;
        public static final int outcomingImageTimeTextFont = 2130969513;
        public static final int outcomingImageTimeTextSize = 2130969514;
        public static final int outcomingImageTimeTextStyle = 2130969515;
        public static final int outcomingTextColor = 2130969516;
        public static final int outcomingTextFont = 2130969517;
        public static final int outcomingTextLinkColor = 2130969518;
        public static final int outcomingTextSize = 2130969519;
        public static final int outcomingTextStyle = 2130969520;
        public static final int outcomingTimeTextColor = 2130969521;
        public static final int outcomingTimeTextFont = 2130969522;
        public static final int outcomingTimeTextSize = 2130969523;
        public static final int outcomingTimeTextStyle = 2130969524;
        public static final int page_bg = 2130969535;
        public static final int preview_bottomToolbar_apply_textColor = 2130969566;
        public static final int preview_bottomToolbar_back_textColor = 2130969567;
        public static final int shadowEnable = 2130969625;
        public static final int showAttachmentButton = 2130969634;
        public static final int textAutoLink = 2130969776;
        public static final int toolbar = 2130969830;

        private attr() {}
    }

    public static final class color {
        public static final int black = 2131099705;
        public static final int blue = 2131099706;
        public static final int conversation_black = 2131099784;
        public static final int conversation_border = 2131099785;
        public static final int conversation_bubbleText = 2131099786;
        public static final int conversation_counterText = 2131099787;
        public static final int conversation_cursor = 2131099788;
        public static final int conversation_descriptionText = 2131099789;
        public static final int conversation_divider = 2131099790;
        public static final int conversation_error = 2131099791;
        public static final int conversation_floatingShadow = 2131099792;
        public static final int conversation_focusRing = 2131099793;
        public static final int conversation_hoOpPageDescriptionText = 2131099794;
        public static final int conversation_iconBackgroundAccent = 2131099795;
        public static final int conversation_imageLoadingText = 2131099796;
        public static final int conversation_incomingMessageBg = 2131099797;
        public static final int conversation_inputFieldHint = 2131099798;
        public static final int conversation_inputFieldText = 2131099799;
        public static final int conversation_msgFailedOperationText = 2131099800;
        public static final int conversation_outlineButtonTitle = 2131099801;
        public static final int conversation_pickImagePopBg = 2131099802;
        public static final int conversation_primary = 2131099803;
        public static final int conversation_secondary = 2131099804;
        public static final int conversation_solidButtonTitle = 2131099805;
        public static final int conversation_transparent = 2131099806;
        public static final int conversation_white = 2131099807;
        public static final int conversation_windowShadow = 2131099808;
        public static final int cornflower_blue_light_40 = 2131099809;
        public static final int cornflower_blue_two = 2131099810;
        public static final int cornflower_blue_two_24 = 2131099811;
        public static final int cornflower_blue_two_dark = 2131099812;
        public static final int dark_gray = 2131099813;
        public static final int dark_grey_two = 2131099814;
        public static final int dark_mint = 2131099815;
        public static final int dialog_date_text = 2131099859;
        public static final int dialog_divider = 2131099860;
        public static final int dialog_message_text = 2131099861;
        public static final int dialog_title_text = 2131099862;
        public static final int dialog_unread_bubble = 2131099863;
        public static final int dialog_unread_text = 2131099864;
        public static final int dracula_album_dropdown_count_text = 2131099872;
        public static final int dracula_album_dropdown_thumbnail_placeholder = 2131099873;
        public static final int dracula_album_dropdown_title_text = 2131099874;
        public static final int dracula_album_empty_view = 2131099875;
        public static final int dracula_album_popup_bg = 2131099876;
        public static final int dracula_bottom_toolbar_apply = 2131099877;
        public static final int dracula_bottom_toolbar_apply_text = 2131099878;
        public static final int dracula_bottom_toolbar_apply_text_disable = 2131099879;
        public static final int dracula_bottom_toolbar_bg = 2131099880;
        public static final int dracula_bottom_toolbar_preview = 2131099881;
        public static final int dracula_bottom_toolbar_preview_text = 2131099882;
        public static final int dracula_bottom_toolbar_preview_text_disable = 2131099883;
        public static final int dracula_capture = 2131099884;
        public static final int dracula_item_checkCircle_backgroundColor = 2131099885;
        public static final int dracula_item_checkCircle_borderColor = 2131099886;
        public static final int dracula_item_placeholder = 2131099887;
        public static final int dracula_page_bg = 2131099888;
        public static final int dracula_preview_bottom_toolbar_apply = 2131099889;
        public static final int dracula_preview_bottom_toolbar_apply_text = 2131099890;
        public static final int dracula_preview_bottom_toolbar_apply_text_disable = 2131099891;
        public static final int dracula_preview_bottom_toolbar_back_text = 2131099892;
        public static final int dracula_primary = 2131099893;
        public static final int dracula_primary_dark = 2131099894;
        public static final int gd_album_dropdown_count_text = 2131099900;
        public static final int gd_album_dropdown_thumbnail_placeholder = 2131099901;
        public static final int gd_album_dropdown_title_text = 2131099902;
        public static final int gd_album_empty_view = 2131099903;
        public static final int gd_album_popup_bg = 2131099904;
        public static final int gd_bottom_toolbar_apply = 2131099905;
        public static final int gd_bottom_toolbar_apply_text = 2131099906;
        public static final int gd_bottom_toolbar_apply_text_disable = 2131099907;
        public static final int gd_bottom_toolbar_bg = 2131099908;
        public static final int gd_bottom_toolbar_preview = 2131099909;
        public static final int gd_bottom_toolbar_preview_text = 2131099910;
        public static final int gd_bottom_toolbar_preview_text_disable = 2131099911;
        public static final int gd_capture = 2131099912;
        public static final int gd_check_original_radio_disable = 2131099913;
        public static final int gd_item_checkCircle_backgroundColor = 2131099914;
        public static final int gd_item_checkCircle_borderColor = 2131099915;
        public static final int gd_item_placeholder = 2131099916;
        public static final int gd_page_bg = 2131099917;
        public static final int gd_preview_bottom_toolbar_apply = 2131099918;
        public static final int gd_preview_bottom_toolbar_apply_text = 2131099919;
        public static final int gd_preview_bottom_toolbar_apply_text_disable = 2131099920;
        public static final int gd_preview_bottom_toolbar_back_text = 2131099921;
        public static final int gd_primary = 2131099922;
        public static final int gd_primary_dark = 2131099923;
        public static final int gray = 2131099965;
        public static final int preview_bottom_size = 2131100456;
        public static final int preview_bottom_toolbar_bg = 2131100457;
        public static final int warm_grey = 2131100528;
        public static final int warm_grey_four = 2131100529;
        public static final int warm_grey_three = 2131100530;
        public static final int warm_grey_two = 2131100531;
        public static final int white = 2131100533;
        public static final int white60 = 2131100534;
        public static final int white_five = 2131100535;
        public static final int white_four = 2131100536;
        public static final int white_three = 2131100537;
        public static final int white_two = 2131100538;

        private color() {}
    }

    public static final class dimen {
        public static final int album_item_height = 2131165266;
        public static final int bannerBorderWidth = 2131165268;
        public static final int buttonRadius = 2131165273;
        public static final int dialog_avatar_height = 2131165379;
        public static final int dialog_avatar_width = 2131165380;
        public static final int dialog_date_text_size = 2131165381;
        public static final int dialog_divider_margin_left = 2131165382;
        public static final int dialog_divider_margin_right = 2131165383;
        public static final int dialog_last_message_avatar_height = 2131165384;
        public static final int dialog_last_message_avatar_width = 2131165385;
        public static final int dialog_message_text_size = 2131165386;
        public static final int dialog_title_text_size = 2131165387;
        public static final int dialog_unread_bubble_text_size = 2131165388;
        public static final int extraLargeMargin = 2131165391;
        public static final int extraSmallMargin = 2131165392;
        public static final int extraSmallerMargin = 2131165393;
        public static final int inputBoxInnerRadius = 2131165407;
        public static final int inputBoxOuterRadius = 2131165408;
        public static final int inputFieldInnerRadius = 2131165409;
        public static final int inputFieldOuterRadius = 2131165410;
        public static final int input_button_height = 2131165411;
        public static final int input_button_margin = 2131165412;
        public static final int input_button_width = 2131165413;
        public static final int input_padding_bottom = 2131165414;
        public static final int input_padding_left = 2131165415;
        public static final int input_padding_right = 2131165416;
        public static final int input_padding_top = 2131165417;
        public static final int input_text_size = 2131165418;
        public static final int largeHeight = 2131165424;
        public static final int level2ShadowRadius = 2131165425;
        public static final int media_grid_size = 2131165626;
        public static final int media_grid_spacing = 2131165627;
        public static final int mediumHeight = 2131165628;
        public static final int mediumMargin = 2131165629;
        public static final int message_avatar_height = 2131165630;
        public static final int message_avatar_width = 2131165631;
        public static final int message_bubble_corners_radius = 2131165632;
        public static final int message_date_header_padding = 2131165633;
        public static final int message_date_header_text_size = 2131165634;
        public static final int message_incoming_bubble_margin_right = 2131165635;
        public static final int message_outcoming_bubble_margin_left = 2131165636;
        public static final int message_padding_bottom = 2131165637;
        public static final int message_padding_left = 2131165638;
        public static final int message_padding_right = 2131165639;
        public static final int message_padding_top = 2131165640;
        public static final int message_text_size = 2131165641;
        public static final int message_time_text_size = 2131165642;
        public static final int regularMargin = 2131165862;
        public static final int semiMediumMargin = 2131165863;
        public static final int semiMediumMargin11 = 2131165864;
        public static final int semiMediumMargin15 = 2131165865;
        public static final int semiMediumMargin17 = 2131165866;
        public static final int smallMargin = 2131165867;
        public static final int smallerMargin = 2131165868;
        public static final int tileCornerRadius = 2131165905;
        public static final int tinyMargin = 2131165906;
        public static final int tripleExtraLargeMargin = 2131165915;
        public static final int tripleTinyMargin = 2131165916;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bubble_circle = 2131230940;
        public static final int conversation_avatar_default = 2131230997;
        public static final int conversation_bg_with_shadow = 2131230998;
        public static final int conversation_bubble_left_tail = 2131230999;
        public static final int conversation_bubble_right_tail = 2131231000;
        public static final int conversation_camera = 2131231001;
        public static final int conversation_chat_send_background = 2131231002;
        public static final int conversation_chat_send_disable = 2131231003;
        public static final int conversation_chat_send_enable = 2131231004;
        public static final int conversation_ic_album = 2131231005;
        public static final int conversation_ic_alert_close = 2131231006;
        public static final int conversation_ic_alert_error = 2131231007;
        public static final int conversation_ic_attachment = 2131231008;
        public static final int conversation_ic_close = 2131231009;
        public static final int conversation_ic_disconnect_error = 2131231010;
        public static final int conversation_ic_float = 2131231011;
        public static final int conversation_ic_hoop = 2131231012;
        public static final int conversation_ic_hoop_agent = 2131231013;
        public static final int conversation_ic_hoop_leave_message = 2131231014;
        public static final int conversation_ic_image_loading = 2131231015;
        public static final int conversation_ic_incoming_bubble = 2131231016;
        public static final int conversation_ic_landig_leave_message = 2131231017;
        public static final int conversation_ic_leave_message = 2131231018;
        public static final int conversation_ic_load_failed = 2131231019;
        public static final int conversation_ic_minimalsize = 2131231020;
        public static final int conversation_ic_outcoming_bubble = 2131231021;
        public static final int conversation_ic_right_arrow = 2131231022;
        public static final int conversation_ic_send_arrow = 2131231023;
        public static final int conversation_ic_success = 2131231024;
        public static final int conversation_ic_upload_failed = 2131231025;
        public static final int conversation_image_close = 2131231026;
        public static final int conversation_image_uploading = 2131231027;
        public static final int conversation_input_box_focused_bg = 2131231028;
        public static final int conversation_input_field_focused_bg = 2131231029;
        public static final int conversation_launch_loading = 2131231030;
        public static final int conversation_shape_input_view_custom_cursor = 2131231031;
        public static final int conversation_shape_r16_grey_bg = 2131231032;
        public static final int conversation_shape_r16_primary_bg = 2131231033;
        public static final int conversation_shape_unread_msg_num = 2131231034;
        public static final int conversation_typing_loading = 2131231035;
        public static final int convesation_ic_connecting = 2131231036;
        public static final int ic_add_attachment = 2131231119;
        public static final int ic_arrow_drop_down_white_24dp = 2131231131;
        public static final int ic_check_white_18dp = 2131231180;
        public static final int ic_chat_close = 2131231170;
        public static final int ic_chat_close_background = 2131231171;
        public static final int ic_chat_minimize = 2131231172;
        public static final int ic_chat_minimize_background = 2131231173;
        public static final int ic_conversation_clock = 2131231206;
        public static final int ic_empty_dracula = 2131231237;
        public static final int ic_empty_image_gd = 2131231239;
        public static final int ic_gif = 2131231315;
        public static final int ic_photo_camera_white_24dp = 2131231458;
        public static final int ic_play_circle_outline_white_48dp = 2131231460;
        public static final int ic_preview_radio_off = 2131231471;
        public static final int ic_preview_radio_on = 2131231472;
        public static final int ic_send = 2131231500;
        public static final int mask = 2131231626;
        public static final int mask_active = 2131231627;
        public static final int shape_button_chat_send_drawable = 2131231752;
        public static final int shape_incoming_message = 2131231755;
        public static final int shape_outcoming_message = 2131231756;
        public static final int shape_primary_button = 2131231757;
        public static final int shape_primary_button_fill = 2131231758;
        public static final int shape_r16_grey_input_bg = 2131231759;
        public static final int shape_r8_grey_bg = 2131231760;
        public static final int shape_r8_transparent_bg = 2131231761;
        public static final int shape_r8_white_bg = 2131231762;
        public static final int shape_shadow_circle_white_grey = 2131231763;
        public static final int shape_top_r8_translucent_bg = 2131231764;

        private drawable() {}
    }

    public static final class id {
        public static final int album_cover = 2131296391;
        public static final int album_media_count = 2131296392;
        public static final int album_name = 2131296393;
        public static final int attachmentButton = 2131296423;
        public static final int attachmentButtonSpace = 2131296424;
        public static final int backgroundIcon = 2131296438;
        public static final int backgroundView = 2131296439;
        public static final int barrier_bottom = 2131296457;
        public static final int bottomSpace = 2131296470;
        public static final int bottom_toolbar = 2131296473;
        public static final int bubble = 2131296596;
        public static final int button_apply = 2131296623;
        public static final int button_back = 2131296624;
        public static final int button_preview = 2131296632;
        public static final int check_view = 2131296689;
        public static final int cl_dialog_content = 2131296716;
        public static final int cl_item1 = 2131296717;
        public static final int cl_item2 = 2131296718;
        public static final int cl_loading = 2131296719;
        public static final int cl_root = 2131296720;
        public static final int container = 2131296841;
        public static final int customButton = 2131296856;
        public static final int dialogAvatar = 2131296929;
        public static final int dialogContainer = 2131296930;
        public static final int dialogDate = 2131296931;
        public static final int dialogDivider = 2131296932;
        public static final int dialogDividerContainer = 2131296933;
        public static final int dialogLastMessage = 2131296934;
        public static final int dialogLastMessageUserAvatar = 2131296935;
        public static final int dialogName = 2131296936;
        public static final int dialogRootLayout = 2131296937;
        public static final int dialogUnreadBubble = 2131296938;
        public static final int empty_view = 2131297065;
        public static final int empty_view_content = 2131297066;
        public static final int error_tips = 2131297084;
        public static final int fl_chat_list_container = 2131297140;
        public static final int fl_conversation_basic_view = 2131297141;
        public static final int footerText = 2131297144;
        public static final int ft_message = 2131297162;
        public static final int gif = 2131297168;
        public static final int gl_horizontal_50 = 2131297169;
        public static final int headerText = 2131297194;
        public static final int headerUserAvatar = 2131297195;
        public static final int hint = 2131297201;
        public static final int image = 2131297219;
        public static final int imageOverlay = 2131297220;
        public static final int imageResourceId = 2131297221;
        public static final int image_back = 2131297227;
        public static final int image_failed_set_barrier = 2131297230;
        public static final int image_loading = 2131297240;
        public static final int image_loading_failed = 2131297241;
        public static final int image_view = 2131297247;
        public static final int input = 2131297314;
        public static final int inputLimitCountView = 2131297315;
        public static final int inputLimitEditTextView = 2131297316;
        public static final int inputLimitLabelView = 2131297317;
        public static final int iv_chat_logo = 2131297372;
        public static final int iv_close = 2131297373;
        public static final int iv_floating_bg = 2131297378;
        public static final int iv_icon = 2131297380;
        public static final int iv_item_icon_1 = 2131297381;
        public static final int iv_item_icon_2 = 2131297382;
        public static final int iv_item_right_arrow_1 = 2131297383;
        public static final int iv_item_right_arrow_2 = 2131297384;
        public static final int iv_loading = 2131297385;
        public static final int iv_loading_failure = 2131297386;
        public static final int iv_minimize = 2131297389;
        public static final int iv_uploading = 2131297402;
        public static final int layout_content = 2131297435;
        public static final int leave_msg_input = 2131297572;
        public static final int line1 = 2131297584;
        public static final int media_thumbnail = 2131297683;
        public static final int messageInput = 2131297688;
        public static final int messageSendButton = 2131297690;
        public static final int messageText = 2131297691;
        public static final int messageTime = 2131297692;
        public static final int messageUserAvatar = 2131297693;
        public static final int messagesList = 2131297696;
        public static final int nestedScrollView = 2131297766;
        public static final int original = 2131297798;
        public static final int originalLayout = 2131297799;
        public static final int pager = 2131297810;
        public static final int recyclerview = 2131297917;
        public static final int root = 2131297955;
        public static final int rootLayout = 2131297956;
        public static final int selected_album = 2131298006;
        public static final int sendButtonSpace = 2131298010;
        public static final int shape_input_inner = 2131298040;
        public static final int shape_input_outer = 2131298041;
        public static final int size = 2131298054;
        public static final int space = 2131298065;
        public static final int textCountView = 2131298144;
        public static final int text_limit_title = 2131298187;
        public static final int toolbar = 2131298238;
        public static final int top_toolbar = 2131298246;
        public static final int tv_alert_subTitle = 2131298284;
        public static final int tv_alert_title = 2131298285;
        public static final int tv_btn_negative = 2131298292;
        public static final int tv_btn_positive = 2131298293;
        public static final int tv_description = 2131298318;
        public static final int tv_error = 2131298323;
        public static final int tv_floating_label = 2131298331;
        public static final int tv_from_library = 2131298335;
        public static final int tv_item_content_1 = 2131298345;
        public static final int tv_item_content_2 = 2131298346;
        public static final int tv_item_description_1 = 2131298347;
        public static final int tv_item_description_2 = 2131298348;
        public static final int tv_label = 2131298349;
        public static final int tv_loading = 2131298355;
        public static final int tv_remove = 2131298379;
        public static final int tv_retry = 2131298382;
        public static final int tv_sub_title = 2131298389;
        public static final int tv_subtitle = 2131298390;
        public static final int tv_take_photo = 2131298391;
        public static final int tv_title = 2131298399;
        public static final int tv_title_loading = 2131298400;
        public static final int tv_unread_num = 2131298408;
        public static final int tv_uploading = 2131298416;
        public static final int typingGif = 2131298577;
        public static final int typingMessage = 2131298578;
        public static final int typingMessageAvatar = 2131298579;
        public static final int ui_group_failure = 2131298581;
        public static final int ui_group_loading = 2131298582;
        public static final int v_split = 2131298591;
        public static final int video_duration = 2131298606;
        public static final int video_play_button = 2131298607;

        private id() {}
    }

    public static final class integer {
        public static final int all = 2131361794;
        public static final int bold = 2131361796;
        public static final int bold_italic = 2131361797;
        public static final int email = 2131361803;
        public static final int italic = 2131361806;
        public static final int map = 2131361829;
        public static final int none = 2131361850;
        public static final int normal = 2131361851;
        public static final int phone = 2131361852;
        public static final int web = 2131361856;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_matisse = 2131493010;
        public static final int activity_media_preview = 2131493011;
        public static final int activity_messages = 2131493012;
        public static final int album_list_item = 2131493100;
        public static final int alert_dialog_layout = 2131493101;
        public static final int conversation_item_date_header = 2131493139;
        public static final int conversation_item_incoming_image_message = 2131493140;
        public static final int conversation_item_incoming_text_message = 2131493141;
        public static final int conversation_item_outcoming_image_message = 2131493142;
        public static final int conversation_item_outcoming_text_message = 2131493143;
        public static final int conversation_item_typing_message = 2131493144;
        public static final int conversation_minimize_floating_view = 2131493145;
        public static final int conversation_view_message_input = 2131493146;
        public static final int dialog_attachment_layout = 2131493165;
        public static final int dialog_bottom_chat = 2131493166;
        public static final int dialog_bottom_chat_channels = 2131493167;
        public static final int edit_label_input_view = 2131493172;
        public static final int fragment_media_selection = 2131493182;
        public static final int fragment_preview_item = 2131493189;
        public static final int item_date_header = 2131493235;
        public static final int item_dialog = 2131493239;
        public static final int item_incoming_image_message = 2131493260;
        public static final int item_incoming_text_message = 2131493261;
        public static final int item_outcoming_image_message = 2131493279;
        public static final int item_outcoming_text_message = 2131493280;
        public static final int layout_activity_preview_image = 2131493337;
        public static final int layout_bottom_dialog_with_loading = 2131493338;
        public static final int layout_custom_overlay = 2131493339;
        public static final int media_grid_content = 2131493371;
        public static final int media_grid_item = 2131493372;
        public static final int photo_capture_item = 2131493420;
        public static final int view_message_input = 2131493453;

        private layout() {}
    }

    public static final class string {
        public static final int album_name_all = 2131755375;
        public static final int button_apply = 2131755437;
        public static final int button_apply_default = 2131755438;
        public static final int button_back = 2131755439;
        public static final int button_ok = 2131755442;
        public static final int button_original = 2131755443;
        public static final int button_preview = 2131755444;
        public static final int button_sure = 2131755445;
        public static final int button_sure_default = 2131755446;
        public static final int chat_input_limit = 2131755551;
        public static final int chat_token_url = 2131755552;
        public static final int conversation_alert_btn_leave_chat = 2131755613;
        public static final int conversation_alert_title_end_chat = 2131755614;
        public static final int conversation_camera_storage_title = 2131755615;
        public static final int conversation_cancel = 2131755616;
        public static final int conversation_channels_beyond_waiting_time = 2131755617;
        public static final int conversation_channels_item_chat_with_agent_desc = 2131755618;
        public static final int conversation_channels_item_leave_msg = 2131755619;
        public static final int conversation_channels_item_leave_msg_desc = 2131755620;
        public static final int conversation_channels_title = 2131755621;
        public static final int conversation_chat_support_warning_title = 2131755622;
        public static final int conversation_connecting = 2131755623;
        public static final int conversation_ended = 2131755624;
        public static final int conversation_error_access_negative = 2131755625;
        public static final int conversation_error_access_positive = 2131755626;
        public static final int conversation_error_gif = 2131755627;
        public static final int conversation_file_sent_attachment_more_subtitle = 2131755628;
        public static final int conversation_file_sent_attachment_more_title = 2131755629;
        public static final int conversation_file_sent_too_large_subtitle = 2131755630;
        public static final int conversation_file_sent_too_large_title = 2131755631;
        public static final int conversation_file_sent_type_unsupported_subtitle = 2131755632;
        public static final int conversation_file_sent_type_unsupported_title = 2131755633;
        public static final int conversation_floating_view_label = 2131755634;
        public static final int conversation_img_msg_send_fail = 2131755635;
        public static final int conversation_img_msg_uploading = 2131755636;
        public static final int conversation_incoming_img_msg_loading = 2131755637;
        public static final int conversation_incoming_img_msg_send_fail = 2131755638;
        public static final int conversation_input_hint_text = 2131755639;
        public static final int conversation_input_limit = 2131755640;
        public static final int conversation_label = 2131755641;
        public static final int conversation_leave_message_button_title = 2131755642;
        public static final int conversation_leave_message_content = 2131755643;
        public static final int conversation_leave_message_minimize_limit_title = 2131755644;
        public static final int conversation_leave_message_msg_send = 2131755645;
        public static final int conversation_leave_message_msg_send_content = 2131755646;
        public static final int conversation_leave_message_negative_title = 2131755647;
        public static final int conversation_leave_message_positive_title = 2131755648;
        public static final int conversation_leave_message_send_msg = 2131755649;
        public static final int conversation_leave_message_send_msg_error = 2131755650;
        public static final int conversation_leave_msg_input_hint_msg = 2131755651;
        public static final int conversation_loading = 2131755652;
        public static final int conversation_minute = 2131755653;
        public static final int conversation_minutes = 2131755654;
        public static final int conversation_msg_remove = 2131755655;
        public static final int conversation_msg_retry = 2131755656;
        public static final int conversation_msg_send_fail = 2131755657;
        public static final int conversation_ok_title = 2131755658;
        public static final int conversation_pop_attachment_from_library = 2131755659;
        public static final int conversation_pop_attachment_take_photo = 2131755660;
        public static final int conversation_server_failure = 2131755661;
        public static final int conversation_storage_permission = 2131755662;
        public static final int conversation_storage_permission_error_body = 2131755663;
        public static final int conversation_storage_title = 2131755664;
        public static final int conversation_token_expired_subtitle = 2131755665;
        public static final int conversation_token_expired_title = 2131755666;
        public static final int conversation_try_again = 2131755667;
        public static final int empty_text = 2131756153;
        public static final int error_file_type = 2131756164;
        public static final int error_no_video_activity = 2131756166;
        public static final int error_over_count = 2131756167;
        public static final int error_over_count_default = 2131756168;
        public static final int error_over_original_count = 2131756169;
        public static final int error_over_original_size = 2131756170;
        public static final int error_over_quality = 2131756171;
        public static final int error_retrieving_access_token = 2131756172;
        public static final int error_type_conflict = 2131756173;
        public static final int error_under_quality = 2131756174;
        public static final int font_fontFamily_medium = 2131756286;
        public static final int photo_grid_capture = 2131757139;
        public static final int send = 2131757565;
        public static final int write_message = 2131758116;

        private string() {}
    }

    public static final class style {
        public static final int ChatHeaderLayout = 2131821032;
        public static final int ChatHeaderTitle = 2131821033;
        public static final int ChatInputEditText = 2131821034;
        public static final int ChatMessageInfo = 2131821035;
        public static final int ChatMessageLayoutIncoming = 2131821036;
        public static final int ChatMessageLayoutOutcoming = 2131821037;
        public static final int ChatSendButton = 2131821038;
        public static final int ChatTheme = 2131821039;
        public static final int ChatWhoIsTyping = 2131821040;
        public static final int ConversationSDKFloatingBottomSheetAnimation = 2131821042;
        public static final int ConversationSDKFloatingBottomSheetDialog = 2131821043;
        public static final int ConversationSDKFloatingBottomSheetModal = 2131821044;
        public static final int EdittextStyle = 2131821064;
        public static final int ImagePickerTheme = 2131821138;
        public static final int Matisse_Dracula = 2131821173;
        public static final int Matisse_Gd = 2131821174;
        public static final int Popup_Dracula = 2131821192;
        public static final int Popup_ImageGD = 2131821193;
        public static final int Toolbar_Dracula = 2131821799;
        public static final int Toolbar_ImageGD = 2131821800;

        private style() {}
    }

    public static final class styleable {
        public static final int CustomEnableButtonStyle_chatButtonType = 0;
        public static final int[] CustomEnableButtonStyle = {
                2130968755
        };

        public static final int CustomOverlayImageStyle_chatBackgroundIcon = 0;
        public static final int CustomOverlayImageStyle_chatButtonEnable = 1;
        public static final int CustomOverlayImageStyle_chatOverlayImageType = 2;
        public static final int CustomOverlayImageStyle_chatViewIcon = 3;
        public static final int[] CustomOverlayImageStyle = {
                2130968753, 2130968754, 2130968756, 2130968757
        };

        public static final int DialogsList_dialogAvatarHeight = 0;
        public static final int DialogsList_dialogAvatarWidth = 1;
        public static final int DialogsList_dialogDateColor = 2;
        public static final int DialogsList_dialogDateFont = 3;
        public static final int DialogsList_dialogDateSize = 4;
        public static final int DialogsList_dialogDateStyle = 5;
        public static final int DialogsList_dialogDividerColor = 6;
        public static final int DialogsList_dialogDividerEnabled = 7;
        public static final int DialogsList_dialogDividerLeftPadding = 8;
        public static final int DialogsList_dialogDividerRightPadding = 9;
        public static final int DialogsList_dialogItemBackground = 10;
        public static final int DialogsList_dialogMessageAvatarEnabled = 11;
        public static final int DialogsList_dialogMessageAvatarHeight = 12;
        public static final int DialogsList_dialogMessageAvatarWidth = 13;
        public static final int DialogsList_dialogMessageTextColor = 14;
        public static final int DialogsList_dialogMessageTextFont = 15;
        public static final int DialogsList_dialogMessageTextSize = 16;
        public static final int DialogsList_dialogMessageTextStyle = 17;
        public static final int DialogsList_dialogTitleTextColor = 18;
        public static final int DialogsList_dialogTitleTextFont = 19;
        public static final int DialogsList_dialogTitleTextSize = 20;
        public static final int DialogsList_dialogTitleTextStyle = 21;
        public static final int DialogsList_dialogUnreadBubbleBackgroundColor = 22;
        public static final int DialogsList_dialogUnreadBubbleEnabled = 23;
        public static final int DialogsList_dialogUnreadBubbleTextColor = 24;
        public static final int DialogsList_dialogUnreadBubbleTextFont = 25;
        public static final int DialogsList_dialogUnreadBubbleTextSize = 26;
        public static final int DialogsList_dialogUnreadBubbleTextStyle = 27;
        public static final int DialogsList_dialogUnreadDateColor = 28;
        public static final int DialogsList_dialogUnreadDateFont = 29;
        public static final int DialogsList_dialogUnreadDateStyle = 30;
        public static final int DialogsList_dialogUnreadItemBackground = 31;
        public static final int DialogsList_dialogUnreadMessageTextColor = 32;
        public static final int DialogsList_dialogUnreadMessageTextFont = 33;
        public static final int DialogsList_dialogUnreadMessageTextStyle = 34;
        public static final int DialogsList_dialogUnreadTitleTextColor = 35;
        public static final int DialogsList_dialogUnreadTitleTextFont = 36;
        public static final int DialogsList_dialogUnreadTitleTextStyle = 37;
        public static final int[] DialogsList = {
                2130968944, 2130968945, 2130968947, 2130968948,
                2130968949, 2130968950, 2130968951, 2130968952,
                2130968953, 2130968954, 2130968955, 2130968956,
                2130968957, 2130968958, 2130968959, 2130968960,
                2130968961, 2130968962, 2130968965, 2130968966,
                2130968967, 2130968968, 2130968969, 2130968970,
                2130968971, 2130968972, 2130968973, 2130968974,
                2130968975, 2130968976, 2130968977, 2130968978,
                2130968979, 2130968980, 2130968981, 2130968982,
                2130968983, 2130968984
        };

        public static final int MessageInput_attachmentButtonBackground = 0;
        public static final int MessageInput_attachmentButtonDefaultBgColor = 1;
        public static final int MessageInput_attachmentButtonDefaultBgDisabledColor = 2;
        public static final int MessageInput_attachmentButtonDefaultBgPressedColor = 3;
        public static final int MessageInput_attachmentButtonDefaultIconColor = 4;
        public static final int MessageInput_attachmentButtonDefaultIconDisabledColor = 5;
        public static final int MessageInput_attachmentButtonDefaultIconPressedColor = 6;
        public static final int MessageInput_attachmentButtonHeight = 7;
        public static final int MessageInput_attachmentButtonIcon = 8;
        public static final int MessageInput_attachmentButtonMargin = 9;
        public static final int MessageInput_attachmentButtonWidth = 10;
        public static final int MessageInput_delayTypingStatus = 11;
        public static final int MessageInput_inputBackground = 12;
        public static final int MessageInput_inputButtonBackground = 13;
        public static final int MessageInput_inputButtonDefaultBgColor = 14;
        public static final int MessageInput_inputButtonDefaultBgDisabledColor = 15;
        public static final int MessageInput_inputButtonDefaultBgPressedColor = 16;
        public static final int MessageInput_inputButtonDefaultIconColor = 17;
        public static final int MessageInput_inputButtonDefaultIconDisabledColor = 18;
        public static final int MessageInput_inputButtonDefaultIconPressedColor = 19;
        public static final int MessageInput_inputButtonHeight = 20;
        public static final int MessageInput_inputButtonIcon = 21;
        public static final int MessageInput_inputButtonMargin = 22;
        public static final int MessageInput_inputButtonWidth = 23;
        public static final int MessageInput_inputCursorDrawable = 24;
        public static final int MessageInput_inputHint = 25;
        public static final int MessageInput_inputHintColor = 26;
        public static final int MessageInput_inputMaxLines = 27;
        public static final int MessageInput_inputText = 28;
        public static final int MessageInput_inputTextColor = 29;
        public static final int MessageInput_inputTextFont = 30;
        public static final int MessageInput_inputTextSize = 31;
        public static final int MessageInput_showAttachmentButton = 32;
        public static final int[] MessageInput = {
                2130968640, 2130968641, 2130968642, 2130968643,
                2130968644, 2130968645, 2130968646, 2130968647,
                2130968648, 2130968649, 2130968650, 2130968936,
                2130969214, 2130969215, 2130969216, 2130969217,
                2130969218, 2130969219, 2130969220, 2130969221,
                2130969222, 2130969223, 2130969224, 2130969225,
                2130969226, 2130969227, 2130969228, 2130969231,
                2130969236, 2130969237, 2130969238, 2130969239,
                2130969634
        };

        public static final int MessagesList_dateHeaderFormat = 0;
        public static final int MessagesList_dateHeaderPadding = 1;
        public static final int MessagesList_dateHeaderTextColor = 2;
        public static final int MessagesList_dateHeaderTextFont = 3;
        public static final int MessagesList_dateHeaderTextSize = 4;
        public static final int MessagesList_dateHeaderTextStyle = 5;
        public static final int MessagesList_incomingAvatarHeight = 6;
        public static final int MessagesList_incomingAvatarWidth = 7;
        public static final int MessagesList_incomingBubbleDrawable = 8;
        public static final int MessagesList_incomingBubblePaddingBottom = 9;
        public static final int MessagesList_incomingBubblePaddingLeft = 10;
        public static final int MessagesList_incomingBubblePaddingRight = 11;
        public static final int MessagesList_incomingBubblePaddingTop = 12;
        public static final int MessagesList_incomingDefaultBubbleColor = 13;
        public static final int MessagesList_incomingDefaultBubblePressedColor = 14;
        public static final int MessagesList_incomingDefaultBubbleSelectedColor = 15;
        public static final int MessagesList_incomingDefaultImageOverlayPressedColor = 16;
        public static final int MessagesList_incomingDefaultImageOverlaySelectedColor = 17;
        public static final int MessagesList_incomingImageOverlayDrawable = 18;
        public static final int MessagesList_incomingImageTimeTextColor = 19;
        public static final int MessagesList_incomingImageTimeTextFont = 20;
        public static final int MessagesList_incomingImageTimeTextSize = 21;
        public static final int MessagesList_incomingImageTimeTextStyle = 22;
        public static final int MessagesList_incomingTextColor = 23;
        public static final int MessagesList_incomingTextFont = 24;
        public static final int MessagesList_incomingTextLinkColor = 25;
        public static final int MessagesList_incomingTextSize = 26;
        public static final int MessagesList_incomingTextStyle = 27;
        public static final int MessagesList_incomingTimeTextColor = 28;
        public static final int MessagesList_incomingTimeTextFont = 29;
        public static final int MessagesList_incomingTimeTextSize = 30;
        public static final int MessagesList_incomingTimeTextStyle = 31;
        public static final int MessagesList_outcomingBubbleDrawable = 32;
        public static final int MessagesList_outcomingBubblePaddingBottom = 33;
        public static final int MessagesList_outcomingBubblePaddingLeft = 34;
        public static final int MessagesList_outcomingBubblePaddingRight = 35;
        public static final int MessagesList_outcomingBubblePaddingTop = 36;
        public static final int MessagesList_outcomingDefaultBubbleColor = 37;
        public static final int MessagesList_outcomingDefaultBubblePressedColor = 38;
        public static final int MessagesList_outcomingDefaultBubbleSelectedColor = 39;
        public static final int MessagesList_outcomingDefaultImageOverlayPressedColor = 40;
        public static final int MessagesList_outcomingDefaultImageOverlaySelectedColor = 41;
        public static final int MessagesList_outcomingImageOverlayDrawable = 42;
        public static final int MessagesList_outcomingImageTimeTextColor = 43;
        public static final int MessagesList_outcomingImageTimeTextFont = 44;
        public static final int MessagesList_outcomingImageTimeTextSize = 45;
        public static final int MessagesList_outcomingImageTimeTextStyle = 46;
        public static final int MessagesList_outcomingTextColor = 47;
        public static final int MessagesList_outcomingTextFont = 48;
        public static final int MessagesList_outcomingTextLinkColor = 49;
        public static final int MessagesList_outcomingTextSize = 50;
        public static final int MessagesList_outcomingTextStyle = 51;
        public static final int MessagesList_outcomingTimeTextColor = 52;
        public static final int MessagesList_outcomingTimeTextFont = 53;
        public static final int MessagesList_outcomingTimeTextSize = 54;
        public static final int MessagesList_outcomingTimeTextStyle = 55;
        public static final int MessagesList_textAutoLink = 56;
        public static final int[] MessagesList = {
                2130968922, 2130968923, 2130968924, 2130968925,
                2130968926, 2130968927, 2130969178, 2130969179,
                2130969180, 2130969181, 2130969182, 2130969183,
                2130969184, 2130969185, 2130969186, 2130969187,
                2130969188, 2130969189, 2130969190, 2130969191,
                2130969192, 2130969193, 2130969194, 2130969195,
                2130969196, 2130969197, 2130969198, 2130969199,
                2130969200, 2130969201, 2130969202, 2130969203,
                2130969501, 2130969502, 2130969503, 2130969504,
                2130969505, 2130969506, 2130969507, 2130969508,
                2130969509, 2130969510, 2130969511, 2130969512,
                2130969513, 2130969514, 2130969515, 2130969516,
                2130969517, 2130969518, 2130969519, 2130969520,
                2130969521, 2130969522, 2130969523, 2130969524,
                2130969776
        };

        public static final int ShadowContainer_containerCornerRadius = 0;
        public static final int ShadowContainer_containerDeltaLength = 1;
        public static final int ShadowContainer_containerShadowColor = 2;
        public static final int ShadowContainer_containerShadowRadius = 3;
        public static final int ShadowContainer_containerShadowRound = 4;
        public static final int ShadowContainer_deltaX = 5;
        public static final int ShadowContainer_deltaY = 6;
        public static final int ShadowContainer_shadowEnable = 7;
        public static final int[] ShadowContainer = {
                2130968868, 2130968869, 2130968870, 2130968871,
                2130968872, 2130968939, 2130968940, 2130969625
        };

        private styleable() {}
    }

    public static final class xml {
        public static final int conversation_file_paths = 2131951617;

        private xml() {}
    }
}
