package com.dranoro.plugins;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.drarinor.sl.UnityPlayerActivity;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    public static final String TAG = "GTV3 Unity3D: ";

    /**
     * The window is kept in a field so onConfigurationChanged can apply the flags again. The
     * listener applies them again on every visibility change, so bars shown by the system get
     * hidden again.
     */
    void HideNavigationBar(){
        try {
            window = getWindow();
            setHideVirtualKey(window);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    setHideVirtualKey(window);
                }
            });
        } catch (Exception e) {
             Log.i(TAG,"HideNavigationBar Error : " + e.getMessage());
        }
    }

    public void setHideVirtualKey(Window window) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // IMMERSIVE_STICKY only exists from API 19. Older versions use LOW_PROFILE in its place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    private static MainActivity _mainAct = null;

    private static final int REQUEST_MICROPHONE = 4;
    private static String[] PERMISSION_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 1;

    //初始化 Unity3D Call Back
    public void initCallBackGameObject(String gameObjectName, String callBackName) {
        Log.i(TAG, String.format("initCallBackGameObject " +
                        " gameObjectName = %s ; callBackName = %s",
                       gameObjectName,callBackName));

        _gameObjectName = gameObjectName;
        _callBackName = callBackName;
    }

    //获取 Sdk Token
    public String GetSDKToken() {
        return account_token;
    }

    //获取用户 OpenId
    public String GetOpenId() {
        return account_id;
    }

    //获取区服ID
    public String GetAreaId() {
        return area_id;
    }

    /**
     * Holds 100 until the first RSSI broadcast arrives. After that it holds a level from 0 to 4
     * computed by obtainWifiInfo.
     */
    public int GetWifiStrength() {
        return wifiStrength;
    }

    /**
     * GetTpUid always returns 0, so this does too.
     */
    public int GetChannelId() {
        return GetTpUid();
    }


    /**
     * Maps the RSSI into 5 buckets, 0 to 4. Returns 0 when the connection has no BSSID, which
     * means no access point.
     */
    private int obtainWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getBSSID() != null ? WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5) : 0;
    }


    /**
     * Holds 4 until the first battery broadcast. After that it holds the raw EXTRA_LEVEL, not
     * divided by EXTRA_SCALE, so level 57 on scale 100 gives 57.
     */
    public int GetElectricityStrength()
    {
        return electricityStrength;
    }

    //获取用户 ID
    public String GetUserId() {
        return this.role_id;
    }

    //获取用户名
    public String GetUserName() {
        return this.role_name;
    }


    //获取 角色 所在的 服务器 ID
    public String GetRoleServerId() {
        return server_id;
    }


    /**
     * Expects JSON with "className", "methodName" and an int "data". It creates the class through
     * its no-argument constructor and calls methodName(int) on it. It returns the result's
     * toString(), or the string "false" when parsing or any reflective step fails or the method
     * gives no result.
     */
    public String GetViVO(String json) {

        Log.i("mytest","GetViVO:" + json);

        JSONObject meta;
        Class aclass;
        String methodName;
        Method method;
        Object result;
        try {
            meta = new JSONObject(json);
            try {
                aclass = Class.forName(meta.getString("className"));
                try {
                    methodName = meta.getString("methodName");
                    method = aclass.getMethod(methodName, int.class);
                    try {
                        result = method.invoke(aclass.newInstance(), meta.getInt("data"));
                        Log.i("mytest","GetViVO:" + json);
                        return result != null ? result.toString() : "false";

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return "false";
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return "false";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "false";
        }
    }

    PluginCallback microphoneCallback;

    /**
     * The callback is stored, and this method calls it at once when RECORD_AUDIO is already granted.
     * Otherwise the system request is sent with REQUEST_MICROPHONE, and onRequestPermissionsResult
     * calls it on a grant.
     */
    public void requestMicrophonePermission(final PluginCallback _microphoneCallback) {
        Log.i(TAG, "Show microphone button pressed. Checking permission.");
        microphoneCallback = _microphoneCallback;
        // Verify that the microphone permission has been granted
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO );
        if (permission != PackageManager.PERMISSION_GRANTED ) {
            // Permission not granted.
            Log.i(TAG, "Microphone permissions has not been granted. Requesting permissions.");

            ActivityCompat.requestPermissions( this, PERMISSION_MICROPHONE, REQUEST_MICROPHONE );

        }else{
            // Microphone permission has been granted.
            Log.i(TAG, "Microphone permission has already been granted. Displaying microphone preview.");
            microphoneCallback.onVoicePremissionSucc();
        }
    }

    private String _callBackName = "";
    private String _gameObjectName = "";
    private int wifiStrength = 100;

    /**
     * The reflective call is carried out on the UI thread, and its string result is handed back
     * through the ret and canRun fields.
     */
    public String callStringMethod(final String className,final String methodName,final String json){
        canRun = false;
        Log.i(TAG, String.format("MainActivity callStringMethod() className=%s ; methodName=%s ; json=%s", className, methodName, json));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ret = doCallStringMethod(className,methodName,json);
                canRun = true;
                Log.i(TAG, String.format("MainActivity callStringMethod() Runnable() ret=%s", String.valueOf(ret)));
            }
        });

        while(canRun!=true){
            Log.i("mytest","callStringMethod canRun2:" + canRun);
        }
        Log.i(TAG, String.format("MainActivity callStringMethod() return ret=%s", ret));
        return ret;
    }

    /**
     * Returns JSON with "exist" set to the string "false" by default. It becomes "true" only after
     * the invoke returns normally, and non-void methods also add "result". For example, className
     * "com.dranoro.plugins.MainActivity", methodName "GetAreaId" and json "" give
     * {"exist":"true","result":"1_1"} while area_id holds its initial value.
     */
    public String doCallStringMethod(String className,String methodName,String json){

        JSONObject info = new JSONObject();
        try {
            info.put("exist", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            try {
                Class clazz = null;
                Object target = null;
                // Only this exact class name reuses the running activity. Any other class is
                // created through its public no-argument constructor.
                if(className.equals("com.dranoro.plugins.MainActivity")){
                    clazz = MainActivity.this.getClass();
                    target = MainActivity.this;
                    Log.i("mytest",String.format("this:%s %s-%s(%s)",className,clazz.toString(),target.toString(),json));
                }else{
                    clazz = Class.forName(className);
                    target = clazz.newInstance();
                    Log.i("mytest",String.format("new:%s %s-%s(%s)",className,clazz.toString(),target.toString(),json));
                }

                Method m = null;
                Object ret = null;
                // An empty json selects a public method with no parameters. Otherwise the method
                // must take exactly one String parameter.
                if(json.equals("")){
                    m = clazz.getMethod(methodName);
                    ret = m.invoke(target);
                }else{
                    m = clazz.getMethod(methodName,String.class);
                    ret = m.invoke(target, json);
                }
                String typeName = m.getReturnType().getCanonicalName();
                Log.i("mytest","doCallStringMethod1:"  + ret);

                if (typeName.equals("void")){
                    try {
                        info.put("exist", "true");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        info.put("exist", "true");
                        // With org.json, putting a null value removes the key, so a method that
                        // returns null gives {"exist":"true"} with no "result".
                        info.put("result", ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }  catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.i("mytest","doCallStringMethod2:");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("mytest","doCallStringMethod3:" + info);
        return info.toString();

    }


    /**
     * Any failure from the device info helper gives "".
     */
    public String GetDevicesInfo(){
        try {
            return AndroidDevicesInfo.instance().GetDevicesInfo();
        } catch (Exception e) {
            Log.d("Unity", e.toString());
            return "";
        }
    }

    //获取网络连接状态
    public String GetNetworkState(){
        return IntenetUtil.GetNetworkState(_Context);
    }
    /**
     * Not calling super means the back key never finishes the activity.
     */
    @Override
    public void onBackPressed() {

    }
    private int electricityStrength = 4;
    /**
     * After updating electricityStrength, it only signals "electricityChangeStrength". Unity must
     * then call GetElectricityStrength to read the value.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // 更新
                electricityStrength = level;
                // 打印
                Log.i("mytest","level:"+level);
                Log.i("mytest","scale:" +scale);
                UnityPlayer.UnitySendMessage( _gameObjectName,_callBackName, "electricityChangeStrength");
            }
        }
    }
    private BatteryReceiver batteryReceiver;

    /**
     * Signals "wifiChangeStrength" after storing the new level. Unity reads it with
     * GetWifiStrength.
     */
    public BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {

            wifiStrength = obtainWifiInfo();

            UnityPlayer.UnitySendMessage( _gameObjectName, _callBackName, "wifiChangeStrength");
        }
    };

    /**
     * _mainAct and _Context must be set before SDK initialisation below, which receives both.
     * Failures of the voice engine or the SDK are only logged, and startup continues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "Unity3D MainActivity onCreate :" + getApplication().getPackageName());

        this._mainAct = this;
        this._Context = this;

        super.onCreate(savedInstanceState);

        AndroidDevicesInfo.instance().Init(this._Context);

        main = getWindow().getDecorView();
        HideNavigationBar();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // Both receivers report to Unity through the callback object, so a notification arriving
        // before initCallBackGameObject goes to empty object and method names.
        registerReceiver(batteryReceiver,ifilter);
        registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));

        try {
            GCloudVoiceEngine.getInstance().init(this.getApplicationContext(),this);
        } catch (Exception e) {
            Log.i(TAG, "Failed init Tencent GCloudVoiceEngine!!" );
        }


        try {
            SDKControler.GetInstance().InitSDK(MainActivity._mainAct, this._Context, savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG,"Init SDK Fault" );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKControler.GetInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKControler.GetInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKControler.GetInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(rssiReceiver);
        SDKControler.GetInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * A granted REQUEST_MICROPHONE request is handed on to the callback stored by
     * requestMicrophonePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_MICROPHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            microphoneCallback.onVoicePremissionSucc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKControler.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKControler.GetInstance().onWindowFocusChanged(hasFocus);
    }


    // 用户信息
    private String account_token = "";
    private String account_id = "";
    private String account_name = "";
    private String area_id = "1_1";
    private String server_id = "0";
    private String server_name = "";
    private String role_id = "";
    private String role_name = "";
    public String sdk_AppsFlyer_Conversion = "";
    public String sdk_AppsFlyer_Attribution = "";
    private String sign = "";
    private int tpUid = 0;
    private String areaId = "";
    private volatile boolean canRun = false;
    private volatile String ret = "";

    private int screenBrightness = 255;
    private String sdk_accountType = "";

    private Context _Context = null;
    private View mLayout;
    View main;
    private Window window;
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();


    // 设置屏幕亮度
    public void setSceneBrightness(final int brightness) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if(brightness<0){
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;// 设置当前window亮度为默认
                }else{
                    lp.screenBrightness = brightness * (1f / 255f);
                }

                getWindow().setAttributes(lp);
            }
        });
    }


    // 获取屏幕亮度
    private int getScreenBrightness() {
        return screenBrightness;
    }

    //获取Android游戏包版本号
    public String GetPackageVersion() {
        String versionCode = "";
        Context ctx = this._Context;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = Long.toString(pi.getLongVersionCode());
            } else {
                versionCode = Long.toString(pi.versionCode);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG,String.format("GetPackageVersion versionCode = %s",versionCode));
        return versionCode;
    }


    //通过变量名字符串 获取变量值
    public String GetFieldByName(String fieldName) {
        Log.i(TAG," = GetFieldByName : " + fieldName);
        if(fieldName.isEmpty()){
            return "";
        }

        try {
            // 获取类的Class对象
            Class<?> clazz = MainActivity.this.getClass();
            // 获取指定名称为 fieldName 的字段
            Field field = clazz.getDeclaredField(fieldName);
            // 设置可访问性
            field.setAccessible(true);

            // 获取字段的值
            Object fieldValue = field.get(MainActivity.this);
            String rValue =  fieldValue.toString();

            Log.i(TAG," = GetFieldByName " +
                    " fieldValue = "  + rValue);

            return rValue;
        } catch (Exception e) {
            Log.i(TAG,"无法获取字段：" + fieldName);
        }
            return "";
    }


    // 提交游戏信息
    public void SubmitExtraData(String data) throws JSONException {

        SDKControler.GetInstance().SubmitExtraData(data);
    }

    public String getEnvironmentStr(){
        return  SDKControler.GetInstance().getEnvironmentStr();
    }

    // showLoginPanel
    public void login(boolean bExtraParma) {
        SDKControler.GetInstance().LoginIn();
    }

    // 接收 登录 成功
    public void OnSuccessLogin(String accountID, String accessToken) {
       Log.i(TAG, String.format("SDK Login Process onLoginProcess : " +
                                        "accountID = %s",
                                accountID));

        this.account_id = accountID;
        this.account_token = accessToken;

        this.role_name = accountID;
        this.role_id = accountID;

        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "loginSuccess");
    }

    // 接收 登录 失败
    public void OnFailedLogin() {
        Log.i(TAG, String.format("OnFailedLogin()" ));
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "loginFail");
    }

    // SDK是否支持在游戏内切换账号
    public int IsSupportSwitchLogin() {
        return 1;
    }

    // showSwitchLoginPanel
    public void switchLogin() {
        logout();
    }

    // Loginout
    public void logout() {
        SDKControler.GetInstance().LoginOut();
    }

    // 注销
    public void OnLogoutSuccess() {
        this.account_token = "";
        this.account_id = "";
        this.role_id = "";
        this.role_name = "";
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "onSwitchAccount");
    }

    public void Pay(String dataStr) throws JSONException {
        Log.i(TAG,  "Pay() data = " + dataStr);

        SDKControler.GetInstance().Payment(dataStr);
    }

    // 物品订单支付至客户端成功回调
    public void OnClientSucessPay() {
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "paySuccess");
    }

    // 物品订单支付至客户端失败回调
    public void OnClientFailedPay() {
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "payFail");
    }

    // 物品订单支付至客户端取消回调
    public void OnClientCallOffPay() {
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "payFail");
    }

    // 检查BindingRole数据
    public void CheckBingRole(String param1,String param2,String param3,String param4) {

    }

    // bingRole
    public void bingRole(String param1,String param2,String param3,String param4) {

    }

    public String GetMetaString(String pkey) {
        return "";
    }

    /**
     * Always true, so startLocation never stops here.
     */
    boolean checkLocationPermission() {
		return true;
	}

    public boolean hasSystemFeature(String permission) {
        return _Context.getPackageManager().hasSystemFeature(permission);
    }

    /**
     * Returns null when the asset cannot be opened. The decoded bitmap can also be null if the
     * data is not an image.
     */
    private Bitmap getImageFromAssetFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;

    }


    /**
     * "loginbg" selects the login background. Any other string selects the loading background. The
     * image is re-encoded as JPEG at quality 100 before its bytes are returned.
     */
    public byte[] GetTextureByStr(String pngStr)
    {
        Bitmap  bm=null;
        ByteArrayOutputStream baos = null;


        Log.i("mytest","GetTextureByStr:" + pngStr);

        if (pngStr.equals("loginbg")){

            Log.i("mytest","GetTextureByStr1:" + pngStr);
            bm = getImageFromAssetFile("jtyl/loginbg.jpg");
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            Log.i("mytest","byteArray:" + byteArray);
            return byteArray;
        }else{

            Log.i("mytest","GetTextureByStr2:" + pngStr);
            bm = getImageFromAssetFile("jtyl/loadingbg.jpg");
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            Log.i("mytest","byteArray:" + byteArray);
            return byteArray;
        }




    }
    /**
     * Returns the "str" member of the JSON, or "" if the JSON cannot be parsed or lacks that key.
     */
    public String GetStringTest(String json)
    {
        Log.i("mytest","GetStringTest:" + json);

        JSONObject data = null;
        try {
            data = new JSONObject(json);
            try {

                Log.i("mytest","GetStringTest:" + data.getString("str"));

                return data.getString("str");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    //是否游戏弹出退出面板
    public boolean IsGamePopExitPanel() {
	    Log.i(TAG,String.format("IsGamePopExitPanel"));
        return true;
    }


    // 打开SDK面板
    public void OpenSDKPanel() {
        SDKControler.GetInstance().OpenSDKPanel();
    }

    //请求 打开外部存储权限
    public void ReqOpenExternalPermissions() {
        Log.i(TAG, String.format("ReqOpenExternalPermissions()" ));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }
    }

    //是否暂停界面功能是否开启
    public boolean CheckOpenUIQA() {
        return true;
    }

    //初始化SDK
    public void InitSdk() {}

    //获取sdk版本
    public String GetSDKVersionCode() {
        return "0";
    }

    //进入游戏
    public void OnEnterGame() {}

    public String GetSdkSign() {
        return "";
    }

    public String GetDeviceId() {
        return "";
    }

    public int GetTpUid() {
        return 0;
    }

    //隐藏底部按钮 导航栏
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            main = getWindow().getDecorView();
            main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            main = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            main.setSystemUiVisibility(uiOptions);
        }
    }

    //打开商店 进行应用版本更新
    public void OpenStore(){
        SDKControler.GetInstance().OpenStore();
    }

    //获取SDK 当前支持的语言
    public String GetCurLanguage() {
        return SDKControler.GetInstance().GetCurLanguage();
    }

    // 创建设置账号信息
    public void CreateRoleTrack() {
        Log.i(TAG,String.format("CreateRoleTrack"));
        SDKControler.GetInstance().CreateRoleTrack();
    }


    //游戏设置 语言
    public void SetGameLanguage() {
        Log.i(TAG,String.format("SetGameLanguage"));
        SDKControler.GetInstance().SetGameLanguage(GetGameLanguage());
    }

    //设置 语言控件语言类型
    public void ChangeLanguage(String newLanguage) {
        SDKControler.GetInstance().SetGameLanguage(newLanguage);
    }

    //获取 游戏当前语言
    public String GetGameLanguage() {

        String rStr = "";

        final String keyVal = "Language";
        final String defaultValue =  "zh-TW";

        SharedPreferences sharedPreferences = this.getSharedPreferences("LanguageTW", Context.MODE_PRIVATE);
        rStr = sharedPreferences.getString(keyVal, defaultValue);

        Log.i(TAG,"GetGameLanguage = " + rStr);

        return rStr;
    }

    //显示隐藏 sdk中悬浮按钮
    public void ShowMenu(String data) throws JSONException {
        Log.i(TAG,"ShowMenu data = " + data);
        JSONObject json = new JSONObject(data);
        SDKControler.GetInstance().ShowMenu(json.getBoolean("isShow") );
    }

    //设置游戏中自定义数据
    public void SetUserConfig(String data) throws JSONException {
        Log.i(TAG,"SetUserConfig data = " + data);
        SDKControler.GetInstance().SetUserConfig(data);
    }

    //显示隐藏 特殊按钮
    public void SetFloatingMenuVisible(String data) throws JSONException {
        Log.i(TAG,"SetFloatingMenuVisible data = " + data);
        JSONObject json = new JSONObject(data);
        SDKControler.GetInstance().SetFloatingMenuVisible(json.getBoolean("isVisible") );
    }

    // 初始化商品充值额外货币
    public String InitExtraRechargeCurrency(String data) throws JSONException{
        Log.i(TAG,"InitExtraRechargeCurrency data = " + data);
        JSONObject json = new JSONObject(data);
        return SDKControler.GetInstance().InitExtraRechargeCurrency(json.getString("rechargeIdList"));

    }

    //获取商品充值额外货币
    public String GetExtraRechargeCurrenty(String data) throws JSONException{
        Log.i(TAG,"GetExtraRechargeCurrenty data = " + data);
        JSONObject json = new JSONObject(data);
        return SDKControler.GetInstance().GetExtraRechargeCurrenty(json.getString("rechargeId"));

    }

    //检查安卓权限
    public void ReqPermission(String data) throws JSONException{
        Log.i(TAG,"ReqPermission data = " + data);
        JSONObject json = new JSONObject(data);
        SDKControler.GetInstance().ReqPermission(json.getString("permission"));
    }

    // 获取安卓权限状态
    public int GetPermissionStatus(String data) throws JSONException{
        Log.i(TAG,"GetPermissionStatus data = " + data);
        JSONObject json = new JSONObject(data);
        return SDKControler.GetInstance().GetPermissionStatus(json.getString("permission"));
    }

    // 是否异形屏幕
    public boolean isFringeScreen() {
        Log.i(TAG,String.format("isFringeScreen()"));

        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i(TAG,"Is this screen notch? " + notchScreenInfo.hasNotch);

                // Writes through the static activity reference set in onCreate.
                GetMainActivity().isFringe = notchScreenInfo.hasNotch;
            }
        });
        Log.i(TAG,"Is this screen notch?  isFringe = " +  String.valueOf( isFringe));

        return  isFringe;
    }


    //接收登录取消
    public void OnCallOffLogin() {
        Log.i(TAG,String.format("OnCallOffLogin()"));
    }



    /**
     * The thread counts itself finished in threadOkNum whether unZip succeeded or threw. Any error
     * message goes to copyError, which GetCopyStatus reports.
     */
    private Thread GetCopyThread(final String oldPath,final String newPath) {
        Thread copyThread = new Thread() {   //创建一个子线程
            @Override
            public void run() {
                Log.i(TAG, String.format("Decode GetCopyThread run()" +
                                " oldPath = %s ; newPath = %s",
                                oldPath,newPath));
                //执行
                try {

                    unZip( _Context,  "assets" + File.separator + oldPath, newPath, true);

                    Log.i(TAG, String.format("Decode GetCopyThread  unZip  end" ));
                } catch (Exception e) {
                    e.printStackTrace();
                    synchronized (lockMap) {
                        copyError = e.getMessage();
                    }
                    Log.e(TAG, "Decode GetCopyThread Error ! " +e.getMessage());
                }

                synchronized (lockMap) {
                    threadOkNum++;
                }
            }
        };

        //线程优先级设置为最大
        copyThread.setPriority(Thread.MAX_PRIORITY);

        return copyThread;
    }



    private int curCopyNum = 0;
    private int threadOkNum = 0;

    private String copyError = "";

    /**
     * Resets the shared copy state and makes sure the target folder exists. It then starts two
     * threads over the same source folder, and the fileMap claims divide the files between them.
     * With 10 files, each is written once and GetCopyNum ends at 10.
     */
    public void StartCopy(final String oldPath,final String newPath){
        Log.i(TAG, String.format("Decode StartCopy " +
                        " oldPath = %s ; newPath = %s",
                oldPath,newPath));

        synchronized (lockMap) {
            fileMap =  new HashMap<String,Boolean>();
        }

        threadOkNum = 0;
        curCopyNum = 0;
        copyError = "";

        File pathFile=new File(newPath);
        //判断是否存在,不存在就新建文件夹路径
        if(!pathFile.exists()){
            pathFile.mkdirs();
        }

        Thread t1 = GetCopyThread(oldPath, newPath);
        t1.start();

        Thread t2 = GetCopyThread(oldPath, newPath);
        t2.start();



    }


    /**
     * Returns how many files both copy threads have written so far.
     */
    public  int GetCopyNum(){
        int _curNum = 0;
        Log.i(TAG, String.format("GetCopyNum" ));
        synchronized (lockMap) {
            _curNum = this.curCopyNum;
        }

        return  _curNum;
    }
    /**
     * Returns "" while either copy thread is still running, that is, until threadOkNum reaches 2.
     * After that it returns the recorded error text, or "ok" after clearing fileMap.
     */
    public  String GetCopyStatus(){
        Log.i(TAG, "Decode GetCopyStatus()");
        synchronized (lockMap) {

                if (this.threadOkNum >= 2) {
                    // 若出现 异常 则返回 异常 信息
                    if (this.copyError != "") {

                        return this.copyError;

                        // 清理释放内存
                    } else {

                        fileMap =  new HashMap<String,Boolean>();

                        return "ok";
                    }

                }
        }

        return "";
    }


    /**
     * fileMap, curCopyNum, threadOkNum and copyError are read and written under the lockMap
     * monitor by the copy threads and by the status getters.
     */
    private   Map<String,Boolean> fileMap = new HashMap<String,Boolean>();
    private   String lockMap = "";


    /**
     * Copies every file inside the installed APK whose entry name starts with assetName into
     * outputDirectory, with that prefix removed. For example, "assets/Data" becomes
     * "assets/Data/", so the entry "assets/Data/a/b.bin" is written to outputDirectory +
     * "a/b.bin". Directory entries are skipped, and parent folders are created for each file.
     */
    public void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException{
        // 拼接完整的文件输出路径
        if (assetName.endsWith(File.separator) == false) {
            assetName = assetName + File.separator;
        }



        Log.i(TAG, String.format("Decode unZip(assetName = %s , outputDirectory = %s)",assetName,outputDirectory));

        ApplicationInfo info = context.getApplicationInfo();
        // 获取程序安装目录
        String apkPath;
        if (info.sourceDir != null && info.sourceDir != "") {
            apkPath = info.sourceDir;
        } else {
            apkPath = info.publicSourceDir;
        }

        Log.i(TAG, String.format("Decode unZip() apkPath = %s",apkPath));

        File file = new File(apkPath);
        Log.i(TAG, "Decode unZip() debug A");
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
        }  catch (IOException e) {
            Log.e(TAG, String.format("Decode unZip() Error! msg = %s",e.getMessage()));
            throw e;
        }
        // Each call has its own 1 MiB buffer, so a copy with both threads holds 2 MiB of buffers.
        byte[] buffer = new byte[1024 * 1024];
        // 判断输出目标路径的最后一个字符是否为文件分隔符,如果不是则拼接文件分隔符.注意不同平台的文件分隔符是不同的,直接用"/"是不行的
        if (outputDirectory.endsWith(File.separator) == false) {
            outputDirectory = outputDirectory + File.separator;
        }

        int assetLen =assetName.length();

        InputStream is = null;
        FileOutputStream os = null;
        try {
            Log.i(TAG, "Decode unZip() debug D");

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // 不处理文件夹
                if (entry.isDirectory()) {
                    continue;
                }
                // 获取文件路径
                if (name.length() >= assetLen) {
                    // 如果不是指定文件,不处理
                    if (name.substring(0,assetLen).equals(assetName) == false) {
                        continue;
                    }

                    // Two copy threads walk the same entry list. Each entry is claimed in fileMap
                    // under lockMap before it is opened, so whichever thread claims it first
                    // writes it and the other skips it.
                    synchronized (lockMap) {
                       if (fileMap.containsKey(name)== true) {
                            continue;
                        }
                        fileMap.put(name,true);
                    }
                } else {
                    continue;
                }


                is = zipFile.getInputStream(entry);
                // 拼接完整的文件输出路径
                name = outputDirectory + name.substring(assetLen);
                File outputFile = new File(name);
                // 判断是否可以输出文件
                if (isReWrite==true || !outputFile.exists()) {
                    // 判断文件输出路径的父目录是否存在
                    File parentFile = outputFile.getParentFile();
                    if (!parentFile.exists()) {
                        // 创建所有的父目录
                        parentFile.mkdirs();
                    }
                    // 创建文件
                    outputFile.createNewFile();
                }

                os = new FileOutputStream(outputFile);
                // 把文件输入流中的所有数据全部读取然后写入到文件输出流中
                int curReadByte = 0;

                while ((curReadByte = is.read(buffer)) > 0) {
                    os.write(buffer, 0, curReadByte);
                }

                // 把内存中缓存的数据全部写入到文件中,把缓冲区剩余的数据写入到文件中
                is.close();
                is = null;
                os.flush();
                os.close();

                synchronized (lockMap) {
                     curCopyNum++;
                }

                // Checked after every file. Once either thread has recorded an error, this thread
                // stops after finishing the file it just wrote.
                synchronized (lockMap) {
                    if ( copyError != "") {
                        Log.e(TAG, "Decode unZip() stop decode ! copyError = " + copyError );

                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                        break;
                    }

                }

            }
        } catch (IOException e) {
            zipFile.close();
            throw e;
        } finally {
            if (os != null) {
                os.flush();
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }

        Log.i(TAG, "Decode unZip() debug E");
        // Runs only when the loop finishes without an IOException.
        zipFile.close();
    }

    private LocationManager locationManager;
    private String locateType;
    private Location lastLocation;
    private boolean isGpsEnabled;
    private String locationProvider;
    /**
     * Records whether GPS is enabled and picks the best enabled provider for coarse, low-power
     * fixes.
     */
    public void initLocationData() {
        Log.i(TAG, String.format("initLocationData"));
        // 获取LocationManager
        // LocationManager:仅仅是提供了访问系统 中GPS定位服务的入口，并不能直接访问到GPS设备
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // ?是否已经开启GPS
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // LocationManager的定位方式
        locateType = LocationManager.GPS_PROVIDER;

        // Criteria():定位准则类
        Criteria baseCriteria = new Criteria();
        // 定位精度,精巧查询条件
        baseCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
        baseCriteria.setAltitudeRequired(false);
        baseCriteria.setBearingRequired(false);
        baseCriteria.setCostAllowed(true);
        baseCriteria.setPowerRequirement(Criteria.POWER_LOW);
        locationProvider = locationManager.getBestProvider(baseCriteria, true);


    }
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled: " +provider+".." + Thread.currentThread().getName());
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled: " +provider+".." + Thread.currentThread().getName());
        }

        // Stores the fix for the GetLatitude, GetLongitude and GetLocationTime getters, then
        // notifies Unity.
        @Override
        public void onLocationChanged(Location location) {
            // Location类:代表某一时刻的某一位置,本质还是经纬度信息
            Log.d(TAG, "onLocationChanged: " + ".." + Thread.currentThread().getName());
            lastLocation = location;
            showLocation();

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    private void stopLocation() {
        Log.i(TAG, String.format("stopLocation"));

    }
    boolean isCheckLocationPerimssion = false;
    boolean isLocalInit = false;
    /**
     * Location data is set up once. The method returns false when GPS is disabled or no last known
     * location was found. It returns true only after storing a location and signalling
     * "updateLocation" to Unity.
     */
    public boolean startLocation(){
        Log.i(TAG, String.format("startLocation"));

        if(checkLocationPermission()==false){
            return  false;
        }

        isCheckLocationPerimssion = false;
        if(!isLocalInit){
            isLocalInit = true;
            initLocationData();
        }
        // ?是否已经开启GPS
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.d(TAG, "isGpsEnabled: " + isGpsEnabled + "..");
        if(!isGpsEnabled) {
            return false;
        }
        // Later fixes reach Unity through locationListener.
        locationManager.requestLocationUpdates(locationProvider, 1000, 0, locationListener, Looper.getMainLooper());


        // 获取最新定位数据
        lastLocation = getLastKnownLocation();

        Log.d(TAG, "lastLocation: " + (lastLocation == null) + "..");
        // if判断一下,当定位数据不为空时
        if (lastLocation != null) {
            Log.d(TAG, "startLocation: location");
            showLocation();

            return true;
        }else{
            return false;
        }
    }

	// 获取定位最新的位置信息
    private Location getLastKnownLocation() {
        Log.i(TAG, String.format("getLastKnownLocation"));

        Location rLocation = null;
        // 获取LocationManager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getAllProviders()) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (rLocation == null || l.getTime() > rLocation.getTime())) {
                rLocation = l;
            }
        }
        return rLocation;
    }


    //显示游戏获得地址
    private void showLocation() {
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "updateLocation");
    }


    /**
     * Returns null until a location has been stored, and decimal degrees after that.
     */
    public String GetLatitude() {


        String rStr = null;
        if(lastLocation!=null){
            rStr = String.valueOf( lastLocation.getLatitude());
        }

        return rStr;
    }

    public String GetLongitude(){

        String rStr = null;
        if(lastLocation!=null){

            rStr = String.valueOf( lastLocation.getLongitude());
        }

        return rStr;
    }
    /**
     * Milliseconds since the Unix epoch (UTC) as a string, or null when there is no location.
     */
    public String GetLocationTime(){

        String rStr = null;
        if(lastLocation!=null){
            rStr = String.valueOf( lastLocation.getTime());
        }

        return rStr;
    }
