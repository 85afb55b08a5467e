/*
 * Parses a question-list reply into a QuestionInfo holding one Question per entry of the nested
 * data.data array. The top-level object and its data object are parsed first inside a try, so
 * malformed JSON or a missing data field is logged and returns null. Only a code of "0" builds the
 * result; blank input or another code yields null. Each entry's id, content, time, status and
 * isReAsk are required, while stu, title, subject, images and audios are copied only when present.
 */
package com.zalravia.web.gson.index;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.bean.Question;
import com.zalravia.bean.Subject;
import com.zalravia.web.gson.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class QuestionParser extends BaseParser<QuestionInfo> {

    @Override
    public QuestionInfo parseJSON(String json) throws JSONException {

        QuestionInfo baseDataInfo = null;

        if (json != null && !"".equals(json.trim())) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject;
            JsonObject dataObject;

            // Only these two steps are guarded; a missing required field in an item later throws
            // out of parseJSON instead of returning null.
            try {
                jsonObject = jsonParser.parse(json).getAsJsonObject();
                dataObject = jsonObject.get("data").getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("QuestionParser", e.getLocalizedMessage(), e);

                return null;
            }

            String code = getString(jsonObject, "code");
            if ("0".equals(code)) {
                baseDataInfo = new QuestionInfo();
                List<Question> questions = new ArrayList<Question>();

                // The question array sits one level deeper, under data.data, not directly under
                // data.
                JsonArray questionList = dataObject.get("data").getAsJsonArray();
                for (int i = 0; i < questionList.size(); i++) {

                    Question question = new Question();

                    JsonObject jsonObject_item = questionList.get(i).getAsJsonObject();

                    // id is mandatory: get returns null for a missing key and getAsLong then
                    // throws a NullPointerException.
                    question.setId(jsonObject_item.get("id").getAsLong());

                    // stu is optional, but when present it must carry both name and type.
                    JsonElement stuE = jsonObject_item.get("stu");
                    if(stuE != null){
                        JsonObject stuJsonObject = stuE.getAsJsonObject();

                        String stuNameString = stuJsonObject.get("name").getAsString();
                        int stuTypeString = stuJsonObject.get("type").getAsInt();

                        question.setStuName(stuNameString);
                        question.setStuType(stuTypeString);
                    }

                    JsonElement titleE = jsonObject_item.get("title");
                    if(titleE != null){
                        question.setTitle(titleE.getAsString());
                    }

                    JsonElement subjectE = jsonObject_item.get("subject");
                    if(subjectE != null){
                        JsonObject subjectJsonObject = subjectE.getAsJsonObject();
                        long subIdLong = subjectJsonObject.get("id").getAsLong();
                        String subName = subjectJsonObject.get("name").getAsString();

                        Subject subject = new Subject();
                        subject.setId(subIdLong);
                        subject.setName(subName);

                        question.setSubject(subject);
                    }

                    question.setContent(jsonObject_item.get("content").getAsString());
                    // time is multiplied by 1000 and stored as a string, e.g. 1500 becomes
                    // "1500000".
                    question.setDataTime(""+(jsonObject_item.get("time").getAsLong()*1000));

                    question.setStatus(jsonObject_item.get("status").getAsInt());
                    // The isReAsk value is stored through setFlag.
                    question.setFlag(jsonObject_item.get("isReAsk").getAsInt());

                    JsonElement imagesJsonElement = jsonObject_item.get("images");
                    // The list is created for every entry but handed to the question only when
                    // images is present, so an absent images field leaves images_src unset while
                    // an empty array sets an empty list.
                    ArrayList<String> images_srcArray = new ArrayList<String>();
                    if(imagesJsonElement != null){
                        JsonArray imageJsonArray = imagesJsonElement.getAsJsonArray();
                        for (int j = 0;j < imageJsonArray.size();j++){
                            String imageString = imageJsonArray.get(j).getAsString();
                            images_srcArray.add(imageString);
                        }

                        question.setImages_src(images_srcArray);
                    }

                    JsonElement audiosJsonElement = jsonObject_item.get("audios");
                    // The null check comes first, so the && short-circuit avoids calling
                    // getAsJsonArray on a missing field; a zero-length array skips audio entirely.
                    if(audiosJsonElement != null && audiosJsonElement.getAsJsonArray().size() > 0){
                        JsonArray audiosJsonArray = audiosJsonElement.getAsJsonArray();
                        // Only the first audio entry is read; an empty audios array means no audio.
                        JsonObject audiosJsonObject = audiosJsonArray.get(0).getAsJsonObject();

                        String audioSrc = audiosJsonObject.get("src").getAsString();
                        // The audio duration is read as a string and stored through setTime,
                        // distinct from the question's dataTime.
                        String audioTime = audiosJsonObject.get("time").getAsString();
                        question.setAudios_src(audioSrc);
                        question.setTime(audioTime);
                    }

                    questions.add(question);
                }

                baseDataInfo.setQuestion(questions);
            }
        }

        return baseDataInfo;
    }
}
