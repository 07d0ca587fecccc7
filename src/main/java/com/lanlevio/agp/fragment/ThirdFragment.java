/*
 * Lists stories from the bundled gushi.json file ten at a time: pull-to-refresh returns to the
 * first ten, and pull-up appends the next ten. Nonempty search text swaps the list for every story
 * whose title contains it and sets isSearching, which turns refresh and load-more into plain
 * finish calls. The adapter draws shownArticles, which each update clears or extends in place
 * before notifying it. Covers come from coverIds, which only populateFirstPage fills, so paging
 * and search depend on it having run with data. Every AdLoadEvent received while the fragment is
 * registered shows an ad.
 */
package com.lanlevio.agp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.record.ReadRecordManager;
import app.base.common.util.CoverRandom;
import app.base.common.util.JsonLoader;
import app.base.common.ad.AdManager;

import com.lanlevio.agp.ArticleDetailActivity;
import com.lanlevio.agp.bean.DataBean;
import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.agp.views.ArticleAdapter;
import com.lanlevio.app.R;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ThirdFragment extends Fragment {
    public SmartRefreshLayout refreshLayout;
    public ArticleAdapter articleAdapter;

    public RecyclerView recyclerView;

    /**
     * All stories from the JSON file; null or empty leaves populateFirstPage only finishing the
     * refresh and filterByTitle returning at once.
     */
    public List<DataBean> articleList;
    /**
     * Shared with the adapter and only ever cleared or appended to, so notifyDataSetChanged
     * reflects each change.
     */
    public List<DataBean> shownArticles = new ArrayList<>();
    /**
     * Highest page appended so far; page n is articleList indices 10n to 10n+9, and both the first
     * page and a search reset it to 0.
     */
    public int pageIndex = 0;

    /**
     * Fifteen cover drawable ids refilled by each populateFirstPage; the index from
     * CoverRandom.nextIndex() must fall inside it.
     */
    public List<Integer> coverIds = new ArrayList<>();
    public EditText searchEdit;
    /**
     * Set only by the text watcher, and true while the search box is nonempty.
     */
    public boolean isSearching = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_third_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)){
            // Skipping a registered instance avoids the exception EventBus throws on a second
            // register when the view is created again.
            EventBus.getDefault().register(this);
        }

        initViews(view);
        bindSearchWatcher();
        //数据
        articleList = JsonLoader.load(getActivity(), "gushi.json");
        // Depends on initViews having set refreshLayout and articleAdapter.
        populateFirstPage();
    }

    /**
     * Resets to page 0 with the first ten stories. With no data it only finishes the refresh, and
     * coverIds stays as it is.
     */
    public final void populateFirstPage() {
        if (articleList == null || articleList.isEmpty()) {
            refreshLayout.finishRefresh();
            return;
        }
        pageIndex = 0;
        shownArticles.clear();
        fillCoverIds();

        // Takes up to the first ten entries; a shorter articleList shows all it holds.
        for (int i = 0; i < 10 && i < articleList.size(); i++) {
            int coverIndex = CoverRandom.nextIndex();
            DataBean item = articleList.get(i);
            // Writes the cover onto the shared DataBean, so a later load or search picks a new
            // one.
            item.setCoverId(coverIds.get(coverIndex));
            shownArticles.add(item);
        }

        articleAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    public final void fillCoverIds() {
        // Emptying the list first keeps exactly fifteen ids however often the page refreshes.
        coverIds.clear();
        coverIds.add(R.mipmap.img1);
        coverIds.add(R.mipmap.img2);
        coverIds.add(R.mipmap.img3);
        coverIds.add(R.mipmap.img4);
        coverIds.add(R.mipmap.img5);
        coverIds.add(R.mipmap.img6);
        coverIds.add(R.mipmap.img7);
        coverIds.add(R.mipmap.img8);
        coverIds.add(R.mipmap.img9);
        coverIds.add(R.mipmap.img10);
        coverIds.add(R.mipmap.img11);
        coverIds.add(R.mipmap.img12);
        coverIds.add(R.mipmap.img13);
        coverIds.add(R.mipmap.img14);
        coverIds.add(R.mipmap.img15);
    }

    public final void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared first so deleting all the text resumes paging; null text also leaves it
                // false.
                isSearching=false;
                if (editable == null) {
                    return;
                }
                String key = editable.toString();
                if (key.isEmpty()) {
                    populateFirstPage();
                } else {
                    isSearching=true;
                    // Runs on every text change over the whole articleList.
                    filterByTitle(key);
                }
            }
        });
    }

    public final void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smartRefresh);
        recyclerView = view.findViewById(R.id.secondRecycle);
        searchEdit = view.findViewById(R.id.edtSearch);

        // The adapter is built over shownArticles, so every later change happens on that list
        // followed by a notify.
        articleAdapter = new ArticleAdapter(getActivity(), shownArticles, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(articleAdapter);

        articleAdapter.setOnItemClickListener(view1 -> onItemClick(view1));

        refreshLayout.setOnRefreshListener(refreshLayout->onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout->onLoadMore(refreshLayout));
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // While searching, load-more only stops the footer, since all matches are already listed.
        if(isSearching){
            this.refreshLayout.finishLoadMore();
        }else{
            loadNextPage();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if(isSearching){
            this.refreshLayout.finishRefresh();
        }else{
            populateFirstPage();
        }
    }

    private void onItemClick(View view) {
        // Needs the clicked view tagged with an Integer position in shownArticles; during a search
        // that is a position among the matches.
        int pos = (int) view.getTag();
        DataBean item = shownArticles.get(pos);
        String itemId = item.get_id();
        ReadRecordManager.getInstance().markRead(itemId);
        // Redraws all rows once the item is recorded as read.
        articleAdapter.notifyDataSetChanged();
        Intent detail = new Intent(getActivity(), ArticleDetailActivity.class);
        detail.putExtra("posIndex", pos);
        detail.putExtra("contentType", 3);
        detail.putExtra("dataId", itemId);   // 传递 _id
        startActivity(detail);
    }

    /**
     * Has no isSearching check of its own; onLoadMore is what keeps it from running during a
     * search.
     */
    public final void loadNextPage() {
        // Incremented even past the last page, so every later pull hits the toast until
        // populateFirstPage sets it back to 0.
        pageIndex++;
        // Rounds down. For example, 25 stories give limit 2, so page 2 loads indices 20–24 and
        // page 3 shows the toast; 20 stories give 1.
        int limit = (int) ((articleList.size() - 1) / 10f);
        if (pageIndex > limit) {
            ToastUtils.showLong("没有更多数据啦！");
            // Finishing lets the layout take the next pull; a loading footer blocks refresh.
            refreshLayout.finishLoadMore();
            return;
        }
        int beg = pageIndex * 10;
        int end = (pageIndex + 1) * 10;
        // Page 2 covers indices 20 to 29; the size bound stops early on a short final page.
        for (int i = beg; i < end && i < articleList.size(); i++) {
            int coverIndex = CoverRandom.nextIndex();
            DataBean item = articleList.get(i);
            item.setCoverId(coverIds.get(coverIndex));
            shownArticles.add(item);
        }
        refreshLayout.finishLoadMore();
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription started in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {
        // Shows an ad for each AdLoadEvent whatever page or switch state it carries;
        // ThreadMode.MAIN delivers it on the main thread.
        AdManager.showAd(getActivity());
    }

    public final void filterByTitle(String text) {
        if (articleList == null || articleList.isEmpty()) {
            return;
        }
        // A null recyclerView means the views are not set up yet; that case and an empty key both
        // fall back to the first page.
        if (recyclerView == null || text.isEmpty()) {
            populateFirstPage();
            return;
        }
        pageIndex = 0;
        shownArticles.clear();
        for (DataBean item : articleList) {
            // Matching uses case-sensitive String.contains, and all matches are listed at once
            // without paging.
            if (item.getTitle().contains(text)) {
                int coverIndex = CoverRandom.nextIndex();
                item.setCoverId(coverIds.get(coverIndex));
                shownArticles.add(item);
            }
        }
        articleAdapter.notifyDataSetChanged();
    }

}
