/*
 * Hosts an HTML rich-text editor page in a web view, with a native title field, a submit button
 * and a toolbar fragment whose attachment choices come from the "tools" array in the "conf"
 * argument. Each attachment choice launches a picker or page under a request code.
 * onActivityResult turns the returned data into JSON and hands it to the page through JsBridge
 * insert calls, uploading images and videos first. Submitting asks the page for its content
 * through SubmitCallback, and postContent sends it with the title and the ids parsed from the
 * "params" argument on a background task. A video-upload flag kept in MessageIdStore blocks
 * attachments, submit and exit while true, and the toolbar's recording flag sends submit and exit
 * through a discard confirmation.
 */
package com.elnoren.mobile.editor.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.DialogManager;
import com.elnoren.core.util.ViewFinder;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.ui.ChatMessageListener;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.CloudDiskUtils;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.editor.event.MenuEvent;
import com.elnoren.mobile.editor.bean.AttDababase;
import com.elnoren.mobile.editor.bean.CloudInfo;
import com.elnoren.mobile.editor.bean.EditorDataInfoList;
import com.elnoren.mobile.editor.bean.MenuInfoList;
import com.elnoren.mobile.editor.bean.ResoureKuInfo;
import com.elnoren.mobile.editor.chapter.ChapterSelector;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.elnoren.mobile.util.VideoUploadHelper;
import com.elnoren.mobile.helper.ImageUploader;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.GroupUtils;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteSelectFragment;
import com.elnoren.mobile.note.ui.VoiceRecordFragment;
import com.elnoren.mobile.notify.bean.EditorDiscussionResult;
import com.elnoren.mobile.notify.ui.TopicDiscussionActivity;
import com.elnoren.mobile.resource.ChapterListFragment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCallbackHub;
import com.elnoren.mobile.resource.ResourceSelectCallback;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TData;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the web editor, it serves as click handler for the submit button, as the toolbar's
 * chat-panel listener (most of those callbacks do nothing here) and as the voice recorder's
 * callback.
 */
