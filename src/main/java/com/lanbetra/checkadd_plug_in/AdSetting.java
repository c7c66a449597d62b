/*
 * Settings screen with three tappable rows. One toggles the "ad_noti" flag in this package's
 * private SharedPreferences and swaps the on/off image to match. One opens an email composer
 * addressed to support. The title row closes the screen. onCreate must load the preferences before
 * initView, because the listeners and the initial image read them.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AdSetting extends Activity {

    private static final String TAG = AdSetting.class.getSimpleName();
    private ImageView noti_iv;
    private LinearLayout noti_ll, contact_ll, title_ll;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);

        sharedPreferences = getSharedPreferences(this.getPackageName(),
                Context.MODE_PRIVATE);

        initView();
        App.logContentView(TAG);
    }

    public void initView() {
        noti_ll = (LinearLayout) findViewById(R.id.ad_noti_ll);
        noti_iv = (ImageView) findViewById(R.id.ad_noti_iv);
        contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
        title_ll = (LinearLayout) findViewById(R.id.linear_setting_title);

        // A missing key reads as false, so on first launch the switch shows off.
        boolean ad_noti = sharedPreferences.getBoolean("ad_noti", false);
        if (ad_noti) {
            noti_iv.setImageResource(R.drawable.button_on);
        } else {
            noti_iv.setImageResource(R.drawable.button_off);
        }

        noti_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored value is read again on each tap instead of being cached, so the image
                // and the saved flag cannot drift apart. commit() writes synchronously before the
                // image changes.
                boolean ad_noti = sharedPreferences.getBoolean("ad_noti", false);
                if (ad_noti) {
                    sharedPreferences.edit().putBoolean("ad_noti", false)
                            .commit();
                    noti_iv.setImageResource(R.drawable.button_off);
                } else {
                    sharedPreferences.edit().putBoolean("ad_noti", true)
                            .commit();
                    noti_iv.setImageResource(R.drawable.button_on);
                }
            }
        });

        contact_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The subject is the app name and the body is empty.
                sendEmail(AdSetting.this, "support@mail.example",
                        AdSetting.this.getString(R.string.app_name), "");
            }
        });

        title_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	AdSetting.this.finish();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Any Throwable, such as
     * having no app that handles ACTION_SEND, is swallowed, so a tap with no mail client does
     * nothing.
     */
    public void sendEmail(Context context, String sendToAddr, String title,
                          String content) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { sendToAddr });
            i.putExtra(Intent.EXTRA_SUBJECT, title);
            i.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(i);
        } catch (Throwable e) {
        }
    }

}
