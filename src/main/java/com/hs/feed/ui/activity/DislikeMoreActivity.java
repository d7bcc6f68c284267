/*
 * A host activity with no layout of its own. It shows DislikeMoreFragment as a dialog built from
 * the launching intent, and back finishes the activity without other handling.
 */
package com.hs.feed.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import android.support.annotation.Nullable;

public class DislikeMoreActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DislikeMoreFragment dislikeMoreFragment =DislikeMoreFragment.newInstance(getIntent());
        dislikeMoreFragment.show(getSupportFragmentManager(),"DislikeMoreActivity");
    }
    @Override
    public void onBackPressed(){
        this.finish();
    }
}
