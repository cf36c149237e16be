/*
 * Holds one word-list entry: a type, a number, a word, a korean string and a checked flag. All of
 * them are fixed at construction because there are no setters, and the no-argument constructor
 * leaves them zero, null and false.
 */
package com.zalrotro.korea.wordlist;

public class WordItem {
	private int type;
	private int number;
	private String word;
	private String korean;
	private boolean checked;
	
	public WordItem() {}
	
	public WordItem(int type, int number, String word, String kor, boolean checked) {
		this.type = type;
		this.number = number;
		this.word = word;
		this.korean = kor;
		this.checked = checked;
	}
	
	public int getType() {
		return this.type;
	}

	public int getNumber() {
		return this.number;
	}
	
	public String getWord() {
		return this.word;
	}
	
	public boolean isChecked() {
		return this.checked;
	}

}
