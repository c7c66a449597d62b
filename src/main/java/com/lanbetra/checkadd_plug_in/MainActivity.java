/*
 * Scans every installed non-system app for known advertising SDK classes and lists the apps where
 * any are found. onCreate builds the views and adapter, then update() starts an AsyncTask whose
 * worker runs getAdsApp. getAdsApp calls getClassName for each package and posts matches to a
 * main-thread Handler, which adds them to the adapter. When the scan finishes or is cancelled, the
 * Handler sorts the list and checkState applies the sort type saved in default SharedPreferences
 * under SORT_TYPE_KEY; the sort popup rewrites that value. Package-removal events from
 * UninstallReceiver remove rows, and static helpers uninstall, launch or open the details screen
 * of a package.
 */
package com.lanbetra.checkadd_plug_in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Implementing the listener lets UninstallReceiver report package events; register() in onCreate
 * and unregister() in onDestroy keep the add and remove calls paired for each instance.
 */
public class MainActivity extends Activity implements UninstallReceiver.PackageEventListener {

    private static final String TAG = MainActivity.class.getSimpleName();


    /**
     * The stored value is one of the adapter's SORT_TYPE constants, and readers fall back to
     * SORT_TYPE_NUMBER when the key is absent.
     */
    public static final String SORT_TYPE_KEY = "sort_type";

    /**
     * Message codes for handler: HANDLE_ADD carries an AppInfo in msg.obj; HANDLE_SORT carries
     * nothing and re-sorts the list and refreshes the count.
     */
    private static final int HANDLE_ADD = 0;
    private static final int HANDLE_SORT = 1;

    private BrowseApplicationInfoAdapter adapter;

    private AlertDialog dlg;
    private LinearLayout setting_ll;
    private TextView ad_sort_tv;

    /**
     * Kept in a field so getAdsApp can poll its cancel flag from the worker thread and the
     * progress dialog's cancel listener can cancel it.
     */
    private AsyncTask<Void, Void, Void> task;
    ListView listView;
    TextView checknumber;
    TextView checknumber1;
    LinearLayout linear_checkadd_title;
    /**
     * Counts packages that getAdsApp found to have at least one match; it is incremented on the
     * worker thread.
     */
    int number = 0;

