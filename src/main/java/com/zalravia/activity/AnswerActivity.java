/*
 * Shows one question with its student details, images, voice clip and replies, fetched from the
 * server by question id. The id arrives as the "qid" int extra in loadViewLayout or onNewIntent.
 * Every onResume calls processLogic, which sends the request so that httpHandler receives the
 * response on the main thread. The handler parses the JSON into dataQuestion and replyList, fills
 * the header views and notifies AnswerAdapter, which renders each reply and hands its pictures to
 * PicAdapter. Voice clips are downloaded in the background to the default data path and played
 * through one shared MediaPlayer, which a second tap stops.
 */
package com.zalravia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.application.UIApplication;
import com.zalravia.bean.Question;
import com.zalravia.bean.Reply;
import com.zalravia.bean.Subject;
import com.zalravia.bean.User;
import com.zalravia.custom.gridview.MyGridView;
import com.zalravia.custom.listview.MyListView;
import com.zalravia.teacher.R;
import com.zalravia.utils.ActivityManager;
import com.zalravia.utils.FilePathUtils;
import com.zalravia.utils.HttpDownloadHelper;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.ImageLoadHelp;
import com.zalravia.utils.NetUtil;
import com.zalravia.utils.ProgressUtils;
import com.zalravia.web.gson.index.HolidayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回答类主界面
 */
public class AnswerActivity extends BaseActivity {

    /**
     * Progress dialog shown by processLogic and dismissed when httpHandler receives a response.
     * ProgressUtils is given the previous instance and returns the one to keep.
     */
    private ProgressDialog showProgressBar;
    private LinearLayout ll_voice_time, ll_bottom;
    private ImageView iv_bg;
    private TextView jieda, ckpj;
    private TextView tv_title, tv_content, tv_timer, tv_voice;
    private MyGridView gridview;
    private MyListView xListView;
    private AnswerAdapter anAdapter;
    /**
     * Question built from the latest successful response and null until then, so the button
     * handlers that read its id depend on a load having completed.
     */
    private Question dataQuestion;
    /**
     * Replies of the current question, shared by the parser in httpHandler and by AnswerAdapter.
     * It is cleared and refilled in place, so the adapter keeps pointing at the same list.
     */
    ArrayList<Reply> replyList = new ArrayList<Reply>();


    /**
     * Single player shared by the header voice button and every reply row. playAmr replaces it and
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Question id kept as a string for the request parameter. Because "" + getIntExtra is used, a
     * missing extra becomes "0".
     */
    private String question_id;


