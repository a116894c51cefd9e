/*
 * Shows the SDK splash on a white background. When it stops, it starts MainActivity and finishes
 * itself so back does not return to the splash.
 */
package com.calterel.mv.qipa;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

/**
 * 启动Activity
 */

public class SplashActivity extends SFOnlineSplashActivity {
    public SplashActivity() {
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }
}
