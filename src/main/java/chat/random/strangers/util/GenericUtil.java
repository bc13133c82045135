/*
 * Checks for empty strings and turns a content Uri into a file system path. uriToFilename chooses
 * the method by API level. On levels 12 to 18 it reads the Uri's media DATA column through a
 * CursorLoader. On other levels getFilePath handles document Uris by looking up the document id in
 * the external images table and returns the plain Uri path for anything else.
 */
package chat.random.strangers.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class GenericUtil {

    public static boolean isEmptyString(String str) {
        // Null and zero length count as empty, but a string of only spaces does not.
        return str == null || str.length() == 0;
    }

    public static String uriToFilename(Context context, Uri uri) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)) {
            return getRealPathFromURI_API11to18(context, uri);
        } else {
            return getFilePath(context, uri);
        }
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread. A null cursor leaves the result
        // null.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int columnIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With no matching row the result stays null.
            if (cursor.moveToFirst()) {
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return result;
    }

    public static String getFilePath(Context context, Uri uri) {
        String filePath = "";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Split at colon, use second item in the array
            String[] splits = wholeID.split(":");
            // A document id such as "image:42" splits into two parts, and 42 becomes the _ID
            // selection argument. An id without exactly one colon leaves the empty string as the
            // result.
            if (splits.length == 2) {
                String id = splits[1];

                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);

                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            // A Uri that is not a document Uri returns its raw path component, without a media
            // store lookup.
            filePath = uri.getPath();
        }
        return filePath;
    }

}
