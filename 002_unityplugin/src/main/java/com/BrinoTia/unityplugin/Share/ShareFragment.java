package com.BrinoTia.unityplugin.Share;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

public class ShareFragment extends Fragment {
    public static final String TAG="Share_fragment";
    String _providerName;

    public void SetUp(String provider_name)
    {
        _providerName=provider_name;
        // The commit is asynchronous, so the fragment may not be attached yet when SetUp returns.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(this,TAG).commit();
        Log.e("UNITY>>","SetUp Called");
    }
    public void ShareText(String message,String Share_dialog_title){


        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // This is started from the fragment, so it fails unless the fragment is attached. The file
        // shares start from Unity's activity instead.
        startActivity(Intent.createChooser(shareIntent, Share_dialog_title));

        Log.e("UNITY>>","Share Text Called a "+getActivity());
    }
    public void ShareSingleFile(String filePath, String fileType, String message, String Share_dialog_title) {

        File photoFile = new File(filePath);
        Uri photoURI = null;
        // _providerName must match a FileProvider authority in the manifest, and the file must lie
        // under that provider's configured paths. Otherwise getUriForFile throws
        // IllegalArgumentException.
        photoURI = FileProvider.getUriForFile(UnityPlayer.currentActivity, _providerName, photoFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // The receiving app gets read access to the content URI only through this flag.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(fileType);
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(shareIntent, Share_dialog_title));
        Log.e("UNITY>>","Share Single  file Called a "+getActivity());
    }


    /**
     * Every file is sent under the one fileType. An empty array still opens the chooser, with an
     * empty stream list.
     */
    public void ShareMultipleFileOfSameFileType(String[] filePaths_string, String fileType, String message, String Share_dialog_title) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        File photoFile=null;
        Uri uri = null;
        for (int i=0;i<filePaths_string.length;i++) {

            photoFile = new File(filePaths_string[i]);
            uri = null;

            uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, _providerName, photoFile);
            uriList.add(uri);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // ACTION_SEND_MULTIPLE carries the URIs as a list, where ACTION_SEND carries a single Uri.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(fileType);
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(shareIntent, Share_dialog_title));
        Log.e("UNITY>>","Share Multiple tfile Called a "+getActivity());
    }

}