    /**
     * Routes clicks from the two bottom buttons and the top return image, whose listeners are
     * registered in setListener.
     */
    @Override
    protected void onClickEvent(View paramView) {
        switch (paramView.getId()) {
            case R.id.answer_main_tv_jieda:
                UIApplication uiApplication = (UIApplication) getApplicationContext();
                HolidayInfo holidayInfo = uiApplication.getHolidayInfo();
                // When the application's holiday info reports off, its message is shown as a toast
                // and no details screen opens.
                if (holidayInfo.isOff()) {
                    IToastUtils.toast(context, holidayInfo.getMsg());
                    return;
                }
                ActivityManager instance = ActivityManager.getInstance();
                instance.addActivity(this);
                Intent intent = new Intent(getApplicationContext(), QuestionDetailsActivity.class);
                // dataQuestion.getId() is unboxed here, so this branch needs a question already
                // loaded by httpHandler. The activity was added to ActivityManager just before,
                // and it stays open beneath QuestionDetailsActivity.
                intent.putExtra("qid", dataQuestion.getId().intValue());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_slide_up_enter, R.anim.activity_slide_up_exit);
                break;
            case R.id.answer_main_tv_ckpj:
                // Opens EvaluateActivity for the same question id and finishes this screen, unlike
                // the answer button, which leaves it open.
                intent = new Intent(getApplicationContext(), EvaluateActivity.class);
                intent.putExtra("qid", dataQuestion.getId().intValue());
                startActivity(intent);
                finish();
                break;
            case R.id.common_top_main_iv_return_bg:
                // Same sequence as onBackPressed: add this activity to ActivityManager, launch
                // IndexActivity, then call exit on the manager. Only the transition call differs.
                ActivityManager instance1 = ActivityManager.getInstance();
                instance1.addActivity(this);
                Intent intent1 = new Intent(getApplicationContext(), IndexActivity.class);
                startActivity(intent1);
                instance1.exit();
                rightTransition();
                break;

            default:
                break;
        }
    }

    /**
     * Binds the views. tv_return stays local because only its text is set, once. The return image
     * and the two bottom buttons get normal and pressed selectors from IStateDrawableUtils.
     */
    @Override
    protected void findViewById() {
        ll_voice_time = (LinearLayout) findViewById(R.id.answer_main_ll_voice_time);
        TextView tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
        tv_return.setText(getResources().getText(R.string.answer_detail));

        iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
        iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.common_top_main_return_normal, R.drawable.common_top_main_return_press));
        ll_bottom = (LinearLayout) findViewById(R.id.answer_main_bottom_linearlayout);
        jieda = (TextView) findViewById(R.id.answer_main_tv_jieda);
        ckpj = (TextView) findViewById(R.id.answer_main_tv_ckpj);
        ckpj.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.answer_main_botton_normal, R.drawable.answer_main_botton_press));
        jieda.setBackgroundDrawable(IStateDrawableUtils.newSelector(getApplicationContext(), R.drawable.answer_main_botton_normal, R.drawable.answer_main_botton_press));
        tv_title = (TextView) findViewById(R.id.answer_main_tv_title);
        tv_content = (TextView) findViewById(R.id.answer_main_tv_content);
        tv_timer = (TextView) findViewById(R.id.answer_main_tv_timer);
        tv_voice = (TextView) findViewById(R.id.answer_main_tv_voice);
        gridview = (MyGridView) findViewById(R.id.answer_main_gridview);
        xListView = (MyListView) findViewById(R.id.answer_main_lv_mylistview);

    }

    /**
     * Inflates the layout, clears every notification and reads the first question id from the
     * launching intent. The request itself waits for onResume.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.answer_main);
        UIApplication application = (UIApplication) getApplication();
        NotificationManager notificationManager = application.getNotificationManager();
        if (notificationManager != null) {
            //清除掉通知栏未读通知
            notificationManager.cancelAll();
        }
        Intent getData = getIntent();
        if (getData != null) {
            question_id = "" + getData.getIntExtra("qid", 0);
        }
    }

    /**
     * Replaces question_id only when the new intent carries the extra. Android calls onResume
     * after onNewIntent, so the reload there uses the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("qid")) {
            question_id = "" + intent.getIntExtra("qid", 0);
        }
    }

    /**
     * Reloads on every resume, so returning from the details or evaluation screen refreshes the
     * status and replies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        processLogic();
    }

    /**
     * The URL is the app_host string resource followed by the question_details one. The key and
     * value arrays pair by index, giving the single parameter question_id.
     */
    @Override
    protected void processLogic() {
        showProgressBar = ProgressUtils.showProgress(showProgressBar, this);
        String questionHost = getResources().getString(R.string.app_host);
        String questionDetails = getResources().getString(R.string.question_details);
        String url = questionHost + questionDetails;
        String key[] = {"question_id"};
        String value[] = {question_id};

        NetUtil.getData(httpHandler, url, key, value, false, this);


    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * thread's looper and can update views directly.
     */
    Handler httpHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // NetUtil turns the message into response text. Null means the request failed, and
            // that case falls through to the failure toast at the end.
            String reString = NetUtil.getWebContent(msg);

            // The dialog is dismissed before parsing, so it is cleared even if parsing below
            // throws.
            if (showProgressBar != null) {
                showProgressBar.dismiss();
            }
            if (reString != null) {
                Log.e("AnswerLog", "问题详情页>>" + reString);
                JsonParser parser = new JsonParser();
                JsonObject jsonobject_main = parser.parse(reString).getAsJsonObject();
                // A nonzero code is shown through its desc in a dialog that cannot be cancelled.
                // Confirming the dialog closes this screen.
                int code = jsonobject_main.get("code").getAsInt();
                if (code != 0) {
                    try {
                        String desc1 = jsonobject_main.get("desc").getAsString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(AnswerActivity.this, R.style.common_loading_dialog)
                                .setCancelable(false)
                                .setIcon(R.drawable.index_logo)
                                .setTitle("提示")
                                .setMessage(desc1).setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.cancel();
                                                finish();
                                            }
                                        });
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On code 0, data holds the question. Its id and status are read without a
                    // presence check, so the response must contain both. stu, title, subject,
                    // content, images, audios and replies are each optional.
                    JsonObject jsonobject_data = jsonobject_main.get("data").getAsJsonObject();
                    dataQuestion = new Question();
                    long idLong = jsonobject_data.get("id").getAsLong();
                    dataQuestion.setId(idLong);
                    JsonElement stuElement = jsonobject_data.get("stu");
                    // When stu is present, its name, schoolName, gradeName and type must all be
                    // present.
                    if (stuElement != null) {
                        JsonObject stu = stuElement.getAsJsonObject();
                        String stuNameString = stu.get("name").getAsString();
                        String stuSchoolName = stu.get("schoolName").getAsString();
                        String stuGradeName = stu.get("gradeName").getAsString();
                        int stuTypeString = stu.get("type").getAsInt();
                        dataQuestion.setStuName(stuNameString);
                        dataQuestion.setSchoolName(stuSchoolName);
                        dataQuestion.setGradeName(stuGradeName);
                        dataQuestion.setStuType(stuTypeString);
                    }
                    JsonElement titleElement = jsonobject_data.get("title");
                    if (titleElement != null) {
                        dataQuestion.setTitle(titleElement.getAsString());
                    }
                    JsonElement subje = jsonobject_data.get("subject");
                    if (subje != null) {
                        JsonObject subject = subje.getAsJsonObject();
                        long subIdLong = subject.get("id").getAsLong();
                        String subName = subject.get("name").getAsString();
                        Subject subject2 = new Subject();
                        subject2.setId(subIdLong);
                        subject2.setName(subName);
                        dataQuestion.setSubject(subject2);
                    }
                    JsonElement contentElement = jsonobject_data.get("content");
                    if (contentElement != null) {
                        dataQuestion.setContent(contentElement.getAsString());
                    }

                    int mstatus = jsonobject_data.get("status").getAsInt();
                    dataQuestion.setStatus(mstatus);

                    JsonElement images_src = jsonobject_data.get("images");
                    // The list is attached only when the images field exists. Otherwise
                    // getImages_src stays null, which hides the grid further down.
                    ArrayList<String> list = new ArrayList<String>();
                    if (images_src != null) {

                        JsonArray images_srcarr = images_src.getAsJsonArray();
                        for (int i = 0; i < images_srcarr.size(); i++) {
                            String e = images_srcarr.get(i).getAsString();
                            list.add(e);
                        }
                        dataQuestion.setImages_src(list);
                    }
                    JsonElement audios = jsonobject_data.get("audios");
                    if (audios != null) {

                        JsonArray audios_src = audios.getAsJsonArray();
                        // Only the first audio entry is kept. Its time string becomes the header
                        // duration label.
                        if (audios_src.size() > 0) {

                            JsonObject asJsonObject = audios_src.get(0).getAsJsonObject();

                            String asString = asJsonObject.get("src").getAsString();
                            String astimeString = asJsonObject.get("time").getAsString();
                            dataQuestion.setAudios_src(asString);
                            dataQuestion.setTime(astimeString);
                        }
                    }
                    JsonElement repliesElement = jsonobject_data.get("replies");
                    if (repliesElement != null) {
                        JsonArray replies = repliesElement.getAsJsonArray();
                        // Clearing before the refill keeps a reload from onResume from appending
                        // the same replies a second time.
                        if (replyList.size() > 0) {
                            replyList.clear();
                        }
                        for (int i = 0; i < replies.size(); i++) {
                            Reply reply = new Reply();

                            JsonObject jsonObject2 = replies.get(i).getAsJsonObject();
                            long asLong = jsonObject2.get("id").getAsLong();
                            reply.setId(asLong);

                            String asString = jsonObject2.get("content").getAsString();
                            reply.setContent(asString);

                            String asString2 = jsonObject2.get("title").getAsString();
                            reply.setTitle(asString2);
                            // A reply's stu_id and status are optional, while its id, content,
                            // title and user.type are read unconditionally.
                            JsonElement stuIdElement = jsonObject2.get("stu_id");
                            if (stuIdElement != null) {
                                int stuIdInt = stuIdElement.getAsInt();
                                reply.setStuId(stuIdInt);
                            }

                            JsonElement statusElement = jsonObject2.get("status");
                            if (statusElement != null) {
                                int asInt2 = statusElement.getAsInt();
                                reply.setStatus(asInt2);
                            }

                            // As for the question, a reply's image list is attached only when its
                            // images field exists.
                            JsonElement images_srcELement = jsonObject2.get("images");
                            ArrayList<String> list2 = new ArrayList<String>();
                            if (images_srcELement != null) {

                                JsonArray images_srcarr2 = images_srcELement.getAsJsonArray();
                                for (int j = 0; j < images_srcarr2.size(); j++) {
                                    String e = images_srcarr2.get(j).getAsString();
                                    list2.add(e);

                                }
                                reply.setImages_src(list2);
                            }

                            JsonElement audiosElement = jsonObject2.get("audios");
                            if (audiosElement != null) {
                                JsonArray audios_src2 = audiosElement.getAsJsonArray();
                                if (audios_src2.size() > 0) {
                                    JsonObject asJsonObject2 = audios_src2.get(0).getAsJsonObject();

                                    String audioSrc = asJsonObject2.get("src").getAsString();
                                    String audios_time = asJsonObject2.get("time").getAsString();

                                    reply.setAudios_src(audioSrc);
                                    reply.setAudios_time(audios_time);
                                }

                            }
                            // The user object is required. Only its type is copied, and
                            // AnswerAdapter uses it to label the reply.
                            JsonObject userObj = jsonObject2.getAsJsonObject("user");
                            User user = new User();
                            int asInt1 = userObj.get("type").getAsInt();
                            user.setType(asInt1);
                            reply.setUser(user);

                            replyList.add(reply);


                        }
                    }
                    // The grid is shown whenever an images field was present, even if its array
                    // was empty.
                    if (dataQuestion.getImages_src() != null) {

                        gridview.setVisibility(View.VISIBLE);
                        gridview.setAdapter(new PicAdapter(dataQuestion.getImages_src()));
                    } else {
                        gridview.setVisibility(View.GONE);
                    }

                    // The header clip is downloaded as soon as the data arrives, so a later tap
                    // can play the local copy. The voice row is hidden when the question has no
                    // clip.
                    if (dataQuestion.getAudios_src() != null) {
                        downloadAmr(dataQuestion.getAudios_src());
                        ll_voice_time.setVisibility(View.VISIBLE);
                    } else {

                        ll_voice_time.setVisibility(View.GONE);
                    }

                    /**
                     * 根据状态显示底部按钮
                     */

                    switch (dataQuestion.getStatus()) {
                        // Statuses 1, 2 and 3 reveal the bottom bar. Any other status leaves its
                        // visibility as the layout or an earlier load left it.
                        case 1:
                        case 3:
                            ll_bottom.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ll_bottom.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }


                    gridview.setOnItemClickListener(new MyGridViewOnItemClickListener(dataQuestion.getImages_src()));
                    // The header shows school, grade and student name in brackets, then a newline
                    // and the title; a null or empty title is replaced by a fixed prompt. Example:
                    // school "A", grade "3", name "B", title "Q" gives "[ A 3 B ]" then "Q" on the
                    // next line.
                    String title = dataQuestion.getTitle();
                    if (title != null) {
                        if (!"".equals(title)) {
                            tv_title.setText("[ " + dataQuestion.getSchoolName() + " " + dataQuestion.getGradeName() + " " + dataQuestion.getStuName() + " ]" + "\n" + title);
                        } else {
                            tv_title.setText("[ " + dataQuestion.getSchoolName() + " " + dataQuestion.getGradeName() + " " + dataQuestion.getStuName() + " ]" + "\n" + "请老师解答问题：");
                        }
                    } else {
                        tv_title.setText("[ " + dataQuestion.getSchoolName() + " " + dataQuestion.getGradeName() + " " + dataQuestion.getStuName() + " ]" + "\n" + "请老师解答问题：");
                    }
                    tv_content.setText(dataQuestion.getContent());
                    // The duration is followed by two apostrophes, so time "12" shows as 12''.
                    tv_timer.setText(dataQuestion.getTime() + "''");
                    tv_voice.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The clip URL is read at tap time, so the tap plays the clip of the
                            // most recent response.
                            playAmr(dataQuestion.getAudios_src());


                        }
                    });

                    // anAdapter is created in setListener. This call redraws the reply rows from
                    // the refilled replyList.
                    anAdapter.notifyDataSetChanged();

                }

            } else {

                IToastUtils.toast(getApplicationContext(), getString(R.string.data_fail));
            }
        }
    };

    /**
     * Runs the download off the main thread. The file is saved under the default data path with
     * the name getamrName derives from the URL, which is the same name playAmr looks for.
     */
    class DownThread extends Thread {

        String url;

        public DownThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            HttpDownloadHelper.downFile(url, FilePathUtils.getDefaultDataPath(context), getamrName(url));
        }
    }

    /**
     * Ignores null or empty URLs. Otherwise each call starts a new thread, without checking for an
     * earlier download of the same file.
     */
    private void downloadAmr(String url) {

        if (!TextUtils.isEmpty(url)) {
            new DownThread(url).start();
        }

    }

    /**
     * Returns the text after the last slash, so "a/b/x.amr" gives "x.amr". A URL with no slash is
     * returned whole, because lastIndexOf gives -1 and the substring starts at 0. A null URL
     * throws inside the try and yields "".
     */
    private String getamrName(String url) {
        String name = "";
        try {
            name = url.substring(url.lastIndexOf("/") + 1, url.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Wires the click listeners and creates AnswerAdapter over replyList. httpHandler calls
     * notifyDataSetChanged on anAdapter, so this must have run before a response is handled.
     */
    @Override
    protected void setListener() {
        ckpj.setOnClickListener(this);
        jieda.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
        anAdapter = new AnswerAdapter();
        xListView.setAdapter(anAdapter);
    }

    /**
     * Releases the shared player when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Stops playback only while a clip is playing. The player object is kept, and the next playAmr
     * releases it.
     */
    public void stopAmr() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts as a toggle. A tap while any clip plays only stops it, even if the tap was on a
     * different clip; the next tap starts the requested one.
     */
    private void playAmr(String path) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            return;
        }

        try {
            // A stopped MediaPlayer would need preparing again. Here the old one is released and a
            // new player is built for every play.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            Log.i("ChatMsgAdapter", "amrName  =  " + path);
            // Prefers the local file that DownThread saved under the same name. Until that file
            // exists, the remote URL is streamed instead.
            File file = new File(FilePathUtils.getDefaultDataPath(context), getamrName(path));
            String sourcePath = path;
            if (file.exists())
                sourcePath = file.toString();
            // Prepared in the background, since sourcePath may still be the URL; playback starts
            // once it is ready.
            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            // The completion listener does nothing. After playback ends, isPlaying is false, so
            // the next tap plays the clip again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's views in the row's tag, so a recycled convertView skips the findViewById
     * lookups.
     */
    class ViewHolder {
        MyGridView myGridView;
        TextView answerContent, tv_timer, tv_voice;
        TextView answerState;

    }

    /**
     * Renders replyList. Positions map directly to list indices, and each item id is its position.
     */
    private class AnswerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return replyList.size();
        }

        @Override
        public Object getItem(int position) {
            return replyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView together with its ViewHolder. Each binding sets the visibility of the
         * audio and image views afresh, since a recycled row may still show another reply's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AnswerActivity.this).inflate(R.layout.answer_detail_main_adapter_item, null);
                holder.myGridView = (MyGridView) convertView.findViewById(R.id.answer_detail_main_adapter_item_gridview);
                holder.answerContent = (TextView) convertView.findViewById(R.id.answer_detail_main_adapter_item_tv_content);
                holder.tv_voice = (TextView) convertView.findViewById(R.id.answer_detail_main_adapter_item_tv_voice);
                holder.tv_timer = (TextView) convertView.findViewById(R.id.answer_detail_main_adapter_item_tv_timer);
                holder.answerState = (TextView) convertView.findViewById(R.id.answer_detail_main_adapter_item_tv_state);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Reply reply = replyList.get(position);
            final String audios_src = reply.getAudios_src();
            if (audios_src != null && !"".equals(audios_src)) {

                // The download starts on every binding of a row with audio, so scrolling the row
                // back into view starts it again for the same clip.
                downloadAmr(reply.getAudios_src());
                holder.tv_timer.setVisibility(View.VISIBLE);
                holder.tv_voice.setVisibility(View.VISIBLE);
                holder.tv_timer.setText(reply.getAudios_time() + "''");
                holder.tv_voice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // audios_src is captured as final, so each row's listener plays that row's
                        // own clip.
                        playAmr(audios_src);


                    }
                });
            } else {
                holder.tv_timer.setVisibility(View.GONE);
                holder.tv_voice.setVisibility(View.GONE);
            }


            holder.answerContent.setText(reply.getContent());
            // 用户类型 1 为学生
            if (reply.getUser().getType() == 1) {
                holder.answerState.setText("学生追问：" + reply.getTitle());
            } else {
                holder.answerState.setText("解答内容：" + reply.getTitle());
            }
            final ArrayList<String> images_src = reply.getImages_src();

            // The grid appears only when there is at least one image. The click listener gets the
            // same list, so a tap opens the URL at the matching position.
            if (images_src != null && images_src.size() > 0) {
                holder.myGridView.setVisibility(View.VISIBLE);
                holder.myGridView.setAdapter(new PicAdapter(images_src));
                holder.myGridView.setOnItemClickListener(new MyGridViewOnItemClickListener(reply.getImages_src()));
            } else {
                holder.myGridView.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Shows image URLs in a grid. The list must be non-null, because getCount reads its size.
     */
    class PicAdapter extends BaseAdapter {
        private List<String> picList = null;

        public PicAdapter(List<String> picList) {
            super();
            this.picList = picList;
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh view on every call rather than reusing convertView. It loads the URL
         * through the shared ImageLoader with the options from ImageLoadHelp.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(AnswerActivity.this).inflate(R.layout.answer_main_adapter_pic, null);
            ImageView img = (ImageView) view.findViewById(R.id.grade_item_photo_iv);

            ImageLoader.getInstance().displayImage(picList.get(position), img, ImageLoadHelp.LeadImageOption());
            return view;
        }

    }

    /**
     * Opens AnswerDetailPicActivity with the URL at the tapped position as the "picPath" extra,
     * then runs the left transition.
     */
    private class MyGridViewOnItemClickListener implements AdapterView.OnItemClickListener {

        List<String> picList;

        public MyGridViewOnItemClickListener(List<String> picList) {
            this.picList = picList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(), AnswerDetailPicActivity.class);
            intent.putExtra("picPath", picList.get(position));
            startActivity(intent);
            leftTransition();
        }

    }

    /**
     * Back does not just finish this screen. It adds the activity to ActivityManager, launches
     * IndexActivity and calls exit, then applies the right slide animation; the return image does
     * the same with rightTransition.
     */
    @Override
    public void onBackPressed() {
        ActivityManager instance1 = ActivityManager.getInstance();
        instance1.addActivity(this);
        Intent intent2 = new Intent(getApplicationContext(), IndexActivity.class);
        startActivity(intent2);
        instance1.exit();

        overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_right_exit);

    }

}
