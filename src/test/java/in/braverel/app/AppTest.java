/*
 * Robolectric tests that walk the app through login, sign-up, the home lists, chapters, reader
 * settings and logout against an HTTP backend started once for the class. AsyncTasks run inline,
 * and idle() drains the main looper so posted results such as dialogs, toasts and activity starts
 * have happened before each assertion. The helpers chain screens by checking the next started
 * intent and building that activity with it. Dialog text is read from the most recent dialog, so
 * each check follows the action that raised it.
 */
package in.braverel.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import stubs.Backend;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps, so a chapter is tall enough to scroll
public class AppTest {
    /**
     * Started once per class because the backend binds a fixed local port.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void runTasksInline() {
        // With Runnable::run, doInBackground runs on the calling thread, but onPostExecute is
        // still posted to the main looper. Helpers therefore call idle() after actions that start
        // a request.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Runs every task queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets a triggered request's reply and its UI effects finish before
        // the helper returns.
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The mobile number goes into the view whose id is email, because the login form reads it
        // from there.
        type(login, R.id.email, mobile);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return login;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the expected activity was launched, then builds that activity through its
        // full lifecycle with the same intent so its extras carry over.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String sorryMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title view uses the appcompat alertTitle id because the dialogs are support
        // AlertDialogs.
        assertEquals("Sorry", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        // The row view is built fresh from the adapter, and position doubles as the row id, so the
        // click listener fires without any layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The second attempt raises a newer dialog, so each sorryMessage call reads the reply to
        // the login just made. The first covers a wrong password and the second an empty form.
        logIn("9000000001", "nope");
        assertEquals("Wrong password", sorryMessage());
        logIn("", "");
        assertEquals("Please fill in every field", sorryMessage());
    }

    @Test
    public void loginSavesTheMemberAndOpensHome() {
        LoginActivity login = logIn("9000000001", "secret");
        // The id from the server's profile must be saved in preferences, and the member must be
        // written to the members table.
        assertEquals("1", login.getSharedPreferences("com.example.opus", Context.MODE_PRIVATE).getString("user_id", ""));
        assertTrue(login.openOrCreateDatabase("blue_buddha", Context.MODE_PRIVATE, null)
                .rawQuery("select * from members where id = ? and name = ?", new String[]{"1", "Demo Reader"}).moveToFirst());
        next(login, HomeActivity.class);
    }

    @Test
    public void savedLoginLogsInAgain() {
        // Seeds preferences as a previous login would leave them. Starting LoginActivity must then
        // open Home with nothing typed.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.opus", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("mobile_no", "9000000001").putString("password", "secret").commit();
        next(Robolectric.setupActivity(LoginActivity.class), HomeActivity.class);
    }

    @Test
    public void signUpCreatesAnAccountThatCanLogIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.register);
        // A closing form shows the reply had a nonzero status; the toast then carries the server's
        // message.
        assertTrue(signUp(next(login, SignUpActivity.class), "9000000002").isFinishing());
        assertEquals("Account created, please log in", ShadowToast.getTextOfLatestToast());
        next(logIn("9000000002", "pass2"), HomeActivity.class);
        // A second sign-up with the same number, from a fresh activity, must be refused with the
        // server's message.
        signUp(Robolectric.setupActivity(SignUpActivity.class), "9000000002");
        assertEquals("This mobile number is already registered", sorryMessage());
    }

    @Test
    public void homeListsTheBooksAndTheDrawerItems() {
        HomeActivity home = home();
        ListView books = home.findViewById(R.id.book_list);
        assertEquals(2, books.getAdapter().getCount());
        assertEquals("Letters from the River", rowText(books, 1, R.id.book_name));
        ListView menu = home.findViewById(R.id.menu_list);
        assertEquals("Books", rowText(menu, 0, R.id.menu_text));
        assertEquals("Logout", rowText(menu, 1, R.id.menu_text));
        // Simulates the action bar home button, which the drawer toggle handles.
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Lets the drawer's scheduled animation frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.computeScroll(); // the frame that a device would draw to end the slide
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void aBookListsItsChaptersUntilBackOrBooks() {
        HomeActivity home = home();
        ListView books = home.findViewById(R.id.book_list);
        // Opening the second book adds the chapters fragment, whose list is then found through the
        // activity.
        tapRow(books, 1);
        ListView chapters = home.findViewById(R.id.chapter_listView);
        assertEquals(2, chapters.getAdapter().getCount());
        assertEquals("The First Letter", rowText(chapters, 0, R.id.chapter_name));
        home.onBackPressed();
        idle();
        // After Back pops the fragment, its list is no longer in the view tree.
        assertNull(home.findViewById(R.id.chapter_listView));
        tapRow(books, 0);
        // The Books menu entry must remove the chapters fragment just as Back does.
        tapRow(home.findViewById(R.id.menu_list), 0);
        assertNull(home.findViewById(R.id.chapter_listView));
    }

    @Test
    public void aChapterOpensInTheReader() {
        ChapterViewActivity reader = reader();
        assertEquals("Noon", reader.getTitle().toString());
        assertTrue(((TextView) reader.findViewById(R.id.contents)).getText().toString().startsWith("By noon"));
    }

    @Test
    public void readingSettingsAreAppliedAndKept() {
        ChapterViewActivity reader = reader();
        shadowOf(reader).clickMenuItem(R.id.action_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.peach_circle).performClick();
        SeekBar font = dialog.findViewById(R.id.font_size);
        // Moving the seek bar must resize the preview text immediately, before OK is pressed.
        font.setProgress(40);
        assertEquals(40f, ((TextView) reader.findViewById(R.id.test_font)).getTextSize(), 0);
        // setProgress does not call onStopTrackingTouch, so the test calls it as a finished drag
        // would.
        shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertPeachAt40(reader);
        idle();
        reader.findViewById(R.id.scroll_contents).scrollTo(0, 50);
        // The second settings tap comes after the scroll and before a new reader is built from the
        // same intent. The new reader must show the same colour, size and scroll offset.
        shadowOf(reader).clickMenuItem(R.id.action_settings);
        Activity reopened = Robolectric.buildActivity(ChapterViewActivity.class, reader.getIntent()).setup().get();
        // Lets any posted scroll or layout work run before the offset is read.
        idle();
        assertPeachAt40(reopened);
        assertEquals(50, reopened.findViewById(R.id.scroll_contents).getScrollY());
    }

    @Test
    public void logoutForgetsTheLogin() {
        HomeActivity home = home();
        tapRow(home.findViewById(R.id.menu_list), 1);
        // After logout the new LoginActivity must start nothing, so no saved login sends it back
        // to Home.
        assertNull(shadowOf(next(home, LoginActivity.class)).getNextStartedActivity());
    }

    private static SignUpActivity signUp(SignUpActivity signUp, String mobile) {
        type(signUp, R.id.name, "New Reader");
        type(signUp, R.id.mobile, mobile);
        type(signUp, R.id.email, "new@example.com");
        // The sign-up test later logs in with this password.
        type(signUp, R.id.password, "pass2");
        click(signUp, R.id.sign_up);
        return signUp;
    }

    private static HomeActivity home() {
        return next(logIn("9000000001", "secret"), HomeActivity.class);
    }

    private static ChapterViewActivity reader() {
        HomeActivity home = home();
        // Opens the first book, then its second chapter row.
        tapRow(home.findViewById(R.id.book_list), 0);
        tapRow(home.findViewById(R.id.chapter_listView), 1);
        return next(home, ChapterViewActivity.class);
    }

    private static void assertPeachAt40(Activity reader) {
        assertEquals(reader.getResources().getColor(R.color.peach), ((ColorDrawable) reader.findViewById(R.id.content_view).getBackground()).getColor());
        // getTextSize reports pixels, so this compares against the value the seek bar test set.
        assertEquals(40f, ((TextView) reader.findViewById(R.id.contents)).getTextSize(), 0);
    }
}
