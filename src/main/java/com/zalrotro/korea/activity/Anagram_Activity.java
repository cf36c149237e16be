/*
 * Runs an anagram game in which each board row holds the scrambled letters of one word and the
 * player swaps cells two at a time until every row spells an answer. A GameThread worker runs
 * generateBoard to pick the next board's words and clues while the current round is played.
 * startRound, on the main thread, copies them into the current-board arrays, scrambles letterGrid
 * and restarts the worker for the board after. checkAnswer and markSolved score each round, three
 * rounds advance a stage whose size sets the board size, and three given-up rounds or passing
 * stage 50 open the ranking screen. Used words are marked by vocabulary index and saved to a file.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.AppUtils;
import com.zalrotro.korea.utils.SecurityFileManager;
import com.zalrotro.korea.utils.SpeechHelper;
import com.zalrotro.korea.utils.ViewUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

/**
 * @description : 아나그램 게임
 */

public class Anagram_Activity extends Activity {

    private BoardAdapter boardAdapter;
    private GridView puzzleGrid;
    private ListView clueList;
    private ClueAdapter clueAdapter;
    private RelativeLayout boardLayout, titleLayout;
    private ImageView titleImage;
    private ImageButton keyboardNextButton, keyboardAnswerButton, keyboardHintButton,soundButton;
    private Button hintButton;
    private TextView scoreText, remainingText, timerText, bestScoreText;
    private ProgressBar progressBar;

    /**
     * resumeFlag is the stored start point; when non-zero the game resumes at the best stage for
     * the difficulty and keeps the used-word marks. attemptCount counts finished rounds in the
     * current stage, 0 to 3. selRow, selColumn, selIndex and selLetter hold the first tapped cell
     * until the second tap. solvedCount counts answers found this round, and correctColumns counts
     * rows spelling their own answer when the round ends.
     */
    private int resumeFlag, attemptCount, difficulty, selRow, selColumn, selIndex, solvedCount, correctColumns, themeIndex, modeIndex;
    private String selLetter;

    private CountDownTimer startTimer, scoreTimer;

    /**
     * puzzleOrder is replaced in loadGame by the shuffled vocabulary indices for the difficulty.
     * stageBest holds the best stage reached for each of the six difficulties and is written back
     * as three-digit codes in updateLevelView.
     */
    private int[] puzzleOrder = new int[10000], stageBest = new int[6];

    /**
     * Points spent on hints and bought answers; loadGame and a restart from the ranking screen
     * raise it to at least 2.
     */
    private int hintCount = 0;
    /**
     * Board backgrounds chosen by themeIndex; tapping the title cycles only through the first
     * eleven.
     */
    private int[] backgroundIds = {R.drawable.gradient0, R.drawable.gradient1, R.drawable.gradient2,
            R.drawable.gradient3, R.drawable.gradient4, R.drawable.gradient5, R.drawable.gradient6,
            R.drawable.gradient7, R.drawable.gradient8, R.drawable.gradient9, R.drawable.gradient10,
            R.drawable.gradient30};

    /**
     * Cell backgrounds drawn by BoardAdapter for cell states 0, 1, 2, 3, 4 and 5 together, and any
     * other state.
     */
    private int[] idCellBack = {R.drawable.cell_white, R.drawable.cell_blue, R.drawable.cell_darkgray,
            R.drawable.cell_yellow, R.drawable.cell_red, R.drawable.cell_blank};

    /**
     * One image for each lives-lost count from 0 to 3, shown by refreshLives.
     */
    private int[] idLifeImg = {R.drawable.n_img_common_life_01, R.drawable.n_img_common_life_02, R.drawable.n_img_common_life_03,
            R.drawable.n_img_common_life_04};

    /**
     * Solution layout written by shuffleBoard before scrambling, indexed like letterGrid, and
     * copied back into letterGrid when the player buys the answer.
     */
    private String[][] savedGrid = new String[15][15];
    /**
     * Display state of each cell at index row * gridSize + column, sized for an 8 by 8 board: 0
     * normal, 1 first cell of a swap, 2 solved and locked, 3 hint, 4 and 5 from the answer reveal.
     */
    private int[] selectedCells = new int[64];
    /**
     * letterGrid is indexed [column][row], so a row's word is read by stepping the first index.
     * clueGrid and clueBackup keep three clue rows per word, chosen by modeIndex; the worker fills
     * clueBackup for the next board and shuffleBoard copies it into clueGrid when the board is
     * dealt.
     */
    private String[][] letterGrid = new String[15][15],clueGrid = new String[3][30],clueBackup = new String[3][30];
    /**
     * Set for cells BoardAdapter has drawn in the solved state; cleared by resetGrid.
     */
    private int[][] revealedGrid = new int[15][15];
    /**
     * solvedFlags[i] becomes 1 once answer i is found. wordPositions holds the vocabulary indices
     * of the next board from generateBoard; answerPositions holds those of the board being played.
     */
    private int[] solvedFlags = new int[15],wordPositions = new int[30],answerPositions = new int[30];
    /**
     * wordTexts is filled for the next board while answerWords holds the words of the board being
     * played; shuffleBoard copies the first into the second.
     */
    private String[] wordTexts = new String[30],answerWords = new String[30];

    /**
     * selectedClue is the clue row last tapped, or -1 when none. selectState is 0 before and 1
     * after the first tap of a swap. gridSize is both the board width and the number of words on
     * it.
     */
    private int selectedClue = -1, selectState, gridSize = 7, puzzleLength = 2, currentIndex = 3;
    /**
     * wordCount counts words picked for the board being generated. score is the running total and
     * timeBase the score before the latest award, from which the score timer counts up.
     * prevGridSize lets setLevel notice a size change, and wordIndex is where pickWord starts its
     * next scan of puzzleOrder.
     */
    private int stage, wordCount=0, score,timeBase, prevGridSize = 0, bestScore = 0, savedBestScore = 0, wordIndex = 0;
    /**
     * Per-vocabulary-index marks, where 8 means used. saveBytes gets 8 when a word is solved and
     * saveFlags gets 8 when a word is picked for a board. accessSaveFile reads both arrays from
     * the file in sequence but writes back only saveBytes.
     */
    private byte[] saveBytes = new byte[46621], saveFlags = new byte[46621];

    /**
     * Clue language setting: 0 uses the English clue row, 1 to 3 the translated row, with 2 and 3
     * loading their own language; any other value uses the third row.
     */
    private int clueLanguage = 0;

    /**
     * Word length for each stage from 0 to 50, filled in loadGame.
     */
    private int[] stageSizes = new int[51];

    private float cellTextSize;

    /**
     * lengthLimited means words from 3 letters up to the board size are accepted instead of
     * exactly the board size.
     */
    private boolean soundOn, lengthLimited;
    /**
     * gameOver blocks new rounds. roundSolved marks that markSolved already ran this round.
     * roundStarted is false before the first round and after the answer is bought, and while it is
     * false taps only play a sound.
     */
    private boolean gameOver, roundSolved,roundStarted;
    /**
     * generating is true while generateBoard picks words. roundEnded blocks all board and button
     * input from markSolved until the next round starts.
     */
    private boolean generating, roundEnded;

    /**
     * tickCount drives the score count-up, hintPenalty lowers the round award, livesLost counts
     * given-up rounds and roundCount counts rounds started.
     */
    private int tickCount, hintPenalty, livesLost, roundCount;

