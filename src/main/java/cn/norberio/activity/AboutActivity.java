/*
 * Shows the about screen: onCreate fills the version text from the installed package's
 * versionName, or an error hint if the package can't be looked up, and finishThis closes the
 * screen.
 */
package cn.norberio.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = (TextView) findViewById(R.id.version_text);
        try {
            // Reads the running package's own versionName, so the shown text follows the installed
            // build; flags 0 asks for no extra package details.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(String.format(g(R.string.text_version), version));
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText(g(R.string.hint_system_error));
        }
    }

    /**
     * The single View parameter matches the signature Android needs for a handler named in a
     * layout's onClick attribute; the view is not read.
     */
    public void finishThis(View view) {
        finish();
    }
}
