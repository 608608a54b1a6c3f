/*
 * Runs the note editor screen. onActivityCreated picks the note in one of three ways: the stored
 * note named by the argument's cid, else the first draft with edit status 5, else a new draft. It
 * then fills the title field, the ContentView and the AttachmentSource from that note. Edits go
 * back to storage through SaveNoteTask, both from a repeating timer and when the user finishes.
 * Pickers return in onActivityResult, which routes each request code to a bind method on
 * AttachmentSource and then to refreshAttachments; picked images become NoteImage rows added to
 * the ContentView. Voice recording runs in a child VoiceRecordFragment inside the footer panel,
 * and its callbacks set the voiceActive and voiceNotUploaded flags that gate back navigation, the
 * footer toggles and RecordingStateEvent posts.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.elnoren.bookshelf.imports.ImportFileInfo;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.DialogManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.event.RecordingStateEvent;
import com.elnoren.mobile.chat.ui.ChatMessageListener;
import com.elnoren.mobile.chat.ui.ConversationSelectFragment;
import com.elnoren.mobile.chat.ui.RecentPicturePopup;
import com.elnoren.mobile.chat.ui.SendRedPacketFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.CloudDiskUtils;
import com.elnoren.mobile.clouddisk.FileUploadTask;
import com.elnoren.mobile.clouddisk.UploadTask;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.clouddisk.ui.FileManagerActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.common.ThreadPools;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListLoader;
import com.elnoren.mobile.group.branch.GroupListLoader.GroupListCallback;
import com.elnoren.mobile.group.dao.GroupFileDao;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentSource;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.bean.AttLinker;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.dao.NoteImageDao;
import com.elnoren.mobile.note.event.SaveResult;
import com.elnoren.mobile.note.widget.ActionSheet;
import com.elnoren.mobile.note.widget.ContentView;
import com.elnoren.mobile.note.widget.NoteBookSelectPopup;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.elnoren.mobile.util.VideoUploadHelper;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.util.RemindHelper;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and popup item here, as the listener of the
 * NoteAttachPanelFragment (through setListener(this), which delivers onAttachSelected), and as the
 * callback of each VoiceRecordFragment it creates.
 */
