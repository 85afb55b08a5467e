/*
 * Holds the Question beans that QuestionParser builds from a question list reply.
 */
package com.zalravia.web.gson.index;

import com.zalravia.bean.Question;

import java.util.List;

public class QuestionInfo {
	private List<Question> question;

	public List<Question> getQuestion() {
		return question;
	}

	public void setQuestion(List<Question> question) {
		this.question = question;
	}
}
