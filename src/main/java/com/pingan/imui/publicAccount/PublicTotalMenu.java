/*
 * Wrapper holding a single PublicMenu, with a bracketed toString for logging.
 */
package com.pingan.imui.publicAccount;

public class PublicTotalMenu {
	private PublicMenu menu;

	public PublicMenu getMenu() {
		return menu;
	}

	public void setMenu(PublicMenu menu) {
		this.menu = menu;
	}

	@Override
	public String toString() {
		return "PublicTotalMenu [menu=" + menu + "]";
	}
	
	
	
	
}
