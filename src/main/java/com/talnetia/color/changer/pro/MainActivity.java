package com.talnetia.color.changer.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talnetia.color.changer.pro.activity.FirstActivity;

/**
 * The launcher. It opens FirstActivity and stays below it, so that FirstActivity's back dialog can
 * close both.
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        startActivity(new Intent(this, FirstActivity.class));
    }
}
