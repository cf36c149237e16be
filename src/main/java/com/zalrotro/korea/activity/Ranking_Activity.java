/*
 * A dimmed results popup shows the player's score and, unless ranking mode is 1, five name and
 * score rows taken from the rank_0 to rank_4 extras. Finish and back both return RESULT_CANCELED
 * with relay_finish set to 0, while restart returns RESULT_OK without that extra. A static field
 * is set to the instance in onCreate and cleared in onDestroy, but only while it still points to
 * that instance.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotro.korea.braineng.ia.R;

public class Ranking_Activity extends Activity {

	/**
	 * Holds the most recently created instance until it is destroyed.
	 */
	private static Activity currentInstance;

    /**
     * Does not call super, so the back key gives the same result as Finish, including the
     * relay_finish extra.
     */
    @Override
    public void onBackPressed() {

	Intent response = new Intent();
	response.putExtra("relay_finish", 0);
	setResult(RESULT_CANCELED, response);
	finish();
	overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	lp.dimAmount = 0.5f;
	getWindow().setAttributes(lp);

	super.onCreate(savedInstanceState);
	setContentView(R.layout.ranking_activity);
	overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

	// Assigned on every create, so the newest popup always replaces an older one here.
	currentInstance = this;

	ImageView ivGameResult = (ImageView) findViewById(R.id.iv_game_result);
	TextView tvGameScore = (TextView) findViewById(R.id.tv_game_score);
	ImageButton ibFinish, ibRestart;

	ibFinish = (ImageButton) findViewById(R.id.ib_finish);
	ibRestart = (ImageButton) findViewById(R.id.ib_restart);

	RelativeLayout[] rlRankingInfo = new RelativeLayout[5];
	TextView[] tvRankingName = new TextView[5];
	TextView[] tvRankingScore = new TextView[5];

	ivGameResult.setBackgroundResource(R.drawable.img_popup_ranking_title_ranking);
	// Extras must be present. A missing score key makes getString return null, which
	// String.valueOf shows as the text "null".
	tvGameScore.setText(String.valueOf(getIntent().getExtras().getString("extras_game_myscore")));

	// A missing mode key reads as 0, which shows the ranking list.
	int dialogType = getIntent().getExtras().getInt("extras_dialog_ranking_mode");

	// mode 1: score only, no ranking list
	if (dialogType == 1) {

	    LinearLayout llRankingContent = (LinearLayout) findViewById(R.id.ll_ranking_content);

	    llRankingContent.setVisibility(View.GONE);

	} else {

	    // Row view IDs are resolved by name at runtime. For example, i = 2 looks up rl_ranking_2,
	    // tv_ranking_name_2 and tv_ranking_score_2, and each row container is made visible.
	    for (int i = 0; i < 5; i++) {

		String rlName = "rl_ranking_" + i;
		String tvRankingNameName = "tv_ranking_name_" + i;
		String tvRankingScoreName = "tv_ranking_score_" + i;

		int rlID = getResources().getIdentifier(rlName, "id", getPackageName());
		int tvRankingNameID = getResources().getIdentifier(tvRankingNameName, "id", getPackageName());
		int tvRankingScoreID = getResources().getIdentifier(tvRankingScoreName, "id", getPackageName());

		rlRankingInfo[i] = (RelativeLayout) findViewById(rlID);
		rlRankingInfo[i].setVisibility(View.VISIBLE);

		tvRankingName[i] = (TextView) findViewById(tvRankingNameID);
		tvRankingScore[i] = (TextView) findViewById(tvRankingScoreID);
	    }

	    // All ten rank keys must be supplied, since each value is trimmed directly.
	    tvRankingName[0].setText(getIntent().getExtras().getString("rank_0_name").trim());
	    tvRankingScore[0].setText(getIntent().getExtras().getString("rank_0_score").trim());

	    tvRankingName[1].setText(getIntent().getExtras().getString("rank_1_name").trim());
	    tvRankingScore[1].setText(getIntent().getExtras().getString("rank_1_score").trim());

	    tvRankingName[2].setText(getIntent().getExtras().getString("rank_2_name").trim());
	    tvRankingScore[2].setText(getIntent().getExtras().getString("rank_2_score").trim());

	    tvRankingName[3].setText(getIntent().getExtras().getString("rank_3_name").trim());
	    tvRankingScore[3].setText(getIntent().getExtras().getString("rank_3_score").trim());

	    tvRankingName[4].setText(getIntent().getExtras().getString("rank_4_name").trim());
	    tvRankingScore[4].setText(getIntent().getExtras().getString("rank_4_score").trim());
	}

	ibFinish.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		Intent response = new Intent();
		response.putExtra("relay_finish", 0);
		setResult(RESULT_CANCELED, response);
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	    }
	});

	// Restart sends back an empty intent with RESULT_OK, so the caller tells it from Finish by the
	// result code.
	ibRestart.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		Intent response = new Intent();
		setResult(RESULT_OK, response);
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	    }
	});
    }

    @Override
    protected void onDestroy() {

	super.onDestroy();
	// A newer popup may already have taken the field.
	if (currentInstance == this)
	    currentInstance = null;
    }
}
