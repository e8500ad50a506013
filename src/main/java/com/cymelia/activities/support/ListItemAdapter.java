/*
 * Builds the rows of a list from ListItemInfo entries and passes every tap, switch change and
 * editor action to the hosting context, which must implement ListViewFragment.OnClickInterface.
 * getView inflates or reuses a row and caches its child views in a ViewHolder tag. It then calls
 * helpers that show, hide and position each part of the row: top and bottom text, switch, edit
 * field, head and tail icons, separators and the capability strip. Each clickable part carries its
 * row position as an Integer tag, so the shared onClick can report a position and a part code. The
 * edit field's typed text is kept in mEditTextString, and isOrientationChanged sets a flag that
 * the next bind of an edit row reads.
 */
package com.cymelia.activities.support;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.activities.FindAPrinterActivity;
import com.cymelia.activities.PrinterGroupActivity;
import com.cymelia.activities.PrinterSettingsDisplayActivity;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.app.AppUtil;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.printservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-set observers are not stored, so this adapter never notifies the list itself; new rows
 * appear only when the list rebinds or is given the adapter again.
 */
public class ListItemAdapter implements ListAdapter, View.OnClickListener {

  private Context m_oContext;
  private List<ListItemInfo> m_oItemList = new ArrayList<ListItemInfo>();
  /**
   * Host callback for every click, switch change and editor action; the cast in the constructor
   * throws ClassCastException if the context does not implement the interface.
   */
  private ListViewFragment.OnClickInterface listener;
  /**
   * Set through isOrientationChanged and cleared by setEditText after it refills the edit field
   * once.
   */
  private boolean mIsOrientationChanged;
  /**
   * Last text typed into any edit field, shared by all rows; it stays null until the user types,
   * which setEditText uses to tell untouched fields from edited ones.
   */
  private String mEditTextString;

  /**
   * Holds the child views of one inflated row so a recycled row skips the findViewById lookups.
   */
  private static class ViewHolder {
    ImageView imageViewHead, imageViewTail;
    View headSeparatorView, tailSeparatorView;
    TextView bodyTextTop, bodyTextBottom;
    EditText bodyEditText;
    LinearLayout printerCapability;
    Switch toggleButton;


    ViewHolder(View view) {

      imageViewHead = (ImageView) view.findViewById(R.id.listItem_imageViewHead);
      imageViewTail = (ImageView) view.findViewById(R.id.listItem_imageViewTail);
      headSeparatorView = (View) view.findViewById(R.id.listItem_lineSeparatorHead);
      tailSeparatorView = (View) view.findViewById(R.id.listItem_lineSeparatorTail);
      bodyTextTop = (TextView) view.findViewById(R.id.listItem_bodyTextTop);
      bodyTextBottom = (TextView) view.findViewById(R.id.listItem_bodyTextBottom);
      printerCapability = (LinearLayout) view.findViewById(R.id.listItem_printerCapability);
      bodyEditText = (EditText) view.findViewById(R.id.ipAddress);
      toggleButton = (Switch) view.findViewById(R.id.toggle_button);
    }
  }

