/*
 * Comment list panel for an object named by another panel through the intent extras: type, object
 * id, content excerpt, address path and topic user id. It offers pull-to-refresh, paged loading of
 * 25 comments per page and a box for publishing a new comment. processExtraData reads the extras
 * only when the "newPulg" flag is set, and then onResume clears the widgets, cancels unfinished
 * tasks and runs fillData again. Refresh reloads page 1 and replaces the list, while load-more
 * appends the next page. In both tasks the first row of a page-1 response carries the total count
 * and is dropped, and a lone row whose error code is not "1" is handled as an error. page,
 * totalNum and commentList are changed only in onPostExecute, on the UI thread.
 */
package com.brasanix.autogen.comment.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BasePluginListActiviy;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.CommentModel;
import com.brasanix.autogen.base.service.CommentService;
import com.brasanix.autogen.base.service.impl.CommentServiceImpl;
import com.brasanix.autogen.base.sys.service.UserInfoInterceptor;
import com.brasanix.autogen.comment.ui.activity.adapter.CommentListAdapter;
import com.brasanix.autogen.comment.ui.activity.constant.CommentConstant;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.lib.android.utils.i18n.MCLibStringBundleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页面
 */
public class CommentListActivity extends BasePluginListActiviy implements CommentConstant {

    /* 文本信息 */
    private TextView titleTextView;// 标题
    private TextView totalTextView;// 评论总数

    /* 列表信息 */
    private int page = 1;// 页数
    /**
     * 0 means the total is not known yet; ObtainCommentTask reads it from the first row only while
     * it is 0, and resetWidget sets it back to 0.
     */
    private int totalNum;// 评论总数
    /**
     * Each load assigns a new list to this field and hands the same list to the adapter; the old
     * list is not changed.
     */
    private List<CommentModel> commentList;// 评论对象列表
    private CommentListAdapter adapter;// 评论适配器

    /* 其他页面传递过来的信息 */
    private String type;
    private String objectId;
    private String content;
    private String addrPath;
    /**
     * Set to -1 when the intent has no such extra.
     */
    private long topicUserId;

    /* 重载标记 */
    private boolean isNew;

    /* 编辑信息 */
    private EditText commentContetText;// 评论内容
    private Button publishBtn;// 发布按钮
    /**
     * Checked against the untrimmed text, and also filled into the over-length message.
     */
    private int INPUT_MAX_LENGTH = 140;// 最大输入字符数

