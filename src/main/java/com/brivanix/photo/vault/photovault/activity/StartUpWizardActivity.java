package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.photo.vault.photovault.PhotoVaultApplication;
import com.brivanix.photo.vault.photovault.R;

import ads.helper.PrefsStore;

/**
 * First run: the user chooses an unlock pattern, then the vault opens.
 */
public class StartUpWizardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_wizard);

        findViewById(R.id.set_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ChangePasswordActivity.class);
                intent.putExtra(getString(R.string.keyboard_type), 1);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChangePasswordActivity sets no result, so the stored pattern tells whether it was chosen.
        if (!TextUtils.isEmpty(PrefsStore.getInstance(this).getString("gesture_password"))) {
            PrefsStore.getInstance(this).putBoolean("finish_start_up", true);
            // The user has just chosen the pattern: the vault opens without asking for it.
            ((PhotoVaultApplication) getApplication()).setStartUpPending(false);
            startActivity(new Intent(this, PhotoVaultActivity.class));
            finish();
        }
    }
}
