/*
 * Loads two top-user lists at once, week (top id 1) and history (top id 3), into two galleries
 * behind one progress dialog. Each request raises a static pending counter, and each reply in
 * onProgress lowers it; when the counter reaches zero the dialog is dismissed and resetState
 * returns the screen to idle. Cancelling the dialog, or destroying the activity, cancels both
 * tasks directly and resets the state. Replacing a list first evicts the old users' avatars from
 * ImageLoader, and tapping a gallery item opens that user's profile.
 */
package com.pridaria.appshare.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.topuser.TopUserRequest;
import com.app.topuser.TopUserResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.TopUserGalleryAdapter;
import com.pridaria.appshare.dialog.ProgressDialog;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public class TopActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, TaskProgressListener {

	/**
	 * Both lists are given to the adapters in onContentReady and are refilled in place on each
	 * reply.
	 */
	ArrayList<UserInfo> weekItems = new ArrayList<UserInfo>();
	ArrayList<UserInfo> historyItems = new ArrayList<UserInfo>();

	//两个view，分别显示
	View weekView;
	View historyView;
	TextView weekEmpty;
	TextView historyEmpty;
	Gallery weekGallery;
	Gallery historyGallery;
	TopUserGalleryAdapter weekAdapter;
	TopUserGalleryAdapter historyAdapter;

	RequestTask weekTask;
	RequestTask historyTask;

	/**
	 * Counts the replies still expected. Because the field is static, every instance of this
	 * screen shares it.
	 */
	static int pendingRequests = 0;

	private ProgressDialog progressDialog;

	private boolean loading = false;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleLayout(R.layout.top, true);

		// With no network nothing is requested and no dialog appears, so both galleries keep their
		// empty views.
		if (app.isNetworkAvailable()) {
			if (!loading) {
				loading = true;
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressIcon(R.drawable.progress);
					// Cancelling cancels both tasks and resets the counter at once, so the screen
					// does not wait for replies that will not come.
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (weekTask != null) {
								weekTask.cancel(true);
							}
							if (historyTask != null) {
								historyTask.cancel(true);
							}
							resetState();
						}
					});
				}
				progressDialog.show();

				// Ids 1 and 3 select the week and history lists, and onProgress routes replies by
				// the same numbers.
				weekTask = requestTopUsers(1);
				historyTask = requestTopUsers(3);
			}
		}
	}

	/**
	 * Clears the counter, the loading flag and both task references so the screen is idle again.
	 */
	final void resetState() {
		pendingRequests = 0;
		loading = false;
		weekTask = null;
		historyTask = null;
	}

	/**
	 * Requests the top user list for the given top id.
	 */
	private RequestTask requestTopUsers(int topId) {		
		TopUserRequest topRequest = new TopUserRequest();
		topRequest.setTopsId(topId);

		DataRequest request = app.createRequestParams();
		// The top id is also stored as the request status. onProgress switches on statusCode with
		// the same values, 1 and 3, to tell the two replies apart.
		request.setStatus(topId);
		request.copyFrom(topRequest);

		RequestTask task = new RequestTask();
		task.addListener(this);
		pendingRequests++;
		task.execute(request);

		return task;
	}

	/**
	 * Evicts each current user's avatar URL from ImageLoader before the list is emptied; runs when
	 * a new week reply arrives and on destroy.
	 */
	private void clearWeekItems() {
		if (weekItems != null) {
			int size = weekItems.size();
			for (int i = 0; i < size; i++) {
				UserInfo ui = weekItems.get(i);
				ImageLoader.evict(ui.getAvatarUrl());
			}
			weekItems.clear();
		}
	}

	private void clearHistoryItems() {
		if (historyItems != null) {
			int size = historyItems.size();
			for (int i = 0; i < size; i++) {
				UserInfo ui = historyItems.get(i);
				ImageLoader.evict(ui.getAvatarUrl());
			}
			historyItems.clear();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onProgress(ResponseEnvelope resp, int state, int statusCode) {
		boolean success = false;
		TopUserResponse response = null;

		if (resp != null) {
			ApiResult head = resp.getHead();
			if (head != null) {
				if (head.isResult()) {
					response = TopUserResponse.parse(resp.getData());
					if (response != null) {
						success = true;
					}
				} else {
					ApiErrorHandler.handleApiError(this, head);
				}
			}
		} else {
			ToastUtils.showShortToast(this, "网络异常");
		}
		// Only a successful, non-empty reply replaces a list. A successful empty reply keeps the
		// old items. A failure sets the no-content text on that gallery's empty view.
		switch (statusCode) {
		case 1:
			if (success) {
				ArrayList<UserInfo> users = response.getUsers();
				
				if (users != null && users.size() > 0) {
					synchronized(weekItems) {
						clearWeekItems();
					}
					
					weekItems.addAll(users);
					// The adapter is given the same refilled list and then notified, so the
					// gallery redraws.
					weekAdapter.setUsers(weekItems);
					weekAdapter.notifyDataSetChanged();
					// The gallery starts on its second entry.
					weekGallery.setSelection(1);
				}
				
				break;
			}
			weekEmpty.setText(R.string.temporary_no_content);
			break;
		case 3:
			if (success) {
				ArrayList<UserInfo> users = response.getUsers();
				
				if (users != null && users.size() > 0) {
					
					synchronized(historyItems) {
						clearHistoryItems();
					}
					
					historyItems.addAll(users);
					historyAdapter.setUsers(historyItems);
					historyAdapter.notifyDataSetChanged();
					historyGallery.setSelection(1);
				}
				
				break;
			}
			historyEmpty.setText(R.string.temporary_no_content);
			break;
		}

		// Each request raised the counter when it was sent, so the dialog closes with the last reply.
		if (--pendingRequests <= 0) {

			// With both lists requested the counter starts at 2. The first reply brings it to 1
			// and leaves the dialog up; the second brings it to 0, which dismisses the dialog and
			// calls resetState.
			if (progressDialog != null)
				progressDialog.dismiss();

			resetState();
		}
	}

	/**
	 * The counter is not lowered here; the dialog's cancel listener and onDestroy reset it
	 * themselves.
	 */
	@Override
	public final void onTaskCancelled() {

	}

	@Override
	protected final void onTitleBarReady() {

		setTitle(R.string.top);

	}

	@Override
	protected final void onContentReady() {
		weekView = findViewById(R.id.top_week);
		historyView = findViewById(R.id.top_history);

		weekGallery = (Gallery) weekView.findViewById(R.id.top_gallery);
		historyGallery = (Gallery) historyView.findViewById(R.id.top_gallery);
		// The week gallery reports selection changes only after a fling settles.
		weekGallery.setCallbackDuringFling(false);
		historyGallery.setSelected(false);
		weekEmpty = (TextView) weekView.findViewById(R.id.gallery_empty);
		weekGallery.setEmptyView(weekEmpty);
		historyEmpty = (TextView) historyView.findViewById(R.id.gallery_empty);
		historyGallery.setEmptyView(historyEmpty);

		weekAdapter = new TopUserGalleryAdapter(this, weekItems);
		historyAdapter = new TopUserGalleryAdapter(this, historyItems);

		weekGallery.setAdapter(weekAdapter);
		historyGallery.setAdapter(historyAdapter);
		weekGallery.setOnItemClickListener(this);
		historyGallery.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		// Requests still running are cancelled, so no reply reaches this screen once it is gone.
		if (weekTask != null) {
			weekTask.cancel(true);
		}
		if (historyTask != null) {
			historyTask.cancel(true);
		}
		resetState();
		clearWeekItems();
		clearHistoryItems();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Depends on each item view carrying its UserInfo as a tag; a tap on a view without one is
		// ignored.
		UserInfo user = (UserInfo) view.getTag();
		if (user != null) {
			Navigator.openProfile(this, user.getUserId());
		}
	}

}
