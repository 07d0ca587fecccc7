/*
 * Looks an entry up by id in the asset that matches its content type and fills two text views. The
 * list fragments start it with the extras it reads.
 */
package com.lanlevio.agp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.base.common.util.JsonLoader;

import com.lanlevio.agp.bean.DataBean;
import com.lanlevio.app.R;
import com.base.ui.ActivityTheme;

/**
 * Shows the title and content of the entry whose _id is the "dataId" extra: an article for
 * content types 1 and 2, a story for 3.
 */
public class ArticleDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.apply(this);
        setContentView(R.layout.activity_article_detail);

        // A missing contentType counts as 1, which reads wenzhang.json just as 2 does.
        int contentType = getIntent().getIntExtra("contentType", 1);
        String dataId = getIntent().getStringExtra("dataId");
        String fileName = contentType == 3 ? "gushi.json" : "wenzhang.json";
        // Scans the whole file on each open; when no id matches, both views keep their layout
        // text.
        for (DataBean dataBean : JsonLoader.load(this, fileName)) {
            if (dataBean.get_id().equals(dataId)) {
                ((TextView) findViewById(R.id.tvTitle)).setText(dataBean.getTitle());
                ((TextView) findViewById(R.id.tvContent)).setText(dataBean.getContent());
                // The first matching id wins, and the scan stops there.
                break;
            }
        }
    }
}
