package com.zalrotro.korea.dialog;

/**
 * 구매 목록(BuyListDialog)의 한 줄: 이름, 선택 여부, 목록에서의 위치.
 */
public class BuyItem {
	private String name;
	private boolean checked;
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