// 定位End ========================================================

    // 拍照相关  ========================================================
    public void TakePhoto(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "TakePhoto");
                //调用系统相机
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                tempName="temp"+System.currentTimeMillis()+".jpg";
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),TEMP_NAME)));
                MainActivity.this.startActivityForResult(intentCamera, PHOTOHRAPH);

            }
        });
    }

    /**
     * Request codes passed to startActivityForResult. Their results reach onActivityResult, which
     * forwards them to SDKControler.
     */
    public final static String TEMP_NAME = "temp.jpg";
    public final static int NONE = 0;
    public final static int PHOTOHRAPH = 2;// 拍照
    public final static int PHOTOHRAPH_SAVE = 3;// 拍照并保存
    public final static int PHOTO_REQUEST_CODE = 1;// 相册
    public final static int PHOTORESOULT = 4;// 结果
    public final static String IMAGE_UNSPECIFIED = "image/*";
    String tempName = "";
    public void TakePhotoAndSave(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "TakePhotoAndSave");
                //调用系统相机
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                tempName="temp"+System.currentTimeMillis()+".jpg";
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),TEMP_NAME)));
                MainActivity.this.startActivityForResult(intentCamera, PHOTOHRAPH_SAVE);


            }
        });
    }

    public void OpenGallery(){
        Log.d(TAG, "OpenGallery");
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }
    /**
     * Asks for a 1:1 crop scaled to 300x300. With return-data set, the cropped bitmap comes back
     * in the result extras under PHOTORESOULT.
     */
    void StartPhotoZoom(Uri uri) {
        Log.d(TAG,"StartPhotoZoom uri"+uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
    /**
     * Saves a JPEG named by the current millisecond count under DCIM. The extra "/" gives paths
     * like ".../DCIM//12345.jpg", which the file system treats like a single slash. Unity then
     * receives "photoResult::" followed by that path. A file that cannot be opened throws, and
     * Unity receives nothing.
     */
    public void SaveBitmap(Bitmap bitmap) throws IOException {
        String SDCARD = Environment.getExternalStorageDirectory() + "/";
        String pathName=SDCARD+"DCIM/";
        FileOutputStream fos =null;
        try {
            File file = new File(pathName);
            if (!file.exists()) {
                file.mkdirs();
            }
            String FILE_NAME=System.currentTimeMillis()+".jpg";
            pathName=pathName+"/"+FILE_NAME;
            Log.d(TAG,"SaveBitmap FILE_NAME="+FILE_NAME);
            fos = new FileOutputStream(pathName);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            throw e;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String param="photoResult::"+pathName;
        Log.d(TAG,"SaveBitmap param"+param);
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName,param);
    }
    /**
     * Returns null for a null uri or an unknown scheme. file URIs and URIs without a scheme give
     * their path. content URIs give the DATA column of the first row.
     */
    String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (null != cursor) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The permission request does not wait for an answer before the media scan broadcast is sent.
     * Every exception is ignored.
     */
    public void notifyPicturePath(final String imagePath){
        try{
        /* 判断有无 操作存储设备的权限 */
            ReqOpenExternalPermissions();
            File imgFile=new File(imagePath);
            Uri imgUri= Uri.fromFile(imgFile);
            // 通知媒体库扫描该文件
            Intent imgIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
            sendBroadcast(imgIntent);
        }catch (Exception e){
        }
    }


    //通过字符串 获取资源ID
    public static int getResourseIdByName(String packageName, String className, String name) {
        int id = 0;
        try {
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                if(classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];

                    break;
                }
            }

            if(desireClass != null) id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Rotation and other configuration changes can restore the system bars, so the immersive flags
     * are applied again. This relies on window having been set by HideNavigationBar in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setHideVirtualKey(window);
    }

    /**
     * Null until the first onCreate has run.
     */
    public static MainActivity GetMainActivity()
    {
        return _mainAct;
    }
    /**
     * Written by the notch callback started from isFringeScreen.
     */
    public boolean isFringe = false;

}
