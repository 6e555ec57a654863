/*
 * Lets the user set a new pattern or PIN by entering it twice, then stores it in PrefsStore and
 * closes. onCreate picks the keypad fragment from an intent extra and registers this activity as
 * its listener. Both fragments report input to onPatternComplete, the PIN keypad by way of
 * validatePassword. The first valid entry is held in gesturePassword or numberPassword and the
 * keypad is reset for confirmation. A matching second entry is saved under gesture_password or
 * number_password, and back clears a pending first entry before the screen is left.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;

import ads.helper.EventTracker;
import ads.helper.PasswordKeypadFragment;
import ads.helper.PasswordValidateListener;
import ads.helper.PatternCompleteListener;
import ads.helper.PatternLockFragment;
import ads.helper.PrefsStore;

public class ChangePasswordActivity extends AppCompatActivity implements PatternCompleteListener, PasswordValidateListener {
	/**
	 * we use it to keep the first password inputed
	 */
	private String numberPassword;
	/**
	 * Plays the same role as numberPassword for the pattern keypad. Null means no first pattern
	 * has been accepted yet.
	 */
	private String gesturePassword;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		TextView prompt = (TextView) findViewById(R.id.password_prompt);

		// 1 selects the pattern keypad, any other value the PIN keypad
		int keyboardType = 1;
		Intent intent = getIntent();
		if (intent != null) {
			// The extra's key comes from a string resource and defaults to 1, so a missing extra
			// or a null intent gives the pattern keypad.
			keyboardType = intent.getIntExtra(getResources().getString(R.string.keyboard_type), 1);
		}
		

        Fragment fragment;
        if (keyboardType == 1) {
            fragment = new PatternLockFragment();
            ((PatternLockFragment)fragment).setListener(this);
		    prompt.setText(R.string.first_pattern);
        } else {
            fragment = new PasswordKeypadFragment();
            ((PasswordKeypadFragment)fragment).setListener(this);
		    prompt.setText(R.string.first_pin);
        }
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.touch_keypad, fragment);
        // Commits even if the activity's state has already been saved. The cost is that the
        // fragment change can be lost if the activity is later restored from that state.
        ft.commitAllowingStateLoss();
    }
	@Override
	public void validatePassword(String password) {
		// PIN entries share the two-step logic in onPatternComplete. That method picks its branch
		// from the fragment currently in touch_keypad, not from which callback fired.
		onPatternComplete(password);
	}
	@Override
	public void onPatternComplete(String pass) {
		TextView prompt = (TextView) findViewById(R.id.password_prompt);
		
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
		if (current instanceof PatternLockFragment) {
		    PatternLockFragment fragment = (PatternLockFragment) current;
		    // A pattern string shorter than the max_password_length resource is rejected before
		    // anything is stored. If that value were 4, a 3-character pattern string would get the
		    // error while a 4-character one would go on. The PIN branch below has no such check.
		    if (pass.length() < getResources().getInteger(R.integer.max_password_length)) {
		        fragment.playWrongAnimation();
				prompt.setText(R.string.error_at_least_4);
				EventTracker.getInstance(this).sendEvent("修改密码", "设置手势密码","长度错误");
		    } else if (gesturePassword == null) {
				gesturePassword = pass;
				fragment.resetPattern();
				prompt.setText(R.string.confirm_pattern);
				EventTracker.getInstance(this).sendEvent("修改密码", "设置手势密码","成功");
            } else if (! gesturePassword.equals(pass)) {
                fragment.playWrongAnimation();
				prompt.setText(R.string.try_again);
				EventTracker.getInstance(this).sendEvent("修改密码", "验证手势密码","失败");
		    } else {
                // change to new password
                PrefsStore.getInstance(this).putString("gesture_password", gesturePassword);
                finish();

				EventTracker.getInstance(this).sendEvent("修改密码", "成功", "手势密码");
            }
		}  else if (current instanceof PasswordKeypadFragment) {
			PasswordKeypadFragment fragment = (PasswordKeypadFragment) current;
            // The first PIN is kept and the keypad cleared, so the next entry is compared against
            // it.
            if (numberPassword == null) {
            	numberPassword = pass;
		        fragment.clearInput();
				prompt.setText(R.string.confirm_pin);
				EventTracker.getInstance(this).sendEvent("修改密码","设置数字密码","成功");
			} else if (! numberPassword.equals(pass)) {
		        fragment.playWrongAnimation();
		        prompt.setText(R.string.error_wrong_pin);
				EventTracker.getInstance(this).sendEvent("修改密码","验证数字密码","失败");
			} else {
		        // change to new password
		        PrefsStore.getInstance(this).putString("number_password", numberPassword);
	            finish();
				EventTracker.getInstance(this).sendEvent("修改密码", "成功", "数字密码");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		EventTracker.getInstance(this).sendScreenView("修改密码");
	}
	
	@Override
	public void onBackPressed() {
		TextView prompt = (TextView) findViewById(R.id.password_prompt);
		
	    Fragment current = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
	    if (current instanceof PatternLockFragment) {
	        // Back during confirmation drops the first entry and returns to the first step. Only a
	        // second back press, with nothing pending, leaves the screen.
	        if (gesturePassword != null) {
	            gesturePassword = null;
	    		prompt.setText(R.string.first_pattern);
	    		((PatternLockFragment)current).resetPattern();
				EventTracker.getInstance(this).sendEvent("修改密码","后退","手势密码-2");
	        } else {
	            super.onBackPressed();
				EventTracker.getInstance(this).sendEvent("修改密码","后退","手势密码-1");
	        }
		} else if (current instanceof PasswordKeypadFragment) {
	        if (numberPassword != null) {
	            numberPassword = null;
	            prompt.setText(R.string.first_pin);
	            ((PasswordKeypadFragment)current).clearInput();
				EventTracker.getInstance(this).sendEvent("修改密码","后退","数字密码-2");
	        } else {
	            super.onBackPressed();
				EventTracker.getInstance(this).sendEvent("修改密码","后退","数字密码-1");
	        }
		} else {
			super.onBackPressed();
	    }
	}
	
	@Override
	public void onPasswordStateChanged() {
		TextView prompt = (TextView) findViewById(R.id.password_prompt);
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
		if (current instanceof PatternLockFragment) {
			prompt.setText(R.string.release_finger);
		} else if (current instanceof PasswordKeypadFragment) {
	        if (numberPassword == null) {
	            prompt.setText(R.string.first_pin);
	        } else {
	            prompt.setText(R.string.confirm_pin);
	        }
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up finishes the activity. The method returns true for every item, so all menu selections
		// count as handled here.
		case android.R.id.home:
			finish();
		}
		return true;
	}
}
