/*
 * Carries one Review beside the fields inherited from BaseDataInfo; ParserTest reads it back from
 * an evaluation reply.
 */
package com.zalravia.web.gson.evaluate;

import com.zalravia.bean.Review;
import com.zalravia.web.gson.BaseDataInfo;

public class EvaluateInfo extends BaseDataInfo {
	private Review review;

	public Review getReview() {
		return review;
	}

	public void setReview(Review review) {
		this.review = review;
	}
}
