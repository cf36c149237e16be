/*
 * Shows the word dictionaries as a list on a dimmed, title-less screen where exactly one entry is
 * selected and saved as the game's word level. On create, loadUnlocked fills the unlocked flags
 * from the premium setting or from a digit string read through AppUtils. loadState then turns
 * those flags into levels, marks the stored level in checked and loads the titles, and buildItems
 * turns all three into the adapter's WordItem rows. A tap on an open entry moves the single check,
 * rebuilds the rows and stores the new level. The OK button closes the screen with RESULT_OK.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.AppUtils;
import com.zalrotro.korea.wordlist.WordAdapter;
import com.zalrotro.korea.wordlist.WordItem;

import java.util.ArrayList;

public class Select_Dictionary_Activity extends Activity implements
		AdapterView.OnItemClickListener {

	protected Context context;

	private ListView listView;

	private ArrayList<WordItem> items = null;
	private WordAdapter adapter = null;
	/**
	 * positionToIndex maps a list row to a dictionary index, checked holds one 0/1 flag per entry,
	 * and levels decides each row's item type; only the first count entries of each array are
	 * used.
	 */
	private String[] titles = new String[6];
	private int[] positionToIndex = new int[10];
	private byte[] checked = new byte[10];
	private int[] levels = new int[10];
	private int count = 6;
	private int[] unlocked = new int[7];
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must come before setContentView; the title bar cannot be dropped once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//타이틀바를 제거한다.
	     
	     
	     // Replaces the window attributes with fresh ones whose only flag is dimming; 0.5 darkens
	     // what lies behind by half.
	     WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	     lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	     lp.dimAmount = 0.5f; //0~1.0 사이, 0.0=DIM없음, 1.0=검게
	     getWindow().setAttributes(lp);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_diction_activity);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		context = this;

		// Must run before loadState, which copies unlocked into levels.
		loadUnlocked();
		listView = (ListView) findViewById(R.id.lv_dicionary);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);

		loadState();
		
		// initAdapter creates the list that buildItems appends to, and loadState must already have
		// set titles and checked.
		initAdapter();
		buildItems();
		bindOkButton();
		// Scrolls the list so that the stored dictionary's row is in view.
		listView.setSelection(GameSettings.getWordLevel());

	}

	private void initAdapter() {
		items = new ArrayList<WordItem>();
		adapter = new WordAdapter(this, R.layout.word_dicsel_item, items);
		listView.setAdapter(adapter);
	}

	private void bindOkButton() {
		ImageButton btnok = (ImageButton) findViewById(R.id.ib_ok);
		btnok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				setResult(RESULT_OK);

				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
			}
		});

	}
	/**
	 * Appends one row per entry, in order, so row i is dictionary i. An entry with levels[i] of 0
	 * gets type 1 and any other gets type 2; for example, a free user whose unlocked[3] is 0 sees
	 * entry 3 as type 1.
	 */
	private void buildItems() {
		int position = 0;
		for (int i = 0; i < count; i++) {
			
			int type = levels[i]!=0? 2 : 1;
			positionToIndex[position++] = i;

			items.add(new WordItem(type,0,titles[i]," ", checked[i] == 1 ? true : false));
		}

	}

	/**
	 * The stored word level is used directly as an index into checked, so it must be between 0 and
	 * 9.
	 */
	private void loadState() {

		int i;

		/**
		 * 체크 여부 순서 저장 배열 초기화
		 */
		for (i = 0; i < count; i++) {
			checked[i] = 0;
		}

		/**
		 * 0번째 단어장과 유료버전은 항상 1, 나머지는 unlocked 배열 값을 따른다
		 */
		
		for (i = 0; i < count; i++) {
		 if (i > 0 && !AppSettings.isPremiumUser()) {
			levels[i] = unlocked[i];
			     
		 }else
		 {
			 levels[i] = 1;
		 }

		}

		int index = GameSettings.getWordLevel();

		checked[index] = 1;
		Resources res = getResources();
		titles = res.getStringArray(R.array.dic_title);
 
		  
	}

	/**
	 * In the non-premium path the loop also overwrites slot 0, but loadState and onItemClick never
	 * read slot 0, so the first dictionary stays open. The string needs at least six characters,
	 * each a decimal digit, or substring or Integer.valueOf throws.
	 */
	private void loadUnlocked() {
		unlocked[0] = 1;
		
		/**
		 * unlocked 배열 값  1: 해당단어장 잠금풀기
		 * <p>
		 * ex) unlocked 배열 값  0: 해당단어장 잠금유지
		 * <p>
		 * 기본 단어장의 경우 무조건  1 설정
		 */
		
		if(AppSettings.isPremiumUser()) //유료버전이면 모두 잠금 풀기
		{
			for (int i = 0; i < 7; i++) { 
				unlocked[i] = 1;
				
			 }
		}
		else
		{
			String LockString = AppUtils.readWriteImageCode(0, "");
			for (int i = 0; i < 6; i++) { 
				String Lock = LockString.substring(i, i+1);
				unlocked[i] = Integer.valueOf(Lock);
				

			 }
			
			
			
		}
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Finishes here and also passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int i;

		// For a free user, a locked entry other than the first shows a long toast and leaves the
		// selection and the stored level unchanged.
		int index = positionToIndex[position];
		if (!AppSettings.isPremiumUser()) {
			if (index > 0 && unlocked[index] == 0) {
				AppUtils.makeToast(getString(R.string.unlimited),Toast.LENGTH_LONG).show();
				return;
			}
			
		}
		for (i = 0; i < count; i++) {
			checked[i] = 0;
		}

		checked[index] = 1;
		listView = null;

		// The rows are rebuilt from checked, so that only the newly chosen row carries the check.
		items.clear();
		adapter.notifyDataSetChanged();
		buildItems();

		GameSettings.setWordLevel(index);
		// Ticks the tapped row's own checkbox at once, before the adapter redraws.
		CheckBox check = (CheckBox) view.findViewById(R.id.word_check);
		check.setChecked(true);
		adapter.notifyDataSetChanged();
	}
}
