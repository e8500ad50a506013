/*
 * A list fragment that inflates its layout, creates a ListItemAdapter for the hosting activity and
 * lets callers push item lists, an orientation flag, divider and background styling. The adapter
 * exists only after onCreateView has run, so setListItems and isOrientationChanged need the view
 * created first. setListItems skips null input or a missing adapter without error. The styling
 * methods go through getListView and likewise need the view in place.
 */
package com.cymelia.activities.fragments;

import android.app.ListFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cymelia.activities.support.ListItemAdapter;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.printservice.R;

import java.util.List;

public class ListViewFragment extends ListFragment 
{

	private ListItemAdapter m_adapter;
	public static final int IMAGE_HEAD = 0;
	public static final int IMAGE_TAIL = 1;
	public static final int BODY_TEXT_TOP = 2;
	public static final int BODY_TEXT_BOTTOM = 3;
	public static final int IPADDRESS_OR_HOSTNAME = 4;
	public static final int PRINTER_CAPABILITY = 5;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater i_layoutInflator, ViewGroup i_container,
			Bundle savedInstanceState) 
	{
		View view = i_layoutInflator.inflate(R.layout.fragment_listview, i_container,false);
		m_adapter = new ListItemAdapter(getActivity()); 
		setListAdapter(m_adapter);	
		// Pans the window so a focused input stays visible instead of resizing it; this is set on
		// the activity's window, so it holds for the whole activity, not just this fragment.
		getActivity().getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		return view;
	} 

	public void setListItems(List<ListItemInfo> i_listItemsEntries)
	{
		if(i_listItemsEntries != null)
		{
			if(m_adapter != null)
			{
				m_adapter.setListItems(i_listItemsEntries);
				// The adapter keeps no data-set observers, so the list is rebound to see a new count.
				setListAdapter(m_adapter);
			}
		}
	}
	
	public void isOrientationChanged(boolean i_IsChanged)
	{
		// No null check here, unlike setListItems, so this must only be called after onCreateView
		// has created the adapter.
		m_adapter.isOrientationChanged(i_IsChanged);
	}

	// Below method will change the divider drawable and its height
	public void setDividerProperties(int i_drawableId , int i_height)
	{
		Drawable div = getActivity().getResources().getDrawable(i_drawableId);
		getListView().setDivider(div);
		// The height is taken in pixels, not dp.
		getListView().setDividerHeight(i_height);
	}

	// Below method will change the background drawable for listview
	public void changeBackgroundDrawables(int i_drawableId)
	{
		getListView().setBackgroundResource(i_drawableId);
	}

	/**
	 * Callback contract for item clicks and for handing over an edit text view; this class itself
	 * never calls it.
	 */
	public interface OnClickInterface
	{
		public void onListItemClicked(View i_view, int i_pos , int i_value);
		public void setEditTextString(View i_view);
	}
}
