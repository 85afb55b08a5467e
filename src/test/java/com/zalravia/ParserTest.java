/*
 * Feeds each gson parser a hand-written success reply and a failure reply, then checks the
 * resulting beans. Success replies use code 0, and FAIL is a generic error with code 9. Every
 * failure in this test gives null except UpdateAppInfoParser's, which gives an object with default
 * values.
 */
package com.zalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravia.web.gson.CommonParser;
import com.zalravia.web.gson.evaluate.EvaluateInfo;
import com.zalravia.web.gson.evaluate.EvaluateParser;
import com.zalravia.web.gson.index.HolidayInfo;
import com.zalravia.web.gson.index.IsHolidayParser;
import com.zalravia.web.gson.index.QuestionInfo;
import com.zalravia.web.gson.index.QuestionParser;
import com.zalravia.web.gson.push.ConfirmParser;
import com.zalravia.web.gson.push.PushInfo;
import com.zalravia.web.gson.push.PushParser;
import com.zalravia.web.gson.push.UploadPushParser;
import com.zalravia.web.gson.update.UpdateAppInfo;
import com.zalravia.web.gson.update.UpdateAppInfoParser;
import com.zalravia.web.gson.user.LoginParser;
import com.zalravia.web.gson.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	/**
	 * Any code other than 0 counts as failure for these parsers.
	 */
	private static final String FAIL = "{\"code\":9,\"desc\":\"请重新登录\"}";

	@Test
	public void successRepliesAreRead() throws Exception {
		HolidayInfo holiday = new IsHolidayParser().parseJSON("{\"code\":0,\"data\":{\"isOff\":true,\"msg\":\"放假\"}}");
		assertTrue(holiday.isOff());
		assertEquals("放假", holiday.getMsg());
		PushInfo push = new PushParser().parseJSON("{\"code\":0,\"data\":{\"mid\":7,\"qid\":3,\"alert\":\"新问题\"}}");
		assertEquals(7, push.getMid());
		assertEquals(3, push.getQid());
		assertEquals("新问题", push.getAlert());
		assertEquals(0, new UploadPushParser().parseJSON("{\"code\":0}").getCode());
		assertEquals(0, new ConfirmParser().parseJSON("{\"code\":0}").getCode());
		// The login data keys sid and file_server map to the UserInfo fields of the same names.
		UserInfo user = new LoginParser().parseJSON("{\"code\":0,\"data\":{\"sid\":\"s1\",\"file_server\":\"f\"}}");
		assertEquals("s1", user.getSid());
		assertEquals("f", user.getFile_server());
		// getLevel returns an Integer, hence intValue.
		EvaluateInfo review = new EvaluateParser().parseJSON("{\"code\":0,\"data\":{\"level\":2,\"desc\":\"d\"}}");
		assertEquals(2, review.getReview().getLevel().intValue());
		assertEquals("d", review.getReview().getDesc());
		// desc appears at both levels; the result takes the data one, "new".
		UpdateAppInfo update = new UpdateAppInfoParser().parseJSON("{\"code\":0,\"desc\":\"\",\"data\":{\"hasNew\":1,"
				+ "\"version\":\"1.3\",\"url\":\"u\",\"forcible\":2,\"desc\":\"new\"}}");
		assertEquals(1, update.getHasNew());
		assertEquals(2, update.getForcible());
		assertEquals("new", update.getDesc());
		// The question list nests its array under data.data.
		QuestionInfo list = new QuestionParser().parseJSON("{\"code\":0,\"data\":{\"data\":[{\"id\":3,\"title\":\"t\","
				+ "\"subject\":{\"id\":2,\"name\":\"数学\"},\"content\":\"c\",\"time\":1500,\"status\":1,\"isReAsk\":1,"
				+ "\"audios\":[{\"src\":\"a.amr\",\"time\":\"12\"}]},{\"id\":4,\"title\":\"t\",\"subject\":{\"id\":2,"
				+ "\"name\":\"数学\"},\"content\":\"c\",\"time\":1500,\"status\":0,\"isReAsk\":0,\"audios\":[]}]}}");
		assertEquals(3, list.getQuestion().get(0).getId().intValue());
		assertEquals(2, list.getQuestion().get(0).getSubject().getId());
		// time 1500 comes back as text multiplied by 1000: 1500 × 1000 = 1500000.
		assertEquals("1500000", list.getQuestion().get(0).getDataTime());
		// isReAsk 1 becomes flag 1.
		assertEquals(1, list.getQuestion().get(0).getFlag());
		// getTime is the first audio's time string, "12".
		assertEquals("12", list.getQuestion().get(0).getTime());
		// an empty audios array means no voice
		assertNull(list.getQuestion().get(1).getAudios_src());
	}

	@Test
	public void failureRepliesGiveNull() throws Exception {
		assertNull(new IsHolidayParser().parseJSON(FAIL));
		assertNull(new PushParser().parseJSON("{\"code\":1,\"desc\":\"没有新消息\"}"));
		assertNull(new UploadPushParser().parseJSON(FAIL));
		assertNull(new ConfirmParser().parseJSON(FAIL));
		assertNull(new LoginParser().parseJSON("{\"code\":1,\"desc\":\"用户名或密码错误\"}"));
		assertNull(new EvaluateParser().parseJSON("{\"code\":3,\"desc\":\"学生还没有评价\"}"));
		assertNull(new QuestionParser().parseJSON(FAIL));
		assertNull(new CommonParser().parseJSON(FAIL));
		// Null input also gives null rather than an exception.
		assertNull(new CommonParser().parseJSON(null));
		// unlike the others, the update parser answers a failure with an empty object
		assertEquals(0, new UpdateAppInfoParser().parseJSON(FAIL).getHasNew());
	}
}
