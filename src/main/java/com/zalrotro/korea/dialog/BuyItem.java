package com.zalrotro.korea.dialog;

/**
 * One row of the buy list (BuyListDialog): its name, whether it is checked, and its position in
 * the list.
 */
public class BuyItem {
	private String name;
	private boolean checked;
	/**
	 * Only checked has a setter; name and position stay as constructed.
	 */
	private int position;

	public BuyItem(String name, boolean checked, int position) {
		this.name = name;
		this.checked = checked;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getPosition() {
		return position;
	}
}