    /* 异步线程 */
    private ObtainCommentTask obtainCommentTask;
    private AddCommentTask addCommentTask;
    /**
     * Kept in fields so resetAsyncTask can cancel them; fillData must have run first so that both
     * are set.
     */
    private RefreshCommentTask refreshCommentTask;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_panel);
        initListView();
        initWidget();
        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the last intent had the newPulg flag. The order matters: widgets are
        // cleared and old tasks cancelled before fillData starts a new fetch.
        if (intent != null && isNew) {
            resetWidget();
            resetAsyncTask();
            fillData();
        }
    }

    /**
     * 初始化组件
     */
    private void initWidget() {
        titleTextView = (TextView) findViewById(R.id.infoTitle);
        titleTextView.setText(getString(R.string.comment_list_title));

        totalTextView = (TextView) findViewById(R.id.total);
        commentContetText = (EditText) findViewById(R.id.commentContent);
        AutoGenApplication app = (AutoGenApplication) getApplication();
        app.addEditTextList(commentContetText);
        publishBtn = (Button) findViewById(R.id.publish);
        publishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发布评论
                String content = commentContetText.getEditableText().toString();
                // Blank or whitespace-only text is rejected; the length check counts spaces, so
                // 141 characters including spaces are refused.
                if (content == null || content.trim().equals("")) {
                    Toast.makeText(CommentListActivity.this,
                            getResources().getString(R.string.prompt_input_comment), Toast.LENGTH_SHORT).show();
                } else if (content.length() > INPUT_MAX_LENGTH) {
                    Toast.makeText(
                            CommentListActivity.this,
                            MCLibStringBundleUtil.resolveString(R.string.prompt_over_input_comment, new String[] { INPUT_MAX_LENGTH + "" },
                                    CommentListActivity.this), Toast.LENGTH_SHORT).show();
                } else {
                    AutoGenApplication app = (AutoGenApplication) getApplication();
                    MultiplePanelActivtyGroup mp = app.getMultiplePanelActivtyGroup();
                    // The comment is sent only when the interceptor returns true for the panel
                    // group; otherwise the click has no further effect here.
                    if (UserInfoInterceptor.doInterceptor(mp, null)) {
                        Toast.makeText(CommentListActivity.this, R.string.publicing, Toast.LENGTH_SHORT).show();
                        addCommentTask = new AddCommentTask();
                        // The typed text becomes params[0]; the excerpt received through the
                        // intent is sent separately as the content argument.
                        addCommentTask.execute(new String[] { content });
                    }

                }

            }
        });

        commentList = new ArrayList<CommentModel>();
        adapter = new CommentListAdapter(this, commentList);
        mRefreshListView.setAdapter(adapter);

    }

    /**
     * 重新载入页面时需要注销组件
     */
    private void resetWidget() {
        totalTextView.setText("");// 评论总条数
        commentContetText.setText("");
        commentContetText.setHint(getString(R.string.default_comment_input));
        // Returning page to 1 and totalNum to 0 makes the next load read the count row again and
        // drop it.
        page = 1;
        totalNum = 0;
        commentList.clear();
        adapter.setCommentList(commentList);
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
    }

    private void resetAsyncTask() {
        // Cancels with interruption only tasks that have not finished; both fields must already be
        // set by fillData.
        if (obtainCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainCommentTask.cancel(true);
        }
        if (refreshCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshCommentTask.cancel(true);
        }

    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Only the obtain task runs; the refresh task is created but stays PENDING until onRefresh
        // replaces it with a new one.
        obtainCommentTask = new ObtainCommentTask();
        refreshCommentTask = new RefreshCommentTask();
        obtainCommentTask.execute();
    }

    /**
     * 获取传递过来的数据
     * 
     * @param intent
     */
    @Override
    protected void processExtraData(Intent intent) {
        // When the flag is false, the fields keep the values from the previous intent.
        isNew = intent.getBooleanExtra("newPulg", false);
        if (isNew) {
            type = intent.getStringExtra("commentType");
            objectId = intent.getStringExtra("objectId");
            topicUserId = intent.getLongExtra("topicUserId", -1);
            content = intent.getStringExtra("content");
            // The excerpt is stored after getShareContent, and that form is what AddCommentTask
            // sends.
            content = StringUtil.getShareContent(content);
            addrPath = intent.getStringExtra("addrPath");
        }
    }

    @Override
    public void onRefresh() {
        // A new task is created on every call because an AsyncTask can be executed only once.
        refreshCommentTask = new RefreshCommentTask();
        refreshCommentTask.execute();
    }

    @Override
    public void onLoadMore() {
        obtainCommentTask = new ObtainCommentTask();
        obtainCommentTask.execute();
    }

    /**
     * 添加评论任务
     * 
     */
    private class AddCommentTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            CommentService commentService = new CommentServiceImpl(CommentListActivity.this);
            MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(CommentListActivity.this);
            MCLibUserInfo info = uis.getLoginUser();
            // Uses the logged-in user's uid; the returned Boolean chooses the success or failure
            // toast in onPostExecute.
            return commentService.addComent(info.getUid(), type, objectId, CommentListActivity.this.content, params[0], addrPath, topicUserId);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(CommentListActivity.this, getResources().getString(R.string.comment_public_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CommentListActivity.this, getResources().getString(R.string.comment_public_fail), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 下拉刷新任务
     * 
     */
    private class RefreshCommentTask extends AsyncTask<Void, Void, List<CommentModel>> {

        @Override
        protected List<CommentModel> doInBackground(Void... params) {
            List<CommentModel> list = null;
            CommentService commentService = new CommentServiceImpl(CommentListActivity.this);
            MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(CommentListActivity.this);
            MCLibUserInfo info = uis.getLoginUser();
            // With no logged-in user (null, or a uid of 0 or less), the list stays null and
            // onPostExecute only calls endUpdate.
            if (info != null && info.getUid() > 0) {
                // Refresh always asks for page 1, 25 rows, whatever page has been reached.
                list = commentService.getCommentModelsByNet(info.getUid(), type, objectId, 1, 25);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<CommentModel> result) {
            if (result != null && result.size() > 0) {
                // A single row whose code is not "1" is taken as an error. Codes "-1" and "0" only
                // restore the footer; any other code is shown as a toast through convertErrorCode.
                if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
                    endUpdate();
                    String errorCode = result.get(0).getErrorCode();
                    if (errorCode.equals("-1") || errorCode.equals("0")) {
                        onFooterMore();
                    } else {
                        Toast.makeText(CommentListActivity.this, AutogenErrorUtil.convertErrorCode(CommentListActivity.this, result.get(0).getErrorCode()),
                                Toast.LENGTH_SHORT).show();
                        onFooterMore();
                    }

                } else {
                    // Because totalNum is set to 0 just above, the count is always read again from
                    // the first row.
                    page = 1;
                    totalNum = 0;
                    // 这里获取到的评论列表多了一条总评论数的信息
                    if (totalNum == 0) {
                        // One is subtracted for the header row.
                        totalNum = result.get(0).getTotalNum() - 1;
                        if (totalNum > 0) {
                            totalTextView.setText(MCLibStringBundleUtil.resolveString(R.string.comment_total, new String[] { totalNum + "" },
                                    CommentListActivity.this));
                        } else {
                            totalTextView.setText(getString(R.string.comment_total_null));
                        }

                    }

                    // page was set to 1 above, so the count row is always removed here.
                    if (page == 1) {
                        result.remove(0);
                    }

                    endUpdate();
                    // The fetched rows replace the old list instead of being appended to it.
                    List<CommentModel> tempList = new ArrayList<CommentModel>();
                    tempList.addAll(result);
                    adapter.setCommentList(tempList);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                    commentList = tempList;
                    // Example: a count row reporting 26 gives totalNum 25; with 24 rows loaded,
                    // page becomes 2 and the footer offers more; with 25 rows it shows everything
                    // loaded.
                    if (commentList.size() < totalNum) {
                        page++;
                        onFooterMore();
                    } else {
                        onFooterLoaded();
                    }
                }

            } else {
                endUpdate();
            }

        }

    }

    /**
     * 一直载入数据列表任务
     * 
     */
    private class ObtainCommentTask extends AsyncTask<Void, Void, List<CommentModel>> {

        @Override
        protected void onPreExecute() {
            // The footer shows its loading state before the fetch starts.
            onFooterLoadIng();
        }

        @Override
        protected List<CommentModel> doInBackground(Void... params) {
            List<CommentModel> list = null;
            CommentService commentService = new CommentServiceImpl(CommentListActivity.this);
            MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(CommentListActivity.this);
            MCLibUserInfo info = uis.getLoginUser();
            if (info != null && info.getUid() > 0) {
                // Asks for the current page; page goes up only after a page loads successfully.
                list = commentService.getCommentModelsByNet(info.getUid(), type, objectId, page, 25);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<CommentModel> result) {
            if (result != null && result.size() > 0) {
                if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
                    String errorCode = result.get(0).getErrorCode();
                    if (errorCode.equals("-1") || errorCode.equals("0")) {
                        onFooterMore();
                    } else {
                        Toast.makeText(CommentListActivity.this, AutogenErrorUtil.convertErrorCode(CommentListActivity.this, result.get(0).getErrorCode()),
                                Toast.LENGTH_SHORT).show();
                        onFooterMore();
                    }
                } else {
                    // 这里获取到的评论列表多了一条总评论数的信息
                    if (totalNum == 0) {
                        totalNum = result.get(0).getTotalNum() - 1;
                        if (totalNum > 0) {
                            totalTextView.setText(MCLibStringBundleUtil.resolveString(R.string.comment_total, new String[] { totalNum + "" },
                                    CommentListActivity.this));
                        } else {
                            totalTextView.setText(getString(R.string.comment_total_null));
                        }
                    }

                    // Only a page-1 response has its count row removed; later pages are appended
                    // as they are.
                    if (page == 1) {
                        result.remove(0);
                    }

                    List<CommentModel> tempList = new ArrayList<CommentModel>();
                    // The new list is the existing comments followed by the new page.
                    tempList.addAll(commentList);
                    tempList.addAll(result);
                    adapter.setCommentList(tempList);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                    commentList = tempList;
                    // Example: with totalNum 60, page 1 leaves 25 rows and page becomes 2; after
                    // page 3 there are 60 rows and the footer shows everything loaded.
                    if (commentList.size() < totalNum) {
                        onFooterMore();
                        page++;
                    } else {
                        onFooterLoaded();
                    }
                }

            } else {
                // An empty or null result, including one with no logged-in user, leaves the footer
                // ready so the same page can be requested again.
                onFooterMore();

            }

        }

    }

}
