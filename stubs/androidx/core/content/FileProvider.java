// Stand-in for androidx.core's FileProvider: content:// URIs for files under the roots its manifest meta-data declares.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The roots come from the xml named by the provider's meta-data android.support.FILE_PROVIDER_PATHS:
 * external-cache-path, cache-path, files-path, external-path, each with a name and a path.
 * A file maps to content://authority/name/relative-path; openFile serves it read-only.
 */
public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        Map<String, File> roots;
        try {
            path = file.getCanonicalPath();
            roots = roots(context, authority);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        // The first matching root in xml order wins here, whereas AndroidX takes the root with the
        // longest matching path.
        for (Map.Entry<String, File> root : roots.entrySet()) {
            String rootPath = root.getValue().getPath();
            if (path.startsWith(rootPath + "/")) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode(root.getKey()) + '/' + Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    /** Root name to canonical directory, in the order the xml lists them. */
    private static Map<String, File> roots(Context context, String authority) throws IOException, XmlPullParserException {
        PackageManager pm = context.getPackageManager();
        XmlResourceParser xml = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        Map<String, File> roots = new LinkedHashMap<>();
        for (int type; (type = xml.next()) != XmlPullParser.END_DOCUMENT; ) {
            if (type != XmlPullParser.START_TAG) continue;
            File base = switch (xml.getName()) {
                case "files-path" -> context.getFilesDir();
                case "cache-path" -> context.getCacheDir();
                case "external-path" -> Environment.getExternalStorageDirectory();
                case "external-cache-path" -> context.getExternalCacheDir();
                // Other tags add no root here, such as root-path and external-files-path, which
                // AndroidX maps.
                default -> null;
            };
            String sub = xml.getAttributeValue(null, "path");
            if (base != null) roots.put(xml.getAttributeValue(null, "name"), new File(base, sub == null ? "" : sub).getCanonicalFile());
        }
        xml.close();
        return roots;
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root;
        try {
            root = roots(getContext(), uri.getAuthority()).get(segments.get(0));
        } catch (IOException | XmlPullParserException e) {
            throw new FileNotFoundException(e.toString());
        }
        if (root == null) throw new FileNotFoundException("No root for " + uri);
        File file = new File(root, uri.getPath().substring(segments.get(0).length() + 2));
        // The mode argument is ignored here, whereas AndroidX opens the file with the access its
        // mode string asks for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This returns null, whereas AndroidX answers with a cursor holding the display name and
        // size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("No external inserts"); }

    /**
     * This deletes nothing, whereas AndroidX deletes the file and returns 1 on success.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
