/*
 * Runs a device settings screen that shows and edits server addresses, school, location, camera
 * and face display values kept in the shared DeviceConfigV2. It also lists every stored config
 * entry and the installed app versions, and offers buttons for pinging servers, syncing time,
 * testing the door, rebooting, quitting and resetting. onCreate binds the views and hides sections
 * according to SettingConfig, which subclasses adjust in initSettingConfig before the layout is
 * inflated. onResume refills the fields and rebuilds both tables on each return to the screen.
 * HttpWorker callbacks change views only through runOnUiThread. saveConfig stores the fields
 * locally, then uploads a DeviceDo built from them to register or update the device.
 */
package link.qingzhou.common.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.qingzhou.common.AppData;
import link.qingzhou.common.R;
import link.qingzhou.common.RebootService;
import link.qingzhou.common.config.ConfigUtil;
import link.qingzhou.common.config.DeviceConfigV2;
import link.qingzhou.common.dto.DeviceDo;
import link.qingzhou.common.dto.LocationInfo;
import link.qingzhou.common.dto.SchoolInfo;
import link.qingzhou.common.eventbus.EventRegisteDeviceSuccess;
import link.qingzhou.common.hardware.DoorManager;
import link.qingzhou.common.net.HttpWorker;
import link.qingzhou.common.utils.DateUtil;
import link.qingzhou.common.utils.DeviceUtils;
import link.qingzhou.common.utils.PackageUtil;
import link.qingzhou.common.web.QzVersion;

import org.greenrobot.eventbus.EventBus;

public class SettingsActvity extends AppCompatActivity {

    private static final String TAG = "SettingsActvity";

    /**
     * Holds the main server address, read from and saved under the key "servier"; it is saved
     * either by a successful ping or by saveConfig.
     */
    protected EditText serverEt;

    /**
     * Mirrors the "detailServer" config key.
     */
    protected EditText detailEt;

    /**
     * Mirrors the "extractServer" key; its container is visible only when showExtractServer is
     * set.
     */
    protected EditText detectServerEt;


    /**
     * Must hold an integer school id when it is parsed by loadSchoolInfo.
     */
    protected EditText schoolIdEt;

    /**
     * The camera port must parse as an integer on save; the other three fields are stored as plain
     * text.
     */
    protected EditText cameraIp, cameraUser, cameraPw, cameraPort;


    protected EditText frqEt, similarEt;

    /**
     * Mirrors the integer key "showFaceTime".
     */
    protected EditText showDurationEt;

    /**
     * Only testGpio reads this value, as the door open time; it is never written to the config.
     */
    protected EditText doorOpenTimeEt;

    TextView schoolName;
    Spinner locationSpinner;
    SpinnerAdapter adapter;
    /**
     * The shared singleton; the location spinner listener writes the chosen location into its
     * device object.
     */
    DeviceConfigV2 deviceConfig;
    TableLayout tableLayout;

    /**
     * Built at field initialisation, so an initSettingConfig override can change the flags before
     * onCreate applies them to the layout.
     */
    protected SettingConfig settingConfig = new SettingConfig();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceConfig = DeviceConfigV2.get();

        final View decorView = getWindow().getDecorView();
        // The immersive sticky flag exists only from API 19, so older devices keep their system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }

        // Must run before the container visibilities below are applied, because they read the
        // flags this hook may change.
        initSettingConfig();

        setContentView(R.layout.settings);

        serverEt = (EditText) findViewById(R.id.server);
        detailEt = (EditText)findViewById(R.id.detai_server);
        detectServerEt = (EditText)findViewById(R.id.detectFaceServer);
        schoolIdEt = (EditText)findViewById(R.id.school_id);
        schoolName = (TextView) findViewById(R.id.school_name);
        locationSpinner = (Spinner)findViewById(R.id.position);

        findViewById(R.id.location_container).setVisibility(settingConfig.showLocation ? View.VISIBLE : View.GONE );
        findViewById(R.id.camera_container).setVisibility(settingConfig.showCamera ? View.VISIBLE : View.GONE);
        findViewById(R.id.door_container).setVisibility(settingConfig.showDoor? View.VISIBLE : View.GONE );
        findViewById(R.id.set_network).setVisibility(settingConfig.showSetNetwork? View.VISIBLE : View.GONE);
        findViewById(R.id.extract_server).setVisibility(settingConfig.showExtractServer ? View.VISIBLE : View.GONE);



        cameraIp = (EditText)findViewById(R.id.cameraIp);
        cameraUser = (EditText)findViewById(R.id.cameraUser);
        cameraPw = (EditText)findViewById(R.id.cameraPw);
        cameraPort = (EditText)findViewById(R.id.cameraPort);

