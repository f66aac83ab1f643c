/*
 * Holds row views: rank and info layouts, face and sex images, and an age label.
 */
package com.lanlarel.ui.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CacheView {
	RelativeLayout rlRank;
	TextView tvRank;
	RelativeLayout rlInfo;
	ImageView ivFace;
	ImageView ivSex;
	TextView tvAge;
}
