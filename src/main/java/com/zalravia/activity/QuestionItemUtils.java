package com.zalravia.activity;

import com.zalravia.teacher.R;

import java.util.ArrayList;

public class QuestionItemUtils {
	public static ArrayList<QuestionItemInfo> getQuestionItemInfos() {

		ArrayList<QuestionItemInfo> itemInfos = new ArrayList<QuestionItemInfo>();

		QuestionItemInfo settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(1);
		settingItemInfo.setItembgNromal(R.drawable.question_sx_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_sx_press);
		itemInfos.add(settingItemInfo);

		settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(2);
		settingItemInfo.setItembgNromal(R.drawable.question_yw_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_yw_press);
		itemInfos.add(settingItemInfo);

		settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(3);
		settingItemInfo.setItembgNromal(R.drawable.question_yy_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_yy_press);
		itemInfos.add(settingItemInfo);

		settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(4);
		settingItemInfo.setItembgNromal(R.drawable.question_sw_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_sw_press);
		itemInfos.add(settingItemInfo);

		settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(5);
		settingItemInfo.setItembgNromal(R.drawable.question_hx_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_hx_press);
		itemInfos.add(settingItemInfo);

		settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(6);
		settingItemInfo.setItembgNromal(R.drawable.question_wl_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_wl_press);
		itemInfos.add(settingItemInfo);

		settingItemInfo = new QuestionItemInfo();
		settingItemInfo.setItemId(7);
		settingItemInfo.setItembgNromal(R.drawable.question_dl_nromal);
		settingItemInfo.setItembgPress(R.drawable.question_dl_press);
		itemInfos.add(settingItemInfo);

		return itemInfos;
	}
}
