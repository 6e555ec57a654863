package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ads.helper.PrefsStore;

/**
 * Launcher: opens the vault once setup is recorded, else the first-run wizard.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsStore.getInstance(this).getBoolean("finish_start_up")) {
            startActivity(new Intent(this, PhotoVaultActivity.class));
        } else {
            startActivity(new Intent(this, StartUpWizardActivity.class));
        }
        finish();
    }
}
