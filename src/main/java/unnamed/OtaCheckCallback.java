/*
 * Interprets the result of an online registration check once the validator finishes. A null
 * result, a cancellation, a server reply starting with "-" or a reply that fails the local code
 * check all count as failure. A valid reply is stored as the dictionary's registration code. On
 * failure, the same status is switched to code-entry mode and put back at the front of the shared
 * queue, so its dialog reappears next. When there is a message to show, moving on to the next
 * dialog waits until that alert is dismissed or cancelled.
 */
package unnamed;

import android.app.AlertDialog;

class OtaCheckCallback implements Runnable
{
    final RegCodeClickListener clickState;
    final OnlineValidator fetcher;
    OtaCheckCallback(RegCodeClickListener p_clickState, OnlineValidator p_fetcher)
    {
        clickState=p_clickState;
        fetcher=p_fetcher;
    }
    public void run()
    {
        boolean doRepeat = false;
        String aMessage = null;

        if (fetcher.result == null) {
            // No result at all
            doRepeat = true;
        }
        else
        if (fetcher.cancelled) {
            // User cancelled
            doRepeat = true;
        }
        else
        if (fetcher.result.startsWith("-")) {
            // Error from server
            doRepeat = true;
            aMessage = fetcher.result;
        }
        else {
            String aNet = fetcher.result;
            if (!RegistrationHelper.isValidRegCode(clickState.registration.dictInfo.key, aNet)) {
                aMessage = "Received incorrect code";
                doRepeat = true;
            }
            else {
                aMessage = "Code verified";
                clickState.dicty.settings.setSetting("$DictRegCode$" + clickState.registration.dictInfo.key, aNet);
                doRepeat = false;
            }
        }

        if (doRepeat) {
            clickState.registration.appendCodePrompt();
            // Index 0 makes this status the very next one that showNextRegDialog removes and
            // shows.
            clickState.pending.add(0, clickState.registration);
        }

        if (aMessage != null) {
            new AlertDialog.Builder(clickState.dicty).setMessage(aMessage).setPositiveButton("OK",
                new OtaOkListener(this)
            ).setOnCancelListener(
                new OtaCancelListener(this)
            ).create().show();
        }
        else {
            // With no message, which happens for a null or cancelled result, the flow continues at
            // once.
            clickState.dialog.dismiss();
            RegistrationHelper.showNextRegDialog(clickState.dicty, clickState.pending);
        }
    }
}
