/*
 * Shows one article in a WebView, titled from the article_title extra. Saved HTML from the content
 * extra is shown directly when the screen was opened from the collection. Otherwise
 * ArticleContentTask fetches the article using the city and menu_id extras and "0.1".
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinodor.yuer.R;

public class NativeArticleContentActivity extends Activity {
    WebView webView;
    View progressView;
    String content;
    String module;
    String city;
    String articleTitle;
    TextView titleView;
    /* opened from the collection */
    boolean isCollection;
    /**
     * Taken from the root_menu extra and defaults to 0 when absent.
     */
    int rootMenu;
    String commonQuestion;
    
    /**
     * Article content.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.native_article_content);
    
        this.commonQuestion = getIntent().getStringExtra("common_question");
        this.articleTitle = getIntent().getStringExtra("article_title");

        this.city = getIntent().getStringExtra("city");
        this.module = getIntent().getStringExtra("menu_id");
        this.isCollection = getIntent().getBooleanExtra("isCollection", false);
        this.rootMenu = getIntent().getIntExtra("root_menu", 0);
        this.content = getIntent().getStringExtra("content");
        this.webView = (WebView) findViewById(R.id.wvNativeArticleContent);
        // The client is set before either load starts, so it sees both paths.
        this.webView.setWebViewClient(new ArticleContentWebViewClient(this));
        this.progressView = findViewById(R.id.progress);
        this.titleView = (TextView)findViewById(R.id.titleView);
        titleView.setText(articleTitle);
        
        // Saved HTML is loaded as UTF-8 text/html with a null base URL. A collection open with
        // null content falls back to the server fetch.
        if (this.isCollection && this.content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            /*
             * load the article content from the server
             */
            ArticleContentTask task = new ArticleContentTask(this, this.city, this.module, "0.1");
            task.execute(new Void[0]);
        }
        
    }
    
    /**
     * Stats pause and resume calls are paired across onPause and onResume.
     */
    protected void onPause() {
        super.onPause();
        com.stats.agent.StatAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        com.stats.agent.StatAgent.onResume(this);
    }
}