public class HtmlEditorFragment extends WebAppViewerFragment implements
        View.OnClickListener, ChatMessageListener, VoiceRecordFragment.Callback {
    /**
     * Label of the extra item that showMenu appends at the end of every menu it shows.
     */
    private static final String CANCEL_TEXT = "取消";
    /**
     * Request codes are only compared in onActivityResult, so they must stay distinct from each
     * other and from the literal codes and VideoUploadHelper.REQUEST_PICK_VIDEO tested there.
     */
    public static final int REQUEST_RESOURCE = 65319;
    private static final int REQUEST_CHAPTER = 62246;
    public static final int REQUEST_WEB_ATTACHMENT = 65320;
    public static final int REQUEST_TOPIC = 65321;
    public static final int REQUEST_NOTE = 65317;
    private static final int REQUEST_CAMERA = 62241;
    private static final int REQUEST_CLOUD_DISK = 62244;
    private static final int REQUEST_CLOUD_VIEWER = 62245;
    public static final int REQUEST_RESOURCE_LIBRARY = 65328;// 资源库
    /**
     * Tag under which the voice recorder child fragment is added, so the voice callbacks can find
     * it again and remove it.
     */
    private static String TAG_VOICE = "voice";
    private static final int REQUEST_ALBUM = 62242;
    /**
     * Id of the loader that fetches an existing post's data; it is destroyed both before init and
     * after delivery, so each load starts a new request.
     */
    protected static final int LOADER_ID = 35;

    /**
     * Besides the attachment UI, the toolbar holds the recording, recordPaused and currentTab
     * flags that this fragment reads and writes.
     */
    protected ToolbarFragment toolbarFragment;
    public FrameLayout footer;

    /**
     * Raw "params" argument. The ids below are parsed from it, and the whole string is also posted
     * unchanged as the "params" field.
     */
    private String paramsJson = "";
    /**
     * Beyond the stored-topic case, an empty cardId is treated the same way: submit starts
     * enabled, no server data is loaded, and cacheContent saves through getLocalData.
     */
    String cardId = "";//0为服务器上没有存储的话题
    private String knowledgeId = "";//分章节章节id
    private String courseId = "";

    protected EditText titleEdit;
    protected Button submitButton;
    protected JsBridge jsBridge;

    protected List<String> tools = new ArrayList<String>();
    /**
     * Raw "conf" argument; only its "tools" entry is read, by loadArguments.
     */
    private String confJson = "";

    private LoaderManager loaderManager;
    private TextView uploadingText;
    /**
     * Built once in the constructor and registered with ResourceCallbackHub before the special
     * chapter selector starts, so its result arrives there rather than through onActivityResult.
     */
    private ResourceSelectCallback resourceCallback;


    private String resourceLibraryUrl = "https://mooc1-api.edu-platform.example/ananas/ueditor/dialogs/insertziliao/ziliao/teachingResourceLibrary.html";//资源库


    /**
     * The listener is built here so the same instance is handed to the hub on every
     * openSpecialChapterSelector call.
     */
    public HtmlEditorFragment() {
        this.resourceCallback = new ResourceListener(this);
    }

    /**
     * Emoticon and expression picks from the toolbar are ignored by this editor.
     */
    @Override
    public void onEmoticonSelected(SmileUtils.Emoticon smile) {
    }

    @Override
    public void onExpressionSelected(ExpressionInfo info) {
    }

    @Override
    protected void initView(View view) {
        // The superclass sets up the view first. When no WebViewerParams were supplied, a default
        // pointing at the editor page URL is created.
        super.initView(view);
        if (webViewerParams == null) {
            webViewerParams = new WebViewerParams();
            webViewerParams.setUrl(ApiUrls.getEditorPageUrl());
        }
        footer = (FrameLayout) ViewFinder.findView(view, R.id.fl_footer);

    }

    /**
     * Order matters. The toolbar must exist before setListener and loadArguments, which replaces
     * its arguments with the parsed tool list. jsBridge needs the web view and must exist before
     * loadArguments, because that method may push cached content and start the data load.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaderManager = getLoaderManager();
        toolbarFragment = new ToolbarFragment();
        toolbarFragment.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.fl_footer, toolbarFragment).commitAllowingStateLoss();
        toolbarFragment.setListener(this);
        jsBridge = new JsBridge(webContainer.getWebView());
        loadArguments();
        //编辑页面初始化时设置焦点,设置光标可用
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        titleEdit.setHint("请输入标题");
        // Timer runs EditorFocusTask on its own thread 800 ms after the title has taken focus.
        new Timer().schedule(new EditorFocusTask(this), 800);
        toolbarFragment.setToolbarListener(new ToolbarListener(this));
        toolbarFragment.setFooterCallback(new FooterCallback(this));
    }

    /**
     * Reads ids from "params" and the tool list from "conf", then sets the submit state, starts
     * loading existing data and restores cached page content. getString throws on a missing key,
     * and one try covers both parses. For example, params {"cardid":"12","knowledgeid":"3"} sets
     * cardId and knowledgeId but leaves courseId empty, and the conf parse after it is skipped
     * entirely.
     */
    protected void loadArguments() {
        paramsJson = (String) getArguments().get("params");
        confJson = (String) getArguments().get("conf");

        try {
            if (!StringUtils.isBlank(paramsJson)) {
                final JSONObject json = new JSONObject(paramsJson);
                cardId = json.getString("cardid");
                knowledgeId = json.getString("knowledgeid");
                courseId = json.getString("courseid");
            }

            if (!StringUtils.isBlank(confJson)) {
                JSONObject object = new JSONObject(confJson);
                String toolsString = object.getString("tools");
                tools = parseTools(toolsString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new post can be submitted at once. An existing post starts with submit disabled while
        // its stored data is fetched through the loader.
        if (StringUtils.isEmpty(cardId) || cardId.equals("0")) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);

            loadEditorData();
        }
        // What the page held when this post was last left (cacheContent) goes back into it.
        String cached = (String) MessageIdStore.get(mActivity, LocalPostCallback.key(this), "");
        // The default is an empty string, so nothing is pushed when no cache exists. pushDataToJs
        // defers the push until the page reports ready.
        if (!StringUtils.isEmpty(cached)) {
            pushDataToJs(cached);
        }

        // The cast holds because tools starts as an ArrayList and parseTools returns one. The
        // toolbar's arguments set in onActivityCreated are replaced by this bundle holding only
        // "list_tools".
        if (toolbarFragment != null) {
            Bundle args = new Bundle();
            args.putStringArrayList("list_tools",(ArrayList<String>) tools);
            toolbarFragment.setArguments(args);
        }

    }

    /**
     * Maps each known tag to its localized attachment label, keeping array order. Unknown tags are
     * dropped and repeated tags repeat. For example, ["image","audio","x"] gives the picture and
     * voice labels. Invalid JSON in the constructor returns an empty list, and a failure partway
     * keeps the labels added so far.
     */
    public List<String> parseTools(String toolsString) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(toolsString);
            for (int i = 0; i < array.length(); i++) {
                String tag = array.getString(i);
                if (tag.equals("work")) {
                    list.add(getResources().getString(R.string.attach_test));
                } else if (tag.equals("cloud")) {
                    list.add(getResources().getString(R.string.attach_yun_pan));
                } else if (tag.equals("mySpace")) {
                    list.add(getResources().getString(R.string.attach_dy));
                } else if (tag.equals("note")) {
                    list.add(getResources().getString(R.string.attach_note));
                } else if (tag.equals("image")) {
                    list.add(getResources().getString(R.string.attach_picture));
                } else if (tag.equals("camera")) {
                    list.add(getResources().getString(R.string.attach_take_pic));
                } else if (tag.equals("chapter")) {
                    list.add(getResources().getString(R.string.attach_select_chapter));
                } else if (tag.equals("qa")) {
                    list.add(getResources().getString(R.string.attach_qa));
                } else if (tag.equals("audio")) {
                    list.add(getResources().getString(R.string.attach_voice));
                }
                // These three checks are separate ifs, but each tag equals at most one name, so
                // the result matches a single else-if chain.
                if (tag.equals("bbs")) {
                    list.add(getResources().getString(R.string.attach_topic));
                }

                if (tag.equals("video")) {
                    list.add(getResources().getString(R.string.attach_video));
                }

                if (tag.equals("resourceLibrary")) {
                    list.add(getResources().getString(R.string.attach_resoure_ku));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_html_editor;
    }

    /**
     * The superclass inflates the layout and creates webContainer; this method then wires the
     * submit button, the title field and the shared key listener on both the title and the web
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        submitButton = (Button) ViewFinder.findView(v, R.id.btnSubmit);
        submitButton.setBackgroundColor(getResources().getColor(R.color.bg_tm_color));
        submitButton.setText("完成");
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);

        titleEdit = (EditText) ViewFinder.findView(v, R.id.ed_editor_title);
        titleEdit.addTextChangedListener(titleWatcher);
        titleEdit.setOnKeyListener(keyListener);
        webContainer.getWebView().setOnKeyListener(keyListener);

        uploadingText = (TextView) ViewFinder.findView(v, R.id.tvUploading);
        return v;
    }

    /**
     * Field initializers run before the constructor body, so the watcher exists before
     * onCreateView attaches it.
     */
    private TextWatcher titleWatcher = new TitleTextWatcher(this);

    /**
     * Replaced on each MenuEvent in showMenu and read live by OptionAdapter.
     */
    List<MenuInfoList> menuItems = new ArrayList<MenuInfoList>();

    /**
     * type is the string resource id of the chosen label. Video is checked first so that, during
     * an upload, picking video shows the upload tip rather than the generic toast. All other
     * choices are blocked with a toast while the upload flag is true.
     */
    @Override
    public void onAttachSelected(int type) {
        boolean state = (Boolean) MessageIdStore.get(mActivity, VideoUploadHelper.UPLOADING, Boolean.valueOf(false));
        if (type == R.string.attach_video) {
            if (state) {
                VideoUploadHelper.showUploadingTip(mActivity, submitButton);
            } else {
                VideoUploadHelper.pickVideo(mActivity);
            }
            return;
        }
        if (state) {
            ToastUtils.showText(mActivity, "视频上传中,请稍后...");
            return;
        }
        if (type == R.string.attach_take_pic) {
            takePhoto();
        } else if (type == R.string.attach_picture) {
            pickAlbumImages();
        } else
            //在线组卷
            if (type == R.string.attach_test) {
                jsBridge.openTool("work");
            } else if (type == R.string.attach_qa) {
                openQa();
            } else if (type == R.string.attach_dy) {
                openLocalResource();
            } else if (type == R.string.attach_note) {
                openNoteSelector();
            } else if (type == R.string.attach_yun_pan) {
                openCloudDisk();
            } else if (type == R.string.attach_select_chapter) {
                openChapterSelector();
            } else if (type == R.string.attach_voice) {
                openVoiceRecorder();
            } else if (type == R.string.attach_topic) {// 话题讨论
                openTopicDiscussion();
            } else if (type == R.string.attach_resoure_ku) {// 资源库
                openResourceLibrary();
            }
    }

    /**
     * The picker reports its choice to ChapterSelectListener, not to onActivityResult.
     */
    private void openChapterSelector() {
        ChapterSelector selector = new ChapterSelector(context, mActivity);
        selector.setListener(new ChapterSelectListener(this));
        selector.show();
    }



    /**
     * The selection comes back through ResourceCallbackHub, so the callback must be registered
     * before startActivity; no request code is involved.
     */
    public void openSpecialChapterSelector() {
        List<String> listTypes = new ArrayList<String>();
        listTypes.add("100000001");
        listTypes.add("100000017");
        Intent i = ResourceSelectorFragment.createIntent(mActivity,
                ResourceSelectorFragment.OPEN_MODE.SPECIAL_CHAPTER.ordinal());
        ResourceCallbackHub.getInstance().setCallback(resourceCallback);
        startActivity(i);
    }

    /**
     * 资源库
     */
    private void openResourceLibrary() {
        // Opens the fixed resource-library page with the client tool enabled. Its "value" result
        // is parsed under REQUEST_RESOURCE_LIBRARY.
        WebViewerParams p = new WebViewerParams();
        p.setUrl(resourceLibraryUrl);
        p.setTitle("");
        p.setUseClientTool(1);
        Intent i = new Intent(mActivity, WebAppViewerActivity.class);
        i.putExtra("webViewerParams", p);
        startActivityForResult(i, REQUEST_RESOURCE_LIBRARY);
    }

    // 话题讨论
    protected void openTopicDiscussion() {
        // The chosen discussion returns as the "EDResult" parcelable and is inserted with
        // insertDiscussion.
        Intent i = new Intent(mActivity, TopicDiscussionActivity.class);
        i.putExtra("selPersonInfo", new SelPersonInfo());
        i.putExtra(ContactsModes.KEY_MODE,
                ContactsModes.MODE_TOPIC);
        startActivityForResult(i, REQUEST_TOPIC);
    }

    /**
     * Any earlier recorder is removed first, so at most one child carries TAG_VOICE. recording is
     * reset here and set true only when onVoiceStarted fires.
     */
    private void openVoiceRecorder() {
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_VOICE);
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }

        VoiceRecordFragment voiceRecorder = new VoiceRecordFragment();
        voiceRecorder.setCallback(this);
        getChildFragmentManager().beginTransaction().add(R.id.fl_footer_panel, voiceRecorder, TAG_VOICE).commitAllowingStateLoss();

        toolbarFragment.recording = false;
        toolbarFragment.recordPaused = false;
        toolbarFragment.showPanel();
    }

    /**
     * The page URL is built from courseId, so an empty courseId from loadArguments flows into it.
     * Its "attachmentList" result is inserted with insertAttachments.
     */
    protected void openQa() {
        WebViewerParams p = new WebViewerParams();
        p.setUrl(ApiUrls.getWebAppUrl(mActivity, 16, courseId));
        p.setUseClientTool(1);

        Intent i = new Intent(mActivity, WebAppViewerActivity.class);
        i.putExtra("webViewerParams", p);
        startActivityForResult(i, REQUEST_WEB_ATTACHMENT);
    }

    /**
     * The result comes back under REQUEST_CHAPTER as a "data" bundle holding "chapterList" and
     * "course".
     */
    protected void openChapterList() {
        Intent intent = new Intent(getActivity(),
                FragmentContainerActivity.class);
        intent.putExtra("fragment", ChapterListFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("toolBar", 1);
        bundle.putInt("mode", 1);

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CHAPTER);
    }

    /**
     * Launched through startFragmentForResult in choice mode; the selected notebooks and notes
     * come back as two parcelable lists.
     */
    protected void openNoteSelector() {
        Intent intent = new Intent(getActivity(), NoteSelectFragment.class);
        intent.putExtra("choiceModel", true);
        intent.putExtra(ContactsModes.EXTRA_FROM,
                ContactsModes.FROM_NOTE);
        startFragmentForResult(intent, REQUEST_NOTE);
    }

    /**
     * createIntent may return null, and in that case nothing is started.
     */
    protected void openLocalResource() {
        List<String> listTypes = new ArrayList<String>();
        listTypes.add("100000001");
        listTypes.add("100000006");
        listTypes.add("100000017");
        Intent i = ResourceSelectorFragment.createIntent(getActivity(), ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (i != null) {
            startActivityForResult(i, REQUEST_RESOURCE);
        }
    }

    /**
     * Non-attach mode; the choice reaches CloudDiskListener. The listener is set after show, so it
     * depends on the picker only calling it after user input.
     */
    private void openCloudDisk() {
        CloudDiskPicker selector = new CloudDiskPicker(getActivity(), titleEdit);
        selector.setAttachMode(false);
        selector.show();
        selector.setListener(new CloudDiskListener(this));
    }

    /**
     * The edit-mode cloud disk returns "selectedCloudList" inside a "data" bundle, which
     * onActivityResult reduces to name, size and objectid.
     */
    final void openCloudDiskForEdit() {
        Intent i = new Intent(getActivity(), CloudDisk1Activity.class);
        Bundle b = new Bundle();
        b.putBoolean("editMode", true);
        i.putExtra("args", b);
        startActivityForResult(i, REQUEST_CLOUD_DISK);
    }

    /**
     * The viewer returns a "value" string, which CloudDiskUtils parses with the logged-in user
     * before the files are inserted.
     */
    final void openCloudViewer() {
        WebViewerParams p = new WebViewerParams();
        p.setUrl(ApiUrls.getCloudViewerUrl());
        p.setUseClientTool(1);

        Intent i = new Intent(getActivity(), WebAppCommonViewer.class);
        i.putExtra("webViewerParams", p);
        startActivityForResult(i, REQUEST_CLOUD_VIEWER);
    }

    /**
     * Returning false leaves text handling to the caller.
     */
    @Override
    public boolean onInputTextChanged(CharSequence sequence) {
        return false;
    }

    @Override
    public void onPanelClosed() {
    }

    /**
     * Needs mounted external storage and shows a toast otherwise. The file name comes from the
     * current time to the second with a space between date and time, so two photos taken in the
     * same second share a name.
     */
    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showText(mActivity, R.string.msg_no_sdcard);
            return;
        }

        File dir = new File(AppPaths.ROOT_PATH + "/topicimg/");
        if (!dir.exists()) {
            dir.mkdirs();
        }


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
        final String picFileName = dateFormat.format(new Date()) + ".jpg";
        // Kept on the fragment because the camera writes to EXTRA_OUTPUT and the result code alone
        // says nothing about the file; onActivityResult reads photoFile.
        photoName = picFileName;

        photoFile = new File(dir, picFileName);
        Uri photoUri = Uri.fromFile(photoFile);

        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // Started from the host activity, so Android delivers the result to that activity's
        // onActivityResult with this code unchanged.
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    File photoFile;
    String photoName;

    /**
     * Starts the album with an empty preselection and a limit of 9 images; the chosen items return
     * under "selectedBmp".
     */
    private void pickAlbumImages() {
        List<ImageItem> tmpBitmaps = new ArrayList<ImageItem>();

        Intent intent = new Intent();
        intent.setClass(mActivity, AlbumActivity.class);
        intent.putExtra("selectedBmp", (Serializable) tmpBitmaps);
        intent.putExtra("imgMaxSize", 9);
        getActivity().startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Dispatches on requestCode. Camera and album results fill chosenImages, which are uploaded at
     * the end; every other branch either returns early or leaves the list empty, so the final
     * upload is skipped.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ImageItem> chosenImages = new ArrayList<ImageItem>();
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode != Activity.RESULT_OK || photoFile == null) {
                return;
            }
            ImageItem item = new ImageItem();
            item.setImagePath(photoFile.getPath());

            chosenImages.add(item);
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            chosenImages = (List<ImageItem>) data
                    .getSerializableExtra("selectedBmp");
        } else if (requestCode == 20565) {
            if (data != null) {
                String json = data.getStringExtra("Vaule");
                if (!StringUtils.isBlank(json)) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String callbackName = obj.getString("callbackName");
                        String args = obj.getString("args");

                        String js = callbackName + "(" + args + ")";
                        jsBridge.loadJs(js);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CLOUD_DISK) {
            // Each chosen cloud file is reduced to its name, size and objectid before the list is
            // serialized for the page.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    ArrayList<ForwardCloudFile> list = args.getParcelableArrayList("selectedCloudList");
                    if (list != null) {
                        List<CloudInfo> cloudInfos = new ArrayList<CloudInfo>();
                        for (ForwardCloudFile file : list) {
                            CloudInfo info = new CloudInfo();
                            info.name = file.getName();
                            info.size = file.getSize();
                            info.objectid = file.getObjectId();
                            cloudInfos.add(info);
                        }

                        String value = JsonHelper.getInstance().toJson(cloudInfos);
                        jsBridge.insertCloudFiles(value);
                    }
                }
            }
        } else if (requestCode == REQUEST_CLOUD_VIEWER) {
            // Same reduction as for the cloud disk, but the files are first parsed from the
            // viewer's "value" string; a null parse result inserts nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String value = data.getStringExtra("value");
                UserInfo uInfo = LoginManager.getInstance(getActivity()).getUser();
                ArrayList<ForwardCloudFile> list = CloudDiskUtils.parseCloudFiles(value, uInfo);
                if (list != null) {
                    List<CloudInfo> cloudInfos = new ArrayList<CloudInfo>();
                    for (ForwardCloudFile file : list) {
                        CloudInfo info = new CloudInfo();
                        info.name = file.getName();
                        info.size = file.getSize();
                        info.objectid = file.getObjectId();
                        cloudInfos.add(info);
                    }

                    String value1 = JsonHelper.getInstance().toJson(cloudInfos);
                    jsBridge.insertCloudFiles(value1);
                }
            }
        } else if (requestCode == REQUEST_RESOURCE) {
            // sendResources converts the resources to attachments and itself ignores a null or
            // empty list.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    ArrayList<Resource> resources = args.getParcelableArrayList("selectedResource");
                    sendResources(resources);
                }
            }
        } else if (requestCode == REQUEST_NOTE) {
            // Both lists are passed even if one is null; sendNotes returns only when both are null
            // or empty.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<NoteBook> listSelectedNoteBook = data.getParcelableArrayListExtra("listSelectedNoteBook");
                ArrayList<Note> listSelectedNote = data.getParcelableArrayListExtra("listSelectedNote");
                sendNotes(listSelectedNoteBook, listSelectedNote);
            }
        } else if (requestCode == REQUEST_WEB_ATTACHMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                if (attachments != null) {
                    String js = JsonHelper.getInstance().toJson(attachments);
                    jsBridge.insertAttachments(js);
                }
            }
        } else if (requestCode == REQUEST_TOPIC) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                EditorDiscussionResult result = (EditorDiscussionResult) data.getParcelableExtra("EDResult");
                if (result != null) {
                    String js = JsonHelper.getInstance().toJson(result);
                    jsBridge.insertDiscussion(js);
                }
            }
        } else if (requestCode == REQUEST_CHAPTER) {
            // chapterList is replaced only when chapters were chosen. The chapter type is forced
            // to 1, and the map and root list are reset to empty before the course is serialized
            // for insertCourse.
            if (resultCode == Activity.RESULT_OK) {
                Bundle args = data.getBundleExtra("data");
                ArrayList chapters = (ArrayList) (args.getSerializable("chapterList"));
                Course course = (Course) args.getParcelable("course");
                if (course != null) {
                    if (chapters != null && chapters.size() > 0) {
                        course.chapterList = new ArrayList<>();
                        course.chapterList.addAll(chapters);
                    }

                    course.chaptertype = 1;
                    course.chapterMap = new HashMap<>();
                    course.chapterRootList = new ArrayList<>();

                    String js = JsonHelper.getInstance().toJson(course);
                    jsBridge.insertCourse(js);
                }
            }
        } else if (requestCode == VideoUploadHelper.REQUEST_PICK_VIDEO) {
            // The picked video's content URI goes straight to the upload helper.
            if (resultCode == Activity.RESULT_OK) {
                handleVideoUri(data.getData());
            }
        } else if (requestCode == 65332) {
            // This result carries the video location as a "video_uri" string, which is parsed into
            // a Uri.
            if (resultCode == Activity.RESULT_OK) {
                handleVideoUri(Uri.parse(data.getStringExtra("video_uri")));
            }
        } else if (requestCode == REQUEST_RESOURCE_LIBRARY) {// 资源库
            // Parses "value" as an object whose "info" entry is a JSON array string. Each object
            // becomes an attachment of type 32. getInt and getString throw on a missing key, which
            // aborts the whole batch before insertResourceLibrary, so one bad entry inserts
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                String s = (data.getStringExtra("value"));
                List<ResoureKuInfo> list = new ArrayList<ResoureKuInfo>();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String info = object.getString("info");
                        JSONArray array = new JSONArray(info);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.optJSONObject(i);
                            if (object1 != null) {
                                ResoureKuInfo att = new ResoureKuInfo();
                                att.setAttachmentType(32);
                                AttDababase dababase = new AttDababase();
                                dababase.setDataSize(object1.getInt("dataSize"));
                                dababase.setDataName(object1
                                        .getString("dataName"));
                                dababase.setDataType(object1
                                        .getString("dataType"));
                                dababase.setObjectid(object1
                                        .getString("objectid"));
                                att.setAtt_dababase(dababase);

                                list.add(att);
                            }
                        }

                        if (list != null && list.size() > 0) {
                            String js = JsonHelper.getInstance().toJson(list);
                            jsBridge.insertResourceLibrary(js);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Album data may be null here, so both checks are needed before uploading.
        if (chosenImages != null && !chosenImages.isEmpty()) {
            sendImages(chosenImages);
        }
    }

    private void handleVideoUri(Uri videoUri) {
        // submitButton is passed as the anchor for any tip the helper shows; VideoUploadCallback
        // receives the outcome.
        VideoUploadHelper.uploadVideo(mActivity, videoUri, new VideoUploadCallback(this), submitButton);
    }

    /**
     * Each resource is converted with the logged-in user. Conversions that return null are
     * dropped, so if all fail an empty JSON array is still inserted.
     */
    private void sendResources(ArrayList<Resource> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }

        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Resource res : resources) {
            Attachment att = ForwardHelper.toAttachment(res, LoginManager.getInstance(mActivity).getUser());
            if (att != null) {
                attachments.add(att);
            }
        }

        String js = JsonHelper.getInstance().toJson(attachments);
        jsBridge.insertResources(js);
    }

    /**
     * Returns early only when both lists are null or empty. Each notebook expands into its own
     * attachments, and single notes follow after them in the same array.
     */
    private void sendNotes(ArrayList<NoteBook> books, ArrayList<Note> notes) {
        if (books == null || books.isEmpty()) {
            if (notes == null || notes.isEmpty()) {
                return;
            }
        }

        List<Attachment> attachments = new ArrayList<Attachment>();
        List<Attachment> attachments2;
        if (books != null) {
            for (NoteBook book : books) {
                attachments2 = GroupUtils.getNoteBookAttachments(mActivity, book);
                if (attachments2 != null && !attachments2.isEmpty()) {
                    attachments.addAll(attachments2);
                }
            }
        }

        if (notes != null) {
            UserInfo uInfo = LoginManager.getInstance(mActivity).getUser();
            for (Note note : notes) {
                Attachment a = ForwardHelper.toAttachment(mActivity, note, uInfo);
                if (a != null) {
                    attachments.add(a);
                }
            }
        }

        String js = JsonHelper.getInstance().toJson(attachments);
        jsBridge.insertNotes(js);
    }

    private void sendImages(List<ImageItem> itemList) {
        // The panel is hidden even when the list turns out to be empty.
        toolbarFragment.hidePanel();

        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        List<String> paths = new ArrayList<String>();
        for (ImageItem item : itemList) {
            paths.add(item.getImagePath());
        }

        // Loading is shown before the upload starts; ImageUploadCallback receives the result.
        webContainer.showLoading();
        ImageUploader.upload(
                mActivity,
                paths,
                new ImageUploadCallback(this));
    }

    @Override
    protected void onKeyboardShow() {
        // Delayed 100 ms on the fragment's handler so that KeyboardShowTask runs after the
        // keyboard has appeared.
        handler.postDelayed(new KeyboardShowTask(this), 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs a raw JavaScript string in the editor page.
     */
    private void callbackJs(String js) {
        jsBridge.loadJs(js);
    }

    /**
     * Events from other activities are ignored. The page's menu JSON becomes the item list, a
     * cancel item is added last, and the popup shows the result. For example, two page items give
     * three rows.
     */
    @Subscribe
    public void showMenu(MenuEvent event) {
        if (mActivity == event.getActivity()) {
            if (menuItems != null && menuItems.size() > 0) {
                menuItems.clear();
            }
            String value = event.getJson();
            Type type = new MenuTypeToken(this).getType();
            menuItems = (List<MenuInfoList>) JsonHelper.getInstance().fromJson(value, type);
            MenuInfoList cancelItem = new MenuInfoList();
            cancelItem.menu = CANCEL_TEXT;
            cancelItem.option = "option";
            menuItems.add(cancelItem);
            showOptionsPopup();
        }
    }

    /**
     * Submit is blocked while a video uploads and asks for confirmation while recording. Otherwise
     * the button is disabled before the content request, so a second tap cannot start a second
     * submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                boolean state = (Boolean) MessageIdStore.get(mActivity, VideoUploadHelper.UPLOADING, Boolean.valueOf(false));
                if (state) {
                    VideoUploadHelper.showUploadingTip(mActivity, submitButton);
                    return;
                }
                if (toolbarFragment.recording) {
                    confirmDiscardRecording(false);
                    return;
                }
                setSubmitEnabled(false);
                submitContent();
                break;
        }
    }

    final void submitContent() {
        // The page returns its content to SubmitCallback asynchronously.
        jsBridge.getContent(new SubmitCallback(this));
    }

    private void pushDataToJs(final String data) {
        // runWhenReady holds the push until the page is loaded, so restored content is not lost
        // during startup.
        jsBridge.runWhenReady(new CallbackJsTask(this, data));
    }

    String sendFlag = "false";

    /**
     * Parameters are built on the calling thread, so the title is read from the field at that
     * moment. Loading is shown until PostTaskListener handles the result.
     */
    protected void postContent(String attachments, String content) {
        List<NameValuePair> params = buildPostParams(attachments, content);
        String url = ApiUrls.getPostTopicUrl();
        webContainer.showLoading();
        PostTask postTask = new PostTask(params);
        postTask.setListener(new PostTaskListener(this));
        postTask.execute(new String[]{url});
    }

    /**
     * Background post whose result is the raw response body.
     */
    class PostTask extends MyAsyncTask {

        List<NameValuePair> params;

        @Override
        protected Object doInBackground(Object[] args) {
            return requestNetwork((String[]) args);
        }

        public PostTask(List<NameValuePair> params) {
            this.params = params;
        }

        /**
         * Returns an empty string for a blank URL or on any exception, so the listener sees "" on
         * failure rather than an error.
         */
        protected String requestNetwork(String... urls) {
            String url = urls[0];
            String strResult = "";
            if (url != null && !StringUtils.isBlank(url)) {
                try {
                    strResult = NetworkUtils.post(url, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return strResult;
        }
    }

    /**
     * 发送帖子内容构建参数
     */
    private List<NameValuePair> buildPostParams(String attachments,
                                                String content) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        String title = titleEdit.getText().toString().trim();

        if (!StringUtils.isBlank(attachments)) {
            pairs.add(new BasicNameValuePair("attachments", attachments));
        }
        pairs.add(new BasicNameValuePair("cardid", cardId));
        pairs.add(new BasicNameValuePair("courseid", courseId));
        pairs.add(new BasicNameValuePair("knowledgeid", knowledgeId));

        // 没有标题的帖子强制设置标题
        if (StringUtils.isBlank(title)) {
            title = "未设置标题";
        }
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("params", paramsJson));
        return pairs;
    }

    /**
     * The existing loader is destroyed first, so initLoader creates a new one and fetches again
     * instead of redelivering an old result.
     */
    private void loadEditorData() {
        loaderManager.destroyLoader(LOADER_ID);
        String url = ApiUrls.getEditorDataUrl(knowledgeId, courseId);
        Bundle b = new Bundle();
        b.putString("url", url);
        webContainer.showLoading();
        loaderManager.initLoader(LOADER_ID, b, new DataLoaderCallbacks());
    }

    /**
     * Creates the data loader and routes its result to handleEditorData.
     */
    private class DataLoaderCallbacks
            implements
            LoaderManager.LoaderCallbacks<TData<EditorDataInfoList>> {

        @Override
        public Loader<TData<EditorDataInfoList>> onCreateLoader(int id,
                                                                Bundle args) {
            // Only LOADER_ID is handled; any other id yields no loader.
            if (id == LOADER_ID) {
                return new DepDataLoader<EditorDataInfoList>(
                        mActivity,
                        args,
                        EditorDataInfoList.class,
                        false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<EditorDataInfoList>> loader,
                                   TData<EditorDataInfoList> data) {
            handleEditorData(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<EditorDataInfoList>> loader) {
        }

        /**
         * Destroys the loader so its data is not delivered again. With data, it fills the title
         * from the first item's name, puts the cursor at the end, takes focus and schedules
         * TitleSelectTask and FocusTimerTask. Without data, it hides loading and shows the server
         * message or a default; a null result always shows the default.
         */
        public void handleEditorData(Loader<TData<EditorDataInfoList>> loader, TData<EditorDataInfoList> data) {
            loaderManager.destroyLoader(LOADER_ID);
            String message = "";
            if (data != null) {
                if (data.getData() != null) {
                    if (data.getData().get(0) != null && data.getData().get(0).getName() != null) {
                        titleEdit.setText(data.getData().get(0).getName());
                    }
                    titleEdit.postDelayed(new TitleSelectTask(HtmlEditorFragment.this, data), 2000);
                    // 将游标移至文字最后
                    titleEdit.setSelection(titleEdit.getText().length());
                    //编辑页面初始化时设置焦点,设置光标可用
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                    titleEdit.requestFocus();
                    new Timer().schedule(new FocusTimerTask(HtmlEditorFragment.this), 800);

                    return;
                } else {
                    webContainer.hideLoading();
                    message = data.getErrorMsg();
                    if (StringUtils.isEmpty(message)) {
                        message = "加载失败";
                    }
                    ToastUtils.showText(mActivity, message);
                    return;
                }
            }
            webContainer.hideLoading();
            message = "加载失败";
            ToastUtils.showText(mActivity, message);
        }
    }

    /**
     * The popup fills the screen and is focusable. Tapping the surrounding container dismisses it
     * through OptionsDismissListener, and it is registered with DialogManager. The list reads
     * menuItems through OptionAdapter.
     */
    private void showOptionsPopup() {

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View layout = inflater.inflate(R.layout.pw_editor_options, null);
        final PopupWindow popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(false);

        popupWindow.setAnimationStyle(R.style.popup_window);
        View viewContainer = layout.findViewById(R.id.viewContainer);
        viewContainer.setOnClickListener(new OptionsDismissListener(this, popupWindow));
        popupWindow.showAtLocation(titleEdit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        DialogManager.getInstance().addPopupWindow(popupWindow);
        ListView listView = (ListView) layout.findViewById(R.id.lv_menu);
        listView.setAdapter(new OptionAdapter(mActivity));
        listView.setOnItemClickListener(new OptionItemClickListener(this, popupWindow));

    }

    /**
     * Reads the outer menuItems field on every call rather than a copy, so replacing that list
     * changes what the adapter shows.
     */
    class OptionAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        OptionAdapter(Context cxt) {
            inflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the tag. Concatenating with ""
         * shows a null menu label as the text "null".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pw_editor_options_items, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MenuInfoList item = (MenuInfoList) getItem(position);
            holder.label.setText("" + item.menu);
            return convertView;
        }

        class ViewHolder {
            TextView label;

            public ViewHolder(View view) {
                label = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * New posts are saved through getLocalData and LocalPostCallback, whose key loadArguments
     * reads back. Existing posts go through getPostData.
     */
    private void cacheContent() {
        if (StringUtils.isEmpty(cardId) || cardId.equals("0")) {
            jsBridge.getLocalData(new LocalPostCallback(this));
        } else {
            jsBridge.getPostData(new PostDataCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses follow the same checks as any other exit request.
        onExitRequested();
    }

    /**
     * Exit is blocked during a video upload and needs confirmation while recording. Otherwise the
     * content is cached and the exit is posted 200 ms later, giving the cache request a head
     * start; nothing waits for its callback.
     */
    final void onExitRequested() {
        boolean state = (Boolean) MessageIdStore.get(mActivity, VideoUploadHelper.UPLOADING, Boolean.valueOf(false));
        if (state) {
            VideoUploadHelper.showUploadingTip(mActivity, submitButton);
            return;
        }

        if (toolbarFragment.recording) {
            confirmDiscardRecording(true);// 取消录音
            return;
        }

        cacheContent();
        titleEdit.postDelayed(new DelayedExitTask(this), 200);
    }

    /**
     * Passes the exit to the host activity's back handling unless it is already finishing.
     */
    final void exitActivity() {
        if (!isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Message of the dialog shown when submit or exit is requested during recording.
     */
    private static final String CONFIRM_DISCARD_TEXT = "录音未完成，是否放弃录音？";

    /**
     * Stopped and discarded recordings are handled alike: the recorder fragment is removed,
     * recording is cleared and the panel is hidden.
     */
    @Override
    public void onVoiceStopped() {
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_VOICE);
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
        toolbarFragment.recording = false;
        toolbarFragment.hidePanel();
    }

    @Override
    public void onVoiceDiscarded() {
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_VOICE);
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
        toolbarFragment.recording = false;
        toolbarFragment.hidePanel();
    }

    @Override
    public void onVoiceNotUploaded() {
        // Marks the recording as paused without removing the recorder, so it stays open.
        toolbarFragment.recordPaused = true;
    }

    @Override
    public void onUploadStarted() {
        // The uploading label stays visible until attachmentSelected or onVoiceFinished hides it.
        uploadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVoiceStarted() {
        // From here on, submit and exit ask before discarding the recording.
        toolbarFragment.recording = true;
        toolbarFragment.recordPaused = false;
    }

    /**
     * Inserts the finished voice attachment into the page when one was produced, then tears down
     * the recorder and its panel state in the same way as a stop.
     */
    @Override
    public void attachmentSelected(Attachment attachment) {
        if (attachment != null) {
            String js = JsonHelper.getInstance().toJson(attachment);
            jsBridge.insertVoice(js);
        }

        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_VOICE);
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }

        toolbarFragment.recording = false;
        uploadingText.setVisibility(View.GONE);
        toolbarFragment.hidePanel();
    }

    @Override
    public void onVoiceFinished() {
        // Clears recording and the uploading label but leaves the recorder fragment and panel in
        // place.
        toolbarFragment.recording = false;
        uploadingText.setVisibility(View.GONE);
    }

    @Override
    public void onFooterClosed() {
        // Reopens the panel only when the toolbar's current tab is 0.
        if (toolbarFragment.currentTab == 0) {
            toolbarFragment.showPanel();
        }
    }

    /**
     * Cancel does nothing. Confirming hands exit to DiscardConfirmListener, which tells the submit
     * path (false) apart from the exit path (true).
     */
    public void confirmDiscardRecording(final boolean exit) {
        ConfirmDialog cd = new ConfirmDialog(mActivity);
        cd.setMessage(CONFIRM_DISCARD_TEXT);
        cd.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DiscardConfirmListener(this, exit));
        cd.show();
    }

    /**
     * Does nothing while the fragment is not added. The button stays visible and only its
     * clickability and text color change.
     */
    protected void setSubmitEnabled(boolean enabled) {
        if (isAdded()) {
            if (enabled) {
                submitButton.setClickable(true);
                submitButton.setTextColor(getResources().getColor(R.color.normal_blue));
            } else {
                submitButton.setClickable(false);
                submitButton.setTextColor(getResources().getColor(R.color.normal_gray));
            }
        }
    }

    /**
     * Initialized with the fields, so it exists before onCreateView attaches it to both the title
     * field and the web view.
     */
    private View.OnKeyListener keyListener = new EditorKeyListener(this);
}
