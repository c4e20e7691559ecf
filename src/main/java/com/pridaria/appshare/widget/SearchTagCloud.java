/*
 * Shows a cloud of twelve tappable search keywords and turns a tap into an app search. init binds
 * the layout, reads the tag spacing dimensions and requests the keyword list. onProgress writes
 * the first twelve keywords into the tag views in order. onClick passes a tag's text to
 * startSearch, which opens SearchAppResult.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.a.a.a.a.search.SearchAppCloudRequest;
import com.a.a.a.a.search.SearchAppCloudResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseTabActivity;
import com.pridaria.appshare.ui.SearchAppResult;

import java.util.ArrayList;

public final class SearchTagCloud extends BaseWidget implements
        View.OnClickListener, TaskProgressListener {

    /**
     * The text sizes and the two spacing values are static, so every instance shares them; each
     * init overwrites the spacing values from dimension resources.
     */
    static final float[] textSizes = new float[] { 18f, 24f, 28f };
    static float tagGap = 0;
    static float tagRowHeight = 0;

    LinearLayout cloudFrame;

    /**
     * The twelve tag views in tag01 to tag12 order; index i receives keyword i.
     */
    ArrayList<TextView> tagViews;

    /**
     * Copy of the last accepted keyword list, which may hold more entries than the twelve shown.
     */
    ArrayList<String> keywords;

    private boolean loading = false;

    public SearchTagCloud(final BaseTabActivity activity) {
        super(activity);
    }

    @Override
    public final void onProgress(final ResponseEnvelope response,
            final int taskState, final int result) {
        // A null response means the request failed and only a toast is shown; loading is cleared
        // at the end on every path.
        if (response != null) {
            final ApiResult apiResult = response.getHead();
            if (apiResult != null) {
                if (apiResult.isResult()) {
                    final SearchAppCloudResponse resp = SearchAppCloudResponse
                            .parse(response.getData());
                    final ArrayList<String> keywords = resp.getClouds();
                    // Lists with fewer than twelve keywords are ignored and the tags keep their
                    // current text. For example, 15 keywords are all stored, but count is capped
                    // at 12, so keywords 12 to 14 are not shown.
                    if (keywords != null && keywords.size() >= 12) {
                        // Created on the first accepted response, then cleared and refilled on
                        // later ones.
                        if (this.keywords == null) {
                            this.keywords = new ArrayList<String>();
                        }

                        this.keywords.clear();
                        this.keywords.addAll(keywords);

                        int count = this.keywords.size();
                        if (count > 12) {
                            count = 12;
                        }
                        String word;
                        TextView tagView;
                        for (int i = 0; i < count; i++) {
                            tagView = tagViews.get(i);
                            if (tagView != null) {
                                word = this.keywords.get(i);
                                tagView.setText(word);
                            }
                        }
                    }
                } else {
                    ApiErrorHandler.handleApiError(activity, apiResult);
                }
            }
        } else {
            ToastUtils.showShortToast(activity, "网络异常");
        }

        loading = false;
    }

    @Override
    public final void onTaskCancelled() {
        loading = false;
    }

    @Override
    public final void init() {
        // Inflating runs bindViews first, so tagViews is filled before any response can arrive.
        this.setContentLayout(R.layout.search_app_cloud);

        tagGap = resources.getDimension(R.dimen.search_tag_gap);
        tagRowHeight = resources.getDimension(R.dimen.search_tag_row_height);

        // Only one request at a time; onProgress and onTaskCancelled clear the flag.
        if (!loading) {
            loading = true;
            final SearchAppCloudRequest request = new SearchAppCloudRequest();
            final DataRequest dataRequest = activity.createRequest();
            dataRequest.copyFrom(request);
            final RequestTask task = new RequestTask();
            task.showProgress(activity);
            task.addListener(this);
            task.execute(dataRequest);
        }
    }

    @Override
    protected final void bindViews() {
        // Recreated on each bindViews call; the add order fixes which keyword each tag shows.
        tagViews = new ArrayList<TextView>();
        cloudFrame = (LinearLayout) rootView.findViewById(R.id.cloud_frame);
        TextView tag;

        tag = (TextView) rootView.findViewById(R.id.tag01);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag02);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag03);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag04);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag05);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag06);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag07);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag08);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag09);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag10);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag11);
        tag.setOnClickListener(this);
        tagViews.add(tag);

        tag = (TextView) rootView.findViewById(R.id.tag12);
        tag.setOnClickListener(this);
        tagViews.add(tag);
    }

    public final void startSearch(final String key) {
        // The key is trimmed both for the empty check and for the "search_key" extra. A blank key
        // shows a toast instead of searching.
        if (StringUtils.isEmpty(key.trim())) {
            ToastUtils.showShortToast(activity, R.string.search_key_is_empty);
        } else {
            final Context context = activity;
            final Intent intent = new Intent();
            intent.setClass(context, SearchAppResult.class);
            intent.putExtra("search_key", key.trim());
            context.startActivity(intent);
        }
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onClick(final View v) {
        // Until a response fills the tags, a tap searches whatever text the layout gave the tag,
        // and empty text gets the empty-key toast.
        if (v instanceof TextView) {
            final TextView tv = (TextView) v;
            this.startSearch(tv.getText().toString());
        }
    }

}
