/*
 * Shows the intro layout and, when its start button is tapped, opens MainActivity and finishes
 * itself.
 */
package com.dormerio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class TheActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TheActivity.this, MainActivity.class));
                // Finishing takes the intro off the back stack, so back from MainActivity does not
                // return here.
                finish();
            }
        });
    }
}
