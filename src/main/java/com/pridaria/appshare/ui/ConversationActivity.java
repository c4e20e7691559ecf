/*
 * Shows a private conversation with the user given in the launch intent and lets the login user
 * reply, keeping the emoticon panel and the soft keyboard from showing together. onNewIntent
 * parses the "user" extra, clears the list and calls requestConversations. Its RequestTask reports
 * to onProgress, which merges the page into messages and refreshes the adapter. Replies run
 * through a separate task whose listener is resultListener. The loading and sending flags keep one
 * fetch and one send in flight at a time, and views are bound in onContentReady, which
 * initTitleLayout calls during onCreate.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.message.PrivateConversationRequest;
import com.app.model.message.PrivateMessageList;
import com.app.model.message.PrivateReplyRequest;
import com.app.model2.ApiResult;
import com.app.model2.CommentInfo;
import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.emo.EmoEditText;
import com.pridaria.appshare.emo.EmotionWindow;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.EmoticonManager;
import com.pridaria.appshare.helper.SortComparator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;
import java.util.Collections;

public class ConversationActivity extends CustomTitleActivity implements View.OnClickListener, TaskProgressListener {

    ListView listView;
    TextView emptyText;
    ImageView emotionButton;
    Button sendButton;
    EmoEditText editText;
    EmotionWindow emotionWindow;
    ConversationAdapter adapter;
    EmoticonManager emoticonManager;

    InputMethodManager inputMethodManager;

    UserInfo currentUser;
    UserInfo loginUser;

    /**
     * Messages in display order. The last element supplies the id for the next fetch, and
     * onProgress appends or prepends pages.
     */
    ArrayList messages;

    /**
     * A value of 2 makes onProgress append the page at the end and 1 makes it prepend the page. It
     * is reset to 0 after a successful response.
     */
    private int loadDirection = 0;
    /**
     * Whether this activity last asked for the soft keyboard. The emoticon click uses it to choose
     * between opening and closing the panel.
     */
    boolean keyboardVisible = false;
    Handler handler;
    /**
     * Makes requestConversations skip a new fetch while one is running.
     */
    private boolean loading = false;
    /**
     * Makes the send button skip a new reply while one is pending.
     */
    boolean sending = false;

    TaskProgressListener resultListener;

    public ConversationActivity() {
        resultListener = new ConversationSendListener(this);
        handler = new ConversationHandler(this);
        messages = new ArrayList();
    }

    void requestConversations(boolean showProgress) {
        // The id sent is the last message's getCount() value, or 0 for an empty list. For example,
        // a list ending in an entry whose getCount() is 57 sends 57 as the message id with
        // direction 2.
        int lastId = 0;
        if (messages != null && messages.size() > 0)
            lastId = ((CommentInfo) messages.get(-1 + messages.size())).getCount();
        // A fresh load hides the empty text until onProgress decides whether the list is empty.
        if (lastId == 0)
            emptyText.setVisibility(View.GONE);
        // While a fetch is running the call does nothing, including the progress display.
        if (!loading) {
            loading = true;
            loadDirection = 2;
            PrivateConversationRequest conversationRequest = new PrivateConversationRequest();
            conversationRequest.setDirection(2);
            conversationRequest.setMessageId(lastId);
            conversationRequest.setUserId(currentUser.getUserId());
            // app comes from BaseActivity.onCreate, so this needs onCreate to have run.
            DataRequest request = app.createRequestParams();
            request.copyFrom(conversationRequest);
            RequestTask task = new RequestTask();
            if (showProgress)
                task.showProgress(this);
            task.addListener(this);
            task.execute(new DataRequest[]{request});
        }
    }

    private void hideInputPanels() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        emotionWindow.setVisibility(View.GONE);
        keyboardVisible = false;
    }

    /**
     * 处理请求返回后的操作
     */
    @Override
    public final void onProgress(ResponseEnvelope envelope, int requestCode, int requestFlag) {

        ApiResult head;

        // With a null envelope only a toast appears, and with a null head nothing is merged. The
        // empty-text check and the loading reset at the end run in every case.
        if (envelope != null) {

            head = envelope.getHead();
            if (head != null) {
                if (head.isResult()) {
                    PrivateMessageList messageList = PrivateMessageList.fromJson(envelope.getData());
                    ArrayList page = messageList.getMessages();
                    messageList.getCount();
                    if (loadDirection == 2) {
                        if (page != null) {
                            // Only the new page is sorted, with SortComparator. It is then
                            // appended and the list scrolls to its end.
                            Collections.sort(page, new SortComparator());
                            messages.addAll(page);
                            adapter.notifyDataSetChanged();
                            listView.setSelectionFromTop(messages.size(), 0);
                        }
                    } else if (loadDirection == 1 && page != null) {
                        messages.addAll(0, page);
                        adapter.notifyDataSetChanged();
                    }
                    loadDirection = 0;
                } else {
                    // API errors go to ApiErrorHandler and nothing is merged.
                    ApiErrorHandler.handleApiError(this, head);
                }
            }

        } else {
            ToastUtils.showShortToast(this, "网络异常");
        }
        // Checked after every outcome, so a failed first load still shows the empty text.
        if (adapter.getCount() == 0)
            emptyText.setVisibility(View.VISIBLE);
        loading = false;
    }

    public final void insertText(CharSequence text) {

        // Rejects text that would push the field past 120 characters. For example, 115 existing
        // plus a 6-character code is 121, so nothing is inserted, while 114 plus 6 fits.
        if (!TextUtils.isEmpty(text) && 120 >= editText.getText().toString().length() + text.toString().length())
            emoticonManager.insertEmoticons(editText, text);

    }

    @Override
    public final void onTaskCancelled() {
        // Clears loading when a task is cancelled; requestConversations sets it again just before
        // execute.
        loading = false;
    }

    /**
     * Lets the next send through; resultListener calls it once a send has been answered or cancelled.
     */
    void hideLoading() {
        sending = false;
    }

    @Override
    protected final void onTitleBarReady() {
        super.onTitleBarReady();

    }

    @Override
    protected final void onContentReady() {

        // Runs from initTitleLayout inside onCreate, so every view field is null before that
        // point.
        listView = (ListView) findViewById(R.id.list);
        emptyText = (TextView) findViewById(R.id.content_empty_text);
        emptyText.setText(R.string.content_empty_private_message);
        // The view with id scroll is shown while the adapter is empty.
        listView.setEmptyView(findViewById(R.id.scroll));
        adapter = new ConversationAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        emotionButton = (ImageView) findViewById(R.id.emotion);
        sendButton = (Button) findViewById(R.id.send);
        editText = (EmoEditText) findViewById(R.id.edit);
        emotionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        emotionWindow = (EmotionWindow) findViewById(R.id.emo_window);
        emotionWindow.enableAnimation();
        emotionWindow.setListener(new ConversationEmoListener(this));
        // Starts with both panels closed. This needs inputMethodManager, which onCreate sets
        // before initTitleLayout.
        hideInputPanels();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emotion:
                // Opens the panel, hiding the keyboard first, when the panel is hidden or the
                // keyboard is marked visible. Otherwise it closes the panel.
                if (keyboardVisible || emotionWindow.getVisibility() != View.VISIBLE) {

                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    keyboardVisible = false;
                    emotionWindow.setVisibility(View.VISIBLE);
                } else {

                    emotionWindow.setVisibility(View.GONE);
                }
                break;

            case R.id.edit:
                // Tapping the field swaps the panel for the keyboard.
                emotionWindow.setVisibility(View.GONE);
                keyboardVisible = true;
                inputMethodManager.showSoftInput(editText, 0);
                break;

            case R.id.send:
                String content = editText.getText().toString().trim();
                // The content is trimmed first, so whitespace-only text counts as empty.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast(this, R.string.can_not_send_empty_message);
                } else if (!sending) {

                    // Cleared by hideLoading, not by onProgress, because this task reports to
                    // resultListener.
                    sending = true;
                    PrivateReplyRequest replyRequest = new PrivateReplyRequest();
                    replyRequest.setContent(content);
                    replyRequest.setUserId(currentUser.getUserId());
                    DataRequest request = app.createRequestParams();
                    request.copyFrom(replyRequest);
                    RequestTask task = new RequestTask();
                    task.showProgress(this);
                    task.addListener(resultListener);
                    task.execute(new DataRequest[]{request});

                }
                // Runs whether or not a request was started, including after the empty-message
                // toast.
                hideInputPanels();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // Both must exist before initTitleLayout, because onContentReady calls hideInputPanels.
        emoticonManager = EmoticonManager.getInstance(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // super.onCreate sets app, which loginUser and the request made in onNewIntent need.
        super.onCreate(bundle);
        initTitleLayout(R.layout.conversation, true);
        loginUser = app.getAccountManager().getLoginUser();
        onNewIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The if has no else break, so Back with the panel hidden falls through to default
                // and gets the normal handling.
                if (emotionWindow.getVisibility() == View.VISIBLE) {
                    handled = true;
                    hideInputPanels();
                    break;
                }
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;


    }

    @Override
    protected void onNewIntent(Intent intent) {
        currentUser = UserInfo.parse(intent.getStringExtra("user"));
        // When UserInfo.parse returns null, the activity finishes instead of loading.
        if (currentUser != null) {

            setTitle(currentUser.getNickname());
            // Clearing first makes requestConversations send id 0, so switching to a new user
            // reloads from scratch.
            messages.clear();
            requestConversations(true);
            // RESULT_OK is returned together with the original launch intent.
            setResult(RESULT_OK, getIntent());
        } else {
            finish();
        }
        super.onNewIntent(intent);
    }
}
