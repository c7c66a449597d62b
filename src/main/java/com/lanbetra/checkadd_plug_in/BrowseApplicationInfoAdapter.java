/*
 * List adapter for the app list. It keeps a list of AppInfo rows and fills each row with the
 * label, an HTML-coloured count of detected ads, and an icon that Universal Image Loader loads
 * from the item's icon URI. add, remove and clear change the list and refresh the view. Ordering
 * happens only when sort() is called, using the mode stored earlier by setSortType.
 */
package com.lanbetra.checkadd_plug_in;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class BrowseApplicationInfoAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	private List<AppInfo> mlistAppInfos = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions imageOptions;
	private StringBuilder sb;
	public static final int SORT_TYPE_NUMBER = 0;
	public static final int SORT_TYPE_NAME = 1;
	public static final int SORT_TYPE_INSTALL_TIME = 2;
	Context context;
	/**
	 * Defaults to 0, which is SORT_TYPE_NUMBER.
	 */
	private int _sortType;

	public class ViewHolder {//该类作为设配器设置时获取相应控件

		ImageView appIconImageView;
		TextView tvAppLableTextView;
		TextView tvAppsTextView;
		
		public ViewHolder(ImageView appIconImageView, TextView tvAppLableTextView, TextView tvAppsTextView){
			this.appIconImageView = appIconImageView;
			this.tvAppLableTextView = tvAppLableTextView;
			this.tvAppsTextView = tvAppsTextView;
		}
	}

	public BrowseApplicationInfoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mlistAppInfos = new ArrayList<AppInfo>();
		// Icons are cached in memory only, with a 200 ms fade displayer.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)//内存缓存开启
				.cacheOnDisk(false)//SD卡磁盘缓存关闭
				.considerExifParams(true)//检测图片方向
				.displayer(new FadeInBitmapDisplayer(200, false, false, false))
				.build();	
		this.context = context;
	}

	public void add(AppInfo appInfo) {
		mlistAppInfos.add(appInfo);
		notifyDataSetChanged();
	}

	public void clear() {
		mlistAppInfos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only stores the mode. The list does not reorder until sort() is called.
	 */
	public void setSortType(int type) {
		_sortType = type;
	}

	@Override
	public int getCount() {
		return mlistAppInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return mlistAppInfos.get(position);
	}
	
	public String getLable(int position) {
		
		return mlistAppInfos.get(position).getAppLabel();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever the list is sorted or shrinks.
		return position;
	}
	//拿到每个位置应用的包名
	public String getPackName(int position) {
		return mlistAppInfos.get(position).getPkgName();
	}
	
	//去除指定包名应用的数据
	public void remove(String pkgName) {
		// Walks backwards so that removing index i does not shift the entries still to be checked.
		// Every entry with that package name is removed, and the view is notified once per
		// removal.
		for( int i = mlistAppInfos.size() -1; i >= 0; --i) {
			if( getPackName(i).equals( pkgName)) {
				mlistAppInfos.remove(i);
				this.notifyDataSetChanged();
			}		
		}

	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		
		// A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
		// inflated without a parent and tagged, so later calls skip the findViewById lookups.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
						
		} else {
			convertView = inflater.inflate(R.layout.browse_app, null) ;
	
			viewHolder = new ViewHolder((ImageView)convertView.findViewById(R.id.appIcon),
										(TextView)convertView.findViewById(R.id.appName_tv),
										(TextView)convertView.findViewById(R.id.appAdds_tv));			
			convertView.setTag(viewHolder);
			
		}

		AppInfo appInfo = (AppInfo) getItem(position);
		
		// Holds the item's monitor while reading its label, ad set and icon URI, so the three
		// values are read together.
		synchronized (appInfo) {
			
            viewHolder.tvAppLableTextView.setText(appInfo.getAppLabel()); 
            
            HashSet<AdAction> hs = appInfo.getHashSetList();            
  
            // For example, 3 ads renders as the "contains" string, then a 3 in #FE7147, then the
            // "adsnumber" string.
            String countHtml = "<font color=#FE7147>" + hs.size() + "</font>";
                
            viewHolder.tvAppsTextView.setText(Html.fromHtml( context.getResources().getString( R.string.contains) + " " + countHtml + " " + context.getResources().getString( R.string.adsnumber) ));

            imageLoader.displayImage(appInfo.getIconUri(), viewHolder.appIconImageView, imageOptions, null);	
        }
		
		return convertView;
	}
	
	 Comparator<AppInfo> comparator_number = new Comparator<AppInfo>() {   
	        public int compare(AppInfo object1, AppInfo object2) {   
	        // Sorts descending by ad count. With sizes 2 and 5, compare returns 5 - 2 = 3, so the
	        // app with 5 ads comes first. Sizes are never negative, so the subtraction cannot
	        // overflow here.
	        return object2.getHashSetList().size() - object1.getHashSetList().size();  
	        }  
	    };  

	    Comparator<AppInfo> comparator_name = new Comparator<AppInfo>() {   
	        public int compare(AppInfo object1, AppInfo object2) {   
	        // Collator gives a locale-aware alphabetical order. A new instance is fetched on every
	        // comparison.
	        return Collator.getInstance().compare(object1.getAppLabel(),object2.getAppLabel());     
	        }  
	    };  

	    Comparator<AppInfo> comparator_date = new Comparator<AppInfo>() {   
	        public int compare(AppInfo object1, AppInfo object2) {   			
	        long time1 = object1.getInstallTime().lastModified();
	        long time2 = object2.getInstallTime().lastModified();
	        // Puts the most recent lastModified first. Explicit comparison avoids overflow from
	        // narrowing a long difference to int.
	        return (time1 > time2)?-1:((time1 < time2)?1:0);     
	        }  
	    };  
	
	public void sort() {
		
		// Any other value leaves the order unchanged and does not notify.
		switch (_sortType) {
		case SORT_TYPE_NUMBER: 
			Collections.sort(mlistAppInfos, comparator_number);

			this.notifyDataSetChanged();
			break;
		case SORT_TYPE_NAME:			
			Collections.sort(mlistAppInfos, comparator_name);
			this.notifyDataSetChanged();
			break;
		case SORT_TYPE_INSTALL_TIME:
			Collections.sort(mlistAppInfos, comparator_date);
			this.notifyDataSetChanged();
			break;
		}
				
	}
}
