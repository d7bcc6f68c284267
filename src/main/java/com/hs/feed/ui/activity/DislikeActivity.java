/*
 * A host activity with no layout of its own. It shows DislikeFragment as a dialog built from the
 * launching intent, and back finishes the activity directly.
 */
package com.hs.feed.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import android.support.annotation.Nullable;

public class DislikeActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DislikeFragment dislikeFragment = DislikeFragment.newInstance(getIntent());
        dislikeFragment.show(getSupportFragmentManager(),"DislikeActivity");
    }

    @Override
    public void onBackPressed(){
        this.finish();
    }

}
