/*
 * Shows a group's topics, or one folder's, loaded page by page through LOADER_TOPICS, with the
 * group's folders above them. onCreateView hands the shared folders and topics lists to
 * TestTopicAdapter, hooks the scroll listener and loads page 0. handleScrollStateChanged asks
 * loadPage for the next page when the last row is visible, and onLoadFinished replaces the lists
 * on page 0 or appends to them otherwise. page, loadingPage, pageCount and loading carry the
 * paging state between these calls. Marking and deleting go to the server with HttpRequestTask and
 * change the lists only on a success result.
 */
package com.elnoren.mobile.group.branch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.FragmentStarterHost;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.TopicDetailActivity;
import com.elnoren.mobile.live.LiveRefresher;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's topics (argument "group"; "topicFolder" for one folder's), page by page as the list
 * is scrolled to its end, with the group's topic folders above them. It tells the host what the
 * user may do (TopicListListener) and asks it to hide the group's content when the user may not
 * see it (TopicListActionListener). Rows open topics, authors, attachments and folders; topics
 * are marked, copied and removed from here.
 */
public class TopicListFragment extends Fragment implements TestTopicAdapter.TopicItemListener,
        LoaderManager.LoaderCallbacks<TData<TopicListFragment.TopicPage>> {

    public interface TopicListListener {
        void onUserAuthLoaded(UserAuth userAuth);
    }

    public interface TopicListActionListener {
        void onHideViews();
    }

    /** One page of topics, with the group's folders and what the user may do. */
    static class TopicPage extends TList<Topic> {
        /**
         * Copied into folders only when page 0 arrives; later pages leave the folder rows as they
         * are.
         */
        private List<TopicFolder> folderList;
        /**
         * Passed to TopicListListener and checked for the view right on every successful page, not
         * only the first.
         */
        private UserAuth userAuth;
    }

    private static final int LOADER_TOPICS = 1;

    private Group group;
    private TopicFolder topicFolder;
    RecyclerView recyclerView;
    TestTopicAdapter adapter;
    TextView emptyView;
    View loadingView;
    /**
     * These are the same lists the adapter was built with, so they are changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    final List<TopicFolder> folders = new ArrayList<>();
    final List<Topic> topics = new ArrayList<>();
    /** The next page to load (from 0), the one loading, and how many the list has. */
    int page;
    private int loadingPage;
    private int pageCount;
    /**
     * True from loadPage until onLoadFinished, and handleScrollStateChanged will not start another
     * page while it holds. refreshTopics does not look at it, and restartLoader in loadPage
     * replaces any load still under way.
     */
    private boolean loading;
    private final LiveRefresher liveRefresher = new LiveRefresher();
    private TopicListListener topicListListener;
    private TopicListActionListener topicListActionListener;

    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setTopicListListener(TopicListListener listener) {
        topicListListener = listener;
    }

    public void setTopicListActionListener(TopicListActionListener listener) {
        topicListActionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        // Read here rather than in onCreate, so each new view reads the arguments again; a null
        // topicFolder means the whole group.
        group = getArguments().getParcelable("group");
        topicFolder = (TopicFolder) getArguments().getSerializable("topicFolder");
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_topics);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        loadingView = view.findViewById(R.id.pbWait);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TestTopicAdapter(getActivity(), folders, topics);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollStateListener(this));
        liveRefresher.addListener(new NotifyDataChangedCallback(this));
        // Loads page 0 each time the view is made, so a recreated view starts the list over.
        refreshTopics();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // LiveRefresher runs only while the fragment is resumed; onPause stops it.
        liveRefresher.start();
    }

    @Override
    public void onPause() {
        liveRefresher.stop();
        super.onPause();
    }

    public void refresh() {
        refreshTopics();
    }

    /** Loads the list again from its first page; the folders come with it. */
    public void refresh(boolean folders) {
        refreshTopics();
    }

    public void refreshTopics() {
        loadPage(0);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /** Loads the next page once the last row shows. */
    void handleScrollStateChanged() {
        LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: with page 1 and pageCount 4, a 20-row adapter whose row 19 is visible loads
        // page 1. page < pageCount is false before the first result, since both start at 0, and
        // the first load comes from refreshTopics instead.
        if (!loading && page < pageCount && layout.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadPage(page);
        }
    }

    private void loadPage(int page) {
        loading = true;
        // onLoadFinished reads this to choose between replacing the lists (page 0) and appending
        // to them.
        loadingPage = page;
        loadingView.setVisibility(View.VISIBLE);
        String puid = ApiUrls.getPuid(getActivity());
        Bundle args = new Bundle();
        // Topics of the whole group, or of topicFolder when one was given; both URLs get the same
        // page number.
        args.putString("url", topicFolder == null ? ApiUrls.buildTopicUrl(puid, group.getId(), page)
                : ApiUrls.getFolderTopicsUrl(puid, group.getId(), topicFolder.getId(), page));
        // restartLoader drops a loader already running under this id, so the newest request is the
        // one whose result arrives.
        getLoaderManager().restartLoader(LOADER_TOPICS, args, this);
    }

    @Override
    public Loader<TData<TopicPage>> onCreateLoader(int id, Bundle args) {
        return new DepDataLoader<>(getActivity(), args, TopicPage.class, false);
    }

    @Override
    public void onLoadFinished(Loader<TData<TopicPage>> loader, TData<TopicPage> data) {
        // Destroyed so that the finished result is not delivered again when the fragment comes
        // back, and the next loadPage starts a new loader.
        getLoaderManager().destroyLoader(LOADER_TOPICS);
        loading = false;
        loadingView.setVisibility(View.GONE);
        // On failure only the message is shown: the lists stay and page is not advanced, so
        // reaching the end again retries the same page.
        if (data.getResult() != 1) {
            ToastUtils.showText(getActivity(), data.getErrorMsg());
            return;
        }
        TopicPage answer = data.getData();
        // Page 0 is a refresh, so the old rows go. The folders are replaced at the same time, and
        // a null folder list leaves none.
        if (loadingPage == 0) {
            topics.clear();
            folders.clear();
            if (answer.folderList != null) {
                folders.addAll(answer.folderList);
            }
        }
        if (answer.getList() != null) {
            topics.addAll(answer.getList());
        }
        // Example: page 2 has just arrived and getPageCount is 3, so page becomes 3 and
        // handleScrollStateChanged stops asking for more.
        page = loadingPage + 1;
        pageCount = answer.getPageCount();
        adapter.notifyDataSetChanged();
        emptyView.setText(data.getMsg());
        // The empty text shows only when there are neither topics nor folders, so a group that has
        // only folders shows its folders instead.
        emptyView.setVisibility(topics.isEmpty() && folders.isEmpty() ? View.VISIBLE : View.GONE);
        if (answer.userAuth != null && topicListListener != null) {
            topicListListener.onUserAuthLoaded(answer.userAuth);
        }
        // A view right of 0 makes the host hide the group's content. This check runs on every
        // successful page.
        if (answer.userAuth != null && answer.userAuth.getOperationAuth() != null
                && answer.userAuth.getOperationAuth().getView() == 0 && topicListActionListener != null) {
            topicListActionListener.onHideViews();
        }
    }

    @Override
    public void onLoaderReset(Loader<TData<TopicPage>> loader) {
    }

    private Intent detailIntent(Topic topic) {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        // The id goes out as a string.
        intent.putExtra("topicId", "" + topic.getId());
        intent.putExtra("readCount", topic.getReadPersonCount());
        return intent;
    }

    @Override
    public void openTopic(Topic topic, boolean toNewReplies) {
        // Outside a FragmentStarterHost, opening a topic does nothing.
        if (getActivity() instanceof FragmentStarterHost) {
            if (toNewReplies) {
                // The local count is cleared as the user jumps to the new replies; the server is
                // not told here.
                topic.setNewReplyCount(0);
            }
            ((FragmentStarterHost) getActivity()).startFragment(detailIntent(topic).putExtra("toNewReplies", toNewReplies));
        }
    }

    @Override
    public void openUserHome(String uid) {
        startActivity(new Intent(getActivity(), LoginInfoActivity.class).putExtra("uid", uid));
    }

    @Override
    public void showTopicActions(Topic topic) {
        adapter.toggleActions(topic);
    }

    @Override
    public void markTopic(final Topic topic) {
        String url = ApiUrls.getMarkTopicUrl(ApiUrls.getUid(getActivity()), topic.getId());
        new HttpRequestTask<Integer>(getActivity(), url, Integer.class, new TaskCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TData<Integer> data = (TData<Integer>) result;
                // The request may finish after the fragment has left its activity, so nothing is
                // touched in that case.
                if (isDetached() || getActivity() == null) {
                    return;
                }
                if (data != null && data.getResult() == 1) {
                    // The mark takes the value the server returns rather than a toggle done here.
                    topic.setMark(data.getData());
                    adapter.notifyDataSetChanged();
                    ToastUtils.showText(getActivity(), data.getMsg());
                } else {
                    // A null result also lands here, and showError reports it as a network error.
                    showError(data);
                }
            }
        }).execute();
    }

    @Override
    public void removeTopic(final Topic topic) {
        new ConfirmDialog(getActivity())
                .setMessage(getString(R.string.topic_remove_confirm))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = ApiUrls.getDeleteTopicUrl(ApiUrls.getUid(getActivity()), topic.getCircleId(), topic.getId());
                        requestDelete(url, new Runnable() {
                            @Override
                            public void run() {
                                // Removes only the local row on success; the rest of the list is
                                // not reloaded.
                                topics.remove(topic);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks the server to delete through url; onDeleted runs when it answers with success. */
    private void requestDelete(String url, final Runnable onDeleted) {
        new HttpRequestTask<Object>(getActivity(), url, Object.class, new TaskCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TData<Object> data = (TData<Object>) result;
                // Without an activity the answer is dropped and onDeleted does not run.
                if (getActivity() == null) {
                    return;
                }
                if (data != null && data.getResult() == 1) {
                    onDeleted.run();
                } else {
                    showError(data);
                }
            }
        }).execute();
    }

    /** The server's error message, or the network error when there was no answer. */
    private void showError(TData<?> data) {
        ToastUtils.showText(getActivity(), data == null ? getString(R.string.network_error) : data.getErrorMsg());
    }

    /** Copies the topic's title and text. */
    @Override
    public boolean onTopicLongClick(View view, AttachmentViewLayout attachmentLayout, Topic topic) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("topic", topic.getTitle() + "\n" + topic.getContent()));
        ToastUtils.showText(getActivity(), getString(R.string.topic_copied));
        // Returning true consumes the long click.
        return true;
    }

    /** A group chat attachment opens the chat. */
    @Override
    public void openAttachment(View view, AttachmentViewLayout attachmentLayout, Topic topic, Attachment attachment) {
        // Attachments of any other type, and chat attachments without their group, open nothing
        // here.
        if (attachment.getAttachmentType() == Attachment.TYPE_CHAT_GROUP && attachment.getAtt_chat_group() != null) {
            startActivity(new Intent(getActivity(), ChattingActivity.class)
                    .putExtra("imGroupName", attachment.getAtt_chat_group().getGroupId()));
        }
    }

    @Override
    public void openFolder(TopicFolder folder) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        // The new page runs this same class. Its extras use the keys that onCreateView reads from
        // its arguments, "group" and "topicFolder".
        intent.putExtra("fragment", TopicListFragment.class.getName());
        intent.putExtra("group", group);
        intent.putExtra("topicFolder", folder);
        startActivity(intent);
    }

    /** Those who may manage the group's folders are asked whether to delete the folder. */
    @Override
    public boolean onFolderLongClick(View view, final TopicFolder folder) {
        // Deleting needs a group auth whose getAddTopicFolder is 1; otherwise returning false
        // leaves the long click unconsumed.
        if (group.getGroupAuth() == null || group.getGroupAuth().getAddTopicFolder() != 1) {
            return false;
        }
        new ConfirmDialog(getActivity())
                .setMessage(getString(R.string.topic_folder_remove_confirm, folder.getName()))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = ApiUrls.getDeleteTopicFolderUrl(ApiUrls.getUid(getActivity()), group.getId(), folder.getId());
                        requestDelete(url, new Runnable() {
                            @Override
                            public void run() {
                                // Reloads from page 0 because folders are rebuilt only from the
                                // first page's answer.
                                refreshTopics();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
