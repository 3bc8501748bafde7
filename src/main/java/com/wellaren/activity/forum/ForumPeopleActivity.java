package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A plain screen titled by its manifest label; what it shows lies outside this app's part. */
public class ForumPeopleActivity extends AppCompatActivity {
}