  public ListItemAdapter(Context context) {

    m_oContext = context;
    // setEditText also casts the context to Activity, so the host must be an Activity as well.
    listener = (ListViewFragment.OnClickInterface) context;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup arg2) {
    ViewHolder viewHolder;
    // A null convertView means no recycled row exists; otherwise the holder stored in its tag is
    // reused, which works because getViewTypeCount reports a single layout.
    if (convertView == null) {
      LayoutInflater oInflater =
          (LayoutInflater) m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = oInflater.inflate(R.layout.listitem_view, arg2, false);

      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    ListItemInfo oItem = m_oItemList.get(position);

    /* Setting headView and TailView Separator */
    viewHolder.headSeparatorView.setBackgroundColor(Color.BLACK);
    // The colours are reset to black on every bind because removeListener turns them grey for the
    // disabled NFC row, and a recycled view would otherwise carry that grey to another row.
    viewHolder.bodyTextTop.setTextColor(Color.BLACK);

    // setTopText reads the bottom text, toggle value and capability list to choose between a
    // centred single line and top alignment, so the item must already hold those values.
    setTopText(viewHolder, oItem, position);
    setBottomText(viewHolder, oItem, position);
    setToggleButton(viewHolder.toggleButton, oItem, position);
    setEditText(viewHolder.bodyEditText, oItem, position);

    /* Setting Head and Tail Image Icon */
    setResIcon(viewHolder.imageViewHead, oItem.getImageResourceHead(), position);
    setResIcon(viewHolder.imageViewTail, oItem.getImageResourceTail(), position);

    viewHolder.headSeparatorView.setVisibility(oItem.getSetparatorHead() ? View.VISIBLE : View.GONE);
    viewHolder.tailSeparatorView.setVisibility(oItem.getSetparatorTail() ? View.VISIBLE : View.GONE);

    /* Setting the circles for printer capability */
    List<Integer> mapMarker = oItem.getPrinterCapability();
    // The strip is cleared and rebuilt on every bind because a recycled row may still hold another
    // item's circles; a list of 3 drawables gives children with ids 1, 2 and 3.
    if (mapMarker != null) {
      viewHolder.printerCapability.removeAllViews();
      for (int i = 0; i < mapMarker.size(); i++) {
        CapabilityCircle circle = new CapabilityCircle(m_oContext, mapMarker, i);
        viewHolder.printerCapability.addView(circle, i);
      }
      viewHolder.printerCapability.setTag(position);
      viewHolder.printerCapability.setOnClickListener(this);
      viewHolder.printerCapability.setVisibility(View.VISIBLE);
    } else {
      viewHolder.printerCapability.setVisibility(View.GONE);
    }

    // Records the index this item was last bound at, overwriting any earlier value.
    oItem.setPosition(position);
    // The NFC row is greyed out when FindAPrinterActivity reports NFC as unavailable.
    // removeListener has to run after the helpers above because they attach the listeners it
    // clears. The switch and capability strip keep their listeners.
    if (!TextUtils.isEmpty(oItem.getBodyTextTop()) && !FindAPrinterActivity.isNfcAvailable()
        && oItem.getBodyTextTop().equals(m_oContext.getString(R.string.nfc))) {
      removeListener(viewHolder);
      convertView.setBackgroundResource(R.color.white);
      convertView.setPadding(15, 5, 5, 5);
    } else {
      convertView.setBackgroundResource(R.drawable.listitem_border);
      convertView.setPadding(15, 5, 5, 5);
    }

    // In PrinterSettingsDisplayActivity the background set by either branch above is replaced with
    // none, while the padding stays.
    if (m_oContext instanceof PrinterSettingsDisplayActivity)
      convertView.setBackgroundResource(0);

    return convertView;
  }

  /**
   * The field shows only for items that have edit text, such as those built with
   * ListItemInfo(String, int); while it shows, the soft keyboard is forced visible for the whole
   * window.
   */
  private void setEditText(final EditText bodyEditText, ListItemInfo oItem, final int position) {
    if (!TextUtils.isEmpty(oItem.getEditTextString())) {
      final String editTextString = oItem.getEditTextString();
      ((Activity) m_oContext).getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      // The item's text fills the field only while the user has typed nothing, and never when it
      // equals the "create new" preset label; that label appears only as the hint set below.
      if (TextUtils.isEmpty(mEditTextString)
          && !editTextString.equals(m_oContext.getString(R.string.presets_create_new)))
        bodyEditText.setText(editTextString);
      // After a rotation with typed text, the field is refilled once from the item's text and the
      // flag is cleared, so later binds do not overwrite it.
      if (!TextUtils.isEmpty(mEditTextString) && mIsOrientationChanged) {
        bodyEditText.setText(editTextString);
        mIsOrientationChanged = false;
      }
      // The default group name cannot be edited in PrinterGroupActivity; in any other host, or for
      // any other name, the field is re-enabled, which also resets a recycled field.
      if (editTextString.equals(m_oContext.getString(R.string.default_group))
          && m_oContext instanceof PrinterGroupActivity)
        bodyEditText.setEnabled(false);
      else
        bodyEditText.setEnabled(true);
      bodyEditText.setHint(editTextString);
      // Moves the caret to the end of any existing text, so a field holding "abc" gets the caret
      // at index 3.
      if(!TextUtils.isEmpty(bodyEditText.getText().toString())) {
        Selection.setSelection(bodyEditText.getText(), bodyEditText.getText().toString().length());
      }
      bodyEditText.setVisibility(View.VISIBLE);

      bodyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Returning true below consumes every editor action, including ones not listed here.
          if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
              || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
              || actionId == EditorInfo.IME_ACTION_NONE
              || actionId == EditorInfo.IME_ACTION_NEXT || actionId == KeyEvent.KEYCODE_ENTER) {
            // The trimmed name is checked in order: empty gives a toast, a name that passes
            // presetNameValidate is reported with the IPADDRESS_OR_HOSTNAME code, and any other
            // name gets one of two error toasts.
            String name = v.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
              AppUtil.displayToast(m_oContext,
                  R.string.preset_cant_empty,
                  Toast.LENGTH_SHORT);
            } else if (AppUtil.presetNameValidate(name)) {
              listener.onListItemClicked(v, position, ListViewFragment.IPADDRESS_OR_HOSTNAME);
            } else { //Preset name validation
              if (name.length() >= XeroxPrintServiceConstants.PRESET_NAME_MAX_CHAR_LIMIT) {
                AppUtil.displayToast(m_oContext, R.string.preset_name_validate, Toast.LENGTH_SHORT);
              } else {
                // The first "%1$" in the message template is replaced with the rejected name.
                String messageToast =
                    m_oContext.getString(R.string.preset_name_not_allowed).replace("%1$",
                        name);
                AppUtil.displayToast(m_oContext, messageToast, Toast.LENGTH_SHORT);
              }
            }
          }
          return true;
        }
      });

      bodyEditText.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // On each keystroke the text is stored in the shared field and the EditText is handed to
          // the host.
          mEditTextString = s.toString();
          listener.setEditTextString(bodyEditText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    } else {
      bodyEditText.setVisibility(View.GONE);
    }
  }

  /**
   * Boolean.parseBoolean treats only "true", in any case, as checked, so a value such as "yes"
   * leaves the switch off; an empty or null value hides the switch.
   */
  private void setToggleButton(final Switch toggleButton, ListItemInfo oItem,  final int position) {
    if (!TextUtils.isEmpty(oItem.getToggleValue())) {
      boolean bol = Boolean.parseBoolean(oItem.getToggleValue());
      // The old listener is removed before setChecked so that checking a recycled switch in code
      // does not fire the callback of the row it last showed.
      toggleButton.setOnCheckedChangeListener(null);
      toggleButton.setChecked(bol);
      toggleButton.setTag(Integer.valueOf(position));
      toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // A switch change is reported with the IMAGE_HEAD code and the position captured at bind
          // time.
          listener.onListItemClicked(buttonView, position, ListViewFragment.IMAGE_HEAD);
        }
      });
      toggleButton.setVisibility(View.VISIBLE);
    } else {
      toggleButton.setVisibility(View.GONE);
    }
  }

  private void setResIcon(ImageView iconView, int resourceID, int position) {

    // Ids of zero or less, such as NO_TAIL_RESOURCE, hide the icon; only a visible icon gets a
    // position tag and the click listener.
    if (resourceID > 0) {
      iconView.setImageResource(resourceID);
      iconView.setVisibility(View.VISIBLE);
      iconView.setTag(position);
      iconView.setOnClickListener(this);

    } else
      iconView.setVisibility(View.GONE);
  }

  /**
   * Also swaps the head icon to the grey NFC drawable, so the NFC row shows it whatever its own
   * head icon is.
   */
  private void removeListener(final ViewHolder viewHolder) {

    viewHolder.bodyEditText.setOnClickListener(null);
    viewHolder.bodyTextTop.setOnClickListener(null);
    viewHolder.bodyTextTop.setTextColor(Color.LTGRAY);
    viewHolder.bodyTextBottom.setOnClickListener(null);
    viewHolder.imageViewHead.setImageResource(R.drawable.nfc_gray);
    viewHolder.imageViewHead.setOnClickListener(null);
    viewHolder.imageViewTail.setOnClickListener(null);
    viewHolder.headSeparatorView.setBackgroundColor(Color.LTGRAY);
  }

  private void setBottomText(ViewHolder viewHolder, ListItemInfo oItem, int position) {

    String strBottomText = oItem.getBodyTextBottom();
    if (TextUtils.isEmpty(strBottomText))
      viewHolder.bodyTextBottom.setVisibility(View.GONE);
    else {
      viewHolder.bodyTextBottom.setText(strBottomText);
      viewHolder.bodyTextBottom.setOnClickListener(this);
      viewHolder.bodyTextBottom.setVisibility(View.VISIBLE);
      viewHolder.bodyTextBottom.setTag(position);
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) viewHolder.bodyTextBottom.getLayoutParams();

      // A later LEFT_OF rule replaces the earlier anchor, so with a tail separator and a toggle
      // value the text ends left of the switch.
      if (oItem.getSetparatorTail()) {
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.listItem_lineSeparatorTail);
      } else if (oItem.getImageResourceTail() > 0) {
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.listItem_imageViewTail);
      }
      if (!TextUtils.isEmpty(oItem.getToggleValue()))
        layoutParams.addRule(RelativeLayout.LEFT_OF, viewHolder.toggleButton.getId());
      viewHolder.bodyTextBottom.setLayoutParams(layoutParams);
    }
  }

  /**
   * Makes the top text clickable and positions it. A row with no bottom text and no capability
   * list is a single line: it is centred vertically and, without a head icon, gets a fixed
   * 100-pixel left margin.
   */
  private void setTopText(ViewHolder viewHolder, ListItemInfo oItem, int position) {

    String strTopText = oItem.getBodyTextTop();
    if (TextUtils.isEmpty(strTopText))
      viewHolder.bodyTextTop.setVisibility(View.GONE);
    else {
      viewHolder.bodyTextTop.setText(strTopText);
      viewHolder.bodyTextTop.setOnClickListener(this);
      viewHolder.bodyTextTop.setVisibility(View.VISIBLE);
      viewHolder.bodyTextTop.setTag(position);
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) viewHolder.bodyTextTop.getLayoutParams();

      if (TextUtils.isEmpty(oItem.getBodyTextBottom()) && oItem.getPrinterCapability() == null) {
        if (oItem.getImageResourceHead() <= 0) {
          layoutParams.setMargins(100, 0, 0, 0);
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(oItem.getToggleValue()))
          layoutParams.addRule(RelativeLayout.LEFT_OF, viewHolder.toggleButton.getId());
      } else {
        if (!strTopText.equalsIgnoreCase(m_oContext.getString(R.string.secure_print_label))
            || !strTopText.equalsIgnoreCase(m_oContext.getString(R.string.collate_label)))
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      }

      // These LEFT_OF rules come after the switch rule above, so a separator or tail icon replaces
      // the switch as the right-hand anchor.
      if (oItem.getSetparatorTail()) {
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.listItem_lineSeparatorTail);
      } else if (oItem.getImageResourceTail() > 0) {
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.listItem_imageViewTail);
      }
      viewHolder.bodyTextTop.setLayoutParams(layoutParams);
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }

  @Override
  public int getCount() {
    return m_oItemList.size();
  }

  @Override
  public Object getItem(int position) {
    return m_oItemList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they change whenever the list is reordered, which is why
    // hasStableIds returns false.
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  /**
   * The list is kept by reference, so later changes to the caller's list show up on the next
   * getView without any notification.
   */
  public void setListItems(List<ListItemInfo> list) {
    m_oItemList = list;
  }

  public void isOrientationChanged(boolean boolValue) {
    mIsOrientationChanged = boolValue;
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
  }

  /**
   * Reads the row position from the view's Integer tag, set in setResIcon, setTopText,
   * setBottomText and, for the capability strip, getView. Codes: 0 head, 1 tail, 2 top, 3 bottom,
   * 4 edit field, 5 capability strip; any other id gives 0.
   */
  @Override
  public void onClick(View v) {

    // Each view registered with this listener gets its Integer tag during the same bind; a view
    // without one would make this cast fail.
    int position = ((Integer) v.getTag()).intValue();
    int cView = 0;
    int id = v.getId();
    if (id == R.id.listItem_imageViewHead) {
      cView = ListViewFragment.IMAGE_HEAD;
    } else if (id == R.id.listItem_imageViewTail) {
      cView = ListViewFragment.IMAGE_TAIL;
    } else if (id == R.id.listItem_bodyTextTop) {
      cView = ListViewFragment.BODY_TEXT_TOP;
    } else if (id == R.id.listItem_bodyTextBottom) {
      cView = ListViewFragment.BODY_TEXT_BOTTOM;
    } else if (id == R.id.ipAddress) {
      cView = ListViewFragment.IPADDRESS_OR_HOSTNAME;
    } else if (id == R.id.listItem_printerCapability) {
      cView = ListViewFragment.PRINTER_CAPABILITY;
    }
    listener.onListItemClicked(v, position, cView);
  }

  /**
   * One square icon per capability entry, sized from convertDpToPixels(c, 150). IDs run from 1 to
   * n in list order.
   */
  class CapabilityCircle extends ImageView {

    CapabilityCircle(Context c, List<Integer> mapMarker, int subId) {
      super(c);

      // The width in pixels comes from 150 dp, and the same value is used for both sides.
      int width = (int) AppUtil.convertDpToPixels(c, 150);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
      this.setLayoutParams(params);
      setImageResource(mapMarker.get(subId).intValue());
      setId(subId+1);
    }
  }

}
