/*
 * Declares only public static final int arrays of attribute ids, one per group name, with no
 * methods. Every array lists its ids in ascending numeric order.
 */
package com.aldania.core;

public final class R$styleable {
  /**
   * Adding an id means inserting it at its sorted place, which shifts the index of every later id
   * in the same array; this array holds two ids, at indices 0 and 1.
   */
  public static final int[] attrIdsA = {2130968942, 2130968943};
  public static final int[] attrIdsB = {2130969251, 2130969278, 2130969792};
  /**
   * An id can recur across arrays at different indices: 16843087 sits at index 2 here, index 1 in
   * AddItemLayout, index 3 in BulletPointLayout and index 0 in ZenleRoTransactionField, so each
   * array's positions stand on their own.
   */
  public static final int[] attrIdsC = {16842904, 16843033, 16843087};
  public static final int[] AddItemLayout = {16843033, 16843087, 16843088, 16843375, 2130968986};
  public static final int[] BulletPointLayout = {16842901, 16842904, 16843033, 16843087};
  public static final int[] attrIdsF = {16842948, 2130968751, 2130969083, 2130969536, 2130969582, 2130969654, 2130969681,
    2130969682};
  public static final int[] attrIdsG = {2130968634, 2130969580};
  public static final int[] attrIdsH = {2130969603};
  public static final int[] attrIdsI = {2130968661, 2130969045, 2130969115, 2130969286, 2130969871};
  public static final int[] attrIdsJ = {2130968692, 2130968932};
  public static final int[] ZenleRoSlideView = {2130969622, 2130969623};
  public static final int[] ZenleRoTextInput = {16843088, 16843092, 16843101, 16843296, 16843364, 2130969139, 2130969288, 2130969289,
    2130969592};
  public static final int[] attrIdsM = {2130969365, 2130969598, 2130969613, 2130969615, 2130969619, 2130969872};
  /**
   * 2130969288 is shared with ZenleRoTextInput, where it sits at index 6 rather than index 1.
   */
  public static final int[] ZenleRoTransactionField = {16843087, 2130969288};
  public static final int[] attrIdsO = {2130969138};
  public static final int[] HtmlTextView = {2130969131};
  /**
   * At 19 entries this is the longest array; its first id is also the fourth entry of
   * ZenleRoTextInput.
   */
  public static final int[] attrIdsQ = {16843296, 2130968697, 2130968698, 2130968796, 2130969024, 2130969028, 2130969114,
    2130969227, 2130969229, 2130969230, 2130969236, 2130969239, 2130969245, 2130969596, 2130969597, 2130969840,
    2130969841, 2130969873, 2130969876};
  public static final int[] LoginInputWithShadow = {2130968985, 2130969151, 2130969232, 2130969233, 2130969234, 2130969235, 2130969240,
    2130969284, 2130969442, 2130969637};
  public static final int[] attrIdsS = {2130969118, 2130969829};
  public static final int[] LptArcGraph = {2130968792, 2130969150, 2130969392, 2130969448};
  public static final int[] LptTextShadow = {16843106, 16843107, 16843108, 2130969624};
  public static final int[] LptSwitch = {2130969699, 2130969700, 2130969702, 2130969790, 2130969791, 2130969797, 2130969803,
    2130969845};
  /**
   * Its seven ids are consecutive integers from 16842901 to 16842907; the first and the fourth
   * also open BulletPointLayout.
   */
  public static final int[] LptSwitchTextAppearance = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907};
  public static final int[] LptTextView = {2130968917};
  public static final int[] attrIdsY = {2130969001, 2130969002, 2130969005, 2130969006, 2130969008, 2130969009, 2130969015,
    2130969016};
  public static final int[] attrIdsZ = {2130969363, 2130969364, 2130969594, 2130969595, 2130969614, 2130969616, 2130969901};
  public static final int[] attrIdsCapA = {2130969041, 2130969670};
  public static final int[] attrIdsCapB = {2130969207, 2130969208};
  public static final int[] attrIdsCapC = {2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576};
  public static final int[] StartBrowserTextView = {2130969669};
  public static final int[] TransactionFilterButton = {2130969660, 2130969737};
  /**
   * Like attrIdsH, attrIdsO, HtmlTextView, LptTextView and StartBrowserTextView, this array holds
   * a single id, at index 0.
   */
  public static final int[] attrIdsCapF = {2130969779};
}
