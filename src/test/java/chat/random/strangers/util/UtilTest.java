/*
 * Checks the utility classes: the time strings from TimeUtil, conversation sorting, the
 * GenericUtil string and Uri helpers, and the MessageStatus priorities. For the Uri tests, a
 * documents provider and a media provider are registered in Robolectric so that document Uris
 * resolve through a real content query.
 */
package chat.random.strangers.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import chat.random.strangers.AppTest;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.util.constant.MessageStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class UtilTest extends AppTest {

    /**
     * Content provider answering the media query. It returns a row with a file path only when the
     * first selection argument is 42, and an empty cursor otherwise.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            if (a != null && a[0].equals("42")) c.addRow(new Object[] {"/sdcard/DCIM/42.png"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds a conversation with no user, whose messages carry the given timestamps in that order.
     */
    private static Conversation conv(long... timestamps) {
        return new Conversation(null, LongStream.of(timestamps)
                .mapToObj(t -> new FriendMessage("m" + t, "a", "hi", "sent", 0, t)).collect(Collectors.toList()));
    }

    @Test
    public void timeShowsTheClockTodayAndTheDateOnOtherDays() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 13);
        c.set(Calendar.MINUTE, 7);
        assertEquals("01:07 PM", TimeUtil.getTimeStringForConversation(c.getTimeInMillis()));
        assertEquals("01:07 PM", TimeUtil.getTimeStringForChat(c.getTimeInMillis()));
        // For any other day, the chat string switches to 24-hour time followed by the date.
        c.add(Calendar.DATE, -1);
        assertTrue(TimeUtil.getTimeStringForChat(c.getTimeInMillis()).startsWith("13:07 "));
        long old = new GregorianCalendar(2020, 0, 5, 13, 7).getTimeInMillis();
        assertEquals("5 Jan 20", TimeUtil.getTimeStringForConversation(old));
        assertEquals("13:07 05/01/20", TimeUtil.getTimeStringForChat(old));
        assertEquals("01:07 PM 5 Jan 20", TimeUtil.getTimeStringForLastOnline(old));
    }

    @Test
    public void conversationsSortNewestFirstAndEmptyLast() {
        // Order follows the last message in each list, not the largest timestamp. recent ends at 9
        // and old at 5, so recent comes first even though old holds 20. A conversation with no
        // messages goes last.
        Conversation empty = conv(), old = conv(20, 5), recent = conv(1, 9);
        List<Conversation> list = new ArrayList<>(List.of(empty, old, recent));
        list.sort(new ComparatorUtil());
        assertEquals(List.of(recent, old, empty), list);
    }

    @Test
    public void emptyStringsAndUriFilenames() {
        assertTrue(GenericUtil.isEmptyString(null));
        assertTrue(GenericUtil.isEmptyString(""));
        // A single space is not treated as empty; only null and the empty string are.
        assertFalse(GenericUtil.isEmptyString(" "));
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/a.png", GenericUtil.uriToFilename(ctx, Uri.parse("file:///sdcard/a.png")));

        ProviderInfo docs = new ProviderInfo();
        docs.authority = "docs";
        docs.packageName = ctx.getPackageName();
        docs.name = "Docs";
        shadowOf(ctx.getPackageManager()).addOrUpdateProvider(docs);
        // The PROVIDER_INTERFACE filter makes DocumentsContract recognise docs as a documents
        // provider, so the Uris below count as documents. The path for image:42 then comes from
        // the Media row for id 42.
        shadowOf(ctx.getPackageManager()).addIntentFilterForProvider(new ComponentName(ctx, "Docs"),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Robolectric.setupContentProvider(Media.class, "media");
        assertEquals("/sdcard/DCIM/42.png", GenericUtil.uriToFilename(ctx, DocumentsContract.buildDocumentUri("docs", "image:42")));
        // With no media row for id 7, uriToFilename gives the empty string, while the API11to18
        // helper returns null.
        assertEquals("", GenericUtil.uriToFilename(ctx, DocumentsContract.buildDocumentUri("docs", "image:7")));
        assertNull(GenericUtil.getRealPathFromURI_API11to18(ctx, Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void statusPriorityRisesFromPendingToSeen() {
        // Status names are matched ignoring case and rise from pending at 0 to seen at 3. An
        // unknown name such as read gives -1.
        assertEquals(List.of(0, 1, 2, 3, -1), Stream.of("pending", "SENT", "Delivered", "seen", "read")
                .map(MessageStatus::getPriority).collect(Collectors.toList()));
    }
}
