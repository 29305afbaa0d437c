/*
 * Contract through which an asynchronous task hands back its string result.
 */
package in.braverel.app;

public interface CallBack {
    boolean isVisible();
    void onPostExecute(String result);
}
