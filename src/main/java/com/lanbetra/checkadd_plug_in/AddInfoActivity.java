/*
 * Detail screen for one installed package, whose name arrives in the "packname" intent extra.
 * onCreate fetches that package's ad actions through MainActivity.getClassName. It then runs
 * getAppInfo before initData, because initData shows the icon and label that getAppInfo loads.
 * initData writes a header with the ad count and then five text rows per ad action. A delete row
 * starts the system uninstall flow, and a title row closes the screen.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Iterator;

public class AddInfoActivity extends Activity{

	private static final String TAG = AddInfoActivity.class.getSimpleName();
	private HashSet<AdAction> adActionSet;
	private ActivityManager _am;
	private String packname;
	Drawable icon;
	private String appName;
	private TextView text,texttype,texttypevalue,textprivacyvalue,textprivacy;

	PackageManager pm;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addinfo);
		// The value is null if the launching intent did not supply the extra.
		packname = getIntent().getStringExtra("packname");
		adActionSet = MainActivity.getClassName(this, this.packname);
		getAppInfo();
		initData();
		App.logContentView(TAG);
	}
	
	public void initData(){
		ImageView imageView = (ImageView) findViewById(R.id.appimg_dialog);
		TextView title = (TextView) findViewById(R.id.appname_diglog);
		TextView textnumber = (TextView) findViewById(R.id.add_number);
		LinearLayout linera = (LinearLayout) findViewById(R.id.add_linear);
		LinearLayout layout = (LinearLayout) findViewById(R.id.add_linear1);
		LinearLayout delete = (LinearLayout) findViewById(R.id.delete_img);
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uninstallPackage(AddInfoActivity.this, packname);
			}
		});
		
		imageView.setImageDrawable(icon);
		title.setText(appName);
		// The count is the number of distinct providers, since AdAction equality compares only the
		// provider.
		textnumber.setText(getResources().getString(R.string.containadd)+": " +adActionSet.size());
        
		// Rows appear in HashSet iteration order, which is not stable between runs. Each action
		// adds a provider line in red at 18sp, then type label, type value, privacy label and
		// privacy value in black, with deeper indent for the values.
		Iterator<AdAction> iter = adActionSet.iterator();
        while (iter.hasNext()) {
            AdAction value = iter.next();
            // These view fields are overwritten on every pass, so after the loop they hold only
            // the last action's views. The layout keeps all of them.
            text = new TextView(this);
            text.setText("-"+value.getProvider());
            text.setTextColor(0xFFFF3333);
            text.setTextSize(18);
            
            texttype = new TextView(this);
            texttype.setText("  "+getString(R.string.ad_type));
            texttype.setTextColor(0xFF000000);
            
            texttypevalue = new TextView(this);
            texttypevalue.setText("    "+value.getType());
            texttypevalue.setTextColor(0xFF000000);
            
            textprivacy = new TextView(this);
            textprivacy.setText("  "+getString(R.string.ad_privacy));
            textprivacy.setTextColor(0xFF000000);
            
            textprivacyvalue = new TextView(this);
            textprivacyvalue.setText("    "+value.getPrivacy());
            textprivacyvalue.setTextColor(0xFF000000);
            
            linera.addView(text);
            linera.addView(texttype);
            linera.addView(texttypevalue);
            linera.addView(textprivacy);
            linera.addView(textprivacyvalue);
           
        }
        
        LinearLayout cancel_ll = (LinearLayout)findViewById(R.id.linear_cancel_title);
        cancel_ll.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AddInfoActivity.this.finish();
			}
        });
	}
    	 
	public void getAppInfo(){
		_am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
        pm = getPackageManager();  
        
        try {  
            // If the package is not installed, this throws before icon and appName are set.
            ApplicationInfo appInfo = pm.getApplicationInfo(packname, PackageManager.GET_ACTIVITIES);  
            icon = appInfo.loadIcon(pm);  
            appName = appInfo.loadLabel(pm).toString(); 
        } catch (NameNotFoundException e) {  
            if (icon == null){  
            	// Only the icon gets a fallback (the launcher drawable). appName stays null, so
            	// the title shows no text.
            	icon = getResources().getDrawable(R.drawable.ic_launcher);
            }  
        }  
	}
	
	/**
	 * ACTION_DELETE with a "package:<name>" URI opens the system uninstall prompt. This activity
	 * finishes right away, whatever the user picks in that prompt.
	 */
	public void uninstallPackage(Context context, String pkgName) { 
        Uri packageURI = Uri.parse("package:"+pkgName); 
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI); 
        context.startActivity(intent); 
        AddInfoActivity.this.finish();
    } 
}