    /**
     * Set to this in onCreate and passed to the static preference and scan helpers.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
        setContentView(R.layout.activity_main);
        context = this;
        // Runs before the scan starts, so the broadcast goes out once per activity creation.
        checkPro();//检查pro版本
        // initData must run before update(), because update's onPreExecute clears the adapter and
        // the handler drops every message while adapter is still null.
        initData();
        update();
        register();
        App.logContentView(TAG);

    }

    public void checkPro(){
        // Sends a broadcast with action "com.pro.provider" only when PreferenceHelper reports no
        // pro status; nothing here waits for a reply.
        if(!PreferenceHelper.isPro(this)){
            Intent intent = new Intent();
            intent.setAction("com.pro.provider");
            sendBroadcast(intent);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from UninstallReceiver so onPackageRemoved is not called on a
        // destroyed activity.
        unregister();
    }

    private void register() {
        UninstallReceiver.addListener(this);
    }

    private void unregister() {
        UninstallReceiver.removeListener(this);
    }

    /**
     * 初始化控件
     */
    public void initData() {
        // Creating the adapter here is what lets the handler start accepting HANDLE_ADD and
        // HANDLE_SORT messages.
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BrowseApplicationInfoAdapter(this);
        listView.setAdapter(adapter);
        // 显示检测内容
        checknumber = (TextView) findViewById(R.id.text_number);
        // 显示检测广告数目
        checknumber1 = (TextView) findViewById(R.id.text_number1);

        linear_checkadd_title = (LinearLayout) findViewById(R.id.linear_checkadd_title);
        linear_checkadd_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the title bar closes the screen.
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 点击item
                Intent intent = new Intent(MainActivity.this, AddInfoActivity.class);
                // The clicked position is turned into a package name by the adapter and handed to
                // AddInfoActivity under the extra key "packname".
                intent.putExtra("packname", adapter.getPackName(arg2));
                startActivity(intent);
            }
        });

        // ad_sort_ll is declared as a field further down, next to the handler.
        ad_sort_ll = (LinearLayout) findViewById(R.id.ad_sort_ll);
        ad_sort_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the popup at once; the instance is not stored,
                // because the popup keeps it as its click listener.
                new SortQuickAction(v);// 弹出排序
            }
        });
        ad_sort_tv = (TextView) findViewById(R.id.ad_sort_tv);

        // 设定
        setting_ll = (LinearLayout) findViewById(R.id.titlebar_info_ll);
        setting_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, AdSetting.class);
                startActivity(intent);
            }
        });
    }

    /**
     *从sharedpreferences文件获取int值
     *
     * @param context 上下文对象
     */
    public static int getInt(Context context, String key, int defaultValue) {
        // Returns defaultValue when the key has never been written.
        return getPreference(context).getInt(key, defaultValue);
    }

    public static SharedPreferences getPreference(Context context) {
        // All preference helpers share the app's default SharedPreferences file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**从sharedpreferences文件存储int值
     *
     * @param context 上下文对象
     */
    public static boolean setInt(Context context, String key, int value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getPreference(context).edit().putInt(key, value).commit();
    }

    /**
     * Reads the persisted sort type, updates the label and the adapter's sort type to match, then
     * queues a sort; a stored value outside the three known types leaves the label and type
     * unchanged but still queues the sort.
     */
    private void checkState() {
        int sortType = getInt(context, SORT_TYPE_KEY, BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER);
        switch (sortType) {
            case BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER:
                ad_sort_tv.setText(getString(R.string.sort_number));
                adapter.setSortType(BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER);
                break;
            case BrowseApplicationInfoAdapter.SORT_TYPE_NAME:
                ad_sort_tv.setText(getString(R.string.sort_name));
                adapter.setSortType(BrowseApplicationInfoAdapter.SORT_TYPE_NAME);
                break;
            case BrowseApplicationInfoAdapter.SORT_TYPE_INSTALL_TIME:
                ad_sort_tv.setText(getString(R.string.sort_installtime));
                adapter.setSortType(BrowseApplicationInfoAdapter.SORT_TYPE_INSTALL_TIME);
                break;
        }
        // Posting instead of sorting inline queues the sort behind any HANDLE_ADD messages already
        // sent to the same handler, so items posted earlier are in the list before it is sorted.
        Message msg = handler.obtainMessage(HANDLE_SORT);
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor on the main thread, so it runs on the main looper;
     * the worker thread can send messages here while every adapter and view update happens on the
     * UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive before initData has created the adapter are dropped.
            if (adapter != null) {
                switch (msg.what) {
                    case HANDLE_ADD:
                        adapter.add((AppInfo) msg.obj);
                        break;
                    case HANDLE_SORT:
                        adapter.sort();
                        checknumber.setText(getResources().getString(R.string.checknumber));
                        // The count label shows adapter.getCount() followed by a space, for
                        // example "7 " after seven matching apps.
                        checknumber1.setText(adapter.getCount()+" ");
                        break;
                }
            }
        }
    };
    LinearLayout ad_sort_ll;

    /**
     * Persists the choice first so a later checkState, for example after a rescan, reapplies it;
     * the name and install-time variants below follow the same steps with their own constant and
     * label.
     */
    private void sortNumber() {
        setInt(context, SORT_TYPE_KEY, BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER);
        adapter.setSortType(BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER);
        Message msg = handler.obtainMessage(HANDLE_SORT);
        handler.sendMessage(msg);
        ad_sort_tv.setText(getString(R.string.sort_number));
    }

    /**
     * 根据名称进行排序
     *
     */
    private void sortByName() {
        setInt(context, SORT_TYPE_KEY, BrowseApplicationInfoAdapter.SORT_TYPE_NAME);
        adapter.setSortType(BrowseApplicationInfoAdapter.SORT_TYPE_NAME);
        Message msg = handler.obtainMessage(HANDLE_SORT);
        handler.sendMessage(msg);
        ad_sort_tv.setText(getString(R.string.sort_name));
    }

    /**
     * 根据时间进行排序
     *
     */
    private void sortByInstallTime() {
        setInt(context, SORT_TYPE_KEY, BrowseApplicationInfoAdapter.SORT_TYPE_INSTALL_TIME);
        adapter.setSortType(BrowseApplicationInfoAdapter.SORT_TYPE_INSTALL_TIME);
        Message msg = handler.obtainMessage(HANDLE_SORT);
        handler.sendMessage(msg);
        ad_sort_tv.setText(getString(R.string.sort_installtime));
    }

    /**
     * Popup menu offering the three sort orders; each item's action id is the adapter's matching
     * SORT_TYPE constant, so a click maps straight to a sort method.
     */
    private class SortQuickAction implements QuickAction.OnActionItemClickListener {
        private static final int OPTION_NUMBER = BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER;
        private static final int OPTION_NAME = BrowseApplicationInfoAdapter.SORT_TYPE_NAME;
        private static final int OPTION_INSTALL_TIME = BrowseApplicationInfoAdapter.SORT_TYPE_INSTALL_TIME;

        private QuickAction action;

        private List<ActionItem> items;
        private Drawable selected;
        private Drawable unselected;

        public SortQuickAction(View view) {
            initActionItem();
            initQuickAction();
            showAction(view);
        }

        private void initActionItem() {
            // The stored sort type gets the "selected" radio icon and the other items get the
            // plain selector icon.
            unselected = getResources().getDrawable(R.drawable.base_radio_selector);
            selected = getResources().getDrawable(R.drawable.base_radio_on_focused_holo_light);
            items = new ArrayList<>();
            items.add(new ActionItem(OPTION_NUMBER, getString(R.string.sort_number), unselected));
            items.add(new ActionItem(OPTION_NAME, getString(R.string.sort_name), unselected));
            items.add(new ActionItem(OPTION_INSTALL_TIME, getString(R.string.sort_installtime), unselected));
            // Uses the stored sort type directly as an index into items, so it relies on the three
            // SORT_TYPE constants matching insertion positions 0, 1 and 2 in the order number,
            // name, install time.
            items.get(getSelected()).setIcon(selected);
        }

        private void initQuickAction() {
            action = new QuickAction(MainActivity.this, QuickAction.VERTICAL);
            action.setOnActionItemClickListener(this);
            for (int i = 0; i < items.size(); i++) {
                action.addActionItem(items.get(i), true);
            }
        }

        private void showAction(View view) {
            action.show(view);
        }

        private int getSelected() {
            // Uses the same default as checkState, so the popup marks the order the list actually
            // uses when nothing has been stored yet.
            return MainActivity.getInt(context, SORT_TYPE_KEY, BrowseApplicationInfoAdapter.SORT_TYPE_NUMBER);
        }

        // 排序弹出框选项监听事件
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            // Action ids other than the three options are ignored.
            if (actionId == OPTION_NUMBER) {
                sortNumber();
            } else if (actionId == OPTION_NAME) {
                sortByName();
            } else if (actionId == OPTION_INSTALL_TIME) {
                sortByInstallTime();
            }
        }
    }
    /**
     * Starts a fresh scan: clears the list, shows a cancelable progress dialog, scans in the
     * background and then sorts whatever was found.
     */
    private void update(){
        task = new AsyncTask<Void, Void, Void>() {
            private ProgressDialog dialog;

            protected Void doInBackground(Void... params) {
                try {
                    // Skips the scan entirely if the task was cancelled before the worker got
                    // here.
                    if (!this.isCancelled()) {
                        // Any exception from the scan is swallowed, so doInBackground always
                        // returns null and the items already posted stay in the list.
                        getAdsApp(context, isCancelled());
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Clearing first keeps a repeated scan from listing the same app twice.
                adapter.clear();
                dialog = new ProgressDialog(MainActivity.this);
                dialog.setMessage(getString(R.string.loading));
                dialog.setIndeterminate(false);
                // Cancelable lets the back key dismiss the dialog, which fires the cancel listener
                // below.
                dialog.setCancelable(true);
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // task is assigned before execute(), so it holds this task by the time
                        // this listener fires from user input. cancel(true) also interrupts the
                        // worker thread.
                        if (task != null)
                            task.cancel(true);
                    }
                });
                if (isCancelled()) {
                }
            }

            protected void onPostExecute(Void result) {
                try {
                    // A cancelled task does nothing here; onCancelled handles that case.
                    if (this.isCancelled()) {
                        return;
                    }
                    // Sorts with the adapter's current type and refreshes the count before the
                    // dialog closes; checkState below then reapplies the saved type and queues a
                    // second sort.
                    Message msg = handler.obtainMessage(HANDLE_SORT);
                    handler.sendMessage(msg);
                    dialog.dismiss();
                } catch (Throwable e) {
                }
                // Outside the try, so the saved sort order is applied even if sending the message
                // or dismissing the dialog throws.
                checkState();
            }

            @Override
            protected void onCancelled() {
                // After cancellation the apps found so far are still shown, sorted with the saved
                // order.
                super.onCancelled();
                try {
                    Message msg = handler.obtainMessage(HANDLE_SORT);
                    handler.sendMessage(msg);
                    checkState();
                } catch (Exception e) {
                }
            }
        };
        // Assigned first, as the worker polls task.isCancelled() as soon as it starts.
        task.execute();
    }






    /*
    获取广告模块信息
     */
    public void getAdsApp(Context context, boolean cancelled) {
        // Runs on the AsyncTask worker thread, so results reach the UI only through handler
        // messages.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        // The package count is read once; the list from getInstalledPackages is a snapshot and is
        // not refreshed during the loop.
        for (int i = 0, count = packageList.size(); i < count; i++) {
            // Polls the task field on every package, so cancelling stops the scan before the next
            // package is examined.
            if (task.isCancelled()) {
                break;
            }
            PackageInfo info = packageList.get(i);
            // The AND is zero when the FLAG_SYSTEM bit is clear, so "< 1" keeps only apps without
            // that bit, i.e. user-installed ones; system apps that were updated still carry the
            // bit and are skipped.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) < 1) {
                AppInfo appInfo = new AppInfo();
                String label = info.applicationInfo.loadLabel(pm).toString();
                info.applicationInfo.loadIcon(pm);
                String packagename = info.applicationInfo.packageName;
                // The APK's path on disk is handed to AppInfo.setInstallTime.
                File sourceFile = new File(info.applicationInfo.sourceDir);
                // getClassName returns a new set for each call, and the field keeps only the most
                // recent package's result.
                adActionSet = getClassName(context, packagename);
                // Only packages with at least one detected SDK become list rows; a package whose
                // scan failed returns an empty set and is skipped.
                if (adActionSet.size() > 0) {
                    appInfo.setPkgName(packagename);
                    appInfo.setIconUri(SCHEME
                            + "://" + packagename);
                    appInfo.setAppLabel(label);
                    appInfo.setAppName(label);
                    appInfo.setInstallTime(sourceFile);
                    appInfo.setHashSetList(adActionSet);
                    // Each matching app is posted as soon as it is found, so the list fills in
                    // while the scan is still running.
                    Message msg = handler.obtainMessage(HANDLE_ADD);
                    msg.obj = appInfo;
                    handler.sendMessage(msg);
                    number++;
                }

            }
        }

    }


    /**
     * Holds the detection set of the package getAdsApp examined last.
     */
    private HashSet<AdAction> adActionSet;

    /**
     * Opens the package's APK through DexFile and checks each class name against known ad-SDK
     * package prefixes, adding one AdAction per matching branch. For a package "com.example.game",
     * a class named "com.example.game.ads.Banner" is skipped because it contains the package name,
     * while a class under one of the listed prefixes adds that branch's entry. Repeats of the same
     * SDK collapse only as far as AdAction's equality allows.
     */
    public static HashSet<AdAction> getClassName(Context context, String packageName) {
        boolean ispro = PreferenceHelper.isPro(context);
        HashSet<AdAction> adActionSet = new HashSet<>();
        try {
            // Throws NameNotFoundException when the package no longer exists; the catch below then
            // returns the empty set.
            String path = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            DexFile dexfile = new DexFile(path);
            Enumeration<String> classNames = dexfile.entries();
            while (classNames.hasMoreElements()) {
                String className = classNames.nextElement();
                // Uses contains, not startsWith, so any class whose name includes the package name
                // anywhere is treated as the app's own code and skipped.
                if (!className.contains(packageName)) {
                    // When the user is pro and CheckPackage.plugins returns true for this package,
                    // no class is matched, so the package yields an empty set.
                    if(!(CheckPackage.plugins(context, packageName)&& ispro)){
                        // Classes from android.support.v4 are excluded before any prefix is
                        // tested.
                        if(!className.contains("android.support.v4")){
                            // The branches form one else-if chain, so each class name adds at most
                            // one entry, and the first prefix that matches wins.
                            if (className.contains("com.google.ads.")) {// 判断是否包含admod广告
                                //addmob广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_admob), context.getString(R.string.ad_admob_type), context.getString(R.string.ad_admob_privacy)));
                            } else if (className.contains("com.appbrain.")) {
                                //appbrain
                                adActionSet.add(new AdAction(context.getString(R.string.ad_appbrain), context.getString(R.string.ad_appbrain_type), context.getString(R.string.ad_appbrain_privacy)));

                            } else if (className.contains("com.Leadbolt.")) {
                                //leadbolt
                                adActionSet.add(new AdAction(context.getString(R.string.ad_leadbolt), context.getString(R.string.ad_leadbolt_type), context.getString(R.string.ad_leadbolt_privacy)));
                            } else if (className.contains("cn.domob.android.")) {
                                //domob
                                adActionSet.add(new AdAction(context.getString(R.string.ad_domob), context.getString(R.string.ad_domob_type), context.getString(R.string.ad_domob_privacy)));
                            } else if (className.contains("com.airpush.")) {
                                // airpush广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_airpush), context.getString(R.string.ad_airpush_type), context.getString(R.string.ad_airpush_privacy)));
                                // )airpush广告
                            } else if (className.contains("com.mobclix.android")) {
                                // Mobclx广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_mobclix), context.getString(R.string.ad_mobclix_type), context.getString(R.string.ad_mobclix_privacy)));
                                // )Mobclx广告
                            } else if (className.contains("com.kyview")) {
                                // adview广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_adview), context.getString(R.string.ad_adview_type), context.getString(R.string.ad_adview_privacy)));
                                // )adview广告

                            } else if (className.contains("com.millennialmedia.android")) {
                                // millennialmedia广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_millennialmedia), context.getString(R.string.ad_millennialmedia_type), context.getString(R.string.ad_millennialmedia_privacy)));
                                // )millennialmedia广告
                            } else if (className.contains("com.playhaven")) {
                                // playhaven广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_playhaven), context.getString(R.string.ad_playhaven_type), context.getString(R.string.ad_playhaven_privacy)));
                                // )playhaven广告
                            } else if (className.contains("com.tapjoy")) {
                                // tapjoy广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_tapjoy), context.getString(R.string.ad_tapjoy_type), context.getString(R.string.ad_tapjoy_privacy)));
                                // )tapjoy广告
                            } else if (className.contains("com.inmobi.")) {
                                // inmobi广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_inmobi), context.getString(R.string.ad_inmobi_type), context.getString(R.string.ad_inmobi_privacy)));
                                // )inmobi广告
                            } else if (className.contains("com.mdotm.android")) {
                                // mdotm广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_mdotm), context.getString(R.string.ad_mdotm_type), context.getString(R.string.ad_mdotm_privacy)));
                                // )mdotm广告
                            } else if (className.contains("com.mobisage")) {
                                // mobisage广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_mobisage), context.getString(R.string.ad_mobisage_type), context.getString(R.string.ad_mobisage_privacy)));
                                // )mobisage广告
                            } else if (className.contains("com.energysource.szj")) {
                                // adtouch广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_adtouch), context.getString(R.string.ad_adtouch_type), context.getString(R.string.ad_adtouch_privacy)));
                                // )adtouch广告
                            } else if (className.contains("com.vpon.adon")) {
                                // vpon广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_vpon), context.getString(R.string.ad_vpon_type), context.getString(R.string.ad_vpon_privacy)));
                                // )vpon广告
                            } else if (className.contains("com.mt.airad")) {
                                // airad广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_airad), context.getString(R.string.ad_airad_type), context.getString(R.string.ad_airad_privacy)));
                                // )airad广告
                            } else if (className.contains("com.umengAd")) {
                                // 友盟广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_umeng), context.getString(R.string.ad_umeng_type), context.getString(R.string.ad_umeng_privacy)));
                                // )友盟广告
                            } else if (className.contains("com.zestadz.android")) {
                                // Zestads广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_zestads), context.getString(R.string.ad_zestads_type), context.getString(R.string.ad_zestads_privacy)));
                                // )Zestads广告
                            } else if (className.contains("com.smaato.SOMA")) {
                                // Smaato广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_smaato), context.getString(R.string.ad_smaato_type), context.getString(R.string.ad_smaato_privacy)));
                                // )Smaato广告
                            } else if (className.contains("net.youmi.android")) {
                                // youmi广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_youmi), context.getString(R.string.ad_youmi_type), context.getString(R.string.ad_youmi_privacy)));

                            } else if (className.contains("com.appenda.AppNotify")) {
                                // ADT广告
                                adActionSet.add(new AdAction(context.getString(R.string.ad_appenda), context.getString(R.string.ad_appenda_type), context.getString(R.string.ad_appenda_privacy)));
                                // )ADT广告
                            } else if (className.contains("com.moolah.NotificationService")) {
                                // moolah广告监测代码
                                adActionSet.add(new AdAction(context.getString(R.string.ad_moolahmedia), context.getString(R.string.ad_moolahmedia_type), context.getString(R.string.ad_moolahmedia_privacy)));
                                // )moolah广告监测代码
                            } else if (className.contains("com.tapit.adview.notif.AdService")) {
                                // tapit
                                adActionSet.add(new AdAction(context.getString(R.string.ad_tapit), context.getString(R.string.ad_tapit_type), context.getString(R.string.ad_tapit_privacy)));
                            } else if (className.contains("com.apperhand.device.android.AndroidSDKProvider")) {
                                // Apperhand
                                adActionSet.add(new AdAction(context.getString(R.string.ad_appenda), context.getString(R.string.ad_appenda_type), context.getString(R.string.ad_appenda_privacy)));
                            } else if (className.contains("com.urbanairship.push.PushService")) {
                                // urban
                                adActionSet.add(new AdAction(context.getString(R.string.ad_urban), context.getString(R.string.ad_urban_type), context.getString(R.string.ad_urban_privacy)));
                            } else if (className.contains("com.admia.android.")) {
                                // Admia
                                adActionSet.add(new AdAction(context.getString(R.string.ad_admia), context.getString(R.string.ad_admia_type), context.getString(R.string.ad_admia_privacy)));
                            } else if (className.contains("com.sellaring.sdk.")) {
                                // Sellaring
                                adActionSet.add(new AdAction(context.getString(R.string.ad_sellaring), context.getString(R.string.ad_sellaring_type), context.getString(R.string.ad_sellaring_privacy)));
                            } else if (className.contains("com.adfonic.android.")) {
                                // Adfonic
                                adActionSet.add(new AdAction(context.getString(R.string.ad_adfonic), context.getString(R.string.ad_adfonic_type), context.getString(R.string.ad_adfonic_privacy)));
                            } else if (className.contains("com.adknowledge.superrewards.")) {
                                // Adknowledge
                                adActionSet.add(new AdAction(context.getString(R.string.ad_adknowledge), context.getString(R.string.ad_adknowledge_type), context.getString(R.string.ad_adknowledge_privacy)));
                            } else if (className.contains("com.aduru.sdk.")) {
                                // Aduru
                                adActionSet.add(new AdAction(context.getString(R.string.ad_aduru), context.getString(R.string.ad_aduru_type), context.getString(R.string.ad_aduru_privacy)));
                            } else if (className.contains("buzzcity.android.sdk.")) {
                                // Buzzcity
                                adActionSet.add(new AdAction(context.getString(R.string.ad_buzzcity), context.getString(R.string.ad_buzzcity_type), context.getString(R.string.ad_buzzcity_privacy)));
                            } else if (className.contains("com.casee.")) {
                                // Casee
                                adActionSet.add(new AdAction(context.getString(R.string.ad_casee), context.getString(R.string.ad_casee_type), context.getString(R.string.ad_casee_privacy)));
                            } else if (className.contains("com.cauly.android.ad.")) {
                                // Cauly
                                adActionSet.add(new AdAction(context.getString(R.string.ad_cauly), context.getString(R.string.ad_cauly_type), context.getString(R.string.ad_cauly_privacy)));
                            } else if (className.contains("com.everbadge.connect.")) {
                                // Everbadge
                                adActionSet.add(new AdAction(context.getString(R.string.ad_everbadge), context.getString(R.string.ad_everbadge_type), context.getString(R.string.ad_everbadge_privacy)));
                            } else if (className.contains("com.jumptap.adtag.")) {
                                // Jumptap
                                adActionSet.add(new AdAction(context.getString(R.string.ad_jumptap), context.getString(R.string.ad_jumptap_type), context.getString(R.string.ad_jumptap_privacy)));
                            } else if (className.contains("com.LogiaGroup.AdCore.")) {
                                // LogiaAd
                                adActionSet.add(new AdAction(context.getString(R.string.ad_logiaad), context.getString(R.string.ad_logiaad_type), context.getString(R.string.ad_logiaad_privacy)));
                            } else if (className.contains("com.mobfox.sdk.")) {
                                // Mobfox
                                adActionSet.add(new AdAction(context.getString(R.string.ad_mobfox), context.getString(R.string.ad_mobfox_type), context.getString(R.string.ad_mobfox_privacy)));
                            } else if (className.contains("com.adserver.adview.")) {
                                // Mocean
                                adActionSet.add(new AdAction(context.getString(R.string.ad_mocean), context.getString(R.string.ad_mocean_type), context.getString(R.string.ad_mocean_privacy)));
                            } else if (className.contains("com.mopub.mobileads.")) {
                                // Mopub
                                adActionSet.add(new AdAction(context.getString(R.string.ad_mopub), context.getString(R.string.ad_mopub_type), context.getString(R.string.ad_mopub_privacy)));
                            } else if (className.contains("com.vdopia.client.")) {
                                // Vdopia
                                adActionSet.add(new AdAction(context.getString(R.string.ad_vdopia), context.getString(R.string.ad_vdopia_type), context.getString(R.string.ad_vdopia_privacy)));
                            } else if (className.contains("mobi.vserv.android.")) {
                                // Vserv
                                adActionSet.add(new AdAction(context.getString(R.string.ad_vserv), context.getString(R.string.ad_vserv_type), context.getString(R.string.ad_vserv_privacy)));
                            } else if (className.contains("com.adwhirl.")) {
                                // Adwhirl
                                adActionSet.add(new AdAction(context.getString(R.string.ad_adwhirl), context.getString(R.string.ad_adwhirl_type), context.getString(R.string.ad_adwhirl_privacy)));
                            } else if (className.contains("com.pontiflex.mobile.sdk.")) {
                                // Pontiflex
                                adActionSet.add(new AdAction(context.getString(R.string.ad_pontiflex), context.getString(R.string.ad_pontiflex_type), context.getString(R.string.ad_pontiflex_privacy)));
                            } else if (className.contains("com.startapp.android.")) {
                                // StartApp
                                adActionSet.add(new AdAction(context.getString(R.string.ad_startapp), context.getString(R.string.ad_startapp_type), context.getString(R.string.ad_startapp_privacy)));
                            }else if (className.contains("com.kuguo.ad.")) {
                                // kuguo
                                adActionSet.add(new AdAction(context.getString(R.string.ad_kuguo), context.getString(R.string.ad_kuguo_type), context.getString(R.string.ad_kuguo_privacy)));
                            }
                        }

                    }

                }
            }
            // The dex file is closed once all class names have been enumerated.
            dexfile.close();
        } catch (Throwable e) {
            // Any failure is printed, and the method still returns the set with whatever matches
            // were gathered before it, possibly none.
            e.printStackTrace();
        }

        return adActionSet;

    }

    public static void uninstallPackage(Context mContext, String pkgName) {
        // Builds "package:<name>"; ACTION_DELETE with that URI asks the system to show its
        // uninstall confirmation for the package.
        Uri packageURI = Uri.parse(SCHEME + ":" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mContext.startActivity(uninstallIntent);
    }

    public static boolean switchApp(Context mContext, String pkgName) {
        // Returns false for this app's own package, and also when the target has no launch intent,
        // for example an app with no launcher activity.
        if (!mContext.getPackageName().equals(pkgName)) {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                mContext.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 跳转到安装包信息界面
     *
     * @param packageName
     */
    public static void showInstalledAppDetails(Context mContext, String packageName) {
        Intent intent = new Intent();
        // API 9 and above use the public details-settings action with a "package:" URI; older
        // versions address the Settings app's details activity directly.
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String APP_PKG_NAME = SDK_INT == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22 : APP_PKG_NAME_21;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(APP_PKG_NAME, packageName);
        }
        startActivity(mContext, intent);
    }

    private static void startActivity(Context mContext, Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the static helpers start activities from contexts that
            // are not activities.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Exceptions such as a missing target activity are swallowed, so the call quietly does
            // nothing in that case.
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Shared by the icon URI in getAdsApp, the uninstall URI and the app-details URI.
     */
    private static final String SCHEME = "package";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String ACTION_APPLICATION_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";

    @Override
    protected void onPause() {
        super.onPause();
        // Errors from dismissing a dialog whose window is already gone are ignored.
        if (dlg != null) {
            try {
                dlg.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPackageAdded(String pkgName) {

    }

    @Override
    public void onPackageRemoved(String pkgName) {
        // Refreshes the count label the same way HANDLE_SORT does, so it matches the list after
        // the row is removed.
        adapter.remove(pkgName);
        checknumber.setText(getResources().getString(R.string.checknumber));
        checknumber1.setText(adapter.getCount() + " ");

    }

}
