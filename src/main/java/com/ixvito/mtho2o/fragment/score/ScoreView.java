/*
 * Five-star rating control. It inflates its layout and looks up the five star images and two text
 * views. It also loads one description string per score. A star click, accepted only while the
 * view is enabled, turns into a score equal to that star's 1-based position. setScore then marks
 * every star up to that score as selected and shows the matching description. The title and
 * description texts can be hidden independently. The score is kept in scoreValue and read back
 * through getScore.
 */
package com.ixvito.mtho2o.fragment.score;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 打分控件
 * 
 */
@SuppressLint("NewApi")
public class ScoreView extends RelativeLayout {
	private ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
	private TextView tvTitle, tvScore;
	private List<ImageView> imgList;
	/**
	 * scores and imgList hold the same five stars in the same order, so index i always stands for
	 * score i + 1.
	 */
	private View[] scores;
	private String[] scoreTexts;
	/**
	 * Stays 0 until a score is set; 0 means no star is selected.
	 */
	private int scoreValue;

	public ScoreView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initViews();
	}

	public ScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ScoreView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 设置有效属性
	 * 
	 * @param showTitle
	 *            首个文字，如：服务
	 * @param showScoreDescription
	 *            最后的分数描述,如：满意
	 */
	public void setEnabled(boolean showTitle, boolean showScoreDescription) {
		// Hiding only: passing true leaves an already hidden text hidden.
		if (!showTitle) {
			tvTitle.setVisibility(View.GONE);
		}
		if (!showScoreDescription) {
			tvScore.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.star_score, this, true);
		// In the layout editor the method returns right after inflating. The star and text fields
		// then stay null, and nothing else in this class is set up.
		if (isInEditMode()) {
			return;
		}
		ivStar1 = (ImageView) findViewById(R.id.ivStar1);
		ivStar2 = (ImageView) findViewById(R.id.ivStar2);
		ivStar3 = (ImageView) findViewById(R.id.ivStar3);
		ivStar4 = (ImageView) findViewById(R.id.ivStar4);
		ivStar5 = (ImageView) findViewById(R.id.ivStar5);
		ivStar1.setOnClickListener(onScoreClick);
		ivStar2.setOnClickListener(onScoreClick);
		ivStar3.setOnClickListener(onScoreClick);
		ivStar4.setOnClickListener(onScoreClick);
		ivStar5.setOnClickListener(onScoreClick);

		imgList = new ArrayList<ImageView>();
		imgList.add(ivStar1);
		imgList.add(ivStar2);
		imgList.add(ivStar3);
		imgList.add(ivStar4);
		imgList.add(ivStar5);

		scores = new View[] { ivStar1, ivStar2, ivStar3, ivStar4, ivStar5 };
		scoreTexts = new String[] { getContext().getString(R.string.userprofile_score1),
				getContext().getString(R.string.userprofile_score2), getContext().getString(R.string.userprofile_score3),
				getContext().getString(R.string.userprofile_score4), getContext().getString(R.string.userprofile_score5) };

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvScore = (TextView) findViewById(R.id.tv_score);

	}

	public void setScore(String title, int score) {
		tvTitle.setText(title);
		setScore(score);
	}

	private void setScore(int score) {
		scoreValue = score;
		// Worked example: score 3 gives index 2, so stars 0–2 are selected, stars 3–4 are not, and
		// the text is scoreTexts[2]. A score of 0 or below selects no star and clears the text.
		// Scores above 5 index past scoreTexts and throw, so valid input is 0–5.
		int index = scoreValue - 1;
		for (int i = 0; i < scores.length; i++) {
			if (i <= index) {
				scores[i].setSelected(true);
			} else {
				scores[i].setSelected(false);
			}
			// Re-reads each star's drawable state after its selected flag changes.
			scores[i].refreshDrawableState();
		}
		if (index < 0) {
			tvScore.setText("");
		} else {
			tvScore.setText(scoreTexts[index]);
		}

	}

	public int getScore() {
		return scoreValue;
	}

	private OnClickListener onScoreClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// isEnabled reflects the standard single-argument setEnabled of View, not the
			// two-argument method above. While the view is disabled, clicks leave the score
			// unchanged.
			if (isEnabled()) {
				int viewId = v.getId();
				for (int i = 0; i < imgList.size(); i++) {
					// Stars are matched by view id, so the five star ids must be distinct. The
					// first matching star decides the score.
					if (viewId == imgList.get(i).getId()) {
						setScore(i + 1);
						return;
					}
				}
			}
		}
	};

}
