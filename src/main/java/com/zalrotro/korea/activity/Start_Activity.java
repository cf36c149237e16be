/*
 * Runs the start screen of a word-puzzle game: it restores saved settings and per-dictionary
 * unlock flags, shows six dictionary levels in a swipeable pager, and opens the settings,
 * dictionary and puzzle screens. Purchases go through BillingHelper: startLevel launches a flow
 * chosen by pendingMode, purchaseListener hands recognised purchases to consumeAsync, and
 * consumeListener adds points, unlocks the selected dictionary and writes both to storage.
 * stageCleared and stageScores are shared by syncStages, updateStage and the billing callbacks, so
 * syncStages(0) must run before the first refreshLevel. Returning from any child screen (request
 * code 2345) reloads every setting and redraws the views.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zalrotro.korea.billing.BillingHelper;
import com.zalrotro.korea.billing.BillingResult;
import com.zalrotro.korea.billing.Inventory;
import com.zalrotro.korea.billing.Purchase;
import com.zalrotro.korea.LicenseKeys;
import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.dialog.BuyInfoDialog;
import com.zalrotro.korea.dialog.BuyListDialog;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.guideview.LevelPagerAdapter;
import com.zalrotro.korea.utils.AppUtils;
import com.zalrotro.korea.utils.SecurityFileManager;

import java.util.List;

public class Start_Activity extends Activity {
	protected Context context;
	
	private LinearLayout backgroundLayout;
	private TextView explainWordsView;
	private ViewPager levelPager;
	private TextView dictionaryView;
	/**
	 * Dictionary shown in the pager, kept in 0..5 by the modulo in refreshLevel, updateStage and
	 * the right button.
	 */
	private int levelIndex = 0;
	private LevelPagerAdapter levelAdapter;
	private RelativeLayout mainLayout;
	private RelativeLayout titleLayout;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private RelativeLayout effectContainer;
	
	private String[] levelNames = new String[10];
	private String[] dictionaryTitles = new String[6];
	/**
	 * Unlock flag per dictionary, 1 meaning playable; slot 0 is forced to 1 by syncStages, and
	 * updateStage reads slots 0..5 only.
	 */
	private int[] stageCleared = new int[8];
	private String[] buyItems = new String[2];
	private String[] gameModes = new String[2];
	/**
	 * Digits persisted by syncStages(1), one per slot 0..6; consumeListener sets the bought slot
	 * to 1 before saving.
	 */
	private int[] stageScores = new int[8];
	
	/**
	 * Slot that consumeListener unlocks; it stays -1 until startLevel picks a purchase.
	 */
	private int selectedLevel = -1;
	private int backgroundIndex = 0;
	/**
	 * Chooses the product in startLevel; 0 and any value outside 1..6 fall to the default point
	 * pack.
	 */
	private int pendingMode = 0;
	private int languageIndex, gameModeIndex;
	
	private int points = 0;
	
	/**
	 * Mirrors GameSettings.isUseSound and is written back on every toggle.
	 */
	private boolean soundOn = false;
	/**
	 * Only assigned here, so the expressions !premiumUser below evaluate to true and premiumUser
	 * itself to false.
	 */
	private boolean premiumUser = false;
	/**
	 * Set by updateStage from stageCleared; gates the puzzle button in anagramClickListener.
	 */
	private boolean unlocked = false;
	
	private BuyListDialog confirmDialog;
	private BuyInfoDialog pointDialog;
	
	private BillingHelper billingHelper;
	
	private Button coinButton;
	private Button gameModeButton;
	private Button languageButton;
	private ImageButton soundButton;
	
	/**
	 * Twelve gradients paired index by index with colorIds; applyBackground picks both with one
	 * index in 0..10.
	 */
	private int[] gradientIds = new int[] {
		R.drawable.gradient0, R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3,
		R.drawable.gradient4, R.drawable.gradient5, R.drawable.gradient6, R.drawable.gradient7,
		R.drawable.gradient8, R.drawable.gradient9, R.drawable.gradient10, R.drawable.gradient30
	};
	
	private int[] colorIds = new int[] {
		R.color.button0, R.color.button1, R.color.button2, R.color.button3,
		R.color.button4, R.color.button5, R.color.button6, R.color.button7,
		R.color.button8, R.color.button9, R.color.button10, R.color.button30
	};
	
	/**
	 * Stage count per dictionary, filled by refreshLevel from the code string in GameSettings.
	 */
	private int[] stageCounts = new int[6];
	private String[] languageNames = new String[5];
	private int[] levelDrawables = new int[] {
		R.drawable.level0, R.drawable.level1, R.drawable.level2,
		R.drawable.level3, R.drawable.level4, R.drawable.level5
	};
	private TextView bestScoreView;
	
	/**
	 * Runs after billing setup succeeds; for each owned in-app item it writes the premium flag and
	 * then consumes the item, so consumeListener credits points for it. Because each item
	 * overwrites the flag, the last item in the list decides it: a final "premium" leaves it true,
	 * any other item leaves it false. A failed query or an empty list changes nothing.
	 */
	BillingHelper.QueryInventoryListener queryListener = new BillingHelper.QueryInventoryListener() {
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			if (result.isFailure()) {
				return;
			} else {
				List<String> items = inventory.getOwnedSkus("inapp");
				
				if (items.size() == 0) {
					return;
				} else {
					for (String key : items) {
						Purchase purchase = inventory.getPurchase(key);
						if (purchase.getSku().equals("premium")) {
							AppSettings.setPremiumUser(!premiumUser);
						} else {
							AppSettings.setPremiumUser(premiumUser);
						}
						
						billingHelper.consumeAsync(purchase, consumeListener);
					}
				}
			}
		}
	};
	
	BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			// billingHelper is set to null in onDestroy; if that happened before this async
			// callback, nothing is stored.
			if (billingHelper == null) {
				return;
			}
			
			// A failed consumption adds no points and unlocks nothing.
			if (result.isFailure()) {
			} else {
				// Premium adds 500 points (1 + 499); any other product adds 100 and marks
				// selectedLevel as both scored and cleared, e.g. 40 points become 140 after a
				// "middle" purchase.
				if (purchase.getSku().equals("premium")) {
					++points;
					points += 499;
				} else {
					++points;
					points += 99;
					stageScores[selectedLevel] = 1;
					stageCleared[selectedLevel] = 1;
				}
				
				// Points go to both stores, then syncStages(1) saves the unlock digits, and
				// updatePointsView posts the label change through runOnUiThread.
				AppSettings.setPuzzlePoint(points);
				SecurityFileManager.saveScore(points);
				syncStages(1);
				updatePointsView();
			}
		}
	};
	
	BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			// For this response code the point count is raised to at least 5 in memory only;
			// nothing is persisted here.
			if (result.getResponse() == -1005) {
				if (points >= 5) {
				} else {
					points = 5;
				}
			} else if (billingHelper == null) {
				return;
			} else {
				// A purchase is consumed only if both its payload and its SKU are recognised;
				// "premium" is not in the SKU list, so a premium purchase is instead recorded by
				// onActivityResult under request code 1001.
				if (isKnownItem(purchase)) {
					String sku = purchase.getSku();
					if (sku.equals("point_1000") || sku.equals("basic") || sku.equals("middle")
							|| sku.equals("high") || sku.equals("toeic") || sku.equals("hardest")) {
						purchase(purchase);
					}
				}
			}
		}
	};
	
	View.OnClickListener settingsClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent(Start_Activity.this, Settings_Activity.class);
			// All three child screens share request code 2345, which onActivityResult answers by
			// reloading every setting.
			startActivityForResult(intent, 2345);
		}
	};
	
	View.OnClickListener dictionaryClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(AppContext.getContext(), Select_Dictionary_Activity.class);
			startActivityForResult(intent, 2345);
		}
	};
	
	View.OnClickListener anagramClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// unlocked reflects the dictionary currently shown in the pager, as set by
			// updateStage.
			if (unlocked) {
				Intent intent = new Intent(Start_Activity.this, Anagram_Activity.class);
				startActivityForResult(intent, 2345);
				overridePendingTransition(R.anim.translate_right, R.anim.normal_activity);
			} else {
				AppUtils.makeToast(getString(R.string.unlimited), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	View.OnClickListener languageClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Cycles through four comment types, 0→1→2→3→0, and saves the choice at once.
			languageIndex = (languageIndex + 1) % 4;
			languageButton.setText(languageNames[languageIndex]);
			GameSettings.setPuzzleCommentTypes(languageIndex);
		}
	};
	
	View.OnClickListener gameModeClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Alternates between the two start modes and saves the choice.
			gameModeIndex = (gameModeIndex + 1) % 2;
			gameModeButton.setText(gameModes[gameModeIndex]);
			GameSettings.setStartPoint(gameModeIndex);
		}
	};
	
	View.OnClickListener buyClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			showConfirmDialog();
		}
	};
	
	View.OnClickListener soundClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (!soundOn) {
				soundOn = true;
				soundButton.setBackgroundResource(R.drawable.n_sound_on);
			} else {
				soundOn = false;
				soundButton.setBackgroundResource(R.drawable.n_sound_off);
			}
			
			GameSettings.setUseSound(soundOn);
		}
	};
	
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			confirmDialog.cancel();
		}
	};
	
	/**
	 * Closes the list dialog and starts the purchase flow for the current pendingMode.
	 */
	View.OnClickListener retryClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			confirmDialog.cancel();
			startLevel();
		}
	};
	
	View.OnClickListener dismissClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			pointDialog.dismiss();
		}
	};
	
	/**
	 * Closes the point-info dialog and opens the purchase list in its place.
	 */
	View.OnClickListener dismissBuyClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			pointDialog.dismiss();
			showConfirmDialog();
		}
	};
	
	/**
	 * Binds views and listeners and fills labels from saved settings; it ends with refreshLevel,
	 * which needs levelNames and dictionaryTitles loaded here and stageCleared loaded by
	 * syncStages beforehand.
	 */
	private void initViews() {
		effectContainer =(RelativeLayout) findViewById(R.id.effect_container);
		backgroundLayout = (LinearLayout) findViewById(R.id.tb_settings_start_background);
		context = AppContext.getContext();
		
		ImageButton settingsButton = (ImageButton) findViewById(R.id.ib_main_setting);
		ImageButton dictionaryButton = (ImageButton) findViewById(R.id.ib_main_exit);
		leftButton = (ImageButton) findViewById(R.id.btn_left);
		rightButton = (ImageButton) findViewById(R.id.btn_right);
		Button puzzleButton = (Button) findViewById(R.id.ib_main_puzzle);
		languageButton = (Button) findViewById(R.id.icn_language);
		gameModeButton = (Button) findViewById(R.id.icn_startpoint);
		soundButton = (ImageButton) findViewById(R.id.g_dic_sound);
		Button buyCoinButton = (Button) findViewById(R.id.g_dic_buycoin);
		coinButton = (Button) findViewById(R.id.coin_point);
		bestScoreView = (TextView) findViewById(R.id.best_score);
		explainWordsView = (TextView) findViewById(R.id.explain_words);
		dictionaryView = (TextView) findViewById(R.id.ib_main_dictionary);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		mainLayout = (RelativeLayout) findViewById(R.id.start_main);
		
		backgroundIndex = GameSettings.getBackColor();
		applyBackground();
		
		settingsButton.setOnClickListener(settingsClickListener);
		dictionaryButton.setOnClickListener(dictionaryClickListener);
		puzzleButton.setOnClickListener(anagramClickListener);
		languageButton.setOnClickListener(languageClickListener);
		gameModeButton.setOnClickListener(gameModeClickListener);
		soundButton.setOnClickListener(soundClickListener);
		buyCoinButton.setOnClickListener(buyClickListener);
		
		languageNames = getResources().getStringArray(R.array.language_list);
		levelNames = getResources().getStringArray(R.array.level_list);
		dictionaryTitles = getResources().getStringArray(R.array.dic_title);
		buyItems = getResources().getStringArray(R.array.buy_item);
		gameModes = getResources().getStringArray(R.array.game_mode);
		
		// Stored indices are used directly as array indices, so they must lie within language_list
		// and game_mode.
		languageIndex = GameSettings.getPuzzleCommentTypes();
		languageButton.setText(languageNames[languageIndex]);
		
		gameModeIndex = GameSettings.getStartPoint();
		gameModeButton.setText(gameModes[gameModeIndex]);
		
		points = AppSettings.getPuzzlePoint();
		
		// Premium users see the second buy_item label, others the first.
		if (AppSettings.isPremiumUser()) {
			buyCoinButton.setText(buyItems[1]);
		} else {
			buyCoinButton.setText(buyItems[0]);
		}
		
		coinButton.setText(String.valueOf(points));
		bestScoreView.setText(String.valueOf(GameSettings.getBestScore()));
		soundOn = GameSettings.isUseSound();
		
		if (!soundOn) {
			soundButton.setBackgroundResource(R.drawable.n_sound_off);
		} else {
			soundButton.setBackgroundResource(R.drawable.n_sound_on);
		}
		
		refreshLevel();
	}
	
	/**
	 * Matches the developer payload against the seven payloads startLevel sends; any other payload
	 * returns false.
	 */
	private boolean isKnownItem(Purchase purchase) {
		String itemId = purchase.getDeveloperPayload();
		if (itemId.equals("item_premium")) {
			return true;
		} else if (itemId.equals("item_100point")) {
			return true;
		} else if (itemId.equals("item_basic")) {
			return true;
		} else if (itemId.equals("item_middle")) {
			return true;
		} else if (itemId.equals("item_high")) {
			return true;
		} else if (itemId.equals("item_toeic")) {
			return true;
		} else if (itemId.equals("item_hardest")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clamps a negative index to 0 and wraps with modulo 11, so only entries 0..10 are used; for
	 * example index 13 gives 2, selecting gradient2 and button2. The wrapped index is saved back
	 * so the next start shows the same colours.
	 */
	private void applyBackground() {
		if (backgroundIndex < 0) {
			backgroundIndex = 0;
		}
		
		int idx = backgroundIndex % 11;
		int grad = gradientIds[idx];
		mainLayout.setBackgroundResource(grad);
		
		int color = colorIds[idx];
		backgroundLayout.setBackgroundResource(color);
		GameSettings.setBackColor(idx);
	}
	
	// saveMode 0 loads the unlock flags of the dictionaries, 1 stores them as a string of digits
	private void syncStages(int saveMode) {
		// Each call resets slot 0 to score 0 and cleared 1 and reloads buyItems; a saveMode other
		// than 0 or 1 does nothing else.
		String stageCode = "";
		buyItems = getResources().getStringArray(R.array.buy_item);
		stageScores[0] = 0;
		stageCleared[0] = 1;
		
		switch (saveMode) {
		case 0:
			// Premium marks slots 1..6 scored and cleared without reading the stored code.
			if (AppSettings.isPremiumUser()) {
				for (int i = 1; i < 7; i++) {
					stageScores[i] = 1;
					stageCleared[i] = 1;
				}
			} else {
				try {
					// Reads seven single-digit flags; a code "1010000" gives slots 0..6 the values
					// 1,0,1,0,0,0,0. A shorter code or a non-digit throws, which is caught: a
					// toast appears and slots read before the failure keep their new values.
					stageCode = AppUtils.readWriteImageCode(0, "");
					for (int i = 0; i < 7; i++) {
						String digit = stageCode.substring(i, i + 1);
						stageScores[i] = Integer.valueOf(digit);
						stageCleared[i] = stageScores[i];
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "714", Toast.LENGTH_SHORT).show();
				}
			}
			
			// Slot 0 ends up cleared whatever the stored code held.
			stageCleared[0] = 1;
			break;
		case 1:
			// Joins slots 0..6 into one string; since slot 0 was just set to 0, the code starts
			// with 0, e.g. "0010000" after buying slot 2.
			for (int i = 0; i < 7; i++) {
				String score = String.valueOf(stageScores[i]).trim();
				stageCode = stageCode + score;
			}
			
			AppUtils.readWriteImageCode(1, stageCode);
		}
	}
	
	/**
	 * Consumes the purchase so that consumeListener credits it.
	 */
	private void purchase(Purchase purchase) {
		billingHelper.consumeAsync(purchase, consumeListener);
	}
	
	/**
	 * Setup runs asynchronously; on success it queries owned items through queryListener, on
	 * failure it shows a toast.
	 */
	private void setupBilling() {
		billingHelper = new BillingHelper(this, LicenseKeys.PUBLIC_KEY);
		billingHelper.enableDebugLogging(true);
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					AppUtils.makeToast(getString(R.string.inapp_init_failed), Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
						}
					}, 2000L);
				} else {
					billingHelper.queryInventoryAsync(queryListener);
				}
			}
		});
	}
	
	/**
	 * Wraps the index with modulo 6; a cleared dictionary enables the puzzle button, becomes the
	 * saved word level and gets the first text colour, a locked one the second. The stage label
	 * shows stageCounts for that slot.
	 */
	private void updateStage(int levelIndex) {
		int safeLevel = levelIndex % 6;
		int difficulty;
		
		if (stageCleared[safeLevel] == 1) {
			unlocked = true;
			GameSettings.setWordLevel(safeLevel);
			difficulty = 0xDD372321;
		} else {
			unlocked = false;
			difficulty = 0x66FFFFFF;
		}
		
		dictionaryView.setTextColor(difficulty);
		dictionaryView.setText(dictionaryTitles[safeLevel]);
		
		int stage = stageCounts[safeLevel];
		TextView stageView = (TextView) findViewById(R.id.ib_main_stage);
		stageView.setText("STAGE " + String.valueOf(stage));
	}
	
	/**
	 * Sums the six stage counts and maps every 30 stages to one rank title, capped at 9: a total
	 * of 95 gives 95 / 30 = 3, while 300 gives 10 and is cut to 9.
	 */
	private void refreshLevel() {
		stageCounts = AppUtils.parseCodes(GameSettings.getStageNum());
		// The saved word level is wrapped to 0..5 before it indexes the arrays.
		levelIndex = GameSettings.getWordLevel() % 6;
		int total = 0;
		
		for (int i = 0; i < 6; i++) {
			total += stageCounts[i];
		}
		
		int level = total / 30;
		if (level > 8) {
			level = 9;
		}
		
		explainWordsView.setText(levelNames[level]);
		updateStage(levelIndex);
		applyBackground();
		dictionaryView.setText(dictionaryTitles[levelIndex]);
		
		int stage = stageCounts[levelIndex];
		TextView stageView = (TextView) findViewById(R.id.ib_main_stage);
		stageView.setText("STAGE " + String.valueOf(stage));
	}
	
	/**
	 * Tops the saved points up to 2 when fewer remain, e.g. 0 becomes 2, writing both stores only
	 * in that case.
	 */
	private void ensureMinPoints() {
		points = AppSettings.getPuzzlePoint();
		if (points < 2) {
			points = 2;
			AppSettings.setPuzzlePoint(points);
			SecurityFileManager.saveScore(points);
		}
	}
	
	private void showConfirmDialog() {
		confirmDialog = new BuyListDialog(this, cancelClickListener, retryClickListener);
		confirmDialog.show();
	}
	
	private void showPointDialog() {
		pointDialog = new BuyInfoDialog(this, dismissClickListener, dismissBuyClickListener);
		pointDialog.show();
	}
	
	/**
	 * Maps pendingMode to a SKU, a developer payload and a request code; modes 0 to 5 select
	 * dictionaries with codes 1000 and 1002..1006, mode 6 selects premium with 1001. The payload
	 * is what isKnownItem later checks.
	 */
	private void startLevel() {
		String itemId;
		String purchaseType;
		int requestCode;
		
		switch (pendingMode) {
		default:
			selectedLevel = 0;
			itemId = "item_100point";
			purchaseType = "point_1000";
			requestCode = 1000;
			break;
		case 1:
			selectedLevel = 1;
			itemId = "item_basic";
			purchaseType = "basic";
			requestCode = 1002;
			break;
		case 2:
			selectedLevel = 2;
			itemId = "item_middle";
			purchaseType = "middle";
			requestCode = 1003;
			break;
		case 3:
			selectedLevel = 3;
			itemId = "item_high";
			purchaseType = "high";
			requestCode = 1004;
			break;
		case 4:
			selectedLevel = 4;
			itemId = "item_toeic";
			purchaseType = "toeic";
			requestCode = 1005;
			break;
		case 5:
			selectedLevel = 5;
			itemId = "item_hardest";
			purchaseType = "hardest";
			requestCode = 1006;
			break;
		case 6:
			selectedLevel = 6;
			itemId = "item_premium";
			purchaseType = "premium";
			requestCode = 1001;
		}
		
		billingHelper.launchPurchaseFlow(this, purchaseType, requestCode, purchaseListener, itemId);
	}
	
	/**
	 * Called from consumeListener; runOnUiThread lets the label update whichever thread delivers
	 * the billing callback.
	 */
	private void updatePointsView() {
		runOnUiThread(new Runnable() {
			public void run() {
				coinButton.setText(String.valueOf(points));
			}
		});
	}
	
	/**
	 * The pager holds the six level images and starts on levelIndex, so refreshLevel must have run
	 * first; a page change updates levelIndex and the stage views through updateStage.
	 */
	private void setupLevelPager() {
		levelAdapter = new LevelPagerAdapter(levelDrawables, this, 6);
		levelPager = (ViewPager) findViewById(R.id.select_image);
		levelPager.setOffscreenPageLimit(0);
		levelPager.setAdapter(levelAdapter);
		levelPager.setCurrentItem(levelIndex);
		levelAdapter.refresh();
		
		levelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				levelIndex = position;
				updateStage(position);
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			public void onPageScrollStateChanged(int value) {
			}
		});
	}
	
	/**
	 * Sets which product startLevel buys next.
	 */
	public void setPendingLevel(int level) {
		pendingMode = level;
	}
	
	/**
	 * Nothing happens once onDestroy has set billingHelper to null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (billingHelper == null) {
			return;
		}
		
		// Back from a child screen: reload unlock flags, points, best score, language, mode and
		// word level, then move the pager and redraw.
		if (requestCode == 2345) {
			syncStages(0);
			points = AppSettings.getPuzzlePoint();
			coinButton.setText(String.valueOf(points));
			bestScoreView.setText(String.valueOf(GameSettings.getBestScore()));
			languageIndex = GameSettings.getPuzzleCommentTypes();
			languageButton.setText(languageNames[languageIndex]);
			gameModeIndex = GameSettings.getStartPoint();
			gameModeButton.setText(gameModes[gameModeIndex]);
			levelIndex = GameSettings.getWordLevel() % 6;
			levelPager.setCurrentItem(levelIndex);
			levelAdapter.refresh();
			refreshLevel();
		} else {
			// Results the billing helper does not claim go to the superclass; a cancelled result
			// (code 0) carrying point_dialog=true opens the point-info dialog.
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
				if (resultCode == 0 && data != null) {
					boolean needPoints = data.getBooleanExtra("point_dialog", false);
					if (needPoints) {
						showPointDialog();
					}
				}
			} else if (resultCode == RESULT_OK && requestCode == 1001) {
				AppSettings.setPremiumUser(!premiumUser);
				SecurityFileManager.saveWithFlag(!premiumUser);
				
				for (int i = 0; i < 6; i++) {
					stageCleared[i] = 1;
				}
			}
		}
	}
	
	/**
	 * Ensures at least 2 saved points before the screen closes.
	 */
	public void onBackPressed() {
		ensureMinPoints();
		finish();
		super.onBackPressed();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the keep-screen-on flag are set before super.onCreate and setContentView
		// so the window uses them from the start.
		setTheme(R.style.Theme_MainA);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		// Unlock flags must be loaded before initViews, whose refreshLevel reads stageCleared
		// through updateStage; initViews must precede setupLevelPager, which starts on the
		// levelIndex it sets.
		syncStages(0);
		initViews();
		setupBilling();
		setupLevelPager();
		
		// Tapping the title steps the background through 0..10 and back to 0.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				++backgroundIndex;
				backgroundIndex = backgroundIndex % 11;
				applyBackground();
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The left button stops at the first level, while the right one wraps from 5 back
				// to 0.
				--levelIndex;
				if (levelIndex < 0) {
					levelIndex = 0;
				}
				
				levelPager.setCurrentItem(levelIndex);
				levelAdapter.refresh();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				++levelIndex;
				levelIndex = levelIndex % 6;
				levelPager.setCurrentItem(levelIndex);
				levelAdapter.refresh();
			}
		});
	}
	
	/**
	 * Disposes billing and nulls the field, which consumeListener and onActivityResult check
	 * before doing anything.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		if (effectContainer != null){
			effectContainer = null;
		}
		
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}
	
	protected void onResume() {
		super.onResume();
	}
}
