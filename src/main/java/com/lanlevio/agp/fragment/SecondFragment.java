/*
 * Shows articles from the bundled wenzhang.json file as a list that grows ten at a time:
 * pull-to-refresh goes back to the first ten, and pull-up appends the next ten. Nonempty text in
 * the search box replaces the list with every article whose title contains that text, and sets
 * isSearching so refresh and load-more only end their animations. The adapter draws shownArticles,
 * and each update clears or extends that list in place before notifying the adapter. Each shown
 * item gets a cover from coverIds, which only populateFirstPage fills, so paging and search rely
 * on it having run with data.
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

public class SecondFragment extends Fragment {
    public SmartRefreshLayout refreshLayout;
    public ArticleAdapter articleAdapter;
    public RecyclerView recyclerView;
    /**
     * Full data set read from the JSON file; when null or empty, populateFirstPage only finishes
     * the refresh and filterByTitle does nothing.
     */
    public List<DataBean> articleList;
    /**
     * The list handed to the adapter; it is only cleared and appended to, never replaced, so the
     * adapter keeps drawing the same object.
     */
    public List<DataBean> shownArticles = new ArrayList<>();
    /**
     * Last page appended, where page n holds articleList indices 10n to 10n+9; populateFirstPage
     * and filterByTitle reset it to 0.
     */
    public int pageIndex = 0;
    /**
     * Drawable ids used as covers, refilled with fifteen entries on each populateFirstPage;
     * CoverRandom.nextIndex() must return an index inside it.
     */
    public List<Integer> coverIds = new ArrayList<>();
    public EditText searchEdit;
    /**
     * True only while the search box holds nonempty text; onRefresh, onLoadMore and loadNextPage
     * check it.
     */
    public boolean isSearching=false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)){
            // The check stops a second onViewCreated, as when the view is recreated, from
            // registering again, which EventBus rejects with an exception.
            EventBus.getDefault().register(this);
        }

        initViews(view);
        bindSearchWatcher();
        //数据
        articleList = JsonLoader.load(getActivity(), "wenzhang.json");
        // Must run after initViews, because it calls refreshLayout and articleAdapter.
        populateFirstPage();
    }

    /**
     * Resets to page 0 with the first ten articles. With no data it only finishes the refresh, and
     * leaves the list and coverIds as they are.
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
            // The cover is stored on the shared DataBean, so each load or search replaces the
            // cover picked earlier.
            item.setCoverId(coverIds.get(coverIndex));
            shownArticles.add(item);
        }

        articleAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    public final void fillCoverIds() {
        // Clearing first keeps the list at fifteen ids across repeated refreshes instead of
        // letting it grow.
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
                // Reset before anything else, so text that becomes empty returns to normal paging;
                // only nonempty text sets it again.
                isSearching=false;
                if (editable == null) {
                    return;
                }
                String key = editable.toString();
                if (key.isEmpty()) {
                    populateFirstPage();
                } else {
                    isSearching=true;
                    filterByTitle(key);
                }
            }
        });
    }

    public final void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smartRefresh);
        recyclerView = view.findViewById(R.id.secondRecycle);
        searchEdit = view.findViewById(R.id.edtSearch);

        // Passes shownArticles, so later clear and add calls plus notifyDataSetChanged are what
        // change the rows.
        articleAdapter = new ArticleAdapter(getActivity(), shownArticles, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(articleAdapter);

        articleAdapter.setOnItemClickListener(view1 -> onItemClick(view1));

        refreshLayout.setOnRefreshListener(refreshLayout->onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout->onLoadMore(refreshLayout));
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // During a search every match is already shown, so the pull only ends the footer
        // animation.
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
        // The cast needs an Integer tag on the clicked view; it indexes shownArticles, which
        // during a search is the match list rather than articleList.
        int pos = (int) view.getTag();
        DataBean item = shownArticles.get(pos);
        String itemId = item.get_id();
        ReadRecordManager.getInstance().markRead(itemId);
        // Redraws every row after the read record changes.
        articleAdapter.notifyDataSetChanged();
        Intent detail = new Intent(getActivity(), ArticleDetailActivity.class);
        detail.putExtra("posIndex", pos);
        detail.putExtra("contentType", 2);
        detail.putExtra("dataId", itemId);   // 传递 _id
        startActivity(detail);
    }

    public final void loadNextPage() {
        // Also checked here so a direct call cannot append pages onto search results.
        if(isSearching){
            return;
        }

        // pageIndex keeps rising on pulls past the end, so later pulls fail the check too until
        // populateFirstPage resets it.
        pageIndex++;
        // Float division cast to int rounds down. For example, 25 articles give limit 2, so pages
        // 1 and 2 load indices 10–19 and 20–24, and page 3 shows the toast; 20 articles give 1.
        int limit = (int) ((articleList.size() - 1) / 10f);
        if (pageIndex > limit) {
            ToastUtils.showLong("没有更多数据啦！");
            // Finishing lets the layout take the next pull; a loading footer blocks refresh.
            refreshLayout.finishLoadMore();
            return;
        }
        int beg = pageIndex * 10;
        int end = (pageIndex + 1) * 10;
        // Page 1 covers indices 10 to 19; the size check trims a short last page.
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
        // Pairs with the registration in onViewCreated so the destroyed fragment gets no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_second_layout, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {
        // The ad is shown only for events from "frag-second" whose switch state is 1.
        if (event.getFromPage() != null &&
                event.getFromPage().equals("frag-second")) {
            if (event.getAdSwitchState() != 1) {
                return;
            }
        }else{
            return;
        }
        AdManager.showAd(getActivity());
    }

    public final void filterByTitle(String text) {
        if (articleList == null || articleList.isEmpty()) {
            return;
        }
        // recyclerView is null before initViews; in that case, as with an empty key, the first
        // page is shown instead.
        if (recyclerView == null || text.isEmpty()) {
            populateFirstPage();
            return;
        }
        pageIndex = 0;
        shownArticles.clear();
        for (DataBean item : articleList) {
            // String.contains is case-sensitive, and every matching item is shown at once with no
            // paging.
            if (item.getTitle().contains(text)) {
                int coverIndex = CoverRandom.nextIndex();
                item.setCoverId(coverIds.get(coverIndex));
                shownArticles.add(item);
            }
        }
        articleAdapter.notifyDataSetChanged();
    }

}
