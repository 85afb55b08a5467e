/*
 * Lets a user write a question with a title, body text, up to nine pictures and one voice
 * recording, keeps it as a draft in SharedPreferences, and submits it. On submit, the picture
 * paths, then the recording path if its row is visible, are queued in upLoadFileList. processLogic
 * posts the head of that queue on a background thread, and httpHandler's 200 case records the
 * returned id through getJson and calls processLogic again until the queue is empty. Picture ids
 * collect in stringBuffer and the audio id in audioStr; createQuestion then sends them with the
 * title and body, and a reply code of 0 leads back to AnswerActivity and clears the draft.
 * Recording runs while the voice button is held: onTouch starts AudioRecorder and recordRunnable,
 * which updates recordTime and the volume image every 200 ms through recordHandler.
 */
package com.zalravia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravia.application.UIApplication;
import com.zalravia.teacher.R;
import com.zalravia.utils.ActivityManager;
import com.zalravia.utils.AudioRecorder;
import com.zalravia.utils.FilePathUtils;
import com.zalravia.utils.IImageUtils;
import com.zalravia.utils.IStateDrawableUtils;
import com.zalravia.utils.IToastUtils;
import com.zalravia.utils.ImageHelper;
import com.zalravia.utils.NetUtil;
import com.zalravia.utils.ProgressUtils;
import com.zalravia.vo.RequestVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the voice button's touches in onTouch; as an item click listener, onItemClick only
 * reacts to an item whose value is default_img.
 */
public class QuestionDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,View.OnTouchListener{

	/**
	 * return button
	 */
	private ImageView iv_return;
	/**
	 * return button background
	 */
	private ImageView iv_bg;
	/**
	 * submit button image
	 */
	private ImageView submit_bg;
	/**
	 * submit text
	 */
	private TextView submitView;
	/**
	 * all configuration layout
	 */
	private LinearLayout ll_all;
	/**
	 * voice configuration layout
	 */
	private LinearLayout ll_voice;
	/**
	 * Hold-to-record button; onTouch starts recording when it is pressed and stops recording when
	 * it is released.
	 */
	private Button bt_voice;

	/**
	 * Camera button
	 */
	private ImageView cameraView;
	/**
	 * Audio button
	 */
	private ImageView audioView;
	/**
	 * Picture add button
	 */
	private ImageView addPicView;
	/**
	 * The image is used to show the container linear layout
	 */
	private LinearLayout picScrollLayout;
	/**
	 * Absolute paths of the attached pictures, in display order; saveTmpData stores them as
	 * filesize plus file_0, file_1 and so on, and both the delete dialog and the picture editor
	 * change the list.
	 */
	private ArrayList<String> picLists;
	/**
	 * Save the multiple pictures that need to be uploaded to the path
	 */
	private ArrayList<String> upLoadFileList;
	/**
	 * Dynamic display of pictures of the layout view
	 */
	private LinearLayout picLayout;
	/**
	 * The title entered by the user
	 */
	private EditText titleEd;
	/**
	 *  User input content
	 */
	private EditText contentEd;
	/**
	 * Receipt issue ID
	 */
	private String question_id;
	/**
	 * upload server address
	 */
	private String address;
	/**
	 * Type of uploaded files(amr/jpg)
	 */
	private static String fileType;
	/**
	 * Trimmed title read at submit time; createQuestion sends this value, not the live field text,
	 * once the uploads finish.
	 */
	private String titleText;
	/**
	 * Body as sent; when the body is empty but files are attached, submit replaces it with a
	 * single space.
	 */
	private String contentText;
	/**
	 * Get the response content stringbuffer
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	private ScrollView scrollView;
	/**
	 * Picture save path
	 */
	private String path;
	/**
	 * Save the picture name of the temporary
	 */
	private String imgName;
	/**
	 * Shown before the upload chain starts and dismissed by createQuestion's worker on each reply,
	 * or by httpHandler on a 409.
	 */
	private ProgressDialog showProgressBar;
	/**
	 * Shows the kept recording's whole seconds followed by two apostrophes, for example 12''.
	 */
	private TextView timer;

	/**
	 * Preview player; playAmr creates a new one on each start, and onDestroy releases the last
	 * one.
	 */
	private MediaPlayer mediaPlayer;
	private Handler scrollHandler = new Handler();
	/**
	 * Request codes that onActivityResult switches on; each launch of the camera or gallery also
	 * sets imgName, the name the result is saved under.
	 */
	private static final int CAMERA_REQUEST_CODE = 0x00001;
	private static final int IMAGE_REQUEST_CODE = 0x00002;
	// Edit to do the picture
	private static final int IMAGE_EDIT_CODE = 0x00003;

	// Recording related
	/**
	 * Time less than MIN_TIME think it is a wrong operation
	 */
	public final static int MIN_TIME = 1;// Recording minimum, the value cancel
	/**
	 * Maximum recording time, the time has automatically end recording and transmission
	 */
	public final static int MAX_TIME = 60;// Recording the largest, after the time automatically end recording