    /**
     * True after a hint has been paid for and until a word is solved or a new round starts; while
     * it is set, further hints cost nothing.
     */
    public boolean answerPending = false;

    /**
     * Display size setting; shuffleBoard divides it by the board size to scale the cell text.
     */
    private int displaySize;
    SoundPool soundPool;

    /**
     * Clue strings for the word last picked by pickWord, read right after the pick by
     * generateBoard.
     */
    private String translatedClue,englishClue, extraText = null;

    /**
     * Toggles sound for effects and for speaking solved words and stores the choice; speech on a
     * clue tap plays either way.
     */
    View.OnClickListener soundToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (soundOn == false) {
                soundOn = true;
                soundButton.setBackgroundResource(R.drawable.bgm_sound_on);
            } else {
                soundOn = false;
                soundButton.setBackgroundResource(R.drawable.bgm_sound_off);
            }

            GameSettings.setUseSound(soundOn);
        }
    };

   private AdapterView.OnItemClickListener clueClickListener = new AdapterView.OnItemClickListener(){
    @Override
    public void onItemClick(AdapterView<?> a,
    View v, int position, long id) {

         // A solved clue speaks its word. An unsolved one speaks the clue in the chosen clue
         // language. Tapping also selects the clue for the hint button.
         ClueItem currentItem = clueItems.get(position);

         String str = currentItem.getWord();
         String comment = currentItem.getClue();

         // Remembered so the hint button knows which word to reveal; ClueAdapter draws this row
         // yellow on its next redraw.
         selectedClue = position;

        if(solvedFlags[position] != 1){
            SpeechHelper.speak(comment, 0.9F, clueLanguage);
         }else{
            SpeechHelper.speak(str, 0.9F, 0);
         }

        }

    };

    // op 0: checks whether an entry may be used, 1: marks it used, 2: clears the remaining entries
    private byte applyUsedMark(int op, int entry) {

        switch (op) {
            case 0:
                byte mark = saveBytes[entry];

                // When resuming, the first word of a board skips entries the file marks 8. After
                // the first word, entries marked 2 are skipped. Every other case returns 1,
                // meaning usable.
                if(resumeFlag == 1 && wordCount == 0 && mark == 8) return 0;
                if (wordCount != 0 && mark == 2) return 0;
                break;
            case 1:
                saveBytes[entry] = 8;
                break;
            case 2:
                // A resumed game keeps its marks. Only a new game clears the entries from
                // wordIndex to the end of the order, both in memory and through markPuzzleUsed.
                if (resumeFlag != 0) return 1;

                for(int i=wordIndex;i<puzzleLength;i++){

                    saveBytes[puzzleOrder[i]] = 0;
                    saveFlags[puzzleOrder[i]] = 0;
                    AppUtils.markPuzzleUsed(0, puzzleOrder[i]);
                }


                break;
        }
        return 1;
    }

    /**
     * Returns 1 when word is not among the first wordCount words already picked for this board
     * and, if checkUsed is set, entry p has not been picked before (saveFlags 8); otherwise it
     * returns 0. The text comparison keeps one board from holding the same word twice.
     */
    private int isWordUsable(String word, int p, boolean checkUsed) {

        int usable = 1;

        for (int i = 0; i < wordCount; ++i) {
            if (word.equals(wordTexts[i])) {
                usable = 0;
            }
        }

        if (saveFlags[p] == 8 && checkUsed) {
            return 0;
        }

        return usable;

    }

    // picks the next usable word of the wanted length, wrapping around the puzzle order once;
    // an empty word when none is left
    private String pickWord(int ArgPosition, int wordLength, boolean checkUsed) {

        // Once wordIndex has reached the end of the order, scanning restarts from the front.
        if (wordIndex >= puzzleLength) wordIndex = 0;

        // Two passes: first from wordIndex to the end, then from the front up to wordIndex. With
        // puzzleLength 100 and wordIndex 40, positions 40 to 99 are tried and then 0 to 39, so
        // each position is tried once.
        int start = wordIndex;
        int end = puzzleLength;

        for (int wrapped = 0; wrapped < 2; wrapped++) {

            if (wrapped == 1) {

                end = start;
                start = 0;

            }

            int pos = start;

            while (pos < end) {

                // The used marks are stored under puzzleOrder[pos], so the check reads them there.
                if (applyUsedMark(0, puzzleOrder[pos]) == 1) {

                    String word = AppUtils.loadVocabWord(puzzleOrder[pos], 0);

                    int usable = isWordUsable(word, puzzleOrder[pos], checkUsed);

                    // A limited length accepts any word from 3 up to wordLength letters. An
                    // unlimited one needs exactly wordLength. The word.length() > 2 test below
                    // rejects one and two letter words either way.
                    boolean lengthOk = lengthLimited
                            ? word.length() > 2 && word.length() < wordLength + 1
                            : word.length() == wordLength;

                    if (word.length() > 2 && usable == 1 && lengthOk) {

                        // wordIndex advances by one per pick, not to the matching position, so the
                        // next scan starts one place further on and isWordUsable skips the words
                        // already taken.
                        ++wordCount;

                        ++wordIndex;

                        wordTexts[ArgPosition] = word;
                        wordPositions[ArgPosition] = puzzleOrder[pos];
                        // currentIndex records the vocabulary index of the last word picked.
                        currentIndex = puzzleOrder[pos];

                        // Marked as picked so later scans with checkUsed skip this entry on later
                        // boards too, until the marks are cleared.
                        saveFlags[currentIndex] = 8;

                        // Clue lookups use the index rotated by wrapIndex, while the word itself
                        // is loaded with the plain index. Language 1 is loaded first and replaced
                        // only for languages 2 and 3.
                        translatedClue = AppUtils.loadWordByLanguage(wrapIndex(currentIndex), 1);

                        switch (clueLanguage) {
                            case 2:
                            case 3:
                                translatedClue = AppUtils.loadWordByLanguage(wrapIndex(currentIndex), clueLanguage);
                                break;
                        }

                        englishClue = AppUtils.loadWordByLanguage(wrapIndex(currentIndex), 0);

                        return word;

                    }

                }

                pos++;
            }
        }

        // Neither pass found a usable word; generateBoard then retries without the saveFlags
        // check.
        return "";
    }

    /**
     * Looks up the views and shows the starting remaining-round count and the stored best score;
     * it must run before loadGame, which writes to several of these views.
     */
    private void bindViews() {
        boardLayout = (RelativeLayout)findViewById(R.id.board_main);

        keyboardAnswerButton = ((ImageButton)findViewById(R.id.g_ib_keyboard_key_answer));
        keyboardNextButton = (ImageButton)findViewById(R.id.g_ib_keyboard_key_next);
        keyboardHintButton = (ImageButton)findViewById(R.id.g_ib_keyboard_key_hint);

        soundButton = (ImageButton)findViewById(R.id.sound_on_off);
        soundButton.setOnClickListener(soundToggleListener);

        titleImage = (ImageView)findViewById(R.id.iv_title_game_img);

        puzzleGrid = ((GridView)findViewById(R.id.g_gv_puzzle));
        titleLayout = ((RelativeLayout)findViewById(R.id.g_rl_title));

        scoreText = (TextView)findViewById(R.id.g_tv_score);
        bestScoreText = (TextView)findViewById(R.id.g_tv_bestScore);

        remainingText = (TextView)findViewById(R.id.remain_count);
        remainingText.setText(String.valueOf(3));

        bestScore = GameSettings.getBestScore();
        // savedBestScore keeps the best score as it was at the start; openRanking compares against
        // it, while bestScore follows each award.
        savedBestScore = bestScore;
        bestScoreText.setText(String.valueOf(savedBestScore));

        hintButton = (Button) findViewById(R.id.g_ib_hint);
        progressBar = (ProgressBar)findViewById(R.id.progcircle);
        timerText = (TextView)findViewById(R.id.progcircle_point);
    }

    // decides on word size and number of words
    private void setLevel(int level) {

        // Difficulties 0 and 1 cap boards at 7 by 7, so a stage size of 8 becomes 7 with words of
        // any length from 3 to 7. Higher difficulties cap at 8 in the same way, and above
        // difficulty 3 a size of 3 is raised to 4. For example, difficulty 4 at stage 1 gives a 4
        // by 4 board with exact-length words.
        if (level < 2) {

            gridSize = stageSizes[stage];

            if (gridSize > 6) {

                gridSize = 7;
                lengthLimited = true;

            } else {

                lengthLimited = false;

            }

        } else {

            gridSize = stageSizes[stage];

            if (gridSize > 7) {

                gridSize = 8;
                lengthLimited = true;

            } else {

                lengthLimited = false;

            }

            if (difficulty > 3) {
                if(gridSize == 3){
                    gridSize = 4;
                }
            }

        }

        // A new size starts the word scan at the front of the order again; prevGridSize starts at
        // 0, so the first call always does this.
        if (gridSize != prevGridSize) wordIndex = 0;

        prevGridSize = gridSize;

    }

    // loads game settings
    private void loadGame() {

        // Keeps at least 2 hint points and saves the raised value in both stores.
        hintCount = AppSettings.getPuzzlePoint();

        if(hintCount < 2){
            hintCount = 2;
            AppSettings.setPuzzlePoint(hintCount);
            SecurityFileManager.saveScore(hintCount);
        }

        hintButton.setText(String.valueOf(hintCount));

        displaySize = GameSettings.getDisplaySize();
        difficulty = GameSettings.getWordLevel();

        // Difficulties above 4 are treated as 5, the last slot of stageBest.
        if(difficulty > 4){
            difficulty = 5;
        }

        String stageNumLast = GameSettings.getStageNum();

        // Stage sizes: stages 0 to 2 use 3, stages 3 to 12 use 4, stages 13 to 22 use 5, stages 23
        // to 34 use 6, stages 35 to 42 use 7 and stages 43 to 50 use 8.
        for (int i=0; i <= 50; i++) {

            if (i < 3) {
                stageSizes[i] = 3;
            } else if (i < 13) {
                stageSizes[i] = 4;
            } else if (i < 23) {
                stageSizes[i] = 5;
            } else if (i < 35) {
                stageSizes[i] = 6;
            } else if (i < 43) {
                stageSizes[i] = 7;
            } else {
                stageSizes[i] = 8;
            }

        }

        puzzleOrder = AppUtils.loadShuffledIndices(difficulty);


        // The last index of the order is left out of the word scans.
        puzzleLength = puzzleOrder.length - 1;

        resumeFlag = GameSettings.getStartPoint();

        // Resuming starts at the best stage for this difficulty, capped at 50, reads the used
        // marks from the file and starts currentIndex at the first order entry not marked 8.
        if (resumeFlag != 0) {
            stageBest = AppUtils.parseCodes(stageNumLast);
            stage = stageBest[difficulty];
            if(stage > 50){
                stage = 50;
            }

            setLevel(difficulty);

            accessSaveFile(0);

            int pos=0;
            while(saveBytes[puzzleOrder[pos]] == 8) pos++;

            currentIndex = puzzleOrder[pos];

        } else {

            // A new game clears the marks of every scanned entry and starts at stage 0 on the
            // smallest board, which is 4 by 4 above difficulty 3 and 3 by 3 otherwise.
            currentIndex = puzzleOrder[0];

            for(int i=0;i<puzzleLength;i++){

                saveBytes[puzzleOrder[i]] = 0;
                saveFlags[puzzleOrder[i]] = 0;

            }

            stage = 0;

            if (difficulty > 3) {
                gridSize = 4;
            } else {
                gridSize = 3;
            }

        }

        // The grid's column count must equal gridSize, because BoardAdapter maps positions to
        // cells by gridSize.
        puzzleGrid.setNumColumns(gridSize);

        soundOn = GameSettings.isUseSound();

        if(soundOn == false){
            soundButton.setBackgroundResource(R.drawable.bgm_sound_off);
        }else{
            soundButton.setBackgroundResource(R.drawable.bgm_sound_on);
        }

        themeIndex = GameSettings.getPuzzleCellColor();
        boardLayout.setBackgroundResource(backgroundIds[themeIndex]);

        clueLanguage = GameSettings.getPuzzleCommentTypes();

        // modeIndex picks the clue row used by fillClueList: 0 English, 1 translated, 2 the third
        // row.
        switch (clueLanguage) {
            case 0:
                modeIndex = 0;
                break;
            case 1:
            case 2:
            case 3:
                modeIndex = 1;
                break;
            default:
                modeIndex = 2;
                break;
        }

       refreshLives();

    }

    /**
     * Builds, without starting it, a timer that counts the shown score up from timeBase by about
     * one point per 50 ms tick over ticks * 50 ms; 52 points take 2600 ms. On finish it shows the
     * final score, updates the best score, and starts the 500 ms startTimer when the next board is
     * already built. While the worker is still running it keeps the progress bar up, and
     * generateBoard starts the round itself.
     */
    private void startScoreTimer(int ticks) {

        tickCount = 0;

        progressBar.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.VISIBLE);

        scoreTimer = new CountDownTimer(ticks * 50, 50) {

            @Override
            public void onFinish() {

                if (score > bestScore) {

                    GameSettings.setBestScore(score);

                    bestScore = score;

                    bestScoreText.setText(String.valueOf(bestScore));

                }

                scoreText.setText(String.valueOf(score));

                progressBar.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);

                try {
                    // When generateBoard finished before the round ended, the worker was stopped
                    // and reset to init, so the else branch schedules the next round. If the back
                    // key cleared gameThread, the call throws and the catch leaves the next round
                    // unscheduled.
                    if("running".equals(gameThread.getStatus())){

                        progressBar.setVisibility(View.VISIBLE);
                    }else{
                        if(gameOver == false){
                            startTimer.start();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long ms) {
                tickCount++;
                timerText.setText(String.valueOf(tickCount).trim());
                scoreText.setText(String.valueOf(timeBase + tickCount));
            }

        };
    }

    private void refreshLives() {

        // Counts above 3 have no image and are ignored.
        if (livesLost > 3) return;

        titleImage.setImageBitmap(null);
        titleImage.setImageResource(idLifeImg[livesLost]);

    }

    // marks the finished difficulty in the stored image code
    private void saveStageProgress(int level) {
        // Reads the stored 7-digit code, sets the digit for the finished difficulty at index level
        // + 1, capped at 5, and writes the code back. For level 2, a stored 1010000 becomes
        // 1011000. The stored code needs at least 7 digits or the parse throws.
        int[] codes = new int[8];
        codes[0] = 1;

        String storedCode = AppUtils.readWriteImageCode(0, "");

        int i=0;

        while (i < 7) {

            codes[i] = Integer.valueOf(storedCode.substring(i, i + 1));

            i++;
        }

        codes[level + 1 <= 5 ? level + 1 : 5] = 1;

        String newCode = "";

        for(i=0;i< 7;i++){
            newCode += String.valueOf(codes[i]).trim();
        }

        AppUtils.readWriteImageCode(1, newCode);

    }

    /**
     * Drops the old list adapter and builds a new empty clueItems list and adapter for the next
     * board, wiring up the clue tap listener again.
     */
    private void rebuildClueList() {

        if (clueList != null) {
            clueList.clearChoices();
            clueList = null;
        }

        if (clueAdapter != null) {
            clueAdapter.clear();
            clueAdapter = null;
        }

        clueList = (ListView) findViewById(R.id.g_lv_info_clue);
        clueItems = new ArrayList<ClueItem>();
        clueAdapter = new ClueAdapter(getApplicationContext(), R.layout.n_baduk_item, clueItems);
        clueList.setAdapter(clueAdapter);
        clueList.setOnItemClickListener(clueClickListener);

    }

    /**
     * Mode 0 reads saveBytes and then saveFlags from the start of the used-word file, mode 1
     * writes saveBytes back at the start, and mode 2 passes every order entry, including the last
     * one left out of scans, to markPuzzleUsed with 0. File errors are printed and otherwise
     * ignored, so an empty or short file leaves the arrays partly or wholly as they were.
     */
    private void accessSaveFile(int ArgMode) {

        RandomAccessFile file;

        String appDirPath = AppContext.getAppContext().getFilesDir().getPath();
        String appPath  = new File(appDirPath, "/Zalrotro/wordDir/") + "/puzzleused.idx";

        switch (ArgMode) {

            case 0:

                try {
                    file = new RandomAccessFile(appPath, "rw");
                    file.seek(0);
                    file.read(saveBytes);
                    file.read(saveFlags);
                    file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1:

                try {
                    file = new RandomAccessFile(appPath, "rw");
                    file.seek(0);
                    file.write(saveBytes);
                    file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                for(int i=0;i< puzzleLength+1;i++){
                    AppUtils.markPuzzleUsed(0, puzzleOrder[i]);
                }
                break;
        }

    }

    // rotates an index below 50000 by 14175
    private int wrapIndex(int index) {
        // For 40000 the result is 54175 % 50000 = 4175; indexes of 50000 and above are returned
        // unchanged.
        if (index < 50000) {
            index += 14175;
            index %= 50000;
        }

        return index;
    }

    // updates the UI and checks progression
    private void updateLevelView() {
        // Rounds left in the stage are 3 - attemptCount.
        remainingText.setText(String.valueOf(3 - attemptCount));

        // After the third ended round the stage advances and the board size follows it; past stage
        // 50 the size stays at the stage 50 value and the game ends below.
        if (attemptCount >= 3 && roundSolved == true) {

            attemptCount = 0;
            stage++;

            if(stage > 50){
                gridSize = stageSizes[50];
            }else{
                setLevel(difficulty);
            }

            remainingText.setText(String.valueOf(3));
            puzzleGrid.setNumColumns(gridSize);
        }

        // A new best stage is stored as six three-digit codes, each stage + 100, so stages 0, 5
        // and 12 are written as 100, 105 and 112.
        if (stage > stageBest[difficulty]) {

            String stageCodes = "";
            int bestStage;

            if (stage > 50) {
                bestStage = 50;
            } else {
                bestStage = stage;
            }

            stageBest[difficulty] = bestStage;

            int i=0;

            while (i < 6) {

                stageCodes = stageCodes + String.valueOf(stageBest[i] + 100);

                ++i;

            }

            GameSettings.setStageNum(stageCodes);

        }

        if (stage > 50) {
            stage = 50;
            gameOver = true;
            saveStageProgress(difficulty);
            openRanking();
        } else {

            String imageName;

            // Stage title image names use two digits: stage 7 gives img_tt_lv07 and stage 12 gives
            // img_tt_lv12.
            if (stage >= 10) imageName = "img_tt_lv" + stage;
            else imageName = "img_tt_lv0" + stage;

            int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());

            ImageView levelImage = (ImageView) findViewById(R.id.iv_title_level_img);
            levelImage.setBackgroundResource(imageId);

        }

    }

    private void addTimeScore() {

        // The award is gridSize * (gridSize * gridSize - hintPenalty). A 4 by 4 board with 3
        // cross-row swaps gives 4 * 13 = 52. A given-up round sets the penalty to the full 16 and
        // gives 0. A penalty larger than the square makes the award negative, which becomes 10.
        int hintPoint = (gridSize * gridSize) - hintPenalty;
        int points = gridSize * hintPoint;

        if (points < 0) points = 10;

        // timeBase keeps the old score so the timer can count up from it while score already holds
        // the new total.
        timeBase = score;
        score = timeBase + points;

        startScoreTimer(points);
        scoreTimer.start();

    }

    /**
     * Reads row ArgPos as a word and compares it with each unsolved answer, not only the one dealt
     * into that row. On the first match the row's cells are locked as solved, the answer is
     * flagged, the paid hint is used up, and its vocabulary entry is marked 8 in saveBytes. When
     * every answer has been found the round ends through markSolved.
     */
    private void checkAnswer(int ArgPos) {

        int found = 0;

        String selChar = "";

        for (int i=0;i< gridSize;i++) {

            selChar += letterGrid[i][ArgPos];

        }

        // Trimming matters for boards with shorter words. A 3-letter word on a 7 by 7 board has
        // four blank cells, so c, a, t followed by blanks reads as cat when the blanks sit at the
        // ends.
        selChar = selChar.trim();

        for(int i=0;i< gridSize;i++){

            if ((solvedFlags[i] != 0) || (answerWords[i].equalsIgnoreCase(selChar) == false)){
                continue;
            }

            for(int j=0;j< gridSize;j++){

                selectedCells[(gridSize * ArgPos) + j] = 2;

            }

            ++solvedCount;
            selectedClue = -1;
            answerPending = false;

            solvedFlags[i] = 1;
            saveBytes[answerPositions[i]] = 8;
            if(soundOn){
                SpeechHelper.speak(answerWords[i], 1.0F, 0);
            }
            found = 1;
            break;
        }

        if (found == 1) {

            clueAdapter.notifyDataSetChanged();

            // solvedCount reaches gridSize only when every answer on the board has been found.
            if (solvedCount == gridSize) markSolved();

        }
    }

    private void resetGrid() {
        // Clears all 30 clue and answer slots and the full 15 by 15 grids, whatever the current
        // size. Letter cells become a single space so that row strings can be trimmed, and
        // savedGrid cells become empty.
        int index = 0;

        while(index < 30) {

            clueGrid[0][index] = "";
            clueGrid[1][index] = "";
            clueGrid[2][index] = "";

            answerPositions[index] = 0;
            answerWords[index] = "";

            ++index;

        }

        int i;

        for(i=0;i< 15;i++){

            for(int j=0;j< 15;j++){

                letterGrid[i][j] = " ";
                revealedGrid[i][j] = 0;
                savedGrid[j][i] = "";

            }
        }

    }

    private void openExitDialog(int dialogType) {

        // The type is passed both as an extra and as the request code, and onActivityResult acts
        // on the code: 1 for a hint, 2 for the answer, 3 for exit.
        Intent intent = new Intent();
        intent.setClass(AppContext.getAppContext(), Exit_Activity.class);

        intent.putExtra("extras_dialog_type", dialogType);

        startActivityForResult(intent, dialogType);
    }

      private void shuffleBoard() {

        int i;

        int i2;
        // Deals the board generated for this round by copying the words, vocabulary indices and
        // clues from the generateBoard arrays into the current-board arrays, so the worker can
        // overwrite them for the board after.
        resetGrid();
        // Integer division: a display size of 720 on a 4 by 4 board gives a text size of 90.
        cellTextSize = (displaySize / gridSize) / 2;
        selectedClue = -1;

        roundSolved = false;

        hintPenalty = 0;

        for(i=0;i< 15;i++){
            answerWords[i] = wordTexts[i];
            answerPositions[i] = wordPositions[i];
            solvedFlags[i] = 0;

            clueGrid[0][i] = clueBackup[0][i];
            clueGrid[1][i] = clueBackup[1][i];
            clueGrid[2][i] = clueBackup[2][i];
        }

        String cp;

      // Answer i is written into row i, with letter k at letterGrid[k][i], and also into savedGrid
      // as the solution; shorter words leave spaces at the end of the row.
      for (i=0;i< gridSize;i++) {

            i2 = 0;

            while (i2 < answerWords[i].length()) {
                letterGrid[i2][i] = answerWords[i].substring(i2, i2+1);
                savedGrid[i2][i] = letterGrid[i2][i];
                ++i2;
            }
        }

        Random random = new Random();

        i2 = 0;

        while (true) {

            // Performs gridSize * gridSize - 1 random swaps. For a 4 by 4 board that is 15 swaps,
            // each between cells drawn from 0 to 15.
            if (i2 >= (gridSize * gridSize) - 1) break;

            // A cell number splits into column first % gridSize and row first / gridSize. Both
            // picks may land on the same cell, which leaves the board unchanged for that swap.
            int first = random.nextInt(gridSize * gridSize);
            int pos1X = first % gridSize;
            int pos1Y = first / gridSize;

            int second = random.nextInt(gridSize * gridSize);
            int pos2X = second % gridSize;
            int pos2Y = second / gridSize;

            String swap = letterGrid[pos1X][pos1Y];

            letterGrid[pos1X][pos1Y] = letterGrid[pos2X][pos2Y];
            letterGrid[pos2X][pos2Y] = swap;

            ++i2;
        }

        // a row that is still in solved order gets its first two letters swapped
        i = 0;

        while(i < gridSize) {

            i2=0;

            cp=  "";

            while (i2 < gridSize) {

                cp += letterGrid[i2][i];
                ++i2;

            }

            cp = cp.trim();

            // Swapping the first two letters breaks the match unless both letters are the same.
            if (answerWords[i].equalsIgnoreCase(cp)) {

                String swap = letterGrid[0][i];

                letterGrid[0][i] = letterGrid[1][i];
                letterGrid[1][i] = swap;

            }
            ++i;

        }

    }

    /**
     * Loads the raw sample for soundId 0 to 3 and plays nothing when sound is off. The load
     * finishes asynchronously, and the listener set in onCreate plays each sample once it is
     * ready.
     */
    private void playSound(int soundId){
        int sampleId = 0;
        if(soundOn == false) return;

        switch(soundId) {
            case 0:
                sampleId = soundPool.load(this, R.raw.complete, 1);
                break;
            case 1:
                sampleId = soundPool.load(this, R.raw.spain, 1);
                break;
            case 2:
                sampleId = soundPool.load(this, R.raw.click, 1);
                break;
            case 3:
                sampleId = soundPool.load(this, R.raw.ding, 1);
                break;
        }

        soundPool.play(sampleId, 0.5F, 0.5F, 0, 0, 2);
    }

    private void fillClueList() {
        rebuildClueList();
        int i;

        // One clue row per answer, in answer order, so list position i matches solvedFlags[i]; the
        // clue text comes from the row picked by modeIndex.
        for (i = 0; i < gridSize; ++i) {
            clueItems.add(new ClueItem(answerWords[i], clueGrid[modeIndex][i]));
        }

        if(clueItems.isEmpty() == false){
            clueList.setSelection(clueItems.size());
        }
    }

    /**
     * Shows the toast for code 1, used when Next is pressed with some words found, code 2 when no
     * points are left, code 3, or code 4 when no open clue is selected. Codes 1, 2 and 4 also play
     * sound 0, and any other code shows an empty toast.
     */
    private void showMessage(int resultInt) {
        String result = "";

        switch (resultInt) {
            case 1:
                playSound(0);
                result = getString(R.string.pushnext);
                break;
            case 2:
                playSound(0);
                result = getString(R.string.puzzle_buypoint);
                break;
            case 3:
                result = getString(R.string.levelup);
                break;
            case 4 :
                playSound(0);
                result = getString(R.string.selecthintnum);
                break;
        }

        AppUtils.makeToast(result, Toast.LENGTH_SHORT).show();
    }

    private void startRound() {
        // The order matters. updateLevelView may move to the next stage, change gridSize or end
        // the game, so it runs before the board is dealt. shuffleBoard copies the generated words
        // before the worker is restarted to build the following board into the same arrays.
        roundCount++;
        answerPending = false;
        roundEnded = false;
        roundStarted = true;

        updateLevelView();

        if (gameOver == true) return;

        scoreText.setText(String.valueOf(score).trim());
        int i = 0;

        // Clears every cell state, enough for an 8 by 8 board.
        while(i < 64) {

            selectedCells[i] = 0;
            ++i;

        }

        selectState = 0;
        correctColumns = 0;
        solvedCount = 0;
        shuffleBoard();
        progressBar.setVisibility(View.INVISIBLE);
        // stopThread acts only on a running worker, and reset puts it back to init so start can
        // launch a fresh generateBoard.
        if (gameThread != null) {
            gameThread.stopThread();
            gameThread.reset();
            gameThread.start();
        }
        fillClueList();
        // The fade animation plays over the new cells, and the adapter is refreshed when it ends.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_random_fade);
        puzzleGrid.setLayoutAnimation(controller);
        puzzleGrid.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                boardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        puzzleGrid.setAdapter(boardAdapter);

    }

    private void markSolved() {

        // Runs once per round, so a later call in the same round does nothing.
        if (roundSolved == true) return;

        roundSolved = true;

        // Counts rows that spell their own answer; when all do, every cell is locked as solved.
        // Rows solved with another row's word were already locked by checkAnswer.
        for (int i=0;i< gridSize;i++) {

            String cp = "";

            for (int k2 = 0; k2 < gridSize; k2++) {

                cp += letterGrid[k2][i];

            }

            cp = cp.trim();

            if (answerWords[i].equalsIgnoreCase(cp)) {

                ++correctColumns;

            }

        }


        if (correctColumns == gridSize) {

            for(int i=0;i< gridSize * gridSize;i++){

                selectedCells[i] = 2;

            }

        }

        // This round is the third of the stage, so the stage-end sound plays.
        if ((attemptCount + 1) >= 3) {

            playSound(1);

        }

        addTimeScore();

        // attemptCount rises after the award; the next startRound reads it in updateLevelView to
        // advance the stage.
        ++attemptCount;
        roundEnded = true;

    }

    private void revealHint() {

        playSound(3);

        // Only the first hint while answerPending is clear costs a point; further hints are free
        // until a word is solved or the round ends.
        if(answerPending == false){

            AppUtils.deductPoints(1);
            hintCount = AppSettings.getPuzzlePoint();
            hintButton.setText(String.valueOf(hintCount));
            answerPending = true;

        }

        int i5;
        byte[][] highlightMap = new byte[15][15];
        String[] columnWords = new String[15];

        // columnWords first holds each row's letters, untrimmed.
        for(i5=0;i5< gridSize;i5++) {

            columnWords[i5] = "";

            for (int k2 = 0; k2 < gridSize; k2++) {

                columnWords[i5] += letterGrid[k2][i5];
                highlightMap[i5][k2] = 0;

            }
        }

        // Rows that already spell an unsolved answer are kept out of the hint, so their letters
        // are not suggested.
        for (i5 = 0; i5 < gridSize; i5++) {

            if(solvedFlags[i5] == 0) {

                for (int k2 = 0; k2 < gridSize; k2++) {

                    if (answerWords[i5].equalsIgnoreCase(columnWords[k2])) {

                        for (int k3 = 0; k3 < gridSize; k3++) {

                            highlightMap[k3][k2] = 1;

                        }

                    }

                }

            }

        }

        // selectedClue must be a valid clue, which the hint button checks before calling.
        // columnWords is reused for the selected word's letters. For a word shorter than the
        // board, the later entries still hold whole rows, which match no single cell.
        String selectedWord = answerWords[selectedClue];

        int k4 = 0;

        while(k4 < selectedWord.length()) {

            columnWords[k4] = selectedWord.substring(k4, k4+1);
            ++k4;

        }

        i5 = 0;

        // Cells from an earlier hint go back to normal before the new ones are placed.
        while (i5 < gridSize) {

            k4=0;

            while(k4 < gridSize) {

                if (selectedCells[i5 * gridSize + k4] == 3) {

                    selectedCells[gridSize * i5 + k4] = 0;
                    highlightMap[i5][k4] = 0;

                }

                ++k4;
            }

            i5++;
        }

        i5=0;

        // For each letter of the word, the first matching cell in row order is marked, as long as
        // this hint has not used it, it is not in a row already spelling an answer, and it is not
        // solved. A word with two e's therefore marks two different e cells.
        while (i5 < gridSize) {

            String letter = columnWords[i5];

            for (int k5 = 0; k5 < gridSize; k5++) {

                k4 = 0;

                while (k4 < gridSize) {

                    if (letterGrid[k4][k5].equalsIgnoreCase(letter) && highlightMap[k4][k5] == 0 && (selectedCells[gridSize * k5 + k4] != 2)) {
                        selectedCells[gridSize * k5 + k4] = 3;
                        highlightMap[k4][k5] = 1;
                        // leave both loops after the first match
                        k5 = gridSize;
                        k4 = k5;
                    }

                    ++k4;

                }

            }

            ++i5;
        }

        boardAdapter.notifyDataSetChanged();
    }

    private void openRanking() {

        // Saves the used marks and updates the best score and bonus points when this game beat the
        // best score held at the start. It then opens the ranking screen with the five entries
        // returned by insertScoreEntry. The returned table needs at least three columns, since
        // scores are read from column 2.
        int result = score;

        int min_rank = 0;

        String gameInfo = "";
        String username = GameSettings.getNickName();

        String[][] resultArr = new String[5][2];

        accessSaveFile(1);

        if (score > savedBestScore) {

            GameSettings.setBestScore(score);

            bestScoreText.setText(String.valueOf(score));

            AppUtils.addBonusPoints();

            savedBestScore = score;

        }

        // The game is over while the ranking shows, so no round starts behind it.
        gameOver = true;

        resultArr = AppUtils.insertScoreEntry(GameSettings.getGameScore(), username, result);

        Intent intent = new Intent();
        intent.setClass(AppContext.getAppContext(), Ranking_Activity.class);

        intent.putExtra("extras_dialog_type", 5);
        intent.putExtra("extras_game_myscore", String.valueOf(result));
        intent.putExtra("extras_dialog_ranking_mode", min_rank);
        intent.putExtra("extras_game_result", 0);

        intent.putExtra("rank_0_name", resultArr[0][min_rank]);
        intent.putExtra("rank_0_score", resultArr[0][2]);

        intent.putExtra("rank_1_name", resultArr[1][min_rank]);
        intent.putExtra("rank_1_score", resultArr[1][2]);

        intent.putExtra("rank_2_name", resultArr[2][min_rank]);
        intent.putExtra("rank_2_score", resultArr[2][2]);

        intent.putExtra("rank_3_name", resultArr[3][min_rank]);
        intent.putExtra("rank_3_score", resultArr[3][2]);

        intent.putExtra("rank_4_name", resultArr[4][min_rank]);
        intent.putExtra("rank_4_score", resultArr[4][2]);

       startActivityForResult(intent, 5);

        // The stored ranking string joins columns 0 and 1 of each of the five entries.
        for (int i = 0; i < 5; i++) {
            gameInfo = gameInfo + resultArr[i][min_rank] + resultArr[i][1];
        }

        GameSettings.setGameScore(gameInfo);

    }

    /**
     * Runs on the worker thread. Picks the words and clues of the next board into wordTexts,
     * wordPositions and clueBackup, then either starts that round through messageHandler or parks
     * the worker.
     */
    private void generateBoard()
    {

        int i;
        int i2;
        int previousSize = gridSize;
        int boardStage = stage;

        // The board is built for the round after the current one. attemptCount counts rounds
        // finished in the stage, so when the current round will be the third, the next board
        // belongs to the next stage. At stage 2 with two rounds done, the board is built for stage
        // 3, size 4.
        if (attemptCount + 1 >= 3) boardStage++;

        if (boardStage > 50) boardStage = 50;

        // When lengthLimited is set, wordLength stays at 7 (or is set to 8) and only caps the
        // length. Otherwise it is the exact word length.
        int wordLength=7;

        // These are the same size rules as in setLevel, so the word count matches the size the
        // next round gets.
        if (difficulty < 2) {

            int size = stageSizes[boardStage];

            if (size > 6) {
                lengthLimited = true;
            } else {
                lengthLimited = false;
                wordLength = size;
            }

        } else {

            wordLength = stageSizes[boardStage];

            if (wordLength > 7) {
                lengthLimited = true;
                wordLength = 8;
            } else {
                lengthLimited = false;
            }

            if (difficulty > 3) {
                if(wordLength == 3){
                    wordLength = 4;
                }
            }

        }

        generating = true;
        i = 0;

        // Clears the first ten word slots; slots are then filled up to wordLength, which is at
        // most 8.
        while(i < 10) {

            wordPositions[i] = 0;
            wordTexts[i] = "";

            ++i;
        }

        i2 = 0;

        while(i2 < 10) {

            clueBackup[0][i2] = "";
            clueBackup[1][i2] = "";
            clueBackup[2][i2] = "";

            ++i2;
        }

        wordCount = 0;

        i2 = 0;

        // One word per row: wordLength words fill a wordLength by wordLength board.
        while(i2 < wordLength) {

            clueBackup[0][i2] = "";
            clueBackup[1][i2] = "";
            clueBackup[2][i2] = "";
            String word = pickWord(i2, wordLength, true);

            // When no word is left that has not been picked before, the pick runs again ignoring
            // the saveFlags marks, still avoiding words already on this board.
            if (word.length() < 2) {
                pickWord(i2, wordLength, false);
            }

            solvedFlags[i2] = 0;

            // The three rows map to modeIndex: row 0 takes the English clue, row 1 the translated
            // clue, and row 2 extraText.
            clueBackup[0][i2] = englishClue;
            clueBackup[1][i2] = translatedClue;
            clueBackup[2][i2] = extraText;

            ++i2;

        }

        generating = false;

        // If the current round is still being played, the worker is stopped and reset to init;
        // scoreTimer's finish then sees it idle and starts the round through startTimer. If the
        // round has already ended, or this is the first board, the round starts now.
        if (roundEnded == false && roundCount != 0) {

            if (gameThread != null) {
                gameThread.stopThread();
                gameThread.reset();
            }

        } else {

            if (gameThread != null) {

                // The message reaches handleMessage on the main thread, which owns the views.
                messageHandler.sendEmptyMessage(0);

            }

        }

    }

    /**
     * Created on the main thread along with the activity, so messages from the worker run
     * startRound there. A gameThread cleared by the back key keeps the round from starting.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    if (gameThread == null) {
                        break;
                    }
                    startRound();
                    break;
                }

            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The ranking screen (request 5) restarts the game on OK and closes the activity otherwise.
        // Request 3 saves and closes. Other cancelled dialogs are ignored.
        if (resultCode == RESULT_OK) {

            // A new game after the ranking resets score, lives and rounds. A resumed game picks up
            // at its best stage for the difficulty, and a new game clears the marks and starts at
            // stage 0.
            if (requestCode == 5) {
                gameOver = false;
                wordIndex = 0;
                score = 0;
                attemptCount = 0;
                livesLost = 0;
                remainingText.setText(String.valueOf(3));

                if(hintCount < 2){
                    hintCount = 2;
                }

                hintButton.setText(String.valueOf(hintCount));

                if (resumeFlag != 0) {

                    int i = 0;
                    while(saveBytes[puzzleOrder[i]] == 8) i++;

                    currentIndex = puzzleOrder[i];

                    stage = stageBest[difficulty];
                    if(stage > 50){
                        stage = 50;
                    }

                    setLevel(difficulty);

                }else{

                    stage = 0;

                    currentIndex = puzzleOrder[0];

                    for(int i = 0; i < puzzleLength; i++){

                        saveBytes[puzzleOrder[i]] = 0;
                        saveFlags[puzzleOrder[i]] = 0;

                    }

                    if (difficulty > 3) {
                        gridSize = 4;
                    } else {
                        gridSize = 3;
                    }

                }

                puzzleGrid.setNumColumns(gridSize);

                startRound();
                refreshLives();
                return;
            }

            switch (requestCode) {
                case 1:

                    // The hint dialog was confirmed; revealHint charges the point.
                    revealHint();

                    return;

                case 2:

                    // Answer bought: one point is charged, every row is restored from savedGrid,
                    // and row k's cells take state k % 5, so rows 2 and 7 are locked as solved.
                    // With roundStarted false, taps and the hint and answer buttons only play a
                    // sound, and Next gives the round up.
                    roundStarted = false;

                    solvedCount = 0;

                    playSound(3);
                    AppUtils.deductPoints(1);
                    hintCount = AppSettings.getPuzzlePoint();
                    hintButton.setText(String.valueOf(hintCount));

                    int k;
                    for(k=0;k<gridSize;k++){

                        int k2;

                        for(k2=0; k2 < gridSize; k2++){

                            letterGrid[k2][k] = savedGrid[k2][k];
                            selectedCells[k2 + (gridSize * k)] = k % 5;

                        }

                    }

                    boardAdapter.notifyDataSetChanged();

                    return;

                case 3:

                    // Exit confirmed: the used marks are saved and the activity finishes below.
                    accessSaveFile(1);

                    break;

                default:
                    return;
            }

        } else if (requestCode != 5) {
            return;
        }

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.Theme_TypeA);
        super.onCreate(savedInstanceState);
        // Keeps the screen on during play.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.anagram_activity);

        // Views are bound before loadGame writes to them.
        bindViews();

        loadGame();
        // The worker starts generating the first board at once. With roundCount at 0,
        // generateBoard posts the start message, which runs after onCreate returns, when
        // boardAdapter has been set.
        gameThread = new GameThread();
        gameThread.reset();

        gameThread.start();
        clueItems = new ArrayList<ClueItem>();

        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        resetGrid();

        boardAdapter = new BoardAdapter(getApplicationContext());
        puzzleGrid.setAdapter(boardAdapter);

        // Plays each sample once its asynchronous load from playSound has completed.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {

                pool.play(sampleId, 100, 100, 1, 0, 1F);

            }

        });


        // The 500 ms pause between a finished score count-up and the next round; scoreTimer starts
        // it once the next board is ready.
        startTimer = new CountDownTimer(500, 100) {

            @Override
            public void onFinish() {

                if ( gameOver == false && startTimer != null) {

                    startTimer.cancel();
                    startRound();
                }

            }

            @Override
            public void onTick(long ms) {
            }

        };

        keyboardNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Giving up is allowed only with no word found. The full penalty makes the award
                // 0, yet the round still counts toward the stage.
                if (roundEnded == true) return;

                if(solvedCount > 0 && solvedCount < gridSize){
                    showMessage(1);
                    return;
                }

                hintPenalty = gridSize * gridSize;
                markSolved();
                // A round given up costs a life; the third one ends the game.
                livesLost++;
                refreshLives();

                if (livesLost > 2) {

                    openRanking();

                }

            }

        });

        keyboardHintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (roundEnded == true) return;

                if (roundStarted == false) {

                    playSound(0);

                } else {

                    // A hint needs a selected clue that is not yet solved.
                    if(selectedClue < 0 || solvedFlags[selectedClue] == 1){
                        showMessage(4);
                        return;
                    }

                    // A hint already paid for repeats without the dialog; otherwise the dialog
                    // confirms spending a point.
                    if(answerPending == true){
                        revealHint();
                    }else{
                        if(hintCount > 0 ) {
                            openExitDialog(1);
                        }else{
                            showMessage(2);
                        }
                    }

                }


            }

        });

        keyboardAnswerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (roundEnded == true) return;

                if (roundStarted == false) {

                    playSound(0);

                } else {

                    // Buying the answer needs a point and is confirmed in dialog 2.
                    if(hintCount > 0 ) {
                        openExitDialog(2);
                    }else{
                        showMessage(2);
                    }
                }

            }

        });

        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles backgrounds 0 to 10 and stores the choice; the twelfth background is not
                // reached by tapping.
                themeIndex = (themeIndex + 1) % 11;
                boardLayout.setBackgroundResource(backgroundIds[themeIndex]);
                GameSettings.setPuzzleCellColor(themeIndex);
            }

        });

        puzzleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                String swapLetter;

                if (roundStarted == false) {

                    playSound(0);

                } else {

                    if (roundEnded == true) {

                        return;

                    }

                    // Solved cells cannot be moved.
                    if (selectedCells[position] == 2) return;

                    // On a 4 by 4 board, position 9 is column 1, row 2.
                    int column = position % gridSize;
                    int row = position / gridSize;
                    // The first tap stores the cell. The second tap swaps the two letters and
                    // checks both rows. A swap across rows adds one to the penalty.
                    switch (selectState) {
                        case 0:
                            selLetter = letterGrid[column][row];
                            selColumn = column;
                            selRow = row;
                            selIndex = position;
                            selectState = 1;
                            selectedCells[position] = 1;

                            break;
                        case 1:
                            swapLetter = letterGrid[column][row];
                            letterGrid[column][row] = selLetter;
                            letterGrid[selColumn][selRow] = swapLetter;
                            selectState = 0;

                            selectedCells[selIndex] = 0;

                            checkAnswer(row);

                            // Both rows are checked when a swap crosses rows, and each such swap
                            // lowers the round award by gridSize points.
                            if (row != selRow) {
                                ++hintPenalty;
                                checkAnswer(selRow);
                            }

                            break;
                    }

                    boardAdapter.notifyDataSetChanged();
                }

            }

        });

    }

    @Override
    protected void onDestroy() {


        // Cancels both timers, frees the sound pool and detaches the grid adapter before the views
        // are released.
        if (clueList != null) {
            clueList = null;
        }

        if (clueAdapter != null) {
            clueAdapter.clear();
            clueAdapter = null;
        }
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }

        if (scoreTimer != null) {
            scoreTimer.cancel();
            scoreTimer = null;
        }

        soundPool.release();
        soundPool = null;

        puzzleGrid.setAdapter(null);

        ViewUtils.releaseViews(getWindow().getDecorView());

        System.gc();

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){

            // Back while a board is generating stops the worker and clears gameThread, so
            // generateBoard does not send its start message.
            if(generating == true){
                gameThread.stopThread();
                gameThread = null;
            }
            openExitDialog(3);

            // consumed, so the key's release does not finish the game behind the exit popup
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private GameThread gameThread;

    /**
     * Runs generateBoard on a separate Thread created in start, guarded by a state string. start
     * acts only from init and moves to ready, run proceeds only from ready and moves to running,
     * stopThread acts only from running and moves to stop, and reset returns to init. The state
     * stays running after generateBoard returns unless generateBoard itself stops and resets it.
     */
    class GameThread extends Thread implements Runnable {

        Thread thread = null;

        String initState = "init", readyState = "ready";
        String runningState = "running",stopState = "stop";

        String state = initState;


        private void stopThread() {

            if (state.equals(runningState) == true) {

                state = stopState;
                // Interrupts the inner worker thread; this object's own Thread start is never
                // called, since start is overridden.
                thread.interrupt();
                thread = null;

            }else {
                return;
            }

        }

        public String getStatus() {

            return state;

        }

        public void reset() {

            state = initState;

        }

        @Override
        public void start() {

            if (state.equals(initState) == true) {
                // ready before the thread starts, since run only works from ready
                state = readyState;
                thread = new Thread(this);
                thread.start();
            }

        }

        @Override
        public void run() {

            try {
                // A run call while running, or after a stop, does nothing.
                if(state.equals(readyState) == true){
                    state = runningState;
                }else{
                    return;
                }

                generateBoard();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Supplies gridSize * gridSize cells, each showing letterGrid[column][row] in upper case on
     * the background for its selectedCells state.
     */
    private class BoardAdapter extends BaseAdapter {

        LayoutInflater inflater;

        private BoardAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return gridSize * gridSize;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {

            return 0;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int column = position % gridSize;
            int row = position / gridSize;

            // Recycled cell views are reused, and every field that varies is set again below.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.grid_view, parent, false);

            }

            ImageView cellBack = (ImageView) convertView.findViewById(R.id.back_img);

            TextView cellLetter = (TextView) convertView.findViewById(R.id.charbutton);

            cellBack.setPadding(0, 0, 0, 0);

            cellLetter.setText(letterGrid[column][row].toUpperCase());

            cellLetter.setTextSize(cellTextSize);

            // cell states: 0 normal, 1 selected, 2 solved, 3 hint, 4 and 5 marked
            switch (selectedCells[position]) {
                case 0:
                    cellBack.setBackgroundResource(idCellBack[0]);
                    cellLetter.setTextColor(Color.BLACK);
                    break;
                case 1:
                    cellBack.setBackgroundResource(idCellBack[1]);
                    cellLetter.setTextColor(Color.WHITE);
                    break;
                case 2:
                    cellBack.setBackgroundResource(idCellBack[2]);
                    cellLetter.setTextColor(Color.WHITE);
                    // Solved cells are recorded in revealedGrid as they are drawn.
                    revealedGrid[column][row] = 1;
                    break;
                case 3:
                    cellBack.setBackgroundResource(idCellBack[3]);
                    cellLetter.setTextColor(Color.WHITE);
                    break;
                case 4:
                case 5:
                    cellBack.setBackgroundResource(idCellBack[4]);
                    cellLetter.setTextColor(Color.WHITE);
                    break;
                default:
                    cellBack.setBackgroundResource(idCellBack[5]);
                    cellLetter.setTextColor(Color.BLACK);
                    break;
            }

            return convertView;
        }
    }

    private ArrayList<ClueItem> clueItems;

    /**
     *  @description : 아나그램 clue 리스트 항목 Adapter
     */
    private class ClueAdapter extends ArrayAdapter {

        private int layoutResource;
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<ClueItem> items;

        /**
         * Wraps the same clueItems list that fillClueList fills, so additions to it show after
         * notifyDataSetChanged, and clear empties that list too.
         */
        private ClueAdapter(Context context, int layoutResource, ArrayList<ClueItem> clueItems) {
            super(context, layoutResource, clueItems);
            this.context = context;
            this.layoutResource = layoutResource;
            this.items = clueItems;
            inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * ClueItem does not override equals, so lastIndexOf finds this same object rather than one
         * with equal text.
         */
        public int findPosition(ClueItem clueItem) {
            return this.items.lastIndexOf(clueItem);
        }

        public ClueItem getClueItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return getClueItem(position);
        }

        @Override
        public int getPosition(Object clueItem) {
            return findPosition((ClueItem)clueItem);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View clueItemView;

            if(convertView == null){
                clueItemView = inflater.inflate(layoutResource, null);
            }else{
                clueItemView = convertView;
            }

            ClueItem item = getClueItem(position);
            // Solved state is read by list position, which matches the answer index because
            // fillClueList adds clues in answer order.
            int solvedFlag = solvedFlags[position];

            if(item != null) {
                String wordAndClue = item.getWord() + "  " + item.getClue();

                String text = null;
                // An unsolved clue hides its word; once the word is solved, it is shown before the
                // clue, separated by two spaces.
                if(solvedFlag == 1){
                    text = wordAndClue;
                }else{
                    text =  item.getClue();
                }

                TextView tv;

                tv = (TextView)clueItemView.findViewById(R.id.g_tv_word_clue);
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);

                // The clue selected for hints is drawn yellow, and the rest are white.
                tv.setTextColor( position == selectedClue  ? Color.YELLOW:Color.WHITE);
            }

            return clueItemView;
        }

    }

    /**
     * Immutable pair of an answer word and the clue text shown for it.
     */
    public class ClueItem {

        private String clue;
        private String word;

        public ClueItem(String word, String clue) {
            this.clue = clue;
            this.word = word;
        }

        public String getClue() {
            return clue;
        }

        public String getWord() {
            return word;
        }

    }

}
