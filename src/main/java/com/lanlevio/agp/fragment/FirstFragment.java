/*
 * Shows a list of articles with pull-to-refresh, paging and title search. onViewCreated registers
 * with EventBus, wires the views and search box, loads every bean from "wenzhang.json" into
 * allBeans and shows the first page. displayList backs the adapter: loadFirstPage and loadMore
 * fill it ten beans at a time from allBeans, and filterByTitle replaces it with title matches.
 * While the searching flag is set, refresh and load-more do nothing. Each shown bean gets a random
 * cover from coverIds, and clicking an item marks it read and opens ArticleDetailActivity.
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

import com.lanlevio.agp.ArticleDetailActivity;
import com.lanlevio.agp.bean.DataBean;
import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.agp.views.ArticleAdapter;
import com.lanlevio.app.R;
import app.base.common.ad.AdManager;
import app.base.common.record.ReadRecordManager;
import app.base.common.util.JsonLoader;
import app.base.common.util.CoverRandom;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstFragment extends Fragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ArticleAdapter articleAdapter;

    public List<DataBean> allBeans;
    /**
     * Cleared and refilled in place and never reassigned, because ArticleAdapter is built with
     * this same instance.
     */
    public List<DataBean> displayList = new ArrayList<>();
    /**
     * The last page copied into displayList; loadFirstPage and filterByTitle reset it to 0.
     */
    public int pageIndex = 0;
    /**
     * Filled by loadCoverIds with 15 ids; CoverRandom.nextIndex is used as an index into it, so it
     * must stay in 0..14 or get throws.
     */
    public List<Integer> coverIds = new ArrayList<>();

    /**
     * True while the search box holds non-empty text; it blocks paging so results are not mixed
     * with pages.
     */
    public boolean searching = false;
    public EditText searchEdit;


    private void onItemClick(View v) {
        // The view's tag is used as an index into displayList and is also sent on as posIndex.
        int posIndex = (int) v.getTag();

        DataBean dataBean = displayList.get(posIndex);
        String dataId = dataBean.get_id();
        ReadRecordManager.getInstance().markRead(dataId);
        // Rebinds every row after the bean is marked read.
        articleAdapter.notifyDataSetChanged();

        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        intent.putExtra("posIndex", posIndex);
        intent.putExtra("contentType", 1);
        intent.putExtra("dataId", dataId);

        startActivity(intent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // While searching, a pull only ends its animation so the search results stay on screen.
        if (searching) {
            this.refreshLayout.finishRefresh();
            return;
        }
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        if (searching) {
            this.refreshLayout.finishLoadMore();
            return;
        }
        loadMore();
    }

    public final void loadFirstPage() {
        // With no data, only the refresh animation is ended and displayList is left as it was.
        if (allBeans == null || allBeans.isEmpty()) {
            refreshLayout.finishRefresh();
            return;
        }
        pageIndex = 0;
        displayList.clear();
        loadCoverIds();
        // Up to the first 10 items; a shorter allBeans shows all it holds.
        for (int i = 0; i < 10 && i < allBeans.size(); i++) {
            // A cover is drawn anew on each refresh, so a bean can show a different image after a
            // pull.
            int coverIndex = CoverRandom.nextIndex();
            DataBean dataBean = allBeans.get(i);
            dataBean.setCoverId(coverIds.get(coverIndex));
            displayList.add(dataBean);
        }
        articleAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    public final void loadCoverIds() {
        // Clearing first keeps the list at 15 entries however often this runs.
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

    public final void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reset before the null check, so a null Editable leaves searching off and the
                // list unchanged.
                searching = false;
                if (s == null) return;
                String keyword = s.toString();
                if (keyword.isEmpty()) {
                    loadFirstPage();
                } else {
                    searching = true;
                    filterByTitle(keyword);
                }
            }
        });
    }

    public final void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smartRefresh);
        recyclerView = view.findViewById(R.id.secondRecycle);
        searchEdit = view.findViewById(R.id.edtSearch);

        articleAdapter = new ArticleAdapter(getActivity(), displayList, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(articleAdapter);

        articleAdapter.setOnItemClickListener(this::onItemClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    public final void loadMore() {
        if (searching) return;
        // Increments before the bounds check, so each pull past the end raises it further and
        // keeps showing the toast; only loadFirstPage or filterByTitle brings it back.
        pageIndex++;
        // Worked example: with 25 beans, the result is (int) 2.4 = 2, so pages 0 to 2 cover items
        // 0–9, 10–19 and 20–24. A fourth request shows the toast; with 20 beans, a third does.
        int lastPageIndex = (int) ((allBeans.size() - 1) / 10f);
        if (pageIndex > lastPageIndex) {
            ToastUtils.showLong("没有更多数据啦！");
            // Finishing lets the layout take the next pull; a loading footer blocks refresh.
            refreshLayout.finishLoadMore();
            return;
        }
        // end is exclusive and the break below trims the last partial page: page 2 of 25 beans
        // adds indices 20 to 24.
        int end = (pageIndex + 1) * 10;
        for (int i = pageIndex * 10; i < end; i++) {
            if (i >= allBeans.size()) break;
            int coverIndex = CoverRandom.nextIndex();
            DataBean dataBean = allBeans.get(i);
            dataBean.setCoverId(coverIds.get(coverIndex));
            displayList.add(dataBean);
        }
        refreshLayout.finishLoadMore();
        articleAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_first_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews(view);
        setupSearch();

        // Loaded after setupSearch, so typing before this point meets a null allBeans; both
        // loadFirstPage and filterByTitle return early on null.
        allBeans = JsonLoader.load(requireActivity(), "wenzhang.json");

        loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {
        // Events are shared with the activities; only those from "frag-first" with switch state 1
        // show an ad.
        if (event.getFromPage() == null || !event.getFromPage().equals("frag-first")) return;

        int switchState = event.getAdSwitchState();
        if (switchState != 1) return;
        AdManager.showAd(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view is destroyed keeps the subscription across
        // a view rebuild; the isRegistered guard in onViewCreated avoids registering twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void filterByTitle(String keyword) {
        if (allBeans == null || allBeans.isEmpty()) return;
        // A null recyclerView means the views are not set up yet, so it falls back to the normal
        // first page.
        if (recyclerView == null || keyword.isEmpty()) {
            loadFirstPage();
            return;
        }
        pageIndex = 0;
        displayList.clear();
        for (DataBean dataBean : allBeans) {
            // Case-sensitive substring match, and every match is added with no ten-item cap;
            // loadMore stays blocked while searching.
            if (dataBean.getTitle().contains(keyword)) {
                int coverIndex = CoverRandom.nextIndex();
                dataBean.setCoverId(coverIds.get(coverIndex));
                displayList.add(dataBean);
            }
        }
        articleAdapter.notifyDataSetChanged();
    }
}
