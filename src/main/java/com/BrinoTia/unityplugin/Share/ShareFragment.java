/*
 * Lets a Unity game open Android's share chooser for text, one file or several files, and tells a
 * named Unity object whether the player shared. SetUp stores the FileProvider authority and the
 * callback target, then adds this fragment to the Unity activity. The share methods build send
 * intents and launch them through the overridden startActivityForResult, which also attaches the
 * sender the chooser fires when a target is picked. onAttach registers the receiver and builds
 * that sender, and onActivityResult turns the result or the pick into "true" or "false" for
 * UnitySendMessage.
 */
package com.BrinoTia.unityplugin.Share;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

public class ShareFragment extends Fragment
{
    public static final String TAG = "Share_fragment";
    private String _gameObject = "";
    private String _callbackName = "";
    private String _true = "true";
    private String _false = "false";
    Activity _activity;
    Context _context;
    /**
     * Serves as the request code matched in onActivityResult and as the PendingIntent request code
     * in onAttach.
     */
    private int SHARE_REQUEST_CODE = 100;
    String _providerName;
    // Set when the player picks a target in the chooser; most targets then answer with a cancel.
    private boolean _chosen = false;
    /**
     * Stays null until onAttach runs, so it is only ready once the fragment is attached.
     */
    private IntentSender _chosenSender;
    private final BroadcastReceiver _chosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _chosen = true;
        }
    };

    /**
     * Works like the three-argument SetUp, but the callback object and method keep their initial
     * values.
     */
    public void SetUp(String provider_name)
    {
        _providerName=provider_name;
        // The commit is scheduled rather than run at once, so onAttach, and with it _chosenSender,
        // may not be ready right after this returns.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(this,TAG).commit();
        Log.e("UNITY>>","SetUp Called");
    }
    // Attaches this UI-less fragment to the Unity activity so it can receive share results
    public void SetUp(String provider_name, String gameObjName, String callBackName)
    {
        _providerName = provider_name;
        _gameObject = gameObjName;
        _callbackName = callBackName;
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(this,TAG).commit();
    }
    public void ShareText(String message, String Share_dialog_title)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // This is started from the fragment, so it fails unless the fragment is attached.
        startActivityForResult(Intent.createChooser(shareIntent, Share_dialog_title), SHARE_REQUEST_CODE);
        Log.e("UNITY>>","Share Text Called a "+getActivity());
    }
    public void ShareSingleFile(String filePath, String fileType, String message, String Share_dialog_title)
    {
        File photoFile = new File(filePath);
        Uri photoURI = null;
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under a path that provider exposes, or getUriForFile throws before any chooser opens.
        photoURI = FileProvider.getUriForFile(UnityPlayer.currentActivity, _providerName,
                photoFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // Without this grant, the receiving app could not read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(fileType);
        startActivityForResult(Intent.createChooser(shareIntent, Share_dialog_title), SHARE_REQUEST_CODE);
        Log.e("UNITY>>","Share Single  file Called a "+getActivity());
    }
    public void ShareMultipleFileOfSameFileType(String[] filePaths_string, String fileType, String message, String Share_dialog_title)
    {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        // Every path goes through the same provider, so one bad path throws and cancels the whole
        // share; an empty array still opens the chooser with no streams.
        for (int i = 0; i < filePaths_string.length; i++) {
            File photoFile = new File(filePaths_string[i]);
            Uri uri = null;
            uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, _providerName,
                    photoFile);
            uriList.add(uri);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(fileType);
        startActivityForResult(Intent.createChooser(shareIntent, Share_dialog_title), SHARE_REQUEST_CODE);
        Log.e("UNITY>>","Share Multiple tfile Called a "+getActivity());

    }
    // Asks each share's chooser to send _chosenSender when the player picks a target.
    @Override
    public void startActivityForResult(Intent chooser, int requestCode)
    {
        // Clearing the flag here keeps a pick from an earlier share from being counted for this
        // one.
        _chosen = false;
        super.startActivityForResult(chooser.putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, _chosenSender), requestCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. A picked target or RESULT_OK reports "true", else "false".
        if(requestCode == SHARE_REQUEST_CODE){
            // For example, if the player picks a target that returns RESULT_CANCELED, _chosen
            // makes the result "true"; closing the chooser without picking reports "false".
            if (resultCode == Activity.RESULT_OK || _chosen) {
                UnityPlayer.UnitySendMessage(_gameObject,_callbackName,_true);
            } else {
                UnityPlayer.UnitySendMessage(_gameObject,_callbackName,_false);
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _activity = getActivity();
        _context = getContext();
        // RECEIVER_NOT_EXPORTED only exists from TIRAMISU on, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(_chosenReceiver, new IntentFilter(TAG), Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(_chosenReceiver, new IntentFilter(TAG));
        // The broadcast carries action TAG and is limited to this app's package, so only the
        // receiver registered above gets it.
        _chosenSender = PendingIntent.getBroadcast(context, SHARE_REQUEST_CODE,
                new Intent(TAG).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // This unregisters through the attached activity, which must be the same context the
        // receiver was registered on in onAttach.
        _activity.unregisterReceiver(_chosenReceiver);
    }
}
