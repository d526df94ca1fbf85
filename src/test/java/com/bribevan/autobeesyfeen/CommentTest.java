/*
 * Tests CommentActivity against the local server: loading comments on open and on return, posting
 * under a name kept in shared preferences, the name dialog, and the error toasts. The screen
 * starts each load from a timer on a real thread. loaded therefore sleeps and flushes in turns
 * until commentList is set, and tests clear that field to detect a reload.
 */
package com.bribevan.autobeesyfeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CommentTest extends AppTestBase {

	SharedPreferences prefs() {
		// This is the preferences file the screen uses to store the poster's name under the
		// username key.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.bribevan.autobeesyfeen", Context.MODE_PRIVATE);
	}

	ActivityController<CommentActivity> screen;

	/** Opens the screen and waits for the first load, which its timer starts at once. */
	CommentActivity open() throws Exception {
		screen = Robolectric.buildActivity(CommentActivity.class).setup();
		return loaded(screen.get());
	}

	CommentActivity loaded(CommentActivity activity) throws Exception {
		// The wait is at most 500 rounds of 10 ms, about five seconds, before the assertion fails.
		for (int i = 0; i < 500 && activity.commentList == null; i++) {
			Thread.sleep(10);
			flush();
		}
		assertNotNull(activity.commentList);
		return activity;
	}

	@Test
	public void opensWithEveryCommentInTheServersOrder() throws Exception {
		call("insertComment.php?username=Mona&comment=late%20again");
		call("insertComment.php?username=Ali&comment=on%20time");
		CommentActivity activity = open();
		assertEquals(2, activity.comments_listview.getAdapter().getCount());
		assertEquals("Mona", row(activity.comments_listview.getAdapter(), 0, R.id.user_tv));
		assertEquals("late again", row(activity.comments_listview.getAdapter(), 0, R.id.comment_tv));
		assertEquals("Ali", row(activity.comments_listview.getAdapter(), 1, R.id.user_tv));
		assertEquals("on time", row(activity.comments_listview.getAdapter(), 1, R.id.comment_tv));
		// The time must be a date and time to the second: a four-digit year, month, day, hour,
		// minute and second.
		assertTrue(row(activity.comments_listview.getAdapter(), 1, R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// coming back after a pause loads the comments again
		call("insertComment.php?username=Sara&comment=moved");
		// Clearing the field makes loaded wait for a new load instead of accepting the old list.
		activity.commentList = null;
		// Three comments appear only if returning to the screen through this lifecycle loads the
		// list again.
		screen.pause().stop().restart().start().resume();
		assertEquals(3, loaded(activity).comments_listview.getAdapter().getCount());
	}

	@Test
	public void settingsDialogSavesTheNameOnYesOnly() throws Exception {
		prefs().edit().putString("username", "Mona").commit();
		CommentActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		IDDialogActivity dialog = (IDDialogActivity) ShadowDialog.getLatestDialog();
		assertEquals("Mona", dialog.username_et.getText().toString());
		dialog.username_et.setText("Ali");
		// No closes the dialog without saving, so the stored name stays unchanged.
		dialog.no.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Mona", prefs().getString("username", ""));

		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		dialog = (IDDialogActivity) ShadowDialog.getLatestDialog();
		dialog.username_et.setText("Ali");
		// Yes stores the typed name before the dialog closes.
		dialog.yes.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Ali", prefs().getString("username", ""));
	}

	@Test
	public void typingWithoutNameAsksForOne() throws Exception {
		CommentActivity activity = open();
		// With no stored name, typing disables the send button, puts an error on the field and
		// opens the name dialog.
		activity.newComment.setText("hello");
		assertFalse(activity.comment.isEnabled());
		assertNotNull(activity.newComment.getError());
		assertTrue(ShadowDialog.getLatestDialog() instanceof IDDialogActivity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void postingUnderStoredNameAddsCommentAndReloads() throws Exception {
		prefs().edit().putString("username", "Mona").commit();
		CommentActivity activity = open();
		activity.newComment.setText("bus 356 is full");
		assertTrue(activity.comment.isEnabled());
		// Posting shows a toast, clears the field and reloads the list, which then holds the new
		// comment.
		activity.comment.performClick();
		flush();
		assertEquals(text(R.string.comment_added), toast());
		assertEquals("", activity.newComment.getText().toString());
		assertEquals(1, activity.comments_listview.getAdapter().getCount());
		assertEquals("Mona", row(activity.comments_listview.getAdapter(), 0, R.id.user_tv));
		assertEquals("bus 356 is full", row(activity.comments_listview.getAdapter(), 0, R.id.comment_tv));
	}

	@Test
	public void refusedOrUnreachableServerShowsItsError() throws Exception {
		// a blank name is stored, which the server refuses
		prefs().edit().putString("username", " ").commit();
		CommentActivity activity = open();
		activity.newComment.setText("hello");
		// The server refuses the comment, so the toast is comment_error and the list stays empty.
		activity.comment.performClick();
		flush();
		assertEquals(text(R.string.comment_error), toast());
		assertEquals(0, activity.comments_listview.getAdapter().getCount());

		server.stop(0);
		// With the server stopped the post cannot connect; the toast is server_error and the
		// progress dialog is dismissed.
		activity.comment.performClick();
		flush();
		assertEquals(text(R.string.server_error), toast());
		assertFalse(CommentActivity.dialog.isShowing());
	}
}