	// Recording state
	public final static int RECODE_NO = 0;// Not recording
	/**
	 * RECODE_STATE is shared by onTouch, recordRunnable and recordHandler; the timing loop runs
	 * only while it is RECODE_ING, so setting it to RECODE_ED or RECODE_NO ends that thread. Being
	 * static, it is shared by every instance of this activity.
	 */
	public final static int RECODE_ING = 0x001;// Recording
	public final static int RECODE_ED = 0x002;// Recording finished
	public static int RECODE_STATE = RECODE_NO;// The beginning of the recording time

	/**
	 * Amplitude read from the recorder on each 200 ms tick; setDialogImage maps it to a volume
	 * image, and stopping resets it to 0.
	 */
	private static double voiceValue = 0.0;// Volume
	/**
	 * Seconds recorded, grown by 0.2 per tick; the timer, the draft and the audio id suffix all
	 * use its whole part, so a 12.6 s take shows and is sent as 12.
	 */
	private static float recordTime = 0.0f;// Recording time
	private Dialog voiceDialog;// Recording dialog
	private ImageView chatRecordIv;
	private ImageView talkView;


	/**
	 * Timestamp base name of the current recording; getAmrPath turns it into the data path plus
	 * amrName.amr.
	 */
	private String amrName;
	// The kept recording, given back when a later press turns out too short.
	private String keptAmrName;
	/**
	 * Length of the kept recording, restored together with keptAmrName so the timer and the
	 * submitted suffix still match the kept file.
	 */
	private float keptRecordTime;

	private Thread recordThread;
	/**
	 * Uploaded recording's server id, a dash and its whole seconds, set by getJson and sent as
	 * audios_src.
	 */
	private String audioStr;
	private String descInfo;// desc information returned by the server

	/**
	 * Routes the registered clicks: the return controls save the draft and open AnswerActivity,
	 * submit validates the form and starts the upload chain, and the other controls switch panels,
	 * add pictures or play the recording.
	 */
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.common_top_main_iv_return_bg:
		case R.id.common_top_main_tv_return:
			// Saving before leaving lets getTmpData restore the draft when this question is opened
			// again, since the draft file is keyed by the question id.
			saveTmpData();
			ActivityManager AM = ActivityManager.getInstance();
			AM.addActivity(QuestionDetailsActivity.this);
			Intent intent = new Intent(getApplicationContext(),
					AnswerActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_slide_down_enter, R.anim.activity_slide_down_exit);
			break;
		case R.id.common_top_main_tv_submit:
		case R.id.common_top_main_iv_submit_bg:
			// Emptied first so files queued, and picture ids returned, by an earlier submit are not
			// sent twice.
			upLoadFileList.clear();
			stringBuffer.setLength(0);
			// Only trimmed text is measured and sent, so leading and trailing spaces do not count
			// toward the 20 and 2000 character limits.
			titleText = titleEd.getText().toString().trim();
			contentText = contentEd.getText().toString().trim();
			/**
			 * Control the title is not beyond the number of characters
			 */
			if (titleText.length() > 20) {
				IToastUtils.toast(this, "标题内容超出20字，请重新输入！");
				return;
			}
			/**
			 * The content of the control is not beyond the number of characters
			 */
			if (contentText.length() > 2000) {
				IToastUtils.toast(this, "问题内容超出2000字，请重新输入！");
				return;
			}
			/**
			 * Collect the files to upload
			 */
			for (String string : picLists) {
				upLoadFileList.add(string);
			}
			if(getAmrPath() != null){
				if (talkView.getVisibility() == View.VISIBLE) {
					// The recording goes after the pictures so processLogic can recognise it as
					// the final upload. It is only included while its row is visible, which
					// sendVoice sets once a recording of at least MIN_TIME has been kept.
					upLoadFileList.add(getAmrPath());
				}
			}
			// A question needs either body text or at least one file, so a title alone is refused.
			// For example, an empty body with one picture passes, and the body is then sent as a
			// single space.
			if ("".equals(contentText) && upLoadFileList.size() == 0) {
				Toast.makeText(this, "问题内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			/**
			 * Send a blank instead of empty content
			 */
			if ("".equals(contentText)) {
				contentText = " ";
			}
			/**
			 * The judgment under the network environment
			 */
			if (NetUtil.hasNetwork(this)) {
				// Only createQuestion's worker or the 409 case dismisses this dialog, so it stays
				// up through the whole chain of uploads.
				showProgressBar = ProgressUtils.showProgress(showProgressBar,
						this);
				// Sends the first file only; httpHandler calls processLogic again for each file
				// that remains.
				processLogic();
			} else {
				Toast.makeText(this, "亲， 网络不给你哦", Toast.LENGTH_LONG).show();
			}
			// The draft is saved even when a submit starts, and only the accepted case in
			// httpHandler clears it.
			saveTmpData();
			break;
		case R.id.question_details_camer:
			// With nine pictures (9 > 8) the camera is refused; at eight, one more can still be
			// added.
			if(picLists.size() > 8){
				Toast.makeText(this, "最多只能添加9张图片", Toast.LENGTH_SHORT).show();
			}else{
				takePhoto();
			}
			break;
		// Hides the keyboard and swaps the main panel for the voice panel; the
		// question_details_iv_return case swaps them back.
		case R.id.question_details_audio:
			super.closeSoftKeybords(v);
			ll_all.setVisibility(View.GONE);
			ll_voice.setVisibility(View.VISIBLE);
			break;
				case R.id.question_details_iv_return:
			super.closeSoftKeybords(v);
			ll_all.setVisibility(View.VISIBLE);
			ll_voice.setVisibility(View.GONE);
			break;
		case R.id.question_details_pic:
			if(picLists.size() > 8){
				Toast.makeText(this, "最多只能添加9张图片", Toast.LENGTH_SHORT).show();
			}else{
				addPic();
			}

			break;
		// Tapping the recording row plays the kept file, or stops playback if it is already
		// playing.
		case R.id.question_details_talk_progress:
			playAmr(getAmrPath());
			break;
		default:
			break;
		}
	}

