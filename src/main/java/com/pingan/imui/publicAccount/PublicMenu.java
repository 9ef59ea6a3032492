/*
 * Holds the buttons parsed from a JSON array; parser replaces any earlier list, skips array
 * entries that are not JSON objects and hands each object to PublicButton.parser.
 */
package com.pingan.imui.publicAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicMenu {
	private List<PublicButton> button;

	public List<PublicButton> getButton() {
		return button;
	}

	public void setButton(List<PublicButton> button) {
		this.button = button;
	}

	@Override
	public String toString() {
		return "PublicMenu [button=" + button + "]";
	}
	
	
	public void parser(JSONArray jsonArray) {
		button = new ArrayList<PublicButton>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=jsonArray.optJSONObject(i);
			if (object!=null) {
				PublicButton pButton=PublicButton.parser(object);
				button.add(pButton);
			}
		}
		
	}
	
	
	
}
