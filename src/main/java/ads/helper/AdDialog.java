package ads.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brivanix.photo.vault.five.R;

/**
 * Promotes the AppLock app: a short text and a button that opens its store page.
 */
public class AdDialog extends Dialog {

    private static final String APPLOCK_PACKAGE = "com.best.applock";

    public AdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        findViewById(R.id.btn_ad_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APPLOCK_PACKAGE));
                getContext().startActivity(intent);
            }
        });
    }
}