public class NoteEditFragment extends BaseFragment implements View.OnClickListener,
		ChatMessageListener, VoiceRecordFragment.Callback {
	
	/**
	 * The two values footerState takes. startRecordingPanel sets STATE_PANEL_OPEN and
	 * closeFooterPanel sets STATE_HIDDEN.
	 */
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_PANEL_OPEN = 2;

	/**
	 * Results for these codes arrive in onActivityResult. The camera and album requests are
	 * started on the host activity rather than on the fragment, so onActivityResult sees them only
	 * if the activity passes them on with the code unchanged.
	 */
	public static final int REQUEST_ATTACH_LOCAL = 62226;
	/**
	 * remainingImageCount subtracts the ContentView's image count from this value. takePhoto,
	 * openAlbum and the REQUEST_SELECTED_IMAGES result each refuse to go on when the difference is
	 * zero or less.
	 */
	private static final int MAX_IMAGE_COUNT = 99999;
	public final static int REQUEST_NOTEBOOK = 888;
	public final static int REQUEST_SELECT_NOTE = 65317;
	public final static int REQUEST_WEB_ATTACH = 65320;
	public final static int REQUEST_RESOURCE = 65319;
	public final static int REQUEST_RED_PACKET = 65346;
	public final static int REQUEST_CONVERSATION = 65348;
	public final static int REQUEST_VOICE_FILE = 62245;
	public final static int REQUEST_ATTACHMENT = 62246;
	public final static int REQUEST_REMINDER = 62247;
	
	private static final int REQUEST_CAMERA = 62241; // 照相
	private static final int REQUEST_ALBUM = 62242;// 照片
	private static final int REQUEST_CLOUD_DISK = 62244; // 云盘
	private static final int REQUEST_CLOUD_FILE_APP = 62248; // 云盘应用
	private static final int REQUEST_SELECTED_IMAGES = 61222;
	private static final int REQUEST_IMAGE_EDIT = 65315;
	/**
	 * Static, so it is shared by every instance of this fragment. onDestroy resets it to null.
	 */
	public static String currentNoteCid = null;
	/**
	 * One shared executor runs NotebookLoadTask, SaveNoteTask and the red-packet HttpRequestTask,
	 * so a save queues behind other work on it.
	 */
	private static Executor taskExecutor = ThreadPools.getDefaultExecutor();
    private static String operationTag = "operation";
    /**
     * Child-fragment tag of the VoiceRecordFragment. Each path that starts, toggles or ends
     * recording looks the fragment up by this tag, so a new recorder replaces an old one instead
     * of stacking on top of it.
     */
    private static String voiceTag = "voice";
        
    private static final int REQUEST_FILE_MANAGER = 62272;
    /**
     * These two codes are compared in the same else-if chain in onActivityResult as the final
     * constants above.
     */
    private static int REQUEST_PICK_MEDIA = 65331;
    private static int attachLinkerRequestCode = 65335;
	
	EditText titleEdit;
	private View rootView;
	TextView titleText;

	View menuView;
	View menuButtonsView;
	PopupWindow menuPopup;
	Animation slideInAnimation;
	private Animation slideOutAnimation;
	ImageView cameraButton;
	ImageView voiceButton;
	private ImageView shareButton;
	private ImageView keyboardHiddenButton;
	
	ImageView operationButton;
	private ImageView cloudSyncButton;
	ImageView picButton;
	private ImageView deleteButton;
	View keyboardLayout;
	
	ViewGroup footerPanel;
	
	File takePhotoFile;
	String takePhotoFileName;

	private ScrollView scrollView;
	ContentView contentView;
	NoteAttachPanelFragment footerFragment;
	/**
	 * While this is true, toggleMenuPopup does not start the menu's slide-out animation.
	 */
	boolean footerAnimating = false;

	private AttachmentViewLayout attachmentView;
	TextView titleTextView;
	TextView subtitleTextView;
	private TextView privateFlagView;
	TextView loadingText;
	View loadingView;
	private boolean allowSave = true;
	/**
	 * The default of 32 holds only until fillNoteData replaces it with the title_maxLen integer
	 * resource.
	 */
	private int maxTitleLength = 32;

	protected RecentPicturePopup smilePopup;

	Note note;
	/**
	 * True when the arguments carried a note. In that case onBackPressed saves straight away
	 * through finishEditing, and loadNoteBookInfo skips the notebook load.
	 */
	boolean isExistingNote;
	UserInfo currentUser;
	private View titleBarView;
	TextView rightButton;

	private TextView leftButton;

	Handler mainHandler = new Handler();
	/**
	 * The arguments override this default, and fillNoteData then calls setEditMode(false) in every
	 * case. Only the delayed call in onActivityCreated turns edit mode back on when an existing
	 * note asks for it.
	 */
	boolean editMode = true;
	/**
	 * A clone of the stored note, taken only for existing notes. When the user finishes with
	 * title, content and attachments all emptied, saveNote saves this clone back instead of the
	 * empty note.
	 */
	private Note originalNote;

	/**
	 * onNoteCommitFinish drops every SaveResult whose cid differs from this value. While it is
	 * empty, every result is dropped.
	 */
	String committingCid = "";

	protected Handler handler = new Handler();
	boolean saveOnExit = false;
	int footerState = STATE_HIDDEN;
	private ViewGroup noteBody;
	private TextView uploadingTextView;
	/**
	 * A ContactsModes mode taken from the arguments. MODE_DYNAMIC gives the note body a minimum
	 * height of 140dp; any other mode gives 300dp.
	 */
	int sourceType;
	/**
	 * Read by scrollToEditPosition: -2 focuses the title, and -1 or the last child index scrolls
	 * to the bottom. It is 0 when no arguments were given and -1 when the arguments leave it out.
	 */
	private int editPosition = 0;
	/**
	 * Set by onVoiceStarted and cleared when recording stops, is discarded or finishes. While it
	 * is set, back navigation and the voice and operation buttons ask before leaving or
	 * discarding.
	 */
	private boolean voiceActive = false;
	/**
	 * Set when the recorder reports a recording it could not upload. While set,
	 * RecordingStateEvent posts are suppressed and the discard dialog changes its message.
	 */
	private boolean voiceNotUploaded = false;
	private SharedPreferences recentPicturePrefs;
	NoteBook noteBook;
	PopupWindow notebookPopup;
	private NoteBookSelectPopup notebookPicker;
	ArrayList<NoteBook> notebooks;
	NoteDao noteManager;
	NoteBookDao noteBookManager;
	private NoteImageDao noteImageManager;
	private GroupFileDao groupFileDao;
	private ImageItem lastPickedImage;
	private NoteCacheManager noteCacheDao;
	boolean isPersonGroupDynamic = false;
	private PopupWindow attachPopup;
	/**
	 * Set in onPause and reset to 0 in onResume. saveNote skips its work once the screen has been
	 * paused for more than 35 s, so a timer tick in the background stops writing.
	 */
	private long lastPauseTime = 0L;
	private Timer autoSaveTimer;
	long lastSaveTime = 0L;
	/** When the title was last changed; an auto-save waits until 3 s have passed since. */
	long lastEditTime = 0L;
	/** Whether the note opens (ShowNoteActivity) once published; no opener asks for it. */
	boolean openNoteAfterPublish = false;
	
	PopupWindow footerPopup;
	String action = "";
	/**
	 * Ids of the red-packet attachments added in this session. If any are present, the discard
	 * dialog in onBackPressed adds the refund tip.
	 */
	private List<String> attachmentIds = new ArrayList<String>();
	
	AttachmentSource attachmentSource;
	
	/**
	 * Registered with GroupListLoader by openGroupSelector and openGroupPicker, and released
	 * together in onDestroy.
	 */
	private GroupListCallback groupListCallback = new GroupMoveCallback(this);

    private GroupListCallback groupSelectCallback = new GroupSelectCallback(this);

	private ContentItemListener contentItemListener = new NoteContentItemListener(this);

	Handler delayedHandler = new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the root element in
		// create_note_view are not applied against the container.
		rootView = inflater.inflate(R.layout.create_note_view, null);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Registration is what lets onNoteCommitFinish receive SaveResult events; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		
		attachmentSource = new AttachmentSource(mActivity);
		attachmentSource.setAttachmentView(attachmentView);
		
		noteBookManager = NoteBookDao.getInstance(mActivity);
		noteManager = NoteDao.getInstance(mActivity);
		noteImageManager = NoteImageDao.getInstance(mActivity);
		noteBookManager = NoteBookDao.getInstance(mActivity);
		noteCacheDao = NoteCacheManager.getInstance(mActivity);
		// This private preference file holds only last_picture_time, which pickLastPicture uses so
		// that each new camera image is offered at most once.
		recentPicturePrefs = mActivity.getSharedPreferences("recent_picture",
				Context.MODE_PRIVATE);
		String title = null;
		ArrayList<Attachment> listAttachment = null;
		
		Bundle args = getArguments();
        if (args != null) {
        	editMode = args.getBoolean("editMode", false);
            action = args.getString("action", "");
        	note =  args.getParcelable("note");
			noteBook = args.getParcelable("noteBook");
			if (noteBook != null) {
                // A notebook cid of "-1" or an empty cid means the root, which is kept as a null
                // noteBook. refreshNoteBookTitle and openNoteBookPicker turn a null back into the
                // root again.
                if (TextUtils.equals("-1", noteBook.getCid()) || TextUtils.isEmpty(noteBook.getCid())) {
                    noteBook = null;
                }
            }
			title = args.getString("title");
			sourceType = args.getInt(ContactsModes.KEY_MODE);
			isPersonGroupDynamic = args.getBoolean("isPersonGroupDynamic", false);
			editPosition = args.getInt("editPos", -1);
			listAttachment = args.getParcelableArrayList("listAttachment");
        }
		// New-note path: the first stored draft with edit status 5 is resumed before a fresh draft
		// is made. Attachments passed in the arguments take precedence over the attachment JSON
		// stored on that draft.
		if (note == null) {
			List<Note> noteCaches = noteManager.getNotesByStatus(5);
			if (noteCaches != null && !noteCaches.isEmpty()) {
				note = noteCaches.get(0);
			}
			if (note == null) {
			    note = new Note();
				note.setEditStatus(5);
			}
			isExistingNote = false;
			if (listAttachment != null) {
				note.setAttachment(listAttachment);
			} else if (!TextUtils.isEmpty(note.getAttachments())) {
				String attachments = note.getAttachments();
				ArrayList<Attachment> attList =  Attachment.getAttachmentsFromJson(attachments);
				note.setAttachment(attList);
			}
			
			mainHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onAttachPlaceholder();
				}
			}, 50);
			
		} else {
			isExistingNote = true;
			// Reloads the note from NoteDao by cid, so editing starts from the stored copy rather
			// than the parcelled one. The clone then keeps that state for saveNote to restore.
			note = noteManager.getNote(note.getCid());
			originalNote = (Note) note.clone();
			if (editMode) {
				// The 300 ms delay makes this run after fillNoteData below, which always calls
				// setEditMode(false) synchronously, so edit mode wins.
				mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						setEditMode(true);
					}
				}, 300);

			}

		}
		
		// The order matters. fillNoteData installs a click listener on smilePopup and reads
		// attachmentSource, and updateSaveButtonState reads the ContentView that fillNoteData has
		// just filled.
		currentUser = LoginManager.getInstance(mActivity).getUser();
		smilePopup = new RecentPicturePopup(mActivity);
		fillNoteData();
		updateSaveButtonState();
		setupMenuPopup();
		updateBottomBarVisibility();
		
		if (note != null) {
			MobclickAgent.onEvent(mActivity, "openNote");
		}
		startAutoSaveTimer();
		footerFragment = new NoteAttachPanelFragment();
		footerFragment.setListener(this);
		setupTitle(title);
	}

	/**
	 * Focuses the title or a content item, then scrolls. For example, with 5 children and
	 * editPosition 2, item 2 is focused and the view scrolls to the top of child 3; with
	 * editPosition 4 or -1 it scrolls to the bottom. Position 0 only focuses, with no scroll.
	 */
	final void scrollToEditPosition() {

		if (editPosition == -2) {
			titleEdit.setFocusable(true);
			titleEdit.requestFocusFromTouch();
			titleEdit.setSelection(titleEdit.getText().length());
		} else {
			contentView.focusItem(editPosition, true);
			int count = contentView.getChildCount();
			if (editPosition == -1 || editPosition == count - 1) {
				scrollView.scrollTo(0, contentView.getHeight());
			} else if (editPosition > 0 && editPosition < (count - 1)) {
				View child = contentView.getChildAt(editPosition + 1);
				scrollView.scrollTo(0, child.getTop());
			}
		}
	}

	/**
	 * A title from the arguments is shown as the subtitle unchanged. Without one, the notebook is
	 * looked up from the note's notebook cid, which can replace a noteBook that came from the
	 * arguments. The header then shows the notebook name or the root label.
	 */
	private void setupTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			if (note != null && !TextUtils.isEmpty(note.getNotebookCid())) {
				noteBook = noteBookManager.getNoteBookByCid(note.getNotebookCid());
			}
			titleTextView.setTextColor(Color.BLACK);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			subtitleTextView.setTextColor(0xff333333);
			refreshNoteBookTitle();
		} else {
			subtitleTextView.setText(title);
		}
        loadNoteBookInfo();
	}

	/**
	 * With no notebook, the header reads the note tab label over the root label "根目录"; otherwise
	 * it shows the notebook name. privateFlagView ends up hidden whatever the notebook's opened
	 * state is.
	 */
	final void refreshNoteBookTitle() {
		if (noteBook == null) {
			titleTextView.setText("["+mActivity.getString(R.string.tab_note)+"]");
			subtitleTextView.setText("根目录");
			privateFlagView.setVisibility(View.GONE);
		} else {
		    if (noteBook.getOpenedState() == 1) {
                privateFlagView.setVisibility(View.GONE);
            } else if (noteBook.getOpenedState() == 2) {
                privateFlagView.setVisibility(View.GONE);
            } else if (noteBook.getOpenedState() == 3) {
                privateFlagView.setVisibility(View.GONE);
            } else {
                privateFlagView.setVisibility(View.GONE);
            }
            titleTextView.setText("["+mActivity.getString(R.string.tab_note)+"]");
			subtitleTextView.setText(noteBook.getName());
		}
		
	}

	/**
	 * The picker and its popup are created on first use and reused afterwards; "-1" marks the root
	 * as selected, matching the convention in onActivityCreated. From API 24 (N) on, the popup is
	 * placed by window coordinates 1 px below the title bar; earlier versions use showAsDropDown.
	 * The right button shows "收起" while the popup is open, and the popup is registered with
	 * DialogManager.
	 */
	private void showNotebookPopup(View view) {
		subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.blue_ic_up, 0);
		subtitleTextView.setCompoundDrawablePadding(20);
		hideKeyboard();
		closeFooterPanel();
		if (notebookPicker == null) {
			notebookPicker = new NoteBookSelectPopup();
			notebookPopup = notebookPicker.createPopup(mActivity);
			notebookPicker.setListener(new NoteBookPickListener(this));
		}
		notebookPicker.setSelectedCid(noteBook == null ? "-1" : noteBook.getCid());

		notebookPopup.setOnDismissListener(new PopupDismissListener(this));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int[] pos = new int[2];
			//左上角的坐标点
			titleBarView.getLocationInWindow(pos);
			notebookPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, pos[1] + titleBarView.getHeight() + 1);
		} else {
			notebookPopup.showAsDropDown(titleBarView);
		}

		rightButton.setText("收起");
		rightButton.setTextColor(getResources().getColor(R.color.blue_0099ff));
		
		DialogManager.getInstance().addPopupWindow(notebookPopup);
	}
	
	/**
	 * The callback must be registered before the list opens so that the loader can hand the chosen
	 * groups back.
	 */
	final void openGroupSelector() {
		GroupListLoader.getInstance().register(groupListCallback);
		GroupListLoader.openGroupList(getActivity(), "小组");
	}
	    
    /**
     * Only new notes start NotebookLoadTask on the shared executor; existing notes skip it.
     */
    private void loadNoteBookInfo() {

        if(!isExistingNote){
            new NotebookLoadTask(this).executeOnExecutor(taskExecutor);
        }
	}

	/**
	 * Falls back in order: the selected notebook's cid, then the note's notebook cid, then "-1"
	 * for the root. For example, with no selected notebook and a note that has no notebook cid,
	 * the chooser opens with "-1".
	 */
	final void openNoteBookPicker() {
		String noteBookCid = "";
		if (noteBook != null) {
			noteBookCid = noteBook.getCid();
		} else if (note != null) {
			noteBookCid = note.getNotebookCid();
		}
		if (TextUtils.isEmpty(noteBookCid)) {
			noteBookCid = "-1";
		}
		NoteBookChooser.open(mActivity, noteBookCid);
	}

	/**
	 * The first AutoSaveTimerTask runs 20 s after start and then every 15 s on the Timer's own
	 * thread. Each call makes a new Timer and replaces the field, so only the newest timer can be
	 * cancelled by submitNoteAndStop, doSaveNote or onDestroy.
	 */
	public void startAutoSaveTimer() {
		autoSaveTimer = new Timer();
		autoSaveTimer.schedule(new AutoSaveTimerTask(this), 1000 * 20, 1000 * 15);

	}

	@Subscribe
	public void onNoteCommitFinish(final SaveResult result) {
		if (TextUtils.isEmpty(committingCid)
				|| !committingCid.equals(result.getCid())) {
			return;
		}
		mainHandler.post(new PublishResultRunnable(this, result));
	}

	/**
	 * Looks up every view and sets click listeners. The bottomBar field is declared below this
	 * method, and the ContentView receives the item listener that forwards item events to this
	 * fragment.
	 */
	private void bindViews(View rootView2) {
		scrollView = (ScrollView) rootView2.findViewById(R.id.scrollView);
		contentView = (ContentView) rootView2.findViewById(R.id.contentView);
		noteBody =  (ViewGroup) rootView2.findViewById(R.id.rl_note_body);
		noteBody.setOnClickListener(this);
		attachmentView = (AttachmentViewLayout) rootView2.findViewById(R.id.view_forward_info);
		attachmentView.setEditMode(true);
		attachmentView.setShowTailView(false);
		leftButton = (TextView) rootView2.findViewById(R.id.btnLeft);
		privateFlagView = (TextView) rootView2.findViewById(R.id.iv_private_falg);
		titleTextView = (TextView) rootView2.findViewById(R.id.tvTitle);
		subtitleTextView = (TextView) rootView2.findViewById(R.id.tvTitle2);
		titleBarView = rootView2.findViewById(R.id.viewTitleBar);
		
		rightButton = (TextView) rootView2.findViewById(R.id.btnRight);
		titleText = (TextView) rootView2.findViewById(R.id.tvNoteTitle);
		titleEdit = (EditText) rootView2.findViewById(R.id.etTitle);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		loadingView  = rootView2.findViewById(R.id.loading_view);
		loadingText = (TextView) rootView2.findViewById(R.id.tvLoading);
		loadingText.setText("正在保存...");
		slideInAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_in_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_out_bottom);

		bottomBar = (ViewGroup) rootView2.findViewById(R.id.vg_bottom);
		cameraButton = (ImageView) rootView2.findViewById(R.id.iv_camera);
		picButton = (ImageView) rootView2.findViewById(R.id.iv_pic_sel);
		cloudSyncButton = (ImageView) rootView2.findViewById(R.id.iv_cloudsync);
		voiceButton = (ImageView) rootView2.findViewById(R.id.iv_voice);
		deleteButton = (ImageView) rootView2.findViewById(R.id.iv_delete);
		shareButton = (ImageView) rootView2.findViewById(R.id.iv_share);
		keyboardHiddenButton = (ImageView) rootView2.findViewById(R.id.iv_keyboard_hidden);
		operationButton = (ImageView) rootView2.findViewById(R.id.iv_operation);
		footerPanel =  (ViewGroup) rootView2.findViewById(R.id.fl_footer_panel);
		keyboardLayout = rootView2.findViewById(R.id.llkeyboard);
		uploadingTextView = (TextView) rootView2.findViewById(R.id.tvUploading);
		uploadingTextView.setVisibility(View.GONE);
		cameraButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		cloudSyncButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		keyboardHiddenButton.setOnClickListener(this);
		operationButton.setOnClickListener(this);
		
		contentView.setContentItemListener(contentItemListener);
		
		titleText.setOnClickListener(this);
		scrollView.setOnClickListener(this);
	}
	
	ViewGroup bottomBar;

	/**
	 * Shows the title in both the read-only and the editable field, builds ContentItems from the
	 * stored content text, and binds any attachments already on the note. It then leaves edit
	 * mode, so the editor first appears read-only.
	 */
	private void fillNoteData() {

		titleEdit.setText(note.getTitle());
		titleText.setText(note.getTitle());

		ContentItems contentItems = new ContentItems(mActivity);
		contentItems.setContentText(note.getContent());
		contentView.setContentItems(contentItems);
		ArrayList<Attachment> attachmentList = note.getAttachment();
		if (attachmentList != null) {
			bindAttachments(attachmentList);
			refreshAttachments();
		}

		if (sourceType == ContactsModes.MODE_DYNAMIC) {

			noteBody.setMinimumHeight(DisplayUtils.dp2px(mActivity, 140));
		} else {

			noteBody.setMinimumHeight(DisplayUtils.dp2px(mActivity, 300));
		}

		setEditMode(false);
		maxTitleLength = getResources().getInteger(R.integer.title_maxLen);

		smilePopup.setOnPictureClickListener(new RecentPictureClickListener(this));

		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trims titles that exceed the limit. For example, with a limit of 32, pasting 40
				// characters cuts the text to the first 32 and puts the cursor at 32. The setText
				// call fires this watcher again with 0 characters left, so no second cut happens.
				// Every change also stamps lastEditTime and refreshes the submit button.
				int remainedLen = maxTitleLength
						- titleEdit.getText().length();
				if (remainedLen < 0) {// 标题超过最大长度限制
					titleEdit.setText(titleEdit.getText().subSequence(0,
							maxTitleLength));
					titleEdit.setSelection(maxTitleLength);
				}

				lastEditTime = System.currentTimeMillis();
				updateSaveButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}
	
	/**
	 * Adds the image only when NoteImageDao has no row for the path. The new code is a random UUID
	 * plus the path's extension taken from the last ".", so the path must contain a "."; otherwise
	 * substring(-1) throws.
	 */
	void addRecentPicture(String imgPath) {
		NoteImage noteImage = noteImageManager.getByPath(imgPath);
		if (noteImage == null) {// 如果不存在
			noteImage = new NoteImage();
			noteImage.setLocalPath(imgPath);
			noteImage.setCode(UUID.randomUUID().toString()
					+ imgPath.substring(imgPath.lastIndexOf(".")));
			noteImageManager.insert(noteImage);
			NoteImage images[] = { noteImage };
			contentView.setAddRecentImage(true);
			contentView.addImages(images);
		}
	}

	protected long getLastPictureTime() {
		return recentPicturePrefs.getLong("last_picture_time", 0L);
	}

	protected void setLastPictureTime(long t) {
		SharedPreferences.Editor editor = recentPicturePrefs.edit();
		editor.putLong("last_picture_time", t);
		editor.commit();
	}

	/**
	 * groupFileDao is open only between onResume and onPause. The newest image is offered only if
	 * it is newer than the stored last_picture_time and at most 10 minutes old. For example, a
	 * photo taken 5 minutes ago and not yet offered updates the stored time, loads into
	 * smilePopup, shows after 300 ms and hides at 5300 ms, so it stays visible about 5 seconds.
	 */
	protected void pickLastPicture() {

		lastPickedImage = groupFileDao.getLatestImage();
		if (lastPickedImage == null) {
			return;
		}
		long lastTime = getLastPictureTime();

		if (lastPickedImage.getTokenTime() <= lastTime) {
			return;
		}
		if (System.currentTimeMillis() - lastPickedImage.getTokenTime() <= 10 * 60 * 1000) {
			setLastPictureTime(lastPickedImage.getTokenTime());
			String imgUrl = lastPickedImage.getImagePath();
			String src = null;
			if (StringUtils.isEmpty(imgUrl)) {
				src = lastPickedImage.getImagePath();
			} else {
				src = lastPickedImage.getImagePath();
			}
			if (StringUtils.isEmpty(src))
				return;
			Glide.with(mActivity).load(src).into(smilePopup.imageView);
			
			smilePopup.setImagePath(src);

			handler.postDelayed(new ShowRecentPictureRunnable(this), 300);
			handler.postDelayed(new HideRecentPictureRunnable(this), 5300);
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (smilePopup.isShowing()) {
			smilePopup.dismiss();
		}
		
		return super.onTouch(v, event);
	}

	/**
	 * Refreshes the attachment view through AttachmentSource, then re-evaluates the submit button,
	 * because adding or removing attachments can make an otherwise empty note submittable.
	 */
	final void refreshAttachments() {
		attachmentSource.refresh(new AttachmentRefreshCallback(this));
		updateSaveButtonState();
	}
	
	/**
	 * Each bind method hands its items to AttachmentSource together with a callback object that
	 * receives this fragment, so any follow-up work happens in those callback classes rather than
	 * here.
	 */
	void bindGroups(List<Group> groups) {
		attachmentSource.addGroups(groups, new GroupsAddedCallback(this));
	}

	private void bindConversations(List<ConversationInfo> infos) {
		attachmentSource.addConversations(infos, new ConversationsAddedCallback(this));
	}

	private void bindNotebooks(List<NoteBook> notebooks) {
		attachmentSource.addNoteBooks(notebooks, new NoteBooksAddedCallback(this));
	}
	
	private void bindAttachment(Attachment att) {
		attachmentSource.addAttachment(att, new AttachmentAddedCallback(this));
	}
	
	
	void bindAttachmentItem(Attachment att) {
		attachmentSource.addAttachment(att, new AttachmentAddedCallback(this));
	}
	
	private void addLinkerAttachment(Attachment att) {
		attachmentSource.addAttachment(att, new AttachmentAddedCallback(this));
	}

	private void bindAttachments(List<Attachment> forwards) {
		attachmentSource.addAttachments(forwards, new AttachmentAddedCallback(this));
	}
	
	private void bindAttachmentList(List<Attachment> forwards) {
		attachmentSource.addAttachments(forwards, new AttachmentAddedCallback(this));
	}

	/**
	 * Closes groupFileDao and clears the reference; onResume opens a new one. While a recording is
	 * running and not waiting for upload, RecordingStateEvent(true) is posted.
	 */
	@Override
	public void onPause() {
		super.onPause();
		lastPauseTime = System.currentTimeMillis();
		if (voiceActive && !voiceNotUploaded) {
			EventBus.getDefault().post(new RecordingStateEvent(true));
		}
		groupFileDao.close();
		groupFileDao = null;
		hideKeyboard();
	}
	/**
	 * Leaving edit mode copies the editable title into the read-only title, so the read view shows
	 * the current text even when it has not been saved.
	 */
	void setEditMode(boolean b) {
		editMode = b;
		rightButton.setVisibility(View.VISIBLE);
		if (b) {
			rightButton.setBackgroundColor(Color.TRANSPARENT);
			rightButton.setText("完成");
			titleText.setVisibility(View.GONE);
			titleEdit.setVisibility(View.VISIBLE);
		} else {
			rightButton.setText("");
			titleText.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			titleText.setText(titleEdit.getText());
			hideKeyboard();
		}
		contentView.setEditMode(b, action);
	}
	
	
	/**
	 * Built once. The empty BitmapDrawable background together with focusable and
	 * outside-touchable settings lets touches outside dismiss the popup. Taps on the root or the
	 * cancel button close the menu through onClick.
	 */
	public void setupMenuPopup() {
		menuPopup = new PopupWindow(mActivity);
		menuView = mActivity.getLayoutInflater().inflate(
				R.layout.choosemenuview, null);
		menuButtonsView = menuView.findViewById(R.id.menuBtns);
		menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setContentView(menuView);

		Button btnPhoto = (Button) menuView.findViewById(R.id.choose_camera);
		Button btnAlbum = (Button) menuView.findViewById(R.id.choose_pick);
		Button btnCancle = (Button) menuView.findViewById(R.id.choose_canncel);
		btnPhoto.setOnClickListener(this);
		btnAlbum.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		menuButtonsView.setOnClickListener(this);
		// 根布局
		View root = menuView.findViewById(R.id.rlMain);
		root.setOnClickListener(this);
	}

	public void refreshView() {
		
	}

	/**
	 * The note counts as submittable if the title is non-empty, or there is any content item, or
	 * there is any attachment. Only when all three are empty is the right button greyed out.
	 */
	final void updateSaveButtonState() {
        if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
            setSubmitEnabled(true);
        } else {
            ContentItems contentItems = contentView.getContentItems();
            if (!contentItems.isEmpty()) {
                setSubmitEnabled(true);
            } else {
              List<Attachment> attachments = attachmentSource.getAttachments();
                if (attachments != null && !attachments.isEmpty()) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        }
	}

	/**
	 * Toggles clickability and colour rather than setEnabled, so the button stays visible in both
	 * states.
	 */
	private void setSubmitEnabled(boolean enabled) {
		if (enabled) {
			rightButton.setTextColor(getResources().getColor(
					R.color.blue_0099ff));
			rightButton.setClickable(true);
		} else {
			rightButton
					.setTextColor(getResources().getColor(R.color.gray_999999));
			rightButton.setClickable(false);
		}
	}

	/**
	 * saveOnExit switches saveNote to its exit behaviour: the length check, the empty-note
	 * handling, and the loading view for person-group dynamics. The timer is cancelled first so no
	 * auto-save tick runs alongside the final save.
	 */
	final void submitNoteAndStop() {
		saveOnExit = true;
		autoSaveTimer.cancel();
		saveNote();
	}

	/**
	 * Skips the save once the activity is finishing or the screen has been paused longer than 35
	 * s. body is the whole ContentView text and goes into the save task, while content is the item
	 * text stored on the note. The 20000-character limit applies only on exit; an auto-save of
	 * longer content still goes ahead.
	 */
	final void saveNote() {
		if (ActivityUtils.isFinishing(getActivity())) {
			return;
		}
		if (lastPauseTime > 0
				&& System.currentTimeMillis() - lastPauseTime > 35 * 1000) {
			return;
		}
		
		String title = titleEdit.getText().toString();
		String body = contentView.toString();// 保存整体内容

		ContentItems contentItems = contentView.getContentItems();

		String content = contentItems.getContentText();
		if (saveOnExit && content != null && content.length() > 20000) {
			ToastUtils.showText(mActivity, "内容过长，请确保20000字以内");
			return;
		}

		// Completely empty note: on exit an existing note saves its original clone and a new note
		// simply finishes; an auto-save saves nothing.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)
				&& attachmentSource.isEmpty()) {
			if (saveOnExit) {
				if (originalNote != null) {
					note = originalNote;
					doSaveNote(note, body);
				} else {
					finishActivity();
				}
			}
			return;
		}

		note.setTitle(title);
		note.setContent(contentItems.getContentText());
		List<Attachment> attachmentItems = attachmentSource.getAttachments();
		note.setAttachment(attachmentItems);
		doSaveNote(note, body);
	}

	/**
	 * Copies the chosen notebook's cid onto the note. On exit it also shows the loading view for
	 * person-group dynamics and cancels the timer. lastSaveTime is stamped before the task starts,
	 * and the task receives a fresh "saveNote" message id, a newline, then the body.
	 */
	private void doSaveNote(Note note, String noteBody) {
		
		if (ActivityUtils.isFinishing(getActivity())) {
			return;
		}
		
		if (noteBook != null) {
			note.setNotebookCid(noteBook.getCid());
		}
		if (saveOnExit) {
			if(isPersonGroupDynamic){
				loadingView.setVisibility(View.VISIBLE);
			}
			autoSaveTimer.cancel();
		}
		lastSaveTime = System.currentTimeMillis();
		String noteContent = MessageIdStore
				.createMessageId("saveNote") + "\n" + noteBody;
		new SaveNoteTask(this, note, noteContent).executeOnExecutor(taskExecutor);
	}

	/**
	 * Drafts with edit status 5 are skipped. For each type-27 attachment (the type
	 * onActivityResult gives reminders), the note's forward-attachment JSON is built once on first
	 * use and passed as noteId. Reminders with id 0 and a bean are collected and saved in one
	 * call. Reminders with an id are updated by their creation time.
	 */
	final void syncNoteReminders() {

		if (note.getEditStatus() == 5) {
			return;
		}
		
		List<RemindBean> reminders = new ArrayList<RemindBean>();
		List<Attachment> attachments = note.getAttachment();
		List<Attachment> remindAttachs = new ArrayList<Attachment>();
		if (attachments != null && !attachments.isEmpty()) {
			String noteId = null;
			for (Attachment att : attachments) {
				if (att.getAttachmentType() != 27) {

					continue;
				}
				if (noteId == null) {
					NoteInfo noteInfo = NoteInfo.convertFromNote(note);

					noteInfo.setCreaterId(currentUser.getId());
					noteInfo.setCreaterName(currentUser.getRealName());
					noteInfo.setCreaterPic(currentUser.getAvatarUrl());
					if (noteBook != null) {
						noteInfo.setNotebookCid(noteBook.getCid());
						noteInfo.setNotebookName(noteBook.getName());
					}
					Attachment forward = ForwardHelper.createNoteAttachment(mActivity,
							noteInfo);
					noteId = JsonHelper.getInstance()
							.toJson(forward);
				}
				AttRemind att_remind = att.getAtt_remind();
				if (att_remind != null) {
					if (att_remind.getRemindId() == 0) {// 新建的
						if (att_remind.getRemindBean() == null) {
							continue;
						}
						remindAttachs.add(att);
						reminders.add(att_remind.getRemindBean());

					} else {
						RemindHelper.updateRemind(mActivity, Long.valueOf(att
								.getAtt_remind().getCreatTime()), noteId);
					}
				}
			}

			if (!reminders.isEmpty()) {
				List<RemindBean> savedReminders = RemindHelper
						.saveReminds(mActivity, reminders, noteId);
				// Saved reminders are matched to their attachments by object identity with the
				// original bean. Each match takes the new id and drops the bean, so a later sync
				// treats the reminder as existing and does not save it twice.
				for (Attachment attach : remindAttachs) {
					AttRemind remind = attach.getAtt_remind();
					for (RemindBean savedReminder : savedReminders) {
						if (savedReminder == remind.getRemindBean()) {
							remind.setRemindId(savedReminder.getId());
							remind.setRemindBean(null);
						}
					}
				}
			}
		}
	}

	/**
	 * Describes the note once as a RedPaperParam (sid is the note cid, stype "4") and adds an {id,
	 * attachs} entry for each type-19 attachment that has red-packet data. The request is sent
	 * only when at least one entry was built. A JSONException is printed and nothing is sent.
	 */
	final void sendRedPacketAttachments() {
		ArrayList<Attachment> attachments = note.getAttachment();
		if (attachments == null || attachments.isEmpty()) {
			return;
		}
		RedPaperParam attach = new RedPaperParam();
		attach.setSid(note.getCid());
		attach.setName(note.getNoteTitle(mActivity));
		attach.setStype("4");
		
		JSONArray attJsonAry = new JSONArray();
		try {
			for (Attachment att : attachments) {
				if (att.getAttachmentType() == 19
						&& att.getAtt_red_packet() != null) {
					AttRedPacket redPacket = att.getAtt_red_packet();
					JSONObject packetJson = new JSONObject();
					packetJson.put("id", redPacket.getId());
					packetJson.put("attachs",
							JsonHelper.getInstance().toJson(attach));
					attJsonAry.put(packetJson);
				}
			}
			if (attJsonAry.length() > 0) {
				//保存服务端
				String apiurl = ApiUrls.getRedPacketAttachUrl();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("redpacketAttach", attJsonAry
						.toString()));
				new HttpRequestTask<Object>(mActivity,
						apiurl, pairs, Object.class,
						new RedPacketAttachCallback(this))
						.executeOnExecutor(taskExecutor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The pending action is handled before super.onResume. groupFileDao is reopened here because
	 * onPause closes it. ResumeEditRunnable is posted only when no action is left, while
	 * ResumeLayoutRunnable is posted on every resume.
	 */
	@Override
	public void onResume() {
		
		// The action runs once: cleared here, so returning from the camera does not open it again.
		if (TextUtils.equals(action, "camera")) {
			action = "";
			takePhoto();
		} else if (TextUtils.equals(action, "voiceRecord")) {
			action = "";
			startVoiceRecord();
		}

		super.onResume();
		lastPauseTime = 0L;


		if (voiceActive && !voiceNotUploaded) {
			EventBus.getDefault().post(new RecordingStateEvent(false));
		}
		groupFileDao = new GroupFileDao();
		groupFileDao.open(mActivity);
		if (TextUtils.isEmpty(action)) {
			mainHandler.postDelayed(new ResumeEditRunnable(this), 300);
		}
		mainHandler.postDelayed(new ResumeLayoutRunnable(this), 100);
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The right button ignores a second tap within 1000 ms. In edit mode it finishes editing,
	 * otherwise it shares. While voice is active, the operation button opens the panel when it is
	 * hidden and asks about discarding when it is open; with no recording it toggles the attach
	 * panel.
	 */
	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			hideKeyboard();
			onBackPressed();
		} else if (v == rightButton) {
			if (CommonUtils.isFastClick(1000)) {
				return;
			}
			if (editMode) {
				finishEditing();
			} else {
				shareNote();
			}
		} else if (v.getId() == R.id.choose_camera) {
			takePhoto();
			postDelayedCamera();
		} else if (v.getId() == R.id.choose_canncel || v.getId() == R.id.rlMain) {
			toggleMenuPopup(false);

		} else if (v.getId() == R.id.llImgChooseTip) {
			toggleMenuPopup(true);
		} else if (v == cameraButton) {
			takePhoto();
		} else if (v == picButton) {
			openAlbum();
		} else if (v == deleteButton) {
			confirmDeleteNote();
		} else if (v == contentView) {
			if (!editMode) {
				setEditMode(true);
			}
		} else if (v == cloudSyncButton) {
			ToastUtils.showText(mActivity, "攻城狮正在开发中，敬请期待");
		} else if (v == voiceButton) {
			if (voiceActive) {
				if (footerState == STATE_HIDDEN) {
					startRecordingPanel();
				}
			} else {
				startVoiceRecord();
			}
		} else if (v == shareButton) {
			shareNote();
		} else if (v == titleText) {
			if (!editMode) {
				setEditMode(true);
				titleEdit.requestFocus();
				titleEdit.requestFocusFromTouch();
				titleEdit.setSelection(titleEdit.getText().length());
				showKeyboard(titleEdit);
			}
		} else if (v == keyboardHiddenButton) {
			hideKeyboard();
			closeFooterPanel();
		} else if (v == operationButton) {
			pickLastPicture();
			if (voiceActive) {
				if (footerState == STATE_HIDDEN) {
					startRecordingPanel();
				} else if (footerState == STATE_PANEL_OPEN) {
					showDiscardVoiceDialog();
				}
			} else {
				toggleFooterPanel();
			}
		}
	}

	/**
	 * Any voice fragment is removed first, so the attach panel replaces the footer container's
	 * content. Opening uses startRecordingPanel, which opens the footer in general, not only for
	 * voice. Commits allow state loss, so a toggle after onSaveInstanceState does not throw.
	 */
	private void toggleFooterPanel() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				voiceTag);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
		if (footerState == STATE_HIDDEN) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fl_footer_panel, footerFragment)
					.commitAllowingStateLoss();
			startRecordingPanel();

		} else if (footerState == STATE_PANEL_OPEN) {
			closeFooterPanel();
			onKeyboardHiden();
		}
	}

	/**
	 * The message depends on voiceNotUploaded. Confirming passes finish=false to
	 * DiscardRecordingListener, so the screen stays open after discarding.
	 */
	public void showDiscardVoiceDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
		if (voiceNotUploaded) {
			confirmDialog.setMessage("录音未上传，是否放弃上传？");
		} else {
			confirmDialog.setMessage("录音未完成，是否放弃录音？");
		}
		confirmDialog.setNegativeButton(R.string.cancel, null);
		confirmDialog.setPositiveButton(R.string.ok,
				new DiscardRecordingListener(this, false));
		confirmDialog.show();
	}

	/**
	 * finishEditing calls this with finish=true when a recording is still active, so confirming
	 * both discards the recording and leaves the screen.
	 */
	public void confirmDiscardRecording(final boolean finish) {
		ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
		confirmDialog.setMessage("录音还未上传，决定放弃录音发布吗？");
		confirmDialog.setNegativeButton(R.string.cancel, null);
		confirmDialog.setPositiveButton(R.string.ok,
				new DiscardRecordingListener(this, finish));
		confirmDialog.show();
	}

	/**
	 * The state flips to open at once, and the panel itself appears 50 ms later through
	 * OpenFooterPanelRunnable, after the keyboard has been told to hide. This is why onClick can
	 * test footerState right after this call.
	 */
	public void startRecordingPanel() {
		hideKeyboard();
		footerState = STATE_PANEL_OPEN;
		handler.postDelayed(new OpenFooterPanelRunnable(this), 50);
		if (voiceActive && !voiceNotUploaded) {
			EventBus.getDefault().post(new RecordingStateEvent(true));
		}
	}

	/**
	 * Resets the attach panel's state to 0, shows the keyboard row again with the camera and voice
	 * buttons, and puts back the "open" icon. While a recording is running and not waiting for
	 * upload, RecordingStateEvent(false) is posted.
	 */
	public void closeFooterPanel() {
		
		footerFragment.setPanelState(0);
		footerPanel.setVisibility(View.GONE);
		keyboardLayout.setVisibility(View.VISIBLE);
		picButton.setVisibility(View.GONE);

		cameraButton.setVisibility(View.VISIBLE);
		voiceButton.setVisibility(View.VISIBLE);

		operationButton.setImageResource(R.drawable.note_panel_open);
		footerState = STATE_HIDDEN;
		if (voiceActive && !voiceNotUploaded) {
			EventBus.getDefault().post(new RecordingStateEvent(false));
		}
	}

	private void shareNote() {
		
		shareNoteToForward();
	}

	public void shareNoteToForward() {
		// Reads the stored row rather than the in-memory note, because its edit status shows
		// whether the last save has finished.
		Note currentNote = noteManager.getNote(note.getCid());
		// Status 0 is the normal state. Any other status, or a note not stored yet, only shows the
		// loading view instead of forwarding.
		if (currentNote == null || currentNote.getEditStatus() != 0) { // 如果不是正常状态
			loadingView.setVisibility(View.VISIBLE);
		} else {
			// Forwards the note as source type 2, with a share URL built from the note cid and the
			// current user set as creator.
			NoteInfo noteInfo = NoteInfo.convertFromNote(note);
			String url = String.format("http://share.example/share/note/%s/note_detail",
					note.getCid());
			noteInfo.setShareUrl(url);
			UserInfo user = LoginManager.getInstance(mActivity).getUser();
			noteInfo.setCreaterId(user.getId());
			noteInfo.setCreaterName(user.getRealName());
			noteInfo.setCreaterPic(user.getAvatarUrl());
			SourceData sourceData = new SourceData();
			sourceData.setSourceType(2);
			sourceData.setNoteInfo(noteInfo);
			ForwardHelper.forward(mActivity, sourceData);
		}
	}

	/**
	 * Hides the photo menu 210 ms after the camera intent is sent.
	 */
	private void postDelayedCamera() {
		mainHandler.postDelayed(new HideMenuRunnable(this), 210);
	}

	

	/**
	 * Showing registers the popup with DialogManager and slides the buttons in. Hiding only starts
	 * the slide-out; DismissOnAnimationEnd dismisses the popup when the animation ends.
	 */
	private void toggleMenuPopup(boolean on) {
		if (on && !menuPopup.isShowing()) {
			menuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			DialogManager.getInstance().addPopupWindow(menuPopup);
			menuButtonsView.startAnimation(slideInAnimation);

		} else if (!on && menuPopup.isShowing() && !footerAnimating) {

			slideOutAnimation.setAnimationListener(new DismissOnAnimationEnd(this));
			menuButtonsView.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * 照相 using Intent
	 */
	void takePhoto() {
		// Also turns on edit mode. The file name is the capture time to the second, so two photos
		// in the same second share a name. takePhotoFile is written into the saved instance state
		// so that it survives recreation while the camera app is open.
		if (remainingImageCount() <= 0) {
			ToastUtils.showText(mActivity, "一篇笔记最多包含" + MAX_IMAGE_COUNT + "张图片哦");
			return;
		}
		if (!editMode) {
			setEditMode(true);
		}
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File path = new File(AppPaths.ROOT_PATH
					+ "/topicimg/");
			if (!path.exists()) {
				path.mkdirs();
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
			takePhotoFileName = format.format(new Date()) + ".jpg";
			takePhotoFile = new File(path, takePhotoFileName);
			Uri uri = Uri.fromFile(takePhotoFile);

			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			getActivity().startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			ToastUtils.showText(mActivity, R.string.msg_no_sdcard);
		}

	}
	
	/**
	 * 相册 using Intent
	 */
	void openAlbum() {
		// Opens the album with an empty preselection and at most 9 images; the choice comes back
		// under REQUEST_ALBUM as "selectedBmp".
		if (remainingImageCount() <= 0) {
			ToastUtils.showText(mActivity, "一篇笔记最多包含" + MAX_IMAGE_COUNT + "张图片哦");
			return;
		}
		
        if (!editMode) {
        	setEditMode(true);
        }
        
		Intent intent = new Intent();
		intent.setClass(mActivity,
				AlbumActivity.class);
		ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
		intent.putExtra("selectedBmp", selectedImages);
		intent.putExtra("canChooseOriginalImg", 1);
		intent.putExtra("imgMaxSize", 9);
		getActivity().startActivityForResult(intent, REQUEST_ALBUM);
	}


	@Override
	public boolean canGoBack() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// An existing note is saved on back. A new note cannot be left while a video upload is
		// flagged in MessageIdStore. If its trimmed title and content are empty, with no
		// attachments and no recording, the draft row is deleted silently; otherwise the user must
		// confirm discarding.
		if (isExistingNote) {
			finishEditing();
		} else if ((Boolean) MessageIdStore.get(mActivity,
				VideoUploadHelper.UPLOADING, false)) {
			VideoUploadHelper.showUploadingTip(mActivity, titleText);
		} else {
			String title = titleEdit.getText().toString().trim();
			if (TextUtils
					.isEmpty(contentView.getContentItems().getContentText()
							.trim())
					&& TextUtils.isEmpty(title)
					&& attachmentSource.isEmpty()
					&& !voiceActive) {
				noteManager.deleteNote(note);
				mActivity.finish();
			} else {
				ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
				confirmDialog.setMessage("您真的要放弃此次编辑吗？");
				if (!attachmentIds.isEmpty()) {// 存在红包附件
					confirmDialog.setTip(
                            "此次扣款将在24小时后退回个人钱包",
                            12, R.color.account_gray);
				}
				confirmDialog.setPositiveButton(R.string.ok, new DiscardEditListener(this))
						.setNegativeButton(R.string.cancel, null);
				confirmDialog.show();
			}
		}
	}

	void finishEditing() {
		// A video upload blocks finishing, and an active recording needs confirmation first.
		// Otherwise a draft with status 5 is promoted to status 1, so getNotesByStatus(5) no
		// longer resumes it and syncNoteReminders no longer skips it. Then the final save runs.
		if ((Boolean) MessageIdStore.get(mActivity,
				VideoUploadHelper.UPLOADING, false)) {
			VideoUploadHelper.showUploadingTip(mActivity, titleText);
		} else if (voiceActive) {
			confirmDiscardRecording(true);
		} else {
			if (note.getEditStatus() == 5) {// 如果是编辑新笔记
				note.setEditStatus(1);
			}
			submitNoteAndStop();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores the camera target only when it is not already set, so a value the fragment
		// still holds is kept.
		if (takePhotoFile == null && savedInstanceState != null) {
			takePhotoFile = (File)savedInstanceState.getSerializable("mTakePhoto");
		}
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTakePhoto", takePhotoFile);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageItem> selectedImages = new ArrayList<ImageItem>();
		if (requestCode == REQUEST_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				// takePhotoFile may have been restored from instance state if the activity was
				// recreated while the camera app was open.
				if (takePhotoFile != null) {
					ImageItem imgItem = new ImageItem();
					imgItem.setImagePath(takePhotoFile.getPath());
					selectedImages.add(imgItem);
					
					scanMedia();
					setLastPictureTime(System.currentTimeMillis());
				}
			}
			
		} else if (requestCode == REQUEST_ALBUM) {// 相册
			if (resultCode == Activity.RESULT_OK) {
				selectedImages = (List<ImageItem>) data
						.getSerializableExtra("selectedBmp");
			}
		} else if (requestCode == REQUEST_WEB_ATTACH) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<Attachment> attList = data
						.getParcelableArrayListExtra("attachmentList");
				if (attList != null) {
					bindAttachmentList(attList);
					refreshAttachments();
				}
			}
		} else if (requestCode == REQUEST_RESOURCE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bd = data.getBundleExtra("data");
				if (bd != null) {
					ArrayList<Resource> selectedResource = bd.getParcelableArrayList("selectedResource");
					if (selectedResource != null) {
						bindResources(selectedResource);
						refreshAttachments();
					}
				}
			}
		} else if (requestCode == REQUEST_SELECT_NOTE) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<Note> notes = data
						.getParcelableArrayListExtra("listSelectedNote");
				ArrayList<NoteBook> noteBooks = data
						.getParcelableArrayListExtra("listSelectedNoteBook");
				if (notes != null) {
					bindNotes(notes);
				}
				if (noteBooks != null) {
					bindNoteBooks(noteBooks);
				}
				
				refreshAttachments();
			}

		} else if (requestCode == REQUEST_RED_PACKET) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				// The id is recorded only after binding, and it drives the refund tip in
				// onBackPressed.
				Attachment attach = data.getParcelableExtra("attachment");
				bindAttachment(attach);
				refreshAttachments();
				attachmentIds.add(attach.getId());
			}
		} else if (requestCode == REQUEST_CONVERSATION) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<ConversationInfo> convList = data
						.getParcelableArrayListExtra("selectedItems");
				if (convList != null) {
					bindConversations(convList);
				}
				refreshAttachments();
			}
			
		} else if (requestCode == REQUEST_CLOUD_DISK) {// 云盘
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bd = data.getBundleExtra("data");
				if (bd != null) {
					@SuppressWarnings("unchecked")
					ArrayList<ForwardCloudFile> selectedFileList = bd
							.getParcelableArrayList("selectedCloudList");
					if (selectedFileList != null) {
						bindCloudFiles(selectedFileList);
						refreshAttachments();
						updateSaveButtonState();
					}
				}
			}
		} else if (requestCode == REQUEST_NOTEBOOK) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<NoteBook> selectedNotebooks = data.getParcelableArrayListExtra("selectedNotebooks");
				if (selectedNotebooks != null && !selectedNotebooks.isEmpty()) {

					// Only the first chosen notebook is used; cid "-1" means the root and clears
					// noteBook.
					NoteBook selectedNotebook = selectedNotebooks.get(0);
					if (TextUtils.equals("-1", selectedNotebook.getCid())) {//保存到笔记本根目录
						noteBook = null;
					} else {
						noteBook = selectedNotebook;
					} 
					refreshNoteBookTitle();
				}
			}
		} else if (requestCode == REQUEST_ATTACHMENT) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				Attachment attachment = data.getParcelableExtra("attachment");
				bindAttachmentItem(attachment);
				refreshAttachments();
				
			}
		} else if (requestCode == REQUEST_REMINDER) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				RemindBean remindBean = (RemindBean) data
						.getParcelableExtra("reminder");
				if (remindBean != null) {
					// The RemindBean stays on the AttRemind so that syncNoteReminders can later
					// save it and swap it for an id.
					AttRemind remind = new AttRemind();
					remind.setHappenTime(remindBean.happenTime);
					remind.setRemindContent(remindBean.remindContent);
					remind.setCreatTime(remindBean.getCreatTime());
					remind.setRemindId(remindBean.getId());
					remind.setRemindTime(remindBean.getRemindTime());
					remind.setRemindBean(remindBean);
					Attachment attachment = new Attachment();
					attachment.setAttachmentType(27);
					attachment.setAtt_remind(remind);
					bindAttachmentItem(attachment);
					refreshAttachments();
				}
			}
		} else if (requestCode == REQUEST_VOICE_FILE) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				List<Attachment> attachments = (List<Attachment>) data.getSerializableExtra("attachMents");
				if (attachments != null && !attachments.isEmpty()) {
					// Attachments are bound one at a time, and the view is refreshed after each
					// one.
					for (Attachment attachment : attachments) {
						bindAttachmentItem(attachment);
						refreshAttachments();
					}
				}
			}
		} else if (requestCode == REQUEST_CLOUD_FILE_APP) {
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				String jsonVal = data.getStringExtra("value");
				ArrayList<ForwardCloudFile> selectedFileList = CloudDiskUtils
						.parseCloudFiles(jsonVal, LoginManager.getInstance(getActivity())
								.getUser());
				if (selectedFileList != null) {
					bindCloudFiles(selectedFileList);
					refreshAttachments();
					updateSaveButtonState();
				}
			}
		} else if (requestCode == REQUEST_PICK_MEDIA) {
			if (resultCode == Activity.RESULT_OK) {
				Uri videoUri = data.getData();
				addVideoFromUri(videoUri);
			}
		} else if (requestCode == 65332) {
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("video_uri");
				addVideoFromUri(Uri.parse(filePath));
			}
		} else if (requestCode == REQUEST_SELECTED_IMAGES) {
			if (resultCode == Activity.RESULT_OK) {
				// Re-checks the image limit, because the selection may have been made while other
				// images were being added.
				if (remainingImageCount() <= 0) {
					ToastUtils.showText(mActivity, "一篇笔记最多包含" + MAX_IMAGE_COUNT + "张图片哦");
					return;
				}
				ArrayList<ImageItem> selected = (ArrayList<ImageItem>) data.getSerializableExtra("selectedImages");
				if (selected != null) {
					selectedImages.addAll(selected);
				}
			}
		}
		else if(requestCode == attachLinkerRequestCode){
			if(resultCode == Activity.RESULT_OK && data != null){
				addLinkerFromIntent(data);
			}
		}
		else if(requestCode == REQUEST_IMAGE_EDIT){
			// Replaces the note's images with the edited list through updateImages and returns, so
			// the edited images are not added a second time by the step below.
			if(resultCode == Activity.RESULT_OK){
				List<ImageItem> selectedImgs = (List<ImageItem>)data.getSerializableExtra("selectedBmp");
				if(selectedImgs != null && !selectedImgs.isEmpty()){
					selectedImages.clear();
					selectedImages.addAll(selectedImgs);
				}else{
					selectedImages.clear();
				}
				contentView.updateImages(selectedImgs);
				return;
			}
		}

        else if (requestCode == REQUEST_FILE_MANAGER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<ImportFileInfo> fileInfos = (ArrayList<ImportFileInfo>) bundle.getSerializable("selectFile");
                    // Only the first chosen file is uploaded; a result without files shows a
                    // failure toast.
                    if (fileInfos != null && !fileInfos.isEmpty()) {
                        //附件上传到指定的目录
                        uploadImportFile(fileInfos.get(0));

                        return;
                    }
                }
                ToastUtils.showText(mActivity, "选择文件失败!");
            }
        }

		if (selectedImages == null || selectedImages.isEmpty()) {
			return;
		}
		
		// Reuses the NoteImage row for a path that was added before; otherwise it inserts a new
		// row keyed by a UUID plus the file's extension. For example, three selected images
		// produce three NoteImages, which are added to the ContentView in one call, in selection
		// order.
		NoteImage[] noteImages = new NoteImage[selectedImages.size()];
		for (int i = 0; i < selectedImages.size(); i++) {
			ImageItem selectedImage = selectedImages.get(i);
			String imgPath = selectedImage.getImagePath();
			NoteImage noteImage = noteImageManager.getByPath(imgPath);
			if (noteImage == null) {// 如果不存在
				noteImage = new NoteImage();
				noteImage.setLocalPath(imgPath);
				noteImage.setUploadOriginal(selectedImage.isUploadOriginal());
				noteImage.setCode(UUID.randomUUID().toString()
						+ imgPath.substring(imgPath.lastIndexOf(".")));
				noteImageManager.insert(noteImage);
			}
			noteImages[i] = noteImage;
		}

		contentView.addImages(noteImages);
	}

    /**
     * The UploadTask shows progress anchored on titleTextView. Its listener receives the file
     * task, and the file task's callback receives both the dialog and the file info.
     */
    private void uploadImportFile(ImportFileInfo fileInfo) {
        final UploadTask uploadTask = new UploadTask(mActivity, titleTextView);
        FileUploadTask task = new FileUploadTask(fileInfo, "/Upload-Files");
        uploadTask.setListener(new UploadDialogListener(this, task));
        task.setCallback(new UploadCallback(this, uploadTask, fileInfo));
        task.execute();
    }

    /**
     * Builds a type-31 link attachment from the picker's extras; a missing extra turns into the
     * text "null" when "" is appended. A non-empty description is also appended to the content
     * with no separator, for example "abc" plus "xyz" gives "abcxyz".
     */
    private void addLinkerFromIntent(Intent data) {
		String title = data.getStringExtra("title");
		String desc = data.getStringExtra("text");
		String imgUrl = data.getStringExtra("img");
		String url = data.getStringExtra("linker_url");
		AttLinker mLinker = new AttLinker();
		mLinker.setTitle(title+"");
		mLinker.setTextContent(desc+"");
		mLinker.setImgUrl(imgUrl+"");
		mLinker.setUrl(url+"");
		Attachment attLinker = new Attachment();
		attLinker.setAttachmentType(31);
		attLinker.setAtt_linker(mLinker);
		addLinkerAttachment(attLinker);
		refreshAttachments();
		if(!TextUtils.isEmpty(desc)){
			ContentItems contentItems = contentView.getContentItems();
			contentItems.setContentText(contentItems.getContentText()+desc);
			contentView.setContentItems(contentItems);
		}
		
	}
	/**
	 * Hides the loading view, then starts the upload through VideoUploadHelper. AttachmentCallback
	 * receives the resulting attachment.
	 */
	private void addVideoFromUri(Uri videoUri) {
		loadingView.setVisibility(View.GONE);
		VideoUploadHelper.uploadVideo(mActivity, videoUri, new AttachmentCallback(this), titleText);
	}

	/**
	 * run() is called directly, so the scan runs on the calling thread before onActivityResult
	 * goes on.
	 */
	private void scanMedia() {
		MediaScanThread scanThread = new MediaScanThread(this);
		scanThread.run();
	}

	/**
	 * Produces one cloud-file attachment per file, each tagged with the current logged-in user.
	 */
	List<Attachment> convertCloudFiles(ArrayList<ForwardCloudFile> files) {
		List<Attachment> attachments = new ArrayList<Attachment>();
		for (ForwardCloudFile file : files) {
			attachments.add(ForwardHelper.createCloudFileAttachment(file,
					LoginManager.getInstance(mActivity).getUser()));
		}
		return attachments;
	}

	/**
	 * A null list is ignored. The provider receives the same list that is passed in.
	 */
	private void bindCloudFiles(ArrayList<ForwardCloudFile> files) {
		if (files == null) {
			return;
		}
		
		attachmentSource.addCloudFiles(files, new ForwardCloudFileProvider(this, files));
	}

	private void bindResources(ArrayList<Resource> resources) {
		attachmentSource.addResources(resources, new ResourceAttachmentProvider(this));
	}

	private void bindNotes(ArrayList<Note> notes) {
		attachmentSource.addNotes(notes, new NotesAddedCallback(this));
	}

	private void bindNoteBooks(ArrayList<NoteBook> noteBooks) {
		bindNotebooks(noteBooks);
	}

	@Override
	public void onDestroy() {
		// Takes the callbacks that openGroupSelector and openGroupPicker registered off the loader.
		// Unregistering matches the registration in onActivityCreated.
		GroupListLoader.getInstance().release(groupListCallback, groupSelectCallback);
		EventBus.getDefault().unregister(this);
		if (autoSaveTimer != null) {
			autoSaveTimer.cancel();
		}

		currentNoteCid = null;
		super.onDestroy();
	}
	
	/**
	 * For example, with 3 images in the content this returns 99996; callers refuse new images when
	 * the result is zero or less.
	 */
	final int remainingImageCount() {
		List<NoteImage> imageList = contentView.getContentItems()
				.getNoteImages();
		return MAX_IMAGE_COUNT - imageList.size();
	}
	
	private void confirmDeleteNote() {
		// Confirming uses the same DiscardEditListener as discarding edits in onBackPressed.
		new ConfirmDialog(mActivity).setMessage("您确定要删除笔记？").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DiscardEditListener(this)).show();
	}

	final void discardAndFinish() {
		// A note with a cid has its row deleted and its pending "type_commit_note" task removed
		// from NoteCacheManager. A note without a cid is only marked with status 2 in memory. In
		// both cases the activity then finishes.
		if (!TextUtils.isEmpty(note.getCid())) {
			noteManager.deleteNote(note);

			NoteCacheManager.getInstance(mActivity)
                    .removeTask("type_commit_note", note.getCid());
		} else {
			note.setEditStatus(2);
		}
		finishActivity();
	}

	final void finishActivity() {
		mActivity.finish();
	}

	@Override
	protected void onKeyboardShow() {
		// Posts a 30 ms delayed KeyboardShowRunnable; the home bar runnable is posted only when
		// the host is a FragmentWithHomeBottomActivity.
		mainHandler.postDelayed(new KeyboardShowRunnable(this), 30);
		if (mActivity instanceof FragmentWithHomeBottomActivity) {
			mainHandler.postDelayed(new ShowHomeBarRunnable(this), 30);
		}
	}

	@Override
	protected void onKeyboardHiden() {
		if (mActivity instanceof FragmentWithHomeBottomActivity) {
			mainHandler.postDelayed(new HideHomeBarRunnable(this), 30);
		}
	}
	
	
	/**
	 * Only in a FragmentWithHomeBottomActivity: the editor's own bottom bar is hidden while the
	 * host's bottom bar is shown, and shown while the host's is hidden.
	 */
	void updateBottomBarVisibility() {
		if (mActivity instanceof FragmentWithHomeBottomActivity) {
			FragmentWithHomeBottomActivity activity = (FragmentWithHomeBottomActivity) mActivity;
			if (activity.isBottomBarShown()) {
				bottomBar.setVisibility(View.GONE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onEmoticonSelected(SmileUtils.Emoticon object) {
		
	}

	@Override
	public void onExpressionSelected(ExpressionInfo eInfo) {
		
	}

	@Override
	public void onAttachSelected(int id) {
		// A flagged video upload blocks every attach item: video shows the upload tip, while the
		// others show a toast and return. The vote, topic, preemptive-answer and person-selection
		// items do nothing here.
		boolean uploadTaskState = (Boolean) MessageIdStore.get(mActivity,
				VideoUploadHelper.UPLOADING, false);
		if (id == R.string.attach_video) {
			if (uploadTaskState) {
				VideoUploadHelper.showUploadingTip(mActivity, titleText);
			} else {
				VideoUploadHelper.pickVideo(mActivity);
			}
		} else {
			if (uploadTaskState) {
				ToastUtils.showText(mActivity, "视频上传中,请稍后...");
				return;
			}
			if (id == R.string.attach_take_pic) {
				takePhoto();
			} else if (id == R.string.attach_picture) {
				openAlbum();
	
			} else if (id == R.string.attach_note) {
				openNoteSelector();
			} else if (id == R.string.attach_vote) {
				
			} else if (id == R.string.attach_my) {
				openResourceSelector();
			} else if (id == R.string.attach_yun_pan) {
				openCloudDisk();
			} else if (id == R.string.attach_qa) {
				openQa();
			} else if (id == R.string.attach_topic) {
				
				
			} else if (id == R.string.attach_live) {
				openLive();
			} else if (id == R.string.attach_sign_in) {
				openSignIn();
			} else if (id == R.string.attach_preemptive_answer) {
				
			} else if (id == R.string.attach_sel_person) {
				
			} else if (id == R.string.attach_red_packet) {
				openRedPacket();
			} else if (id == R.string.attach_group) {
				openGroupPicker();
			} else if (id == R.string.attach_chat_group) {
				openChatConversations();
			} else if (id == R.string.attach_voice) {
				openVoiceRecord();
			} else if (id == R.string.attach_remind) {
				openRemindEditor();
			} else if(id == R.string.attach_linker){
				openLinkerPicker();
				
			}
		}
	}

	private void openLinkerPicker() {
		// Started on the fragment, so the result comes back here under attachLinkerRequestCode.
		Intent intent = new Intent(mActivity,NoteLinkerActivity.class);
		startActivityForResult(intent, attachLinkerRequestCode);
	}
	
	protected void openRemindEditor() {
			Intent intent = new Intent(mActivity,AddRemindActivity.class);
			// The result returns under REQUEST_REMINDER as a "reminder" RemindBean.
			intent.putExtra("fromFlag", 1);
			startActivityForResult(intent, REQUEST_REMINDER);
	}

	private void showAttachPopup() {
		// The ActionSheet popup is built on first use and kept in footerPopup for later calls.
		if (footerPopup == null) {
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setListener(new ActionSheetCallback(this));
			footerPopup = actionSheet.createPopup(mActivity);
		}
		footerPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		DialogManager.getInstance().addPopupWindow(attachPopup);
	}

	final void onAttachPlaceholder() {}

	
	final void openSubFragment() {
		
		startFragment(new Intent(mActivity, NoteMoreFragment.class));
	}

	protected void openRedPacket() {
		// Saves first so the note exists before the red-packet screen opens; stype "4" matches the
		// value sendRedPacketAttachments sends.
		saveNote();
		Intent intent = new Intent(mActivity, SendRedPacketFragment.class);
		RedPaperParam attach = new RedPaperParam();
        attach.setStype("4");
        intent.putExtra("attachs", attach);
		intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_RED_PACKET);
		startFragmentForResult(intent, REQUEST_RED_PACKET);
	}
	
	protected void openGroupPicker() {
        // Registers groupSelectCallback before opening; onDestroy releases it.
        GroupListLoader.getInstance().register(groupSelectCallback);
        GroupListLoader.selectGroups(getActivity());
	}

    protected void openChatConversations() {
        Intent intent = new Intent(mActivity, ConversationSelectFragment.class);
        // Conversations already attached (type 23) are passed as the preselection, so the picker
        // starts from the current choice.
        ArrayList<ConversationInfo> convList = attachmentSource.getSelectedItems(ConversationInfo.class, 23);
        intent.putParcelableArrayListExtra("selectedItems", convList);
        startFragmentForResult(intent, REQUEST_CONVERSATION);
    }

	protected void openSignIn() {
		
		// The sign-in page is opened with the client tool enabled and the post data from
		// buildPostData; its attachments return under REQUEST_WEB_ATTACH.
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getSignInUrl(mActivity, 5));
		params.setUseClientTool(1);
		params.setPostData(buildPostData());
		Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	protected void openVoiceRecord() {

		startVoiceRecord();
	}
	
	private void startVoiceRecord() {
		// The old recorder is removed before the new one is added to the footer container. Both
		// flags are cleared, and voiceActive becomes true only when the new fragment calls
		// onVoiceStarted.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				voiceTag);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
		VoiceRecordFragment voiceFragment = new VoiceRecordFragment();
		voiceFragment.setCallback(this);
		getChildFragmentManager().beginTransaction()
				.add(R.id.fl_footer_panel, voiceFragment, voiceTag)
				.commitAllowingStateLoss();
		voiceActive = false;
		voiceNotUploaded = false;
		startRecordingPanel();
	}

	private void openVoiceFileSelector() {
		startActivityForResult(new Intent(mActivity,
				VoiceFileSelectActivity.class), REQUEST_VOICE_FILE);
	}

	/**
	 * Returns data={"general":0}, or an empty string if building the JSON fails.
	 */
	protected String buildPostData() {
		String parameters = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("general", 0);
			parameters = "data=" + jsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameters;
	}

	protected void openResourceSelector() {
		
		Intent intent = ResourceSelectorFragment.createIntent(getActivity(),
				ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
		if (intent != null) {
			startActivityForResult(intent, REQUEST_RESOURCE);
		}
	}
	
	protected void openNoteSelector() {
		
		// Notes (type 2) and notebooks (type 10) already attached are passed as preselections.
		Intent intent = new Intent(mActivity, NoteSelectFragment.class);
		intent.putExtra("choiceModel", true);
		intent.putParcelableArrayListExtra("listSelectedNote", attachmentSource.getSelectedItems(Note.class, 2));
		intent.putParcelableArrayListExtra("listSelectedNoteBook", attachmentSource.getSelectedItems(NoteBook.class, 10));
		startFragmentForResult(intent, REQUEST_SELECT_NOTE);
	}

	protected void openLive() {
		WebViewerParams params = new WebViewerParams();
		// Opens the live page in the web viewer with the client tool enabled; its result returns
		// under REQUEST_WEB_ATTACH, like the sign-in and Q&A pages.
		params.setUrl(ApiUrls.getLiveUrl(mActivity, 2));
		params.setUseClientTool(1);
		Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	protected void openQa() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getQaUrl(mActivity, 5));
		params.setUseClientTool(1);
		Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	@Override
	public boolean onInputTextChanged(CharSequence content) {
		return false;
	}

	@Override
	public void onPanelClosed() {
		
	}

	
	@Override
	public void onVoiceStopped() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				voiceTag);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().commitAllowingStateLoss();
		}
		voiceActive = false;
		closeFooterPanel();
	}

	@Override
	public void onVoiceDiscarded() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				voiceTag);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
		voiceActive = false;
		closeFooterPanel();
	}

	@Override
	public void onVoiceNotUploaded() {
		// Only this flag changes; the recording stays active, so back navigation and the operation
		// button still ask before discarding.
		voiceNotUploaded  = true;
		
	}

	@Override
	public void onUploadStarted() {
		uploadingTextView.setVisibility(View.VISIBLE);
		contentView.setIsEdit(false);
	}

	@Override
	public void onVoiceStarted() {
		voiceActive = true;
		voiceNotUploaded = false;
	}

	@Override
	public void attachmentSelected(Attachment att) {
		
		if (att != null) {
			bindAttachmentItem(att);
			refreshAttachments();
		}
		
		Fragment fragment = getChildFragmentManager().findFragmentByTag(voiceTag);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		voiceActive = false;
		uploadingTextView.setVisibility(View.GONE);
		contentView.setIsEdit(true);
		closeFooterPanel();
	}

	@Override
	public void onVoiceFinished() {
		voiceActive = false;
		contentView.setIsEdit(true);
		uploadingTextView.setVisibility(View.GONE);
	}

	@Override
	public void onFooterClosed() {
		if (footerState == STATE_HIDDEN) {
			startRecordingPanel();
		}
	}
	private void openCloudDisk() {
		// The picker is anchored on titleTextView, and its listener is attached after show().
		CloudDiskPicker selector = new CloudDiskPicker(getActivity(), titleTextView);
		selector.setAttachMode(true);
		selector.show();
		selector.setListener(new CloudDiskPickListener(this));
	}
	final void openFileManager() {
		// The chosen files come back under REQUEST_FILE_MANAGER; only the first file is uploaded.
		Intent intent = new Intent(mActivity, FileManagerActivity.class);
        startActivityForResult(intent, REQUEST_FILE_MANAGER);
	}
	
	/**
	 * 云盘界面
	 */
	final void openCloudDiskActivity() {
		// editMode=true travels inside an "args" bundle; the choice returns in a "data" bundle as
		// "selectedCloudList".
		Intent intent = new Intent(getActivity(), CloudDisk1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("editMode", true);
		intent.putExtra("args", bundle);
		startActivityForResult(intent, REQUEST_CLOUD_DISK);
	}
	
	/**
	 * 小工具中心
	 */
	final void openAppCenter() {
		// The chosen items come back under REQUEST_CLOUD_FILE_APP as a JSON string in "value",
		// which CloudDiskUtils parses into cloud files.
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getAppCenterUrl());
		params.setUseClientTool(1);
		Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_CLOUD_FILE_APP);
	}
}
