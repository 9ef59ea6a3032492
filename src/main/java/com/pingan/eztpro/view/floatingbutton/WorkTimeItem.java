/*
 * A RelativeLayout subclass that only forwards its three constructors to the superclass and adds
 * no behaviour of its own.
 */
package com.pingan.eztpro.view.floatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WorkTimeItem extends RelativeLayout {

	public WorkTimeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
	}

	public WorkTimeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorkTimeItem(Context context) {
		super(context);
	}

}
