/*
 * Runs the settings screen: two options that cycle on each tap and are written to GameSettings at
 * once, a nickname field, a promotion overlay, an invite share and a link to a community board.
 * refreshSettings loads the stored nickname and option indexes into the views, and the cycling
 * buttons write each new index back. The promoOpen flag is shared by the listeners: while the
 * overlay shows, the cycling, help, invite and board buttons do nothing, until the overlay's store
 * button is used or onResume hides it. The nickname field takes only ASCII letters, up to 12,
 * through an input filter, and the name is saved on Enter or on the OK button. CookieSyncManager
 * is created in onCreate and started and stopped along with resume and pause.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.AppUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class Settings_Activity extends Activity {
	private TextView startPointText; 
	private TextView explainText; 
	private ImageButton startPointButton; 
	private ImageButton helpButton; 
	private ImageButton wordExplainButton;
	private ImageButton showPromoButton;
	private EditText nicknameInput;
	
	/**
	 * Indexes into gameModes and languages, loaded by refreshSettings; a stored value outside the
	 * array throws when the label is set.
	 */
	private int startPointIndex;
	private int explainIndex;
	private Button inviteButton; 
	private Button boardButton; 
	
	private ImageView promoImage;
	private ImageView promoButtonView;
	
	/**
	 * Set when the promotion overlay opens; cleared by the overlay's store button and by onResume.
	 */
	private boolean promoOpen = false;
	/**
	 * Replaced by the resource arrays in onCreate, so these sizes have no effect.
	 */
	private String[] gameModes = new String[2];
	private String[] languages = new String[5];
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	 /**
	  * Rejects any inserted text that is not only ASCII letters, and any insert that would take the
	  * field past 12 characters. Returning null keeps the input as typed.
	  */
	 private InputFilter nicknameFilter = new InputFilter() {          
		 // Example of the length check: with 11 letters in the field and nothing selected, typing
		 // two letters gives 11 - 0 + 2 = 13, so both are dropped.
		 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)            
		 {
			 
		  // An empty source is a deletion, which the pattern lets through.
		  Pattern ps = Pattern.compile("^[a-zA-Z]*$"); 
		  // The pattern covers the whole inserted text, so pasting "ab1" drops all three
		  // characters, not just the digit.
		  if(!ps.matcher(source).matches()) //영어만 입력받도록 체크
		  {                  
		   return "";              
		  }           
		  
		  // The length the field would have once the insert replaces dstart..dend.
		  if(dest.length() - (dend - dstart) + (end - start) > 12) return "";
		  
		  return null;                  
		  
		  
		 } 
	 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme must be set before super.onCreate and before any view is inflated.
		setTheme(R.style.Theme_MainA);		 
		
		 super.onCreate(savedInstanceState);
		 // Must exist before onResume and onPause call getInstance.
		 CookieSyncManager.createInstance(this);

	     setContentView(R.layout.settings_activity);

	     
	     
	     // Loaded before initViews, whose refreshSettings indexes into both arrays.
	     gameModes = this.getResources().getStringArray(R.array.game_mode);
	     languages = this.getResources().getStringArray(R.array.language_list);
	     
	     // Assigns every view field that the listeners below use, including the invite and board
	     // buttons.
	     initViews();
	      
	     startPointButton.setOnClickListener(new Button.OnClickListener() {  //스타트 포인트 정해주는 버튼의 리스너
				 
				@Override
				public void onClick(View v) {
					if(promoOpen) return;
					
					// Toggles between 0 and 1; for example, 1 becomes (1 + 1) % 2 = 0.
					startPointIndex = (startPointIndex+1)%2;
					startPointText.setText(gameModes[startPointIndex]);
					GameSettings.setStartPoint(startPointIndex);
				}
			}); 
			

	      
			helpButton.setOnClickListener(new Button.OnClickListener() {   //help 버튼 리스너
				 
				@Override
				public void onClick(View v) {

					if(promoOpen) return;

					
					
					Intent intent = new Intent();
					// The application context only names the component; the activity itself starts
					// it.
					intent.setClass(AppContext.getContext(), Guide_Activity.class);
					startActivity(intent);
				}
			}); 
			
			wordExplainButton.setOnClickListener(new Button.OnClickListener() {  //낱말 해설 언어 표시해 주는 버튼 리스너
				 
				@Override
				public void onClick(View v) {
					if(promoOpen) return;
					
					// Cycles through 0 to 3 only, so 3 wraps to 0 and any language entry past the
					// fourth is never reached.
					explainIndex = (explainIndex+1)%4;
					explainText.setText(languages[explainIndex]);
					GameSettings.setPuzzleCommentTypes(explainIndex);
				}
			}); 
			
			showPromoButton.setOnClickListener(new Button.OnClickListener() {  //프로모션 광고 표시 버튼 리스너
				 
				@Override
				public void onClick(View v) {
					// This button does not check promoOpen, so it works while the overlay is
					// already open.
					promoOpen = true;
					promoImage.setVisibility(View.VISIBLE);
					promoButtonView.setVisibility(View.VISIBLE);
				}
			}); 
			
			promoButtonView.setOnClickListener(new Button.OnClickListener() {  //프로모션 앱 플레이 스토어 연결 버튼 리스너
				 
				@Override
				public void onClick(View v) {
					// The market scheme opens the app's store listing; the overlay views are left
					// for onResume to hide when the screen returns.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalrotro.korea.phone.total.ia"));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						AppUtils.makeToast(getResources().getString(R.string.retry_msg), Toast.LENGTH_SHORT).show();
					}
					promoOpen = false;
				}
			}); 
			
			inviteButton.setOnClickListener(new Button.OnClickListener() {  
				 
				@Override
				public void onClick(View v) {
					
					if(promoOpen) return;
						if(!AppUtils.isNetworkAvailable())  //네트워크에 연결되어 있지 않다면
						{
							AppUtils.makeToast(getResources().getString(R.string.network_off), Toast.LENGTH_SHORT)
							.show();
							return;   //바로 함수를 빠져나간다.
						}
						
				        boolean installCheck = true;
				        
				        //KaKao talk 설치 여부 확인
				        try {
				            // Throws NameNotFoundException when that messaging package is not
				            // installed.
				            getPackageManager().getPackageInfo("com.kakao.talk", PackageManager.GET_ACTIVITIES);
				        } catch (PackageManager.NameNotFoundException e) {
				        	installCheck = false;
				        }
				 
				        //country 설정 체크
				        boolean bLocaleKo = Locale.getDefault().equals(Locale.KOREA);
				        
				        try {
				        	Intent intent;
				        	// With both conditions, the share goes only to that package; otherwise
				        	// any app that accepts plain text can take it. Both paths share the
				        	// same subject and store link, and any failure shows the retry toast.
				        	if(bLocaleKo && installCheck == true) //KaKao talk이 설치되어 있고 한국이어야 KaKao talk으로 연결해 준다
				        	{		        		
				        		String subject = getResources().getString(R.string.invite_msg);
					            String appPackageUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
					           
					            intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setPackage("com.kakao.talk");
								intent.putExtra(Intent.EXTRA_SUBJECT, subject);
								intent.putExtra(Intent.EXTRA_TEXT, appPackageUrl);
								intent.setType("text/plain");
								// Wrapping in a chooser lets the user pick a target, with "Invite"
								// as the chooser title.
								intent = Intent.createChooser(intent, "Invite");
								startActivity(intent);
				        		
				        	}else     //그 외에는 일반 공유 화면으로 연결해 준다.
				        	{
				        		String subject = getResources().getString(R.string.invite_msg);
					            String appPackageUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
					           
					            intent = new Intent(android.content.Intent.ACTION_SEND);
					            intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.putExtra(Intent.EXTRA_SUBJECT, subject);
								intent.putExtra(Intent.EXTRA_TEXT, appPackageUrl);
								intent.setType("text/plain");
								intent = Intent.createChooser(intent, "Invite");
								startActivity(intent);
				        		
				        	}
				        } catch (Exception e) {
				            AppUtils.makeToast(getResources().getString(R.string.retry_msg),Toast.LENGTH_SHORT).show();
				        }
				        
					
				}
			}); 
			
			boardButton.setOnClickListener(new Button.OnClickListener() {  
				 
				@Override
				public void onClick(View v) {
					

					if(promoOpen) return;
					
					if(!AppUtils.isNetworkAvailable())  //네트워크에 연결되어 있지 않다면
					{
						AppUtils.makeToast("네트워크가 연결되어 있지 않습니다...", Toast.LENGTH_SHORT)
						.show();
						return;   //바로 함수를 빠져나간다.
					}
					   
					// This launch is not wrapped in a try, unlike the store and invite launches.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://board.example/community"));
					startActivity(intent);
				}
			}); 
			
        
	}
	
	/**
	 * Finds the views and binds the nickname and close listeners; the cycling and link listeners
	 * are attached in onCreate.
	 */
	private void initViews()
	{
		RelativeLayout settingsLayout = (RelativeLayout)findViewById(R.id.setting_main);
		settingsLayout.setBackgroundResource(R.drawable.back_blue_grid);
		
		startPointText = (TextView)findViewById(R.id.main_startpoint);
		startPointButton =(ImageButton)findViewById(R.id.img_startpoint);
		
		helpButton =(ImageButton)findViewById(R.id.img_help);
		explainText = (TextView  )findViewById(R.id.main_wordexplain);
		wordExplainButton =(ImageButton)findViewById(R.id.img_wordexplain);
		
		showPromoButton =(ImageButton)findViewById(R.id.img_back);
		
		nicknameInput = (EditText)findViewById(R.id.et_settings_input_nickname);
		ImageButton nicknameOkButton = (ImageButton)findViewById(R.id.ib_settings_nickname_ok);

		ImageButton closeButton = (ImageButton) findViewById(R.id.g_ib_title_exit);
		
		
		
		
		nicknameInput.setText(GameSettings.getNickName());
		// Asks the keyboard to open in English mode; a keyboard may ignore this private option.
		nicknameInput.setPrivateImeOptions("defaultInputmode=english;");  //영어만 입력 가능
		nicknameInput.setOnKeyListener(enterKeyListener);
		nicknameOkButton.setOnClickListener(saveNicknameListener);   //사용자 별명을 바꾸는 함수
		
		
		
		promoImage = (ImageView)findViewById(R.id.jmiropr_img);
		
		promoButtonView = (ImageView)findViewById(R.id.jmiropr_btn);
		
		
		closeButton.setOnClickListener(closeListener); 
		
		// Needs startPointText and explainText, which are found above.
		refreshSettings(); //설정을 다시 표시하는 함수 호출
		// After refreshSettings too, which sets the stored name again, so that it loads whatever
		// its form.
		nicknameInput.setFilters(new InputFilter[]{nicknameFilter});

		
		// Found last; onCreate attaches their listeners after initViews returns.
		inviteButton = (Button)findViewById(R.id.bt_invite);
		boardButton = (Button)findViewById(R.id.bt_board);
	}
	
	
	private void refreshSettings()   //설정을 다시 표시하는 함수
	{
		nicknameInput.setText(GameSettings.getNickName());
		// Puts the cursor after the last character.
		nicknameInput.setSelection(nicknameInput.length()); //NICK 설정
		
		startPointIndex = GameSettings.getStartPoint(); 
		explainIndex = GameSettings.getPuzzleCommentTypes();
		explainText.setText(languages[explainIndex]);
		
		startPointText.setText(gameModes[startPointIndex]);
	}
	
	/**
	 * The key action is not checked, so Enter saves and hides the keyboard on both the down and
	 * the up event; returning false passes the key on to the field's own handling.
	 */
	View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {// enter
				// Saves the field's current text as it stands, including an empty name.
				GameSettings.setNickName(nicknameInput.getText().toString());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
			} 
			return false;
		}
	};
	
	View.OnClickListener saveNicknameListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GameSettings.setNickName(nicknameInput.getText().toString());
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
			
		}
	};
	
    View.OnClickListener closeListener  = new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			finish();			
		}
	};

		
	    @Override
	    protected void onPause() {

	        super.onPause();
	  
	        
	        // Stops the cookie sync that onResume starts.
	        CookieSyncManager.getInstance().stopSync();
	    }
	    
	    
	    


	    @Override
	    protected void onResume() {

	        super.onResume();
	  
	        
	        // Resumes the cookie sync that onPause stops.
	        CookieSyncManager.getInstance().startSync();

	        // Hides the overlay each time the screen returns, such as after the store page, and
	        // lets the buttons answer again.
	        promoImage.setVisibility(View.GONE);
			promoButtonView.setVisibility(View.GONE);
			promoOpen = false;
	    }



}
