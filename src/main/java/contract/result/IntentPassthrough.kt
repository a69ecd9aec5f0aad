package contract.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * Launches the given intent as it is and wraps the result code and the
 * returned intent in an ActivityResult.
 */
class IntentPassthrough : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        // The caller's intent is launched exactly as given, with no extras or flags added.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // Any result code, RESULT_CANCELED included, is passed through unchanged.
        return ActivityResult(resultCode, intent)
    }

    companion object
}
