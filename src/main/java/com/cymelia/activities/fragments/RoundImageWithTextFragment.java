/*
 * A fragment showing a round image and a text label inside a clickable RelativeLayout container.
 * onCreateView looks up the three views once, and every setter restyles them afterwards, so any
 * setter called before the view exists fails. Layout rules can be added to the image and the text
 * to place them relative to the container or to each other. Clicks on the container go to the
 * hosting activity through the nested OnClickInterface, which the activity is cast to at click
 * time.
 */
package com.cymelia.activities.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.activities.support.RoundImageView;
import com.cymelia.printservice.R;

public class RoundImageWithTextFragment extends Fragment implements View.OnClickListener
{
	private View m_fragmentView = null;
	private RoundImageView m_ImageView = null;
	private TextView m_TextView = null;
	private RelativeLayout m_Container = null;

	@Override
	public View onCreateView(LayoutInflater i_layoutInflator, ViewGroup i_container,Bundle i_savedInstanceState) 
	{
		m_fragmentView = i_layoutInflator.inflate(R.layout.fragment_roundimage_with_text, i_container, false);
		m_ImageView =(RoundImageView) m_fragmentView.findViewById(R.id.roundImageWithTextFragment_imageView);
		
		m_TextView = (TextView)m_fragmentView.findViewById(R.id.roundImageWithTextFragment_textView); 
		m_Container =(RelativeLayout)m_fragmentView.findViewById(R.id.roundImageWithTextFragment_Container);
		// Only the container listens, so clicks on the image or text reach onClick only if those
		// child views do not consume them.
		m_Container.setOnClickListener(this);
		
		return m_fragmentView;
	}
	
	public void setImageLayoutParam(int verb)
	{
		// Edits the image's existing params in place and adds a rule with no anchor view; it does
		// not request a new layout itself.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)m_ImageView.getLayoutParams();
		layoutParams.addRule(verb);
	}

	public void SetTextLayoutParam(int verb)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)m_TextView.getLayoutParams();
		// These verbs need an anchor view, so they are tied to the image. For example, BELOW puts
		// the text beneath the image, while any other verb, such as CENTER_IN_PARENT, is taken
		// relative to the container.
		if(verb == RelativeLayout.LEFT_OF || verb == RelativeLayout.RIGHT_OF || verb == RelativeLayout.ABOVE 
				|| verb == RelativeLayout.BELOW || verb == RelativeLayout.ALIGN_TOP || verb == RelativeLayout.ALIGN_BOTTOM 
				|| verb == RelativeLayout.ALIGN_LEFT || verb == RelativeLayout.ALIGN_RIGHT
				|| verb == RelativeLayout.ALIGN_BASELINE)
		{
			layoutParams.addRule(verb, R.id.roundImageWithTextFragment_imageView);
		}
		else
		{
			layoutParams.addRule(verb);
		}
	}

	public void setText(String i_strtext)
	{
		m_TextView.setText(i_strtext);
	}

	public void setBorderColor(String i_color)
	{
		m_ImageView.SetBorderColor(i_color);
	}
	
	public void setBorderColor(int i_color)
	{
		m_ImageView.SetBorderColor(i_color);
	}

	public void setTextColor(String i_Colour)
	{
		// Color.parseColor accepts forms like "#RRGGBB" or a known colour name and throws
		// IllegalArgumentException for anything else.
		m_TextView.setTextColor(Color.parseColor(i_Colour));
	}
	
	public void setTextColor(int i_Colour)
	{
		m_TextView.setTextColor(i_Colour);
	}

	public void setTextSize(float i_textSize)
	{
		// The float is read as scaled pixels (sp), so the user's font scale also applies.
		m_TextView.setTextSize(i_textSize);
	}

	public void setBackgroundColor(String i_bgcolor)
	{
		m_Container.setBackgroundColor(Color.parseColor(i_bgcolor));
	}
	
	public void setBackgroundColor(int i_bgcolor)
	{
		m_Container.setBackgroundColor(i_bgcolor);
	}

	public void setImageSource(int i_resourceId) 
	{
		m_ImageView.setImageResource(i_resourceId);
	}
	
	public void setImageBitmap(Bitmap i_bitmap)
	{
		m_ImageView.setImageBitmap(i_bitmap);
	}

	public void setImageSize(int i_size)
	{

		// Converts dp to pixels with the screen density. For example, 48 at density 2.0 gives 96
		// px, and the cast drops any fraction. Width and height are set the same, so the image is
		// square.
		int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i_size, getResources().getDisplayMetrics());
		m_ImageView.getLayoutParams().height = sizeInPx;
		m_ImageView.getLayoutParams().width = sizeInPx;
	}

	public interface OnClickInterface
	{
		public void onFragmentClick(View i_view);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// A ClassCastException, when the activity does not implement the interface, is caught
			// below, so the click is only logged. A detached fragment gives null, which the check
			// skips.
			OnClickInterface activity = (OnClickInterface)getActivity();
			if(activity != null)
			{
				activity.onFragmentClick(v);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
