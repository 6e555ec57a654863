package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivanix.photo.vault.photovault.R;

/**
 * Settings: change the unlock pattern or the PIN, each in ChangePasswordActivity.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.setting_change_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(1);
            }
        });
        findViewById(R.id.setting_change_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(0);
            }
        });
    }

    /** Keyboard type 1 sets the pattern, 0 the PIN. */
    private void changePassword(int keyboardType) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra(getString(R.string.keyboard_type), keyboardType);
        startActivity(intent);
    }
}
