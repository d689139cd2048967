/*
 * Shows a prompt asking the user to post a review, with three buttons whose handlers end the
 * activity in different ways. The first button opens the app's store listing by package name and
 * finishes when that screen returns. The second finishes with a "Home" extra picked from the
 * "page" extra. The third records 0 for the user through DatabaseHelper, then finishes with an
 * empty result.
 */
package melbevik.pokemon.lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ReviewDialog extends Activity {
    DatabaseHelper db;
    Button first;
    /**
     * Read from the "page" extra. It stays null when the launching intent has no extras, so the
     * second button then answers "Yes".
     */
    String page;
    Button second;
    Button third;
    TextView title;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is hidden, which has to be requested before setContentView or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reviewdialog);
        this.first = (Button) findViewById(R.id.Button01);
        this.second = (Button) findViewById(R.id.Button02);
        this.third = (Button) findViewById(R.id.Button03);
        this.title = (TextView) findViewById(R.id.Title);
        this.title.setText("Are you enjoying MelbeVik? If so,would you mind posting a review?");
        // Final so the anonymous click listener below can capture it.
        final String packageName = getPackageName();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.page = extras.getString("page");
            this.userName = extras.getString("username");
        }
        this.db = new DatabaseHelper(this);
        this.first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 ties this launch to onActivityResult. No result is set before it,
                // so the caller later receives RESULT_CANCELED.
                ReviewDialog.this.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + packageName)), 1);
            }
        });
        this.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent2 = new Intent();
                // Constant-first equals is null-safe when page was never set.
                if ("play_again".equals(ReviewDialog.this.page)) {
                    resultIntent2.putExtra("Home", "play again");
                } else {
                    resultIntent2.putExtra("Home", "Yes");
                }
                ReviewDialog.this.setResult(RESULT_OK, resultIntent2);
                ReviewDialog.this.finish();
            }
        });
        this.third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is opened before the update and closed right after, so no
                // connection outlives the click.
                ReviewDialog.this.db.openDataBase();
                ReviewDialog.this.db.updateReviewShow(ReviewDialog.this.userName, 0);
                ReviewDialog.this.db.close();
                // No extras are added, which sets this reply apart from the second button's "Home"
                // result.
                Intent resultIntent = new Intent();
                ReviewDialog.this.setResult(RESULT_OK, resultIntent);
                ReviewDialog.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the request or result code.
        finish();
    }
}
