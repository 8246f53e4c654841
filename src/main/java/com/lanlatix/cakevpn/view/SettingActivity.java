/*
 * Settings screen whose four rows each act once per tap: copy puts the site address on the
 * clipboard and shows a toast, back closes the screen, and privacy and about open their web pages.
 * Each action except back runs in a try/catch that only prints the stack trace, so a failure
 * leaves the screen open.
 */
package com.lanlatix.cakevpn.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlatix.cakevpn.R;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout privacy, back, copy,about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        privacy=findViewById(R.id.privacy);
        back=findViewById(R.id.back);
        about=findViewById(R.id.about);
        copy=findViewById(R.id.copy);

        copy.setOnClickListener(this);
        back.setOnClickListener(this);
        privacy.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copy:
                try {
                    ClipboardManager clipboard = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's user-visible label; the second is the
                    // text that is pasted.
                    ClipData clip = ClipData.newPlainText("simple text","https://app-site.example/");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.back:
                // Finishing sets no result, so a caller waiting for one gets RESULT_CANCELED.
                this.finish();
                    break;
            case R.id.privacy:
                try {
                    // An ACTION_VIEW intent with an https Uri goes to whatever app handles web
                    // links; if none is installed, startActivity throws ActivityNotFoundException,
                    // which the catch below prints, leaving the screen unchanged.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.policy-site.example/privacy"));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.about:
                try {
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://app-site.example/"));
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
