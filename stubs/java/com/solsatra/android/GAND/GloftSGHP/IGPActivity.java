/*
 * Stand-in for the ad service's in-game promotion screen, which is not rebuilt here. It shows a
 * plain screen that says what it is; closing it, by its button or by back, returns to the game.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IGPActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.igp_text);
        layout.addView(text);
        Button close = new Button(this);
        close.setText(R.string.igp_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void onBackPressed()
    {
        close();
    }

    private void close()
    {
        ShadowGuardian.nativeOnExitIGP();
        finish();
    }
}