        frqEt = (EditText)findViewById(R.id.frq);
        similarEt = (EditText)findViewById(R.id.similar);
        showDurationEt = (EditText)findViewById(R.id.show_duration);
        doorOpenTimeEt = (EditText)findViewById(R.id.door_pin);

        TextView screenSize = (TextView)findViewById(R.id.screen_size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenSize.setText(dm.heightPixels + "*" + dm.widthPixels + "@" + dm.densityDpi + "@" + dm.density);

        adapter = new SpinnerAdapter();

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected");
                // Positions index the adapter's own copy of the list, so the item always matches
                // what the spinner shows.
                LocationInfo info = (LocationInfo) adapter.getItem(position);
                deviceConfig.getDevice().setLocationCodeId(info.getId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected");
            }
        });
        // The adapter starts empty and is filled only when loadLocation gets a response.
        locationSpinner.setAdapter(adapter);

        initIot();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so fields show stored values again and any unsaved edits are
        // replaced; this also starts an asynchronous location fetch.
        loadConfigs();
        initConfigTable();
        initVersionTable();
    }




    /**
     * Hides the soft keyboard when a touch lands outside the bounds of the focused EditText, which
     * come from getLocationInWindow plus its size; focus on a non-EditText view does nothing, and
     * any exception is only printed.
     */
    public static void hideKeyboard(MotionEvent ev, View v, Activity activity) {
        try {
            if (v != null && v instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();

                if (ev.getRawX() < left || ev.getRawX() > right
                        || ev.getY() < top || ev.getRawY() > bottom) {
                    // 点击的是输入框以外的区域，隐藏软键盘
                    IBinder token = v.getWindowToken();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is still passed on, so taps
        // on buttons keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Integer settings are turned into text with String.valueOf, so a stored port of 80 shows as
     * "80".
     */
    private void loadConfigs(){
        serverEt.setText(deviceConfig.getString("servier"));
        detailEt.setText(deviceConfig.getString("detailServer"));
        detectServerEt.setText(deviceConfig.getString("extractServer"));
        schoolName.setText(ConfigUtil.getSchoolName());
        schoolIdEt.setText(String.valueOf(ConfigUtil.getSchoolId()));


        cameraIp.setText(deviceConfig.getString("cameraIp"));
        cameraPort.setText(String.valueOf(deviceConfig.getInt("cameraPort")));
        cameraUser.setText(deviceConfig.getString("cameraUser"));
        cameraPw.setText(deviceConfig.getString("cameraPw"));


        similarEt.setText(String.valueOf(deviceConfig.getInt("faceSimilar")));
        showDurationEt.setText(String.valueOf(deviceConfig.getInt("showFaceTime")));


        // Refreshes the spinner using the school id held by ConfigUtil, not the text in the school
        // field.
        loadLocation(ConfigUtil.getSchoolId());
    }

    /**
     * Returns early on a null or empty list, which leaves any rows from an earlier call in place.
     */
    private void initVersionTable(){
        List<QzVersion> versions = PackageUtil.getInstalledQzAppVers(this);
        if(versions == null || versions.size() <=0 ) return ;

        TableLayout versionTable = (TableLayout) findViewById(R.id.versionTable);
        versionTable.removeAllViews();

        for(QzVersion appVersion : versions){
            TableRow row = new TableRow(this);
            row.setBackgroundColor(0xff0d0d0d);

            TextView key = new TextView(this);
            key.setTextColor(Color.GRAY);
            key.setText(appVersion.getAppName());
            row.addView(key);
            versionTable.addView(row);

            // Round-tripping the bean through JSON turns its properties into a key to value map
            // that can be walked generically.
            JSONObject object = JSON.parseObject(JSON.toJSONString(appVersion));

            for(String k : object.keySet()){
                String v = object.getString(k);

                // The value is itself a serialised QzVersion; it is shown as "version:buildTime",
                // or kept as raw text if parsing gives null.
                if(k.equals("webVersion")){
                    QzVersion webVersion = JSON.parseObject(v, QzVersion.class);
                    if(webVersion !=null){
                        v = webVersion.version + ":" + webVersion.buildTime;
                    }

                }else if(k.equals("arcVersion")){
                    // 原样显示
                }else if(k.equals("appName")){
                    // The app name is already shown in the header row, so it is not repeated.
                    continue;
                }else if(k.equals("packageName")){
                    // Only these two keys get a display label; every other key is shown by its
                    // property name.
                    k = "软件包";
                }else if(k.equals("version")){
                    k = "版本";
                }


                TableRow arcRow = new TableRow(this);
                TextView arcKey = new TextView(this);
                arcKey.setText(k + " : ");
                arcKey.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                TextView arcValue = new TextView(this);
                arcValue.setSingleLine(false);
                arcValue.setText(v);
                arcRow.addView(arcKey);
                arcRow.addView(arcValue);
                versionTable.addView(arcRow);
            }
        }
        versionTable.postInvalidate();
    }

    private void initConfigTable(){
        tableLayout =(TableLayout) findViewById(R.id.configTable);
        tableLayout.removeAllViews();

        // mac and ip are added for display next to the stored entries.
        Map<String, ValueWrapper> configs = deviceConfig.getAll();

        configs.put("mac", new ValueWrapper<>(DeviceUtils.getMac()));
        configs.put("ip", new ValueWrapper<>(DeviceUtils.getActiveIpAddress(this)));

        List<String> keys = new ArrayList<>(configs.keySet());

        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha", and "cameraIp" comes
        // before "ip" and "mac".
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        for (String k : keys) {
            ValueWrapper valueWrapper = configs.get(k);
            // Keys whose wrapper is null are skipped; a wrapper holding null shows an empty value.
            if(valueWrapper == null) continue;

            TableRow tr = new TableRow(this);

            TextView key = new TextView(this);
            key.setText(k + " : ");

            key.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

            TextView value = new TextView(this);
            value.setText(valueWrapper != null && valueWrapper.getValue() != null ? valueWrapper.getValue().toString() : "");

            tr.addView(key);
            tr.addView(value);

            tableLayout.addView(tr);
        }

        tableLayout.postInvalidate();
    }

    /**
     * Blocks leaving the screen until DeviceConfigV2 reports the config as valid, showing a toast
     * instead.
     */
    public void closeWindow(View v) {
        if(!DeviceConfigV2.get().isValidConfig()){
            showToast("配置不完整");
            return;
        }

        finish();
    }

    /**
     * Stores the typed address under "servier" only after a successful ping, so this path never
     * keeps an unreachable address; saveConfig stores it with no check.
     */
    public void pingServer(View v){
        final String server = serverEt.getText().toString();

        final HttpWorker httpWorker = HttpWorker.getInstance();

        httpWorker.pingServer(server, new HttpWorker.HttpCallback() {

            @Override
            public void onFailure(int code, String reason) {
                super.onFailure(code, reason);
                showNormalDialog("服务器不可用");
            }

            @Override
            public void onSuccess(String data) {
                deviceConfig.setConfig("servier", server);
                showNormalDialog("服务器可用");
            }
        });

    }

    /**
     * Same ping-then-store flow as pingServer, for the "detailServer" key.
     */
    public void pingDetailServer(View v){
        final String server = detailEt.getText().toString();

        final HttpWorker httpWorker = HttpWorker.getInstance();

        httpWorker.pingServer(server, new HttpWorker.HttpCallback() {

            @Override
            public void onFailure(int code, String reason) {
                super.onFailure(code, reason);
                showNormalDialog("服务器不可用");
            }

            @Override
            public void onSuccess(String data) {
                deviceConfig.setConfig("detailServer", server);
                showNormalDialog("服务器可用");
            }
        });

    }



    /**
     * Same ping-then-store flow, for the "extractServer" key.
     */
    public void pingDetectServer(View v){
        final String server = detectServerEt.getText().toString();

        final HttpWorker httpWorker = HttpWorker.getInstance();

        httpWorker.pingServer(server, new HttpWorker.HttpCallback() {

            @Override
            public void onFailure(int code, String reason) {
                super.onFailure(code, reason);
                showNormalDialog("服务器不可用");
            }

            @Override
            public void onSuccess(String data) {
                deviceConfig.setConfig("extractServer", server);
                showNormalDialog("服务器可用");
            }
        });

    }


    /**
     * Posts to the UI thread, so it can be called from HTTP callbacks.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingsActvity.this, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * An empty or non-numeric id makes Integer.valueOf throw, which the catch reports as bad
     * input; on success the parsed school info is stored even when null, the name is refreshed
     * only when it is non-null, and the locations are then reloaded for the same id.
     */
    public void loadSchoolInfo(View view) {
        String id = schoolIdEt.getText().toString();
        try {
            final int schoolId = Integer.valueOf(id);
            HttpWorker.getInstance().loadSchoolInfo(schoolId, new HttpWorker.HttpCallback() {
                @Override
                public void onFailure(int code, String reason) {
                    showToast("获取学校信息失败！");
                }

                @Override
                public void onSuccess(String data) {
                    SchoolInfo schoolInfo = JSON.parseObject(data, SchoolInfo.class);
                    deviceConfig.setSchoolInfo(schoolInfo);
                    if(schoolInfo != null){
                        updateSchoolName(schoolInfo.getDeptName());
                    }
                    loadLocation(schoolId);
                }
            });
        } catch (Exception e) {
            showToast("输入有误");
        }
    }

    private void loadLocation(int schoolId) {
        HttpWorker.getInstance().loadLocations(schoolId, new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int code, String reason) {
                showToast("获取locationId失败！");
            }

            @Override
            public void onSuccess(String data) {
                List<LocationInfo> locationInfos = JSON.parseArray(data, LocationInfo.class);
                // A null or empty list leaves the spinner unchanged.
                if (locationInfos != null && locationInfos.size() > 0) {
                    updateLocations(locationInfos);
                }
            }
        });
    }

    private void updateSchoolName(final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("", "updateSchoolName");
                schoolName.setText(name);
            }
        });
    }

    /**
     * The GPIO is set up before the time is parsed, so bad input still runs the setup; the pin
     * comes from the "gpioPin" config key.
     */
    public void testGpio(View v) {
        DoorManager doorManager = DoorManager.getInstance();
        doorManager.initDoorGpio(null);
        try {
            int openDoorTime= Integer.valueOf(doorOpenTimeEt.getText().toString());

            // 开门
            doorManager.open(deviceConfig.getInt("gpioPin"), openDoorTime);
        } catch (NumberFormatException e) {
            showToast("输入有误");
        }

    }

    /**
     * Expects the response body to be epoch milliseconds as a decimal string; Long.valueOf throws
     * on anything else.
     */
    public void syncTime(View v) {
        HttpWorker.getInstance().syncTime(new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int code, String reason) {
                Log.d(TAG, "sync time fail");
            }

            @Override
            public void onSuccess(String data) {
                long time = Long.valueOf(data);
                Log.d(TAG, "sync time to: " + new Date(time));
                DateUtil.setSystemTime(SettingsActvity.this, time);
            }
        });
    }

    /**
     * Targets a fixed launcher component; if it is not installed, startActivity throws and the
     * catch shows a not-supported toast.
     */
    public void setNetwork(View v) {
        try{
            Intent intent = new Intent();
            intent.setClassName("com.android.iotlauncher", "com.android.iotlauncher.DefaultIoTLauncher");
            startActivity(intent);
        }catch (Exception e){
            showToast("操作不支持！");
        }
    }

    public void test(View v){
        // Asks RebootService to reboot with the reason "click".
        RebootService.getInstance().reboot("click");
    }

    /**
     * Replaces the adapter data, then selects the entry whose id equals the device's location id;
     * if several match, the last one wins, and if none match this loop changes nothing.
     */
    private void updateLocations(final List<LocationInfo> locationInfos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(locationInfos);
                if (locationInfos.size() > 0) {
                    for (int i = 0; i < locationInfos.size(); i++) {
                        if (locationInfos.get(i).getId() == (deviceConfig.getDevice().getLocationId())) {
                            locationSpinner.setSelection(i);
                        }
                    }

                }
            }
        });
    }


    /**
     * Keeps its own list: setData clears it and copies the given items, so later changes to the
     * caller's list do not reach the spinner.
     */
    class SpinnerAdapter extends BaseAdapter{

        List<LocationInfo> locations = new ArrayList<>();

        public void setData(List<LocationInfo> locations){
            this.locations.clear();
            this.locations.addAll(locations);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public Object getItem(int position) {
            return locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the selection listener uses the position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new TextView is created only when no recycled view is passed in.
            if(convertView == null){
                convertView = new TextView(SettingsActvity.this);
            }

            TextView textView = (TextView) convertView;
            LocationInfo info = (LocationInfo) getItem(position);
            String content = info.getDescription();
            textView.setText(content);

            return convertView;
        }
    }

    /**
     * The port, similarity and duration fields must hold integers. An empty or non-numeric one
     * is refused with a message before anything is stored.
     */
    public void saveConfig(View v) {
        Log.d(TAG, "start saveConfig");
        // Text fields go in as strings exactly as typed, empty ones included.
        Map<String, ValueWrapper> map = new HashMap<>();

        map.put("servier", new ValueWrapper(serverEt.getText().toString()));
        map.put("detailServer", new ValueWrapper(detailEt.getText().toString()));
        map.put("extractServer", new ValueWrapper(detectServerEt.getText().toString()));
        map.put("cameraIp", new ValueWrapper(cameraIp.getText().toString()));
        map.put("cameraUser", new ValueWrapper(cameraUser.getText().toString()));
        map.put("cameraPw", new ValueWrapper(cameraPw.getText().toString()));
        // If any of the three numbers fails to parse, the method returns before setConfig, so
        // nothing from this call is stored.
        try {
            map.put("cameraPort", new ValueWrapper(Integer.valueOf(cameraPort.getText().toString())));
            map.put("faceSimilar", new ValueWrapper(Integer.valueOf(similarEt.getText().toString())));
            map.put("showFaceTime", new ValueWrapper(Integer.valueOf(showDurationEt.getText().toString())));
        } catch (NumberFormatException e) {
            showToast("输入有误");
            return;
        }

        // A device id of 0 means a new registration; it also picks the message and whether the
        // registration event is posted.
        int deviceId = ConfigUtil.getDeviceId();
        final DeviceDo device = new DeviceDo();
        if(deviceId!=0){
            device.setId(deviceId);
        }
        // Runs before the location check below, so the values are kept locally even when the
        // upload is refused for a missing location.
        deviceConfig.setConfig(map);

        device.setBasePackageVersion(PackageUtil.getVersionName(this));
        device.setBasePackageName(this.getPackageName());
        // Serialised after setConfig, so the upload carries the values just entered.
        device.setConfig(deviceConfig.jsonString());
        device.setInstallTime(new Date());
        device.setIp(DeviceUtils.getActiveIpAddress(this));
        device.setMac(DeviceUtils.getMac());
        device.setSn(DeviceUtils.getSn());
        device.setManufacture(Build.MANUFACTURER);
        device.setModel(Build.MODEL);
        device.setLocationCodeId(deviceConfig.getDevice().getLocationId());

        // A location id of 0 means no location has been chosen; nothing is sent to the server.
        if(deviceConfig.getDevice().getLocationId() == 0){
            showToast("没有配置位置信息");
            return ;
        }

        HttpWorker.getInstance().updateDeviceInfo(ConfigUtil.getSchoolId(), device, new HttpWorker.HttpCallback() {
            @Override
            public void onFailure(int code, String reason) {
                super.onFailure(code, reason);
                String typeMsg = deviceId != 0 ? "设备更新配置失败:" : "设备注册失败: ";
                showToast( typeMsg + reason);
            }

            @Override
            public void onSuccess(String data) {
                String typeMsg = deviceId != 0 ? "设备更新配置成功, 重启后生效。" : "设备注册成功，重启后生效。";
                Log.d(TAG, "responseData: " + data);
                showToast(typeMsg);
                // After success the config is reloaded from the cloud; the event is posted only
                // for a first registration.
                DeviceConfigV2.get().loadConfigFromCloud(SettingsActvity.this);
                if(deviceId ==0){
                    EventBus.getDefault().post(new EventRegisteDeviceSuccess());
                }
            }
        });
    }


    public void quitApp(View v) {
        // Broadcasts the quit action to other listeners, then exits this application through
        // AppData.
        Intent intent = new Intent("link.qingzhou.action.QUIT");
        // 广播同时发给后台接收者
        intent.addFlags(0x01000000);
        sendBroadcast(intent);
        Log.d(TAG, "responseData: " + intent.getAction());

        ((AppData) getApplication()).exit();
    }

    public void resetDevice(View v) {
        // clearApplicationUserData requires API 19 and clears this app's stored data, config
        // included.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
        } else {
            showToast("暂不支持");
        }

    }

    protected void showNormalDialog(final String warnInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dialog when the activity is finishing, so none is attached to a
                // closing window.
                if(!isFinishing()){
                    AlertDialog.Builder normalDialog =
                            new AlertDialog.Builder(SettingsActvity.this);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage(warnInfo);

                    // 显示
                    normalDialog.show();
                }

            }
        });

    }

    private void initIot() {

    }

    public void testIot(View v){

    }




    /**
     * Delegates to testCameraConnect, which subclasses can override; the base version only reports
     * that no test is configured.
     */
    public void connectCamera(View v){
        testCameraConnect();
    }

    public void testCameraConnect() {
        showToast("测试未配置");
    }

    /**
     * Hook called in onCreate before the layout is set; the base keeps the defaults, with only the
     * camera section shown.
     */
    protected void initSettingConfig(){
    }

    /**
     * Visibility flags for the optional sections, read once in onCreate.
     */
    public class SettingConfig{
        public boolean showCamera = true;
        public boolean showLocation = false;
        public boolean showDoor = false;
        public boolean showSetNetwork = false;
        public boolean showExtractServer = false;
    }

    /**
     * The base accepts every config string; subclasses may override this to add checks.
     */
    protected boolean validConfig(String config) {
        return true;
    }
}
