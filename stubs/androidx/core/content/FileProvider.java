/*
 * Stand-in for androidx.core's FileProvider, which no registry here serves: a small working getUriForFile
 * for <external-path> roots. It never goes into the plug-in jar; in a game, androidx.core supplies it.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    /** content://authority/name/rest for a file below an external-path root of that provider. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null)
            throw new IllegalArgumentException("No provider for " + authority);
        XmlResourceParser paths = info.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS");
        try {
            String path = file.getCanonicalPath();
            for (int type = paths.next(); type != XmlPullParser.END_DOCUMENT; type = paths.next()) {
                // Only external-path roots are read here; androidx's FileProvider also handles
                // files-path, cache-path and its other root types.
                if (type != XmlPullParser.START_TAG || !"external-path".equals(paths.getName()))
                    continue;
                String root = new File(Environment.getExternalStorageDirectory(),
                        paths.getAttributeValue(null, "path")).getCanonicalPath();
                // The first root that holds the file wins here, while androidx picks the most
                // specific one.
                if (path.startsWith(root + "/")) {
                    String name = paths.getAttributeValue(null, "name");
                    return Uri.parse("content://" + authority + "/" + Uri.encode(name) + "/"
                            + Uri.encode(path.substring(root.length() + 1), "/"));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException(e);
        } finally {
            paths.close();
        }
        throw new IllegalArgumentException("No configured root holds " + file);
    }
}
