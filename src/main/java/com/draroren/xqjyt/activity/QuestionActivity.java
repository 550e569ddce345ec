/*
 * Hosts the question list fragment, asking it for only the user's own questions when the title
 * extra equals the my_question string.
 */
package com.draroren.xqjyt.activity;

import android.os.Bundle;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.fragment.QuestionCateFragment;

/**
 * 家长问答：全部问题，或“我的问题”（标题为 my_question 时）
 */
public class QuestionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_school);
        String title = getIntent().getStringExtra("title");
        setHeaderTitle(title);
        setBackButton(getIntent().getStringExtra("back"));
        // A null title compares as not equal, so the fragment gets false and shows all questions.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content,
                QuestionCateFragment.newInstance(getString(R.string.my_question).equals(title))).commit();
    }
}
