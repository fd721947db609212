/*
 * Image button that tracks its own pressed flag: toggleVisual flips it, switches the background
 * between the accent colour and the toolbar selector drawable, and returns the new state, which
 * isActivated also reports.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import net.galdero.dev.magic_cinema_viewfinder_free.R;

public class ToolBarToggleButton extends ImageButton{
	
	private boolean isPressed = false;
	Context mContext;
	
	public ToolBarToggleButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	public ToolBarToggleButton(Context context) {
		// Every constructor chains to the three-argument one, so mContext is always set before
		// setAppropriateBack uses it.
		this(context, null);
	}
	
	public ToolBarToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public boolean toggleVisual() {
		if (isPressed)
			setStatePressed(false);
		else setStatePressed(true);
		
		return isPressed;
	}
	
	private void setStatePressed(boolean bool) {
		isPressed = bool;
		setAppropriateBack();
	}
	
	private void setAppropriateBack() {
		if (isPressed) {
			setBackgroundColor(mContext.getResources().getColor(R.color.accentColor2));
		}
		else {
			setBackgroundResource(R.drawable.toolbar_button_selector);
		}
		invalidate();
	}
	
	/**
	 * Overridden so that callers reading the activated state get the toggle flag.
	 */
	@Override
	public boolean isActivated() {
		return isPressed;
	}
}
