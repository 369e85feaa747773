/*
 * Creates a named folder under external storage for a Unity caller, asking for storage permission
 * first. SetUp attaches the fragment to the Unity activity and records which game object and
 * method receive results. When permission is already held, CreateFolder returns the path at once;
 * otherwise it returns "" and keeps the name until onRequestPermissionsResult delivers the path by
 * message.
 */
package com.BrinoTia.unityplugin.Fileutils;

import android.app.Fragment;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import com.BrinoTia.unityplugin.RuntimePermissionChecker;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class FileFragment extends Fragment {
    public static final String TAG="file_fragment";
    private String _gameObject;
    private String _storageCallback;
    private String _folderName;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE=30;

    public void SetUp(String gameObject,String storageCallback)
    {
        // The fragment must be attached before CreateFolder, because the permission check uses
        // getActivity and this fragment to receive the result.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(this,TAG).commit();
        _gameObject=gameObject;
        _storageCallback=storageCallback;
    }
    public String CreateFolder(String folderName)
    {
        _folderName=folderName;
        boolean hasPermission = RuntimePermissionChecker.instance().CheckPermissionFromFragment(RuntimePermissionChecker.instance().storagePermissionList, REQUEST_STORAGE,getActivity(),this);
        if(hasPermission)
            return CreateFolder();
        else
            return  "";
    }
    private String CreateFolder() {

        String path="";
        if(_folderName==null)
            return "";
        // With folder name "Shots", the path is the external storage root followed by "/Shots";
        // nested names also create missing parents.
        File folder=new File(Environment.getExternalStorageDirectory().toString()+"/"+_folderName);
        if(!folder.exists())
            folder.mkdirs();
        path=folder.toString();
        Log.e("UNITY>>","Android : folder path : "+ path);
        // Cleared after each creation, so the stored name serves only one request.
        _folderName="";
        return path;

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermission = RuntimePermissionChecker.instance().CheckResultedPermission(RuntimePermissionChecker.instance().storagePermissionList, getActivity());
        if (hasPermission) {
            switch (requestCode) {
                case REQUEST_STORAGE:
                {
                   // Replays the stored name once permission is granted, and sends the created
                   // path to Unity, since CreateFolder had returned "" at the time of the call.
                   UnityPlayer.UnitySendMessage(_gameObject,_storageCallback,CreateFolder(_folderName));
                    break;
                }
            }
        }
    }
}