	/**
	 * Restores only imgName, the pending capture's file name, because onActivityResult builds the
	 * saved picture's path from it after the activity is recreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * If the savedInstanceState variable is not empty, it shows that the system is reclaiming the memory.
		 * The orientation of the screen.  This time, we need to do the following steps to recover the temporary file path.
		 */
		if (savedInstanceState != null) {
			imgName = savedInstanceState.getString("imgName");
		}
	}

	/**
	 * Override onDestroy,  called when the exit
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageHelper.clearCache();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
	private SharedPreferences.Editor editor;
	private SharedPreferences mSharedPreferences;
	/**
	 *  Delete temporary data
	 */
	private void clearTmpData() {
		// Removes every key of this question's draft; it is called only once the server has
		// accepted the question.
		editor.clear().commit();
	}
	/**
	 * Get the temporary data
	 */
	private void getTmpData() {
		// Fills the form from the draft: title, body, the paths file_0 up to filesize minus 1, and
		// the recording if a non-zero recordTime was saved. For example, filesize 2 reads file_0
		// and file_1. For a saved path whose file no longer exists, addImageToView adds a row with
		// no thumbnail and no handlers.
		titleText = mSharedPreferences.getString("titleText", "");
		contentText = mSharedPreferences.getString("contentText", "");
		titleEd.setText(titleText);
		contentEd.setText(contentText);
		int size  = mSharedPreferences.getInt("filesize", 0);
		picLists.clear();
		for(int i=0;i<size ;i++){
			String path  = mSharedPreferences.getString("file_"+i, "");
			picLists.add(path);
		}
		addImageToView(picScrollLayout, picLists);
		recordTime = mSharedPreferences.getFloat("recordTime", 0);
		// A non-zero length marks a kept recording; saveTmpData writes 0 when no recording row is
		// shown, so the row reappears only for a recording that was visible when the draft was
		// saved.
		if (recordTime != 0) {
			amrName = mSharedPreferences.getString("amrName", "");
			sendVoice(getAmrPath(), "" + (int) recordTime);
		}
		Log.e("QuestionDetailsActivity", "titleText+" + titleText +" recordTime:"+recordTime);
	}

	/**
	 * Writes the form into the draft file. Keys file_i at or above a smaller new filesize stay in
	 * the file, but getTmpData reads only below filesize, so it ignores them.
	 */
	private void saveTmpData() {
		String titleStr = titleEd.getText().toString().trim();
		String contentStr = contentEd.getText().toString().trim();
		editor.putString("titleText", titleStr);
		editor.putString("contentText", contentStr);
		editor.putInt("filesize", picLists.size());
		for(int i=0;i<picLists.size();i++){
			editor.putString("file_"+i, picLists.get(i));
		}
		editor.putString("amrName", amrName);
		// Only a kept recording, whose row is shown, is saved with its length.
		editor.putFloat("recordTime", talkView.getVisibility() == View.VISIBLE ? recordTime : 0);
		editor.commit();
	}
	/**
	 * Opens the gallery picker. imgName is chosen before the result arrives because
	 * onActivityResult saves the scaled copy as path plus imgName; if currentTimeMillis returns
	 * 123, the copy becomes path plus 123.jpg.
	 */
	private void addPic() {

		imgName = System.currentTimeMillis() + ".jpg";
		// Create the Intent object to send to the system picture library
		Intent i = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, IMAGE_REQUEST_CODE);
	}

	/**
	 * Creates the lists and the draft store, wires the views, then loads the draft. The lists and
	 * editor must exist before getTmpData runs, and question_id must already be set by
	 * loadViewLayout because it names the draft file.
	 */
	@Override
	protected void findViewById() {
		picLists = new ArrayList<String>();
		upLoadFileList = new ArrayList<String>();
		mSharedPreferences= getSharedPreferences("tmp_"+question_id,0);
		editor = mSharedPreferences.edit();
		/**
		 *  Determine the location of the picture is stored
		 */
		path = Environment.getExternalStorageDirectory() + "/pic/";
		/**
		 * Set Title
		 */
		TextView tv_return = (TextView) findViewById(R.id.common_top_main_tv_return);
		tv_return.setText(getResources().getText(R.string.question_new));
		tv_return.setOnClickListener(this);
		/**
		 * The return button is set up to the select event
		 */
		iv_bg = (ImageView) findViewById(R.id.common_top_main_iv_return_bg);
		iv_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(
				getApplicationContext(),
				R.drawable.common_top_main_return_normal,
				R.drawable.common_top_main_return_press));
		/**
		 * Picture button clicks Handle events
		 */
		submit_bg = (ImageView) findViewById(R.id.common_top_main_iv_submit_bg);
		submit_bg.setBackgroundDrawable(IStateDrawableUtils.newSelector(
				getApplicationContext(),
				R.drawable.common_top_main_subject_normal,
				R.drawable.common_top_main_subject_press));
		submitView = (TextView) findViewById(R.id.common_top_main_tv_submit);
		submitView.setText(this.getResources().getString(R.string.common_submit));
		
		ll_all = (LinearLayout) findViewById(R.id.question_details_ll_all);
		ll_voice = (LinearLayout) findViewById(R.id.question_details_ll_voice);
		iv_return = (ImageView) findViewById(R.id.question_details_iv_return);
		bt_voice = (Button) findViewById(R.id.question_details_bt_voice);
		
		cameraView = (ImageView) findViewById(R.id.question_details_camer);
		audioView = (ImageView) findViewById(R.id.question_details_audio);
		addPicView = (ImageView) findViewById(R.id.question_details_pic);
		picLayout = (LinearLayout) findViewById(R.id.question_details_dynamic_pic_view);
		picScrollLayout = (LinearLayout) findViewById(R.id.question_details_image_layout);
		talkView = (ImageView) findViewById(R.id.question_details_talk_progress);
		timer = (TextView) findViewById(R.id.question_details_talk_timer);

		titleEd = (EditText) findViewById(R.id.question_details_title);
		contentEd = (EditText) findViewById(R.id.question_details_content);
		// Each touch of the body field schedules a scroll to the bottom 200 ms later; returning
		// false lets the field still handle the touch itself.
		contentEd.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				}, 200);
				return false;
			}
			
		});
		// The listener above reads scrollView only when its runnable runs, so assigning it after
		// the listener is registered is enough.
		scrollView = (ScrollView) findViewById(R.id.question_details_scrollview);
		
		// Runs last because it fills the views and lists created above.
		getTmpData();
	}

	/**
	 * Sets the layout, reads the question id (1 when the intent has no qid extra) and takes the
	 * upload server address from the application object.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.question_details_main);
		question_id = ""+getIntent().getIntExtra("qid", 1);
		UIApplication app = (UIApplication) getApplication();
		address = app.getFile_server();
	}

	/**
	 * Each call uploads exactly one file on a new thread, taken from the head of upLoadFileList,
	 * and httpHandler's 200 case calls it again while files remain. With an empty queue it sends
	 * -1, so the question is created without images or audio.
	 */
	@Override
	protected void processLogic() {
		new Thread(new Runnable(){

			@Override
			public void run() {
				/**
				 * Sequence transmission
				 */
				if (upLoadFileList.size() > 0) {

					// The type decides, in getJson, whether the returned id goes to the picture
					// ids or to audioStr. Submit appends the recording after all pictures, so the
					// last remaining file is sent as amr when the recording row is visible. For
					// example, two pictures and a recording make three files: the first two go as
					// jpg, and the third, sent alone, goes as amr.
					if (upLoadFileList.size() == 1) {
						if(getAmrPath() != null){
							if (talkView.getVisibility() == View.VISIBLE) {
								fileType = "amr";
							}else{
								fileType = "jpg";
							}
						}else {
							fileType = "jpg";
						}
					} else {
						fileType = "jpg";
					}
					// The head is removed before posting, so on the next call the size counts only
					// the files still to send.
					File file = new File(upLoadFileList.get(0));
					upLoadFileList.remove(0);
					byte[] bt = null;
					// If the file is gone, bt stays null and is passed to postFile as it is.
					if (file.exists()) {
						try {
							bt = getByte(file);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// httpHandler is passed so the upload result comes back to it, where the 200
					// case continues the chain.
					NetUtil.postFile(address, bt, fileType, 60 * 1000, 60 * 1000,
							httpHandler);
					
				} else {
					Message msg = httpHandler.obtainMessage();
					msg.what = -1;
					httpHandler.sendMessage(msg);
				}
			}

		}).start();
	}
	
	/**
	 * Reads the whole file into one array, looping because one read may return fewer bytes than
	 * asked for. It returns null when f is null, when reading throws, or when fewer bytes arrive
	 * than the length taken at the start.
	 */
	public static byte[] getByte(File f) throws Exception{
        byte[] result = null;
        if(f != null){
            FileInputStream in=null;
            try {
                in= new FileInputStream(f);
                int size=(int) f.length();
                if(size > Integer.MAX_VALUE){
                    System.out.println("this file is max ");
                    return null;
                }
                result=new byte[size];
                int length;
                int totalLength = 0  ;
                // read returns -1 at the end of the stream, which ends the loop. The break is
                // needed because, once the array is full, a read asking for 0 bytes returns 0 and
                // the loop would never end. For an empty file the first read asks for 0 bytes, and
                // the break exits with an empty array.
                while(( length=in.read(result,totalLength,result.length-totalLength))>=0)
                {
                    totalLength = totalLength+length;
                    if(totalLength >= result.length) break ;
                }
                // A short count means the stream ended before the expected length; null is
                // returned instead of a partly filled array.
                if(totalLength<result.length) {
                    System.out.println("file length is error");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }finally{
                in.close();
            }
        }
        return result;
    }

	/**
	 * Every clickable control registers this activity as its listener, and only the voice button
	 * gets touch events, which onTouch handles.
	 */
	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_bg.setOnClickListener(this);
		submitView.setOnClickListener(this);
		submit_bg.setOnClickListener(this);
		addPicView.setOnClickListener(this);
		audioView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		talkView.setOnClickListener(this);
		bt_voice.setOnTouchListener(this);
	}

	/**
	 * Interface call back method  @param requestCode @param resultCode @param
	 * data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// filepath uses imgName, which was set when the camera or gallery was launched, or
		// restored in onCreate after recreation. Both branches save their scaled picture there. A
		// cancelled result does nothing, not even the media scan.
		String filepath = path + imgName;
		if (resultCode == Activity.RESULT_CANCELED) {// If the user canceled not set the operation to return

		} else {
			switch (requestCode) {
			/**
			 * Camera shooting handling procedures
			 */
			case CAMERA_REQUEST_CODE:
				// The camera wrote the full photo to filepath through EXTRA_OUTPUT; here it is
				// scaled, rotated and written back to the same path.
				try {
					// Create a zoomed image according to the path of the picture
					Bitmap mBitmap = IImageUtils.scaleImageWithRotatePath(filepath, this);
					boolean isSuccess = IImageUtils.save(mBitmap, filepath, 100);
					// Determine whether the picture is stored successfully
					if (isSuccess) {
						picLists.add(path+imgName);
						addImageToView(picScrollLayout, picLists);
					} else {
						IToastUtils.toast(getApplicationContext(),"图片保存失败请重试！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				/**
				 * Picture library processing procedures
				 */
			case IMAGE_REQUEST_CODE:
				// The gallery result must carry a uri; without one a toast asks the user to try
				// again.
				Uri mUri = data.getData();
				if (mUri == null) {
					IToastUtils.toast(getApplicationContext(),"图库没有返回图片路径,请重新尝试.");
					return;
				}
				if (data.getData() != null) {
					mUri = data.getData();
				}else{
					// The bitmap itself may be returned instead of a uri
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						// Create the path
						String filePath =path+System.currentTimeMillis()+".jpg";
						IImageUtils.save(bitmap, filePath, 100);
						mUri=Uri.fromFile(new File(filePath));
					}else{
						IToastUtils.toast(getApplicationContext(),"图片保存失败请重试！");
						return;
					}
				}
				// The picked image is scaled and rotated from its uri and saved as a new file at
				// filepath, so the attached copy does not depend on the gallery's original.
				Bitmap mBitmap = IImageUtils.scaleImageWithRotate(mUri,this);
				boolean isSuccess = IImageUtils.save(mBitmap, filepath, 100);

				if (isSuccess) {
					picLists.add(path+imgName);
					addImageToView(picScrollLayout, picLists);

				} else {
					IToastUtils.toast(getApplicationContext(),"图片保存失败请重试！");
				}
				break;
			// The editor returns the whole list, which may have changed; it replaces picLists, and
			// the strip is rebuilt from it.
			case IMAGE_EDIT_CODE:
				Log.e("jdoe", "回到了这里了么");
				if(data != null){
					picLists.clear();
					picLists = data.getStringArrayListExtra("list");
					addImageToView(picScrollLayout, picLists);
				}
				break;
			default:
				break;
			}
			// Asks the media scanner to scan external storage so that newly saved pictures are
			// picked up; it runs after every result that was not cancelled.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Rebuilds the thumbnail strip on every change: it removes all rows, shows or hides picLayout
	 * depending on whether the list is empty, and inflates one row per path. A row whose file
	 * exists gets a 100 by 100 thumbnail, an edit button and a delete button.
	 */
	private void addImageToView(LinearLayout horizontalOuterLayout, final ArrayList<String> imagesUrl) {
		// Remove the LinearLayout first all imageview object
		if (horizontalOuterLayout.getChildCount() >= 0) {
			horizontalOuterLayout.removeAllViews();
		}
		if (imagesUrl.size() < 1) {
			picLayout.setVisibility(View.GONE);
		}else{
			picLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imagesUrl.size(); i++) {
			// Each row keeps its own index, so its edit button opens PicEditActivity at that
			// position with the current picLists.
			final int position = i;
			View convertView = LayoutInflater.from(this).inflate(R.layout.question_details_linearlayout_item, null);
			ImageView picIv = (ImageView) convertView.findViewById(R.id.question_details_linearlayout_item_iv);
			ImageView delPicIv = (ImageView) convertView.findViewById(R.id.question_details_linearlayout_item_del_iv);
			Button edButton = (Button) convertView.findViewById(R.id.question_details_linearlayout_item_button);
			File file = new File(imagesUrl.get(i));
			if(file.exists()){
				Bitmap bm = ImageHelper.scaleImage(file.getAbsolutePath(), 100, 100);
				picIv.setImageBitmap(bm);
				edButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuestionDetailsActivity.this,PicEditActivity.class);
						Bundle bundle = new Bundle();//建立Bundle对象
						bundle.putInt("pos", position);
						bundle.putStringArrayList("list", picLists);
						intent.putExtra("bundle", bundle);
						startActivityForResult(intent, IMAGE_EDIT_CODE);
						
					}
					
				});
				// DelClick keeps the row index, and the strip is rebuilt after each removal, so
				// the indexes stay aligned with picLists.
				delPicIv.setOnClickListener(new DelClick(i));
			}
			picLayout.setVisibility(View.VISIBLE);
			horizontalOuterLayout.addView(convertView);
		}
	}



	/**
	 * Start the camera to take pictures to save
	 */
	private void takePhoto() {
		/**
		 * Judgment memory card is ready
		 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Creates the picture directory if needed, names the file after the current time, and
			// asks the camera to write the full-size photo straight to that file; onActivityResult
			// then reads it from path plus imgName. Any failure shows the same storage toast as an
			// unmounted card.
			try {
				File picDirectory = new File(path);
				if (!picDirectory.exists()) {
					picDirectory.mkdirs();
				}

				imgName = System.currentTimeMillis() + ".jpg";
				// Create the Intent object to send to the system to photograph the library
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(picDirectory, imgName);

				Uri uri = Uri.fromFile(file);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
				Toast.makeText(this, "请检查sd卡是否可用？", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请检查sd卡是否可用？", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Add picture button Override meth of GridView item click event  @param parent  @param view  @param position  @param
	 *id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only an item whose value is the string default_img opens the gallery, and other items
		// are ignored; the cast expects the adapter to hold strings.
		String string = (String) parent.getItemAtPosition(position);
		if(string.equals("default_img"))
		{
			addPic();
			Toast.makeText(this, "add picture !", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * After the completion of the response set
	 */
	Handler httpHandler = new Handler() {
		// Runs on the main thread and drives the submit flow by message code: 200 carries an
		// upload reply, 409 a timeout, 99 and 21 the server's answer to createQuestion, and -1 an
		// empty queue. Any other code, such as the 55 sent when creating fails, shows a busy
		// toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String webContent = msg.getData().getString("webContent");
				// Must run before the next upload starts, since getJson reads the shared fileType
				// to decide where the returned id goes.
				getJson(webContent);
				/**
				 * If you continue to upload and continue to upload
				 */
				if (upLoadFileList.size() > 0) {
					processLogic();
					Log.e("jdoe", "成功上传一张图片还剩下" + upLoadFileList.size() + "  --- "
							+ webContent);
					return;
				}
				Log.e("jdoe", "在这里我们成功获取了数据" + webContent);
				// Each picture id was appended with a comma, so the last character is dropped. For
				// example, ids 11 and 12 give 11,12, in the buffer and 11,12 as images_src; with
				// no pictures, images_src stays empty.
				String imgSrc = "";
				if (stringBuffer.length() > 0) {
					imgSrc = stringBuffer.substring(0,
							stringBuffer.length() - 1);
				}
				createQuestion(question_id, titleText, contentText, imgSrc,
						audioStr);
				break;
			case 409:
				// A timeout ends the chain here: the dialog is closed and the remaining files are
				// not sent.
				showProgressBar.dismiss();
				Toast.makeText(QuestionDetailsActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			// Accepted: shows the server's desc, adds this activity to ActivityManager and calls
			// its exit, opens AnswerActivity for this question, and clears the draft so it is not
			// restored later.
			case 99:
				Toast.makeText(QuestionDetailsActivity.this, descInfo, Toast.LENGTH_SHORT).show();
				ActivityManager AM = ActivityManager.getInstance();
				AM.addActivity(QuestionDetailsActivity.this);
				AM.exit();
				Intent intent = new Intent(getApplicationContext(),
						AnswerActivity.class);
				intent.putExtra("qid", Integer.valueOf(question_id));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_right_exit);
				clearTmpData();
				break;
			// Rejected: only shows the server's desc; the form and draft stay, so the user can
			// submit again.
			case 21:
				Toast.makeText(QuestionDetailsActivity.this, descInfo, Toast.LENGTH_SHORT).show();
				break;
			// Nothing was queued, so the question is created with empty images_src and audios_src.
			case -1:

				createQuestion(question_id, titleText, contentText, "",
						"");
				break;
			default:
				Toast.makeText(QuestionDetailsActivity.this,
						"服务器繁忙，请稍候重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		};

		// Posts the question fields on a new thread and turns the JSON reply into a message: code
		// 0 sends 99, any other code sends 21, and a parse failure sends 55. desc is stored in
		// descInfo before the message is sent, so the 99 and 21 cases can show it.
		private void createQuestion(final String question_id,
				final String title, final String content,
				final String images_src, final String audios_src) {
			final RequestVo vo = new RequestVo();
			// requestUrl holds a string resource id, not the address text itself.
			vo.requestUrl = R.string.question_create;
			HashMap<String, String> loginMap = new HashMap<String, String>();
			loginMap.put("question_id", question_id);
			loginMap.put("title", title);
			loginMap.put("content", content);
			loginMap.put("images_src", images_src);
			loginMap.put("audios_src", audios_src);
			vo.requestDataMap = loginMap;
			vo.context = context;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonString = NetUtil.postDetail(vo);
					if (jsonString == null && "".equals(jsonString)) {
						showProgressBar.dismiss();
						httpHandler.sendEmptyMessage(55);
					} else {
						try {
							JsonParser jsonParser = new JsonParser();
							// Top-level create an object
							JsonObject jsonObject = jsonParser.parse(
									jsonString).getAsJsonObject();
							String code = jsonObject.get("code").getAsString();
							descInfo = jsonObject.get("desc").getAsString();
							if ("0".equals(code)) {
								showProgressBar.dismiss();
								Message msg = httpHandler.obtainMessage();
								msg.what = 99;
								httpHandler.sendMessage(msg);
							} else {
								showProgressBar.dismiss();
								httpHandler.sendEmptyMessage(21);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showProgressBar.dismiss();
							httpHandler.sendEmptyMessage(55);
						}
					}
				}
			}).start();
		}
		
		/**
		 *  Parsing the JSON string into object data
		 */
		private void getJson(String json) {
			/**
			 * Parse the return value returned
			 */
			if (json != null && !"".equals(json)) {
				// Reads the reply's data field as the uploaded file's id. For jpg the id and a
				// comma go into stringBuffer; otherwise audioStr becomes id-seconds, so id 42 with
				// recordTime 12.6 gives 42-12. A null, empty or unparsable reply, or one without
				// data, adds nothing.
				try {
					JSONObject mJsonObject;
					mJsonObject = new JSONObject(json);
					String fidStr = mJsonObject.getString("data");
					if(fileType.equals("jpg")){
						stringBuffer.append(fidStr+",");
					}else{
						audioStr = fidStr + "-"+ (int)(recordTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Times a recording on its own thread: it resets recordTime, then every 200 ms adds 0.2 and,
	 * while still recording, reads the amplitude and asks recordHandler to redraw. About 300 ticks
	 * reach MAX_TIME, and message 0 is then sent until recordHandler moves the state off
	 * RECODE_ING.
	 */
	private Runnable recordRunnable = new Runnable() {
		@Override
		public void run() {
			recordTime = 0.0f;
			while (RECODE_STATE == RECODE_ING) {
				if (recordTime >= MAX_TIME && MAX_TIME != 0) {
					recordHandler.sendEmptyMessage(0);// Send records to be stopped
				} else {
					try {
						Thread.sleep(200);
						recordTime += 0.2;
						if (RECODE_STATE == RECODE_ING) {
							voiceValue = mAr.getAmplitude();
							recordHandler.sendEmptyMessage(1);// Send refresh voice
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Recording process state machine
	 */
	private Handler recordHandler = new Handler() {
		// Message 0 is the time limit: it stops the recording as a release would, keeps the take
		// and shows it as MAX_TIME seconds. Message 1 redraws the volume image from voiceValue.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the first of this case and onTouch's release finds RECODE_ING; it moves the
				// state on, so the other one then does nothing.
				if (RECODE_STATE == RECODE_ING) {// Recording real completion,
					RECODE_STATE = RECODE_ED;
					if (voiceDialog.isShowing()) {
						voiceDialog.dismiss();
					}
					try {
						mAr.stop();// Stop recording
						voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					 if (recordTime < MIN_TIME) {
						showWarnToast();
						RECODE_STATE = RECODE_NO;
					} else {
						try {
							Thread.sleep(200);
							// The kept length is set to exactly MAX_TIME, so the timer reads 60''
							// even when the ticks went slightly past it.
							recordTime = MAX_TIME;
							sendVoice(getAmrPath(), "" + (int) recordTime);
							IToastUtils.toast(getApplicationContext(),"录音时间60''自动发送！");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.i("jdoe", "record time = " + recordTime);
						Log.i("jdoe", "amr path = " + getAmrPath());
					}
				}
				break;
			case 1:
				setDialogImage();// Refresh the scrolling voice
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Recorder for the current press, created on each press with the new getAmrPath;
	 * recordRunnable reads its amplitude, and both stop paths stop it.
	 */
	private AudioRecorder mAr;

	/**
	 * Asks for confirmation, then removes the path at the stored index from picLists and rebuilds
	 * the strip; the file on disk is left in place.
	 */
	class DelClick implements View.OnClickListener{

		private int position;
		public DelClick(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(QuestionDetailsActivity.this)
			.setTitle("是否要刪除")
			.setPositiveButton("是的",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					picLists.remove(position);
					addImageToView(picScrollLayout, picLists);
				}
			})
			.setNegativeButton("不刪", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create()
			.show();
		}
	}

	/**
	 * Starts a new timing thread for each recording; the thread ends by itself once RECODE_STATE
	 * leaves RECODE_ING.
	 */
	private void recordThread() {
		recordThread = new Thread(recordRunnable);
		recordThread.start();

	}

	/**
	 * A press starts recording into a new file and a release stops it. A take shorter than
	 * MIN_TIME seconds is discarded and the previous recording comes back. Returning false leaves
	 * the button's own touch handling in place.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:// Press the send button
			// The current recording is kept before amrName gets a new timestamp, so a too-short
			// take can be undone; this happens before the timing thread resets recordTime.
			keptAmrName = amrName;
			keptRecordTime = recordTime;
			amrName = ""+System.currentTimeMillis();
			if (RECODE_STATE != RECODE_ING) {
				// The recorder writes to the path built from the new amrName.
				mAr = new AudioRecorder(getAmrPath());
				RECODE_STATE = RECODE_ING;
				showVoiceDialog();
				try {
					mAr.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				recordThread();// Open record time thread
			}
			break;

		case MotionEvent.ACTION_UP:// Loose send button
			// Only a press that is still recording is finished here; if recordHandler already
			// stopped it at MAX_TIME, the release does nothing.
			if (RECODE_STATE == RECODE_ING) {// Recording real completion,
				RECODE_STATE = RECODE_ED;
				if (voiceDialog.isShowing()) {
					voiceDialog.dismiss();
				}
				try {
					mAr.stop();
					voiceValue = 0.0;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Determine whether the record time is too short
				if (recordTime < MIN_TIME) {
					showWarnToast();
					RECODE_STATE = RECODE_NO;
					amrName = keptAmrName;
					recordTime = keptRecordTime;
				} else {
					sendVoice(getAmrPath(), "" + (int) recordTime);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Play audio
	 * @param path amr
	 */
	private void playAmr(String path) {
		// Works as a toggle: a tap during playback stops it. Otherwise the old player is released
		// and a new one plays the file; a file with the same name in the default data path is used
		// if it exists, and the given path if it does not.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} else {
			try {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				Log.i("ChatMsgAdapter", "amrName  =  " + path);
				File file = new File(FilePathUtils.getDefaultDataPath(context),
						getamrName(path));
				if(file.exists()){
					path = file.toString();
				}
				mediaPlayer.setDataSource(path);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
				mediaPlayer.start();
				mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer paramMediaPlayer) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Makes the recording row visible and sets its timer, for example 12'' for a length of 12;
	 * submit, processLogic and saveTmpData check that visibility to treat a recording as kept.
	 */
	private void sendVoice(String voicePath,String voiceLength) {
		timer.setText(voiceLength+"''");
		talkView.setVisibility(View.VISIBLE);
	}

	/**
	 * Show of recording volume
	 */
	private void setDialogImage() {

		// Picks one of fourteen images by amplitude band, from below 200 to above 28000, with
		// bands doubling up to 3200. For example, 900 falls between 800 and 1600 and shows image
		// 04.
		if (voiceValue < 200.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			chatRecordIv.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			chatRecordIv.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			chatRecordIv.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			chatRecordIv.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			chatRecordIv.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			chatRecordIv.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue > 28000.0) {
			chatRecordIv.setImageResource(R.drawable.record_animate_14);
		}
	}

	/**
	 * Builds a new full-screen dialog without a title for each recording and binds chatRecordIv;
	 * onTouch calls it before starting the timing thread, whose refreshes use chatRecordIv.
	 */
	private void showVoiceDialog() {
		voiceDialog = new Dialog(this, R.style.ChatDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.record_dialog);
		chatRecordIv = (ImageView) voiceDialog.findViewById(R.id.dialog_img);
		voiceDialog.show();

	}

	/**
	 * Returns the text after the last slash, or the whole string when there is none, because
	 * lastIndexOf gives -1 and the substring then starts at 0. For example, /data/x/123.amr gives
	 * 123.amr. A null argument is caught and yields an empty string.
	 */
	private String getamrName(String string) {
		String amrName = "";
		try {
			amrName = string.substring(string.lastIndexOf("/") + 1,
					string.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amrName;
	}

	/**
	 * Joins the default data path with amrName plus .amr; it returns a path even before any
	 * recording, when amrName is still null.
	 */
	private String getAmrPath() {
		String imagePath = FilePathUtils.getDefaultDataPath(this);  
		File imageOrDir = new File(imagePath, amrName + ".amr"); 
		return imageOrDir.getAbsolutePath();
	}

	/**
	 * Shows a toast when the recording time is too short
	 */
	private void showWarnToast() {
		// Builds a centered custom toast with an icon and white 14-size text over the record
		// background, shown for a take shorter than MIN_TIME.
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// Custom toast icon
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(this);
		mTv.setGravity(Gravity.CENTER);
		mTv.setText("时间太短");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Physical return button set corresponding event
	 */
	@Override
	public void onBackPressed() {
		// Does what the return controls in onClickEvent do: saves the draft, registers with
		// ActivityManager and opens AnswerActivity with the slide-down animation.
		saveTmpData();
		ActivityManager AM = ActivityManager.getInstance();
		AM.addActivity(QuestionDetailsActivity.this);
		Intent intent = new Intent(getApplicationContext(),
				AnswerActivity.class);
		startActivity(intent);
		/**
		 * From the top down to open the effect
		 */
		overridePendingTransition(R.anim.activity_slide_down_enter, R.anim.activity_slide_down_exit);
		
	}

	/**
	 * Saves a temporary state of Activity
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps imgName across recreation so onActivityResult can still find the captured file;
		// onCreate reads it back.
		super.onSaveInstanceState(outState);
		outState.putString("imgName", imgName);
	}


}
