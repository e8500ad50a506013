/*
 * Holds what one adapter row shows: top and bottom text, head and tail drawable ids, separator
 * flags, a toggle value, a list of capability drawables and edit-field text. Each constructor
 * fills one kind of row, and the fields it leaves out stay null or 0, which the adapter treats as
 * "hide this part". compareTo sorts rows by their top text.
 */
package com.cymelia.activities.support;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ListItemInfo implements Comparable<ListItemInfo> {
  private int mImageHead;
  private int mImageTail;
  private String mTopText;
  private String mBottomText;
  /**
   * These true defaults never take effect, because every constructor overwrites both flags from a
   * Pair whose first value is the head flag and whose second is the tail flag.
   */
  private boolean mHeadSeparator = true;
  private boolean mTailSeparator = true;
  private List<Integer> m_printerCapability;
  private String mToggleValue;
  private String m_editTextStr;
  private int m_position;

  public static final int NO_TAIL_RESOURCE = 0;
  public static final boolean SEPARATOR = true;
  public static final boolean NO_SEPARATOR = false;

  /**
   * Head separator only; SEPARATOR_NO below turns both separators off.
   */
  public static final Pair<Boolean, Boolean> SEPARATOR_H =
      new Pair<Boolean, Boolean>(SEPARATOR, NO_SEPARATOR);

  public static final Pair<Boolean, Boolean> SEPARATOR_NO =
      new Pair<Boolean, Boolean>(NO_SEPARATOR, NO_SEPARATOR);

  public ListItemInfo(String strTextTop, String strTextBottom, int headIcon, int tailIcon,
      Pair<Boolean, Boolean> headTailSeparator) {
    mTopText = strTextTop;
    mBottomText = strTextBottom;
    mImageHead = headIcon;
    mImageTail = tailIcon;
    // The Pair values are unboxed, so a null value throws NullPointerException.
    mHeadSeparator = headTailSeparator.first.booleanValue();
    mTailSeparator = headTailSeparator.second.booleanValue();

  }

  public ListItemInfo(String strTextTop, int headIcon, int tailIcon,
      Pair<Boolean, Boolean> headTailSeparator) {
    mTopText = strTextTop;
    mImageHead = headIcon;
    mImageTail = tailIcon;
    mHeadSeparator = headTailSeparator.first.booleanValue();
    mTailSeparator = headTailSeparator.second.booleanValue();

  }

  public ListItemInfo(String strTextTop, int headIcon,
      Pair<Boolean, Boolean> headTailSeparator) {
    mTopText = strTextTop;
    mImageHead = headIcon;
    mHeadSeparator = headTailSeparator.first.booleanValue();
    mTailSeparator = headTailSeparator.second.booleanValue();
  }

  /**
   * Switch row with no separators and no tail icon; the value string is later parsed as a boolean.
   */
  public ListItemInfo(String strTopText, int headIcon, String value) {
    this(strTopText, headIcon, SEPARATOR_NO);
    mToggleValue = value;
  }

  /**
   * Capability row; the list is stored as given, so later changes to it show on the next bind.
   */
  public ListItemInfo(String strTopText, int headIcon, int tailIcon,
      ArrayList<Integer> mapMarkerSource) {
    this(strTopText, headIcon, tailIcon, SEPARATOR_NO);
    m_printerCapability = mapMarkerSource;
  }

  /**
   * Edit-field row: the string becomes the edit text, not the top text, so the top text, bottom
   * text and tail icon all stay hidden.
   */
  public ListItemInfo(String strTopText, int headIcon) {
    this(null, null, headIcon, 0, SEPARATOR_NO);
    m_editTextStr = strTopText;
  }

  public String getEditTextString() {
    return m_editTextStr;
  }

  public void setEditTextString(String ip) {
    m_editTextStr = ip;
  }

  public int getPosition() {
    return m_position;
  }

  /**
   * Called by the adapter on every bind, so it holds the last index the row was shown at.
   */
  public void setPosition(int position) {
    m_position = position;
  }

  public final String getToggleValue() {
    return mToggleValue;
  }

  public String getBodyTextTop() {
    return mTopText;
  }

  public String getBodyTextBottom() {
    return mBottomText;
  }

  public void setBodyTextBottom(String strText) {

    mBottomText = strText;
  }

  public int getImageResourceHead() {
    return mImageHead;
  }

  public void setImageResourceHead(int imageResource) {

    mImageHead = imageResource;
  }

  public int getImageResourceTail() {
    return mImageTail;
  }

  public boolean getSetparatorHead() {
    return mHeadSeparator;
  }

  public boolean getSetparatorTail() {
    return mTailSeparator;
  }

  public final List<Integer> getPrinterCapability() {
    return this.m_printerCapability;
  }

  @Override
  public int compareTo(ListItemInfo oInfo) {

    if (this.mTopText != null)
      return this.mTopText.compareTo(oInfo.getBodyTextTop());
    else
      throw new IllegalArgumentException();
  }


}
