/*
 * Holds one TextView and one ImageButton reference, each with its own getter and setter. Both
 * start as null, and the setters store whatever is passed without any check.
 */
package com.brasanix.lib.android.ui.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.TextView;

public class MCHallStatusTypeListAdapterHolder {
	private TextView hallStatusType;
	private ImageButton typeSelect;
	public TextView getHallStatusType() {
		return hallStatusType;
	}
	public void setHallStatusType(TextView hallStatusType) {
		this.hallStatusType = hallStatusType;
	}
	public ImageButton getTypeSelect() {
		return typeSelect;
	}
	public void setTypeSelect(ImageButton typeSelect) {
		this.typeSelect = typeSelect;
	}
	
	

}
