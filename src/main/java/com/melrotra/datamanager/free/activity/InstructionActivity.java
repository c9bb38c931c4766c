/*
 * Instruction screen that starts the frame animation set as an image's background and closes when
 * the skip text is tapped.
 */
package com.melrotra.datamanager.free.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;

public class InstructionActivity extends AppCompatActivity {
    AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_activity);
        TextView tvSkip = findViewById(R.id.tv_skip);
        ImageView imgDataEnable = findViewById(R.id.iv_enable_data);
        imgDataEnable.setBackgroundResource(R.drawable.data_enable_disable);
        // The cast holds only if the drawable resource set just above is an animation list;
        // setBackgroundResource must run first, because the drawable is read back from the
        // background.
        animationDrawable = (AnimationDrawable) imgDataEnable.getBackground();
        animationDrawable.start();
        tvSkip.setOnClickListener(v -> finish());
    }
}
