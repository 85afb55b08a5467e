/*
 * Builds an EvaluateInfo from a JSON reply whose code is 0, wrapping the data object's desc and
 * level in a Review and copying the top-level code and desc; blank input or a non-zero code
 * returns null.
 */
package com.zalravia.web.gson.evaluate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.bean.Review;
import com.zalravia.web.gson.BaseParser;

import org.json.JSONException;

public class EvaluateParser extends BaseParser<EvaluateInfo> {

    @Override
    public EvaluateInfo parseJSON(String json) throws JSONException {

        EvaluateInfo baseDataInfo = null;

        if (json != null && !"".equals(json.trim())) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();

            int code = getInt(jsonObject, "code");
            if (code == 0) {
                baseDataInfo = new EvaluateInfo();

                // If data is absent, get returns null and the chained getAsJsonObject throws a
                // NullPointerException.
                JsonObject dataObject = jsonObject.get("data").getAsJsonObject();

                Review review = new Review();

                review.setDesc(getString(dataObject, "desc"));
                review.setLevel(getLong(dataObject, "level"));

                baseDataInfo.setReview(review);

                baseDataInfo.setCode(getInt(jsonObject, "code"));
                // This is the top-level desc, separate from the data-level desc kept in the
                // Review.
                baseDataInfo.setDesc(getString(jsonObject, "desc"));
            }
        }

        return baseDataInfo;
    }
}
