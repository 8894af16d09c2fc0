/*
 * Decides whether to ask for the phone-state and storage permissions at startup and, if so, runs
 * one combined request. It asks only for permissions still missing, and at most once per two days.
 * A stored timestamp enforces that limit: requestInitPermissions reads it through isTimeLimit and
 * writes a new one just before each request. Results are routed by request code to an
 * OnInitPermissionResultCallback, followed by a final onFinish.
 */
package com.game.usdk.xutils.permission;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.galrotor.base.permissions.GroupPermissionsRequest;
import com.galrotor.base.permissions.GroupPermissionsResult;
import com.galrotor.base.permissions.MultiPermissionsRequest;
import com.galrotor.base.permissions.OnMultiPermissionsRequestListener;
import com.galrotor.base.permissions.PermissionRequest;
import com.galrotor.base.permissions.PermissionResult;
import com.galrotor.base.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static PermissionManager instance;
    //请求码
    private static final int PERMISSION_REQUEST_CODE_DEVICE = 190;
    /**
     * Result code that identifies the grouped storage request when its result comes back.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 191;

    //请求时间间隔
    public static final long PERMISSION_REQUEST_TIME_INTERVAL = 1000l * 60 * 60 * 24 * 2;//2天

    /**
     * Permissions checked at startup; requestInitPermissions maps each entry to its own request.
     */
    public static String[]PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (null == instance) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * True while less than the interval (172,800,000 ms) has passed since the stored request time.
     * For example, a request made one day ago gives a gap of about 86,400,000 ms, so this returns
     * true and the prompt is held back.
     */
    public boolean isTimeLimit(Context context) {
        long beforeTime = DBUtil.getLong(context.getApplicationContext(), "db_usdk_game", "key_first_request_permission_time");
        long between = System.currentTimeMillis() - beforeTime;
        LoggerU.i("读取权限申请缓存时间戳间隔：" + between + ",isTimeLimit:" + (between < PERMISSION_REQUEST_TIME_INTERVAL));
        return between < PERMISSION_REQUEST_TIME_INTERVAL;
    }

    /**
     * Returns false when nothing is missing or the two-day limit is still running, and then no
     * callback method is invoked. Returns true once the request has been started, and results then
     * arrive through callback. A null callback is allowed.
     */
    public boolean requestInitPermissions(Context context, OnInitPermissionResultCallback callback){
        List<String> PERMISSIONS_LACK = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if(!PermissionsManager.getInstance().hasPermission(context, permission)){
                PERMISSIONS_LACK.add(permission);
            }
        }
        LoggerU.i("PERMISSIONS_LACK.size():" + PERMISSIONS_LACK.size());
        LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前权限:" + PERMISSIONS_LACK);
        // Checking for missing permissions first means the stored timestamp is not read when
        // nothing is missing.
        if (PERMISSIONS_LACK.isEmpty() || isTimeLimit(context)) {
            return false;
        }
        LoggerU.i("写入权限申请时间戳：" + System.currentTimeMillis());
        // The timestamp is written before the request runs, so a denial or cancel still blocks
        // another prompt for two days.
        DBUtil.setLong(context.getApplicationContext(), "db_usdk_game", "key_first_request_permission_time", System.currentTimeMillis());
        MultiPermissionsRequest multiPermissionsRequest = PermissionsManager.getInstance().createMultiPermissionsRequest();
        // Each missing permission adds exactly one request: phone state as a single permission,
        // storage as a read and write group.
        for (String perm:PERMISSIONS_LACK) {
            if (TextUtils.equals(perm, Manifest.permission.READ_PHONE_STATE)) {
                multiPermissionsRequest.addPermissionRequest(new PermissionRequest(PERMISSION_REQUEST_CODE_DEVICE)
                        .setPermission(Manifest.permission.READ_PHONE_STATE)
                        .setRationaleTitle("需要申请设备信息权限")
                        .setRationaleDescription("需要申请设备信息权限，读取Android-id、IMEI，目的为保护帐号安全。拒绝或取消授权不影响使用其他服务。"));
            } else if (TextUtils.equals(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The storage request covers READ_EXTERNAL_STORAGE as well as WRITE, so its result
                // arrives as parallel permission and result arrays.
                multiPermissionsRequest.addGroupPermissionsRequest(new GroupPermissionsRequest(PERMISSION_REQUEST_CODE_STORAGE)
                        .setPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        })
                        .setRationaleTitle("需要申请储存权限")
                        .setRationaleDescription("需要申请储存权限，目的为实现帐号、图片的缓存和使用，图片保存与分享。拒绝或取消授权不影响使用其他服务。"));
            }
        }
        multiPermissionsRequest.request(context, new OnMultiPermissionsRequestListener() {
            public void onPermissionRequestResult(PermissionResult permissionResult) {
                // The request code tells which request a result belongs to; results with other
                // codes are ignored.
                if(permissionResult.requestCode == PERMISSION_REQUEST_CODE_DEVICE){
                    if(callback!=null)callback.onDevicePermission(permissionResult.permission, permissionResult.result);
                }
            }

            public void onGroupPermissionsRequestResult(GroupPermissionsResult permissionResult) {
                if(permissionResult.requestCode == PERMISSION_REQUEST_CODE_STORAGE){
                    if(callback!=null)callback.onStoragePermissions(permissionResult.permissions, permissionResult.results);
                }
            }

            public void onMultiPermissionsRequestCompleted() {
                // Called once the combined request has finished, after the per-request results.
                if(callback!=null)callback.onFinish();
            }
        });

        return true;
    }

    public interface OnHandlePermissionResultCallback {
        void onPermission(String permission, int result);

        void onFinish();
    }

    /**
     * Receives the outcome of requestInitPermissions: one call per permission request that was
     * made, then onFinish.
     */
    public interface OnInitPermissionResultCallback {
        void onDevicePermission(String permission, int result);

        void onStoragePermissions(String[] permissions, int[] results);

        void onFinish();
    }

}
