/*
 * Builds the fixed list of seven question categories with ids 1 through 7 in order, each with a
 * normal and a pressed drawable. Each call creates a new list and new QuestionItemInfo objects, so
 * callers may change them without affecting later calls.
 */
package com.zalravia.activity;

import com.zalravia.teacher.R;

import java.util.ArrayList;

public class QuestionItemUtils {
	/**
	 * Each id is its list index plus one: index 0 holds id 1 and index 6 holds id 7.
	 */
	public static ArrayList<QuestionItemInfo> getQuestionItemInfos() {

		ArrayList<QuestionItemInfo> itemInfos = new ArrayList<QuestionItemInfo>();

		QuestionItemInfo itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(1);
		itemInfo.setItembgNromal(R.drawable.question_sx_nromal);
		itemInfo.setItembgPress(R.drawable.question_sx_press);
		itemInfos.add(itemInfo);

		// The same variable is reassigned to a new object before each block, so every list entry
		// is a separate instance.
		itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(2);
		itemInfo.setItembgNromal(R.drawable.question_yw_nromal);
		itemInfo.setItembgPress(R.drawable.question_yw_press);
		itemInfos.add(itemInfo);

		itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(3);
		itemInfo.setItembgNromal(R.drawable.question_yy_nromal);
		itemInfo.setItembgPress(R.drawable.question_yy_press);
		itemInfos.add(itemInfo);

		itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(4);
		itemInfo.setItembgNromal(R.drawable.question_sw_nromal);
		itemInfo.setItembgPress(R.drawable.question_sw_press);
		itemInfos.add(itemInfo);

		itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(5);
		itemInfo.setItembgNromal(R.drawable.question_hx_nromal);
		itemInfo.setItembgPress(R.drawable.question_hx_press);
		itemInfos.add(itemInfo);

		itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(6);
		itemInfo.setItembgNromal(R.drawable.question_wl_nromal);
		itemInfo.setItembgPress(R.drawable.question_wl_press);
		itemInfos.add(itemInfo);

		itemInfo = new QuestionItemInfo();
		itemInfo.setItemId(7);
		itemInfo.setItembgNromal(R.drawable.question_dl_nromal);
		itemInfo.setItembgPress(R.drawable.question_dl_press);
		itemInfos.add(itemInfo);

		return itemInfos;
	}
}
