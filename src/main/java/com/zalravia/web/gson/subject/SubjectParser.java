/*
 * Converts a subject-list reply into a SubjectInfo with one Subject per element of the top-level
 * data array, each copying icon, id and name. Blank input or a code other than "0" returns null.
 */
package com.zalravia.web.gson.subject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.bean.Subject;
import com.zalravia.web.gson.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SubjectParser extends BaseParser<SubjectInfo> {

	@Override
	public SubjectInfo parseJSON(String json) throws JSONException {

		SubjectInfo baseDataInfo = null;

		if (json != null && !"".equals(json.trim())) {
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();

			String code = getString(jsonObject, "code");
			if ("0".equals(code)) {
				baseDataInfo = new SubjectInfo();
				List<Subject> subjects = new ArrayList<Subject>();
				
				// Here data is itself the array, unlike the question reply where the list sits
				// under data.data; an empty array yields an empty subject list, not null.
				JsonArray subjectList = jsonObject.get("data").getAsJsonArray();
				for(int i = 0 ;i < subjectList.size(); i++){
					
					Subject subject = new Subject();
					
					JsonObject jsonObject_item = subjectList.get(i).getAsJsonObject();

					subject.setIcon(getString(jsonObject_item, "icon"));
					subject.setId(getLong(jsonObject_item, "id"));
					subject.setName(getString(jsonObject_item, "name"));
					
					subjects.add(subject);
				}
				
				baseDataInfo.setSubject(subjects);
			}
		}

		return baseDataInfo;
	}

}
